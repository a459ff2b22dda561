/*
 * First step of mobile registration: it reads name, mobile number and email, checks them in that
 * order, and on success asks OpServiceDownload to send a PIN text and opens MyPhone2Activity with
 * the values entered. The "RedirectActivity" and "SendTo" extras it was started with are passed on
 * unchanged. It stores itself in a static field so MyPhone2Activity can finish it once
 * registration succeeds. The Skip link, hidden while GlobalData.gRedirect is set, saves the user
 * to preferences and goes straight to LanguageActivity.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.util.regex.Pattern;

public class MyPhone1Activity extends Activity {
	/**
	 * Set in onCreate and read by MyPhone2Activity.PostJob, which finishes this screen; nothing
	 * here clears it.
	 */
	public static MyPhone1Activity gMyPhone1Activity = null;
	public static Activity theThis = null;
	EditText etName;
	EditText etMobile;
	EditText etEmail;
	OptionMenu optionMenu = null;
	IntProgress progress = null;
	private String pinsent = "";
	private String email = "";
	private String mobile = "";
	private String name = "";
	/**
	 * Filled from the launching intent; strDest is null if extras exist without
	 * "RedirectActivity", since Bundle.getString returns null for a missing key.
	 */
	String strDest = "";
	String strSendTo = "";


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myphone1view);
		gMyPhone1Activity = this;
		theThis = this;

		Bundle extras = getIntent().getExtras();
		// Without any extras both values keep their empty defaults; a missing SendTo is stored as
		// empty so the equals check in onClick_CreateProfile never meets null.
		if(extras != null) {
			strDest = extras.getString("RedirectActivity");
			if(extras.getString("SendTo") != null)
				strSendTo = extras.getString("SendTo");
			else
				strSendTo = ""; 
		}

		// Any exception from traffic reporting is swallowed so it cannot stop the screen from
		// opening.
		try {
			// Traffic Data Pin
			if (GlobalData.isTrafficDataOn) {
				TrafficData.getInstance().addPageHit("0", "LoginPage1");
			}
		} catch (Exception e) { }

		FlurryAgent.logEvent("LoginPage1");

		// Filled here if still empty because sendSMSFromServer starts the service through this
		// context.
		if(GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = getApplicationContext();
		}

		optionMenu = new OptionMenu(this);
		TextView apptitle = (TextView) findViewById(R.id.apptitle);
		apptitle.setText("Mobile Registration");
		
		TextView txtSkip = (TextView) findViewById(R.id.txtSkip);
		// While a redirect is pending the user is not offered a way past registration.
		if(GlobalData.gRedirect) {
			txtSkip.setVisibility(View.GONE);
		} else {
			SpannableString content = new SpannableString("Skip");
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			txtSkip.setText(content);
		}

		etName = (EditText) findViewById(R.id.mynametext);
		etMobile = (EditText) findViewById(R.id.mymobiletext);
		etEmail = (EditText) findViewById(R.id.myemailtext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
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
	 * Saves the current user to preferences without registering, opens LanguageActivity with
	 * CLEAR_TOP and SINGLE_TOP so an instance already on the back stack is reused, and finishes
	 * this screen.
	 */
	public void onClick_Skip(View view) {
		// save user in local file
		User.getInstance().savePrefenceUser();

		Intent myIntent = new Intent(view.getContext(), LanguageActivity.class);
		myIntent.putExtra("fromactivity", "MyPhone1Activity");
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(myIntent);
		finish();
	}

	/**
	 * The first failed check shows an alert and stops; e.g. a 9-character mobile fails the length
	 * test before isValidNumber is ever called. Only when mobile, name and email all pass is the
	 * PIN text queued and step two opened.
	 */
	public void onClick_CreateProfile(View view) {
		name = etName.getText().toString();
		mobile = etMobile.getText().toString();
		email = etEmail.getText().toString();
		boolean isValid = true;

		if (mobile.equals("")) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
					"Please enter your 10 digit valid mobile number.");
			etMobile.requestFocus();
			return;
		} else {
			if (!mobile.equals("")) {
				if (mobile.length() != 10) {
					MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
						"Please enter a valid 10 digit mobile number.");
					etMobile.requestFocus();
					return;
				}

				// Length alone is not enough; GlobalData.isValidNumber must also accept the ten
				// characters.
				if (!GlobalData.isValidNumber(mobile)) {
					MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
						"Please enter a valid 10 digit mobile number.");
					etMobile.requestFocus();
					return;
				}
			}
		}

		if (name.equals("")) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "Please enter your Name.");
			return;
		} else {
			if (!name.equals("")) {
				// Digits and special characters are tested separately so each gets its own
				// message, with focus put back on the name box.
				if (GlobalData.containsDigit(name)) {
					MiscAlerts
					.ShowAlert(
							this,
							MiscAlerts.ALERT_ERR,
							"Error",
							"Your name cannot have digits. Please only enter alphabets.");
					etName.requestFocus();
					return;
				}

				if (GlobalData.containsSpecialChar(name)) {
					MiscAlerts
					.ShowAlert(
							this,
							MiscAlerts.ALERT_ERR,
							"Error",
							"Your name cannot have special characters. Please only enter alphabets.");
					etName.requestFocus();
					return;
				}
			}
		}

		if (email.equals("")) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error",
					"Please enter your valid email.");
		} else {
			if (!email.equals("")) {
				// matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, not just a
				// part of it.
				if(!validEmail(email)) {
					MiscAlerts
						.ShowAlert(
								this,
								MiscAlerts.ALERT_ERR,
								"Error",
								"Your email is not valid. Please enter the valid email ID.");
				}
				else {
					if (isValid) {
						// The PIN text is queued before step two starts, and this screen is not
						// finished, so it stays on the back stack under MyPhone2Activity.
						generatePin();
						Intent myIntent = new Intent(view.getContext(), MyPhone2Activity.class);
						myIntent.putExtra("name", name);
						myIntent.putExtra("mobile", mobile);
						myIntent.putExtra("email", email);
						// SendTo is added only when non-empty, so step two finds no extra rather
						// than an empty one.
						if(!strSendTo.equals(""))
							myIntent.putExtra("SendTo", strSendTo);
						myIntent.putExtra("RedirectActivity", strDest);
						startActivity(myIntent);
					}
				}
			}
		}
	}

	private boolean validEmail(String email) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}

	/**
	 * Fills the template with name and mobile, using "User" for an empty name, so a mobile M gives
	 * "Dear User-M, your GreetZAP App PIN is GREETZAPPIN. …"; the text then goes to the
	 * server-side sender.
	 */
	private void generatePin() {
		String pinsentsms = "";
		if (name.equals("")) {
			pinsentsms = String.format(
					"Dear %s-%s, your GreetZAP App PIN is %s. Please use it to login"
							+ " and send greetings to your loved ones.", "User",
							mobile, "GREETZAPPIN");
		} else {
			pinsentsms = String.format(
					"Dear %s-%s, your GreetZAP App PIN is %s. Please use it to login"
							+ " and send greetings to your loved ones.", name, mobile,
							"GREETZAPPIN");
		}

		sendSMSFromServer(mobile, pinsentsms);
	}

	/**
	 * Sends straight from the device through the default SmsManager with no sent or delivery
	 * callbacks; any exception makes it return false.
	 */
	private boolean sendSMS(String phoneNumber, String message) {
		boolean bretval = true;
		try {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, null, null);
		} catch (Exception e) {
			bretval = false;
		}

		return bretval;
	}

	/**
	 * Hands the number and text to OpServiceDownload under opcode "sendsms" through the
	 * application context; it returns true at once, so the result says nothing about delivery.
	 */
	private boolean sendSMSFromServer(String phoneNumber, String message) {
		Intent serviceintent = new Intent(this, OpServiceDownload.class);
		serviceintent.putExtra("opcode", "sendsms");
		serviceintent.putExtra("mobile", phoneNumber);
		serviceintent.putExtra("smstext", message);
		GlobalData.gAppCtx.startService(serviceintent);

		return true;
	}
}
