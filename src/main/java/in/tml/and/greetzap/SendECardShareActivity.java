/*
 * Lets the user type a short personal message over an e-card image, turns the card layout into a
 * JPEG file on external storage, and hands that file to other apps through a share chooser.
 * onCreate sets limits on the message box and loads the card image. onClick_send snapshots the
 * layout with saveBitmap, starts SaveDBJob through IntProgress to record the send on the server,
 * then calls FBShare. onDialogResult and onFBLoginCompleted pick a share path from
 * GlobalData.gUserCountry, GlobalData.gFbNavigation and the channel index. FBShare, FBPostJob and
 * ecardDownloadJob all read the same ecard.jpg, so saveBitmap must run first for them to share the
 * current card.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SendECardShareActivity extends Activity implements  DialogResult, FacebookResult{

	FacebookDataFields dataFields;
	private int editTextRowCount;
	private EditText etrecipientmessage;
	private Handler fetchHandler;
	private int gScheduleGroupSize = 10;

	boolean bProgressResult = true;
	boolean bProgressDialog = false;
	boolean bFestGreetFetchError = false;

	/**
	 * Holds the trimmed message taken in onClick_send; ScheduleSMSGreetingIntl encodes it into the
	 * schedule URL, so it must be set before that request is built.
	 */
	private String strMessageText = "";
	/**
	 * Upper limit on message lines, enforced both by the text watcher (pasted or wrapped text) and
	 * by the key listener (Enter presses).
	 */
	private int numberOfLines = 2;

	Bundle saveBundle = null;
    View saveView = null;
	OptionsDialog dialog = null;
    private int greetingId = 0;
    /**
     * Points at this activity so the inner job classes can pass it to Toasts and alerts.
     */
    SendECardShareActivity m_theThis = null;
	ImageLoader imageLoader = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendecardshareview);
		m_theThis = this;

		try
		{
			if (GlobalData.isTrafficDataOn)
				TrafficData.getInstance().addPageHit("0", "SendEGreetingPage");
		}catch(Exception e)
		{
			
		}

		imageLoader = new ImageLoader(this);

		FlurryAgent.logEvent("SendEGreetingPage");

		etrecipientmessage = (EditText) findViewById(R.id.etrecipientmessage);
		
		// Snapshots the text before each change and restores it afterwards if the layout now needs
		// more than numberOfLines lines. With the limit of 2, a paste that wraps to 3 lines is
		// undone.
		etrecipientmessage.addTextChangedListener(new TextWatcher() {

			// store the string before editing, this Listener is invoked
			// before the text change
			private String text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
				text = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// get the current line count
				int lineCount = etrecipientmessage.getLineCount();
				if (lineCount > numberOfLines) 
					etrecipientmessage.setText(text);

			}

		});

		// Consumes Enter on key-down once the box already shows numberOfLines lines, so no new
		// line is added; returning false lets every other key through.
		etrecipientmessage.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					EditText et = (EditText) v;
					int editTextLineCount = et.getLineCount();
					if (editTextLineCount >= numberOfLines) {
						return true;
					}
				}
				return false;
			}
		});

		TextView title = (TextView)findViewById(R.id.innertitle);
		title.setText("PERSONALISE EGREETING");
		
		ImageView img = (ImageView)findViewById(R.id.imgEcard);
	    // Shows the cached bitmap for the greeting URL when ImageData has one; otherwise it shows
	    // a placeholder drawable and asks imageLoader to fill the view from the URL.
	    String url = MainData.getInstance().getGreetingImageUrl();
	    Bitmap bmp = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
	    
	    if(bmp == null)
	    {
	    	img.setImageResource(R.drawable.default_ecard2);
	    	imageLoader.DisplayImage(url, img,true,ImageData.IMGBAG_DEFAULT);
	    }
	    else 
	    {
	    	img.setImageBitmap(bmp);
	    }
	}

	@Override
	protected void onResume(){
		
		super.onResume();
		// Runs on every resume and asks the Facebook SDK to report the app install in the
		// background.
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID"); 
	}
	public void onStart()
	{
		super.onStart();
	}

	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Shuts down the loader created in onCreate before the activity is torn down.
		if(imageLoader != null)
			imageLoader.shutdownImageLoader();
		super.onDestroy();
	}
	public void goToHomePage(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the back stack and
        // finishes the activities above it, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
	
	public void onClick_HomeIcon(View v){
		finish();
	}

	public void onClick_send(View view){

    	boolean isValid = true;
    	
    	
		strMessageText = etrecipientmessage.getText().toString().trim();

		// Captures the whole innerView layout, image plus the typed message, from its drawing
		// cache. The file is written before the message is checked, so it is also saved when the
		// message is empty.
		RelativeLayout innerView = (RelativeLayout)findViewById(R.id.innerview);
        innerView.setDrawingCacheEnabled(true);
        innerView.buildDrawingCache();
     
        Bitmap cardBitmap = innerView.getDrawingCache();
        saveBitmap(cardBitmap);      
    	
		// The message was trimmed above, so input of only spaces, such as "   ", becomes "" and
		// gets the alert instead of a send.
		if(strMessageText.equals(""))
		{
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_ERR, "Error","You have not added any personal message. Please tap the card to enter your message.");
			etrecipientmessage.requestFocus();
		}
		else if (isValid == true)
		{
        	// FBShare is called as soon as execute() returns; the share chooser does not depend on
        	// the result of SaveDBJob.
        	IntProgress progress = new IntProgress(this, new SaveDBJob());
        	progress.execute();

        	FBShare();
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to the fixed ecard.jpg path, overwriting the
	 * previous card. Failures only raise a Toast, so callers go on to share whatever file is
	 * already there.
	 */
	public void saveBitmap(Bitmap bitmap) {
	    
		String filePath = SDCard.getFileName(SDCard.FILE_GREETING, "ecard.jpg");
	    File imagePath = new File(filePath);
	   
	    FileOutputStream fos;
	    try {
	        fos = new FileOutputStream(imagePath);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	        fos.flush();
	        fos.close();
	    }
	    catch (FileNotFoundException e) {
	        Toast toast = Toast.makeText(m_theThis, "Captured image not found. Please try again later!", Toast.LENGTH_SHORT);
	        toast.show();
	    } catch (IOException e) {
	        Toast toast = Toast.makeText(m_theThis, "Something went wrong. Please try again later!", Toast.LENGTH_SHORT);
	        toast.show();
	    } 
	}
	/**
	 * Reacts to the options dialog. "WHATSAPP" runs ecardDownloadJob, or FBPostJob when
	 * gFbNavigation is set. "FBPOST" in India starts a Facebook login, whose outcome arrives in
	 * onFBLoginCompleted, or runs FBPostJob when gFbNavigation is set. Elsewhere "FBPOST" branches
	 * on the channel. Any other string does nothing. The stored gFbNavigationOption is what
	 * ScheduleSMSGreetingIntl later checks.
	 */
	@Override
	public void onDialogResult(String result){
		if(GlobalData.gUserCountry == GlobalData.gIndia){
			if(result.equals("WHATSAPP")){
				GlobalData.gFbNavigationOption = "WHATSAPP";
				if(!GlobalData.gFbNavigation)
				{
			    	IntProgress progress = new IntProgress(this, new ecardDownloadJob());
			    	progress.execute();
				}
				else
				{
			    	IntProgress progress = new IntProgress(this, new FBPostJob());
			    	progress.execute();
				}
			}
			else if(result.equals("FBPOST")){
				GlobalData.gFbNavigationOption = "FBPOST";
				if(!GlobalData.gFbNavigation)
				{
					if(FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin)){
						FacebookLogin.getInstance().Login();
					}
					else{
						FacebookLogin.getInstance().Login();
					}
				}
				else
				{
			    	IntProgress progress = new IntProgress(this, new FBPostJob());
			    	progress.execute();
				}
			}
			else if(result.equals("CANCEL")){
			}
		}
		else {
			if(result.equals("WHATSAPP")){
				GlobalData.gFbNavigationOption = "WHATSAPP";
				if(!GlobalData.gFbNavigation){
			    	IntProgress progress = new IntProgress(this, new ecardDownloadJob());
			    	progress.execute();
				}
				else{
			    	IntProgress progress = new IntProgress(this, new FBPostJob());
			    	progress.execute();
				}
			}
			else if(result.equals("FBPOST")){
				GlobalData.gFbNavigationOption = "FBPOST";
			    // The post and eGreeting channels take opposite branches on gFbNavigation.
			    if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_POST_INTL){
			    	if(GlobalData.gFbNavigation){
			    		FBShare();
			    	}
			    	else {
			    		Intent intent = new Intent(this, FBFriendSelActivity.class);
			    		startActivity(intent);
			    	}
			    }
			    else if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_ECARD_INTL){
			    	if(GlobalData.gFbNavigation){
			    		Intent intent = new Intent(this, SendECardShareActivity.class);
			    		intent.putExtra("fromactivity", "HomeActivity");
			    		startActivity(intent);
			    	}
			    	else{
			    		FBShare();
			    	}
			    }
			}
		}
	}

	/**
	 * Request code for the share chooser; onActivityResult only forwards to super, so the
	 * chooser's outcome is not used.
	 */
	static final int SELECT_INTENT=1;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFBLoginCompleted(int result){
		Session session = Session.getActiveSession();
		FacebookData.getInstance().setFbAccessToken(session.getAccessToken());
		if(result == GlobalData.gLPFBShare){
			FBShare();
		}
		else if(result == GlobalData.gLPFBLogin){
			MainData.getInstance().setGreetingIndex(greetingId);

			if(GlobalData.gUserCountry == GlobalData.gIntl){
				if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_ECARD_INTL || ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_POST_INTL ){
					if(!GlobalData.gFbNavigation){
						dialog = new OptionsDialog(this, this);
						dialog.init();

						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
						dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
						dialog.show();
					}
				}
			}
			else if(GlobalData.gUserCountry == GlobalData.gIndia){
				GlobalData.gFbNavigationOption = "FBPOST";
				if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_ECARD_IN){ 
					GlobalData.gCustomRecordType = 0;
					Intent intent = new Intent(this, FBFriendSelActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	
	/**
	 * Derives the MIME type from the file extension: for "ecard.jpg", lastIndexOf(".") is 5, so
	 * substring(6) gives "jpg", which MimeTypeMap maps to an image type. It then sends a file URI
	 * in EXTRA_STREAM through a chooser. Any exception is shown as a short Toast.
	 */
	public void FBShare(){
		try{	
	        String filePath = SDCard.getFileName(SDCard.FILE_GREETING, "ecard.jpg");
	        File myFile = new File(filePath);

    	    MimeTypeMap map = MimeTypeMap.getSingleton();
    	    String ext = myFile.getName().substring(myFile.getName().lastIndexOf(".") + 1);
    	    String type = map.getMimeTypeFromExtension(ext);
    	     
    	    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    	    sharingIntent.setType(type);
    	    
    	    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(myFile));
    	    startActivityForResult(Intent.createChooser(sharingIntent, "Share using"), SELECT_INTENT);
		}
		catch(Exception e){
	          Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Runs the same chooser-based share as FBShare, but as an IntProgress job.
	 */
	private class FBPostJob implements JobInf
	{

		public void PreJob()
		{
		}

		public void DoJob()
		{
			try{
	
		        String filePath = SDCard.getFileName(SDCard.FILE_GREETING, "ecard.jpg");
		        File myFile = new File(filePath);

	    	    MimeTypeMap map = MimeTypeMap.getSingleton();
	    	    String ext = myFile.getName().substring(myFile.getName().lastIndexOf(".") + 1);
	    	    String type = map.getMimeTypeFromExtension(ext);
	    	     
	    	    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	    	    sharingIntent.setType(type);
	    	    
	    	    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(myFile));
	    	    startActivityForResult(Intent.createChooser(sharingIntent, "Share using"), SELECT_INTENT);
		}
		catch(Exception e)
		{
	          Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		}

		public void PostJob()
		{
		}
	}				
	/**
	 * Sends the schedule request only when the chosen option is "FBPOST"; for any other option it
	 * returns true without a request. With gFbNavigation set, the receiver is the single selected
	 * friend, written as "[<id>::<encoded name>;; ||<refer number>]". Otherwise the stored
	 * receiver detail string is wrapped in brackets. The return value is the UrlProcessor's
	 * success flag.
	 */
	private boolean ScheduleSMSGreetingIntl(){
		String schUrl;
		UrlProcessor urlPro;
		boolean bRetval = true;

		if(GlobalData.gFbNavigationOption.equals("FBPOST")){
			
	        schUrl = String.format(Urls.gScheduleINTLUrl, 
               GlobalData.gOperator, 
               FacebookLogin.getInstance().getLogedinUserID(),
               FacebookData.getInstance().getFbAccessToken(),
               Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()),
               Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()),
     		  MainData.getInstance().getGreetingId(),
               "ECARD",
               User.getInstance().getUserLangText(),
               Urls.encodeString(strMessageText),
               "",
               "",
               "0",
               GlobalData.gFbNavigationOption,
               GlobalData.getAppFlow()
               );
    
	        if(GlobalData.gFbNavigation)
	        	schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Id() + "::" + Urls.encodeValue(FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Name()) + ";; |" + "|" + GlobalData.getReferNumber() + "]";
	        else
	        	schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFbReceiverDetail() + "]";

			urlPro = new UrlProcessor(schUrl);	
			urlPro.execute();
			bRetval = urlPro.isSuccessful();	
		}
		
		return bRetval;
	}

	/**
	 * DoJob stores the schedule result in the shared bProgressResult and PostJob reads it. For a
	 * country other than India or international, the field keeps its earlier value, which starts
	 * as true.
	 */
	private class UploadJob implements JobInf
	{

		public void PreJob()
		{
		}

		public void DoJob()
		{
			if(GlobalData.gUserCountry == GlobalData.gIndia)
					bProgressResult = ScheduleSMSGreetingIntl();
			else if(GlobalData.gUserCountry == GlobalData.gIntl)
					bProgressResult = ScheduleSMSGreetingIntl();
		}

		public void PostJob()
		{
			if(bProgressResult)
			{
				String title = "Send Greetings";
				String text = "Your Greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";

				// Resets the channel to index 0 after a successful send made in navigation mode.
				if(GlobalData.gFbNavigation)
		    		ChannelData.getInstance().setChannelIndex(0);		// reset channel index after Greeting is send

		    	MiscAlerts.ShowAlertWithClearTop(m_theThis, MiscAlerts.ALERT_INF, title, text);
			}
			else
				{
					MiscAlerts.ShowAlert(m_theThis, MiscAlerts.ALERT_ERR, "Error", "Could not send your greeting. Please check your wi-fi/Mobile network connection and try again.");
				}
		}
	}
	
	/**
	 * Records the greeting on the server with the same URL template, an empty message, option
	 * "ALL" and the registered mobile number appended as fmsisdn. The result lands in
	 * bProgressResult, but PostJob is empty, so nothing reports it to the user.
	 */
	private class SaveDBJob implements JobInf{

		public void PreJob(){

		}

		public void DoJob(){
			String schUrl = String.format(Urls.gScheduleINTLUrl, 
		               GlobalData.gOperator, 
		               FacebookLogin.getInstance().getLogedinUserID(),
		               FacebookData.getInstance().getFbAccessToken(),
		               Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()),
		               Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()),
		     		   MainData.getInstance().getGreetingId(),
		               "ECARD",
		               User.getInstance().getUserLangText(),
		               "",
		               "",
		               "",
		               "0",
		               "ALL",
		               GlobalData.getAppFlow()
		               );

			schUrl = schUrl + "&fmsisdn=" + User.getInstance().getRegUserMobile();

			UrlProcessor urlPro = new UrlProcessor(schUrl);	
			urlPro.execute();
			bProgressResult = urlPro.isSuccessful();	
		}
		
		public void PostJob(){

		}
	}

	  /**
	   * Tokenizer for MultiAutoCompleteTextView that treats both ';' and ',' as separators between
	   * entries.
	   */
	  public static class SemiColonTokenizer implements MultiAutoCompleteTextView.Tokenizer {

		    /**
		     * Walks back to the last separator, then skips spaces. For "ann; bo" with the cursor
		     * at 7, the walk stops at 4, just after ';', the space moves it to 5, and the token is
		     * "bo".
		     */
		    public int findTokenStart(CharSequence text, int cursor) {
		        // search backward to find preceding separator
		        int i = cursor;
		        while (i > 0 && text.charAt(i - 1) != ';' && text.charAt(i - 1) != ',') i--;
		        // ignore space after separator
		        while (i < cursor && text.charAt(i) == ' ') i++;
		        // all text between i and cursor are potential token for this MACTextView
		        return i;
		      }

		    /**
		     * Returns the index of the next ';' or ',' at or after the cursor, or the text length
		     * when no separator follows.
		     */
		    public int findTokenEnd(CharSequence text, int cursor) {
		        int i = cursor, len = text.length();
		        while (i < len) {
		          if (text.charAt(i) == ';' || text.charAt(i) == ',') return i;
		          else i++;
		        }
		        return len;
		      }

		    /**
		     * Trailing spaces are ignored only for the separator check; when a separator is
		     * missing, "; " is appended to the original text, so "bob  " becomes "bob  ; ". On
		     * Spanned input the spans are copied onto the new string so styling survives.
		     */
		    public CharSequence terminateToken(CharSequence text) {
		        // skip trailing spaces
		        int i = text.length();
		        while (i > 0 && text.charAt(i - 1) == ' ') {
		          i--;
		        }
		        // add separator if not present
		        if (i > 0 && (text.charAt(i - 1) == ';' || text.charAt(i - 1) == ',')) {
		          return text;
		        } else {
		          if (text instanceof Spanned) {
		            SpannableString sp = new SpannableString(text + "; ");
		            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
		            return sp;
		          } else {
		            return text + "; ";
		          }
		        }
		      }
		}
	  
	private class ecardDownloadJob implements JobInf
	{

		public void PreJob()
		{
			bProgressDialog = true;
		}

		public void DoJob()
		{
				Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND); 
			    whatsappIntent.setType("image/*");
		        String sharePath = SDCard.getFileName(SDCard.FILE_GREETING, "ecard.jpg");
		        Uri uri = Uri.parse("file://" + sharePath);
			    whatsappIntent.setPackage("com.whatsapp");
			    if(whatsappIntent != null) {
				    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
			        startActivity(Intent.createChooser(whatsappIntent, "Share with picture"));
			    } else {
			    	bProgressDialog = false;
			        Toast.makeText(m_theThis, "Please install whatsapp to be able to use this feature", Toast.LENGTH_SHORT).show();
			    }
		}

		public void PostJob()
		{
		}
	}
	
}
