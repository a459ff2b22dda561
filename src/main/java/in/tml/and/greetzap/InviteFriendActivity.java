/*
 * Screen offering SMS and Facebook invites. The Facebook path logs in through FacebookLogin with
 * this activity as the callback. A result with purpose gLPFBLogin stores the token and opens the
 * requests dialog. The dialog's reply becomes a comma-separated list of friend ids handed to
 * OpServiceDownload. onActivityResult and onSaveInstanceState keep the Facebook Session in step
 * with this activity's lifecycle.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;

/**
 * Invites friends by SMS (InviteFriendSMSActivity) or through the Facebook requests dialog. The
 * invited Facebook friends are reported to the server with opcode "fbinvitefrds".
 */
public class InviteFriendActivity extends Activity implements FacebookResult {
	/**
	 * State from onCreate, passed to FacebookLogin so a session saved in onSaveInstanceState can
	 * come back.
	 */
	Bundle saveBundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriendview);
		saveBundle = savedInstanceState;

		// invitePosted starts its service through gAppCtx, so it must be set before then.
		if(GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = getApplicationContext();
		}

		TextView apptitle = (TextView) findViewById(R.id.innertitle);
		apptitle.setText("INVITE FRIENDS");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	public void onClick_InviteSMS(View v) {
		Intent intent = new Intent();
		intent.setClass(this, InviteFriendSMSActivity.class);
		startActivity(intent);
	}

	public void onClick_InviteFB(View v) {
		// isFBLogedin must run first: it keeps this activity for the status callback.
		FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin);
		FacebookLogin.getInstance().Login();
	}

	@Override
	public void onFBLoginCompleted(int resultcode) {
		Session session = Session.getActiveSession();
		// The token is stored for every completed login, whatever its purpose.
		FacebookData.getInstance().setFbAccessToken(session.getAccessToken());
		if(resultcode == GlobalData.gLPFBLogin) {
			FBInvite();
		}
	}

	private void FBInvite() {
		Bundle params = new Bundle();
		params.putString("message", "Join me on GreetZAP to send greetings to your friends and loved ones!");

		WebDialog requestsDialog = (
			new WebDialog.RequestsDialogBuilder(InviteFriendActivity.this,
				Session.getActiveSession(),
				params))
			.setOnCompleteListener(new WebDialog.OnCompleteListener() {

				@Override
				public void onComplete(Bundle values, FacebookException error) {
					// A sent request comes back with its id and the invited friends as to[0],
					// to[1], ...; cancel or error brings no request id.
					if(error == null && values != null && values.getString("request") != null) {
						StringBuffer frdIds = new StringBuffer();
						// Reads to[0], to[1], and so on up to the first missing index: to[0]="11"
						// and to[1]="22" give "11,22".
						for(int i = 0; values.getString("to[" + i + "]") != null; i++) {
							if(i > 0)
								frdIds.append(",");
							frdIds.append(values.getString("to[" + i + "]"));
						}
						if(frdIds.length() > 0)
							InviteFriendActivity.this.invitePosted(frdIds.toString());
					}
				}
			})
			.build();
		requestsDialog.show();
	}

	private void invitePosted(String frdIds) {
		MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info", "Your invitation has been sent to your Facebook friends.");

		// Started through the application context, not through this activity.
		final Intent serviceintent = new Intent(this, OpServiceDownload.class);
		serviceintent.putExtra("opcode", "fbinvitefrds");
		serviceintent.putExtra("frdids", frdIds);
		GlobalData.gAppCtx.startService(serviceintent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login screen's result to the active session so the login can finish. This is
		// skipped when no session is active.
		if (FacebookLogin.getInstance().checkActiveSession()) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the session in the bundle that onCreate later keeps as saveBundle.
		Session.saveSession(session, outState);
	}
}
