/*
 * Shows a call-confirmation screen, records the page view for analytics, and places a phone call
 * to a fixed number when the call button is tapped. The home and close handlers both just finish
 * the activity.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

public class CallOrderActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callorderview);
		// Traffic logging is optional, and any exception from it is swallowed so the screen still
		// opens.
		try {
			if (GlobalData.isTrafficDataOn)
				TrafficData.getInstance().addPageHit("0", "CallToVoicePortalPage");
		}
		catch (Exception E){}
		FlurryAgent.logEvent("CallToVoicePortalPage");
		TextView title = (TextView) findViewById(R.id.innertitle);
		title.setText("CALL CONFIRMATION");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onClick_Call(View view) {
		try {
			// ACTION_CALL dials at once instead of opening the dialer and needs the CALL_PHONE
			// permission; if no activity handles it, the exception is ignored and nothing happens.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:01234567890"));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Reports app activation to Facebook asynchronously on every resume.
	    Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
	
	public void onClick_HomeIcon(View v){
    	finish();
    }
 
	public void onClick_Close(View v){
		finish();
    }
    
    
}
