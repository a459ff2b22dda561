/*
 * Lets the user pick phone contacts and asks the server to invite them. The selection lives in the
 * shared ContactData: onClick_Recipients rebuilds it from contactspos before opening
 * ContactsActivity, and onActivityResult reads it back into contactspos and the label.
 * onClick_SendInvite runs User.sendInvite through IntProgress and reports the outcome.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Settings;

import java.util.ArrayList;

/**
 * Invites phone contacts picked in ContactsActivity; the server sends them the invitation SMS.
 */
public class InviteFriendSMSActivity extends Activity {
	/**
	 * Written by DoJob on the worker thread and read by PostJob on the UI thread; AsyncTask orders
	 * the two.
	 */
	boolean bProgressResult = false;
	/**
	 * Picker positions of the last confirmed selection, re-applied when the picker reopens.
	 */
	private ArrayList<String> contactspos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriendsmsview);
		contactspos = new ArrayList<String>();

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

	public void onClick_Recipients(View view) {
		ContactData.getInstance().resetContactsChekedStatus();
		ContactData.getInstance().makeSearchedContacts("");
		// Toggled only after all checks were cleared, so each saved position ends up checked
		// exactly once.
		for (String str : contactspos) {
			// Positions are kept as decimal strings and parsed back here.
			ContactData.getInstance().toggle(Integer.parseInt(str));
		}
		Intent intent = new Intent();
		intent.setClass(this, ContactsActivity.class);
		// ContactsActivity knows this screen by this name only.
		intent.putExtra("fromactivity", "InviteFrdActivity");
		startActivityForResult(intent, ContactData.REQCODE_CONTACTS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ContactData.REQCODE_CONTACTS) {
			if (resultCode == ContactData.RESULT_OK) {
				TextView tv = (TextView) findViewById(R.id.textcontacts);
				// Fills the selection that the name lookups below and sendInvite read.
				ContactData.getInstance().getCheckedContacts();
				ContactData.getInstance().getCheckedContactsPos(contactspos);
				int selcontactcount = ContactData.getInstance().getselctscount();
				StringBuffer strContacts = new StringBuffer();
				// Joins the names with ", " and no trailing separator: three picks give "A, B, C".
				for(int i=0;i<selcontactcount;i++) {
					strContacts.append(ContactData.getInstance().getselname(i));
					if(i<selcontactcount-1)
						strContacts.append(", ");
				}
				tv.setText(strContacts);
			}
		}
	}

	public void onClick_SendInvite(View view) {
		// An empty list means no selection has been confirmed in the picker, so nothing is sent.
		if(contactspos.size() == 0) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Invite Friends", "Kindly select contact(s) to invite.");
		} else {
			IntProgress progress = new IntProgress(InviteFriendSMSActivity.this, new InviteJob());
			progress.execute();
		}
	}

	private class InviteJob implements JobInf {

		@Override
		public void PreJob() {

		}

		@Override
		public void DoJob() {
			// A network call, run off the UI thread by IntProgress.
			bProgressResult = User.getInstance().sendInvite();
		}

		@Override
		public void PostJob() {
			if(bProgressResult) {
				MiscAlerts.ShowAlert(InviteFriendSMSActivity.this, MiscAlerts.ALERT_INF, "Invite Friends",
						"Your invitation has been sent to your selected contact/s.");
			} else {
				MiscAlerts.ShowAlert(InviteFriendSMSActivity.this, MiscAlerts.ALERT_INF, "Invite Friends",
						"Could not send invitation. Please check wi-fi/mobile network.");
			}
		}
	}
}
