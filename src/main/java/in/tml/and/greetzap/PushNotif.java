/*
 * Static push helpers. getGcmRegId registers the device with GCM or, when an id already exists,
 * passes it to saveGcmRegId. saveGcmRegId forwards the id to the server by starting
 * OpServiceDownload with a register or unregister opcode. genNotif builds the notification for a
 * received message, using a custom layout and a tap action that brings MainActivity forward. All
 * three return quietly when no Context is available or a platform call throws.
 */
package in.tml.and.greetzap;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMRegistrar;

/**
 * Push registration (GCM) and the notification shown for a pushed message.
 */
public class PushNotif {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String CHANNEL_ID = "greetzap_push";

	/**
	 * Registers with GCM, or hands an existing registration id to the server.
	 */
	public static void getGcmRegId() {
		Context ctx = GlobalData.gAppCtx;
		// Nothing happens until some screen has stored the application context.
		if (ctx == null)
			return;
		try {
			GCMRegistrar.checkDevice(ctx);
			GCMRegistrar.checkManifest(ctx);
			String regId = GCMRegistrar.getRegistrationId(ctx);
			// With no stored id, register() only starts the request; the id is not available
			// during this call.
			if (regId == null || regId.equals("")) {
				GCMRegistrar.register(ctx, SENDER_ID);
			} else {
				// An existing id is sent again on every call, so the server receives it even if an
				// earlier send was lost.
				saveGcmRegId(regId, 1);
			}
		} catch (Exception e) {
			// no GCM on this device
		}
	}

	/**
	 * Sends the registration id to the server (active 1) or withdraws it (active 0).
	 */
	public static void saveGcmRegId(String regId, int active) {
		Context ctx = GlobalData.gAppCtx;
		if (ctx == null || regId == null)
			return;
		try {
			Intent intent = new Intent(ctx, OpServiceDownload.class);
			intent.putExtra(OpServiceDownload.OP_OPCODE,
					active == 1 ? OpServiceDownload.OP_REGISTERREGID : OpServiceDownload.OP_UNREGISTERREGID);
			intent.putExtra("regid", regId);
			ctx.startService(intent);
		} catch (Exception e) {
			// background start refused
		}
	}

	/**
	 * Shows the pushed message; a tap opens MainActivity. notifid is kept in
	 * GlobalData.intNotifId (0 if not a number).
	 */
	@SuppressWarnings("deprecation")
	public static void genNotif(Context ctx, String message, String notifid) {
		if (ctx == null)
			return;
		if (message == null)
			message = "";
		int id = 0;
		try {
			// A null or non-numeric notifid throws and falls back to 0; " 12 " is trimmed and
			// gives 12.
			id = Integer.parseInt(notifid.trim());
		} catch (Exception e) {
			id = 0;
		}
		GlobalData.intNotifId = id;

		try {
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.custompush);
			views.setImageViewResource(R.id.image, R.drawable.greetzapicon);
			views.setTextViewText(R.id.text, message);

			Intent intent = new Intent(ctx, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// Android 12 and later reject a PendingIntent without a mutability flag;
			// FLAG_IMMUTABLE exists from M on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				flags |= PendingIntent.FLAG_IMMUTABLE;
			PendingIntent pending = PendingIntent.getActivity(ctx, 0, intent, flags);

			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android O a notification needs a channel; it is created only the first
				// time.
				if (nm.getNotificationChannel(CHANNEL_ID) == null) {
					nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Greetings",
							NotificationManager.IMPORTANCE_DEFAULT));
				}
				builder = new Notification.Builder(ctx, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(ctx);
			}
			builder.setSmallIcon(R.drawable.greetzapicon)
					.setContent(views)
					.setTicker(message)
					.setContentText(message)
					.setContentIntent(pending)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis());
			// The parsed id is also the notification id, so a message with the same id replaces
			// the one on screen, and all messages that fell back to 0 replace each other.
			nm.notify(id, builder.build());
		} catch (Exception e) {
			// notifications unavailable
		}
	}
}
