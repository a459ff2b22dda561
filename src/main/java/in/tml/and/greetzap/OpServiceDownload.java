/*
 * Background service that runs server calls named by the "opcode" extra of each intent. Most
 * operations fill a URL template with String.format, using the registered mobile number, the app
 * flow and other session values, then run it through UrlProcessor. The rest delegate to User,
 * StateCityData, TrafficData or AddedContactData. Exceptions are swallowed and nothing is returned
 * to the sender; only the Facebook token and SMS calls act on the outcome.
 */
package in.tml.and.greetzap;

import android.app.IntentService;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OpServiceDownload extends IntentService {

    public static final String OP_OPCODE = "opcode";
    public static final String OP_REGISTERREGID = "registerregid";
    public static final String OP_UNREGISTERREGID = "unregisterregid";
    public static final String OP_FETCHSTATE = "fetchstate";
    public static final String OP_TRAFFICDATA = "trafficdata";
    public static final String OP_FBDATA = "fbdata";
    public static final String OP_FBINVITEFRDS = "fbinvitefrds";
    public static final String OP_FBSHAREFEED = "fbsharefeed";
    public static final String OP_FBFRIENDPOSTFEED = "fbfriendpostfeed";
    public static final String OP_FBREGISTERUSER = "fbuserregister";
    public static final String OP_SMALLIMAGEDWLD = "smallimagedwld";
    public static final String OP_SENDSMS = "sendsms";
    public static final String OP_FETCHADDEDCONTACT = "addedcontact";
    public static final String OP_GREETLISTEN = "greetinglisten";

    public OpServiceDownload() {
        super("OpServiceDownload");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String opcode = intent.getStringExtra(OP_OPCODE);

        // A null or unrecognised opcode does nothing. Register and unregister share one handler,
        // which passes 1 or 0 as the active flag.
        if (opcode != null) {
            if (opcode.equals(OP_REGISTERREGID)) {
                addUpdateRegId(intent, 1);
            } else if (opcode.equals(OP_UNREGISTERREGID)) {
                addUpdateRegId(intent, 0);
            } else if (opcode.equals(OP_FETCHSTATE)) {
                fetchState(intent);
            } else if (opcode.equals(OP_TRAFFICDATA)) {
                saveTrafficData(intent);
            } else if (opcode.equals(OP_FBDATA)) {
                saveFBData(intent);
            } else if (opcode.equals(OP_FBINVITEFRDS)) {
                saveFBInviteFrds(intent);
            } else if (opcode.equals(OP_FBSHAREFEED)) {
                saveFBShareFeed(intent);
            } else if (opcode.equals(OP_FBFRIENDPOSTFEED)) {
                saveFBFriendPostFeed(intent);
            } else if (opcode.equals(OP_FBREGISTERUSER)) {
                saveFBUser(intent);
            } else if (opcode.equals(OP_SENDSMS)) {
                sendSMS(intent);
            } else if (opcode.equals(OP_GREETLISTEN)) {
                insertGreetListen(intent);
            } else if (opcode.equals(OP_FETCHADDEDCONTACT)) {
                fetchaddedcontact(intent);
            }
        }
    }

    /**
     * URL-encodes an intent extra as UTF-8 so spaces and symbols survive in a query string; for
     * example, "a b&c" becomes "a+b%26c". A missing extra stays null, and String.format then
     * writes it as "null".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }

    private void addUpdateRegId(Intent intent, int isactive) {
        // Passes the "regid" extra with isactive set to 1 for register or 0 for unregister.
        User.getInstance().addUpdateGcmRegId(intent.getStringExtra("regid"), isactive);
    }

    private void fetchaddedcontact(Intent intent) {
        AddedContactData.getInstance().fetchAddedContact();
    }

    private void fetchState(Intent intent) {
        StateCityData.getInstance().fetchState("");
    }

    private void saveTrafficData(Intent intent) {
        TrafficData.getInstance().saveTrafficData();
    }

    private synchronized void saveFBData(Intent intent) {

        String url = String.format(Urls.gUpdateFBTokenUrl, 
                GlobalData.gOperator,
                User.getInstance().getRegUserMobile(), 
                FacebookData.getInstance().getFbAccessToken(),
                GlobalData.getAppFlow());
        try {
            UrlProcessor urlPro = new UrlProcessor(url);
            urlPro.execute();

            // A successful token update clears the User token status flag and a failed one sets
            // it. An exception leaves the flag unchanged.
            if (urlPro.isSuccessful()) {
                User.setFBTokenStatus(false);
            } else {
                User.setFBTokenStatus(true);
            }

        } catch (Exception e) {
            // Do nothing
        }
    }

    private synchronized void saveFBInviteFrds(Intent intent) {
        try {
            // The "frdids" extra is encoded so the whole list of ids travels as one parameter.
            String url = String.format(Urls.gFBInviteFrdsUrl,
                    User.getInstance().getRegUserMobile(),
                    FacebookLogin.getInstance().getLogedinUserID(),
                    encodeParam(intent.getStringExtra("frdids")),
                    GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(url);
            urlPro.execute();

        } catch (Exception e) {
            // Do nothing
        }
    }
    
    private synchronized void insertGreetListen(Intent intent) {
        try {
            // The greeting id and listen duration are read from GlobalData, so they must be set
            // before this opcode is sent.
            String url = String.format(Urls.gGreetlistenUrl,
                    User.getInstance().getRegUserMobile(),
                    FacebookLogin.getInstance().getLogedinUserID(),
                    GlobalData.gGreetID,
                    GlobalData.glistenDur,
                    GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(url);
            urlPro.execute();

        } catch (Exception e) {
            // Do nothing
        }
    }

    private synchronized void saveFBShareFeed(Intent intent) {
        try {

            // Uses the same template as the friend post, with "share" as the action and an empty
            // id and name.
            String url = String.format(Urls.gPostFBMsgUrl,
                    GlobalData.gOperator,
                    User.getInstance().getRegUserMobile(),
                    "share",
                    FacebookData.getInstance().getFbAccessToken(),
                    "", // Id
                    "", // Name
                    GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(url);

            urlPro.execute();

        } catch (Exception e) {
            // Do nothing
        }
    }

    private synchronized void saveFBFriendPostFeed(Intent intent) {
        try {

            // A post to a friend passes "post" with the encoded "id" and "name" extras.
            String url = String.format(Urls.gPostFBMsgUrl,
                    GlobalData.gOperator,
                    User.getInstance().getRegUserMobile(),
                    "post",
                    FacebookData.getInstance().getFbAccessToken(),
                    encodeParam(intent.getStringExtra("id")),
                    encodeParam(intent.getStringExtra("name")),
                    GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(url);

            urlPro.execute();

        } catch (Exception e) {
            // Do nothing
        }
    }

    private synchronized void saveFBUser(Intent intent) {
        try {

            // Name and email pass through "" + value before encoding, so a null becomes the text
            // "null" instead of failing. The partner id is picked from mPartnerId by the build
            // index.
            String url = String.format(Urls.userFBUpdateUrl, GlobalData.mPartnerId[GlobalData.gBuild],
                    User.getInstance().getRegUserMobile(),
                    FacebookLogin.getInstance().getLogedinUserID(),
                    Urls.encodeValue("" + FacebookLogin.getInstance().getLogedinUserName()),
                    FacebookLogin.getInstance().getLogedinUserBirthDay(),
                    FacebookLogin.getInstance().getLogedinUserGender(),
                    Urls.encodeValue("" + FacebookLogin.getInstance().getLogedinUserEmail()),
                    GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(url);

            urlPro.execute();

        } catch (Exception e) {
            // Do nothing
        }
    }

    private synchronized void sendSMS(Intent intent) {
        try {

            // Both the number and the message text are encoded. Only a successful response leads
            // to setPin on the processor.
            String url = String.format("http://svc.example/mmurl/Main.aspx?operator=AIRTEL&TASK=SENDSMS&MSISDN=%s&smsmsg=%s&appflow=%s",
                    encodeParam(intent.getStringExtra("mobile")),
                    encodeParam(intent.getStringExtra("smstext")),
                    GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(url);
            urlPro.execute();

            if (urlPro.isSuccessful()) {
                urlPro.setPin();
            }

        } catch (Exception e) {
        }

    }

}
