/*
 * Stand-in (not the real library) for com.google.android.gcm.GCMBroadcastReceiver of the old GCM
 * client library (gcm.jar), declared in the manifest. It forwards each c2dm intent it receives to
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The service is started without the wake lock the library takes for it.
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), GCMRegistrar.getServiceClassName(context));
		context.startService(service);
	}
}
