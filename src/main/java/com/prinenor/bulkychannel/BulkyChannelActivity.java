package com.prinenor.bulkychannel;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinenor.engine.BulkyEngineActivity;

import fr.telrobex.jeux.qpuc.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BulkyChannelActivity extends ListActivity {

	final static String	channelURL = "http://www.gamenews.example/web/servlet/NewsRssServlet";
	protected ArrayList	entries;
	protected EntriesAdapter entriesAdapter;
	protected ImageButton	backButton;
	protected AlertDialog 	alertDialog;
	protected Thread	connectionThread;

	final Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			if( (entries != null) && (entries.size() > 0) )
			{
				Collections.reverse(entries);
				// Update the list view
				entriesAdapter.clear();
				entriesAdapter.notifyDataSetChanged();
				for (int i=0;i<entries.size();i++) {
					entriesAdapter.add( (Entry) entries.get(i) );
				}
			}
			entriesAdapter.notifyDataSetChanged();
			connectionThread.interrupt();
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bulkychannel_activity);
        
        // Init the data
        this.entries = new ArrayList();
        this.entriesAdapter = new EntriesAdapter(this, R.layout.bulkychannel_item, this.entries);
        setListAdapter(this.entriesAdapter);
        
        // Create the "Internet unavailable" dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.no_internet_connection_message))
		       .setTitle(getString(R.string.no_internet_connection))
		       .setIcon(android.R.drawable.ic_dialog_alert)
		       .setCancelable(false)
		       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Close the current activity
		        	   BulkyChannelActivity.this.finish();
		           }
		       })
			   .setOnKeyListener(new DialogInterface.OnKeyListener() {
				   // Catch the SEARCH key event
				   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					   if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
						   return true;
					   }
					   return false;
				   }
			   });
		this.alertDialog = builder.create();
        
        // Init screen size
        Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		
		// Init listView margins
		ListView feedList = getListView();
		feedList.setPadding(feedList.getPaddingLeft(), height*20/100, feedList.getPaddingRight(), height*15/100);

		// Init the bottom bar buttons
		backButton = (ImageButton) findViewById(R.id.backbutton_channel);
		backButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						BulkyChannelActivity.this.finish();
					}
				}
		);
    }

	protected void onStart() {
		super.onStart();
		
		// Check Internet access
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connec.getActiveNetworkInfo();
		if( (networkInfo == null) || (networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) != 0) )
		{
			// Show an AlertDialog to inform the user that no Internet is available and finish the activity when OK button is pressed
			alertDialog.show();
		}	
		else
		{
			// Start thread to get feed data
			connectionThread = new Thread(new Runnable() {
				public void run() {
					String fluxXML = sendRequest();
					// Empty the feeds if any
					if( (entries != null) & (entries.size() > 0) )
					{
						entries.clear();
					}
					entries = ContainerData.getFeeds(fluxXML);
					handler.sendMessage(handler.obtainMessage());
				}
			});
			connectionThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear all channel entries
		entries.clear();
		entriesAdapter.clear();
		entriesAdapter.notifyDataSetChanged();
		// Update BulkyEngine as "channel is finished"
		BulkyEngineActivity.isChannelRunning = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clear all channel entries
		entries.clear();
		entriesAdapter.clear();
		entriesAdapter.notifyDataSetChanged();
	}
	
	// Show an error in the AlertDialog, on the UI thread
	protected void showError(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				alertDialog.setMessage(message);
				alertDialog.show();
			}
		});
	}

	protected String sendRequest() {
		String result = "";
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer("");

		try {
			HttpClient client = new DefaultHttpClient();
			String url = getIntent().getStringExtra("url");
			HttpPost request = new HttpPost((url != null) ? url : channelURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs);

			request.setEntity(urlEntity);

			// Execute request
			HttpResponse response = client.execute(request);

			// Retrieve the response
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			// Store the response in a string
			String line = in.readLine();
			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = in.readLine();
			}
		}
		catch (Exception e) {
			// Handle the error with an AlertDialog
			Log.e(getString(R.string.bulkychannel_name), e.getMessage());
			showError(e.getMessage());
			
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Handle the error with an AlertDialog
					Log.e(getString(R.string.bulkychannel_name), e.getMessage());
					showError(e.getMessage());
				}
			}
		}

		Log.d(getString(R.string.bulkychannel_name), sb.toString());
		
		// Return the XML stream
		result = sb.toString();
		return result;
	}

	protected class EntriesAdapter extends ArrayAdapter<Entry> {
		
		protected ArrayList<Entry> items;

		public EntriesAdapter(Context context, int textViewResourceId, ArrayList<Entry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bulkychannel_item, null);
			}
			Entry e = items.get(position);
			if (e != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				ImageView iv = (ImageView) v.findViewById(R.id.icon);
				if (tt != null) {
					if(e.getTitle() != null)
					{
						tt.setText(e.getTitle());
					}
				}
				if(bt != null) {
					if(e.getDescription() != null)
					{
						String bottomtext;
						if(e.getDescription().length() > 128)
						{
							bottomtext = e.getDescription().substring(0, 128);
							bottomtext += "...";
						}
						else
						{
							bottomtext = e.getDescription();
						}
						bt.setText(bottomtext);
					}
				}
				if(iv != null) {
					// A recycled row shows no earlier entry's image, nor one still loading for it
					iv.setImageDrawable(null);
					iv.setTag(null);
					if(e.getImage() != null)
					{
						// Get the image
						String urlImage = e.getImage();
						// Decode the URL because of the "%25"
						urlImage = URLDecoder.decode(urlImage);
						// Add the "http://" if neither "http://" nor "https://" is provided
						if(!urlImage.startsWith("http://") && !urlImage.startsWith("https://"))
							urlImage = "http://" + urlImage;
						// Set the modified URL image
						e.setImage(urlImage);
						final String imageURL = urlImage;
						iv.setTag(imageURL);
						// Download the image off the UI thread; it is shown if the row still shows this entry
						new Thread(new Runnable() {
							public void run() {
								try {
									// Instanciate the image
									URL aURL = new URL(imageURL);
									Bitmap bitmap;
									try (InputStream in = aURL.openConnection().getInputStream()) {
										bitmap = BitmapFactory.decodeStream(in);
									}
									if (bitmap == null)
										throw new IOException("Not an image: " + imageURL);
									// Get the screen width
									Display display = getWindowManager().getDefaultDisplay();
									int width = display.getWidth();
									int newImageWidth = width*20/100;
									int newImageHeight = bitmap.getHeight() * newImageWidth / bitmap.getWidth();
									// Create a scaled as the icon before to be set into the layout
									final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newImageWidth, newImageHeight, true);
									runOnUiThread(new Runnable() {
										public void run() {
											if (imageURL.equals(iv.getTag()))
												iv.setImageBitmap(scaled);
										}
									});
								} catch (MalformedURLException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}).start();
					}
						
				}
			}
			return v;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Start Bulkyitem Activity to show the web page in a WebView
		Entry entry = (Entry) l.getItemAtPosition(position);
		String url = null;
		String downloadLink = null;
		String movieLink = null;

		// Store the URL into the strings
		if(entry.getDetail() != null) {
			url = URLDecoder.decode(entry.getDetail());
			if(!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
		}
		if(entry.getDownload() != null) {
			downloadLink = URLDecoder.decode(entry.getDownload());
			if(!downloadLink.startsWith("http://") && !downloadLink.startsWith("https://"))
				downloadLink = "http://" + downloadLink;
		}
		if(entry.getMovie() != null) {
			movieLink = URLDecoder.decode(entry.getMovie());
			if(!movieLink.startsWith("http://") && !movieLink.startsWith("https://"))
				movieLink = "http://" + movieLink;
		}
		
		if( (url != null) && (!url.equals("")) ) {
			Intent intent = new Intent(this, BulkyItemActivity.class);
			// Put links into the intent to be displayed on the web view
			intent.putExtra("detail", url);
			intent.putExtra("movie", movieLink);
			intent.putExtra("download", downloadLink);
			startActivity(intent);
		}
	}

}
