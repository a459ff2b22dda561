/*
 * Second step of registration: it shows the name and mobile passed from MyPhone1Activity, can ask
 * for the PIN text again, and compares the typed PIN with GlobalData.gPinSent. On a match it
 * starts IntProgress with this activity as its JobInf. DoJob saves the registered user and keeps
 * the outcome in bProgressResult. PostJob reads it: on success it saves preferences, follows any
 * pending redirect or opens LanguageActivity, and finishes both registration screens.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MyPhone2Activity extends Activity implements JobInf {
	OptionMenu optionMenu = null;
	private String mobile = "";
	private String name = "";
	private String pin = "";
	private String email = "";
	private String pinsentsms = "";
	Context cntx = null;
	String strDest = "";
	String strSendTo = "";
	/**
	 * Written by DoJob and read by PostJob, so DoJob has to run first for the result to count.
	 */
	boolean bProgressResult = false;
	TextView	tvResendPin = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphone2view);
		cntx = this;
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			strDest = extras.getString("RedirectActivity");
			if(extras.getString("SendTo") != null)
				strSendTo = extras.getString("SendTo");
		}
		

		try {
			// Traffic Data Pin
			if (GlobalData.isTrafficDataOn) {
				TrafficData.getInstance().addPageHit("0", "LoginPage2");
			}
		} catch (Exception e) { }
		
		FlurryAgent.logEvent("LoginPage2");
		
		if(GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = getApplicationContext();
		}
		
		LinearLayout llskip = (LinearLayout) findViewById(R.id.llSkip);
		if(GlobalData.gRedirect) {
			llskip.setVisibility(View.GONE);
		} else {
			SpannableString content = new SpannableString("Proceed without verifying PIN");
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			TextView txtSkip = (TextView) findViewById(R.id.txtSkip);
			txtSkip.setText(content);	
		}
		
		optionMenu = new OptionMenu(this);

		TextView apptitle = (TextView) findViewById(R.id.apptitle);
		apptitle.setText("VERIFICATION");
		
		// Relies on the "name" extra being present, as MyPhone1Activity always supplies it;
		// trimming a null would throw here.
		name = getIntent().getStringExtra("name").trim();
		mobile = getIntent().getStringExtra("mobile");
		email = getIntent().getStringExtra("email");
		TextView lblname = (TextView) findViewById(R.id.labelname);
		lblname.setText("Hi " + name + ",");
		TextView lblmobile = (TextView) findViewById(R.id.lblmobile);
		lblmobile.setText(mobile);

		tvResendPin = (TextView) findViewById(R.id.rpalabel);
		SpannableString content = new SpannableString("Resend PIN");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tvResendPin.setText(content);
	}

	@Override
	protected void onResume () {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		optionMenu.CreateMenu(menu, OptionMenu.OM_SMALL);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return optionMenu.OnMenuChoice(item);
	}

	/**
	 * Same as the Skip action of step one: save preferences, open LanguageActivity with CLEAR_TOP
	 * and SINGLE_TOP, and finish.
	 */
	public void onClick_Skip(View view) {
		// save user in local file
		User.getInstance().savePrefenceUser();

		Intent myIntent = new Intent(view.getContext(), LanguageActivity.class);
		myIntent.putExtra("fromactivity", "MyPhone2Activity");
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(myIntent);
		finish();
	}

	public void onClick_verify(View view) {
		EditText etPin = (EditText) findViewById(R.id.mypintext);
		// Both the typed PIN and gPinSent are uppercased, so letter case is ignored; e.g. "ab12c"
		// matches a sent "AB12C".
		pin = etPin.getText().toString().toUpperCase();

		if (pin.equals("")) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter the PIN.");
			etPin.requestFocus();
		} else {
			// Only input of exactly five characters reaches the comparison; e.g. "1234" stops
			// here.
			if(pin.length() != 5) {
				MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Please enter a valid 5-digit PIN.");
				etPin.requestFocus();
			}
			else if (!pin.equals( GlobalData.gPinSent.toUpperCase())) {
				MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
						"You have entered Incorrect PIN. Please enter the "
								+ "correct PIN or use resend PIN.");
			} else {
				// The user is saved only after the PIN matched.
				IntProgress progress = new IntProgress(this);
				progress.execute(new Void[0]);
			}
		}
	}

	/**
	 * Rebuilds the text, asks the server to send it again, and reports it as sent without waiting
	 * for any result.
	 */
	public void onClick_pragain(View view) {
		generatePin();
		sendPin();
		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Confirmation PIN has been sent on your mobile.");
	}

	/**
	 * Only fills pinsentsms; sendPin sends whatever is stored, so generatePin must run first or an
	 * empty text goes out.
	 */
	private void generatePin() {
		if (name.equals("")) {
			pinsentsms = String.format(
					"Dear %s-%s, your GreetZAP App PIN is %s. Please use it to login"
							+ " and send greetings to your loved ones.", "User",
					mobile, "GREETZAPPIN");
		} else {
			pinsentsms = String.format(
					"Dear %s-%s, your GreetZAP App PIN is %s. Please use it to login"
							+ " and send greetings to your loved ones.", name,
					mobile, "GREETZAPPIN");
		}
	}

	private void sendPin()
	{
		sendSMSFromServer(mobile, pinsentsms);
	}

	/**
	 * Tries a single-part send with a sent-broadcast PendingIntent; if that throws, it splits the
	 * text with divideMessage and sends it as multipart. It returns true when either attempt
	 * finished without an exception.
	 */
	private boolean sendSMS(String phoneNumber, String message) {
		boolean bretval = true;
		SmsManager sms = SmsManager.getDefault();
		 try
         {   
              String sent = "android.telephony.SmsManager.STATUS_ON_ICC_SENT";  

              PendingIntent piSent = PendingIntent.getBroadcast(this, 0, new Intent(sent), 0);  
              sms.sendTextMessage(phoneNumber, null, message, piSent, null);
         }
         catch(Exception ex)
         {
        	 bretval = false;
         }

	     // fall back to a multipart message if the single send failed
	     if(!bretval){
	    	 bretval = false;
	        try{
	        ArrayList<String> parts = sms.divideMessage(message);
	        sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
	        bretval = true;
	        }catch(Exception ex)
	        {
	        }
	     }
	     
		return bretval;
	}

	/**
	 * Hands the number and text to OpServiceDownload under opcode "sendsms" and returns true
	 * without waiting for the service.
	 */
	private boolean sendSMSFromServer(String phoneNumber, String message) {
		Intent serviceintent = new Intent(this, OpServiceDownload.class);
		serviceintent.putExtra("opcode", "sendsms");
		serviceintent.putExtra("mobile", phoneNumber);
		serviceintent.putExtra("smstext", message);
		GlobalData.gAppCtx.startService(serviceintent);

		return true;
	}
	
	@Override
	public void PreJob() { }
	
	@Override
	public void DoJob() {
		bProgressResult = User.getInstance().saveRegisteredUser(mobile, name, pin,
				email, "", "");
	}
	
	@Override
	public void PostJob() {
		if (bProgressResult) {
			// save user in local file
			User.getInstance().savePrefenceUser();

			if(GlobalData.gRedirect) {
				Intent intent = new Intent();
				
				// SendTo wins over RedirectActivity: "HomeActivity" just closes both screens, and
				// any other value opens CustomAudioActivity carrying it.
				if(!strSendTo.equals("")) {
					if(strSendTo.equals("HomeActivity")) {
						finish();
						if(MyPhone1Activity.gMyPhone1Activity != null)
							MyPhone1Activity.gMyPhone1Activity.finish();
					} else {
						intent.setClass(this, CustomAudioActivity.class);
						intent.putExtra("SendTo", strSendTo);
					}
				} else {
					String packageName = getPackageName();
					// The target class name is the package name plus
					// GlobalData.getClassName(strDest); "fromactivity" keeps strDest itself only
					// when it is "CustomAudioActivity".
					intent.setClassName(packageName , GlobalData.gAppCtx.getPackageName() + "." + GlobalData.getClassName(strDest));
					if(strDest.equals("CustomAudioActivity")) {
						intent.putExtra("fromactivity", strDest);
					} else {
						intent.putExtra("fromactivity", GlobalData.getClassName(strDest));
					}
				}

				// returning to HomeActivity leaves the intent without a target
				if(intent.getComponent() != null)
					startActivity(intent);
				// Clearing the flag lets later registration screens show their Skip links again.
				GlobalData.gRedirect = false;
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LanguageActivity.class);
				intent.putExtra("fromactivity", "MyPhone2Activity");
				startActivity(intent);
			}
			// Step one was left on the back stack when this screen opened, so both are finished
			// once registration succeeds.
			finish();
			if(MyPhone1Activity.gMyPhone1Activity != null) {
				MyPhone1Activity.gMyPhone1Activity.finish();
			}
		} else {
			// On failure both screens stay open so the user can try the PIN again.
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
					"Could not update user details. Please check your wi-fi/mobile network connection.");
		}
	}
}
