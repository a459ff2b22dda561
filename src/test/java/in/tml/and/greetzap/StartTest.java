/*
 * Robolectric tests that launch the app through an AppHost and follow it from StartActivity
 * through SplashScreen to the next screen. Each test builds its own host with a country code and
 * may first save a registered user with register. It then checks the screens, the texts shown and
 * how many server requests were counted.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start from its launcher, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Saves the User preferences against the host's app by setting GlobalData.gAppCtx only for
	 * that call and putting it back to null afterwards.
	 */
	static void register(AppHost host) {
		GlobalData.gAppCtx = host.app;
		User.getInstance().savePrefenceUser();
		GlobalData.gAppCtx = null;
	}

	@Test
	public void firstLaunchSetsUpAndOpensRegistration() throws Exception {
		AppHost host = new AppHost("in");
		// The request log on AppHost.server is static and shared by every host, so counts are
		// taken before launch and only a rise of one is asserted.
		int states = AppHost.server.requests("GETSTATELIST").size();
		int added = AppHost.server.requests("GETADDEDFRIEND").size();
		host.launch();
		assertTrue(host.top() instanceof StartActivity);
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.startprogressbar).getVisibility());

		SplashScreen splash = host.waitFor(SplashScreen.class, 8000);
		assertEquals("[Facebook Birthdays, Voice Cards, Egreetings, Mobile Greetings, Music Greetings]", host.texts().toString());
		assertTrue(new File(SDCard.getDir(SDCard.DIR_GREETZAPVCARD)).isDirectory());
		assertNotNull(GlobalData.typeface_helvetica);
		assertEquals(states + 1, AppHost.server.requests("GETSTATELIST").size());
		assertEquals(added + 1, AppHost.server.requests("GETADDEDFRIEND").size());
		assertFalse(ContactData.getInstance() == null);

		long tapped = System.currentTimeMillis();
		// One ACTION_DOWN at (1,1) is enough, and the check below needs RegisterActivity within 3
		// seconds of the tap, well under the 8-second wait.
		splash.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		host.waitFor(RegisterActivity.class, 8000);
		assertTrue("a tap ends the wait", System.currentTimeMillis() - tapped < 3000);
	}

	@Test
	public void registeredInternationalLaunchShowsTheChannels() throws Exception {
		AppHost host = new AppHost("us");
		register(host);
		GlobalData.gAppCtx = host.app;
		User.getInstance().saveCountryPref("Other");
		GlobalData.gAppCtx = null;
		host.launch();
		host.waitFor(SplashScreen.class, 8000);
		assertEquals("Messages", ((android.widget.TextView) host.top().findViewById(R.id.txt4)).getText().toString());
		MainActivity main = host.waitFor(MainActivity.class, 8000);
		host.run(1500);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		host.click(R.id.channelbuttonecard);
		// The e-card channel button selects page 2 of the pager's four pages.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(host.texts().contains("EGREETING"));
	}

	@Test
	public void networkErrorClosesTheApp() throws Exception {
		AppHost host = new AppHost("in");
		register(host);
		// The property is not reset here, so it stays set for later tests in the same JVM.
		System.setProperty("http.proxyPort", "1");
		host.launch();
		host.waitFor(HttpErrorActivity.class, 15000);
		assertTrue(host.texts().contains("NETWORK ERROR"));
		host.click("Close");
		host.run(200);
		assertTrue(host.stack.isEmpty());
	}

	@Test
	public void backOnTheSplashScreenOpensNothingAfterTheWait() throws Exception {
		AppHost host = new AppHost("in");
		host.launch();
		host.waitFor(SplashScreen.class, 8000).onBackPressed();
		// After 5.5 seconds the stack must be empty, so back on the splash screen left no next
		// activity open.
		host.run(5500);
		assertTrue(String.valueOf(host.top()), host.stack.isEmpty());
	}
}
