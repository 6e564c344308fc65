/*
 * Base class for the Robolectric tests of the app. Before each test it makes sure a local HTTP
 * server answers on port 80, starting the Python script if needed. It also runs background tasks
 * inline and fixes the device id. Static helpers drive screens (start, click, opened, back), read
 * the server's request log (get, requests, last, logSize) and register fake apps. opened records
 * each child's request code so that back can later hand the child's result to its parent.
 */
package com.lantebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the app in Robolectric against the stand-in of stubs/server.py, which it starts unless it
 * already answers. Background tasks run at once, so a test only has to let the main looper idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/**
	 * Written to the secure settings before each test; tests compare it with the aid the app sends
	 * in pings.
	 */
	static final String DEVICE = "a1b2c3d4e5";

	@Before
	public void host() throws Exception {
		standIn();
		// Runnable::run does each task's background work on the calling thread right away, leaving
		// only its posted results on the main looper for idle() to run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE);
	}

	static void standIn() throws Exception {
		if (answers()) {
			return;
		}
		// The server shares this process's console and is destroyed by a shutdown hook when the
		// JVM exits. Later tests find it answering and reuse it.
		final Process server = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 100 times, 100 ms apart, for about ten seconds, then carries on either way;
		// if no server ever answers, the tests fail at their first request.
		for (int i = 0; i < 100 && !answers(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		// Any accepted connection counts, so whatever already listens on local port 80 is taken as
		// the server.
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1/" + path).openStream()) {
			// \A matches only at the start of input, so next() returns the whole body as one
			// token; an empty body makes next() throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The requests that reached the stand-in for that path since the log had from entries. */
	static JSONArray requests(String path, int from) throws Exception {
		// Each log entry must be an object with a "path" string, and last also reads its "query"
		// object. Entries before index from are skipped, so a test compares against a logSize
		// taken before its action.
		JSONArray log = new JSONArray(get("log"));
		JSONArray found = new JSONArray();
		for (int i = from; i < log.length(); i++) {
			if (log.getJSONObject(i).getString("path").equals(path)) {
				found.put(log.getJSONObject(i));
			}
		}
		return found;
	}

	static int logSize() throws Exception {
		return new JSONArray(get("log")).length();
	}

	static JSONObject last(String path, int from) throws Exception {
		JSONArray found = requests(path, from);
		// The query of the newest matching request, or null when none matched since from.
		return found.length() == 0 ? null : found.getJSONObject(found.length() - 1).getJSONObject("query");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static QuotesActivity start() {
		// setup() takes the activity through create, start and resume; idle then delivers the
		// first page's fetch.
		QuotesActivity main = Robolectric.buildActivity(QuotesActivity.class).setup().get();
		idle();
		return main;
	}

	/** Builds the activity that from started last, as the system would. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// Takes the next intent the parent started for a result and fails unless it targets type.
		// The error message shows null when nothing was started.
		if (started == null || !started.intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("not started: " + type + " but " + started);
		}
		T activity = Robolectric.buildActivity(type, started.intent).setup().get();
		// Stored per child so back can pass the same request code to the parent's
		// onActivityResult.
		requestCodes.put(activity, started.requestCode);
		idle();
		return activity;
	}

	/**
	 * Static, so entries from earlier tests stay in the map for the life of the JVM.
	 */
	private static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	/** Hands the result that child set back to from, as the system does when child closes. */
	static void back(Activity from, Activity child) {
		// onActivityResult is protected, so it is invoked by reflection with the code and intent
		// the child set through setResult.
		ReflectionHelpers.callInstanceMethod(Activity.class, from, "onActivityResult",
				ClassParameter.from(int.class, requestCodes.get(child)),
				ClassParameter.from(int.class, shadowOf(child).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(child).getResultIntent()));
		idle();
	}

	/** The extras of the quote that the main screen shows, as its preview gets them. */
	static Intent previewOf(QuotesActivity main) {
		// The click starts the preview, and getNextStartedActivity consumes that intent, so a
		// later opened call will not find it.
		click(main, R.id.ImageView1);
		return shadowOf(main).getNextStartedActivity();
	}

	static String shown(QuotesActivity main) {
		return previewOf(main).getStringExtra("id");
	}

	/** Makes the host list an app activity that answers the intent. */
	static void install(Intent intent, String app) {
		// Only the package and class names are filled in, which is enough for the package manager
		// shadow to list the app for that intent.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = app;
		info.activityInfo.name = app + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(intent, info);
	}

	static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
