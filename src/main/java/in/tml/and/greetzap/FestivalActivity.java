/*
 * Shows the festival grid for the current channel. onCreate wires five channel buttons, the title
 * and an adapter, then starts IntProgress with this activity as its JobInf: DoJob has MainData
 * fetch festivals, and PostJob shows either the grid or an empty message. onResume repeats the
 * fetch when ChannelData's channel index differs from the one last shown. Tapping a festival
 * stores it in MainData and opens HomeActivity; tapping a channel button stores the new channel
 * and finishes.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Settings;

public class FestivalActivity extends Activity implements JobInf {
	
	/**
	 * Static, so it outlives this activity; holds the channel index the grid was last loaded for
	 * and is compared in onResume.
	 */
	private static int localChannelIndex = 0; 
	/**
	 * Indexed by channel 0 to 4, matching ChannelData's indices.
	 */
	ImageView[] channelButtons = new ImageView[5]; 
	FestivalAdapter madapter = null;
	GridView gridview = null;
	TextView apptitle =null;
	TextView CuTxtFetchError = null;
	boolean bProgressResult = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.festivalview);
        // Both branches bind the same five buttons; outside gIndia the custom music button is
        // hidden.
        if(GlobalData.gUserCountry==GlobalData.gIndia){
	        channelButtons[0] = (ImageView)this.findViewById(R.id.channelbuttonfb);
	        channelButtons[1] = (ImageView)this.findViewById(R.id.channelbuttonvcard);
	        channelButtons[2] = (ImageView)this.findViewById(R.id.channelbuttonecard);
	        channelButtons[3] = (ImageView)this.findViewById(R.id.channelbuttonpostmobile);
	        channelButtons[4] = (ImageView)this.findViewById(R.id.channelbuttoncustommusic);
        }
        else{
	        channelButtons[0] = (ImageView)this.findViewById(R.id.channelbuttonfb);
	        channelButtons[1] = (ImageView)this.findViewById(R.id.channelbuttonvcard);
	        channelButtons[2] = (ImageView)this.findViewById(R.id.channelbuttonecard);
	        channelButtons[3] = (ImageView)this.findViewById(R.id.channelbuttonpostmobile);
	        channelButtons[4] = (ImageView)this.findViewById(R.id.channelbuttoncustommusic);
	        channelButtons[4].setVisibility(View.GONE);
        }
        apptitle = (TextView)this.findViewById(R.id.innertitle);
        setAppTitle();
        // Also records the current channel in localChannelIndex, so the first onResume does not
        // fetch again.
        changeChannelButtonFocus(ChannelData.getInstance().getChannelIndex());
        madapter = new FestivalAdapter(this);
        gridview = (GridView) this.findViewById(R.id.festivalgrid);
        CuTxtFetchError = (TextView)this.findViewById(R.id.lblfetcherror);
        /**************************************
 		* Fetch festival list in background
 		**************************************/
        IntProgress progress = new IntProgress(this);
		progress.execute();

    }
    @Override
    protected void onResume() {
    	super.onResume();
    	/**************************************
		* Refetch festival list if the channel changed
		**************************************/
    	if(localChannelIndex != ChannelData.getInstance().getChannelIndex()){
    		setAppTitle();    		
            changeChannelButtonFocus(ChannelData.getInstance().getChannelIndex());
            IntProgress progress = new IntProgress(this);
    		progress.execute();

        }
    	  // Runs on every resume, whether or not the list was refetched.
    	  Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
    }
    private void setAppTitle(){
    	 apptitle.setText(ChannelData.getInstance().getChannelText()+"-"+"Festivals");
         apptitle.setBackgroundResource(ChannelData.getInstance().getHeaderImageId());

    }
    
    @Override
    protected void onDestroy() {
    	// Releases MainData memory and stops the adapter's image loader before the activity goes
    	// away.
    	MainData.getInstance().onLowMemory(4);
    	madapter.shutdownImageLoader();
        super.onDestroy();
    }
    public void onClick_HomeIcon(View v) {
	    	finish();
	        }
    /**
     * The view id is the grid position set by FestivalAdapter.getView, so it selects the festival.
     * Its ID must be numeric or parseInt throws.
     */
    public void onClick_SelectFestival(View view) {
    	MainData.getInstance().onCatChange();
    	MainData.getInstance().setFestIndex(view.getId());
	    GreetingData.catID = Integer.parseInt(MainData.getInstance().getFestId()); 
	    GlobalData.gSelectCategory = MainData.getInstance().getFestName();
	    Intent myIntent = new Intent(view.getContext(), HomeActivity.class);
	    startActivity(myIntent);
    }
	@Override
	public void PreJob() {
	}
	@Override
	public void DoJob() {
		// Called by IntProgress in the background, as noted in onCreate.
		MainData.getInstance().fetchFestivals();
	}
	@Override
	public void PostJob() {
		// An empty fetch hides the grid and shows a message; otherwise the adapter is attached on
		// the first result and refreshed on later ones.
		if(MainData.getInstance().getFestivalCount()==0){
			gridview.setVisibility(View.INVISIBLE);
			CuTxtFetchError.setVisibility(View.VISIBLE);
			CuTxtFetchError.setText("Currently, there are no festival greetings available in this category.");
		}
		else{
			gridview.setVisibility(View.VISIBLE);
			CuTxtFetchError.setVisibility(View.INVISIBLE);
			if(gridview.getAdapter()==null)
				gridview.setAdapter(madapter);
			else
				madapter.notifyDataSetChanged();
   		}		
	}
	/**
	 * Each channel handler sets the same index in either country branch, then finishes this
	 * screen.
	 */
	public void onClick_CBFB(View v) {
		if(GlobalData.gUserCountry==GlobalData.gIndia){
			ChannelData.getInstance().setChannelIndex(0);
        }
        else{
			ChannelData.getInstance().setChannelIndex(0);
        }
		finish();
	}
	public void onClick_CBVCard(View v) {
		if(GlobalData.gUserCountry==GlobalData.gIndia){
			ChannelData.getInstance().setChannelIndex(1);
        }
        else{
			ChannelData.getInstance().setChannelIndex(1);
        }
		finish();
	}
	public void onClick_CBECard(View v) {
		if(GlobalData.gUserCountry==GlobalData.gIndia){
			ChannelData.getInstance().setChannelIndex(2);
        }
        else{
			ChannelData.getInstance().setChannelIndex(2);
        }
		finish();
	}
	public void onClick_CBPostmobile(View v) {
		if(GlobalData.gUserCountry==GlobalData.gIndia){
			ChannelData.getInstance().setChannelIndex(3);
        }
        else{
			ChannelData.getInstance().setChannelIndex(3);
        }
		finish();
	}
	public void onClick_CBCustomMusic(View v) {
		if(GlobalData.gUserCountry==GlobalData.gIndia){
			ChannelData.getInstance().setChannelIndex(4);
        }
        else{
			ChannelData.getInstance().setChannelIndex(4);
        }
		finish();
	}
	/**
	 * Every button is reset to its normal image before the selected one gets its highlighted
	 * image, so newposition must lie in 0 to 4. The highlight uses the parameter while
	 * localChannelIndex is read from ChannelData, so callers pass ChannelData's index.
	 */
	private void changeChannelButtonFocus(int newposition){
		
		localChannelIndex = ChannelData.getInstance().getChannelIndex();
		if(GlobalData.gUserCountry==GlobalData.gIndia){
			for(int i=0; i<= 4; i++){
				channelButtons[i].setImageResource(ChannelData.getInstance().getChannelImageId(i));
			}
			channelButtons[newposition].setImageResource(ChannelData.getInstance().getChannelSelImageId(newposition));
		}
		else{		
			for(int i=0; i<= 4; i++){
				channelButtons[i].setImageResource(ChannelData.getInstance().getChannelImageId(i));
			}
			channelButtons[newposition].setImageResource(ChannelData.getInstance().getChannelSelImageId(newposition));
	   }
		
	}
	
}
