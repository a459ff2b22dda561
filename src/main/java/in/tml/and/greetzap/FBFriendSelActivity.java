/*
 * Lists the user's Facebook friends from the FacebookData singleton, lets up to 10 be ticked, and
 * schedules a greeting to them. onCreate either starts a fetch or shows the cached list. A fetch
 * replies through FetchHandler, which calls notifyFriendDataChange to refresh the views on the UI
 * thread. The row click handlers toggle selection in FacebookData and keep the "selected" counter
 * in step. onClick_Send either runs the JobInf steps through IntProgress or opens
 * SendECardShareActivity. In those steps, DoJob sets bProgressResult and PostJob reads it, so
 * PostJob depends on DoJob having run.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FBFriendSelActivity extends Activity implements JobInf
{
    private ListView listview = null;
    private FB_FriendsAdapter fbadapter = null;
    /**
     * Holds the upload result in DoJob and is then overwritten by the schedule request's result,
     * which PostJob reports.
     */
    private boolean bProgressResult = false;
    private Handler fetchHandler = null;
    private TextView txtFetchError = null;
    private TextView txtfrdcount = null;

    private ProgressBar progressbar = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbfriendselview);
        listview = (ListView) findViewById(R.id.list1);
        txtFetchError = (TextView) findViewById(R.id.lblfetcherror);
        txtfrdcount = (TextView) findViewById(R.id.lblfrdcount);
        fetchHandler = new FetchHandler();
        progressbar = (ProgressBar) findViewById(R.id.fbProgressbar);
        fbadapter = new FB_FriendsAdapter(this,false);
        fbadapter.setListType(FacebookData.VT_ALLFRIENDS);
        listview.setAdapter(fbadapter);
        // With no cached friends, a fetch is started and the list is filled later by the handler.
        // Otherwise the cached friends are shown at once, with their checked flags reset so
        // earlier ticks do not carry over.
        if (FacebookData.getInstance().getCount(FacebookData.VT_ALLFRIENDS) <= 0)
        {
            FacebookData.getInstance().getFriends(fetchHandler);
        }
        else
        {
            FacebookData.getInstance().resetCheckedStatus();
            listview.setVisibility(View.VISIBLE);
            txtFetchError.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            // Attaches the adapter if the list has none, otherwise asks it to redraw from the
            // current FacebookData contents.
            if (listview.getAdapter() == null)
            {
                listview.setAdapter(fbadapter);
            }
            else
            {
                fbadapter.notifyDataSetChanged();
            }

            // An empty friend list swaps the list for a "not found" message.
            if (FacebookData.getInstance().getCount(FacebookData.VT_ALLFRIENDS) <= 0)
            {
                listview.setVisibility(View.GONE);
                txtFetchError.setVisibility(View.VISIBLE);
                txtFetchError.setText("Facebook friends not found.");
            }
        }
    }

    /**
     * Wraps the view changes in runOnUiThread, so it is safe to call from whichever thread
     * delivers the fetch result.
     */
    public void notifyFriendDataChange()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean b = false;
                if (b)
                {
                    try
                    {
                        progressbar.setVisibility(View.GONE);
                        txtFetchError.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {

                    }
                }
                else
                {
                    // Once the fetch finishes, the progress bar goes away either way. A count of
                    // zero or less shows the "not found" message; otherwise the list is shown and
                    // refreshed.
                    progressbar.setVisibility(View.GONE);
                    if (FacebookData.getInstance().getCount(FacebookData.VT_ALLFRIENDS) <= 0)
                    {
                        txtFetchError.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        txtFetchError.setText("Facebook friends not found.");

                    }
                    else
                    {
                        txtFetchError.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        if (listview.getAdapter() == null)
                        {
                            listview.setAdapter(fbadapter);
                        }
                        else
                        {
                            fbadapter.notifyDataSetChanged();
                        }
                    }

                }

            }
        });

    }

    /**
     * Created in onCreate on the main thread, so the no-argument Handler is bound to the main
     * looper. Any message it receives triggers a refresh, and the message contents are ignored.
     */
    private class FetchHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {

            notifyFriendDataChange();
            super.handleMessage(msg);
        }
    }




    /**
     * The row view's id is used as the friend's key in FacebookData, and views with id 9999 are
     * ignored. Manually added friends cannot be ticked. Ticking is allowed only while fewer than
     * 10 are checked: with 10 already checked, tapping an eleventh shows an alert and toggles
     * nothing.
     */
    public void onClick_FBRight(View v)
    {
        if (v.getId() != 9999)
        {
         if (FacebookData.getInstance().GetAddedFriend(v.getId()))
            {
                MiscAlerts.ShowToast(this, "Manaually added contact cann't be select", 5);
            }
            else
            {
            boolean isSelectedClicked = FacebookData.getInstance().GetChecked(v.getId());
            ImageView imgright = (ImageView) v.findViewById(R.id.img_check_right);
            if (isSelectedClicked)
            {
                imgright.setVisibility(View.GONE);
                FacebookData.getInstance().toggle(v.getId());

            }
            else
            {              
                if(FacebookData.getInstance().getCheckedfriendsCount() < 10){
                    imgright.setVisibility(View.VISIBLE);
                    FacebookData.getInstance().toggle(v.getId());
                }
                else{
                    MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "You can select maximum 10 friends at a time.");
                }
            }

            // The counter is recomputed after each tap. For example, three checked friends show "3
            // friend(s) selected.", and zero hides the label.
            if (FacebookData.getInstance().getCheckedfriendsCount() > 0)
            {
                txtfrdcount.setVisibility(View.VISIBLE);
                txtfrdcount.setText(FacebookData.getInstance().getCheckedfriendsCount()+" friend(s) selected.");
            }
            else
            {
                txtfrdcount.setVisibility(View.GONE);
                txtfrdcount.setText("");
            }
        }
    }
}
    /**
     * Does the same as onClick_FBRight, but for the left column's check image.
     */
    public void onClick_FBLeft(View v)
    {
        if(v.getId() != 9999){
        if (FacebookData.getInstance().GetAddedFriend(v.getId()))
        {
            MiscAlerts.ShowToast(this, "Manaually added contact cann't be select", 5);
        }
         else
            {
        boolean isSelectedClicked = FacebookData.getInstance().GetChecked(v.getId());
        ImageView imgleft = (ImageView) v.findViewById(R.id.img_check_left);
        if (isSelectedClicked)
        {
            imgleft.setVisibility(View.GONE);
            FacebookData.getInstance().toggle(v.getId());


        }
        else
            {
                if(FacebookData.getInstance().getCheckedfriendsCount() < 10){
                    
                    imgleft.setVisibility(View.VISIBLE);
                    FacebookData.getInstance().toggle(v.getId());
                    
                }
                else{
                    MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error", "You can select maximum 10 friends at a time.");
                }
            }

        if (FacebookData.getInstance().getCheckedfriendsCount() > 0)
        {
            txtfrdcount.setVisibility(View.VISIBLE);
            txtfrdcount.setText(FacebookData.getInstance().getCheckedfriendsCount()+" friend(s) selected.");
        }
        else
        {
            txtfrdcount.setVisibility(View.GONE);
            txtfrdcount.setText("");
        }
    }
    }
}

    public void onClick_HomeIcon(View v)
    {
        finish();
    }

    /**
     * Requires at least one ticked friend. Users in India, and other users on the
     * CHANNEL_POST_INTL channel, post through the background job. All other users go to
     * SendECardShareActivity.
     */
    public void onClick_Send(View v)
    {
        if (FacebookData.getInstance().isFBfriendSelect())
        {
            if (GlobalData.gUserCountry == GlobalData.gIndia)
            {
                IntProgress progress = new IntProgress(this);
                progress.execute();
            }
            else
            {
                if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_POST_INTL) {
                    IntProgress progress = new IntProgress(this);
                    progress.execute();
                }
                    else {
                          Intent intent = new Intent(this,SendECardShareActivity.class);
                          intent.putExtra("fromactivity", "HomeActivity");
                          startActivity(intent);
                       }
                 }
        }
        else
        {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Post Greetings", "Please select one or more friends.");

        }
    }

    @Override
    public void PreJob()
    {

    }

    @Override
    public void DoJob()
    {
        // Starts empty and is filled by one of three branches: a voice greeting with no custom
        // audio, a voice greeting with uploaded audio, or an SMS greeting for users outside India.
        String schUrl = "";
        if (GlobalData.gUserCountry == GlobalData.gIndia)
        {
            if (GlobalData.gCustomRecordType == 0)
            {
                // gCustomRecordType 0 means no recording, so the two file arguments are empty
                // strings.
                schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator, FacebookLogin.getInstance().getLogedinUserID(), FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()), Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()), MainData.getInstance().getGreetingId(), "VOICE", User.getInstance().getUserLangText(), MainData.getInstance().getGreetingSong(), "", "","0",GlobalData.gFbNavigationOption,GlobalData.getAppFlow());
                // The receiver detail is appended after formatting, as a bracketed list, not as a
                // format argument.
                schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFbReceiverDetail() + "]";
            }
            else
            {
                // A random suffix keeps each upload's name distinct. The recording is uploaded as
                // ".amr", while the schedule URL names the ".wav" file.
                String convertedFileAudio = "CUFBAUDIO" + GlobalData.getRandom();
                if (GlobalData.gCustomRecordType == 1)
                {
                    // Only record type 1 uploads. The schedule URL is built only when
                    // bProgressResult is true after this step.
                    bProgressResult = GlobalData.uploadFile_HTTP(convertedFileAudio + ".amr", SDCard.getFileName(SDCard.FILE_GREETING, ""), 1);
                }

                if (bProgressResult)
                {
                    schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator, FacebookLogin.getInstance().getLogedinUserID(), FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()), Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()), MainData.getInstance().getGreetingId(), "VOICE", User.getInstance().getUserLangText(), MainData.getInstance().getGreetingSong(), convertedFileAudio + ".wav", "","0",GlobalData.gFbNavigationOption,GlobalData.getAppFlow());
                    schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFbReceiverDetail() + "]";
                }

            }
        }
        else
        {  
            // Outside India the greeting is scheduled as "SMS" with no audio file.
            schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator, FacebookLogin.getInstance().getLogedinUserID(), FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()), Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()), MainData.getInstance().getGreetingId(), "SMS", User.getInstance().getUserLangText(), MainData.getInstance().getGreetingSong(), "", "","0",GlobalData.gFbNavigationOption,GlobalData.getAppFlow());
            schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFbReceiverDetail() + "]";

        }

        UrlProcessor urlPro = new UrlProcessor(schUrl);
        urlPro.execute();
        // This overwrites the upload result, so PostJob reports whether the schedule request
        // succeeded.
        bProgressResult = urlPro.isSuccessful();
    }

    @Override
    public void PostJob()
    {
        if (bProgressResult)
        {
            String title = "Post Greetings";
            String text = "Your Greeting has been posted. Keep wishing more friends and loved ones with GreetZAP!";
            // On success the alert uses the clear-top variant of MiscAlerts. On failure it uses a
            // plain alert.
            MiscAlerts.ShowAlertWithClearTop(this, MiscAlerts.ALERT_INF, title, text);

        }
        else
        {
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Post Greetings", "Could not post greeting. Please check wi-fi/mobile network.");
        }

    }

}
