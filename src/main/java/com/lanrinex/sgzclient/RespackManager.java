package com.lanrinex.sgzclient;

import android.util.Log;

import com.lanrinex.sg2d.android.SG2DActivity;
import com.lanrinex.sg2d.android.SG2DAppIniter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the game's read-only disk, the resource pack shipped in the app's assets, into the
 * device's external files folder.
 */
public class RespackManager {

	private static final String TAG = "RespackManager";
	private static final String RESPACK = "respack.pak";

	private final SG2DActivity mActivity;

	public RespackManager(SG2DActivity activity)
	{
		mActivity = activity;
	}

	/**
	 * The install folder, or null when the device has no external files folder.
	 */
	public String getReadOnlyDiskInstallLocation()
	{
		File dir = mActivity.getExternalFilesDir(null);
		// Null tells the caller that there is no install location, so it can report tip 18
		// instead.
		return dir == null ? null : new File(dir, "readonly").getAbsolutePath();
	}

	/**
	 * Copies the pack into location, then completes next; a failure is reported to the engine.
	 */
	public void installReadOnlyDisk(String location, SG2DAppIniter.InitTerm next)
	{
		File target = new File(location, RESPACK);
		// Creates the "readonly" folder on first install; the stream below rewrites any pack
		// already there.
		target.getParentFile().mkdirs();
		try (InputStream in = mActivity.getAssets().open(RESPACK);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[4096];
			// The loop ends when read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			// On failure next is never completed, so the engine's start-up goes no further.
			mActivity.reportError(TAG, e.toString());
			return;
		}
		Log.d(TAG, "installed " + target);
		// Called only after both streams have closed, so the whole pack is on disk before the next
		// step runs.
		next.complete();
	}
}
