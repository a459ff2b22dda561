/*
 * Shows the greeting list for the selected channel and sends a chosen greeting on to the matching
 * send, share or order screen. onCreate sets up the tab bars and the channel strip from static
 * state in GlobalData and ChannelData. onChannelChanged then either redraws greetings already held
 * by MainData or posts a message to FetchHandler, which runs this activity's own DoJob and PostJob
 * to fetch and show them. Audio preview goes through PlayJob, startPlayer and the polling run
 * loop, and onClick_Speaker, onCompletion and onError undo that state. Sending goes through option
 * dialogs and Facebook login, which report back via onDialogResult and onFBLoginCompleted.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;

public class HomeActivity extends Activity implements DialogResult, Runnable, JobInf, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FacebookResult  {
	
	/**
	 * Static pointer to the live instance, set in onCreate and cleared in onDestroy. The static
	 * FetchHandler builds its progress task from it, and the inner jobs use it for alerts, toasts,
	 * downloads and the progress thread.
	 */
	private static HomeActivity gHomeActivity = null;
	
	/**
	 * Friend record loaded in onCreate only when GlobalData.gAddedfrd is set. onClick_Send and
	 * ScheduleNormalGreeting read its name and mobile, so they depend on that flag having been
	 * true when this screen was created.
	 */
	FacebookDataFields dataFields;
	private Handler          fetchHandler;
	/**
	 * Result flag shared by whichever job ran last (PlayJob, FBPostJob or songDownloadJob): each
	 * DoJob writes it and the matching PostJob reads it.
	 */
	boolean                 bProgressResult = true;	
	/**
	 * True from PlayJob or songDownloadJob PreJob until their PostJob. onPause checks it so a
	 * preview that is still being started is not toggled off.
	 */
	boolean                 bProgressDialog=false;	
	/**
	 * Written by DoJob after each fetch; PostJob uses it to choose the network-error message over
	 * the list.
	 */
	boolean			        bFestGreetFetchError = false;
	RelativeLayout.LayoutParams 	llparam = null;
    HomeAdapter    	madapter = null;
	ListView        listview=null;
	TextView        CuTxtFetchError = null;
    TextView        apptitle=null;
    ImageView        imgGender=null;
    /**
     * Indexed by channel number 0 to 4. changeChannelButtonFocus touches all five, so every slot
     * is filled even when the custom music button is hidden.
     */
    ImageView 		channelButtons[] = new ImageView[5]; 
    private ImageView	imgSms = null;
	private ImageView	imgVoice = null;
	private ImageView	imgCard = null;
	private ImageView	imgGift = null;
	private ImageView	imgFlower = null;
	/**
	 * The single preview player. startPlayer creates it and stopPlayer releases it and sets it to
	 * null. isPlaying becomes true only after PlayJob succeeds and is cleared on completion, error
	 * or a second tap.
	 */
	private MediaPlayer mp = null;
    private boolean isPlaying = false;
    /**
     * Views of the row being previewed. onClick_Speaker takes the progress bar from the speaker
     * button's tag, and setHolder can swap both views for a recycled row.
     */
    private Button speakerView=null;
    private ProgressBar progressBar=null;
    /**
     * saveBundle is passed to the Facebook login checks. saveView is the button last tapped in
     * onClick_Send; callActivity and the SENDEMAIL path read its id as the greeting index.
     */
    Bundle saveBundle=null;
    View saveView=null;
	OptionsDialog dialog=null;
    EnterMobileDlg entermobiledg = null;
    /**
     * Id of the last tapped row. onFBLoginCompleted puts it back into MainData after the login
     * round trip.
     */
    private int greetingId=0;
    
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	
	/** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.homeview);
	    // Kept for the later isFBLogedin calls, which take the creation bundle.
	    saveBundle=savedInstanceState;
	    try{
	    	// Any failure in traffic logging is swallowed so it cannot stop the screen from
	    	// opening.
	    	if(GlobalData.isTrafficDataOn)
	    		TrafficData.getInstance().addPageHit("0","HomePage");
	    }catch(Exception e){;}
	    FlurryAgent.logEvent("HomePage");
	    if(GlobalData.gAddedfrd)
	    	dataFields = FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getSelFriendIndex(), FacebookData.getInstance().getViewType());
	    gHomeActivity = this;

	    // Created on the main thread in onCreate, so fetch messages are handled there and each one
	    // starts a progress task for DoJob and PostJob.
	    fetchHandler = new FetchHandler();
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // -1 marks no selected greeting; every path that ends a preview restores this value.
	    MainData.getInstance().setGreetingIndex(-1);	    
		imgSms = (ImageView)findViewById(R.id.imgSMS);
		imgVoice = (ImageView)findViewById(R.id.imgVOICE);
		imgCard = (ImageView)findViewById(R.id.imgCARD);
		imgGift = (ImageView)findViewById(R.id.imgGIFT);
		imgFlower = (ImageView)findViewById(R.id.imgFLOWER);
		listview = (ListView)findViewById(R.id.list1);
		CuTxtFetchError = (TextView) findViewById(R.id.lblfetcherror);
		LinearLayout lltab = (LinearLayout)findViewById(R.id.linear_mobile);
		LinearLayout lltabShop =  (LinearLayout)findViewById(R.id.linear_shop);
		// Picks one of four tab layouts. India on channel 3 shows the SMS/voice bar, channel 1
		// with the card tab or with the gift or flower tab shows the shop bar, and anything else
		// hides both bars. When a bar is shown, the list container is re-anchored below it.
		if(GlobalData.gUserCountry == GlobalData.gIndia && ChannelData.getInstance().getChannelIndex() == 3)
		{
			
			// Opening this channel always selects the voice tab, replacing any earlier SMS choice
			// kept in GlobalData.
			GlobalData.gMobileTab = GlobalData.gMobileTabVOICE;
			imgVoice.setEnabled(false);
			imgSms.setEnabled(true);
			imgVoice.setBackgroundResource(R.drawable.voice_tab_pressed);
			imgSms.setBackgroundResource(R.drawable.sms_tab);
			lltab.setVisibility(View.VISIBLE);
			lltabShop.setVisibility(View.INVISIBLE);
			// New params put the list below the mobile bar; in the last branch the container keeps
			// its layout from XML.
			llparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llparam.addRule(RelativeLayout.BELOW, R.id.linear_mobile);
			RelativeLayout rllist =  (RelativeLayout)findViewById(R.id.rl_list);
			rllist.setLayoutParams(llparam);
			
		}
		else if(ChannelData.getInstance().getChannelIndex() == 1 && GlobalData.gShopTab == GlobalData.gShopTabCARD)
		{
			imgCard.setEnabled(false);
			imgGift.setEnabled(true);
			imgFlower.setEnabled(true);
			imgCard.setBackgroundResource(R.drawable.card_tab_pressed);
			imgGift.setBackgroundResource(R.drawable.gift_tab);
			imgFlower.setBackgroundResource(R.drawable.flower_tab);
			lltab.setVisibility(View.INVISIBLE);
			lltabShop.setVisibility(View.VISIBLE);
			llparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llparam.addRule(RelativeLayout.BELOW, R.id.linear_shop);
			// The shared order fields are reset each time the shop opens on one of its tabs.
			setGPaymentdata();
			RelativeLayout rllist =  (RelativeLayout)findViewById(R.id.rl_list);
			rllist.setLayoutParams(llparam);
		}
		else if(ChannelData.getInstance().getChannelIndex() == 1 && (GlobalData.gShopTab == GlobalData.gShopTabGIFT || GlobalData.gShopTab == GlobalData.gShopTabFLOWER))
		{
			imgCard.setEnabled(true);
			imgGift.setEnabled(false);
			imgFlower.setEnabled(true);
			imgCard.setBackgroundResource(R.drawable.card_tab);
			imgGift.setBackgroundResource(R.drawable.gift_tab_pressed);
			imgFlower.setBackgroundResource(R.drawable.flower_tab);
			lltab.setVisibility(View.INVISIBLE);
			lltabShop.setVisibility(View.VISIBLE);
			llparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llparam.addRule(RelativeLayout.BELOW, R.id.linear_shop);
			setGPaymentdata();
			RelativeLayout rllist =  (RelativeLayout)findViewById(R.id.rl_list);
			rllist.setLayoutParams(llparam);
		}
		else
		{
			lltab.setVisibility(View.INVISIBLE);
			lltabShop.setVisibility(View.INVISIBLE);
			
		}
			
	    madapter = new HomeAdapter(this);
	    madapter.setActivity(this);
	    apptitle = (TextView) findViewById(R.id.channelnamehome);	   
        RelativeLayout rl=(RelativeLayout) findViewById(R.id.channeltitlehome);
        // The header image is looked up by channel index.
        rl.setBackgroundResource(ChannelData.getInstance().getHeaderImageId(ChannelData.getInstance().getChannelIndex()));
        setAppTitle();
        // Both branches fill the same five slots. Outside India the custom music button is set to
        // GONE but stays in the array for the focus loop.
        if(GlobalData.gUserCountry == GlobalData.gIndia)
	    {
	    	channelButtons[0] = (ImageView)findViewById(R.id.channelbuttonfb);
	    	channelButtons[1] = (ImageView)findViewById(R.id.channelbuttonvcard);
	    	channelButtons[2] = (ImageView)findViewById(R.id.channelbuttonecard);
	    	channelButtons[3] = (ImageView)findViewById(R.id.channelbuttonpostmobile);
	    	channelButtons[4] = (ImageView)findViewById(R.id.channelbuttoncustommusic);
	    }
	    else
	    {
	    	channelButtons[0] = (ImageView)findViewById(R.id.channelbuttonfb);
	    	channelButtons[1] = (ImageView)findViewById(R.id.channelbuttonvcard);
	    	channelButtons[2] = (ImageView)findViewById(R.id.channelbuttonecard);
	    	channelButtons[3] = (ImageView)findViewById(R.id.channelbuttonpostmobile);
	    	channelButtons[4] = (ImageView)findViewById(R.id.channelbuttoncustommusic);
	    	channelButtons[4].setVisibility(View.GONE);
	    }
	    changeChannelButtonFocus(ChannelData.getInstance().getChannelIndex());
	    // When the user arrives through Facebook navigation, the footer bar is hidden.
	    if(GlobalData.gFbNavigation){
       	   findViewById(R.id.llfooterbar).setVisibility(View.INVISIBLE);
        }
	    // With refresh false, the fetch path leaves the list alone until PostJob redraws it, and
	    // the cached path attaches the adapter directly.
	    onChannelChanged(ChannelData.getInstance().getChannelIndex(), false);
	  }
	  
	  /**
	   * Resets the shared payment order to quantity "1" with every other field blank, so a new
	   * card, gift or flower order starts empty. It is called from the shop branches of onCreate
	   * and from each shop tab click.
	   */
	  private void setGPaymentdata()
	  {
		  //reset the payment values
		  GlobalData.PaymentData.strQuantity = "1";
		  GlobalData.PaymentData.strOrderNumber = "";
		  GlobalData.PaymentData.strSenderName = "";
		  GlobalData.PaymentData.strName = "";
		  GlobalData.PaymentData.strAddress = "";
		  GlobalData.PaymentData.strCity = "";
		  GlobalData.PaymentData.strState = "";
		  GlobalData.PaymentData.strPinCode = "";
		  GlobalData.PaymentData.strMobile = "";
		  GlobalData.PaymentData.strDeliveryDate = "";
		  GlobalData.PaymentData.strAmount ="";
		  GlobalData.PaymentData.strAmountDollar ="";	
		  GlobalData.PaymentData.strAmountSC ="";
	  }
	  
	  /**
	   * Builds the title as channel text, a dash and the selected category; for example "Mobile"
	   * and "Birthday" give "Mobile-Birthday".
	   */
	  private void setAppTitle()
	  {
		  apptitle.setText(ChannelData.getInstance().getChannelText()+"-"+GlobalData.gSelectCategory);
	  }
	  /**
	   * Moves the current preview onto another row holder's views. Each swap happens only when a
	   * preview view is already set. The progress bar's max and position are copied so the new bar
	   * continues from the same point, for example max 30000 and progress 12000 carry over
	   * unchanged.
	   */
	  public void setHolder(HomeAdapter.ViewHolder holder)
	  {		
		if ((speakerView != null) && (speakerView != holder.btnSpeaker)) {
			speakerView=holder.btnSpeaker;
		}
		if ((progressBar != null) && (progressBar != holder.progressBar)) {
			int maxprogress = progressBar.getMax() ;
			int curprogress = progressBar.getProgress();
			progressBar=holder.progressBar;
			progressBar.setMax(maxprogress);
			progressBar.setProgress(curprogress);
		}
	  }
	  @Override
	  protected void onDestroy() {

	    super.onDestroy();

		// A preview that started while the screen was away ends with it.
		stopPlayer();
		// Cleanup ImageLoader
		madapter.shutdownImageLoader();
		// The adapter is dropped after its image loader is shut down, and the static pointer is
		// cleared so no static field holds this destroyed activity.
		madapter = null;
	    gHomeActivity = null;
	  }
	
	@Override
	protected void onResume()
	{
		// When no preview is running, the selected index is reset to -1 each time the screen
		// returns. For this reason onFBLoginCompleted restores greetingId itself.
		if(!isPlaying)
			MainData.getInstance().setGreetingIndex(-1);
		super.onResume();
		// Reports the app install to Facebook asynchronously on every resume, using the app id
		// given as a string.
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
		
	}

	/**
	 * Decides whether greetings must be fetched again. India on channel 3 and channel 1 always
	 * fetch, because DoJob derives their content type from the selected tab; other channels ask
	 * MainData. For example, channel 1 with the gift tab gives isFetchRequired true, so the
	 * greetings are cleared and a fetch is posted.
	 */
	public void onChannelChanged(int channel, boolean refresh)
	{
		boolean isFetchRequired;
		if(channel == 3 && GlobalData.gUserCountry == GlobalData.gIndia)
			isFetchRequired = true;
		else if (channel == 1)
			isFetchRequired = true;
		else
			isFetchRequired = MainData.getInstance().isGreetFetchRequired();
		if(isFetchRequired)
		{
			//fetch the greeting
			MainData.getInstance().removeGreetings();
			RefreshListAndSignal(refresh);
		}
		else
		{
			// Cached path: the list is shown and any earlier error text is hidden before the
			// redraw.
			listview.setVisibility(View.VISIBLE);
			CuTxtFetchError.setVisibility(View.INVISIBLE);
			RefreshList();
		}
	}
	
	/**
	 * The fetch is not started here; the message makes FetchHandler start it on a later turn of
	 * the main loop, after the current click or onCreate returns.
	 */
	private void RefreshListAndSignal(boolean refresh)
	{
		if(refresh)
			RefreshList();
		fetchHandler.sendEmptyMessage(0);		
	}
	
	/**
	 * The first call attaches the adapter and later calls only notify it of changes.
	 */
	private void RefreshList()
	{
		if (listview.getAdapter() == null)
			listview.setAdapter(madapter);		
		else
			madapter.notifyDataSetChanged();
	}

	
	/**
	 * While a play or download job is in progress, the preview is left alone. Otherwise a running
	 * preview is stopped by replaying a tap on its own speaker button, which also logs the listen.
	 */
	@Override
	protected void onPause() {
		if (bProgressDialog) {
			super.onPause();
		}
		else
		{
			if(isPlaying == true)
				if(speakerView!=null)
					onClick_Speaker(speakerView);
			super.onPause();	
		}
	}
	
	public void onClick_HomeIcon(View v)
	{
		finish();
	}
	
	/**
	 * Selects the SMS tab: it updates the global tab, shows it pressed and disables it so it
	 * cannot be tapped again, then refetches with refresh so the old list empties at once.
	 */
	public void onClick_SMS(View view) {		
		GlobalData.gMobileTab = GlobalData.gMobileTabSMS;
		imgVoice.setEnabled(true);
		imgSms.setEnabled(false);
		imgVoice.setBackgroundResource(R.drawable.voice_tab);
		imgSms.setBackgroundResource(R.drawable.sms_tab_pressed);
		onChannelChanged(ChannelData.getInstance().getChannelIndex() ,true);
	}
	
	/**
	 * Mirror of onClick_SMS for the voice tab.
	 */
	public void onClick_VOICE(View view) 
	{		
		GlobalData.gMobileTab = GlobalData.gMobileTabVOICE;
		imgVoice.setEnabled(false);
		imgSms.setEnabled(true);
		imgVoice.setBackgroundResource(R.drawable.voice_tab_pressed);
		imgSms.setBackgroundResource(R.drawable.sms_tab);
		onChannelChanged(ChannelData.getInstance().getChannelIndex() ,true);
	}
	
	/**
	 * Shop tab handlers follow one pattern: set gShopTab, show the chosen tab pressed and
	 * disabled, clear the payment order, then refetch with refresh.
	 */
	public void onClick_CARD(View view) 
	{		
		GlobalData.gShopTab = GlobalData.gShopTabCARD;
		imgCard.setEnabled(false);
		imgGift.setEnabled(true);
		imgFlower.setEnabled(true);
		imgCard.setBackgroundResource(R.drawable.card_tab_pressed);
		imgGift.setBackgroundResource(R.drawable.gift_tab);
		imgFlower.setBackgroundResource(R.drawable.flower_tab);
		setGPaymentdata();
		onChannelChanged(ChannelData.getInstance().getChannelIndex() ,true);
	}
	
	public void onClick_GIFT(View view) 
	{		
		GlobalData.gShopTab = GlobalData.gShopTabGIFT;
		imgCard.setEnabled(true);
		imgGift.setEnabled(false);
		imgFlower.setEnabled(true);
		imgCard.setBackgroundResource(R.drawable.card_tab);
		imgGift.setBackgroundResource(R.drawable.gift_tab_pressed);
		imgFlower.setBackgroundResource(R.drawable.flower_tab);
		setGPaymentdata();
		onChannelChanged(ChannelData.getInstance().getChannelIndex() ,true);
	}
	
	public void onClick_FLOWER(View view) 
	{		
		GlobalData.gShopTab = GlobalData.gShopTabFLOWER;
		imgCard.setEnabled(true);
		imgGift.setEnabled(true);
		imgFlower.setEnabled(false);
		imgCard.setBackgroundResource(R.drawable.card_tab);
		imgGift.setBackgroundResource(R.drawable.gift_tab);
		imgFlower.setBackgroundResource(R.drawable.flower_tab_pressed);
		setGPaymentdata();
		onChannelChanged(ChannelData.getInstance().getChannelIndex() ,true);
	}
			
	/**
	 * Toggles the audio preview. A tap on the playing row's button stops the player, restores the
	 * speaker image on channels 3 and 4, resets the index and progress bar, and logs the listen.
	 * Otherwise the tapped button and its bar are adopted, the button id becomes the greeting
	 * index, and PlayJob runs under a progress task.
	 */
	public void onClick_Speaker(View view) 
	{
		if(view != null){
			if(isPlaying == true && view == speakerView)
			{
				
				stopPlayer();
				if (ChannelData.getInstance().getChannelIndex() == 3)
					speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
				else if(ChannelData.getInstance().getChannelIndex() == 4)
					speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
					
				isPlaying = false;
				MainData.getInstance().setGreetingIndex(-1);
				speakerView = null;
				progressBar.setProgress(0);
				progressBar.setMax(0);
				progressBar=null;	
				this.insertGreetingListen();
				
			}else if(isPlaying == false || view==speakerView){
				// Each speaker button's tag must hold its row's ProgressBar, or this cast fails.
				speakerView=(Button) view;
				progressBar = (ProgressBar) speakerView.getTag();
				// The button id doubles as the greeting position; PlayJob reads the greeting
				// through this index.
				MainData.getInstance().setGreetingIndex(view.getId());
				IntProgress progress = new IntProgress(this, new PlayJob());
				progress.execute();
			}
		}
	}
	
	/**
	 * Same cleanup as a stopping tap, including the listen log. onError repeats it without the log
	 * and returns true, so the player treats the error as handled and does not go on to call
	 * onCompletion.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayer();
		isPlaying = false;
		MainData.getInstance().setGreetingIndex(-1);
		if (ChannelData.getInstance().getChannelIndex() == 3)
			speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		else if(ChannelData.getInstance().getChannelIndex() == 4)
			speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		speakerView = null;
		progressBar.setProgress(0);		
		progressBar.setMax(0);
		progressBar=null;
		this.insertGreetingListen();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayer();
		isPlaying = false;
		MainData.getInstance().setGreetingIndex(-1);
		if (ChannelData.getInstance().getChannelIndex() == 3)
			speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		else if(ChannelData.getInstance().getChannelIndex() == 4)
			speakerView.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
		speakerView = null;
		progressBar.setProgress(0);
		progressBar.setMax(0);
		progressBar=null;
		return true;
	}

	
	/**
	 * prepare() blocks until the stream is ready. Any exception from creation through start
	 * releases the player and gives false.
	 */
	public boolean startPlayer(String fileName) {
		// bret stays true only when every step through start() completes.
		boolean bret = true;
	    	try {
	        	mp = new MediaPlayer();
	        	mp.setOnCompletionListener(this);
	        	mp.setOnErrorListener(this);
	        	mp.setDataSource(fileName);
	        	mp.prepare();
	        	mp.start();
	        	} 
	    	catch (Exception e) 
	        	{
	        	if (mp != null)
	        		mp.release();
	        	mp = null;
	        	bret = false;

			}
	    	
		return bret;
	}	
		
	/**
	 * Does nothing when no player exists, so any end-of-preview path can call it. stop() is called
	 * only while playing; release and clearing mp always follow, and exceptions are swallowed.
	 */
	public void stopPlayer() {
	    	
		try
		{
			if (mp!=null) {
			   if (mp.isPlaying())
			      mp.stop();
			   mp.release();
			   mp=null;
			}
	    }
	    catch(Exception e)
	    {
	    }

	}

	/**
	 * Polls the player every 200 ms on the thread PlayJob starts. It copies the position in
	 * milliseconds to the progress bar and in whole seconds to GlobalData.glistenDur, so 4700 ms
	 * gives 4. The loop ends when mp becomes null, the position reaches the duration, or any
	 * exception occurs, such as one from a player that was just released.
	 */
	@Override
	public void run() {
		int currentPosition= 0;
		// The duration is read once, so mp must be non-null when the thread starts; PostJob starts
		// it only after a successful start.
		int total = mp.getDuration();
		 while (mp!=null && currentPosition<total) {
			try {
				Thread.sleep(200);
				currentPosition= mp.getCurrentPosition();	
				GlobalData.glistenDur = currentPosition/1000;
				progressBar.setProgress(currentPosition);
			}
		    catch(Exception e)
                	{
                	break;
			}
		 }
	}
	
	/**
	 * Refuses while a preview is playing. Otherwise it remembers the tapped row and picks a route
	 * from country, channel, tab and registration, falling back to callActivity. For example,
	 * India with a registered mobile on channel 2 matches no earlier branch and goes to
	 * callActivity, which opens ContactsActivity.
	 */
	public void onClick_Send(View view)
	{
		if((isPlaying == true && speakerView != null))
			MiscAlerts.ShowToast(this,"A greeting is already under preview.",2000);
		else 
		{
			saveView = view;
			MainData.getInstance().setGreetingIndex(view.getId());
			greetingId = view.getId();
			// With an added friend on India channel 3, a mobile-entry dialog opens prefilled with
			// the friend's name and number; its choice returns through onDialogResult.
			if(GlobalData.gUserCountry == GlobalData.gIndia && GlobalData.gAddedfrd && ChannelData.getInstance().getChannelIndex() == 3)
			{
				entermobiledg=new EnterMobileDlg(this,dataFields.getM_Name(),dataFields.getM_Mobile(),this);
				entermobiledg.init();
				// Each dialog here gets a translucent bitmap as its window background.
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
				entermobiledg.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
				entermobiledg.show();
			}
			else if(GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals("") && (ChannelData.getInstance().getChannelIndex()!=3 || GlobalData.gMobileTab!=GlobalData.gMobileTabVOICE))
			{
				// In India without a registered mobile, the user is sent to registration first,
				// except on channel 3 with the voice tab, which the next branch handles.
				GlobalData.gRedirect = true;
	            Intent intent = new Intent(this, MyPhone1Activity.class);
	    		startActivity(intent);
			}
			else if (GlobalData.gUserCountry == GlobalData.gIndia && ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab == GlobalData.gMobileTabVOICE){
					dialog=new OptionsDialog(this,this);
					dialog.init();
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
					dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
					dialog.show();
			}
			else if(GlobalData.gUserCountry == GlobalData.gIntl)
			{
				// Outside India, Facebook navigation goes straight to the options dialog.
				// Otherwise Login is started, and onFBLoginCompleted is where this activity
				// handles a finished login.
				if(GlobalData.gFbNavigation){
					dialog=new OptionsDialog(this,this);
					dialog.init();
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
					dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
					dialog.show();
				}
				else if(FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin))
					FacebookLogin.getInstance().Login();
				else
					FacebookLogin.getInstance().Login();
			}
			else{
				callActivity(saveView);
			}
		}
	}
	
	@Override
	public void onDialogResult(String result) {
		// India choices. WHATSAPP downloads and shares the audio on channel 3 and posts elsewhere.
		// FBPOST logs in on channel 3 without Facebook navigation and posts otherwise. MOBILE
		// posts once a mobile is registered. ADDEDCONTACT opens friend selection, and SENDCONTACT
		// sends after the mobile check. CANCEL and unknown strings do nothing. gFbNavigationOption
		// is set first because FBPostJob puts it into the schedule URL.
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			if (result.equals("WHATSAPP")) {
				GlobalData.gFbNavigationOption = "WHATSAPP";
				if (ChannelData.getInstance().getChannelIndex() == 3){
					IntProgress progress = new IntProgress(this, new songDownloadJob());
					progress.execute();
				}
				else{
					IntProgress progress = new IntProgress(this, new FBPostJob());
					progress.execute();
				}
			}
			else if (result.equals("FBPOST")) {
				GlobalData.gFbNavigationOption = "FBPOST";
				if (ChannelData.getInstance().getChannelIndex() == 3 && !GlobalData.gFbNavigation) {

					if(FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin)){
						FacebookLogin.getInstance().Login();
					}
					else{
						FacebookLogin.getInstance().Login();
					}
				} 
				else {
	 				IntProgress progress = new IntProgress(this, new FBPostJob());
					progress.execute();
				}
			} 
			else if (result.equals("MOBILE")) {
				GlobalData.gFbNavigationOption = "MOBILE";
				if (GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals("")) {
					GlobalData.gRedirect = true;
		            Intent intent = new Intent(this, MyPhone1Activity.class);
		            intent.putExtra("SendTo", "HomeActivity");
		    		startActivity(intent);
				} else {
					IntProgress progress = new IntProgress(this, new FBPostJob());
					progress.execute();
				}
			} 
			else if (!result.equals("CANCEL")) {
			
				
					
				if(result.equals("ADDEDCONTACT"))
				{
					// The flag makes the next onCreate load the chosen friend and makes FBPostJob
					// schedule to that friend.
					GlobalData.gAddedfrd = true;
					Intent intent = new Intent(this, FBFriendSelActivity.class);
					startActivity(intent);
				}
				else if(result.equals("SENDCONTACT"))
				{
					if (GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals("")) {
						GlobalData.gRedirect = true;
			            Intent intent = new Intent(this, MyPhone1Activity.class);
			    		startActivity(intent);
					} else {
						callActivity(saveView);
					}
				}
				
			}
		}
		else
		{
			// International choices: FBPOST and SENDEMAIL each open a screen chosen by channel,
			// and other channels or strings start nothing.
			if (result.equals("FBPOST")) 
			{
				GlobalData.gFbNavigationOption = "FBPOST";
				if (ChannelData.getInstance().getChannelIndex() == 3)
				{
					if(GlobalData.gFbNavigation){
						FBShare();
					}
					else{
						Intent intent = new Intent(this, FBFriendSelActivity.class);
						startActivity(intent);
					}
				}
				else if(ChannelData.getInstance().getChannelIndex() == 2)
				{
					if(GlobalData.gFbNavigation){
						Intent intent = new Intent(this, SendECardShareActivity.class);
						intent.putExtra("fromactivity", "HomeActivity");
			    		startActivity(intent);
					}
					else{
						Intent intent = new Intent(this, FBFriendSelActivity.class);
						startActivity(intent);
					}
				}
			}
			// A plain if rather than else if, but a result cannot equal both strings, so at most
			// one block runs.
			if(result.equals("SENDEMAIL"))
			{
				// The stored option is "EMAIL", not the dialog's "SENDEMAIL".
				GlobalData.gFbNavigationOption = "EMAIL";
				if(ChannelData.getInstance().getChannelIndex() == 2)
				{
					Intent intent = new Intent(this, SendECardShareActivity.class);
					intent.putExtra("fromactivity", "HomeActivity");
		    		startActivity(intent);
				}
				else if(ChannelData.getInstance().getChannelIndex() == 1)
				{
					Intent intent = new Intent(this, VCardActivity.class);
					intent.putExtra("fromactivity", "HomeActivity");
		    		startActivity(intent);
				}
				else if(ChannelData.getInstance().getChannelIndex() == 3)
				{
					Intent intent = new Intent(this, SendSmsIntlActivity.class);
					intent.putExtra("fromactivity", "HomeActivity");
					// Needs saveView from an earlier onClick_Send; its id is passed as the
					// greeting index string.
					intent.putExtra("greetingindex", Integer.toString(saveView.getId()));
		    		startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Maps country, channel and mobile tab to a send screen, passing the view id as a decimal
	 * string where the screen needs it. For example, India channel 3 with the SMS tab and id 5
	 * opens SendSmsActivity with greetingindex "5". International channels outside 1 to 3 start
	 * nothing, and every other India case opens ContactsActivity.
	 */
	private void callActivity(View view){
		if (GlobalData.gUserCountry == GlobalData.gIndia && ChannelData.getInstance().getChannelIndex() == 3){
			if(GlobalData.gMobileTab == GlobalData.gMobileTabSMS){
				Intent intent = new Intent(this, SendSmsActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
				intent.putExtra("greetingindex", Integer.toString(view.getId()));
	    		startActivity(intent);
			}
			else if(GlobalData.gMobileTab == GlobalData.gMobileTabVOICE){
				Intent intent = new Intent(this, ContactsActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
				intent.putExtra("greetingindex", Integer.toString(view.getId()));
	    		startActivity(intent);
			}
		}
		else if(GlobalData.gUserCountry == GlobalData.gIntl){
			if(ChannelData.getInstance().getChannelIndex() == 3)
			{
				Intent intent = new Intent(this, SendSmsIntlActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
				intent.putExtra("greetingindex", Integer.toString(view.getId()));
	    		startActivity(intent);
			}
			else if(ChannelData.getInstance().getChannelIndex() == 2)
			{
				Intent intent = new Intent(this, SendECardShareActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
				startActivity(intent);
			}
			else if(ChannelData.getInstance().getChannelIndex() == 1)
			{
				Intent intent = new Intent(this, VCardActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
				startActivity(intent);
			}
		}
		else{
			Intent intent = new Intent(this, ContactsActivity.class);
			intent.putExtra("fromactivity", "HomeActivity");
			intent.putExtra("greetingindex", Integer.toString(view.getId()));
    		startActivity(intent);
		}
			
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Facebook session only while one is active, so it can finish
        // a login it started.
        if(FacebookLogin.getInstance().checkActiveSession()){
        	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }
	
	/**
	 * Stores the new access token and then branches on the login purpose. gLPFBShare posts at
	 * once. gLPFBLogin restores the row id, because onResume may have reset it, then opens an
	 * e-card, the options dialog or callActivity outside India, or friend selection on India
	 * channel 3.
	 */
	@Override
	public void onFBLoginCompleted(int result) {
		// An active session is expected here; its token is read without a null check.
		Session session = Session.getActiveSession();
				
		FacebookData.getInstance().setFbAccessToken(session.getAccessToken());		
		if (result==GlobalData.gLPFBShare){
			FBShare();
		}
		else if(result==GlobalData.gLPFBLogin)
		{
			MainData.getInstance().setGreetingIndex(greetingId);
			if(GlobalData.gUserCountry == GlobalData.gIntl){
				if(ChannelData.getInstance().getChannelIndex() == 2)
				{
					if(!GlobalData.gFbNavigation){
						Intent intent = new Intent(this, SendECardShareActivity.class);
						intent.putExtra("fromactivity", "HomeActivity");
			    		startActivity(intent);
					}
				}
				else if(ChannelData.getInstance().getChannelIndex() == 3)
				{
					dialog=new OptionsDialog(this,this);
					dialog.init();
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
					dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
					dialog.show();
				}
				else{
					callActivity(saveView);
				}
			}
			else if(GlobalData.gUserCountry == GlobalData.gIndia){
				GlobalData.gFbNavigationOption = "FBPOST";
				if (ChannelData.getInstance().getChannelIndex() == 3)
				{
					GlobalData.gCustomRecordType=0;
					Intent intent = new Intent(this, FBFriendSelActivity.class);
					startActivity(intent);
				}
			}
		}
	}


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Facebook session is stored in the saved state so it can be restored with the
        // activity.
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

	/**
	 * Posts or schedules the selected greeting. With an added friend it delegates to
	 * ScheduleNormalGreeting; otherwise it builds a schedule URL from the Facebook user, token,
	 * greeting and option. The type is VOICE only for India with the FBPOST option and SMS in
	 * every other case.
	 */
	private class FBPostJob implements JobInf {
		@Override
		public void PreJob() {
		}

		@Override
		public void DoJob() {
			if(GlobalData.gAddedfrd)
				bProgressResult = ScheduleNormalGreeting();
			else{
				String schUrl;
				if (GlobalData.gUserCountry == GlobalData.gIndia && GlobalData.gFbNavigationOption.equals("FBPOST")) {
			        schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator,
			        		FacebookLogin.getInstance().getLogedinUserID(), FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()), Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()), MainData.getInstance().getGreetingId(),
			        		"VOICE", User.getInstance().getUserLangText(), MainData.getInstance().getGreetingSong(), "","","0", GlobalData.gFbNavigationOption, GlobalData.getAppFlow());
			        // Appends the receiver in the form [id::encoded name;; ||refer number]; for
			        // example, friend id 123 and refer number R1 give [123::<encoded name>;;
			        // ||R1].
			        schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Id()+"::" + Urls.encodeValue(FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Name()) +";; " + "||" + GlobalData.getReferNumber() + "]";
				}
				else{
			        schUrl = String.format(Urls.gScheduleINTLUrl, GlobalData.gOperator,
			        		FacebookLogin.getInstance().getLogedinUserID(), FacebookData.getInstance().getFbAccessToken(), Urls.encodeValue(FacebookLogin.getInstance().getLogedinUserName()), Urls.encodeString(FacebookLogin.getInstance().getLogedinUserEmail()), MainData.getInstance().getGreetingId(),
			        		"SMS", User.getInstance().getUserLangText(), MainData.getInstance().getGreetingSong(), "","","0", GlobalData.gFbNavigationOption, GlobalData.getAppFlow());
			        schUrl = schUrl + "&receiverdetail=[" + FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Id()+"::" + Urls.encodeValue(FacebookData.getInstance().getFacebookFriend(FacebookData.getInstance().getViewType()).getM_Name()) +";; " + "||" + GlobalData.getReferNumber() + "]";
				}
				// isSuccessful is read right after execute, so execute must finish the request
				// before it returns.
				UrlProcessor urlPro = new UrlProcessor(schUrl);
				urlPro.execute();
				bProgressResult = urlPro.isSuccessful();
			}
		}

		@Override
		public void PostJob() {
			if(GlobalData.gAddedfrd)
			{
				if (bProgressResult) {
					// Success clears the added-friend flag so later sends do not reuse that
					// friend.
					GlobalData.gAddedfrd = false;
					String title = "Send Greetings";
					String text = "Your greeting has been sent. Keep wishing more friends and loved ones with GreetZAP!";					
					MiscAlerts.ShowAlertWithClearTop(gHomeActivity, MiscAlerts.ALERT_INF, title,	text);
				} else {
					MiscAlerts.ShowAlert(gHomeActivity, MiscAlerts.ALERT_INF, "Send Greetings", "Could not schedule greeting. Please check wi-fi/mobile network.");
				}
			}
			else{
				if (bProgressResult) {
					String title = "Post Greetings";
					String text = "Your Greeting has been posted. Keep wishing more friends and loved ones with GreetZAP!";
					MiscAlerts.ShowAlertWithClearTop(gHomeActivity, MiscAlerts.ALERT_INF, title,	text);
				} else {
					MiscAlerts.ShowAlert(gHomeActivity, MiscAlerts.ALERT_INF, "Post Greetings", "Could not post greeting. Please check wi-fi/mobile network.");
				}
			}
		}
	}

	/**
	 * Runs FBPostJob under a progress task; used after a share login and for international FBPOST
	 * under Facebook navigation.
	 */
	public void FBShare(){
		IntProgress progress = new IntProgress(this, new FBPostJob());
		progress.execute();
	}
	
	/**
	 * Only index 0 acts: it shows the posted alert and asks OpServiceDownload, through the
	 * application context, to run "fbsharefeed".
	 */
	private void feedPost(int index){
		if(index==0){

			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Info","Your message has been posted on your wall");
            Intent serviceintent = new Intent(HomeActivity.this,OpServiceDownload.class);
            serviceintent.putExtra("opcode","fbsharefeed");
            GlobalData.gAppCtx.startService(serviceintent);
		}
	}
	
	private void showHTTPError() {
		MiscAlerts.ShowToast(this,"Could not play greeting. Kindly check mobile/wi-fi network",5);
	}
	
	@Override
	public void PreJob() {
	}

	@Override
	public void DoJob() {
		// Uses the channel's own content type unless a tab overrides it below.
		String greetingUrl, strContentType = ChannelData.getInstance().getContentType();
		// Channel 3 takes its type from the mobile tab regardless of country.
		if(ChannelData.getInstance().getChannelIndex() == 3 || ChannelData.getInstance().getChannelIndex() == 3)
		{
			if(GlobalData.gMobileTab == GlobalData.gMobileTabSMS)
				strContentType = "SMS";
			else
				strContentType = "VOICE";
		}
		// On channel 1, any tab other than card or gift gives FLOWERS; for example, the gift tab
		// gives "GIFTS".
		if(ChannelData.getInstance().getChannelIndex() == 1 || ChannelData.getInstance().getChannelIndex() == 1)
		{
			if(GlobalData.gShopTab == GlobalData.gShopTabCARD)
				strContentType = "VCARD";
			else if(GlobalData.gShopTab == GlobalData.gShopTabGIFT)
				strContentType ="GIFTS";
			else
				strContentType = "FLOWERS";
		}
		// The URL combines operator, category id, language and content type; the fetch outcome
		// only sets the error flag for PostJob.
		greetingUrl = String.format(Urls.gGreetingUrl,GlobalData.gOperator,GreetingData.catID,User.getInstance().getUserLangText(),strContentType);
		if(!MainData.getInstance().fetchGreetings(greetingUrl))
			bFestGreetFetchError = true;
		else
			bFestGreetFetchError = false;
	}

	/**
	 * Shows one of three states: a network error, a "coming soon" note when nothing usable was
	 * fetched, or the list. The international shop also shows a shipment note. The adapter is
	 * refreshed in every case.
	 */
	@Override
	public void PostJob() {

		if (bFestGreetFetchError) {
			listview.setVisibility(View.INVISIBLE);
			CuTxtFetchError.setVisibility(View.VISIBLE);
			CuTxtFetchError.setText("Unable to get data due to network error. Please check your wi-fi/mobile network connection and try again.");
		}
		else if(MainData.getInstance().isGreetFetchRequired() || MainData.getInstance().getGreetingCount() < 1)
		{
			listview.setVisibility(View.INVISIBLE);
			CuTxtFetchError.setVisibility(View.VISIBLE);
			CuTxtFetchError.setText("Greetings in this category will be coming up soon!");
		}
		else
		{
			listview.setVisibility(View.VISIBLE);
			CuTxtFetchError.setVisibility(View.INVISIBLE);
			if(ChannelData.getInstance().getChannelIndex() == 1&& GlobalData.gUserCountry == GlobalData.gIntl)
			{
				TextView txtShipmentMsg = (TextView)findViewById(R.id.txtshipmentmsg);
				txtShipmentMsg.setVisibility(View.VISIBLE);
			}
				
		}
	
		RefreshList();
		
	}
	
	/**
	 * Being static, it holds no reference to the activity and reaches it through gHomeActivity.
	 * Passing the activity as the job makes the outer DoJob and PostJob run, so it relies on
	 * gHomeActivity being set when the message is handled.
	 */
	private static class FetchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			IntProgress progress = new IntProgress(gHomeActivity);
			progress.execute();
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Starts a preview. PreJob marks the job as running so onPause holds off. DoJob streams the
	 * greeting's audio as mp3, for example a.wav becomes a.mp3 in the last path segment. PostJob
	 * either arms the progress bar and polling thread or shows an error toast.
	 */
	private class PlayJob implements JobInf {
		@Override
		public void PreJob() {
			bProgressDialog=true;
		}

		@Override
		public void DoJob() {
			String playUrl;
			playUrl = String.format("http://svc.greetings.example/wap/FBPrompts/%s/%s", User.getInstance().getUserLangText(),
				MainData.getInstance().getGreetingAudio().replace(".wav", ".mp3"));
			// The greeting id is recorded globally before playing, for whatever later reads
			// gGreetID.
			GlobalData.gGreetID = MainData.getInstance().getGreetingId();
			bProgressResult = startPlayer(playUrl);
		}

		@Override
		public void PostJob() {
			if (bProgressResult) {
				isPlaying = true;
				progressBar.setVisibility(View.VISIBLE);
				if (ChannelData.getInstance().getChannelIndex() == 3)
					speakerView.setBackgroundResource(R.drawable.speaker_button_voice_pressed);
				else if(ChannelData.getInstance().getChannelIndex() == 4)
					speakerView.setBackgroundResource(R.drawable.speaker_button_voice_pressed);
				progressBar.setProgress(0);
				// The max is in milliseconds, matching the positions run writes to the bar.
				progressBar.setMax(mp.getDuration());
				// The thread runs this activity's run loop, which reads mp and progressBar.
				new Thread(gHomeActivity).start();
			} else {
				showHTTPError();
			}
			bProgressDialog=false;
		}
	}
	
	/**
	 * Asks OpServiceDownload to record a listen through the application context, and skips it when
	 * that context is not yet set. Called when a preview ends by tap or completion.
	 */
	private void insertGreetingListen() {
		Intent serviceintent = new Intent(HomeActivity.this,
				OpServiceDownload.class);
		serviceintent.putExtra("opcode", "greetinglisten");
		if (GlobalData.gAppCtx != null) {
			GlobalData.gAppCtx.startService(serviceintent);
		}
	}
	
	/**
	 * Remembers the tapped card row, then sends India users without a mobile to registration,
	 * international users to Facebook login, and everyone else to VCardActivity.
	 */
	public void onClick_VCard(View view) {
		MainData.getInstance().setGreetingIndex(view.getId());
		greetingId = view.getId();
		if(GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals("")) {
			GlobalData.gRedirect = true;
            Intent intent = new Intent(this, MyPhone1Activity.class);
    		startActivity(intent);
		}else if (GlobalData.gUserCountry == GlobalData.gIntl) {
			if (FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin)) {
				FacebookLogin.getInstance().Login();
			}
			else{
				FacebookLogin.getInstance().Login();
			}
		} else {
			Intent intent = new Intent(this, VCardActivity.class);
			intent.putExtra("fromactivity", "HomeActivity");
    		startActivity(intent);
		}
	}
	/**
	 * A view id of 9999 is ignored. Otherwise, like onClick_VCard, except that international users
	 * under Facebook navigation get the options dialog and the rest go to SendGiftActivity.
	 */
	public void onClick_Gift(View view) {
		if(view.getId()==9999)
			return;
		MainData.getInstance().setGreetingIndex(view.getId());
		greetingId = view.getId();
		if(GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals("")) {
			GlobalData.gRedirect = true;
            Intent intent = new Intent(this, MyPhone1Activity.class);
    		startActivity(intent);
		}else if (GlobalData.gUserCountry == GlobalData.gIntl) {
			if(GlobalData.gFbNavigation){
				dialog=new OptionsDialog(this,this);
				dialog.init();
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.trans_bk);
				dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(bm));
				dialog.show();
			}
			else if (FacebookLogin.getInstance().isFBLogedin(this, saveBundle, GlobalData.gLPFBLogin)) {
				FacebookLogin.getInstance().Login();
			}
			else{
				FacebookLogin.getInstance().Login();
			}
		} else {
			Intent intent = new Intent(this, SendGiftActivity.class);
			intent.putExtra("fromactivity", "HomeActivity");
    		startActivity(intent);
		}
	}
	/**
	 * Skips id 9999; apart from the India registration redirect, every route opens
	 * SendECardShareActivity.
	 */
	public void onClick_ECard(View view) {
		if(view.getId()==9999)
			return;
		MainData.getInstance().setGreetingIndex(view.getId());
		greetingId = view.getId();
		if(GlobalData.gUserCountry == GlobalData.gIndia && User.getInstance().getRegUserMobile().equals("")) {
			GlobalData.gRedirect = true;
            Intent intent = new Intent(this, MyPhone1Activity.class);
    		startActivity(intent);
		}else if(GlobalData.gUserCountry == GlobalData.gIntl){
			if (GlobalData.gFbNavigation) {
				Intent intent = new Intent(this, SendECardShareActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
	    		startActivity(intent);
			}
			else{
				Intent intent = new Intent(this, SendECardShareActivity.class);
				intent.putExtra("fromactivity", "HomeActivity");
	    		startActivity(intent);
			}
		}

		else{
			Intent intent = new Intent(this, SendECardShareActivity.class);
			intent.putExtra("fromactivity", "HomeActivity");
    		startActivity(intent);
		}
	}
	
	/**
	 * Channel strip handlers share one pattern: return if already on that channel, stop a playing
	 * preview by replaying its tap, set the new channel index, then return to MainActivity.
	 */
	public void onClick_CBFB(View v)
   	{
		if(ChannelData.getInstance().getChannelIndex()==0 && ChannelData.getInstance().getChannelIndex()==0)
			return;
		
		if(isPlaying == true && speakerView != null)
		{
			onClick_Speaker(speakerView);			
		}
		if(GlobalData.gUserCountry == GlobalData.gIndia)
			ChannelData.getInstance().setChannelIndex(0);
		else
			ChannelData.getInstance().setChannelIndex(0);
	   	goToHomePage();
	}
	
	public void onClick_CBVCard(View v)
   	{
		if(ChannelData.getInstance().getChannelIndex()==1 &&ChannelData.getInstance().getChannelIndex()==1)
			return;
		if(isPlaying == true && speakerView != null)
		{
			onClick_Speaker(speakerView);			
		}
		if(GlobalData.gUserCountry == GlobalData.gIndia)
			ChannelData.getInstance().setChannelIndex(1);
		else
			ChannelData.getInstance().setChannelIndex(1);
		// Moving to channel 1 always reopens the shop on the card tab.
		GlobalData.gShopTab = GlobalData.gShopTabCARD;
	   	goToHomePage();
	}
	
	public void onClick_CBECard(View v)
   	{
		if(ChannelData.getInstance().getChannelIndex()==2 && ChannelData.getInstance().getChannelIndex()==2)
			return;
		if(isPlaying == true && speakerView != null)
		{
			onClick_Speaker(speakerView);			
		}
		if(GlobalData.gUserCountry == GlobalData.gIndia)
			ChannelData.getInstance().setChannelIndex(2);
		else
			ChannelData.getInstance().setChannelIndex(2);
	   	goToHomePage();
	}
	
	public void onClick_CBPostmobile(View v)
   	{
		if(ChannelData.getInstance().getChannelIndex()==3 && ChannelData.getInstance().getChannelIndex()==3)
			return;
		if(isPlaying == true && speakerView != null)
		{
			onClick_Speaker(speakerView);			
		}
		if(GlobalData.gUserCountry == GlobalData.gIndia)
			ChannelData.getInstance().setChannelIndex(3);
		else
			ChannelData.getInstance().setChannelIndex(3);
	   	goToHomePage();
	}
	public void onClick_CBCustomMusic(View v)
   	{
		if(ChannelData.getInstance().getChannelIndex()==4 && ChannelData.getInstance().getChannelIndex()==4)
			return;
		if(isPlaying == true && speakerView != null)
		{
			onClick_Speaker(speakerView);			
		}
		if(GlobalData.gUserCountry == GlobalData.gIndia)
			ChannelData.getInstance().setChannelIndex(4);
		else
			ChannelData.getInstance().setChannelIndex(4);
	   	goToHomePage();

	}

	/**
	 * Resets all five buttons to their normal image and then marks the selected one, so position
	 * must be 0 to 4.
	 */
	private void changeChannelButtonFocus(int position)
	{
		if(GlobalData.gUserCountry == GlobalData.gIndia)
		{
			for(int i = 0;i <= 4;i+=1)
				channelButtons[i].setImageResource(ChannelData.getInstance().getChannelImageId(i));
		}
		else
		{
			for(int i = 0;i <= 4;i+=1)
				channelButtons[i].setImageResource(ChannelData.getInstance().getChannelImageId(i));
		}
		channelButtons[position].setImageResource(ChannelData.getInstance().getChannelSelImageId(position));
	}
	
	/**
	 * Schedules the greeting to the added friend by mobile, running inside FBPostJob.DoJob. The
	 * type is SMS only for a "MOBILE" channel with the SMS tab and VOICE otherwise. The recipient
	 * is appended as tmsisdn=[contact:name], for example contact C and name Ann give [C:Ann]. The
	 * result is whether the request succeeded.
	 */
	private boolean ScheduleNormalGreeting(){
		String strContentType;
		if(ChannelData.getInstance().getContentType().equals("MOBILE"))
		{
			if (GlobalData.gMobileTab == GlobalData.gMobileTabVOICE)
				strContentType = "VOICE";
			else
				strContentType = "SMS";
		}
		else
			strContentType = "VOICE";
		String schUrl = String.format(Urls.gScheduleUrl, GlobalData.gOperator,
				User.getInstance().getRegUserMobile(),
				MainData.getInstance().getGreetingId(), "", strContentType, User.getInstance().getUserLangText(), "", GlobalData.getAppFlow());
		schUrl = schUrl + "&cuFileName=&tmsisdn=["+GlobalData.gFacebookContact+":"+dataFields.getM_Name()+"]";
		UrlProcessor urlPro = new UrlProcessor(schUrl);
		urlPro.execute();
		return urlPro.isSuccessful();
	}
	
	/**
	 * Downloads the greeting's mp3 to the greeting file on the SD card, then shares it as audio
	 * through a chooser limited to the com.whatsapp package. If no app resolves the intent, or the
	 * download fails, a toast is shown instead.
	 */
	private class songDownloadJob implements JobInf {
		@Override
		public void PreJob() {
			bProgressDialog=true;
		}

		@Override
		public void DoJob() {
			String srcUrl = String.format("http://svc.greetings.example/wap/FBPrompts/%s/%s", User.getInstance().getUserLangText(),
			MainData.getInstance().getGreetingAudio().replace(".wav", ".mp3"));
			String sharePath = SDCard.getFileName( SDCard.FILE_GREETING, "greeting.mp3" );
			bProgressResult = DownLoadManager.downLoadFile( gHomeActivity, srcUrl, sharePath) ;
		}

		@Override
		public void PostJob() {
			if (bProgressResult) {
			
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("audio/*");
				// The path is rebuilt from the same inputs, so it names the file DoJob wrote.
				String sharePath = SDCard.getFileName( SDCard.FILE_GREETING, "greeting.mp3" );
				Uri uri = Uri.parse("file://" + sharePath);
				waIntent.setPackage("com.whatsapp");
				// Checking resolveActivity first avoids starting an intent that no installed app
				// can handle.
				if (waIntent.resolveActivity(getPackageManager()) != null) {
					waIntent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(waIntent, "Share with audio"));
	
				} else {
					Toast.makeText(gHomeActivity, "Please install whatsapp to be able to use this feature", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(gHomeActivity, "Please try later!", Toast.LENGTH_SHORT).show();
			}
			bProgressDialog=false;
		}
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and hands it the
	 * intent, finishing the activities above it, this one included.
	 */
	public void goToHomePage()
	{
	   Intent intent = new Intent(this, MainActivity.class);
	   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);		
	   startActivity(intent);
	}

}
