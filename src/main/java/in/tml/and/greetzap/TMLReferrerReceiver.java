/*
 * Receives the store's install broadcast and starts TMLReferrerTask with its referrer string,
 * skipping broadcasts that carry none.
 */
package in.tml.and.greetzap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the store's install-referrer broadcast and hands the referrer to TMLReferrerTask.
 */
public class TMLReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			new TMLReferrerTask(context).execute(referrer);
	}
}
