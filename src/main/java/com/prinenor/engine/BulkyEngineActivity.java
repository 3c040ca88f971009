/*
 * Hosts a native engine inside a Play Games base activity and acts as the bridge in both
 * directions. onCreate builds a layout with a GL surface view, a hidden web view and a hidden
 * video view, then forwards lifecycle steps, keys, sensor readings, locations and media-player
 * readiness to the engine through BulkyEngineJNI or the view's queue methods. The engine in turn
 * calls back here for popups, file lookups across internal storage, external storage, assets and
 * the expansion zip, purchases, ads, tracking, music streaming and achievements, with UI work
 * posted through runOnUiThread. Native lifecycle calls hold the renderer's mutexRenderer lock, and
 * the native resume waits for window focus after a pause. Static fields such as m_store,
 * m_videoView and expansionFile are shared by every instance.
 */
package com.prinenor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APEZProvider;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.atinternet.tracker.Gesture;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;
import com.prinenor.bulkychannel.BulkyChannelActivity;
import com.prinenor.service.BulkyRating;
import com.prinenor.service.GooglePlayShopManager;
import com.prinenor.service.IInAppCallback;
import com.prinenor.service.IInAppShop;
import com.prinenor.service.download.BulkyDownloadActivity;
import com.prinenor.service.fileexplorer.FileDialog;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.urbanairship.google.PlayServicesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BulkyEngineActivity extends	BaseGameActivity implements SensorEventListener, MediaPlayer.OnPreparedListener, IInAppCallback, LocationListener, MoPubInterstitial.InterstitialAdListener, BulkyRating.UserChoiceInterface {


	/**
	 * Accelerometer wrapper from BulkyEngineSensor.getSensor; may be null, so each use checks it.
	 * It is paused in onPause and resumed whenever the window regains focus.
	 */
	protected BulkyEngineSensor		m_sensorAccelerometer;
	protected BulkyEngineSensor		m_sensorMagneticField;
	/**
	 * Geolocation helper following the same pause-on-onPause, resume-on-focus pattern as the
	 * sensors; may be null.
	 */
	protected BulkyEngineGeolocation m_geolocation;


	/**
	 * Render surface and event queue of the engine: key, sensor, location and media events are
	 * queued through it, and its renderer's mutexRenderer lock serialises every BulkyEngineJNI
	 * lifecycle call in this class.
	 */
	protected BulkyEngineGLSurfaceView m_view;

	/**
	 * Soft keyboard bound to m_view; it sees each key event before the view queues it.
	 */
	protected BulkyEngineSoftKeyboard m_softkeyb;

	/**
	 * Static, so it is shared by every instance; onCreate replaces it with a new
	 * GooglePlayShopManager each time.
	 */
	public static IInAppShop m_store;

	protected InputMethodManager	m_inputMethodManager;

	protected Configuration m_config;

	/**
	 * Set in onPause and cleared only after the deferred resume in onWindowFocusChanged, so that
	 * resume runs once per pause even if focus toggles several times.
	 */
	protected boolean				m_isPausedBefore;

	/**
	 * Static video view; its pausePosition keeps the playback position across suspend and resume.
	 */
	protected static BulkyEngineVideoView m_videoView;
	
	/**
	 * Root layout holding the GL view, the web view layout and the video view in that order, so
	 * later children draw above earlier ones.
	 */
	protected RelativeLayout m_mainLayout;

	protected BulkyEngineWebView		m_webview;
	
	protected RelativeLayout m_WebViewLayout;

	/**
	 * File path returned by the file selector; held until the next deferred resume hands it to the
	 * engine through onMusicSelected and then reset to null.
	 */
	protected String m_activityResult = null;

	protected boolean bIsAdLoading;

	/**
	 * Null until initRating runs; displayRating, promptRating and _handleNegativeChoice
	 * dereference it directly, so initRating must come first.
	 */
	protected BulkyRating mRating = null;
	
	/**
	 * Interstitials keyed by the ad unit id given to cacheMopubInterstitial. Created in onCreate
	 * only when hasMopub is set, otherwise it stays null, which every user checks.
	 */
	private HashMap<String, MoPubInterstitial> mopubInterstitials = null;

	// manually load the native libraries libopenal.so and libsndfile.so
	static {
		// The static block runs at class initialization, so both libraries are loaded before
		// onCreate and before any JNI call; a missing library throws UnsatisfiedLinkError and the
		// class fails to load.
		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** Load native lib: libopenal.so [LGPL] ***");
		System.loadLibrary("openal");
		
		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** Load native lib: libsndfile.so [LGPL] ***");
		System.loadLibrary("sndfile");
	}


	/**
	 * Stays null until the runnable posted by initTracking runs with hasXiti set; logTrackingEvent
	 * uses it without a null check.
	 */
	public static Tracker xitiTracker = null;
	public static boolean hasDeltaDNA = false;
	public static boolean hasChartboost = false;
	/**
	 * hasMopub gates every MoPub call in the lifecycle and ad methods, hasXiti gates tracking, and
	 * hasUrbanAirship gates the Play Store error check in onStart.
	 */
	public static boolean hasMopub = true;
	public static boolean hasXiti = true;
	public static boolean hasUrbanAirship = true;

	/**
	 * Set to true by showBulkyChannel when the channel activity is launched.
	 */
	public static boolean isChannelRunning = false;

	/**
	 * Set by video completion, by a touch that stops the video, or by a playback failure;
	 * isMovieFinished reads and clears it.
	 */
	protected static boolean isVideoComplete = false;

	/**
	 * Opened lazily by openInAPKExpansion or openFdInAPKExpansion and also handed to APEZProvider;
	 * static, so one open zip serves every instance.
	 */
	public static ZipResourceFile expansionFile;
	

	public static String packageName;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		// compute DEBUGGABLE once for all.
		BulkyEngineLog.DEBUGGABLE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onCreate(" + ((savedInstanceState != null) ? savedInstanceState.toString() : "null") + ") ***");

		// Publishes this instance to the JNI bridge first, so any engine callback during the rest
		// of setup reaches it; cacheMopubInterstitial also takes the activity from there.
		BulkyEngineJNI.activity = this;

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};

		// Window flags and the no-title feature are applied before setContentView, which the
		// platform requires for requestWindowFeature.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Turns off persistent HTTP connections for the platform's URL connections in this whole
		// process.
		System.setProperty("http.keepAlive", "false");

		super.onCreate(savedInstanceState);

		packageName = getPackageName();

		m_view = new BulkyEngineGLSurfaceView(this);
		m_webview = new BulkyEngineWebView(this);
		
		m_mainLayout = new RelativeLayout(getApplicationContext());
		
		m_WebViewLayout = new RelativeLayout(getApplicationContext());

		m_mainLayout.addView(m_view);
		
		m_mainLayout.addView(m_WebViewLayout);
		
		//Build webview layout params
		Point size = new Point();
		// Display size in pixels. For a 1080 px wide display the web view layout is 1080 px wide
		// with a left margin of 270 px, so the left quarter of the screen stays uncovered and the
		// remaining part extends past the right edge.
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		RelativeLayout.LayoutParams paramsWebRl = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsWebRl.leftMargin = (int)(width*0.25);
		m_WebViewLayout.setLayoutParams(paramsWebRl);
		
		RelativeLayout.LayoutParams paramsWeb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		m_WebViewLayout.addView(m_webview, paramsWeb);
		// Hidden until showWebView makes it visible.
		m_webview.setVisibility(View.INVISIBLE);
		
		
		setContentView(m_mainLayout);

		// list of stores
		m_store = new GooglePlayShopManager();
		
		// The store receives the activity here; later store calls go through the IInAppShop
		// interface, and purchase results come back through onActivityResult and the
		// IInAppCallback methods.
		m_store.onCreate(this);

		//Create a soft keyboard
		m_softkeyb = new BulkyEngineSoftKeyboard(this, m_view);


		// initialize sensors
		m_sensorAccelerometer = BulkyEngineSensor.getSensor(Sensor.TYPE_ACCELEROMETER, 1, this);

		m_sensorMagneticField = BulkyEngineSensor.getSensor(Sensor.TYPE_MAGNETIC_FIELD, 1, this);

		m_geolocation = BulkyEngineGeolocation.getGeolocation(this);
		
		
		//Create a video view
        m_videoView = new BulkyEngineVideoView(this);
        // Full width, content height, centered; added after the GL view so it draws on top, and
        // kept GONE until playMovieFullScreen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		m_mainLayout.addView(m_videoView, params);

		m_videoView.setVisibility(View.GONE);
		
		// make save folder
		File dir = new File(getFilesDir(), File.separator + "save" + File.separator + "Album");
		// mkdirs also creates the missing parent folders under the internal files directory; its
		// false result when the folder already exists is ignored.
		dir.mkdirs();

		// The engine is created only after every view, sensor and the save folder exist, since it
		// may call back into them at once.
		BulkyEngineJNI.onCreate();
		
		

		// Rewarded video, MoPub lifecycle and the interstitial map are set up only when hasMopub
		// is on; otherwise the map stays null.
		if(hasMopub) {
			MoPub.initializeRewardedVideo(this);
			
			MoPub.onCreate(this);
			
			mopubInterstitials = new HashMap<String, MoPubInterstitial>();
		}
	}

	@Override
	public void onLowMemory() {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onLowMemory() ***");

		super.onLowMemory();
	}

	@Override
	protected void onRestart() {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onRestart() ***");

		// Native restart runs under the renderer lock so it cannot overlap a frame that holds the
		// same lock.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onRestart();
		}

		super.onRestart();
		
		if(hasMopub) {
			MoPub.onRestart(this);
		}
	}

	@Override
	protected void onStart() {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onStart() ***");

        // The engine is told about the start before the base class and the store.
        synchronized(m_view.getRenderer().mutexRenderer) {
            BulkyEngineJNI.onStart();
        }

        super.onStart();

        if(m_store!=null)
            m_store.onStart(this);

        if(hasMopub) {
        	MoPub.onStart(this);
        }	
        
        // Only when the Play Store is present does the push library get a chance to report Play
        // services problems to the user.
        if(hasUrbanAirship && PlayServicesUtils.isGooglePlayStoreAvailable())
        	PlayServicesUtils.handleAnyPlayServicesError(this);
    }

	@Override
	protected void onResume() {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onResume() ***");

		// The native resume is not done here; it waits for onWindowFocusChanged, which also
		// restores the GL view and video.
		super.onResume();

		if(m_store!=null)
			m_store.onResume(this);

		if(hasMopub) {
			MoPub.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		
		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onPause() ***");

		// Teardown order: sensor and location updates stop first, then the GL view and keyboard,
		// then the video, and the engine pauses last under the lock.
		if(m_sensorAccelerometer != null)
			m_sensorAccelerometer.onPause();

		if(m_sensorMagneticField != null)
			m_sensorMagneticField.onPause();
		
		if(m_geolocation != null)
			m_geolocation.onPause();

		m_view.onPause();

		m_softkeyb.onPause();
		
		if(m_videoView != null) {
			if(m_videoView.hasAVideo()) {
				// The position is captured before suspend so the focus handler can seek back to it
				// after resume.
				m_videoView.pausePosition = m_videoView.getCurrentPosition();
				m_videoView.suspend();
			}
		}

		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onPause();
		}

		// Tells onWindowFocusChanged that a full resume is owed when focus returns.
		m_isPausedBefore = true;

		super.onPause();

		if(hasMopub) {
			MoPub.onPause(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		
	}
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		
	}
	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		
	}
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		
	}
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void _handlePositiveChoice() {
	}

	@Override
	public void _handleNeutralChoice() {
		
	}

	@Override
	public void _handleNegativeChoice() {
		mRating.NeverAsk();
	}

	@Override
	public void _handleCancel() {
		
	}
	
	/**
	 * Sensors and location restart on every focus gain, but the view, keyboard, video and engine
	 * resume only once after a pause. A file path stored by onActivityResult is delivered inside
	 * the same lock right after the native resume, so the engine is running when it gets it.
	 */
	@Override
	synchronized public void onWindowFocusChanged (boolean pHasWindowFocus)  {

		super.onWindowFocusChanged(pHasWindowFocus);

		if(pHasWindowFocus) {
			if(m_sensorAccelerometer != null)
				m_sensorAccelerometer.onResume();

			if(m_sensorMagneticField != null)
				m_sensorMagneticField.onResume();
			
			if(m_geolocation != null)
				m_geolocation.onResume();

				if( m_isPausedBefore ) {

					if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onWindowFocusChanged(true) ***");

					m_view.onResume();
					
					m_softkeyb.onResume();
					
					if(m_videoView != null) {
						if(m_videoView.hasAVideo()) {
							m_videoView.resume();
							// Resuming then seeking returns playback to the position saved in
							// onPause.
							m_videoView.seekTo(m_videoView.pausePosition);
						}
					}

					synchronized(m_view.getRenderer().mutexRenderer) {
						BulkyEngineJNI.onResume();

						if(m_activityResult != null) {
							BulkyEngineJNI.onMusicSelected(m_activityResult);
							m_activityResult = null;
						}
					}

					m_isPausedBefore = false;
				}
		}
	}

	@Override
	protected void onStop() {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onStop() ***");

		// Engine stop runs under the renderer lock before the base class stops.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onStop();
		}

		super.onStop();
		
		if(hasMopub) {
			MoPub.onStop(this);
		}
	}

	@Override
	protected void onDestroy() {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.onDestroy() ***");

		// The engine is destroyed first, while the view and store it may call are still alive.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onDestroy();
		}

		super.onDestroy();
		
		if(hasMopub) {
			MoPub.onDestroy(this);
		}
		
		m_store.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The keyboard sees the raw event first; the view then queues it for the engine.
		m_softkeyb.onKeyEvent(keyCode, event);

		m_view.queueKeyDownEvent(keyCode, event);

		// Returning true marks every key as handled, so the default Activity key handling does not
		// run and the engine decides what each key does.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(hasMopub) {
			MoPub.onBackPressed(this);
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {

		m_softkeyb.onKeyEvent(keyCode, event);

		m_view.queueKeyUpEvent(keyCode, event);

		return true;
	}

	public BulkyEngineSoftKeyboard getSoftKeyboard() {
		return m_softkeyb;
	}


	public void initChartboost(String app_id,String app_signature) {

		this.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * The first call builds the dialog with fixed texts and registers this activity as its
	 * listener; later calls only update the frequency and app name.
	 */
	public void initRating(String strAppName, String strAppId, int iFrequency) {
		if (mRating == null) {
			mRating = new BulkyRating(this);
			mRating.setListener(this);
			mRating.setDialogMessage("Si vous aimez Questions pour un Champion, notez-le jeu !");
			mRating.setDialogTitle("Notez le jeu");
			mRating.setNegativeBtn("Jamais");
			mRating.setNeutralBtn("Plus tard");
			mRating.setPositiveBtn("Noter");
		}
		mRating.setFrequency(iFrequency);
		mRating.setAppName(strAppName);
	}

	public void displayRating() {
		mRating.showDialog(true);
	}
	
	public void promptRating(boolean bForce) {
        mRating.showDialog(bForce);
    }

	public void initTracking() {

		// The tracker is built on the UI thread; until the runnable runs, xitiTracker stays null
		// and logTrackingEvent must not be called.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if(hasXiti) {
					//Create the config HashMap et Tracker, and update of their values
					final int idSite = 511223;

					final boolean ssl = true;

					xitiTracker = new Tracker(getApplicationContext());
					HashMap<String, Object> config = new HashMap<String, Object>();
					config.put("log", "logc238");
					config.put("logSSL", "logs1238");
					config.put("site", idSite);
					config.put("secure", ssl);
					config.put("domain", "xiti.com");
	
					xitiTracker.setConfig(config, false, null);
				}
			}
		});
	}

	/**
	 * eventParams is read as key/value pairs, so an odd-length array whose last key is EventType
	 * would index past its end. For each EventType pair, P sends a screen view, A a touch gesture
	 * and N a navigation gesture; any other value is ignored.
	 */
	public void logTrackingEvent(String eventname, String []eventParams) {

		if(hasXiti) {
			int level;

			// The level sent is 3 on screens under 6 inches by getDeviceInch, otherwise 6.
			if(getDeviceInch() < 6) level = 3; 
			else level = 6;

			for(int idx=0; idx < eventParams.length; idx+=2)
			{
				if((eventParams[idx].compareTo("EventType") == 0))
				{
					if((eventParams[idx+1].compareTo("P") == 0))
					{
						Screen scr;
						// A name with "::" is split: for "Menu::Options" the screen is added with
						// "Options" first and "Menu" second; a name without it is added whole.
						String[] parsing = eventname.split("::");
						
						if(parsing.length > 1)
							scr = xitiTracker.Screens().add(parsing[1], parsing[0]);
						else
							scr = xitiTracker.Screens().add(parsing[0]);
						
						scr.setLevel2(level);
						scr.sendView();
					}
					else if((eventParams[idx+1].compareTo("A") == 0))
					{
						Gesture gst = xitiTracker.Gestures().add(eventname);
						gst.setLevel2(level);
						gst.sendTouch();
					}
					else if((eventParams[idx+1].compareTo("N") == 0))
					{
						Gesture gst = xitiTracker.Gestures().add(eventname);
						gst.setLevel2(level);
						gst.sendNavigation();
					}
				}
			}
		}
	}


  public void createLocalNotification(int localtype, String title, String message, String soundName, int badgeNumber, int customData, int timeInSecSinceNow) {
	  Log.e("BulkyEngine", "createLocalNotification call from parent");
  }

  public void clearLocalNotifications() {

  }

	public void initTwitter(String s,String ss,String ssss) {

	}

	public void fbPublishWallMessage(String caption,String message,String description,String name,String url) {

	}

	public void fbLogin() {

	}

	public void fbLogout() {

	}

	public void fbPostScore(int score) {

	}


	public void fbGetScore() {

	}

	public void fbRetrieveFriendsList() {

	}


	public void fbRetrieveFriendsScoreList() {

	}

	public void fbLoadProfilePicture(String nUserID[]) {

	}


	public void fbSendGiftToPlayer(String gift, String achievement, String message, String caption) {

	}


	public void fbReceiveGift() {

	}

	public void fbInvitePlayers(String title) {

	}


	public void fbPostStory(String storyMessage, String picture, String tunepussPlayer, String mp3, String name, String description) {

	}

	public boolean isFbConnected() {
		return false;
	}

	public void postTweet(final String tweet) {

	}

	//Open files
	
	private static final int REQUEST_LOAD_FILE = 551;
	
	/**
	 * Request code for the achievements screen; onActivityResult takes no action for it.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 553;

	@Override
	protected void onActivityResult(int request_code, int result_code, Intent data) {

		super.onActivityResult(request_code,  result_code,  data);

		// Only successful results are handled: a selected file path is stored for delivery at the
		// next resume, and a purchase result goes to the Google Play store manager.
		if(result_code == Activity.RESULT_OK) {
			switch(request_code) {
			case	REQUEST_LOAD_FILE:
				m_activityResult = data.getStringExtra("RESULT_PATH");
				break;
			case REQUEST_BUY_ITEM:
				if(m_store!=null && m_store.getStoreName().equals("GOOGLE_PLAY")) {
					GooglePlayShopManager storeGP = (GooglePlayShopManager)m_store;
					storeGP.processPurchaseResult(data, this);
				}
				break;
			}
		}
	}

	protected boolean hasNaturalPortraitOrientation() {

		Configuration config = getResources().getConfiguration();
		int		nScreenRotation = getWindowManager().getDefaultDisplay().getRotation();
		boolean bNaturalPortrait;		

		// At rotation 0 or 180 the current orientation is the natural one. At 90 or 270 it is
		// flipped, so a phone showing landscape at ROTATION_90 is still natural portrait.
		if( (nScreenRotation == Surface.ROTATION_0) || (nScreenRotation == Surface.ROTATION_180) )
			bNaturalPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);
		else
			bNaturalPortrait = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);

		return bNaturalPortrait;
	}

	public int getScreenOrientation() {

		int		nScreenOrientation;
		boolean bNaturalPortrait = hasNaturalPortraitOrientation();
		int		nScreenRotation = getWindowManager().getDefaultDisplay().getRotation();

		// The rotation index is shifted by one on natural-landscape devices and wrapped with & 3.
		// A tablet that is naturally landscape at ROTATION_270 gives 3 + 1 = 4, and 4 & 3 = 0,
		// which is portrait.
		nScreenOrientation = nScreenRotation + ((bNaturalPortrait)?0:1);

		// 0 => portrait
		// 1 => landscape
		// 2 => reverse portrait
		// 3 => reverse landscape

		return nScreenOrientation & 3;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {

		// if the device's natural orientation is not portrait, swap XY
		if(!hasNaturalPortraitOrientation()) {
			float fSwap;

			fSwap = event.values[0];
			event.values[0] = event.values[1];
			event.values[1] = -fSwap;
		}

		switch(event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			m_view.queueSensorAccelerometerEvent(event);
			break;

		case Sensor.TYPE_MAGNETIC_FIELD:
			m_view.queueSensorMagneticFieldEvent(event);
			break;
			
		case Sensor.TYPE_GYROSCOPE:
			m_view.queueSensorGyroscopeEvent(event);
			break;
			
		case Sensor.TYPE_ORIENTATION:
			m_view.queueSensorOrientationEvent(event);
			break;
		}
	}

	public void onPrepared(MediaPlayer mediaPlayer) {

		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine", "*** BulkyEngineActivity.onPrepared(" + mediaPlayer.toString() + ") ***");

		// Readiness is queued on the GL view, not handled on the calling thread.
		m_view.queueMediaPlayerPrepared(mediaPlayer);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A location may arrive before onCreate has built the view, hence the check.
		if(m_view != null)
			m_view.queueLocationChanged(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	protected void showKeyboard(boolean show)
	{
		if(BulkyEngineLog.DEBUGGABLE) Log.i("BulkyEngine","*** BulkyEngineActivity.showKeyboard(" + show + ") ***");

		if(show)
			m_softkeyb.show();
		else
			m_softkeyb.hide();
	}

	protected boolean isKeyboardVisible() {
		return m_softkeyb.isVisible();
	}

	protected boolean isExternalStorageAvailable() {

		String state = Environment.getExternalStorageState();

		// A read-only mounted card counts as unavailable; only MEDIA_MOUNTED returns true.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		}
		else {
			return false;
		}
	}

	protected void enableSensorAccelerometer(boolean enable) {

		if(m_sensorAccelerometer != null) {
			m_sensorAccelerometer.enable(enable);
		}
	}
	
	protected void enableGeolocation(boolean enable) {

		if(m_geolocation != null) {
			m_geolocation.enable(enable);
		}
	}

	protected boolean checkSensorMagneticField() {

		boolean bOk;

		if(m_sensorMagneticField == null) {
			bOk = false;
		}
		else {
			SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);

			// Probes for the sensor by registering this activity as listener and unregistering it
			// at once; the result of registerListener is the answer.
			bOk = sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
			sensorMgr.unregisterListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		}

		return bOk;
	}

	protected void enableSensorMagneticField(boolean enable) {

		if(m_sensorMagneticField != null) {
			m_sensorMagneticField.enable(enable);
		}
	}

	protected void showBulkyChannel(String flashMovie) {
		Intent bulkyChannelIntent = new Intent(this, BulkyChannelActivity.class);
		bulkyChannelIntent.putExtra("url", flashMovie);
		// The flag is set before launch and carries the url as the "url" extra.
		isChannelRunning = true;
		startActivity(bulkyChannelIntent);
	}

	protected void showSystemPopUp(String strMsg, boolean bIsError) {

		showSystemPopUp(strMsg, bIsError, null, null);
	}

	/**
	 * The builder is made on the caller's thread and only shown on the UI thread. The dialog
	 * cannot be cancelled, so only its button closes it, and the search key is swallowed. With an
	 * icon, the message becomes the title instead of the body.
	 */
	protected void showSystemPopUp(String strMsg, boolean bIsError, String strOK, Drawable icon) {

		AlertDialog.Builder adb;

		adb = new AlertDialog.Builder(this)
		.setPositiveButton((strOK==null) ? "OK" : strOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
				if(keycode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dlg) {
			}
		})
		.setCancelable(false)
		;

		if(icon!=null)
			adb.setTitle(strMsg).setIcon(icon);
		else
			adb.setMessage(strMsg);

		this.runOnUiThread(new AlertBuilderRunnable(adb) {
			@Override
			public void run() {
				adb.show();
			};
		});
	}

	protected void promptForExit() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this)
		.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				// finish is queued through the view's event queue instead of being called
				// directly, so it runs after events already queued there.
				m_view.queueEvent(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				m_view.queueEvent(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) {
				if(keycode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dlg) {
			}
		})
		.setCancelable(false)
		;

		// The question is the exit resource string with "?" appended.
		adb.setMessage(getResources().getText(R.string.exit) + "?");

		this.runOnUiThread(new AlertBuilderRunnable(adb) {
			@Override
			public void run() {
				adb.show();
			};
		});
	}

	/**
	 * Carries the builder into the runnable that shows it on the UI thread.
	 */
	abstract class AlertBuilderRunnable implements Runnable {
		public AlertDialog.Builder adb;

		public AlertBuilderRunnable(AlertDialog.Builder adb) {
			this.adb = adb;
		}
	};

	protected String getExternalPath() {
		// Builds <external storage>/Android/data/<package>/files and creates it when absent; the
		// absolute path is returned even if mkdirs failed.
		File SDCardRoot = Environment.getExternalStorageDirectory();
		File AndroidData = new File(SDCardRoot, "Android");
		File AndroidDataData = new File(AndroidData, "data");
		File AndroidDataDataDir = new File(AndroidDataData, getPackageName());
		File filesDir = new File(AndroidDataDataDir, "files");
		if (!filesDir.exists())
			filesDir.mkdirs();
		return filesDir.getAbsolutePath();
	}

	/**
	 * Lookup order is internal files dir, then the external path, then filedir as an absolute
	 * path. If the chosen file is a directory, it is listed; otherwise filedir is tried as an
	 * asset folder.
	 */
	protected String[] getFilesInDirectory(String filedir) {
		String []files = null;
		
		try {
			// From app data directory
			File d = new File(this.getFilesDir(), filedir);
			
			if(!d.exists())
			{
				// From external storage
				d = new File(getExternalPath() + "/" + filedir);
				
				if(!d.exists())
				{
					// From absolute path
					d = new File(filedir);
				}
			}
					
			if(d.isDirectory()) {
				return d.list();
			}
			else {
				AssetManager am = getAssets();

				// Asset paths are relative, so one leading and one trailing slash are trimmed:
				// "/levels/" becomes "levels".
				if(filedir.startsWith("/")) {
					filedir = filedir.substring(1);
				}

				if(filedir.endsWith("/")) {
					filedir = filedir.substring(0, filedir.length()-1);
				}

				files = am.list(filedir);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when an exception was caught.
		return files;
	}
	
	/**
	 * Searches the internal files dir, the external path, then its dlc/latest folder; only a
	 * regular file is deleted, and a failure is only printed.
	 */
	protected void removeFile(String filename) {
		
		try {
			// From app data directory
			File d = new File(this.getFilesDir(), filename);
			
			if(!d.exists())
			{
				// From external storage
				d = new File(getExternalPath() + "/" + filename);
				
				if(!d.exists())
				{
					d = new File(getExternalPath() + "/dlc/latest/" + filename);
				}
			}
			
			if((d.exists()) && (d.isFile()))
			{
				d.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The rename stays in the root where the source was found, searched in the same order as
	 * removeFile. When no root holds it, d ends as the dlc/latest path, which does not exist, so
	 * the retry below is skipped and false is returned.
	 */
	protected boolean renameFile(String filedir, String newName) {
		boolean result = false;
		try {
			// From app data directory
			File d = new File(this.getFilesDir(), filedir);
			if(d.exists())
			{
				File newD = new File(this.getFilesDir(), newName);
				result = d.renameTo(newD);
			}
			else
			{
				// From external storage
				d = new File(getExternalPath() + "/" + filedir);
				if(d.exists())
				{
					File newD = new File(getExternalPath() + "/" + newName);
					result = d.renameTo(newD);
				}
				else
				{
					d = new File(getExternalPath() + "/dlc/latest/" + filedir);
					if(d.exists())
					{
						File newD = new File(getExternalPath() + "/dlc/latest/" + newName);
						result = d.renameTo(newD);
					}
				}
			}
			
			// retry next to the source if it is still there
			if((d.exists()) && (d.isFile()))
			{
				File newD = new File(d.getParent()+"/"+newName);
				result = d.renameTo(newD);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	protected boolean isDirExisting(String dir)
	{
		// Assets are tried first; an asset folder counts only when list returns entries, so an
		// empty or absent one falls back to the external path and then dlc/latest. On disk, any
		// existing file of that name counts.
		boolean result = true;

		AssetManager am = getAssets();

		try {
			String files[] = am.list(dir);

			if(files == null || files.length == 0) {
				throw new IOException();
			}

		} catch(IOException e) {
			String filesdir = getExternalPath()+"/"+dir;
			File d = new File(filesdir);
			
			if(!d.exists())
			{
				filesdir = getExternalPath()+"/dlc/latest/"+dir;
				d = new File(filesdir);
				
				if(!d.exists())
				{
					result = false;
				}
			}
		}

		return result;
	}

	// ouverture email

	protected void sendMail(String messageTypes, String subject, String address, String ccaddress, String bccaddress, String files, String attachment_dir) {

		// the attachment is passed as a file:// uri

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// messageTypes becomes the subject and subject is rendered from HTML as the body. Each
		// address string is split on ";", so "a@x;b@y" gives two recipients. The attachment is
		// attachment_dir + "/" + files as a file uri.
		sendIntent.setType("image/png");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, messageTypes);
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(subject));
		sendIntent.putExtra(Intent.EXTRA_EMAIL, address.split(";"));
		sendIntent.putExtra(Intent.EXTRA_CC, ccaddress.split(";"));
		sendIntent.putExtra(Intent.EXTRA_BCC, bccaddress.split(";"));
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachment_dir + "/" + files));
		startActivity(Intent.createChooser(sendIntent, "Email:"));
	}

	// player call back

	protected void playMovieFullScreen(final String path) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					m_view.setVisibility(View.INVISIBLE);
					m_videoView.setVisibility(View.VISIBLE);
					
					// The video is read through a content provider whose authority is the package
					// name plus ".provider.ZipFileContentProvider", with path appended to the uri.
					Uri CONTENT_URI = Uri.parse("content://" + getPackageName() + ".provider.ZipFileContentProvider");
					m_videoView.setVideoURI(Uri.parse(CONTENT_URI + "/" + path));
								
		            m_videoView.start();

		            // Completion, a touch that stops playback, and any exception all restore the
		            // GL view and set isVideoComplete, so the engine always sees the movie end.
		            m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		            	@Override
		            	public void onCompletion(MediaPlayer mp) {
		            		m_videoView.setVisibility(View.GONE);
		            		m_view.setVisibility(View.VISIBLE);
		        			isVideoComplete = true;
		            	}  
		            });
		            
		            m_videoView.setOnTouchListener(new View.OnTouchListener() {
		                public boolean onTouch(View v, MotionEvent event) {           
		                	stopMovieFullScreen();
		                    return true;
		                }
		            });
		        } catch (Exception e) {
		        	m_videoView.setVisibility(View.GONE);
		    		m_view.setVisibility(View.VISIBLE);
					isVideoComplete = true;
		        }
			}
		});
	}

	protected void stopMovieFullScreen() {

		// The try only covers posting the runnable; stopping happens later on the UI thread.
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		        m_videoView.stopPlayback();
                m_videoView.setVisibility(View.GONE);
                m_view.setVisibility(View.VISIBLE);
    			isVideoComplete = true;
				}});
			} catch (final Exception e) {
				
			}
	}

	protected boolean isMovieFinished() {
		// Read-and-clear: each completion is reported once.
		boolean buff = isVideoComplete; 
		if(buff) {
			isVideoComplete = false;
		}

		return buff;
	}

	protected InputStream openInAPKExpansion(String filename)
	{
		if(expansionFile == null)
		{
			try {
				// Opens the main expansion file of version BulkyDownloadActivity.EXP_MAIN_VERSION
				// with patch version 0; any failure leaves expansionFile null.
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), BulkyDownloadActivity.EXP_MAIN_VERSION, 0);

				// Initialize the ContentProvider helper class
		        APEZProvider.setAPKZipFile(expansionFile);
			} catch (Exception e) {
			}
		}

		try {
			// With no expansion file or no such entry, the exception is caught and null is
			// returned.
			return expansionFile.getInputStream(filename);
		} catch (Exception e) {
		}

		return null;
	}

	protected AssetFileDescriptor openFdInAPKExpansion(String filename)
	{
		AssetFileDescriptor afd = null;

		if(expansionFile == null)
		{
			try {
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), BulkyDownloadActivity.EXP_MAIN_VERSION, 0);

				// Initialize the ContentProvider helper class
		        APEZProvider.setAPKZipFile(expansionFile);
			} catch (Exception e) {
			}
		}

		try {
			// Returns null when the file or entry is missing; the stack trace is printed.
			afd = expansionFile.getAssetFileDescriptor(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return afd;
	}

	public void showWebView(final String url)
	{

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webview.setVisibility(View.VISIBLE);
				m_webview.loadUrl(url);
			}
		});
		
	}
	
	public void hideWebView()
	{

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Loading a blank page drops the current page before the view is hidden.
				m_webview.loadUrl("about:blank");
				m_webview.setVisibility(View.INVISIBLE);
			}
		});
		
	}

	public void addFreeItem(int itemId, String sku) {
		// The last addItem argument is true only for consumables; free and permanent items both
		// pass false.
		if(m_store!=null)
			m_store.addItem(itemId, sku, false);
	}

	public void addPermanentItem(int itemId, String sku) {
		if(m_store!=null)
			m_store.addItem(itemId, sku, false);
	}

	public void addConsummableItem(int itemId, String sku) {
		if(m_store!=null)
			m_store.addItem(itemId, sku, true);
	}

	public void fetchInAppsInfos() {
		// Results come back through onInAppItemInfoRetrieved, which forwards them to the engine.
		if(m_store!=null)
			m_store.fetchInAppsInfos(this);
	}

	public void restoreItems() {
		if(m_store!=null)
			m_store.restoreItems(this);
	}

	@Override
	public void onInAppItemInfoRetrieved(Object[] obj) {
		BulkyEngineJNI.onInAppItemInfoRetrieved(obj);
	}

	/**
	 * Matched in onActivityResult, where successful results go to processPurchaseResult.
	 */
	public static final int REQUEST_BUY_ITEM = 1001;

	public void buyItem(int itemId, int quantity) {
		if(m_store!=null) {
			// The outcome arrives via onActivityResult and then onInAppItemPurchased or
			// onInAppItemCanceled.
			m_store.buyItem(this, itemId, quantity);
		}
	}

	public void showBannerAds(boolean bShow)
	{
		
	}

	public void showChartboostInterstitial(final String location)
	{
		// Show and cache calls are posted to the UI thread; the has methods query on the caller's
		// thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.showInterstitial(location);
			}
		});
	}

	public void cacheChartboostInterstitial(final String location)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.cacheInterstitial(location);
			}
		});
	}
	
	/**
	 * Checks for a Chartboost Interstitial is available and cached for immediate viewing 
	 * @param location
	 * @return true if available, false otherwise
	 */
	public boolean hasChartboostInterstitial(String location)
	{
		return Chartboost.hasInterstitial(location);
	}
	
	/**
	 * Checks for a Chartboost RewardedVideo is available and cached for immediate viewing 
	 * @param location
	 * @return true if available, false otherwise
	 */
	public boolean hasChartboostRewardedVideo(String location) {
		return Chartboost.hasRewardedVideo(location);
	}
	
	/**
	 * Shows Chartboost's RewardedVideo if ready
	 * 
	 * @param location
	 */
	public void showChartboostRewardedVideo(final String location) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.showRewardedVideo(location);
			}
		});
	}
	
	public void cacheChartboostRewardedVideo(final String location) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.cacheRewardedVideo(location);
			}
		});
	}

	public void showMopubInterstitial(final String location) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows only an interstitial that was cached for this key and is ready; otherwise
				// nothing happens.
				if (hasMopub && mopubInterstitials != null)
				{
					if (mopubInterstitials.containsKey(location))
					{
						MoPubInterstitial mopubInterstitial = mopubInterstitials.get(location);
						if (mopubInterstitial.isReady())
						{
							mopubInterstitial.show();
						}
					}
				}
			}
		});
	}
	
	public void cacheMopubInterstitial(final String appId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reuses the interstitial for this id if one exists, or creates one bound to
				// BulkyEngineJNI.activity and stores it, then loads it.
				if (hasMopub && mopubInterstitials != null) {
					if (mopubInterstitials.containsKey(appId)) {
						MoPubInterstitial mopubInterstitial = mopubInterstitials.get(appId);
						mopubInterstitial.load();			
					}
					else {
						MoPubInterstitial mopubInterstitial = new MoPubInterstitial(BulkyEngineJNI.activity, appId);
						mopubInterstitials.put(appId, mopubInterstitial);
						mopubInterstitial.load();
					}
				}
			}
		});
	}
	
	public boolean hasMopubInterstitial(String location) {
		boolean isReady = false;
		
		// False when MoPub is off, the id was never cached, or loading is not done.
		if (hasMopub && mopubInterstitials != null) {
			if (mopubInterstitials.containsKey(location)) {
				MoPubInterstitial mopubInterstitial = mopubInterstitials.get(location);
				isReady = mopubInterstitial.isReady();
			}
		}
		
		return isReady;
	}
	
	public boolean hasMopubRewardedVideo(String appId) {
		if (hasMopub) {
			return MoPub.hasRewardedVideo(appId);
		}
		
		return false;
	}
	
	public void showMopubRewardedVideo(final String appId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasMopub) {
					MoPub.showRewardedVideo(appId);
				}
			}
		});
	}
	
	public void cacheMopubRewardedVideo(final String appId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasMopub) {
					MoPub.loadRewardedVideo(appId);
				}
			}
		});
	}
	
	public void showAdVideo()
	{
	}
	
	public boolean isAdVideoReady() {
		return false;
	}

	// Product purchase
	@Override
	public void onInAppItemPurchased(int itemId, String purchaseData, String itemDetails) {

		BulkyEngineJNI.onItemBought(itemId, purchaseData, itemDetails);
	}

	@Override
	public void onInAppItemCanceled(final int itemId) {
	}

	public double getDeviceInch() {
		// Diagonal in inches from pixels and density: 1080 x 1920 at 480 dpi gives 2.25 and 4, and
		// sqrt(5.0625 + 16) is about 4.59.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		double x = 0, y = 0;
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		double wi = (double) width / dens;
		double hi = (double) height / dens;
		x = Math.pow(wi, 2);
		y = Math.pow(hi, 2);
		double screenInches = Math.sqrt(x + y);
		return screenInches;
	}

	/**
	 * At most one stream is kept; streamMusic releases the previous one.
	 */
	private MediaPlayer m_streamingMP = null;

	public void streamMusic(String url) {

		// An earlier stream is released first
		if (m_streamingMP != null)
			m_streamingMP.release();
		m_streamingMP = new MediaPlayer();
		try {
			m_streamingMP.setDataSource(url);
			m_streamingMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare is synchronous, so the calling thread waits until the stream is ready.
			m_streamingMP.prepare();
			m_streamingMP.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A stream that failed to prepare is released
			m_streamingMP.release();
			m_streamingMP = null;
		}
	}

	public void stopStreaming() {

		if (m_streamingMP != null) {
			m_streamingMP.stop();
			m_streamingMP.release();
			m_streamingMP = null;
		}
	}


	/**
	 * The intent is built on the caller's thread and started on the UI thread; the chosen path
	 * comes back through onActivityResult and reaches the engine at the next resume as
	 * onMusicSelected.
	 */
	public void startFileSelector(String path, String filter)
	{
		Intent intent = new Intent(getBaseContext(), FileDialog.class);
    	intent.putExtra("START_PATH", path);

    	//can user select directories or not
    	intent.putExtra("CAN_SELECT_DIR", false);

    	intent.putExtra("FORMAT_FILTER", new String[] {
    			filter
		});

    	this.runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    	    	startActivityForResult(intent, REQUEST_LOAD_FILE);
    	    }
    	});
	}

	// Google play services - begin

	public boolean isGooglePlayServicesAvailable() {

		boolean bRetVal = false;

		// On failure the error dialog is posted to the UI thread and false is returned at once;
		// 100 is the request code given to the dialog.
		final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if(status != ConnectionResult.SUCCESS) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialog dlg = GooglePlayServicesUtil.getErrorDialog(status, BulkyEngineActivity.this, 100);
					dlg.show();
				}});

		}
		else {
			bRetVal = true;
		}

		return bRetVal;
	}

	public void googlePlayServicesLogin() {

		// The outcome arrives through onSignInSucceeded or onSignInFailed.
		beginUserInitiatedSignIn();
	}
	
	/**
	 * Called when signing in to Google Play services fails.
	 */
	@Override
	public void onSignInFailed() {
		
	}

	/**
	 * Called once the client is connected to Google Play services;
	 * reports the connection state and the player's display name to the engine.
	 */
	@Override
	public void onSignInSucceeded() {
		BulkyEngineJNI.onGooglePlayServicesLoginSuccessful(getApiClient().isConnected(), 
				Games.Players.getCurrentPlayer(getApiClient()).getDisplayName());
	}

	public void googlePlayServicesOpenAchievements() {

		 startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
	}

	public void googlePlayServicesRetrieveAchievementMetadata() {

		// Nothing is loaded or reported when the client is not connected.
		if (getApiClient().isConnected()) {
            Games.Achievements.load(getApiClient(), false).setResultCallback(
              new ResultCallback<Achievements.LoadAchievementsResult>() {
                  @Override
                  public void onResult(Achievements.LoadAchievementsResult result) {
                      int statusCode = result.getStatus().getStatusCode();
                      try {
                          if (statusCode == GamesStatusCodes.STATUS_OK) {
                              AchievementBuffer buf = result.getAchievements();
                              // Flattened four strings per achievement: id, name, description,
                              // then HIDDEN or UNHIDDEN; two achievements give eight entries.
                              // Nothing is sent when the status is not OK.
                              ArrayList<String> achievements = new ArrayList<String>();

                              for (Achievement ach : buf) {
                                  achievements.add(ach.getAchievementId());
                                  achievements.add(ach.getName());
                                  achievements.add(ach.getDescription());
                                  achievements
                                          .add(ach.getState() == Achievement.STATE_HIDDEN
                                                  ? "HIDDEN"
                                                  : "UNHIDDEN");
                              }
                              BulkyEngineJNI
                                      .googlePlayServicesAchievementsLoaded(achievements
                                              .toArray());

                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              });
        }
	}

	public void unlockAchievement(String identifier, final int curValue, final int requiredValue) {

		if (getApiClient().isConnected()) {
			
			// A requiredValue of 1 unlocks at once; otherwise the achievement is incremented by
			// curValue. After a successful update, curValue >= requiredValue also triggers unlock,
			// so curValue 5 with requiredValue 5 increments by 5 and then unlocks.
			if (requiredValue == 1) {
				Games.Achievements
						.unlockImmediate(getApiClient(), identifier)
						.setResultCallback(
								new ResultCallback<Achievements.UpdateAchievementResult>() {
									@Override
									public void onResult(
											Achievements.UpdateAchievementResult result) {
										if (result.getStatus().isSuccess()) {
											if (curValue >= requiredValue)
												Games.Achievements
														.unlock(getApiClient(),
																identifier);
										}
									}
								});
			} else {
				Games.Achievements
				.incrementImmediate(getApiClient(), identifier, curValue)
				.setResultCallback(
						new ResultCallback<Achievements.UpdateAchievementResult>() {
							@Override
							public void onResult(Achievements.UpdateAchievementResult result) {
								if (result.getStatus().isSuccess()) {
									if (curValue >= requiredValue)
										Games.Achievements.unlock(getApiClient(), identifier);
								}
							}
						});
			}
		}
		
	}

	public void resetAchievements() {
		// Does nothing unless signed in; account name and scope are read here on the caller's
		// thread and passed to the background task.
		if(isSignedIn()) {
			String accountName = Games.getCurrentAccountName(getApiClient());
			
	        String scope = Games.SCOPE_GAMES.toString();
	        
			new ResetterTask(this, accountName, scope).execute((Void)null);
		}
	}
	
	/**
	 * Fetches an OAuth token for the signed-in account and sends the reset request on a background
	 * thread, since the token call does network work.
	 */
	private class ResetterTask extends AsyncTask<Void, Void, Void> {
		 public Context mContext;
		 public String mAccountName;
		 public String mScope;
		 
		  public ResetterTask(Context con, String name, String sc) {
	          mContext = con; 
	          mAccountName = name; 
	          mScope = sc;
		  }
		  
	      @Override 
	      protected Void doInBackground(Void... params) { 
	          try { 
	              String accesstoken = GoogleAuthUtil.getToken( 
	                          mContext, 
	                          mAccountName, 
	                          mScope); 

	              HttpClient client = new DefaultHttpClient(); 
	              HttpPost post = new HttpPost( 
	                  "https://www.googleapis.com/games/v1management/achievements/reset?access_token="+accesstoken); 
	              // The response is not read; only exceptions are logged as failures.
	              client.execute(post); 
	              Log.w("BulkyLog", "Reset achievements done."); 
	          } catch (Exception e) { 
	         	  Log.e("BulkyLog", "Failed to reset: " + e.getMessage(), e);
	          } 
	          return null; 
	      } 
	 
	      protected void onPostExecute(Void val) { 
              // Runs on the UI thread after the background work, opening the achievements screen
              // with request code 0 whether or not the reset succeeded.
              startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 0); 
	      } 
	} 
	// Google play services - end

}
