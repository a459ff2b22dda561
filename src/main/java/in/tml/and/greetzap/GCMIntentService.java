/*
 * Receives GCM callbacks for a fixed sender ID. Registration and unregistration pass the ID to
 * PushNotif with 1 or 0, and each message's message and notifid extras become a notification.
 * Errors are ignored, and recoverable ones use the base class's decision.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	@Override
	protected void onRegistered(Context context, String registrationId) {
		PushNotif.saveGcmRegId(registrationId, 1);
	}

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	PushNotif.saveGcmRegId(registrationId, 0);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	PushNotif.genNotif(context, intent.getStringExtra("message"), intent.getStringExtra("notifid"));
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	return super.onRecoverableError(context, errorId);
    }
}
