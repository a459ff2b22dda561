/*
 * Decides when the rating dialog appears. Launch count and first-launch time are kept in private
 * preferences, and the same editor is handed to SettingsActivity for the dialog's buttons.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks for a store rating after enough launches and days. "No, thanks" in the dialog sets
 * "dontshowagain" in the same preferences and ends the prompts.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Counts a launch and shows the rate dialog when due; force shows it at once.
	 */
	public static void app_launched(Context ctx, boolean force) {
		// No dialog is shown for an activity that is already closing.
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
			return;
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// A forced prompt ignores the opt-out flag and leaves the counters untouched.
		if (force) {
			SettingsActivity.showRateDialog(ctx, editor);
			return;
		}
		if (prefs.getBoolean("dontshowagain", false))
			return;

		long now = System.currentTimeMillis();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0)
			firstLaunch = now;

		// Both limits must be met: a seventh launch two days after the first is not yet due, and
		// the count keeps rising until three days have passed. The 24L keeps the product in long
		// arithmetic.
		boolean due = launchCount >= LAUNCHES_UNTIL_PROMPT
				&& now >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000;
		if (due) {
			// "Remind me later" waits for another full round
			launchCount = 0;
			firstLaunch = now;
		}
		editor.putLong("launch_count", launchCount);
		editor.putLong("date_firstlaunch", firstLaunch);
		// Counters are saved before the dialog opens, so the reset round holds whatever button is
		// pressed.
		editor.commit();

		if (due)
			SettingsActivity.showRateDialog(ctx, editor);
	}
}
