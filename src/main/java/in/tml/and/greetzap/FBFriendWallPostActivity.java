/*
 * Shows the friend FacebookData currently points to, with picture and name, and posts a typed
 * message to that friend's wall through a server URL. onClick_FBPost copies the trimmed text into
 * postMessage and then starts an IntProgress job with this activity as its JobInf. DoJob calls
 * PostFBMessage and keeps the result in bProgressResult. PostJob reads that result to choose a
 * success or failure alert. onResume calls the Facebook SDK's Settings.publishInstallAsync on
 * every resume.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Settings;

public class FBFriendWallPostActivity extends Activity implements JobInf
{   
    boolean bProgressResult = false;  
    private String postMessage = "";
    /**
     * Looked up once in onCreate and used only for display and the PostJob wording.
     */
    private FacebookDataFields fld = null;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbfriendwallpost);
        
        // If no friend is found, the heading, picture and name keep the layout's defaults.
        fld = FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType());
        
        if(fld != null){
            TextView title = (TextView) findViewById(R.id.innertitle);
            title.setText("Post a message on friend's wall");
            ImageView image = (ImageView) findViewById(R.id.imffbfriend);
            
            if (image != null)
            {
                // Fetched from the Facebook image bag by the friend's picture reference. A null
                // bitmap falls back to the default card drawable as the background.
                Bitmap bmp = ImageData.getInstance().getImage(fld.getM_Pictures(), ImageData.IMGBAG_FACEBOOK);

                if (bmp == null)
                {
                    image.setBackgroundResource(R.drawable.default_ecard1);
                }
                else
                {
                    image.setImageBitmap(bmp);
                }
            }
            TextView fbFriendName = (TextView)findViewById(R.id.imgfbfriendName);
            fbFriendName.setText(fld.getM_Name());
           
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }

    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    public void goToHomePage()
    {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the activities above an existing MainActivity and
        // brings that instance forward instead of starting a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    } 
    
    public void onClick_HomeIcon(View v)
    {
        finish();
    } 
    
    public void onClick_FBPost(View view){
        EditText editText = (EditText) findViewById(R.id.edittextfbmessage);
        // The text is read here on the UI thread and stored in postMessage, so the background job
        // does not have to touch the EditText.
        postMessage = editText.getText().toString().trim();
        IntProgress progress = new IntProgress(this);
        progress.execute();
    }

    /**
     * The friend is looked up again rather than read from fld. The message and name are URL-encoded.
     * With no friend, no request is made and false is returned.
     */
    private boolean PostFBMessage()
    {
        FacebookDataFields fld = FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType());
        boolean bRetVal = false;
        if (fld != null)
        {
            String schUrl = String.format(Urls.gPostFBMsgUrl, GlobalData.gOperator, User.getInstance().getRegUserMobile(), Urls.encodeString(postMessage), FacebookData.getInstance().getFbAccessToken(), fld.getM_Id(), Urls.encodeString(fld.getM_Name()), GlobalData.getAppFlow());
            UrlProcessor urlPro = new UrlProcessor(schUrl);
            urlPro.execute();
            bRetVal = urlPro.isSuccessful();
   }
        return bRetVal;
    }

    @Override
    public void PreJob()
    {
    }

    @Override
    public void DoJob()
    {
        bProgressResult = PostFBMessage();

    }

    @Override
    public void PostJob()
    {  
        String title = "Post Message";
        if (bProgressResult){
            String text = "";
            // Falls back to generic wording when no friend was loaded at onCreate. Otherwise it
            // names the friend shown on screen.
            if(fld == null){
                text = "Your message has been posted on your friends wall.";
            }
            else{
                text = "Your message has been posted on " + fld.getM_Name() + " wall.";
            }
            
            MiscAlerts.ShowAlertWithClearTop(this, MiscAlerts.ALERT_INF, title, text);
        }
        else{
            MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, title, "Could not post your message due to network/privacy settings.");
        }

    }

}
