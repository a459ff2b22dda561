/*
 * Picks a layout by country. The India button saves the user preference and hands off to
 * MyPhone1Activity. The Facebook button registers this activity with FacebookLogin and starts a
 * login, whose outcome comes back through onFBLoginCompleted. onActivityResult and
 * onSaveInstanceState pass the login result and the session on to the Facebook SDK, so a login
 * survives the trip to another activity or a restart.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

/**
 * First screen of a new user. India registers the mobile through MyPhone1Activity (with Skip,
 * since gRedirect is left false), international users connect with Facebook. Either way the user
 * is marked logged in, so SplashScreen opens MainActivity on the next launch.
 */
public class RegisterActivity extends Activity implements FacebookResult {
	/**
	 * Handed to isFBLogedin, where a session saved by onSaveInstanceState can be restored.
	 */
	Bundle saveBundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveBundle = savedInstanceState;

		if(GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = getApplicationContext();
		}

		if(GlobalData.gUserCountry == GlobalData.gIndia) {
			setContentView(R.layout.inloginview);
		} else {
			setContentView(R.layout.intlloginview);
			try {
				if (GlobalData.isTrafficDataOn) {
					TrafficData.getInstance().addPageHit("0", TrafficData.FACEBOOKCONNECTPAGE);
				}
			} catch (Exception e) { }
			FlurryAgent.logEvent(TrafficData.FACEBOOKCONNECTPAGE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	public void onClick_Register(View view) {
		User.getInstance().savePrefenceUser();

		// MyPhone1 -> MyPhone2 -> LanguageActivity -> MainActivity
		Intent intent = new Intent(this, MyPhone1Activity.class);
		startActivity(intent);
		finish();
	}

	public void onClick_FBConnect(View view) {
		// isFBLogedin must run first: it keeps this activity for the status callback.
		FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin);
		FacebookLogin.getInstance().Login();
	}

	@Override
	public void onFBLoginCompleted(int result) {
		// The callback can arrive after this screen has gone; nothing is opened then.
		if(isFinishing())
			return;
		// Success is signalled by the same code that was passed to isFBLogedin.
		if(result == GlobalData.gLPFBLogin) {
			Session session = Session.getActiveSession();
			FacebookData.getInstance().setFbAccessToken(session.getAccessToken());
			User.getInstance().savePrefenceUser();

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
					"Could not connect to Facebook. Please check your wi-fi/mobile network connection and try again.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded only while FacebookLogin reports an active session to receive it.
		if (FacebookLogin.getInstance().checkActiveSession()) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
}
