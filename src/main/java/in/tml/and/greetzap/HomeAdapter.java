/*
 * Fills a list whose row layout and binding are picked by global mode state rather than by the
 * row: ChannelData's channel index plus GlobalData's mobile tab, shop tab and user country.
 * getView inflates one of six item layouts when no view is recycled, keeps its widgets in a
 * ViewHolder tagged on the view, then binds text, icons and images read from MainData by position.
 * In channel 2 and the gift/flower shop tabs each row holds two items, so getCount halves the item
 * count and getView reads items position*2 and position*2+1. Images come from the ImageData memory
 * cache when present; otherwise a placeholder is shown and ImageLoader is asked to load the url
 * into the view. Widget ids are set to item indexes, and setActivity must have been called before
 * the row at MainData's greeting index is bound, since that row's holder is passed to the
 * activity.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HomeAdapter extends BaseAdapter 
{
    private LayoutInflater inflater=null;
	/**
	 * Built once in the constructor and shared by every row; shutdownImageLoader passes shutdown
	 * on to it.
	 */
	private ImageLoader imageLoader; 
	/**
	 * Null until setActivity is called; getView dereferences it when binding the row whose
	 * position equals MainData's greeting index.
	 */
	private HomeActivity homeActivity=null;
	private Context MyContext;
	
	/**
	 * The one context feeds both the inflater and the ImageLoader, so every row uses the same
	 * loader.
	 */
	public HomeAdapter(Context _MyContext) 
	{
		super();
		MyContext = _MyContext;
		inflater = LayoutInflater.from(MyContext);
	    imageLoader=new ImageLoader(MyContext);
	}

	public void setActivity(HomeActivity ha){	homeActivity = ha;  }
   
    /**
     * Works in two phases: inflate and look up widgets only when convertView is null, then bind on
     * every call. Both phases test the same global mode, so a recycled view is assumed to have
     * been inflated for the current mode; getItemViewType returning a value derived from that mode
     * keeps views of one layout from being handed to another.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	
    	if (convertView == null) {
    		holder = new ViewHolder();
    		// Order matters: the voice test on channel 3 runs before the plain channel 3 test, so
    		// any other mobile tab on channel 3 gets the SMS layout.
    		if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabVOICE)
            {
            	convertView = inflater.inflate(R.layout.greetinglistitem_voice, null);
    			holder.imgGender=(ImageView)convertView.findViewById(R.id.img_gender);
        		holder.text = (TextView)convertView.findViewById(R.id.voicegreetitem_track_title);
        		// Fields this layout lacks are set to null so later null tests can tell which
        		// widgets exist.
        		holder.text1 = null;
        		holder.text2 = null;
        		holder.text3= null;
            	holder.btnSpeaker = (Button)convertView.findViewById(R.id.btnspeaker);
        		holder.btnSend = (Button)convertView.findViewById(R.id.btnsend);
    			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.bgprogressbar);
            }
            else if(ChannelData.getInstance().getChannelIndex() == 4)
            {
            	convertView = inflater.inflate(R.layout.greetinglistitem_music, null);
    			holder.imgGender=(ImageView)convertView.findViewById(R.id.img_gender);
        		holder.text = (TextView)convertView.findViewById(R.id.greetitem_track_title);
        		// The music row adds an album line in text1 on top of the voice row's widgets.
        		holder.text1 = (TextView)convertView.findViewById(R.id.greetitem_album_title);
        		holder.text2 = null;
        		holder.text3= null;
            	holder.btnSpeaker = (Button)convertView.findViewById(R.id.btnspeaker);
        		holder.btnSend = (Button)convertView.findViewById(R.id.btnsend);
    			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.bgprogressbar);
            }
    		else if(ChannelData.getInstance().getChannelIndex() == 3)
            {
            	convertView = inflater.inflate(R.layout.greetinglistitem_sms, null);
        		holder.text = (TextView)convertView.findViewById(R.id.greetitem_sms_text);
        		holder.text1 = (TextView)convertView.findViewById(R.id.greetitem_sender_name);
        		holder.text2 = null;
        		holder.text3= null;
            	// btnSpeaker stays null for every non-audio layout, which makes the speaker block
            	// after binding skip these rows.
            	holder.btnSpeaker = null;
    			holder.progressBar = null;
        		holder.btnSend = (Button)convertView.findViewById(R.id.btnsend);
            }
    		else if(ChannelData.getInstance().getChannelIndex() == 1 && GlobalData.gShopTab == GlobalData.gShopTabCARD)
            {
            	// Only imgVCard and text1 exist here; btnSend stays null, and the send-id step at
            	// the end is skipped for channel 1, so it is never read.
            	convertView = inflater.inflate(R.layout.greetinglistitem_vcard, null);
        		holder.imgVCard = (ImageView)convertView.findViewById(R.id.img_vcard);
        		holder.text1 = (TextView)convertView.findViewById(R.id.txt_price);
        		holder.text2 = null;
        		holder.text3= null;
            }

            else if(ChannelData.getInstance().getChannelIndex() == 1 && (GlobalData.gShopTab == GlobalData.gShopTabGIFT || GlobalData.gShopTab == GlobalData.gShopTabFLOWER))
            {
            	// Two items per row: the left cell uses imgGender, text and text1, the right cell
            	// imgVCard, text2 and text3, so the field names do not match their roles here.
            	convertView = inflater.inflate(R.layout.greetinglistitem_shopgift, null);
        		holder.imgGender = (ImageView)convertView.findViewById(R.id.greetitem_left);
        		holder.imgVCard = (ImageView)convertView.findViewById(R.id.greetitem_right);
        		
        		holder.btnSpeaker = null;
    			holder.progressBar = null;
        		holder.text = (TextView)convertView.findViewById(R.id.greetitem_name_left);
        		holder.text1 = (TextView)convertView.findViewById(R.id.greetitem_price_left);
        		holder.text2 = (TextView)convertView.findViewById(R.id.greetitem_name_right);
        		holder.text3= (TextView)convertView.findViewById(R.id.greetitem_price_right);
        		holder.btnSend = (Button)convertView.findViewById(R.id.btnsend);
            }
    		else if(ChannelData.getInstance().getChannelIndex() == 2)
    		{
            	// Same two-cell image layout as gift/flower but without name or price text.
            	convertView = inflater.inflate(R.layout.greetinglistitem_ecard, null);
        		holder.imgGender = (ImageView)convertView.findViewById(R.id.greetitem_left);
        		holder.imgVCard = (ImageView)convertView.findViewById(R.id.greetitem_right);
        		
        		holder.text2 = null;
        		holder.text3= null;
            	holder.btnSpeaker = null;
    			holder.progressBar = null;
        		holder.btnSend = (Button)convertView.findViewById(R.id.btnsend);
    		}
    	    // Storing the holder on the view lets recycled views skip the findViewById lookups.
    	    convertView.setTag(holder);
    	} 
    	else
    	{
    		holder = (ViewHolder) convertView.getTag();
    	}

    	if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabVOICE)
        {
    		holder.text.setText(MainData.getInstance().getGreetingSong(position));
    		// getGreetingGender must not return null, since equals is called on it. Only "F" gets
    		// the female icon; "M", "D" and any other code show the male icon.
    		if(MainData.getInstance().getGreetingGender(position).equals("M"))
    			holder.imgGender.setImageResource(R.drawable.male_icon);
    		else if(MainData.getInstance().getGreetingGender(position).equals("F"))
    			holder.imgGender.setImageResource(R.drawable.female_icon);
    		else if(MainData.getInstance().getGreetingGender(position).equals("D"))
    			holder.imgGender.setImageResource(R.drawable.male_icon);
    		else
    			holder.imgGender.setImageResource(R.drawable.male_icon);
    		
			// Backgrounds are set on every bind because a recycled view keeps whatever the
			// previous row set; the speaker one is set again in the playback block below.
			holder.btnSpeaker.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
			holder.btnSend.setBackgroundResource(R.drawable.recbuttonsendvoicelist);
        }
        else if(ChannelData.getInstance().getChannelIndex() == 4)
        {
    		holder.text.setText(MainData.getInstance().getGreetingSong(position));
    		holder.text1.setText(MainData.getInstance().getGreetingAlbum(position));
    		if(MainData.getInstance().getGreetingGender(position).equals("M"))
    			holder.imgGender.setImageResource(R.drawable.male_icon);
    		else if(MainData.getInstance().getGreetingGender(position).equals("F"))
    			holder.imgGender.setImageResource(R.drawable.female_icon);
    		else if(MainData.getInstance().getGreetingGender(position).equals("D"))
    			holder.imgGender.setImageResource(R.drawable.male_icon);
    		else
    			holder.imgGender.setImageResource(R.drawable.male_icon);
    		
			holder.btnSpeaker.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
			holder.btnSend.setBackgroundResource(R.drawable.recbuttonsendmusiclist);
        }
        else if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabSMS && GlobalData.gUserCountry ==GlobalData.gIndia)
        {
    		holder.text.setText(MainData.getInstance().getGreetingSong(position));
    		// The sender line is the registered user name prefixed with "-", so a name "Asha"
    		// shows as "-Asha".
    		holder.text1.setText("-"+User.getInstance().getRegUserName());
        }
        else if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gUserCountry ==GlobalData.gIntl)
        {
    		// International SMS rows use the post-style send button and leave text1 unbound.
    		holder.text.setText(MainData.getInstance().getGreetingSong(position));
			holder.btnSend.setBackgroundResource(R.drawable.recbuttonsendpostlist);
        }
        else if(ChannelData.getInstance().getChannelIndex() == 1 && (GlobalData.gShopTab == GlobalData.gShopTabGIFT || GlobalData.gShopTab == GlobalData.gShopTabFLOWER))
        {
        	 // Both images are cleared first so a recycled row does not show the previous items'
        	 // bitmaps while new ones load.
        	 holder.imgVCard.setImageBitmap(null);
     		 holder.imgGender.setImageBitmap(null);
        	 // An item id of "-1" marks an empty slot. Row 2 covers items 4 and 5; the left slot
        	 // has no else branch, so it is not hidden when empty.
        	 if(!MainData.getInstance().getGreetingId(position*2).equals("-1"))
        	 {
        		 String url =MainData.getInstance().getGreetingIconUrl(position*2);
        		 Bitmap bmpleft = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
        		 // On a cache miss the placeholder is shown and the loader is given the url to
        		 // fill this view; on a hit the loader is called with a null url and the cached
        		 // bitmap is set after that call.
        		 if(bmpleft==null)
        		 {
     				holder.imgGender.setImageResource(R.drawable.default_ecard1);
     				imageLoader.DisplayImage(url, holder.imgGender, true, ImageData.IMGBAG_DEFAULT);
        		 }
        		 else
        		 {
                     imageLoader.DisplayImage(null, holder.imgGender, false, ImageData.IMGBAG_DEFAULT);
                     holder.imgGender.setImageBitmap(bmpleft);
        		 }        		 
     			 holder.text.setText(MainData.getInstance().getGreetingAlbum(position*2));	
     			 // A price of 499 shows as "INR 499/- only".
     			 holder.text1.setText("INR "+MainData.getInstance().getGreetingPrice(position*2)+"/- only");	
     			 // The view id becomes the item index: row 3 gives the left image id 6 and the
     			 // right image id 7.
     			 holder.imgGender.setId(position*2);
        	 }
        	 if(!MainData.getInstance().getGreetingId(position*2+1).equals("-1"))
        	 {
        		 String url =MainData.getInstance().getGreetingIconUrl(position*2+1);
        		 Bitmap bmpright = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
        		 
             	 if(bmpright==null)
        		 {
 				    holder.imgVCard.setImageResource(R.drawable.default_ecard1);
				    imageLoader.DisplayImage(url, holder.imgVCard, true, ImageData.IMGBAG_DEFAULT);
        		 }
        		 else
        		 {
                     imageLoader.DisplayImage(null, holder.imgVCard, false, ImageData.IMGBAG_DEFAULT);
                     holder.imgVCard.setImageBitmap(bmpright);
        		 }        		 
	 			 holder.text2.setText(MainData.getInstance().getGreetingAlbum(position*2+1));	
	 			 holder.text3.setText("INR "+MainData.getInstance().getGreetingPrice(position*2+1)+"/- only");
     			 // The right cell is made visible again because a recycled row may have hidden it
     			 // in the else branch below.
     			 holder.imgVCard.setVisibility(View.VISIBLE);
     			 holder.text2.setVisibility(View.VISIBLE);
     			 holder.text3.setVisibility(View.VISIBLE);
     			 holder.imgVCard.setId(position*2+1);
        	 }
        	 else
        	 {
    			 // The final state of each right-side view is GONE.
    			 holder.imgVCard.setVisibility(View.INVISIBLE);
    			 holder.imgVCard.setVisibility(View.GONE);
    			 
    			 holder.text2.setVisibility(View.INVISIBLE);
    			 holder.text2.setVisibility(View.GONE);
    			 
    			 holder.text3.setVisibility(View.INVISIBLE);
    			 holder.text3.setVisibility(View.GONE);
    			 
     			 // The right-side views get id 9999 in place of the index left by whatever item
     			 // the recycled row showed last.
     			 holder.imgVCard.setId(9999);
     			 holder.text2.setId(9999);
     			 holder.text3.setId(9999);
        	 }
        }
        else if((ChannelData.getInstance().getChannelIndex() == 1 && GlobalData.gShopTab == GlobalData.gShopTabCARD))
        {
        	
    		 // Card mode shows one item per row, so the item index is position itself.
    		 holder.imgVCard.setImageBitmap(null);
    		 String url = MainData.getInstance().getGreetingIconUrl(position);
    		 Bitmap bmp = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
    		 
    		 if(bmp ==null)
    		 {
				 holder.imgVCard.setImageResource(R.drawable.default_vcard1);
				 imageLoader.DisplayImage(url, holder.imgVCard, true, ImageData.IMGBAG_DEFAULT);
    		 }
    		 else
    		 {
 				 imageLoader.DisplayImage(null, holder.imgVCard, false, ImageData.IMGBAG_DEFAULT);
    			 holder.imgVCard.setImageBitmap(bmp);
    		 }
    		 
    		// Indian users see only the rupee price, for example "INR 99"; others see both, for
    		// example "Buy for $ 2 / INR 99" for an international price of 2.
    		if(GlobalData.gUserCountry == GlobalData.gIndia)
				{
    				holder.text1.setText("INR "+MainData.getInstance().getGreetingPrice(position));
				}else
				{
    				holder.text1.setText("Buy for $ "+MainData.getInstance().getGreetingPriceIntl(position)+" / INR "+MainData.getInstance().getGreetingPrice(position));
				}
			 holder.imgVCard.setId(position);    		
        }
    	else if(ChannelData.getInstance().getChannelIndex() == 2)
        {
    		 // Same two-slot scheme as gift/flower, with indexes position*2 and position*2+1 and
    		 // the same "-1" empty-slot test, but no text.
    		 holder.imgVCard.setImageBitmap(null);
    		 holder.imgGender.setImageBitmap(null);
        	 if(!MainData.getInstance().getGreetingId(position*2).equals("-1"))
        	 {
        		 String url =MainData.getInstance().getGreetingIconUrl(position*2);
        		 Bitmap bmpleft = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
        		 if(bmpleft==null)
        		 {
     				holder.imgGender.setImageResource(R.drawable.default_ecard1);
     				imageLoader.DisplayImage(url, holder.imgGender, true, ImageData.IMGBAG_DEFAULT);
        		 }
        		 else
        		 {
                     imageLoader.DisplayImage(null, holder.imgGender, false, ImageData.IMGBAG_DEFAULT);
                     holder.imgGender.setImageBitmap(bmpleft);
        		 }        		 
     			 holder.imgGender.setId(position*2);
        	 }
        	 if(!MainData.getInstance().getGreetingId(position*2+1).equals("-1"))
        	 {
        		 String url =MainData.getInstance().getGreetingIconUrl(position*2+1);
        		 Bitmap bmpright = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
        		 
             	 if(bmpright==null)
        		 {
 				    holder.imgVCard.setImageResource(R.drawable.default_ecard1);
				    imageLoader.DisplayImage(url, holder.imgVCard, true, ImageData.IMGBAG_DEFAULT);
        		 }
        		 else
        		 {
                     imageLoader.DisplayImage(null, holder.imgVCard, false, ImageData.IMGBAG_DEFAULT);
                     holder.imgVCard.setImageBitmap(bmpright);
        		 }        		 
     			 holder.imgVCard.setVisibility(View.VISIBLE);
     			 holder.imgVCard.setId(position*2+1);
        	 }
        	 else
        	 {
    			 holder.imgVCard.setVisibility(View.INVISIBLE);
    			 holder.imgVCard.setVisibility(View.GONE);
     			 holder.imgVCard.setId(9999);
        	 }
        }
        // Only the voice and music layouts have a speaker button. Its id is the row position and
        // its tag is the row's progress bar, so the button carries both.
        if(holder.btnSpeaker != null)
        {
        	holder.btnSpeaker.setId(position);
        	holder.btnSpeaker.setTag(holder.progressBar);
        	if(MainData.getInstance().getGreetingIndex() == position) //item currently selected for playback
        	{
        		// The playing row's holder is handed to the activity, then its progress bar is
        		// shown and its speaker drawn pressed.
        		homeActivity.setHolder(holder);
    			holder.progressBar.setVisibility(View.VISIBLE);
        		if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabVOICE)
        		{
        			holder.btnSpeaker.setBackgroundResource(R.drawable.speaker_button_voice_pressed);
        		}
        		else if(ChannelData.getInstance().getChannelIndex() == 4)
        		{
        			holder.btnSpeaker.setBackgroundResource(R.drawable.speaker_button_voice_pressed);
        		}
        	}
        	else //default state
        	{
    			// Non-playing rows are reset explicitly because a recycled view may have been the
    			// playing row before.
    			holder.progressBar.setVisibility(View.INVISIBLE);
        		if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabVOICE)
        		{
        			holder.btnSpeaker.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
        		}
        		else if(ChannelData.getInstance().getChannelIndex() == 4)
        		{
        			holder.btnSpeaker.setBackgroundResource(R.drawable.recbuttonspeakervoicelist);
        		}
        	}
        }
		// Skipped for channels 1 and 2, where ids go on the image views; the card layout has no
		// send button looked up at all.
		if(ChannelData.getInstance().getChannelIndex() != 1 && ChannelData.getInstance().getChannelIndex() != 2)
		{
			holder.btnSend.setId(position);
		}
        return convertView;
    }
    
    /**
     * The field roles change with the layout: imgGender is the gender icon in audio rows but the
     * left image in two-slot rows, imgVCard is the card or the right image, and any field a layout
     * lacks stays null.
     */
    static public class ViewHolder 
    {
    	 ImageView imgGender = null;
    	 ImageView imgVCard = null;
         Button btnSpeaker = null;
         Button btnSend = null;
         
    	 TextView text = null;
    	 TextView text1 = null;
    	 TextView text2 = null;
    	 TextView text3 = null;
         ProgressBar progressBar = null;           
    }
    
	@Override
	public int getCount() {
		// For example 7 items give 4 rows and 6 items give 3 rows in the two-per-row modes; in
		// other modes rows equals the item count.
		int rows = MainData.getInstance().getGreetingCount();
		// two items per row
		if(ChannelData.getInstance().getChannelIndex() == 2 || 
			(ChannelData.getInstance().getChannelIndex() == 1 && (GlobalData.gShopTab == GlobalData.gShopTabGIFT || GlobalData.gShopTab == GlobalData.gShopTabFLOWER)))
		{
			if(rows%2!=0)
				rows = (rows/2)+1;
			else
				rows = (rows/2);
		}
		return rows;
	}

	/**
	 * getItem and getItemId carry no data; getView reads MainData by position directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Android requires every getItemViewType result to be from 0 to 6 here, so the channel index
	 * returned as a type must stay in that range.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type depends only on the current mode, not the position. It keeps views inflated for
		// one layout from being reused after a mode change. The channel index itself is the type
		// unless gift/flower (5) or SMS (6) applies.
		if(GlobalData.gUserCountry ==GlobalData.gIndia)
		{
			// Both country branches compute the same type.
			if(ChannelData.getInstance().getChannelIndex() == 1 && (GlobalData.gShopTab == GlobalData.gShopTabGIFT || GlobalData.gShopTab == GlobalData.gShopTabFLOWER))
				return 5;
			else if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabSMS)
				return 6;
			else 
				return ChannelData.getInstance().getChannelIndex();
		}
		else
    	{
			if(ChannelData.getInstance().getChannelIndex() == 1 && (GlobalData.gShopTab == GlobalData.gShopTabGIFT || GlobalData.gShopTab == GlobalData.gShopTabFLOWER))
				return 5;
			else if(ChannelData.getInstance().getChannelIndex() == 3 && GlobalData.gMobileTab ==GlobalData.gMobileTabSMS)
				return 6;
			else
				return ChannelData.getInstance().getChannelIndex();
    	}
	}

    public void shutdownImageLoader()
    {
        // The null test guards the loader field, which the constructor sets.
        if (imageLoader != null) {
        	imageLoader.shutdownImageLoader();
        }
    }
    
}
