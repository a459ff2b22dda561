/*
 * Startup screen that sets the app-wide context and market, then prepares data off the UI thread
 * before the splash. onCreate stores the application context in GlobalData, settles the saved
 * country, sets GlobalData.gUserCountry from it, shows a progress bar and starts run. run sleeps
 * four seconds, then either opens the error screen or prepares storage and cached data, starts
 * background services and opens SplashScreen. This activity finishes in both cases.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

public class StartActivity extends Activity implements Runnable {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startview);
		// A context that is already set is kept.
		if (GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = getApplicationContext();
		}

		// LOGINSTATUS_IN keeps the stored country and only maps "Old" to "India". Any other status
		// takes the country again from GlobalData on every launch.
		int status = User.getInstance().getUserLoginStatus();
		if (status == User.LOGINSTATUS_IN) {
			if (User.getInstance().getUserCountry().equals("Old")) {
				User.getInstance().saveCountryPref("India");
			}
		} else {
			String country = GlobalData.getCountryName(this);
			User.getInstance().saveCountryPref(country);
		}
		// Only the stored value "Other" selects the international market. Any other value selects
		// India, including the "India" written above.
		if (User.getInstance().getUserCountry().equals("Other")) {
			GlobalData.gUserCountry = GlobalData.gIntl;
		} else {
			GlobalData.gUserCountry = GlobalData.gIndia;
		}

		ProgressBar prgbar = (ProgressBar) findViewById(R.id.startprogressbar);
		prgbar.setVisibility(View.VISIBLE);

		new Thread(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void run() {
		try {
			Thread.sleep(4000);
		} catch (Exception ex) {
		}

		int counter = 0;
		// While the context is still null, it is fetched again at most five times before the error
		// screen is chosen.
		while ((GlobalData.gAppCtx == null) && (counter < 5)) {
			GlobalData.gAppCtx = getApplicationContext();
			counter++;
		}

		if (GlobalData.gAppCtx == null) {
			Intent intent = new Intent();
			intent.setClass(this, HttpErrorActivity.class);
			startActivity(intent);
			finish();
		} else {
			SDCard.checkDirs();
			GlobalData.initSystem(this);
			ImageData.getInstance().releaseImage();

			ChannelData.getInstance().removeChannels();
			ContactData.getInstance().init();
			// The contact fetch service starts only for the India market.
			if (GlobalData.gUserCountry == GlobalData.gIndia) {
				Intent serviceintent = new Intent(this, OpServiceContact.class);
				serviceintent.putExtra("opcode", "contactfetch");
				GlobalData.gAppCtx.startService(serviceintent);
			}

			// The same service is started twice, and the "opcode" extra tells the two requests
			// apart.
			Intent stateIntent = new Intent(this, OpServiceDownload.class);
			stateIntent.putExtra("opcode", "fetchstate");
			GlobalData.gAppCtx.startService(stateIntent);

			Intent addedContactIntent = new Intent(this, OpServiceDownload.class);
			addedContactIntent.putExtra("opcode", "addedcontact");
			GlobalData.gAppCtx.startService(addedContactIntent);

			Intent splashIntent = new Intent();

			splashIntent.setClass(this, SplashScreen.class);
			startActivity(splashIntent);
			// finish removes this screen from the back stack, so Back from the splash does not
			// return here.
			finish();

		}
	}

}
