/*
 * Drives the app the way the platform would, inside a Robolectric test. A static BackendServer
 * answers the app's HTTP calls through the JVM proxy properties, and each AppHost plays one
 * process with its own activity stack. pump() idles the main looper, runs queued services, starts
 * or records queued activities and removes finished ones, repeating until a round changes nothing.
 * Tests call launch() first, then click, waitFor and run, which all go through pump(); top() is
 * the activity a person would see.
 */
package in.tml.and.greetzap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import greetzap.stub.BackendServer;

/**
 * The host's part under Robolectric: the backend stand-in reached through the JVM's proxy
 * setting, the phone's SIM country, and a small activity manager that starts what the app asks
 * for (activities with their results, services) while letting the app's own threads run.
 */
public class AppHost {

	/**
	 * One server for the whole JVM, so data saved in one test, such as added friends, is still
	 * there in the next.
	 */
	static BackendServer server;

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers in start order with the top activity last; requestCodes holds the matching
	 * request code at the same index.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Integer> requestCodes = new ArrayList<>();
	/** Intents the app handed to other apps (share, dial, browser, ...). */
	final List<Intent> external = new ArrayList<>();

	static BackendServer server() throws Exception {
		if (server == null) {
			server = new BackendServer(Paths.get("stubs/server/data"));
			server.start(0);
		}
		// The proxy settings are written on every call, so a test that pointed them elsewhere gets
		// the server back by calling this again.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		// https (the app store page) goes to the stand-in too, which refuses it: no call leaves this machine
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.port());
		return server;
	}

	/** A fresh process on a phone whose SIM is from the given country ("in" for India). */
	AppHost(String simCountry) throws Exception {
		server();
		// Cleared so the first activity sets the context again, as in a new process; the fragment
		// slots are emptied so no view from an earlier run is reused.
		GlobalData.gAppCtx = null;
		java.util.Arrays.fill(ChannelData.dfArray, null);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso(simCountry);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the activity that the manifest names MAIN/LAUNCHER. */
	Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// The first activity the manifest resolves is taken; -1 means no result is expected from
		// it.
		ActivityInfo info = found.get(0).activityInfo;
		start(main.setComponent(new ComponentName(info.packageName, info.name)), -1);
		return top();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T waitFor(Class<T> cls, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Pumps at least once before checking, then polls every 20 ms until the deadline and fails
		// naming the activity on top.
		do {
			pump();
			if (cls.isInstance(top()))
				return (T) top();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("waited for " + cls.getSimpleName() + ", top is " + top());
	}

	/** Lets the app run for a while (its threads, the main looper, started components). */
	void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			pump();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Clicks a view and lets the app react. */
	void click(int id) throws Exception {
		View v = top().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id));
		v.performClick();
		pump();
	}

	/** Clicks the visible view that shows this text. */
	void click(String text) throws Exception {
		View v = find(top().getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no view shows " + text + " in " + texts());
		v.performClick();
		pump();
	}

	static View find(View v, String text) {
		// Depth-first with children in order; a hidden view hides its whole subtree, and the first
		// TextView with exactly this text wins.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	void pump() throws Exception {
		// At most 50 rounds, so a screen that keeps starting things cannot hang the test. The
		// non-short-circuit | makes all three steps run in every round.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = startServices() | startActivities() | closeFinished();
			if (!changed)
				return;
		}
	}

	/** IntentServices run their job as the system would hand it over. */
	private boolean startServices() throws Exception {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			any = true;
			// onHandleIntent runs on the test thread, so the service's work is done when this
			// returns.
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			IntentService service = (IntentService) Robolectric.buildService(cls.asSubclass(IntentService.class), intent).create().get();
			ReflectionHelpers.callInstanceMethod(IntentService.class, service, "onHandleIntent",
					ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		}
		return any;
	}

	private boolean startActivities() {
		List<ShadowActivity.IntentForResult> started = new ArrayList<>();
		ShadowActivity.IntentForResult next;
		// Inserting at the front reverses the order in which the shadow hands the intents back.
		while ((next = shadowOf(app).getNextStartedActivityForResult()) != null)
			started.add(0, next);
		shadowOf(app).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult s : started) {
			ComponentName cn = s.intent.getComponent();
			// Intents with no component, or with another package's component, are kept in external
			// and not started.
			if (cn == null || !cn.getPackageName().equals(app.getPackageName()))
				external.add(s.intent);
			else
				start(s.intent, s.requestCode);
		}
		return !started.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// With FLAG_ACTIVITY_CLEAR_TOP the nearest instance of the class from the top is found and
		// everything above it is dropped without results. With FLAG_ACTIVITY_SINGLE_TOP as well,
		// that instance gets the intent and is resumed; otherwise it is dropped too and a new one
		// is built.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i + 1)
						remove(stack.size() - 1, false);
					ActivityController<? extends Activity> c = stack.get(i);
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
						c.newIntent(intent);
						if (!c.get().isFinishing())
							c.restart().resume();
						return;
					}
					remove(i, false);
					break;
				}
			}
		}
		// The previous top is paused and stopped, unless it is already finishing, in which case
		// closeFinished removes it later.
		if (!stack.isEmpty() && !top().isFinishing())
			stack.get(stack.size() - 1).pause().stop();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		requestCodes.add(requestCode);
		// setup() takes the activity through create, start and resume, so it is on top and visible
		// when this returns.
		c.setup();
	}

	private boolean closeFinished() {
		boolean any = false;
		// Walks from the top down, so removing an entry does not shift the indexes still to be
		// checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				remove(i, true);
				any = true;
			}
		}
		return any;
	}

	private void remove(int i, boolean deliver) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity child = c.get();
		// After the removal, i equals the size only if the removed activity was the top one.
		boolean wasTop = i == stack.size();
		if (wasTop)
			c.pause().stop();
		c.destroy();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
			// Only a top activity started with a request code of 0 or more sends its result back,
			// through onActivityResult of the activity below, which is then resumed.
			if (deliver && requestCode >= 0)
				shadowOf(parent.get()).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			if (!parent.get().isFinishing())
				parent.restart().resume();
		}
	}

	/** The texts a person sees on the top screen. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	List<String> texts() {
		return texts(top().getWindow().getDecorView());
	}
}
