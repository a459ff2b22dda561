/*
 * Helper methods that show an OK alert dialog with an icon chosen by severity, a centred toast,
 * and an alert whose OK button returns to MainActivity.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

public class MiscAlerts {
	public static final int ALERT_ERR = 1;
	public static final int ALERT_WAR = 2;
	public static final int ALERT_INF = 3;
	
	/**
	 * ALERT_ERR and any unknown type get the alert icon, while ALERT_WAR and ALERT_INF both get
	 * the info icon. The OK listener is empty, so pressing it only dismisses the dialog.
	 */
	public static void ShowAlert(Context thecontext, int alertType, String title, String text) {
		AlertDialog.Builder BuildAlert = new AlertDialog.Builder(thecontext);
		BuildAlert.setTitle(title);
		BuildAlert.setMessage(text);
		int iconId;
		switch(alertType) {
		case ALERT_ERR: iconId = android.R.drawable.ic_dialog_alert;
		break;
		case ALERT_WAR: iconId = android.R.drawable.ic_dialog_info;
		break;
		case ALERT_INF: iconId = android.R.drawable.ic_dialog_info;
		break;
		default: iconId = android.R.drawable.ic_dialog_alert;
		break;
		}
		BuildAlert.setIcon(iconId);
		BuildAlert.setPositiveButton("OK", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int what) {}
				});
		BuildAlert.show();
	}
	
	/**
	 * ShortLong is passed as the Toast duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). The toast
	 * is centred, shifted 30 px left and 100 px down.
	 */
	public static void ShowToast(Context thecontext, String Text, int ShortLong) {
		Toast toast = Toast.makeText(thecontext, Text, ShortLong);
		toast.setGravity(Gravity.CENTER, -30, 100);
		toast.show();
	}
	
	/**
	 * The icon rules match ShowAlert. CLEAR_TOP with SINGLE_TOP finishes the activities above an
	 * existing MainActivity and brings that same instance forward instead of creating a new one.
	 * Only the OK button navigates, so a dialog cancelled with back leaves the user where they
	 * are.
	 */
	public static void ShowAlertWithClearTop(final Activity activity, int alertType, String title, String text) {
		AlertDialog.Builder BuildAlert = new AlertDialog.Builder(activity);
		BuildAlert.setTitle(title);
		BuildAlert.setMessage(text);
		int iconId;
		switch(alertType) {
		case ALERT_ERR: iconId = android.R.drawable.ic_dialog_alert;
		break;
		case ALERT_WAR: iconId = android.R.drawable.ic_dialog_info;
		break;
		case ALERT_INF: iconId = android.R.drawable.ic_dialog_info;
		break;
		default: iconId = android.R.drawable.ic_dialog_alert;
		break;
		}
		BuildAlert.setIcon(iconId);
		BuildAlert.setPositiveButton("OK", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int what) {
						Intent intent = new Intent(activity,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(intent);
					}
				});
		BuildAlert.show();
	}
}
