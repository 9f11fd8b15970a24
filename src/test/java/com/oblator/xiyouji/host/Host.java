/*
 * Static helpers the tests share to play the device's part. They launch LoadingActivity, follow an
 * activity start the app requested, reach tab activities through the LocalActivityManager and
 * install packages in the shadow package manager. They also wait on the main looper while
 * background threads and the MarketServer work in real time. exitStatus traps System.exit so exit
 * paths can be asserted without ending the test JVM.
 */
package com.oblator.xiyouji.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.oblator.xiyouji.activity.ApkManageActivity;
import com.oblator.xiyouji.activity.DownloadActivity;
import com.oblator.xiyouji.activity.LoadingActivity;
import com.oblator.xiyouji.activity.MainActivity;

import java.io.File;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Android plays on a device: starting the activities the app asks for and
 * running its main thread while its own threads work.
 */
public final class Host {

	/**
	 * The real wall time idleUntil allows before it fails.
	 */
	private static final long TIMEOUT_MS = 20000;

	private Host() {
	}

	/** Runs the main looper until the condition holds (a failing look counts as not yet). */
	public static void idleUntil(String what, BooleanSupplier condition) {
		// Each pass drains the looper, looks, then sleeps 20 ms of real time so background threads
		// make progress. The deadline is only checked after a failed look, so a condition that
		// holds is never reported as timed out.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException notYet) {
				// a field the app fills later is still empty
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The launcher, as the home screen starts it. */
	public static LoadingActivity launch() {
		// setup() drives create, start and resume, as a launch from the home screen does.
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	/** Builds the activity that {@code from} asked to start. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Only the next queued start is taken, and it must name exactly the requested class.
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Starts the app from its launcher and gives its main screen. The device's external storage
	 * is there: Robolectric makes a new one per test while the app keeps the first path it read.
	 */
	public static MainActivity startApp() {
		new File(DownloadActivity.downloadDir).getParentFile().mkdirs();
		new File(ApkManageActivity.downloadDir).getParentFile().mkdirs();
		return follow(launch(), MainActivity.class);
	}

	/** The activity the main screen started in the tab with this tag. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, String tag) {
		// The cast is unchecked, so a wrong type argument fails where the caller assigns the
		// result.
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	/**
	 * Runs the action, which must end in System.exit, and gives the status asked for: a security
	 * manager turns the exit into an exception while the action runs, so the test JVM lives on.
	 */
	@SuppressWarnings("removal")
	public static int exitStatus(Runnable action) {
		// Single-element arrays let the anonymous manager write back what it saw.
		int[] status = {-1};
		boolean[] exited = {false};
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				exited[0] = true;
				status[0] = code;
				throw new SecurityException("System.exit(" + code + ")");
			}
		});
		try {
			action.run();
		} catch (SecurityException exit) {
			// the exit asked for
		} finally {
			// The manager is removed whatever the action throws, so it never outlives this call.
			System.setSecurityManager(null);
		}
		if (!exited[0]) {
			throw new AssertionError("the app did not exit");
		}
		return status[0];
	}

	/** Empties the download folder, which outlives a test like the path the app keeps. */
	public static void clearDownloads() {
		File dir = new File(DownloadActivity.downloadDir);
		dir.mkdirs();
		// Deletes only entries directly in the folder, and a subfolder that is not empty stays.
		for (File f : dir.listFiles()) {
			f.delete();
		}
	}

	/** Installs a package on the device, as the user has it before the app looks. */
	public static void install(String pkg, int versionCode, String label, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		// nonLocalizedLabel is what the package manager reports as the app's label.
		p.applicationInfo.nonLocalizedLabel = label;
		p.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}
}
