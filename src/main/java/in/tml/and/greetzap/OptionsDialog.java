/*
 * Builds a full-screen translucent list of send options and turns the first row tap, Back press or
 * outside tap into one string for the DialogResult. Which rows are visible depends on the user's
 * country and on GlobalData's current navigation option. Callers construct it, call init() and
 * then show(). A row click dismisses the dialog and reports that row's code, while cancelling
 * reports CANCEL.
 */
package in.tml.and.greetzap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets the user pick how to send (or, for a card photo, where to take the picture from). Reports
 * the choice through DialogResult: WHATSAPP, FBPOST, MOBILE, SENDCONTACT, ADDEDCONTACT, SENDEMAIL,
 * FBALBUM, GALLERY, CAMERA, or CANCEL on Back / a tap outside the list.
 */
public class OptionsDialog extends Dialog {

	private DialogResult dResult;
	private boolean bReported = false;

	public OptionsDialog(Context context, DialogResult result) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		dResult = result;
	}

	/**
	 * Must run before show(). The rows shown depend on the country and the current send flow.
	 */
	public void init() {
		View root = LayoutInflater.from(getContext()).inflate(R.layout.dialogoptionsview, null);
		setContentView(root);

		// Exactly one of photo, intl and india is true. Example: an Indian user with gFbNavigation
		// set and an empty option gets fbFriend, so WHATSAPP, FBPOST and MOBILE show while
		// SENDCONTACT and ADDEDCONTACT are hidden.
		boolean photo = GlobalData.gFbNavigationOption.equals("PHOTO");
		boolean intl = !photo && GlobalData.gUserCountry == GlobalData.gIntl;
		boolean india = !photo && !intl;
		// Recording for a Facebook friend: the screen asks for the friend's number on SENDCONTACT
		boolean fbContact = india && GlobalData.gFbNavigationOption.equals("FBCONTACT");
		// Greeting chosen for a Facebook friend
		boolean fbFriend = india && !fbContact && GlobalData.gFbNavigation;

		bindRow(R.id.trwhatsup, "WHATSAPP", india);
		bindRow(R.id.trfbpost, "FBPOST", india || intl);
		bindRow(R.id.trsendtomobile, "MOBILE", fbFriend);
		bindRow(R.id.trsendviacontact, "SENDCONTACT", india && !fbFriend);
		bindRow(R.id.trsendaddedfrd, "ADDEDCONTACT", india && !fbFriend && !fbContact);
		bindRow(R.id.trsendemail, "SENDEMAIL", intl);
		bindRow(R.id.trfbalbum, "FBALBUM", photo);
		bindRow(R.id.trgallery, "GALLERY", photo);
		bindRow(R.id.trcamera, "CAMERA", photo);

		// The root fills the screen around the rows, so a tap there counts as a tap outside and
		// cancels.
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// A cancelled photo choice must not leave the photo mode for the next dialog
				if (GlobalData.gFbNavigationOption.equals("PHOTO"))
					GlobalData.gFbNavigationOption = "";
				report("CANCEL");
			}
		});
	}

	private void bindRow(int id, final String result, boolean visible) {
		View row = findViewById(id);
		row.setVisibility(visible ? View.VISIBLE : View.GONE);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss() does not run the cancel listener, so a row tap reports only its own
				// code.
				dismiss();
				report(result);
			}
		});
	}

	private void report(String result) {
		// Blocks a second report, so the callback gets a single result per dialog.
		if (bReported)
			return;
		bReported = true;
		dResult.onDialogResult(result);
	}
}
