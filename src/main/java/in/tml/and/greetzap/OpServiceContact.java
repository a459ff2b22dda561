/*
 * Background service that runs one operation per intent, chosen by the "opcode" extra: it either
 * refreshes the contact list or checks for an app update and replies through a Messenger passed in
 * the extras. Intents with a missing or unknown opcode do nothing.
 */
package in.tml.and.greetzap;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class OpServiceContact extends IntentService {

    public static final String OP_OPCODE = "opcode";
    public static final String OP_CONTACTFETCH = "contactfetch";
    public static final String OP_APP_UPDATE = "appupdate";

    public OpServiceContact() {
        super("OpServiceContact");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String opcode = intent.getStringExtra(OP_OPCODE);
        if (opcode != null) {
            if (opcode.equals(OP_CONTACTFETCH)) {
                fetchContacts();
            } else if (opcode.equals(OP_APP_UPDATE)) {
                appUpdate(intent);
            }
        }

    }

    /**
     * Loads the contacts first, then builds the searched list from that fresh data.
     */
    public void fetchContacts() {
        ContactData.getInstance().fetchContacts();
        ContactData.getInstance().makeSearchedContacts("");
    }

    private void appUpdate(Intent intent) {

        boolean isUpgrade = User.getInstance().appUpdateVersion(this);

        Bundle extras = intent.getExtras();
        // No reply is sent when the intent has no extras. Otherwise the update status is saved
        // before the reply, and the reply carries the intent's own extras back.
        if (extras != null) {
            Messenger messenger = (Messenger) extras.get("messenger");
            Message msg = Message.obtain();
            User.getInstance().saveAppUpdateStatus(this, isUpgrade);
            msg.setData(extras);

            try {
                messenger.send(msg);
            } catch (RemoteException e1) {
                Log.i("error", "error");
            }
        }

    }

}
