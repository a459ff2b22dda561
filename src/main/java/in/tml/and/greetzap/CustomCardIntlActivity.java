/*
 * Builds a custom greeting card from an optional template, photo, recorded audio clip and typed
 * message, and sends it to a Facebook friend or a list of email addresses. Picker activities
 * return through onActivityResult, which puts the chosen bitmaps and template into the shared
 * TemplateAlbumData singleton and saves local photos to the SD card; reset clears those files and
 * that state. OptionsDialog and EnterEmailDlg report the user's choice to onDialogResult. For
 * "FBPOST" and "EMAIL" it sets GlobalData.gFbNavigationOption and runs IntProgress with this
 * activity as its JobInf. DoJob uploads the files, calls the schedule web service and stores the
 * outcome in bProgressResult, which PostJob reads to choose its alert.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.Session;
import com.facebook.Settings;

import java.io.File;
import java.io.FileOutputStream;

public class CustomCardIntlActivity extends Activity implements DialogResult, JobInf, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult, so each
	 * must be distinct.
	 */
	private static final int GALLERY_REQUEST = 100;
	private static final int CAMERA_REQUEST = 101;
	private static final int FBALBUM_REQUEST = 102;
	private static final int TEMPLATE_REQUEST = 103;
	private static final int RECORD_REQUEST = 104;
	
	/**
	 * Carries the schedule result from DoJob to PostJob, since the two job steps share nothing
	 * else.
	 */
	private boolean	bProgressResult = false;
	/**
	 * Non-null only while a recording is loaded; stopPlay releases it and sets it to null, so
	 * startPlay and onDestroy can call stopPlay without checking.
	 */
	private MediaPlayer mPlayer = null;
	
	EditText edMessage = null;
	ImageView imgMICStart = null;
	ImageView imgMICStop = null;
	ImageView imgPHOTO = null;
	ImageView imgTemplate = null;

	/**
	 * Filled by ScheduleCustomGreeting from GlobalData.gEmails and read by
	 * ScheduleRecordsInGroups, which depends on both being set first.
	 */
	private String[] arrEmail;
	/**
	 * Most recipients put into one schedule request.
	 */
	private int gScheduleGroupSize = 10;
	private int emailarraysize = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customgreetintlview);
				
		imgMICStart = (ImageView) findViewById(R.id.imgMicStart); 
		imgMICStop = (ImageView) findViewById(R.id.imgMicStop); 
		imgPHOTO = (ImageView) findViewById(R.id.imgPhoto); 
		imgTemplate = (ImageView) findViewById(R.id.imgTemplate); 
				
		edMessage = (EditText) findViewById(R.id.evMessage);
				
		// An empty caller tag clears leftover audio and image files but keeps a Facebook-chosen
		// photo when gFbNavigation is set.
		reset("");
		
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 to the FILE_CUSTINTLIMG path, the file
	 * ScheduleCustomGreeting uploads for gallery and camera photos. Errors are printed and
	 * swallowed, and the finally block closes the stream even if compress throws.
	 */
	private void savePhoto(Bitmap bmp){
		try{
			FileOutputStream fos = new FileOutputStream(SDCard.getFileName(SDCard.FILE_CUSTINTLIMG,""));
			try{
				bmp.compress(Bitmap.CompressFormat.JPEG, 90,fos);
			}finally{
				fos.close();
			}
			}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setTemplate(){
		
		// No template chosen yet, so the current template image stays.
		if(TemplateAlbumData.getInstance().templUrl==null || TemplateAlbumData.getInstance().templUrl.equals(""))
			return;
		
		// A template name such as "rose.jpg" becomes "rose_image.jpg" before it is formatted into
		// the image URL.
		String strImageName = TemplateAlbumData.getInstance().templUrl.replace(".jpg", "_image.jpg");
		String url = ImageData.getInstance().makeImageUrl("http://svc.cards.example/Template/%s",strImageName, ".jpg", "jpg");
		Bitmap bmp = ImageData.getInstance().getImage(url,ImageData.IMGBAG_DEFAULT);
		ImageLoader imageLoader = new ImageLoader(GlobalData.gAppCtx);
		// On a cache miss the default card is shown first, then ImageLoader is given the URL to
		// load into imgTemplate.
		if(bmp == null){

			imgTemplate.setImageResource(R.drawable.default_ecard2);
			imageLoader.DisplayImage(url, imgTemplate, false, ImageData.IMGBAG_DEFAULT);

		}else{
			imgTemplate.setImageBitmap(bmp);

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the player here stops playback from outliving the activity.
		stopPlay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{ 
		// The picked content URI is resolved to a file path and decoded within 322x322. It is then
		// scaled again to the Facebook image size for the preview, while the full bitmap is kept
		// for upload. Any exception, including a null data Intent from a cancelled pick, is
		// swallowed and the previous photo remains.
		case GALLERY_REQUEST: 
			try
			{
				File file = new File(getRealPathFromURI(data.getData()));
				Bitmap imageFull = GlobalData.decodeFile(file, 322, 322);
				imageFull = GlobalData.scaleImage(this,imageFull, 322, 322);
				if(imageFull!=null){
					Bitmap image = GlobalData.scaleImage(this,imageFull, FacebookData.getInstance().getImgWidth(GlobalData.getDPI()), FacebookData.getInstance().getImgHeight(GlobalData.getDPI()));
					if(image!=null){
						TemplateAlbumData.getInstance().imageBmpFull = imageFull;
						TemplateAlbumData.getInstance().imageBmp = image;
						// "NOTFB" marks a local photo, so ScheduleCustomGreeting uploads the saved
						// file instead of sending imageUrl as an image reference.
						TemplateAlbumData.getInstance().imageUrl = "NOTFB";
						imgPHOTO.setImageBitmap(TemplateAlbumData.getInstance().imageBmp);
						savePhoto(TemplateAlbumData.getInstance().imageBmpFull);
					}
				}
			}catch(Exception e){
			}
			break; 
		case CAMERA_REQUEST : 
			try
			{
				// Without an output URI, the camera Intent returns its picture as a small bitmap
				// in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				Bitmap imageFull = GlobalData.scaleImage(this,bitmap, 322, 322);
				if(imageFull!=null){
					Bitmap image = GlobalData.scaleImage(this,imageFull, FacebookData.getInstance().getImgWidth(GlobalData.getDPI()), FacebookData.getInstance().getImgHeight(GlobalData.getDPI()));
					if(image!=null){
						TemplateAlbumData.getInstance().imageBmpFull = imageFull;
						TemplateAlbumData.getInstance().imageBmp = image;
						TemplateAlbumData.getInstance().imageUrl = "NOTFB";
						imgPHOTO.setImageBitmap(TemplateAlbumData.getInstance().imageBmp);
						savePhoto(TemplateAlbumData.getInstance().imageBmpFull);
					}
				}
			}catch(Exception e){
			}
			break;
		case FBALBUM_REQUEST	:
			// The album picker stores imageBmp itself, so this step only displays it.
			if(TemplateAlbumData.getInstance().imageBmp != null){
				imgPHOTO.setImageBitmap(TemplateAlbumData.getInstance().imageBmp);
			}
			// Restores the view type that was switched before the picker or template activity
			// started.
			GlobalData.gCustViewType = GlobalData.gDefaultType;
			
			break;
		case TEMPLATE_REQUEST	:
			setTemplate();
			GlobalData.gCustViewType = GlobalData.gDefaultType;
			break;
				
		case RECORD_REQUEST	:
			
			// The play button is shown only if the recorder left an audio file behind.
			if(!SDCard.checkFile(SDCard.FILE_CUSTINTLADO,""))
			{
				imgMICStart.setVisibility(View.GONE);
			}else{
				imgMICStart.setVisibility(View.VISIBLE);
			}
			break;
			
		default: 
			break;
		} 
		
		// Every result is also forwarded to the active Facebook session so its own requests can
		// complete.
		if(FacebookLogin.getInstance().checkActiveSession())
		{
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		
	}

	/**
	 * Reads the MediaStore DATA column from the first row of the query; managedQuery ties the
	 * cursor to the activity's lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri)
	{

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return  cursor.getString(column_index);

	}
	
	public void onClick_Reset(View view){
		reset("RESET");
	}
	
	/**
	 * strCallFrom "RESET" comes from the Reset button and also drops a Facebook-chosen photo and
	 * its URL; the "" call from onCreate keeps that photo when gFbNavigation is set.
	 */
	private void reset(String strCallFrom)
	{
		SDCard.deleteFile(SDCard.FILE_CUSTINTLADO,"");
		SDCard.deleteFile(SDCard.FILE_CUSTINTLIMG,"");
		
		TemplateAlbumData.getInstance().templUrl = "";
		TemplateAlbumData.getInstance().setDefTemplId();
		
		imgTemplate.setImageResource(R.drawable.template_image);
		
		imgMICStart.setVisibility(View.GONE); 
		imgMICStop.setVisibility(View.GONE); 
		
		if(GlobalData.gFbNavigation){
			imgPHOTO.setImageBitmap(TemplateAlbumData.getInstance().imageBmp);
		}else{
			TemplateAlbumData.getInstance().imageBmp = null;
			imgPHOTO.setBackgroundResource(R.drawable.custom_image);
		}
		
		if (strCallFrom.equals("RESET"))
		{
			imgPHOTO.setImageResource(R.drawable.custom_image);
			TemplateAlbumData.getInstance().imageBmp = null;
			TemplateAlbumData.getInstance().imageUrl = "";
		}
		
		edMessage = (EditText) findViewById(R.id.evMessage);
		edMessage.setText("");
		// The message box stays hidden until onClick_CatText shows it.
		edMessage.setVisibility(View.GONE);
		
		GlobalData.gFbNavigationOption = "";
		
	}

	public void onClick_Send(View view){
		
		// In the Facebook flow the user first chooses between posting and email; otherwise the
		// email entry dialog opens directly.
		if(GlobalData.gFbNavigation){

			dialog = new OptionsDialog(this,this);
			dialog.init();
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
			dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
			dialog.show();
			
		}else{
			eEmailDialog = new EnterEmailDlg(this,this);
			eEmailDialog.init();
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
			eEmailDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
			eEmailDialog.show();
		}
	}

	public void onClick_CatTemplate(View v){
		GlobalData.gCustViewType = GlobalData.gTemplate;
		Intent myIntent = new Intent(v.getContext(), TemplateAlbumActivity.class); 
		startActivityForResult(myIntent, TEMPLATE_REQUEST);	
	}

	OptionsDialog dialog = null;

	EnterEmailDlg eEmailDialog = null;

	/**
	 * Choice strings arrive from OptionsDialog and EnterEmailDlg. "FBPOST" and "EMAIL" set the
	 * option that ScheduleCustomGreeting branches on before the job runs; "SENDEMAIL", "GALLERY",
	 * "CAMERA" and "FBALBUM" clear it, and "CANCEL" does nothing.
	 */
	public void onDialogResult(String result){
		if(result.equals("FBPOST")){
			GlobalData.gFbNavigationOption = "FBPOST";
			IntProgress progress = new IntProgress(this);
			progress.execute();
		}
		else if(result.equals("SENDEMAIL")){
			GlobalData.gFbNavigationOption = "";
			eEmailDialog = new EnterEmailDlg(this,this);
			eEmailDialog.init();
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
			eEmailDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
			eEmailDialog.show();
		}
		else if(result.equals("GALLERY")){
			GlobalData.gFbNavigationOption = "";
			GalleryPicker();
		}
		else if(result.equals("CAMERA")){
			GlobalData.gFbNavigationOption = "";
			CameraPicker();
		}
		else if(result.equals("FBALBUM")){
			GlobalData.gFbNavigationOption = "";
			GlobalData.gCustViewType = GlobalData.gFbAlbum;
			Intent myIntent = new Intent(GlobalData.gAppCtx, TemplateAlbumActivity.class); 
			startActivityForResult(myIntent, FBALBUM_REQUEST);
		}
		else if(result.equals("EMAIL"))
		{
			GlobalData.gFbNavigationOption = "EMAIL";
			IntProgress progress = new IntProgress(this);
			progress.execute();
		}
		else if(result.equals("CANCEL")){

		}
	}


	public void onClick_CatImage(View v){
		
		// The option reads "PHOTO" while the options dialog is open; choosing a photo source then
		// clears it.
		GlobalData.gFbNavigationOption = "PHOTO";
		
		dialog = new OptionsDialog(this,this);
		dialog.init();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
		dialog.show();
		
	}

	public void onClick_CatRecord(View v){
		
		Intent myIntent = new Intent(v.getContext(),CustomAudioIntlActivity.class); 
		startActivityForResult(myIntent, RECORD_REQUEST);	
		
	}

	public void onClick_CatText(View v)
	{
		edMessage.setVisibility(View.VISIBLE);
		edMessage.requestFocus();
		// After 100 ms a simulated tap at (0,0), a down then an up event, is sent to the field
		// once it has been made visible and focused.
		Handler handler = new Handler();
		int delay = 100; //milliseconds
		handler.postDelayed(new Runnable(){
			public void run(){
				edMessage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN , 0, 0, 0));
				edMessage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP , 0, 0, 0));
			}
		}, delay);			
	}


	public  void GalleryPicker() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
	}

	public void CameraPicker(){
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_REQUEST); 
	}

	/**
	 * stopPlay returns true after a clean stop, or when there was nothing to stop, so the start
	 * button returns; if stopping threw, the stop button stays.
	 */
	public void onClick_PlayStop(View v) {
		if (stopPlay()) {
			imgMICStart.setVisibility(View.VISIBLE); 
			imgMICStop.setVisibility(View.GONE); 
		} else {
			imgMICStart.setVisibility(View.GONE); 
			imgMICStop.setVisibility(View.VISIBLE); 
		}
	}

	public void onClick_PlayStart(View v){

		if(!SDCard.checkFile(SDCard.FILE_CUSTINTLADO,""))
		{
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Custom greeting file not found");			
		}else{

			boolean bret = startPlay();

			if (bret)
			{
				imgMICStart.setVisibility(View.GONE); 
				imgMICStop.setVisibility(View.VISIBLE); 
			} else {
				imgMICStart.setVisibility(View.VISIBLE); 
				imgMICStop.setVisibility(View.GONE); 

				MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Play failed"); 
			}

		}
	}

	/**
	 * Any earlier player is stopped first, so only one plays at a time. A failure in
	 * setDataSource, prepare or start returns false and leaves mPlayer set until the next
	 * stopPlay.
	 */
	private boolean startPlay() {
		boolean bret = true;
		try {

			stopPlay();
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(SDCard.getFileName(SDCard.FILE_CUSTINTLADO,""));
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			bret = false;
		}
		return bret;
	}

	private boolean stopPlay() {
		boolean bret = true;
		try {
			if (mPlayer != null) {
				if(mPlayer.isPlaying())
				{
					mPlayer.stop();
				}

				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			bret = false;
		}
		return bret;
	}

	public void onClick_HomeIcon(View v)
	{
		finish();

	}

	public void onClick_Close(View v)
	{
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		imgMICStart.setVisibility(View.VISIBLE); 
		imgMICStop.setVisibility(View.GONE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		imgMICStart.setVisibility(View.VISIBLE); 
		imgMICStop.setVisibility(View.GONE); 

		// Returning true tells MediaPlayer the error was handled after the buttons are reset.
		return true;
	}

	@Override
	public void PreJob() {
	}

	@Override
	public void DoJob() {

		// An empty schedule date is passed.
		bProgressResult = ScheduleCustomGreeting(this,"");
	}

	@Override
	public void PostJob() {

		if (bProgressResult)
		{

			String title = "Send Greetings";
			String text = "Your greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";
			
			if(GlobalData.gFbNavigation){
				ChannelData.getInstance().setChannelIndex(0);
			}
			MiscAlerts.ShowAlertWithClearTop(this, MiscAlerts.ALERT_INF, title, text);
			
			
		}else{
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Send Greetings", "Could not schedule greeting. Please check wi-fi/mobile network.");
			
		}

	}

	//Calling scheduler webservice
	private boolean ScheduleCustomGreeting(Activity activity, String scheduledt)
	{   
		// Audio is uploaded first, and a failed upload returns false at once. The image upload
		// result then overwrites bRetval, and no schedule request is made if it fails. A missing
		// file leaves its name "" in the request.
		boolean bRetval = true;

		String convertedFileAudio = "";

		if(SDCard.checkFile(SDCard.FILE_CUSTINTLADO,""))
		{
			// The random suffix makes the server file name unique; the file is uploaded as .amr
			// but named .wav in the request, e.g. CUCARDAUDIO42.amr becomes CUCARDAUDIO42.wav.
			convertedFileAudio = "CUCARDAUDIO" + GlobalData.getRandom();

			bRetval = GlobalData.uploadFile_HTTP(convertedFileAudio + ".amr",SDCard.getFileName(SDCard.FILE_CUSTINTLADO, ""),1);
			if(bRetval==false)
				return bRetval;
			convertedFileAudio = convertedFileAudio + ".wav";
		}
		String convertedFileImage = "";

		if(TemplateAlbumData.getInstance().imageUrl.equals("NOTFB")){
			if(SDCard.checkFile(SDCard.FILE_CUSTINTLIMG,"")){
				convertedFileImage = "CUCARDIMAGE" + GlobalData.getRandom() + ".jpg";
				bRetval = GlobalData.uploadFile_HTTP(convertedFileImage,SDCard.getFileName(SDCard.FILE_CUSTINTLIMG, ""),2);
			}
		}else{
			// A Facebook photo is sent as its existing imageUrl, with no upload.
			convertedFileImage = TemplateAlbumData.getInstance().imageUrl;
		}

		if(bRetval == true){
			String schUrl;
	// Any option other than "FBPOST" or "EMAIL" sends nothing and returns the upload result.
	if(GlobalData.gFbNavigationOption.equals("FBPOST")){
	    
		schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator, FacebookLogin.getInstance().getLogedinUserID(),
                                               FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()),
				 Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()),"0","CUSTOM", User.getInstance().getUserLangText(), 
				 Urls.encodeString(edMessage.getText().toString().trim()), convertedFileAudio,convertedFileImage,TemplateAlbumData.getInstance().getTemplId(),GlobalData.gFbNavigationOption, GlobalData.getAppFlow());
		
		// A single receiver is appended as [id::name;; ||refer], taken from the friend selected
		// for the current view type.
		schUrl = schUrl + "&receiverdetail=["+FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Id() + 
				"::" + Urls.encodeValue(FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Name()) +  ";; " + "||" + GlobalData.getReferNumber() + "]";
	
		UrlProcessor urlPro = new UrlProcessor(schUrl);
		urlPro.execute();
		bRetval = urlPro.isSuccessful();

	}else if(GlobalData.gFbNavigationOption.equals("EMAIL"))
	{
		// gEmails is a ';'-separated list; "a@x;b@y" gives two entries.
		arrEmail = GlobalData.gEmails.split(";");
		emailarraysize = arrEmail.length;
		if(emailarraysize > 0)
		{
			schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator, FacebookLogin.getInstance().getLogedinUserID(),
					FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()),
					Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()),"0","CUSTOM", User.getInstance().getUserLangText(), 
					Urls.encodeString(edMessage.getText().toString().trim()), convertedFileAudio,convertedFileImage,TemplateAlbumData.getInstance().getTemplId(),GlobalData.gFbNavigationOption, GlobalData.getAppFlow());
			
			// ScheduleRecordsInGroups appends a bracketed receiver list for each group to this
			// base URL.
			schUrl = schUrl + "&receiverdetail=";
			bRetval = ScheduleRecordsInGroups(schUrl);
		}
		
	}

		}
		return bRetval;

	}

	/**
	 * Sends one request for each group of up to gScheduleGroupSize addresses, e.g. 23 addresses go
	 * as 10, 10 and 3. Later groups are still sent after a failure, and the result is true only if
	 * every request succeeded.
	 */
	private boolean ScheduleRecordsInGroups(String schUrl)
	{
		boolean bRetval = true;
		int sentRecords = 0;
		int toBeSent;
		while (sentRecords < emailarraysize) 
		{
			if ((emailarraysize - sentRecords) < gScheduleGroupSize)
			{
				toBeSent = (emailarraysize - sentRecords);   
			} else {
				toBeSent = gScheduleGroupSize;   

			}
			String tmpUrl = schUrl + "[" ;
			for(int i = 0; i < toBeSent; i++)
			{			       
				// Each entry is " :: ;;<encoded email>||<refer number>", with commas between
				// entries and none after the last.
				if(i == toBeSent - 1 ){
					tmpUrl = tmpUrl + " :: "+ ";;" + Urls.encodeString(arrEmail[sentRecords + i].trim()) + "||" + GlobalData.getReferNumber();    
				}else{
					tmpUrl = tmpUrl + " :: "+ ";;" + Urls.encodeString(arrEmail[sentRecords + i].trim()) + "||" + GlobalData.getReferNumber() + ",";    
				}
			}
			tmpUrl = tmpUrl + "]";
			sentRecords = sentRecords + toBeSent;
			UrlProcessor urlPro = new UrlProcessor(tmpUrl);
			urlPro.execute();
			// The && keeps any earlier failure from being overwritten by a later success.
			bRetval = urlPro.isSuccessful() && bRetval;
		}

		return bRetval;
	}



}
