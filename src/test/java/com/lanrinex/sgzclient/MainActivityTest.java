/*
 * Robolectric tests of MainActivity as seen from outside. They check that launch logs each
 * manifest parameter and runs its steps in order, that failure dialogs end the process, that the
 * back button and lifecycle events reach registered handlers, and that the MAC address falls back
 * through several sources. MainActivity and LanguageTips keep static state that outlives a test,
 * so reset clears it. assertExits installs a SecurityManager so that System.exit throws instead of
 * stopping the JVM.
 */
package com.lanrinex.sgzclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String PACKAGE = "com.lanrinex.sgzclient";

	@After
	public void reset() {
		// singleton is static; without clearing it, the next test would see the previous activity.
		MainActivity.singleton = null;
		// null is not "en", so this restores Chinese tips after the English back-button test.
		LanguageTips.setLanguage(null);
	}

	private static ActivityController<MainActivity> launch() {
		// setup drives create, start and resume; idle then runs whatever those steps posted to the
		// main looper, so callers see the work posted during startup.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the message texts logged under one tag, in logging order.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs action and checks that it ends the process through System.exit. */
	private static void assertExits(Runnable action) {
		// checkPermission is left empty so every other check passes, including the one that
		// restores null in finally. Only checkExit throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
			// fail throws AssertionError, which the catch below also takes. Its message is not
			// "exit", so assertEquals still fails the test.
			fail("the process did not end");
		} catch (Throwable t) {
			// The SecurityException from System.exit may arrive wrapped, for example by the
			// looper. The cause chain is followed to the first SecurityException, or to its end.
			while (!(t instanceof SecurityException) && t.getCause() != null) {
				t = t.getCause();
			}
			assertEquals("exit", t.getMessage());
		} finally {
			// Restored even when the assertion fails, so later tests run without the throwing
			// manager.
			System.setSecurityManager(null);
		}
	}

	private static AlertDialog latestDialog() {
		// Robolectric forgets dialogs between tests, so this is null until one is shown; the
		// back-handler test relies on that.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Launch must keep the screen on, register the singleton, log every parameter, switch the tips
	 * to the manifest language, and copy the pack before the engine starts.
	 */
	@Test
	public void launchHandsMetaDataToNativeSideAndRunsInitializersInOrder() throws Exception {
		MainActivity activity = launch().get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, MainActivity.singleton);
		List<String> params = log("sgzClient");
		// The read-only disk is the readonly folder under external files, the same place
		// RespackManager.getReadOnlyDiskInstallLocation computes.
		String disk = activity.getExternalFilesDir(null) + "/readonly";
		// Each parameter is logged as key=value under sgzClient, in exactly this order.
		// language=zh keeps LanguageTips on Chinese, which is why tip 8 reads 确定 below.
		assertEquals(Arrays.asList("readOnlyDisk=" + disk, "language=zh", "resourceURL=http://localhost:8080/res/",
				"serverListFile=serverlist.json", "spid=1001", "sbid=1002", "spLogo=splogo.png",
				"ShowConfirmPanel=true", "TimeSnapCRC=0", "hideCopyRight=false", "loadingLogoName=loading.png"), params);
		assertEquals("1002", activity.mSbid);
		assertEquals("确定", LanguageTips.getLanguageTips(8));

		List<String> order = new ArrayList<String>();
		// && binds tighter than ||, so the setupInitializer prefix applies only to MainActivity
		// lines, while every RespackManager and SG2D line counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("MainActivity") && item.msg.startsWith("setupInitializer")
					|| item.tag.equals("RespackManager") || item.tag.equals("SG2D")) {
				order.add(item.tag);
			}
		}
		// One entry per matching line, so a second install or engine line would fail the test. The
		// order shows that initializer setup precedes the copy, and the copy precedes the engine.
		assertEquals(Arrays.asList("MainActivity", "RespackManager", "SG2D"), order);
		// The copied respack.pak must hold the test asset's bytes, which begin with Placeholder.
		assertTrue(new String(Files.readAllBytes(new File(disk, "respack.pak").toPath()), "UTF-8").startsWith("Placeholder"));
		// cApplication becomes nonzero only when the whole chain finishes; the next test shows it
		// stays 0 when a step fails.
		assertTrue(activity.cApplication != 0);
	}

	@Test
	public void noReadOnlyDiskLocationReportsTip18() {
		// With unknown storage, getExternalFilesDir yields null, so no install location exists and
		// the dialog with tip 18 is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		MainActivity activity = launch().get();

		assertEquals(LanguageTips.getLanguageTips(18), shadowOf(latestDialog()).getMessage().toString());
		// The chain stops at that dialog and never creates the application.
		assertEquals(0, activity.cApplication);
	}

	@Test
	public void failureDialogsEndTheProcess() {
		// reportError shows its title and message with a 确定 button; clicking that button must end
		// the process.
		launch().get().reportError("title", "message");
		final AlertDialog dialog = latestDialog();
		assertEquals("title", shadowOf(dialog).getTitle().toString());
		assertEquals("message", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertExits(new Runnable() {
			public void run() {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// The click's effect may be posted to the looper, so the looper is drained inside
				// the exit check.
				idle();
			}
		});

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// With the package removed from the package manager, create can no longer look the app up
		// and shows a dialog titled ERROR BI.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PACKAGE);
		controller.create();
		assertEquals("ERROR BI", shadowOf(latestDialog()).getTitle().toString());
	}

	@Test
	public void backButtonAsksToQuitInTheManifestLanguage() {
		// Puts language=en into the installed package's meta-data before launch, so the quit
		// dialog uses the English tips 15, 16, 17 and 8.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PACKAGE)
				.applicationInfo.metaData.putString("language", "en");
		MainActivity activity = launch().get();

		activity.onBackPressed();
		AlertDialog dialog = latestDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Cancel closes the dialog and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		dialog = latestDialog();
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// OK finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backButtonGoesToHandlersOrToThePlatform() {
		MainActivity activity = launch().get();
		final int[] ran = {0};
		// A registered back handler takes the press instead of the quit dialog, so no dialog is
		// shown.
		activity.registerOnBackPressedHandler(new Runnable() {
			public void run() {
				ran[0]++;
			}
		});
		activity.onBackPressed();
		assertEquals(1, ran[0]);
		assertNull(latestDialog());

		// With cApplication 0, the press skips the handlers and the quit dialog and goes to the
		// platform default, which finishes the activity.
		activity.cApplication = 0;
		activity.onBackPressed();
		assertEquals(1, ran[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void runnableHandlersFollowTheLifecycle() {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		final List<String> ran = new ArrayList<String>();
		activity.registerPauseHandler(() -> ran.add("pause"));
		// This handler throws, but the exception is swallowed and pause2 still runs after it, so
		// one faulty handler does not stop the rest.
		activity.registerPauseHandler(() -> {
			throw new IllegalStateException("swallowed");
		});
		activity.registerPauseHandler(() -> ran.add("pause2"));
		activity.registerStopHandler(() -> ran.add("stop"));
		activity.registerRestartHandler(() -> ran.add("restart"));
		activity.registerStartHandler(() -> ran.add("start"));
		activity.registerResumeHandler(() -> ran.add("resume"));
		activity.registerDestoryandler(() -> ran.add("destroy"));

		controller.pause();
		// sIsForeground follows pause and resume.
		assertFalse(MainActivity.sIsForeground);
		controller.stop().restart().resume();
		assertTrue(MainActivity.sIsForeground);
		// The JPush tag logs once per resume and pause: the resume from launch, then this test's
		// pause and resume.
		assertEquals(Arrays.asList("onResume", "onPause", "onResume"), log("JPush"));
		// Destroy ends the process through System.exit, so it runs inside assertExits; the destroy
		// handler still runs first.
		assertExits(() -> controller.pause().stop().destroy());
		assertFalse(MainActivity.sIsForeground);
		// Handlers run in registration order per event. The throwing handler adds nothing, and
		// restart and start precede resume.
		assertEquals(Arrays.asList("pause", "pause2", "stop", "restart", "start", "resume", "pause", "pause2", "stop", "destroy"), ran);
	}

	@Test
	public void typedHandlersSeeTheirEvents() {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		final List<String> ran = new ArrayList<String>();
		// The create handler is registered after launch, and no create entry is expected, so later
		// events must not trigger it.
		activity.registerActivityCreateHandler(state -> ran.add("create"));
		activity.registerActivityResultHandler((request, result, data) -> ran.add("result " + request));
		// Pre handlers run before the plain ones for activity results and for new intents.
		activity.registerPreActivityResultHandler((request, result, data) -> ran.add("pre result " + request));
		activity.registerNewIntentHandler(intent -> ran.add("intent " + intent.getAction()));
		activity.registerPreNewIntentHandler(intent -> ran.add("pre intent " + intent.getAction()));
		activity.registerConfigChangeHandler(config -> ran.add("config " + config.orientation));
		activity.registerSaveInstanceStateHandler(state -> ran.add("save"));
		activity.registerWindowFocusChanged(focus -> ran.add("focus " + focus));
		activity.registerRequestPermissionsHandlers((code, permissions, results) -> ran.add("permissions " + code));

		activity.onActivityResult(7, 0, null);
		controller.newIntent(new Intent("game"));
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// ORIENTATION_LANDSCAPE is 2, hence the entry "config 2".
		activity.onConfigurationChanged(config);
		controller.saveInstanceState(new Bundle());
		controller.windowFocusChanged(false);
		activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
		// Each event maps to exactly one entry, and each entry appears in the order the events
		// were fired.
		assertEquals(Arrays.asList("pre result 7", "result 7", "pre intent game", "intent game", "config 2",
				"save", "focus false", "permissions 3"), ran);
	}

	@Test
	public void macAddressComesFromWifiOrTheInterfaceFiles() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		// Three Wi-Fi cases: a real MAC is returned as it is, a null MAC gives 020000000000, and
		// 02:00:00:00:00:00 makes getMacAddress fall back to getMac.
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		assertEquals("aa:bb:cc:dd:ee:ff", MainActivity.getMacAddress(context));
		shadowOf(info).setMacAddress(null);
		assertEquals("020000000000", MainActivity.getMacAddress(context));
		shadowOf(info).setMacAddress("02:00:00:00:00:00");
		assertEquals(MainActivity.getMac(), MainActivity.getMacAddress(context));

		// A 5000-character file must come back whole and unchanged, not cut off or repeated at a
		// buffer boundary.
		char[] text = new char[5000];
		Arrays.fill(text, 'x');
		File file = File.createTempFile("mac", ".txt");
		Files.write(file.toPath(), new String(text).getBytes("UTF-8"));
		assertEquals(new String(text), MainActivity.loadFileAsString(file.getPath()));
		assertEquals("ab", MainActivity.loadReaderAsString(new StringReader("ab")));
	}
}
