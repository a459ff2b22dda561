/*
 * Checks GlobalData's validators and formatters and IntProgress's threading under Robolectric,
 * without starting the app. The DPI and shop-tab tests write GlobalData statics that stay set for
 * later tests in the same JVM.
 */
package in.tml.and.greetzap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the added core classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void fieldChecks() {
		// A valid number is all digits; one letter or a leading plus sign fails it.
		assertTrue(GlobalData.isValidNumber("9876543210"));
		assertFalse(GlobalData.isValidNumber("98765x3210"));
		assertFalse(GlobalData.isValidNumber("+987654321"));
		assertTrue(GlobalData.containsDigit("Ravi2"));
		assertFalse(GlobalData.containsDigit("Ravi"));
		assertTrue(GlobalData.containsSpecialChar("Ravi@"));
		// A space is not a special character in a name; in a file name an underscore and a space
		// pass, but a slash fails.
		assertFalse(GlobalData.containsSpecialChar("Ravi Kumar"));
		assertFalse(GlobalData.containsSpecialChar_File("my_greeting 2"));
		assertTrue(GlobalData.containsSpecialChar_File("my/greeting"));
	}

	@Test
	public void formats() {
		assertEquals("1st", GlobalData.ordinal(1));
		assertEquals("2nd", GlobalData.ordinal(2));
		assertEquals("3rd", GlobalData.ordinal(3));
		// 11 to 13 take "th" whatever their last digit, while 22 and 31 follow their last digit.
		assertEquals("11th", GlobalData.ordinal(11));
		assertEquals("13th", GlobalData.ordinal(13));
		assertEquals("22nd", GlobalData.ordinal(22));
		assertEquals("31st", GlobalData.ordinal(31));
		assertTrue(GlobalData.value("3.0") < GlobalData.value("3.0.1"));
		// Versions compare number by number across the dotted parts, so 3.10 is newer than 3.9 and
		// a version is newer than its own prefix.
		assertTrue(GlobalData.value("3.9") < GlobalData.value("3.10"));
		assertTrue(GlobalData.getRandom().startsWith("APP_"));
		assertNotEquals(GlobalData.getRandom(), GlobalData.getRandom());
		GlobalData.gShopTab = GlobalData.gShopTabGIFT;
		assertEquals("GIFTS", GlobalData.getcontentTypeShop());
		GlobalData.gShopTab = GlobalData.gShopTabCARD;
		assertEquals("VCARD", GlobalData.getcontentTypeShop());
	}

	@Test
	public void dpiIndexFitsEveryCallersTable() {
		GlobalData.gDeviceDPI = GlobalData.dpi.ldpi;
		assertEquals(0, GlobalData.getDPI());
		GlobalData.gDeviceDPI = GlobalData.dpi.xhdpi;
		assertEquals(3, GlobalData.getDPI());
		GlobalData.gDeviceDPI = GlobalData.dpi.xxhdpi;
		// xxhdpi shares index 3 with xhdpi, while its text still names xxhdpi.
		assertEquals(3, GlobalData.getDPI());
		assertEquals("xxhdpi", GlobalData.getDPIText());
		GlobalData.gDeviceDPI = GlobalData.dpi.mdpi;
	}

	@Test
	public void intProgressRunsTheJobInOrderOnTheRightThreads() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Thread ui = Thread.currentThread();
		final List<String> steps = new ArrayList<String>();
		new IntProgress(activity, new JobInf() {
			public void PreJob() {
				steps.add("pre:" + (Thread.currentThread() == ui));
			}

			public void DoJob() {
				steps.add("do:" + (Thread.currentThread() == ui));
			}

			public void PostJob() {
				steps.add("post:" + (Thread.currentThread() == ui));
			}
		}).execute();
		// PostJob is posted to the main looper, so the loop idles the looper until three steps are
		// recorded or about two seconds have passed.
		for (int i = 0; i < 200 && steps.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("[pre:true, do:false, post:true]", steps.toString());
	}
}
