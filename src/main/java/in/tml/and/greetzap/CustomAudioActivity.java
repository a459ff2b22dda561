/*
 * Records a spoken greeting of up to 20 seconds into the shared greeting file, lets the user play
 * it back, and then sends it on through one of several routes. Recording and playback each set the
 * state field and start a worker thread (run) that moves the progress bar until stopPlay or
 * stopRecording raises stopThread. After Ok, the user either goes straight to contact selection or
 * picks a route in OptionsDialog, which answers through onDialogResult: WhatsApp sharing, Facebook
 * login, or upload. Uploading goes through IntProgress, and bProgressResult carries DoJob's
 * outcome over to PostJob.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.Settings;

import java.io.IOException;

public class CustomAudioActivity extends Activity implements DialogResult, JobInf, FacebookResult,
		Runnable, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener {
	private ProgressBar progressBar = null;
	/**
	 * Milliseconds recorded so far, counted by run in 200 ms steps; onClick_Ok copies it into
	 * GlobalData.gCustomRecLength.
	 */
	private int recordedSize = 0;
	/**
	 * Volatile because the UI thread sets it while the progress thread reads it in its loop.
	 */
	private volatile boolean stopThread = false;
	private String fromactivity="";
	private String scheduleDT="";
	private String strSendTo = "";
	EnterMobileDlg entermobiledg=null;
	private String strFbName = "";
	private String strFbId = "";
	private boolean bProgressResult = false;
	/**
	 * Friend index from the "id" extra; it stays empty unless the Facebook friend lookup in
	 * onCreate succeeds.
	 */
	private String fbid = "";

	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;

	private Button btnRecord = null;
	private Button btnStop = null;
	private Button btnPlay = null;
	private LinearLayout llOkCancel = null;
	private TextView txtSkip = null;
	private ImageView imgRecordings = null;

	private int state = 0; // 0 - default; 1 - recording; 2 - playing

	OptionsDialog dialog = null;
	/**
	 * The view passed to onClick_Ok, kept so callActivity can build intents from its context once
	 * the dialog returns.
	 */
	View saveView = null;
	/**
	 * Saved instance state, handed to FacebookLogin.isFBLogedin when the user chooses to post on
	 * Facebook.
	 */
	Bundle saveBundle = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customaudioview);
		saveBundle = savedInstanceState;
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView apptitle = findViewById(R.id.innertitle);

		txtSkip = findViewById(R.id.skip);
		progressBar = findViewById(R.id.progressbar_recordplay);
		btnRecord = findViewById(R.id.record_player);
		btnStop = findViewById(R.id.stop_btn);
		btnPlay = findViewById(R.id.play_record_btn);
		llOkCancel = findViewById(R.id.linearLayout2);
		imgRecordings = findViewById(R.id.imgrecordings);

		final Intent intent = getIntent();
		if (intent.getStringExtra("fromactivity") != null) {
			fromactivity = intent.getStringExtra("fromactivity");
		}
		if (intent.getStringExtra("ScheduleDT") != null) {
			scheduleDT = intent.getStringExtra("ScheduleDT");
		}		
		try {
			// A missing "id" makes Integer.parseInt(null) throw, and so does a failed lookup; both
			// land in the catch, which leaves fbid empty.
			fbid = intent.getStringExtra("id");
			FacebookDataFields fdata = FacebookData.getInstance()
					.getFacebookFriend(Integer.parseInt(fbid),
							FacebookData.getInstance().getViewType());
			strFbName = fdata.getM_Name();
			strFbId = fdata.getM_Id();

		} catch (Exception e) {
			fbid = "";
		}
		TextView txtTopLine = findViewById(R.id.txtTop);

		if (GlobalData.gTrackNavigation == true) {
			txtSkip.setVisibility(View.VISIBLE);
			apptitle.setText("ADD PERSONAL MESSAGE");
			txtTopLine
					.setText("Record and add personal message to your greeting");

		} else {
			if (fromactivity.equals("FBOperationsActivity")) {
				txtTopLine
						.setText("Record and send a greeting to your friend, "
								+ strFbName);
			}
			apptitle.setText("RECORD GREETING");
			txtSkip.setVisibility(View.INVISIBLE);
		}

		// A non-empty SendTo means the caller already has a recording, so the upload starts at
		// once; otherwise the old greeting file is deleted so that playback cannot pick up a stale
		// recording.
		if (intent.getStringExtra("SendTo") != null) {
			strSendTo = intent.getStringExtra("SendTo");
		} else {
			strSendTo = "";
		}
		if (!strSendTo.equals("")) {
			IntProgress intprogress = new IntProgress(this);
			intprogress.execute();
		} else {
			SDCard.deleteFile(SDCard.FILE_GREETING, "");
		}
		// The link to saved recordings is hidden for an Indian user with no registered mobile
		// number and for the Facebook friend flow.
		if ((GlobalData.gUserCountry == GlobalData.gIndia
				&& User.getInstance().getRegUserMobile().equals("")) || !fbid.equals("")) {
			imgRecordings.setVisibility(View.GONE);
		}
		EnableControls(1);
		SpannableString content = new SpannableString("Skip");
		// The underline spans the whole text, from 0 to 4 for "Skip", so the label reads as a
		// link.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtSkip.setText(content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	public void run()
	{
		int i = 0;
		int maxpos = 0;

		// Recording and playing each need a live object to track; if it is gone, the thread exits
		// before touching the progress bar.
		if ((state == 2 && mPlayer == null) || (state == 1 && mRecorder == null)) // nothing to track
			return;

		if (state == 2) {
			maxpos = mPlayer.getDuration();
		} else if (state == 1) {
			// Matches setMaxDuration(20000) in startRecording, so the bar fills exactly when the
			// recorder stops itself.
			maxpos = 20000;
		}
		stopThread = false;
		// The loop ends on stopThread or when i reaches maxpos. For a recording, after 5 sleeps i
		// is 1000 and recordedSize is 1000, and the 100th step reaches 20000.
		while ((!stopThread) && i < maxpos) {
			try {
				Thread.sleep(200);
				if (state == 2) {
					i = mPlayer.getCurrentPosition();
				} else {
					i = i + 200;
					if (state == 1) {
						recordedSize = i;
					}
				}
				progressBar.setProgress(i);
			} catch (Exception e) {
				return;
			}
		}
		return;
	}

	public void onClick_HomeIcon(View view) {
		this.finish();
	}

	public void onClick_Recordings(View view) {

		if (SDCard.isSDPresent() == false) {
			MiscAlerts
					.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Memory card is not accessible.");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MyGreetingsActivity.class);
			startActivity(intent);
		}
	}

	protected void onPause() {
		super.onPause();

		// Leaving the screen ends recording or playback so that the microphone and player are
		// freed. A stopped recording returns to the Record button, and a stopped playback returns
		// to Play plus Ok/Cancel.
		if (state == 1) { // recording - stop recording
			stopRecording();
			EnableControls(1);
		} else if (state == 2) { // playing - stop playing
			stopPlay();
			EnableControls(3);
		}
	}

	public void onClick_RecordStart(View view) {
		boolean bret = startRecording();

		if (bret == true) {
			progressBar.setProgress(0);
			// The bar counts milliseconds, the same units that run adds in 200 ms steps.
			progressBar.setMax(20000);
			new Thread(this).start();
			EnableControls(2);
		} else {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning",
					"Unable to record. Memory card is not accessible.");
		}
	}

	/**
	 * One Stop button serves both recording and playback, so whichever object is alive gets
	 * stopped, and the screen then offers Play and Ok/Cancel.
	 */
	public void onClick_RecordStop(View view) {
		if (mPlayer != null) {
			stopPlay();
			EnableControls(3);
		}
		if (mRecorder != null) {
			stopRecording();
			EnableControls(3);
		}
	}

	public void onClick_PlayStart(View view) {
		boolean bret = false;

		if (SDCard.checkFile(SDCard.FILE_GREETING, "") == false) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning",
					"Custom greeting file not found");
		} else {
			bret = startPlay();

			if (bret == true) {
				EnableControls(2);
				progressBar.setProgress(0);
				// The bar maximum is the clip length in milliseconds, and run reads the player
				// position in the same units.
				progressBar.setMax(mPlayer.getDuration());
				new Thread(this).start();
			} else {
				MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Play failed");
			}
		}
	}

	public void onClick_PlayStop(View view) {
		boolean bret = false;

		bret = stopPlay();

		// The Record button returns only if stopPlay ran without an exception; onCompletion then
		// switches the controls to option 3.
		if (bret == true) {
			EnableControls(1);
		}
	}

	public void onClick_Ok(View view) {
		// Save settings for other activities
		GlobalData.gCustomRecLength = recordedSize;
		// Type 1 marks that a custom recording goes with the greeting; onClick_skip sets it back
		// to 0.
		GlobalData.gCustomRecordType = 1;
		saveView = view;

		if(!GlobalData.gTrackNavigation) {
			if (fromactivity.equals("FBOperationsActivity")) {
				GlobalData.gFbNavigationOption = "FBCONTACT";
			}
			// The dialog answers through onDialogResult. It is only shown here, after saveView has
			// been set, so callActivity never runs with saveView still null.
			dialog = new OptionsDialog(this,
					CustomAudioActivity.this);
			dialog.init();
			Bitmap bitmap = BitmapFactory.decodeResource(this
					.getResources(), R.drawable.trans_bk);
			dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
			dialog.show();
		}else {
			callActivity();
		}
	}

	private void callActivity(){
		/* navigate to send */
		if (GlobalData.gUserCountry == GlobalData.gIndia
				&& User.getInstance().getRegUserMobile().equals("")) {
			GlobalData.gRedirect = true;
			Intent mobileIntent = new Intent(
					CustomAudioActivity.this,
					MyPhone1Activity.class);
			mobileIntent.putExtra("RedirectActivity",
					"CustomAudioActivity");
			startActivity(mobileIntent);
		} else {

			// Coming from ContactsActivity means the recipients are already chosen, so the flow
			// jumps straight to SendGreetingActivity with the schedule time.
			if(!fromactivity.equals("ContactsActivity")){
				Intent ContactIntent = new Intent(
						saveView.getContext(),
						ContactsActivity.class);
				ContactIntent.putExtra("fromactivity",
						"CustomAudioActivity");
				startActivity(ContactIntent);
			}else{
				Intent ContactIntent = new Intent(
						saveView.getContext(),
						SendGreetingActivity.class);
				ContactIntent.putExtra("fromactivity",
						"CustomAudioActivity");
				ContactIntent.putExtra("ScheduleDT",
						scheduleDT);
				startActivity(ContactIntent);
			}
		}
	}

	@Override
	public void onDialogResult(String result) {
		if (result.equals("WHATSAPP")){
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("audio/*");
			String sharePath = SDCard.getFileName(SDCard.FILE_GREETING, "");
			// The share intent gets a file URI for the greeting file and is limited to the
			// WhatsApp package; resolveActivity returns null when that package cannot handle it.
			Uri uri = Uri.parse("file://" + sharePath);
			waIntent.setPackage("com.whatsapp");
			if (waIntent.resolveActivity(getPackageManager()) != null) {
				waIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(waIntent, "Share with audio"));
			} else {
				Toast.makeText(this, "Please install whatsapp to be able to use this feature", Toast.LENGTH_SHORT).show();
			}

		}
		else if(result.equals("FBPOST")){
			if(FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin)) {
				FacebookLogin.getInstance().Login();
			}else {
				FacebookLogin.getInstance().Login();
			}
		}else if(result.equals("MOBILE")){
			GlobalData.gFbNavigationOption = "MOBILE";
			// An Indian user without a stored mobile number must supply one before the upload can
			// proceed; otherwise IntProgress starts the upload job.
			if ((GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals(""))) { // If mobile not available for user redirect  to get it
				GlobalData.gRedirect = true;
				Intent mobileIntent = new Intent(
						CustomAudioActivity.this,
						MyPhone1Activity.class);
				mobileIntent.putExtra("SendTo","FbFriend");
				mobileIntent.putExtra("RedirectActivity","CustomAudioActivity");
				startActivity(mobileIntent);
			}
			else {
				IntProgress intprogress = new IntProgress(this);
				intprogress.execute();
			}
		}else if(!result.equals("CANCEL")){
			if(!fromactivity.equals("FBOperationsActivity") && GlobalData.gUserCountry == GlobalData.gIndia){
				callActivity();
			}else{
				showMobileDialog();
			}
		}
	}

	public void onFBLoginCompleted(int nPurpose) {
		Session session = Session.getActiveSession();
		// The access token is stored first because DoJob's Facebook URL reads it from
		// FacebookData.
		FacebookData.getInstance().setFbAccessToken(session.getAccessToken());

		if (nPurpose == GlobalData.gLPFBLogin) {
			GlobalData.gFbNavigationOption = "FBPOST";
			// Coming from the Facebook flow in India, the friend is already known, so the upload
			// starts; otherwise the user picks friends next.
			if (fromactivity.equals("FBOperationsActivity") && GlobalData.gUserCountry == GlobalData.gIndia) {
				IntProgress intprogress = new IntProgress(this);
				intprogress.execute();
			} else {
				Intent intent = new Intent(this,
						FBFriendSelActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook session needs the login activity's result forwarded to it, or the login
		// never completes.
		if (FacebookLogin.getInstance().checkActiveSession())
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
	}
	private void showMobileDialog() {
		entermobiledg = new EnterMobileDlg(CustomAudioActivity.this, strFbName, "",
				this);
		entermobiledg.init();
		Bitmap bitmap = BitmapFactory.decodeResource(CustomAudioActivity.this
				.getResources(), R.drawable.trans_bk);
		entermobiledg.getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));

		entermobiledg.show();
	}
	@Override
	public void PreJob() {
	}

	@Override
	public void DoJob() {
		String strSch = "";
		String filename="";

		// Only the MOBILE choice uses the domestic schedule URL with the registered mobile number.
		// Every other option builds the international URL from the Facebook user, token, greeting
		// and song, and passes gFbNavigationOption on as a parameter.
		if (GlobalData.gFbNavigationOption.equals("MOBILE")){
			filename = GlobalData.getRandom();
			strSch = String.format(Urls.gScheduleUrl, GlobalData.gOperator,
					User.getInstance().getRegUserMobile(), "CU", "", "VOICE",
					User.getInstance().getUserLangText(), "", GlobalData.getAppFlow());
			strSch = strSch + "&cuFileName=" + filename + ".wav"
					+ "&tmsisdn=[" + GlobalData.gFacebookContact + ":"
					+ Urls.encodeValue(strFbName) + "]";
		}
		else {
			filename = "CUFBAUDIO" + GlobalData.getRandom();
			strSch = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator,
					FacebookLogin.getInstance().getLogedinUserID(), FacebookData.getInstance()
							.getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance()
							.getLogedinUserName()), Urls.encodeString(FacebookLogin.getInstance()
							.getLogedinUserEmail()), MainData.getInstance().getGreetingId(),
					"VOICE", User.getInstance().getUserLangText(),
					MainData.getInstance().getGreetingSong(), filename + ".wav", "", "0",
					GlobalData.gFbNavigationOption, GlobalData.getAppFlow());
			strSch = strSch + "&receiverdetail="
					+ "[" + strFbId + "::" + Urls.encodeValue(strFbName) + ";; " + "||" + GlobalData.getReferNumber() + "]";
		}
		// The recording is uploaded first, and the schedule request is sent only if the upload
		// succeeds. bProgressResult ends up false if either step fails.
		bProgressResult = GlobalData.uploadFile_HTTP(filename + ".amr", SDCard
				.getFileName(SDCard.FILE_GREETING, ""), 1);
		if (bProgressResult == true) {
			// Schedule the greeting
			UrlProcessor urlProcessor = new UrlProcessor(strSch);
			urlProcessor.execute();
			bProgressResult = urlProcessor.isSuccessful();
		}
	}

	@Override
	public void PostJob() {
		String header = "";
		String msg = "";
		if (bProgressResult == true) {
			// An empty gFacebookContact selects the "posted" wording; a set one selects "sent",
			// and it is cleared after success.
			if (GlobalData.gFacebookContact.equals("")) {
				header = "Post Greetings";
				msg = "Your Greeting has been posted. Keep wishing more friends and loved ones with GreetZAP!";
			} else {
				header = "Send Greetings";
				msg = "Your greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";
			}
			GlobalData.gFacebookContact = "";
			MiscAlerts.ShowAlertWithClearTop(CustomAudioActivity.this, MiscAlerts.ALERT_INF, header, msg);
		} else {
			MiscAlerts
					.ShowAlert(
							this,
							MiscAlerts.ALERT_INF,
							"Post Greetings",
							"Could not post greeting. Please check wi-fi/mobile network.");
		}
	}

	public void onClick_Cancel(View view) {
		if (GlobalData.gTrackNavigation == true) {
			txtSkip.setVisibility(View.VISIBLE);
		}

		if (SDCard.checkFile(SDCard.FILE_GREETING, "") == false) {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_WAR, "Warning", "Custom greeting file not found");
		} else {
			// With the file present, onClick_PlayStop stops any playback and restores the Record
			// button. Since EnableControls has no case 0, the second call changes nothing.
			onClick_PlayStop(null);
			EnableControls(0);
		}
	}

	public void onClick_skip(View view) {
		// When nothing is recording, mRecorder.stop throws on null and the catch absorbs it, so
		// the call only resets state and the bar.
		stopRecording();
		EnableControls(1);
		// Zero type and length mean the greeting is sent without a personal message.
		GlobalData.gCustomRecordType = 0;
		GlobalData.gCustomRecLength = 0;

		if (fromactivity.equals("ContactsActivity")) {
			Intent ContactIntent = new Intent(view.getContext(),
					SendGreetingActivity.class);
			ContactIntent.putExtra("activity", "CustomAudioActivity");
			ContactIntent.putExtra("ScheduleDT", scheduleDT);
			startActivity(ContactIntent);
		} else {
			Intent ContactIntent = new Intent(view.getContext(),
					ContactsActivity.class);
			ContactIntent.putExtra("fromactivity", "CustomAudioActivity");
			startActivity(ContactIntent);
		}
	}

	private boolean startPlay() {
		boolean bret = true;

		try {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(SDCard
					.getFileName(SDCard.FILE_GREETING, ""));
			mPlayer.prepare();
			mPlayer.start();
			// State becomes 2 only after start succeeds; on any failure the half-built player is
			// released so that stopPlay and run never see it.
			state = 2;
		} catch (Exception e) {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			bret = false;
		}

		return bret;
	}

	private boolean stopPlay() {
		boolean bret = true;

		try {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
			// Setting stopThread ends the progress loop. State falls back to 0 even if the
			// teardown threw.
			stopThread = true;
			progressBar.setProgress(0);
			progressBar.setMax(0);
		} catch (Exception e) {
			bret = false;
		}
		state = 0;
		return bret;
	}

	private boolean startRecording() {
		boolean bret = true;

		mRecorder = new MediaRecorder();
		mRecorder.reset();
		try {
			// MediaRecorder requires this order: source, then format, then encoder, then output
			// file, then prepare, then start. Calling them out of order throws, and the catch
			// below handles it.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(SDCard
					.getFileName(SDCard.FILE_GREETING, ""));
			mRecorder.setMaxDuration(20000);

			mRecorder.prepare();
			mRecorder.start();
			// The listener is attached after start and still receives the max-duration event,
			// which onInfo turns into a Stop press.
			mRecorder.setOnInfoListener(this);
			state = 1;
		} catch (IOException | RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			state = 0;
			bret = false;
		}

		return bret;
	}

	private boolean stopRecording() {
		boolean bret = true;
		try {
			// MediaRecorder.stop throws a RuntimeException when stopped too soon after start to
			// hold valid data; the catch then releases the recorder so it does not leak.
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
			stopThread = true;
			progressBar.setProgress(0);
			progressBar.setMax(0);
		} catch (Exception e) {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			bret = false;
		}
		state = 0;    
		return bret;
	}

	/**
	 * 1 shows only Record, 2 only Stop, and 3 Play plus llOkCancel while hiding Skip. Any other value
	 * leaves visibility unchanged.
	 */
	private void EnableControls(int nOption) {
		switch (nOption) {
		case 1:
			btnRecord.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			llOkCancel.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btnRecord.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			llOkCancel.setVisibility(View.INVISIBLE);
			break;
		case 3:
			txtSkip.setVisibility(View.INVISIBLE);
			btnRecord.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			llOkCancel.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		onClick_PlayStop(null);
		EnableControls(3);
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onClick_PlayStop(null);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Reaching the 20-second cap stops recording exactly as the Stop button does.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			onClick_RecordStop(null);
		}
	}
}
