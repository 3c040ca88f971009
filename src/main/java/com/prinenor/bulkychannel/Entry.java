/*
 * Holds the six text fields of one feed item as ContainerData.getFeeds reads them; a field whose
 * element was absent in the item stays null, so callers must check before use.
 */
package com.prinenor.bulkychannel;

/**
 * One item of the news feed.
 */
public class Entry {

	protected String title;
	protected String description;
	protected String image;
	protected String detail;
	protected String download;
	protected String movie;

	public Entry(String title, String description, String image, String detail, String download, String movie) {
		this.title = title;
		this.description = description;
		this.image = image;
		this.detail = detail;
		this.download = download;
		this.movie = movie;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The only setter, so image is the one field that can be replaced after construction.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public String getDetail() {
		return detail;
	}

	public String getDownload() {
		return download;
	}

	public String getMovie() {
		return movie;
	}
}
