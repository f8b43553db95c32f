/*
 * Hosts a native engine, loaded in the static block, inside an Android activity built on
 * SG2DActivity. onCreate builds the handler collections, reads manifest meta-data and hands each
 * value to native code through applicationSetParam. Each lifecycle callback then walks its
 * registered handlers, wrapping every call in try/catch so a throwing handler does not stop the
 * rest; the "pre" lists run before the superclass call and the others after it. The register
 * methods add to collections that only exist once onCreate has run, so calling one earlier throws
 * a NullPointerException. setupInitializer queues the read-only disk install ahead of the
 * superclass's initializer terms and a completing term after them.
 */
package com.lanrinex.sgzclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.lanrinex.sg2d.android.SG2DActivity;
import com.lanrinex.sg2d.android.SG2DAppIniter;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Lifecycle hub: other code reaches the activity through singleton and attaches callbacks with the
 * register methods instead of subclassing it.
 */
public class MainActivity extends SG2DActivity {
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Assigned only in onCreate and only when still null, so the first created instance keeps the
	 * slot even if a later instance is created.
	 */
	public static MainActivity singleton = null;
	private RespackManager mRespackManager;

	/**
	 * A vector for an event is created by the first register call for that event, so dispatch code
	 * checks containsKey before iterating; an event nobody registered for has no entry.
	 */
	private Map<HandlerType, Vector<Runnable>> mRunnableHandlers;
	private Vector<ActivityResultHandler> mActivityResultHandlers;
	private Vector<SaveInstanceStateHandler> mSaveInstanceHandlers;
	private Vector<NewIntentHandler> mNewIntentHandlers;
	private Vector<WindowFocusChangedHandler> mWindowFocusChangedHandlers;
	private Vector<ActivityCreateHandler> mActivityCreateHandlers;
	/**
	 * Unlike mNewIntentHandlers, these run before super.onNewIntent.
	 */
	private Vector<NewIntentHandler> mPreNewIntentHandlers;
	/**
	 * Run before super.onActivityResult; mActivityResultHandlers run after it.
	 */
	private Vector<ActivityResultHandler> mPreActivityResultHandlers;
	private Vector<ConfigChangeHandler> mConfigChangeHandlers;
	private Vector<RequestPermissionsResultHandler> mRequestPermissionsHandlers;

	/**
	 * Filled from the "language" meta-data in prepareAppParams, then passed to LanguageTips in
	 * onCreate.
	 */
	public String mLanguage;
	/**
	 * Takes the "spid" meta-data value unless "sbid" is present, in which case sbid wins.
	 */
	public String mSbid;
	public boolean updateEnabled = true;
	
	public MainActivity() {
		
	}
	
	/**
	 * Hands one configuration key/value pair to the native library loaded in the static block;
	 * value may be null when the meta-data key is absent.
	 */
	public static native void applicationSetParam(String key, String value);
	
	/**
	 * onBackPressed treats a false result as "native code did not handle the exit", and then falls
	 * back to Java-side handling.
	 */
	public static native boolean applicationDoCustomExit(String tag);
	
	/**
	 * Runs a shell cat of the wlan0 address file and keeps the first line, trimmed; if that yields
	 * nothing or fails, reads the eth0 address file, uppercases it and keeps the first 17 chars
	 * (six colon-separated hex pairs, e.g. "AA:BB:CC:DD:EE:FF"). Errors are only printed, so the
	 * result can be "".
	 */
	static String getMac() {
		String macSerial = "";
		String str = "";

		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// readLine returns null at end of output; the loop breaks on the first non-null line,
			// so only one line is ever used.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		if (macSerial == null || "".equals(macSerial)) {
			try {
				// A file shorter than 17 chars makes substring throw; the catch leaves macSerial
				// as "".
				macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase()
						.substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}
	
	/**
	 * Asks WifiManager first; null gives a fixed colon-less fallback string, while an empty result
	 * or the all-02 placeholder that newer Android versions report falls through to reading the
	 * address files via getMac.
	 */
	static String getMacAddress(Context context) {
		String mac = "";
		try {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			mac = wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mac == null) {
			return "020000000000";
		}
		if (mac.equals("") || mac.equals("02:00:00:00:00:00")) {
			mac = getMac();
		}
		return mac;
	}
	
	/**
	 * Reads the whole file into one string using loadReaderAsString.
	 */
	static String loadFileAsString(String filename) throws Exception {
		FileReader reader = new FileReader(filename);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Reads in 4096-char chunks until read returns -1; e.g. a 10000-char input takes reads of
	 * 4096, 4096 and 1808 chars before the -1 ends the loop.
	 */
	static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}

	
	/**
	 * Copies each manifest meta-data entry into native code under the same key; needs
	 * mRespackManager, so it must run after onCreate creates it.
	 */
	private void prepareAppParams() {
		Log.d(TAG, "1");
		String readOnlyDisk = this.mRespackManager.getReadOnlyDiskInstallLocation();
		Log.d(TAG, String.valueOf(readOnlyDisk));
		PackageManager pm = this.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// readOnlyDisk is passed through even when null; prepareReadOnlyDisk is where a null
			// location is rejected.
			applicationSetParam("readOnlyDisk", readOnlyDisk);
			applicationSetParam("language", ai.metaData.getString("language"));
			applicationSetParam("resourceURL", ai.metaData.getString("resourceURL"));
			applicationSetParam("serverListFile", ai.metaData.getString("serverListFile"));
			String spid = ai.metaData.getString("spid");
			applicationSetParam("spid", spid);
			mSbid = spid;
			// sbid is sent to native code as-is, possibly null, while mSbid keeps spid as its
			// fallback.
			String sbid = ai.metaData.getString("sbid");
			if (sbid != null)
			{
				mSbid = sbid;
			}
			applicationSetParam("sbid", sbid);
			applicationSetParam("spLogo", ai.metaData.getString("spLogo"));
			applicationSetParam("ShowConfirmPanel", ai.metaData.getString("ShowConfirmPanel"));
			applicationSetParam("TimeSnapCRC", ai.metaData.getString("TimeSnapCRC"));
			applicationSetParam("hideCopyRight", ai.metaData.getString("hideCopyRight"));
			applicationSetParam("loadingLogoName", ai.metaData.getString("loadingLogoName"));
			mLanguage = ai.metaData.getString("language");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package name ends in a dialog whose button exits the process.
			showErrorAndDown("ERROR BI", e.getMessage());
		}
	}
	
	/**
	 * Takes the pending initializer term so installReadOnlyDisk can be handed the step to continue
	 * from; a null install location aborts with an Error carrying a localized message.
	 */
	private void prepareReadOnlyDisk(final SG2DAppIniter.InitTerm next) {
		String readOnlyDisk = this.mRespackManager.getReadOnlyDiskInstallLocation();
		Log.d(TAG, "prepareReadOnlyDisk path:" + readOnlyDisk);
		if (readOnlyDisk == null) {
			throw new Error(LanguageTips.getLanguageTips(18));
		}
		this.mRespackManager.installReadOnlyDisk(readOnlyDisk, next);
	}

	
	/**
	 * The only button calls System.exit(0), so dismissing it by button terminates the whole
	 * process, not just the activity.
	 */
	private void showErrorAndDown(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(LanguageTips.getLanguageTips(8), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				})
				.show();
	}
	
	/**
	 * Pre handlers see the result before the superclass does, post handlers after; each handler's
	 * exception is caught individually.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (int i = 0; i < mPreActivityResultHandlers.size(); ++ i)
		{
			try {
				mPreActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		for (int i = 0; i < mActivityResultHandlers.size(); ++ i)
		{
			try {
				mActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When cApplication is non-zero, native code gets the first chance to handle back; if it
	 * declines, registered back handlers replace the confirmation dialog entirely, and only with
	 * none registered is the dialog shown. When cApplication is zero the default back behaviour
	 * applies.
	 */
	@Override
	public void onBackPressed()
	{
		if (this.cApplication != 0)
		{
			if (MainActivity.applicationDoCustomExit(null) == false)
			{
				if (true == mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed))
				{
					for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeOnBackPressed).size(); ++ i)
					{
						try {
							mRunnableHandlers.get(HandlerType.typeOnBackPressed).get(i).run();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					new AlertDialog.Builder(this).setTitle(LanguageTips.getLanguageTips(15))
					.setMessage(LanguageTips.getLanguageTips(16))
					.setPositiveButton(LanguageTips.getLanguageTips(8), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					})
					.setNegativeButton(LanguageTips.getLanguageTips(17), null)
					.show();
				}
			}
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Handlers run before super.onConfigurationChanged.
		for (int i = 0; i < mConfigChangeHandlers.size(); ++ i)
		{
			try {
				mConfigChangeHandlers.get(i).onConfigChange(newConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Order matters: the second superclass overload runs after the window flag is set,
	 * mRespackManager must exist before prepareAppParams, and LanguageTips.setLanguage needs
	 * mLanguage, which prepareAppParams fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		Window win = getWindow();
		// Keeps the screen on while this window is visible.
		win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState, 1, true, 1, false, false);
		this.mRespackManager = new RespackManager(this);

		// All collections are created here, so register methods only work from this point on.
		this.mRunnableHandlers = new HashMap<HandlerType, Vector<Runnable>>();
		this.mActivityResultHandlers = new Vector<ActivityResultHandler>();
		this.mSaveInstanceHandlers = new Vector<SaveInstanceStateHandler>();
		this.mNewIntentHandlers = new Vector<NewIntentHandler>();
		this.mWindowFocusChangedHandlers = new Vector<WindowFocusChangedHandler>();
		this.mActivityCreateHandlers = new Vector<ActivityCreateHandler>();
		this.mPreNewIntentHandlers = new Vector<NewIntentHandler>();
		this.mPreActivityResultHandlers = new Vector<ActivityResultHandler>();
		this.mConfigChangeHandlers = new Vector<ConfigChangeHandler>();
		this.mRequestPermissionsHandlers= new Vector<RequestPermissionsResultHandler>();
		if (singleton == null)
		{		
			singleton = this;
		}
		prepareAppParams();
		LanguageTips.setLanguage(mLanguage);
		
		for (int i = 0; i < mActivityCreateHandlers.size(); ++ i)
		{
			try {
				mActivityCreateHandlers.get(i).onResult(savedInstanceState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Destroy handlers are the last code to run: System.exit(0) follows and kills the process.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared on pause and destroy, set on resume.
		MainActivity.sIsForeground = false;
		if (true == mRunnableHandlers.containsKey(HandlerType.typeDestory))
		{
			for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeDestory).size(); ++ i)
			{
				try {
					mRunnableHandlers.get(HandlerType.typeDestory).get(i).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		System.exit(0);//强制关闭进程
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		for (int i = 0; i < this.mPreNewIntentHandlers.size(); ++ i)
		{
			try {
				mPreNewIntentHandlers.get(i).onNewIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onNewIntent(intent);
		for (int i = 0; i < this.mNewIntentHandlers.size(); ++ i)
		{
			try {
				mNewIntentHandlers.get(i).onNewIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MainActivity.sIsForeground = false;
		// Tells the JPush SDK the activity has left the foreground.
		JPushInterface.onPause(this);
		if (true == mRunnableHandlers.containsKey(HandlerType.typePause))
		{
			for (int i = 0; i < mRunnableHandlers.get(HandlerType.typePause).size(); ++ i)
			{
				try {
					mRunnableHandlers.get(HandlerType.typePause).get(i).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only the registered handlers receive the result; the superclass is not called here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		for (int i = 0; i < mRequestPermissionsHandlers.size(); ++ i)
		{
			try {
				mRequestPermissionsHandlers.get(i).onRequestPermissionResult(requestCode, permissions, 
						grantResults);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MainActivity.sIsForeground = true;
		// Tells the JPush SDK the activity is back in the foreground.
		JPushInterface.onResume(this);
		
		if (true == mRunnableHandlers.containsKey(HandlerType.typeResume))
		{
			for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeResume).size(); ++ i)
			{
				try {
					mRunnableHandlers.get(HandlerType.typeResume).get(i).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Handlers run after the superclass has written its state, so they add entries to the same
		// bundle.
		super.onSaveInstanceState(outState);
		for (int i = 0; i < mSaveInstanceHandlers.size(); ++ i)
		{
			try {
				mSaveInstanceHandlers.get(i).onSaveInstanceState(outState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		if (true == mRunnableHandlers.containsKey(HandlerType.typeStart))
		{
			for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeStart).size(); ++ i)
			{
				try {
					mRunnableHandlers.get(HandlerType.typeStart).get(i).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		if (true == mRunnableHandlers.containsKey(HandlerType.typeRestart))
		{
			for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeRestart).size(); ++ i)
			{
				try {
					mRunnableHandlers.get(HandlerType.typeRestart).get(i).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if (true == mRunnableHandlers.containsKey(HandlerType.typeStop))
		{
			for (int i = 0; i < mRunnableHandlers.get(HandlerType.typeStop).size(); ++ i)
			{
				try
				{
					mRunnableHandlers.get(HandlerType.typeStop).get(i).run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Handlers run after the superclass has processed the focus change.
		for (int i = 0; i < mWindowFocusChangedHandlers.size(); ++ i)
		{
			try {
				mWindowFocusChangedHandlers.get(i).onWindowFocusChanged(hasFocus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void registerActivityCreateHandler(ActivityCreateHandler data)
	{
		mActivityCreateHandlers.add(data);
	}
	
	public void registerActivityResultHandler(ActivityResultHandler data)
	{
		mActivityResultHandlers.add(data);
	}
	
	public void registerConfigChangeHandler(ConfigChangeHandler data)
	{
		mConfigChangeHandlers.add(data);
	}
	
	/**
	 * Creates the event's vector on first use and appends afterwards; handlers run in registration
	 * order and a runnable registered twice runs twice.
	 */
	public void registerDestoryandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typeDestory))
		{
			mRunnableHandlers.get(HandlerType.typeDestory).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typeDestory, v);
		}
	}

	public void registerNewIntentHandler(NewIntentHandler data)
	{
		mNewIntentHandlers.add(data);
	}

	/**
	 * Registering any back handler suppresses the default exit confirmation dialog in
	 * onBackPressed.
	 */
	public void registerOnBackPressedHandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed))
		{
			mRunnableHandlers.get(HandlerType.typeOnBackPressed).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typeOnBackPressed, v);
		}
	}
	
	public void registerPauseHandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typePause))
		{
			mRunnableHandlers.get(HandlerType.typePause).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typePause, v);
		}
	}
	
	public void registerPreActivityResultHandler(ActivityResultHandler data)
	{
		mPreActivityResultHandlers.add(data);
	}

	public void registerPreNewIntentHandler(NewIntentHandler data)
	{
		mPreNewIntentHandlers.add(data);
	}
	
	public void registerRequestPermissionsHandlers(RequestPermissionsResultHandler data)
	{
		mRequestPermissionsHandlers.add(data);
	}
	
	public void registerRestartHandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typeRestart))
		{
			mRunnableHandlers.get(HandlerType.typeRestart).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typeRestart, v);
		}
	}
	
	public void registerResumeHandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typeResume))
		{
			mRunnableHandlers.get(HandlerType.typeResume).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typeResume, v);
		}
	}

	public void registerSaveInstanceStateHandler(SaveInstanceStateHandler data)
	{
		mSaveInstanceHandlers.add(data);
	}

	public void registerStartHandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typeStart))
		{
			mRunnableHandlers.get(HandlerType.typeStart).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typeStart, v);
		}
	}
	
	
	public void registerStopHandler(Runnable run)
	{
		if (true == mRunnableHandlers.containsKey(HandlerType.typeStop))
		{
			mRunnableHandlers.get(HandlerType.typeStop).add(run);
		}
		else
		{
			Vector<Runnable> v = new Vector<Runnable>();
			v.add(run);
			mRunnableHandlers.put(HandlerType.typeStop, v);
		}
	}

	public void registerWindowFocusChanged(WindowFocusChangedHandler handler)
	{
		mWindowFocusChangedHandlers.add(handler);
	}
	
	/**
	 * Superclass error reports go through showErrorAndDown, so they end the process when the user
	 * confirms.
	 */
	@Override
	public void reportError(final String title, final String msg)
	{
		showErrorAndDown(title, msg);
	}
	
	/**
	 * The read-only disk term is added before the superclass's terms and passes itself along as
	 * the step to continue from; the last term completes immediately with no other work.
	 */
	@Override
	protected void setupInitializer(SG2DAppIniter initer)
	{
		initer.addInitializer(new SG2DAppIniter.InitTerm()
		{
			@Override
			public void run()
			{
				Log.d(TAG, "setupInitializer prepareReadOnlyDisk");
				MainActivity.this.prepareReadOnlyDisk(this);
			}
		});
		super.setupInitializer(initer);
		initer.addInitializer(new SG2DAppIniter.InitTerm()
		{
			@Override
			public void run()
			{
				this.complete();
			}			
		});
	}
	
	
	/**
	 * Called from onCreate with the same bundle the activity received, which may be null.
	 */
	public static interface ActivityCreateHandler
	{
		void onResult(Bundle savedInstanceState);
	}
	
	/**
	 * Receives the raw requestCode, resultCode and Intent from onActivityResult.
	 */
	public static interface ActivityResultHandler
	{
		void onResult(int requestCode, int resultCode, Intent data);
	}
	
	/**
	 * Receives the new configuration before the superclass applies it.
	 */
	public static interface ConfigChangeHandler
	{
		void onConfigChange(Configuration newConfig);
	}
	
	/**
	 * Keys for mRunnableHandlers; create, new-intent and focus-change events are dispatched
	 * through their own typed lists instead.
	 */
	public static enum HandlerType
	{
		typeCreate,
		typePause,
		typeResume,
		typeStart,
		typeStop,
		typeDestory,
		typeNewIntent,
		typeFocusChanged,
		typeOnBackPressed,
		typeRestart
	}

	/**
	 * Used for both the pre and post new-intent lists.
	 */
	public static interface NewIntentHandler
	{
		void onNewIntent(Intent data);
	}
	
	/**
	 * Receives the permission results exactly as the activity got them.
	 */
	public static interface RequestPermissionsResultHandler
	{
		void onRequestPermissionResult(int responseCode, String[] permissions, int[] result);
	}
	
	/**
	 * Writes into the bundle the superclass has already filled.
	 */
	public static interface SaveInstanceStateHandler
	{
		void onSaveInstanceState(Bundle outState);
	}
	
	
	/**
	 * Receives the new focus state after the superclass handled it.
	 */
	public static interface WindowFocusChangedHandler
	{
		void onWindowFocusChanged(boolean focus);
	}
	/**
	 * Starts true before any lifecycle callback runs.
	 */
	public static boolean sIsForeground = true;
	
	/**
	 * Loads the native library when the class is initialized, so the native methods are bound
	 * before any instance exists.
	 */
	static
	{
		System.loadLibrary("sgzClient");
	}
}
