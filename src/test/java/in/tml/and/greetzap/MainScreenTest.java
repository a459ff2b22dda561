/*
 * Robolectric tests that bring the app up as a registered user through AppHost, move between its
 * screens by clicking texts and view ids, and check both what is shown and the requests recorded
 * by AppHost.server under task names such as GETGREETING. start must come first in each screen
 * test because it builds the host and resets shared statics. open, waitForFetch and back then move
 * between screens. Most checks read the request log before an action and compare counts
 * afterwards, because the log is kept on the static server and also holds requests made by earlier
 * tests.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The landing screen, greeting lists, audio preview, festivals and page hits. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Set by start; every helper below acts on this host.
	 */
	AppHost host;

	/** A registered user's start from the launcher up to the landing screen. */
	MainActivity start(String country) throws Exception {
		host = new AppHost(country);
		StartTest.register(host);
		GlobalData.gAppCtx = host.app;
		// The country preference is "India" for "in" and "Other" for anything else, so "us" gives
		// "Other".
		User.getInstance().saveCountryPref(country.equals("in") ? "India" : "Other");
		GlobalData.gAppCtx = null;
		// what a fresh process starts with
		GlobalData.gMobileTab = GlobalData.gMobileTabSMS;
		ChannelData.dfArray = new android.support.v4.app.Fragment[5];
		TrafficData.getInstance().onLowMemory();
		host.launch();
		// Waits up to 15 s for the landing screen, then gives it 800 ms more for its first
		// requests.
		MainActivity main = host.waitFor(MainActivity.class, 15000);
		host.run(800);
		return main;
	}

	/** Taps a category (or other text) on the current page and waits for its list. */
	HomeActivity open(String text) throws Exception {
		// The count is taken before the tap so that waitForFetch can tell when a new GETGREETING
		// arrives.
		int fetches = AppHost.server.requests("GETGREETING").size();
		host.click(text);
		HomeActivity home = host.waitFor(HomeActivity.class, 5000);
		waitForFetch(fetches);
		return home;
	}

	void waitForFetch(int before) throws Exception {
		// Polls every 50 ms, up to 100 times (about 5 s), until the count changes. If no fetch is
		// made, the loop runs out without failing. The final 400 ms lets the list fill.
		for (int i = 0; i < 100 && AppHost.server.requests("GETGREETING").size() == before; i++)
			host.run(50);
		host.run(400);
	}

	void back() throws Exception {
		// Finishes the top activity directly rather than pressing back.
		host.top().finish();
		host.run(300);
	}

	static Map<String, String> last(String task) {
		List<Map<String, String>> all = AppHost.server.requests(task);
		// Returns the newest request for the task. With none recorded, all.get(-1) throws.
		return all.get(all.size() - 1);
	}

	int rows() {
		// Counts adapter rows, not greetings: e-cards and gifts sit two to a row, so three e-cards
		// give 2 rows.
		return ((ListView) host.top().findViewById(R.id.list1)).getAdapter().getCount();
	}

	String error() {
		TextView t = (TextView) host.top().findViewById(R.id.lblfetcherror);
		// Returns "" while the error label is hidden, so an "" result means no error is shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@Test
	public void browseChannels() throws Exception {
		// Counted before start, which should add exactly one GETBANNER.
		int banners = AppHost.server().requests("GETBANNER").size();
		MainActivity main = start("in");
		assertEquals(banners + 1, AppHost.server.requests("GETBANNER").size());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		List<String> texts = host.texts();
		for (String name : new String[] { "FRIENDS", "SHOP", "EGREETING", "MOBILE", "MUSIC", "Birthday", "Evergreen", "Connect" })
			assertTrue(name, texts.contains(name));
		View music = ChannelData.dfArray[4].getView();
		assertEquals(View.VISIBLE, music.findViewById(R.id.linearcat3).getVisibility());
		assertEquals(View.GONE, music.findViewById(R.id.linearcat1).getVisibility());
		assertTrue(AppHost.server.requests("STATIC").toString().contains("banner_music_mdpi.jpg"));

		int[] buttons = { R.id.channelbuttonvcard, R.id.channelbuttonecard, R.id.channelbuttoncustommusic, R.id.channelbuttonpostmobile };
		// Each button should turn the pager to its page: vcard 1, ecard 2, custom music 4, post
		// mobile 3. ChannelData's index must match.
		int[] pages = { 1, 2, 4, 3 };
		for (int i = 0; i < buttons.length; i++) {
			host.click(buttons[i]);
			assertEquals(pages[i], pager.getCurrentItem());
			assertEquals(pages[i], ChannelData.getInstance().getChannelIndex());
		}
		// the mobile banner opens its default category (Love)
		int fetches = AppHost.server.requests("GETGREETING").size();
		host.click(R.id.galleryitem_image);
		host.waitFor(HomeActivity.class, 5000);
		waitForFetch(fetches);
		assertEquals("MOBILE-Love", host.texts().get(0));
		assertEquals("6", last("GETGREETING").get("catid"));
		host.click(R.id.channelbuttonecard); // the list's channel buttons lead back to the pager
		assertSame(main, host.top());
		assertEquals(2, pager.getCurrentItem());

		host.click(R.id.titlemenuimage);
		host.waitFor(SettingsActivity.class, 3000);
		back();
		host.click(R.id.tutorialimg);
		host.waitFor(VCardTutorialActivity.class, 3000);
	}

	@Test
	public void openCategoryListsTheChannelsGreetings() throws Exception {
		start("in");
		host.click(R.id.channelbuttonecard);
		HomeActivity home = open("Friendship");
		Map<String, String> req = last("GETGREETING");
		assertEquals("5", req.get("catid"));
		assertEquals("ECARD", req.get("contenttype"));
		assertEquals("English", req.get("lang"));
		assertEquals("EGREETING-Friendship Greetings", host.texts().get(0));
		assertEquals("", error());
		assertEquals(2, rows()); // three e-cards, two per row
		host.run(500);
		assertTrue(AppHost.server.requests("STATIC").toString().contains("ec_hearts_icon_mdpi.jpg"));
		// the e-card picture is its send button; a user without a phone number registers it first
		ListView list = (ListView) home.findViewById(R.id.list1);
		list.getChildAt(0).findViewById(0).performClick(); // its id is the greeting index
		host.waitFor(MyPhone1Activity.class, 3000);
		back();
		back();

		host.click(R.id.channelbuttoncustommusic);
		open("Devotional");
		assertEquals("MUSIC", last("GETGREETING").get("contenttype"));
		assertTrue(host.texts().containsAll(List.of("Morning prayer with blessings", "Devotional", "Play", "Send")));
		host.click("Send");
		host.waitFor(MyPhone1Activity.class, 3000);
	}

	@Test
	public void emptyAndFailedFetchesShowTheirTexts() throws Exception {
		MainActivity main = start("in");
		host.click(R.id.channelbuttonecard);
		// a category the catalogue has nothing for
		MainData.getInstance().onCatChange();
		GreetingData.catID = 2;
		int fetches = AppHost.server.requests("GETGREETING").size();
		main.startActivity(new Intent(main, HomeActivity.class));
		host.waitFor(HomeActivity.class, 3000);
		waitForFetch(fetches);
		assertEquals("Greetings in this category will be coming up soon!", error());
		back();

		// With http.proxyPort set to 1, the Birthday fetch is expected to end in the network error
		// text. The finally block calls AppHost.server() again whether or not the asserts pass.
		System.setProperty("http.proxyPort", "1");
		try {
			host.click("Birthday");
			host.waitFor(HomeActivity.class, 3000);
			host.run(2500);
			assertEquals("Unable to get data due to network error. Please check your wi-fi/mobile network connection and try again.", error());
			assertEquals(View.INVISIBLE, host.top().findViewById(R.id.list1).getVisibility());
		} finally {
			AppHost.server();
		}
	}

	@Test
	public void tabsRefetchAndRelist() throws Exception {
		start("in");
		host.click(R.id.channelbuttonpostmobile);
		open("Birthday");
		assertEquals("VOICE", last("GETGREETING").get("contenttype"));
		assertEquals(3, rows());
		assertTrue(host.texts().contains("Sung wishes in a warm male voice"));
		host.click("Send");
		// Sending a voice greeting opens an OptionsDialog. Dismissing it lets later clicks reach
		// the activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OptionsDialog);
		ShadowDialog.getLatestDialog().dismiss();

		int fetches = AppHost.server.requests("GETGREETING").size();
		// Switching tabs fetches again inside the same HomeActivity, so no waitFor is needed, only
		// the new request.
		host.click(R.id.imgSMS);
		waitForFetch(fetches);
		assertEquals("SMS", last("GETGREETING").get("contenttype"));
		assertEquals(2, rows());
		assertTrue(host.texts().contains("Another year older, another year wiser. Have a wonderful birthday!"));
		assertFalse(host.texts().contains("Play"));
		host.click("Send");
		host.waitFor(MyPhone1Activity.class, 3000);
		back();
		back();

		host.click(R.id.channelbuttonvcard);
		open("Love");
		assertEquals("VCARD", last("GETGREETING").get("contenttype"));
		assertEquals(3, rows());
		assertTrue(host.texts().containsAll(List.of("SHOP-Love Greetings", "INR 199", "INR 249")));
		String[][] tabs = { { "GIFTS", "Chocolate Hamper", "INR 799/- only" }, { "FLOWERS", "Red Roses", "INR 499/- only" } };
		int[] ids = { R.id.imgGIFT, R.id.imgFLOWER };
		for (int i = 0; i < 2; i++) {
			fetches = AppHost.server.requests("GETGREETING").size();
			host.click(ids[i]);
			waitForFetch(fetches);
			assertEquals(tabs[i][0], last("GETGREETING").get("contenttype"));
			assertEquals(1, rows()); // two per row
			assertTrue(host.texts().containsAll(List.of(tabs[i][1], tabs[i][2])));
		}
		host.top().findViewById(1).performClick(); // the right-hand gift, id = its index
		host.waitFor(MyPhone1Activity.class, 3000);
	}

	@Test
	public void previewPlaysStopsAndLogsTheListen() throws Exception {
		start("in");
		host.click(R.id.channelbuttoncustommusic);
		open("Evergreen");
		// the host's media player learns of the stand-in's file the code streams
		String url = "http://svc.greetings.example/wap/FBPrompts/Hindi/m301.mp3";
		// First checks that the server serves the file with 200. ShadowMediaPlayer is then told
		// its duration is 3000 ms with no preparation delay.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		int listens = AppHost.server.requests("ADDGREETINGPLAYINFO").size();

		View speaker = play();
		// The speaker view's tag holds its progress bar.
		ProgressBar bar = (ProgressBar) speaker.getTag();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The bar's maximum equals the 3000 ms duration. After stopping, it drops back to 0.
		assertEquals(3000, bar.getMax());
		advance(1200);
		assertTrue(bar.getProgress() >= 1000);
		speaker.performClick(); // a second tap stops it
		host.run(300);
		assertEquals(0, bar.getMax());
		Map<String, String> listen = AppHost.server.requests("ADDGREETINGPLAYINFO").get(listens);
		assertEquals("301", listen.get("GreetID"));
		// Stopping after about 1.2 s of play logs a listentime of "1".
		assertEquals("1", listen.get("listentime"));

		play();
		advance(1000);
		advance(1000);
		advance(1100); // past the end
		assertEquals(0, bar.getMax());
		// Each of the two plays logs exactly one listen.
		assertEquals(listens + 2, AppHost.server.requests("ADDGREETINGPLAYINFO").size());
		assertEquals("2", last("ADDGREETINGPLAYINFO").get("listentime"));
	}

	View play() throws Exception {
		host.click("Play");
		// Waits up to 50 × 50 ms for the activity's isPlaying field, which is read by reflection
		// and unboxed for the test.
		for (int i = 0; i < 50 && !(Boolean) org.robolectric.util.ReflectionHelpers.getField(host.top(), "isPlaying"); i++)
			host.run(50);
		// The speaker button's id is its greeting index, 0 for the first row.
		return host.top().findViewById(0);
	}

	/** Lets the media clock run on while the app's progress thread watches it. */
	void advance(long ms) throws Exception {
		// idleFor moves the main looper's clock, which the shadow media player follows. host.run
		// then lets the progress updates reach the bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.run(500);
	}

	@Test
	public void festivalsListAndOpenTheirGreetings() throws Exception {
		start("in");
		host.click(R.id.channelbuttonpostmobile);
		host.click("Festival");
		host.waitFor(FestivalActivity.class, 3000);
		host.run(1500);
		Map<String, String> req = last("GETFEST");
		assertEquals("VOICE", req.get("contenttype"));
		assertEquals("English", req.get("lang"));
		List<String> texts = host.texts();
		assertTrue(texts.containsAll(List.of("MOBILE-Festivals", "Christmas", "25 Dec 2026", "Holi")));
		assertTrue(AppHost.server.requests("STATIC").toString().contains("fest_holi_mdpi.png"));

		GridView grid = (GridView) host.top().findViewById(R.id.festivalgrid);
		int fetches = AppHost.server.requests("GETGREETING").size();
		// Clicks whichever visible grid cell shows "Holi".
		for (int i = 0; i < grid.getChildCount(); i++)
			if (AppHost.texts(grid.getChildAt(i)).contains("Holi"))
				grid.getChildAt(i).performClick();
		host.waitFor(HomeActivity.class, 3000);
		waitForFetch(fetches);
		assertEquals("MOBILE-Holi", host.texts().get(0));
		assertEquals("22", last("GETGREETING").get("catid"));
		assertEquals(3, rows());
	}

	@Test
	public void pageHitsAreSentInFours() throws Exception {
		// ADDTRAFFICINFO counts batches sent, while traffic() holds the individual page hits, so
		// both are counted before starting.
		int sent = AppHost.server().requests("ADDTRAFFICINFO").size();
		int hits = AppHost.server.traffic().size();
		start("in"); // LandingPage
		host.click(R.id.channelbuttonecard);
		open("Birthday");
		back();
		open("Love");
		back();
		// After three hits (landing plus two lists) nothing is sent yet. The fourth hit sends one
		// batch holding all four.
		assertEquals(sent, AppHost.server.requests("ADDTRAFFICINFO").size());
		open("Sorry");
		assertEquals(sent + 1, AppHost.server.requests("ADDTRAFFICINFO").size());
		List<Map<String, String>> got = AppHost.server.traffic().subList(hits, AppHost.server.traffic().size());
		assertEquals(4, got.size());
		assertEquals("LandingPage", got.get(0).get("pagename"));
		assertEquals("1", got.get(0).get("ishome"));
		assertEquals("HomePage", got.get(3).get("pagename"));
		assertEquals("0", got.get(3).get("ishome"));

		// With traffic off, four more list openings must send nothing. The flag is restored in
		// finally so later tests still send.
		GlobalData.isTrafficDataOn = false;
		try {
			for (String cat : new String[] { "Birthday", "Love", "Sorry", "Friendship" }) {
				back();
				open(cat);
			}
			assertEquals(sent + 1, AppHost.server.requests("ADDTRAFFICINFO").size());
		} finally {
			GlobalData.isTrafficDataOn = true;
		}
	}

	@Test
	public void musicCategoryFollowsTheMusicLanguage() throws Exception {
		start("in");
		host.click(R.id.channelbuttoncustommusic);
		// Columns: music language preference, category text, expected catid, expected lang. For
		// example, preference 2 with Evergreen should request catid 120 in Kannada.
		String[][] cases = { { "2", "Evergreen", "120", "Kannada" }, { "0", "Popular", "148", "Hindi" }, { "4", "Devotional", "17", "Tamil" },
				{ "1", "Popular", "15", "English" } };
		for (String[] c : cases) {
			User.getInstance().saveLanguagePrefMusic(Integer.parseInt(c[0]));
			open(c[1]);
			Map<String, String> req = last("GETGREETING");
			assertEquals(c[2], req.get("catid"));
			assertEquals(c[3], req.get("lang"));
			back();
		}
	}

	@Test
	public void contentTypeFollowsChannelAndCountry() throws Exception {
		// "us" saves the country preference "Other". This test expects SMS instead of VOICE and a
		// dollar price on cards.
		start("us");
		host.click(R.id.channelbuttonpostmobile);
		open("Birthday");
		assertEquals("SMS", last("GETGREETING").get("contenttype"));
		assertTrue(host.texts().contains("May this birthday bring you all the happiness you deserve. Many happy returns of the day!"));
		host.click("Send"); // after the Facebook sign-in
		host.run(500);
		assertTrue(ShadowDialog.getLatestDialog() instanceof OptionsDialog);
		ShadowDialog.getLatestDialog().dismiss();
		back();
		host.click("Festival");
		host.waitFor(FestivalActivity.class, 3000);
		host.run(1000);
		assertEquals("SMS", last("GETFEST").get("contenttype"));
		back();
		host.click(R.id.channelbuttonvcard);
		open("Birthday");
		assertTrue(host.texts().contains("Buy for $ 9.99 / INR 599"));
		assertEquals(View.VISIBLE, host.top().findViewById(R.id.txtshipmentmsg).getVisibility());
		host.top().findViewById(0).performClick(); // the first card, id = its index
		host.waitFor(VCardActivity.class, 3000);
	}

	@Test
	public void greetingsAreRefetchedAfterAnHour() {
		GreetingData data = new GreetingData();
		// A fresh GreetingData needs a fetch. A fetch 59 minutes old is still current, and one 61
		// minutes old is stale, so the limit lies between them.
		assertTrue(data.isGreetFetchRequired(2));
		data.setFetchDT(2, new Date(System.currentTimeMillis() - 59 * 60000));
		assertFalse(data.isGreetFetchRequired(2));
		data.setFetchDT(2, new Date(System.currentTimeMillis() - 61 * 60000));
		assertTrue(data.isGreetFetchRequired(2));
	}

	@Test
	public void previewThatStartsWhileTheScreenIsAwayEndsWithTheScreen() throws Exception {
		start("in");
		host.click(R.id.channelbuttoncustommusic);
		HomeActivity home = open("Evergreen");
		String url = "http://svc.greetings.example/wap/FBPrompts/Hindi/m301.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The last controller on the host's stack belongs to the list screen. Pausing and stopping
		// it right after Play means the player is still preparing when the screen goes away.
		org.robolectric.android.controller.ActivityController<?> screen = host.stack.get(host.stack.size() - 1);
		AppHost.find(home.getWindow().getDecorView(), "Play").performClick();
		screen.pause().stop(); // the user leaves while the preview buffers
		for (int i = 0; i < 50 && !(Boolean) ReflectionHelpers.getField(home, "isPlaying"); i++)
			host.run(50);
		MediaPlayer player = ReflectionHelpers.getField(home, "mp");
		screen.destroy();
		// Destroying the screen must release the player that started meanwhile, leaving it in the
		// END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void internationalMessageRowsAreNotReusedForVoiceRows() throws Exception {
		start("us");
		host.click(R.id.channelbuttonpostmobile);
		HomeActivity home = open("Birthday");
		// the voice tab as an Indian session leaves it
		GlobalData.gMobileTab = GlobalData.gMobileTabVOICE;
		try {
			((HomeAdapter) ReflectionHelpers.getField(home, "madapter")).notifyDataSetChanged();
			host.run(300);
		} finally {
			// Restored in finally so a failed check leaves no voice tab for other tests.
			GlobalData.gMobileTab = GlobalData.gMobileTabSMS;
		}
		assertTrue(host.texts().toString(), host.texts().contains("Play"));
	}

	@Test
	public void giftRowRecycledFromAnOddListShowsBothGifts() throws Exception {
		start("in");
		host.click(R.id.channelbuttonvcard);
		open("Love");
		// a flower list with one flower leaves the right half of its row empty
		Map<String, String> bouquet = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(AppHost.server, "data"), "greeting",
				ClassParameter.from(String.class, "802"));
		bouquet.put("type", "NONE");
		try {
			int fetches = AppHost.server.requests("GETGREETING").size();
			host.click(R.id.imgFLOWER);
			waitForFetch(fetches);
		} finally {
			bouquet.put("type", "FLOWERS");
		}
		ListView list = (ListView) host.top().findViewById(R.id.list1);
		View lastRow = list.getChildAt(0);
		// A single-item row hides its right half.
		assertEquals(View.GONE, ((HomeAdapter.ViewHolder) lastRow.getTag()).text2.getVisibility());
		int fetches = AppHost.server.requests("GETGREETING").size();
		host.click(R.id.imgGIFT);
		waitForFetch(fetches);
		// the list hands the odd row's view to a row with both gifts
		View row = list.getAdapter().getView(0, lastRow, list);
		assertEquals("[Chocolate Hamper, INR 799/- only, Teddy Bear, INR 599/- only]", AppHost.texts(row).toString());
	}
}
