/*
 * Holds, per channel, a list of greetings fetched as JSON, plus one shared list of FB icon
 * entries, and remembers which item is selected in each. fetchGreetings and fetchFBIcon first
 * clear the old list, then download through UrlProcessor and pass the response text to the
 * matching parser, which builds one record per JSON object and appends it. For each channel the
 * class also keeps the time of its last parse that produced greetings, and isGreetFetchRequired
 * reads that time to decide whether to download again. The getters read a field either at a given
 * position or at the stored selected index, and they return a default value instead of throwing.
 */
package in.tml.and.greetzap;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreetingData {

	/**
	 * Category ids are not contiguous: they are 0, 3 to 8, and 48. The CATINDEX values below are
	 * small positions, and these ids are a separate set.
	 */
	public static final int CATID_ANNI						= 4;
	public static final int CATID_BIRTHDAY					= 3;
	public static final int CATID_LOVE						= 6;
	public static final int CATID_EVERYDAY					= 8;
	public static final int CATID_GETWELL					= 7;
	public static final int CATID_CUSTOM					= 0;
	public static final int CATID_SORRY     		        = 48;
	public static final int CATID_FRIENDSHIP    			= 5;
	
	/**
	 * The CATINDEX values span 0 to 7, which gives eight slots.
	 */
	public static final int MAX_CATEGORY					= 8;
	
	/**
	 * The position constants reuse the same numbers across names. For example, CATINDEX_BIRTHDAY
	 * and CATINDEX_LOVEMUSIC are both 1, so two such names can compare equal.
	 */
	public static final int CATINDEX_EVERGREEN				= 0;
	public static final int CATINDEX_LOVEMUSIC				= 1;
	public static final int CATINDEX_ANIIVERSARY			= 2;
	public static final int CATINDEX_BIRTHDAY				= 1;
	public static final int CATINDEX_CUSTOM					= 7;
	
	public static final int CATINDEX_DEVOTIONAL				= 2;
	public static final int CATINDEX_GETWELLSOON			= 4;
	public static final int CATINDEX_POPULAR				= 3;
	public static final int CATINDEX_FESTIVAL				= 0;
	public static final int CATINDEX_LOVE					= 5;
	public static final int CATINDEX_SORRY					= 6;
	public static final int CATINDEX_FRIENDSHIP             = 3;
	
	/**
	 * Four category ids filled by getMusicCatId for the current language. Until it runs with a
	 * recognised language, all four stay 0.
	 */
	public static int[] musicCatID = new int[4];
	/**
	 * These are mutable static fields shared by every instance and caller. No method in this class
	 * reads or writes catIndex or catID after they are initialised.
	 */
	public static int catIndex = 0;
	public static int catID = CATID_BIRTHDAY;
	
	/**
	 * This is the upper bound on greetings kept per channel. The parser drops every array element
	 * after the 32nd.
	 */
	private final static int gMaxGreetCount = 32;
	
	/**
	 * There is one slot per channel, indexed by the channel number that most methods take. A
	 * channel outside 0 to gMaxChannelCount-1 throws from methods that index outside a try, such
	 * as isGreetFetchRequired and removeGreetings. The getters instead return their default.
	 */
	private ChannelGreetings[] channelGreetings = new ChannelGreetings[ChannelData.gMaxChannelCount]; 
	
	/**
	 * One icon list is shared by all channels, unlike the greetings, which are kept per channel.
	 */
	private ChannelFBIcon channelFBIcon;
	
	public GreetingData() {
		
		// Every slot is filled here, so later code can index any valid channel without a null
		// check.
		for (int i = 0; i < ChannelData.gMaxChannelCount; i++)
			channelGreetings[i] = new ChannelGreetings();
		channelFBIcon = new ChannelFBIcon();
		
	}
	
	/**
	 * Passes the icon URL and image URL of every greeting in every channel to the ImageData
	 * singleton for release. The greeting records and lists are left intact, and FB icon images
	 * are not released here.
	 */
	public void onLowMemory() {
		
		for (int ic=0; ic<ChannelData.gMaxChannelCount; ic++) {
			
			int greetingCount = channelGreetings[ic].greetlist.size();
		    GreetData greetData;
		    
			for (int ig=0; ig<greetingCount; ig++) {
				
				greetData = channelGreetings[ic].greetlist.get(ig);
				
				ImageData.getInstance().releaseImage(greetData.greetingIconUrl);
				
				ImageData.getInstance().releaseImage(greetData.greetingImageUrl);
			}
		}
	}

	/**
	 * One greeting row. Every field starts empty, so a field the parser never reached reads back
	 * as an empty string rather than null.
	 */
	private static class GreetData {
	
		private String greetingCatId = "";
		private String greetingId = "";
		private String greetingGender = "";
		private String greetingSong = "";
		private String greetingAlbum = "";
		private String greetingAudio = "";
		private String greetingImage = "";
		private String greetingPriceDlr = "";
		private String greetingPrice = "";
		private String greetingSCDlr = "";
		private String greetingSC = "";
		private String greetingIconUrl = "";
		private String greetingImageUrl = "";
	}
	
	private static class FBIconData {
		
		private String fbIconId = "";
		private String fbIconName = "";
		private String fbIconImageUrl = "";
	}
	
	/**
	 * gGreetingIndex is the selected position, with -1 meaning none. fetchDateTime is the time of
	 * the last parse that yielded at least one greeting, or null.
	 */
	private static class ChannelGreetings {
		
		public ArrayList<GreetData> greetlist = null;
		public int gGreetingIndex = -1;
		public Date fetchDateTime	= null;
		
		public ChannelGreetings() {
			greetlist = new ArrayList<GreetData>();
		}
	}
	
	private static class ChannelFBIcon {
		
		public ArrayList<FBIconData> fbIconlist = null;
		/**
		 * The selected icon index starts at -1, as the greeting index does.
		 */
		public int gIconIndex = -1;
		public Date fetchDateTime	= null;
		
		public ChannelFBIcon() {
			fbIconlist = new ArrayList<FBIconData>();
		}
	}
	
	// A channel is refetched if it was never fetched or the last fetch is older than an hour
	public boolean isGreetFetchRequired(int channel) {
		
		boolean bretval = false;
		Date now = new Date();

		if (channelGreetings[channel].fetchDateTime == null) {
			bretval = true;
		} else {
			
			// The test is strictly greater than one hour. A fetch 3,600,000 ms ago does not
			// trigger a refetch, but one 3,600,001 ms ago does. If the clock moved backwards, the
			// difference is negative and no refetch is reported.
			if ((now.getTime() - channelGreetings[channel].fetchDateTime.getTime()) > DateUtils.HOUR_IN_MILLIS)
				bretval = true;
		}

		return bretval;
	}
	
	/**
	 * Clears the channel before downloading, so after any failure the list is empty rather than
	 * holding the previous greetings. Returns false only when UrlProcessor reports a network
	 * error. A response that is neither a network error nor successful leaves the list empty and
	 * still returns true.
	 */
	public boolean fetchGreetings(int channel, String greetingUrl) {
		
		boolean bRetVal = true;
		
		removeGreetings(channel);
		
		try {
			
			UrlProcessor urlPro = new UrlProcessor(greetingUrl);
			urlPro.execute();
		
			if (urlPro.isNetworkError())
				bRetVal = false;
			else if (urlPro.isSuccessful()) {
				
				String gGreetResponse = urlPro.getResponse();
				// The parser sets or clears the fetch time itself. The channel therefore counts as
				// fresh only after at least one greeting was parsed.
				ParseGreetingResponse(channel, gGreetResponse);
			}
		} catch(Exception e) {
			
			// An exception clears the fetch time, so the next isGreetFetchRequired call reports
			// true. The return value stays true in this case.
			setFetchDT(channel, null);
		}
		
		return bRetVal;
	}
	
	/**
	 * Follows the same flow as fetchGreetings but for the shared icon list. Here an exception also
	 * makes the method return false, and no fetch time is recorded.
	 */
	public boolean fetchFBIcon(String fbIconUrl) {
		
		boolean bRetVal = true;
		
		removeFbIcon();
		
		try {
			
			UrlProcessor urlPro = new UrlProcessor(fbIconUrl);
			urlPro.execute();
		
			if (urlPro.isNetworkError())
				bRetVal = false;
			else if (urlPro.isSuccessful()) {
				
				String fbIconResponse = urlPro.getResponse();
				ParseFBIconResponse(fbIconResponse);
			}
		} catch(Exception e) {
			
			bRetVal = false;
		}
		
		return bRetVal;
	}
	
	/**
	 * Fills musicCatID with four category ids chosen by language group. A language outside the
	 * three groups leaves the array unchanged, so values from an earlier call remain.
	 */
	public static void getMusicCatId(int langId) {
		if(langId == User.USERLANG_ENGLISH || langId == User.USERLANG_MARATHI ||
				langId == User.USERLANG_TAMIL || langId == User.USERLANG_TELUGU ||
				langId == User.USERLANG_ORIYA)
		{
			musicCatID[0] = 16;
			musicCatID[1] = 18;
			musicCatID[2] = 17;
			musicCatID[3] = 15;
		}
		else if(langId == User.USERLANG_HINDI) 
		{
			musicCatID[0] = 146;
			musicCatID[1] = 147;
			musicCatID[2] = 145;
			musicCatID[3] = 148;
		}
		else if (langId == User.USERLANG_KANNADA)
		{
			musicCatID[0] = 120;
			musicCatID[1] = 121;
			musicCatID[2] = 119;
			musicCatID[3] = 117;
		}
	}
	
	/**
	 * Builds a GreetData for each of the first 32 objects in a JSON array and appends it to the
	 * channel's list.
	 */
	private void ParseGreetingResponse(int channel, String greetingResponse) {
		
		try {
			
			JSONArray  greetarray = new JSONArray(greetingResponse);
			
			int count = greetarray.length();
			
			// Example: an array of 40 elements is read only at indexes 0 to 31.
			if (count > gMaxGreetCount)
				count = gMaxGreetCount;
				
			// An empty array clears the fetch time, so the channel will be refetched. Text that is
			// not a JSON array reaches the outer catch, which has the same effect.
			if (count > 0) {
				
				for (int i=0; i<count; i++) {
					
					JSONObject jgreetobj = greetarray.getJSONObject(i);
					if (jgreetobj == null)
						break;
					GreetData greetobj = new GreetData();
					// Fields are read in order, and a missing key throws out of this block. The
					// fields read so far keep their values, the rest stay empty, and the partial
					// record is still added below. For example, if Price is missing, CategoryID,
					// id and GreetingText are set but the shipping and media fields are not.
					try {
						greetobj.greetingCatId = jgreetobj.getString("CategoryID").toString();
						
						greetobj.greetingId = jgreetobj.getString("id").toString();
						greetobj.greetingSong = jgreetobj.getString("GreetingText").toString();
						// The country is checked at parse time. For India, greetingPrice and
						// greetingSC hold the domestic values. Otherwise they hold the
						// international local values, and the Dlr fields hold the dollar values.
						if (GlobalData.gUserCountry == GlobalData.gIndia) {
							greetobj.greetingPrice = jgreetobj.getString("Price").toString();
							greetobj.greetingSC = jgreetobj.getString("ShippingPrice").toString();
						} else {
							greetobj.greetingPriceDlr = jgreetobj.getString("PriceDollar").toString();
							greetobj.greetingPrice = jgreetobj.getString("PriceIntl").toString();
							greetobj.greetingSCDlr = jgreetobj.getString("ShippingPriceIntlDollar").toString();
							greetobj.greetingSC = jgreetobj.getString("ShippingPriceIntl").toString();
						}
			
			
						// Channel 4 adds album and voice data, and channel 3 adds voice data only.
						// Channel 1 depends on the current shop tab. Every other case, including
						// channel 1 with another tab, falls through to the last two branches.
						if (channel == 4) {
							greetobj.greetingAlbum = jgreetobj.getString("Album").toString();
							greetobj.greetingAudio = jgreetobj.getString("VoiceFilePath").toString();
							greetobj.greetingGender = jgreetobj.getString("VoiceGender").toString();
						} else if (channel == 3) {
							greetobj.greetingAudio = jgreetobj.getString("VoiceFilePath").toString();
							greetobj.greetingGender = jgreetobj.getString("VoiceGender").toString();
						} else if (channel == 1 && GlobalData.gShopTab==GlobalData.gShopTabCARD) {
							greetobj.greetingAlbum = jgreetobj.getString("Album").toString();
							greetobj.greetingImage = jgreetobj.getString("ImgPath").toString();
							// The icon name is made by replacing every ".png" in the path, so
							// rose.png becomes rose_icon.png, while a path without .png stays
							// unchanged. Only the icon URL is built in this branch, so
							// greetingImageUrl stays empty for the card tab.
							String nam = (greetobj.greetingImage.replace(".png", "_icon.png"));
							if (!nam.equals("")) {
								greetobj.greetingIconUrl = ImageData.getInstance().makeImageUrl(
																"http://svc.cards.example/CardsWAP/Cat_Icon/%s",
																nam, ".png", "jpg");
							}
						} else if (channel == 1 && 
								(GlobalData.gShopTab==GlobalData.gShopTabGIFT || GlobalData.gShopTab==GlobalData.gShopTabFLOWER)) {
							// Gift and flower rows take their text from detailsforweb. Both URLs
							// are built from paths given in the JSON rather than from a derived
							// name.
							greetobj.greetingAlbum = jgreetobj.getString("detailsforweb").toString();
							greetobj.greetingImage = jgreetobj.getString("previewimageurl").toString();
							greetobj.greetingImageUrl = ImageData.getInstance().makeImageUrl(
															"http://www.cards.example/cardswap/images/%s",
															jgreetobj.getString("previewimageurl").toString(), ".png", "jpg");
							greetobj.greetingIconUrl = ImageData.getInstance().makeImageUrl(
															"http://www.cards.example/cardswap/images/%s",
															jgreetobj.getString("imagepath").toString(), ".png", "jpg");
		
						} else if (channel == ChannelData.CHANNEL_ECARD_IN) {
							greetobj.greetingImage = jgreetobj.getString("ImgPath").toString();
							String nam = (greetobj.greetingImage.replace(".png", "_icon.png"));
							if (!nam.equals("")) {
								greetobj.greetingIconUrl = ImageData.getInstance().makeImageUrl(
																"http://svc.cards.example/CardsWAP/Cat_Icon/%s",
																nam, ".png", "jpg");
							}
		
							// The full image name uses the _image suffix, so rose.png becomes
							// rose_image.png. Unlike the icon URL, this URL is built even when the
							// path is empty.
							nam = (greetobj.greetingImage.replace(".png", "_image.png"));
							greetobj.greetingImageUrl = ImageData.getInstance().makeImageUrl(
															"http://svc.cards.example/CardsWAP/Cat_Icon/%s",
															nam, ".png", "jpg");
						} else {
							// Any remaining channel derives its icon and image URLs the same way
							// as the e-card branch.
							greetobj.greetingImage = jgreetobj.getString("ImgPath").toString();
							String nam = (greetobj.greetingImage.replace(".png", "_icon.png"));
							
							if (!nam.equals("")) {
								greetobj.greetingIconUrl = ImageData.getInstance().makeImageUrl(
																"http://svc.cards.example/CardsWAP/Cat_Icon/%s",
																nam, ".png", "jpg");
							}
		
							nam = (greetobj.greetingImage.replace(".png", "_image.png"));
							greetobj.greetingImageUrl = ImageData.getInstance().makeImageUrl(
															"http://svc.cards.example/CardsWAP/Cat_Icon/%s",
															nam, ".png", "jpg");
						}
					} catch (Exception e) {
					}
				
					// This call sits after the inner catch, so each non-null object yields exactly
					// one record, whether complete or not.
					addGreetData(channel, greetobj);
				}
				
				// The time is set only after the loop, so it marks a completed parse.
				setFetchDT(channel, new Date());
			} else
				setFetchDT(channel, null);
		} catch (Exception e) {
			
			setFetchDT(channel, null);
		}
	}
	
	/**
	 * Parses the icon array without a count cap. Each element gives an id, a name taken from
	 * value, and an image URL made by placing value into a fixed template with String.format. All
	 * errors are swallowed: an unreadable array leaves the list as cleared, and a bad element
	 * still adds a partly filled record.
	 */
	private void ParseFBIconResponse(String fgIconResponse) {
		
		try {
			
			JSONArray  iconarray = new JSONArray(fgIconResponse);
			
			int count = iconarray.length();
			
			if (count > 0) {
				
				for (int i=0; i<count; i++) {
					
					JSONObject jiconobj = iconarray.getJSONObject(i);
					if (jiconobj == null)
						break;
				
					FBIconData iconobj = new FBIconData();
				
					try {
						
						iconobj.fbIconId = jiconobj.getString("id").toString();		
						iconobj.fbIconName = jiconobj.getString("value").toString();
						iconobj.fbIconImageUrl = String.format("http://svc.cards.example/CardsWAP/Cat_Icon/%s", 
								jiconobj.getString("value").toString()); 
					} catch (Exception e) {
					}
				
					addFBImageData(iconobj);
				}
			 
				
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Empties the channel's list in place: removeAll with the list itself as argument removes
	 * every element. A fresh list is created only if the field is null. The selected index is not
	 * reset, so it may point past the new list, and the no-position getters then return defaults.
	 */
	public void removeGreetings(int channel) {
		if (channelGreetings[channel].greetlist != null) {
			channelGreetings[channel].greetlist.removeAll(channelGreetings[channel].greetlist);
		} else {
			channelGreetings[channel].greetlist = new ArrayList<GreetData>();
		}
	}
	
	/**
	 * Same emptying logic for the shared icon list. gIconIndex is likewise left as it was.
	 */
	public void removeFbIcon() {
		if (channelFBIcon.fbIconlist != null) {
			channelFBIcon.fbIconlist.removeAll(channelFBIcon.fbIconlist);
		} else {
			channelFBIcon.fbIconlist = new ArrayList<FBIconData>();
		}
	}
	
	/**
	 * There is no check against gMaxGreetCount here; the cap applies only inside the parser.
	 */
	public void addGreetData(int channel, GreetData greetobj) {
		channelGreetings[channel].greetlist.add(greetobj);		
	}
	public void addFBImageData(FBIconData iconobj) {
		channelFBIcon.fbIconlist.add(iconobj);		
	}
	
	/**
	 * Passing null marks the channel as needing a fetch in isGreetFetchRequired.
	 */
	public void setFetchDT(int channel, Date datetime) {
		channelGreetings[channel].fetchDateTime = datetime;
	}
	
	/**
	 * The index is not validated here. An out-of-range value makes the no-position getters return
	 * their defaults.
	 */
	public void setGreetingIndex(int channel, int greetingIndex) {
		channelGreetings[channel].gGreetingIndex = greetingIndex;
	}
	
	public void setFBIconIndex(int fbIconIndex) {
		channelFBIcon.gIconIndex = fbIconIndex;
	}
	
	public int getGreetingIndex(int channel) {
		return channelGreetings[channel].gGreetingIndex;
	}
	
	public int getFbIconIndex() {
		return channelFBIcon.gIconIndex;
	}
	
	/**
	 * The count includes partly filled records.
	 */
	public int getGreetingCount(int channel) {
		return channelGreetings[channel].greetlist.size();
	}
	
	public int getFbIconCount() {
		return channelFBIcon.fbIconlist.size();
	}
	
	/**
	 * Each getter has two forms. With a position it reads that row; without one it reads the row
	 * at the stored selected index. Any exception, such as a bad channel or position, returns the
	 * default.
	 */
	public String getGreetingSong(int channel, int position) {
		
		String greetingSong = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingSong = greetdata.greetingSong;
		} catch (Exception e) {
		}
		
		return greetingSong;
	}
	
	/**
	 * While the index is still -1, get(-1) throws, and this method returns an empty string.
	 */
	public String getGreetingSong(int channel) {
		
		String greetingSong = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingSong = greetdata.greetingSong;
		} catch (Exception e) {
		}
		
		return greetingSong;
	}
	
	/**
	 * Returns the dollar price, which is filled only when the parse took the non-India branch;
	 * otherwise it is empty.
	 */
	public String getGreetingPriceIntl(int channel) {
		
		String greetingPrice = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingPrice = greetdata.greetingPriceDlr;
		} catch (Exception e) {
		}
		
		return greetingPrice;
	}
	
	public String getGreetingPriceIntl(int channel, int position) {
		
		String greetingPrice = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingPrice = greetdata.greetingPriceDlr;
		} catch (Exception e) {
		}
		
		return greetingPrice;
	}
	
	/**
	 * Returns greetingPrice, which holds the domestic or the international local price depending
	 * on the country branch taken at parse time.
	 */
	public String getGreetingPrice(int channel) {
		
		String greetingPrice = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingPrice = greetdata.greetingPrice;
		} catch (Exception e) {
		}
	
		return greetingPrice;
	}
	
	public String getGreetingPrice(int channel, int position) {
		
		String greetingPrice = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingPrice = greetdata.greetingPrice;
		} catch (Exception e) {
		}
	
		return greetingPrice;
	}
	/**
	 * Shipping-charge counterpart of getGreetingPrice, with the same country dependence.
	 */
	public String getGreetingSC(int channel) {
		
		String greetingSC = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingSC = greetdata.greetingSC;
		} catch (Exception e) {
		}
		
		return greetingSC;
	}
	public String getGreetingSC(int channel, int position) {
		
		String greetingSC = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingSC = greetdata.greetingSC;
		} catch (Exception e) {
		}
		
		return greetingSC;
	}
	
	/**
	 * Returns the dollar shipping charge, which is set only in the non-India branch.
	 */
	public String getGreetingSCIntl(int channel) {
		
		String greetingSCIntl = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingSCIntl = greetdata.greetingSCDlr;
		} catch (Exception e) {
		}
		
		return greetingSCIntl;
	}
	
	public String getGreetingSCIntl(int channel, int position) {
		
		String greetingSCIntl = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingSCIntl = greetdata.greetingSCDlr;
		} catch (Exception e) {
		}
		
		return greetingSCIntl;
	}
	
	/**
	 * Returns the raw ImgPath or previewimageurl value as received, not a full URL.
	 */
	public String getGreetingImage(int channel) {
		
		String greetingImage = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null) {
				if (greetdata.greetingImage != null)
					greetingImage = greetdata.greetingImage;
			}
				
		} catch (Exception e) {
		}
		
		return greetingImage;
	}
	
	public String getGreetingImage(int channel, int position) {
		
		String greetingImage = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null) {
				if (greetdata.greetingImage != null)
					greetingImage = greetdata.greetingImage;
			}
				
				
		} catch (Exception e) {
		}
		
		return greetingImage;
	}
	
	/**
	 * Returns the icon URL built by makeImageUrl during parsing. It is empty for channels 3 and 4
	 * and for rows whose parse stopped before it was set.
	 */
	public String getGreetingIconUrl(int channel) {
		
		String greetingIconUrl = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null) {
				if (greetdata.greetingIconUrl != null)
					greetingIconUrl = greetdata.greetingIconUrl;
			}
				
		} catch (Exception e) {
		}
		
		return greetingIconUrl;
	}
	
	public String getGreetingIconUrl(int channel, int position) {
		
		String greetingIconUrl = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null) {
				if (greetdata.greetingIconUrl != null)
					greetingIconUrl = greetdata.greetingIconUrl;
			}
				
		} catch (Exception e) {
		}
		
		return greetingIconUrl;
	}

	/**
	 * Empty for channels 3 and 4 and for the card tab on channel 1, because those branches never
	 * set it.
	 */
	public String getGreetingImageUrl(int channel) {
		
		String greetingImageUrl = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null) {
				if (greetdata.greetingImageUrl != null)
					greetingImageUrl = greetdata.greetingImageUrl;
			}
		} catch (Exception e) {
		}
		
		return greetingImageUrl;
	}
	
	public String getGreetingImageUrl(int channel, int position) {
		
		String greetingImageUrl = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null) {
				if (greetdata.greetingImageUrl != null)
					greetingImageUrl = greetdata.greetingImageUrl;
			}
		} catch (Exception e) {
		}
		
		return greetingImageUrl;
	}
	
	/**
	 * The gender value is set only for channels 3 and 4.
	 */
	public String getGreetingGender(int channel) {
		
		String greetingGender = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingGender = greetdata.greetingGender;
		} catch (Exception e) {
		}
		
		return greetingGender;
	}
	
	public String getGreetingGender(int channel, int position) {
		
		String greetingGender = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingGender = greetdata.greetingGender;
		} catch (Exception e) {
		}
		
		return greetingGender;
	}
	
	/**
	 * The album is set for channel 4 and for the card tab. For the gift and flower tabs it comes
	 * from detailsforweb.
	 */
	public String getGreetingAlbum(int channel, int position) {
		
		String greetingAlbum = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingAlbum = greetdata.greetingAlbum;
		} catch (Exception e) {
		}
		
		return greetingAlbum;
	}
	
	public String getGreetingAlbum(int channel) {
		
		String greetingAlbum = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingAlbum = greetdata.greetingAlbum;
		} catch (Exception e) {
		}
		
		return greetingAlbum;
	}
	
	/**
	 * The voice file path is set only on channels 3 and 4.
	 */
	public String getGreetingAudio(int channel, int position) {
		
		String greetingAudio = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingAudio = greetdata.greetingAudio;
		} catch (Exception e) {
		}
		
		return greetingAudio;
	}
	
	public String getGreetingAudio(int channel) {
		
		String greetingAudio = "";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingAudio = greetdata.greetingAudio;
		} catch (Exception e) {
		}
		
		return greetingAudio;
	}
	
	/**
	 * The fallback here is "-1" when the row cannot be read. A row that exists but lacked
	 * CategoryID returns an empty string instead.
	 */
	public String getGreetingCatId(int channel, int position) {
		
		String greetingCatId = "-1";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingCatId = greetdata.greetingCatId;
		} catch (Exception e) {
		}
		
		return greetingCatId;
	}
	
	public String getGreetingCatId(int channel) {
		
		String greetingCatId = "-1";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingCatId = greetdata.greetingCatId;
		} catch (Exception e) {
		}
		
		return greetingCatId;
	}
	
	/**
	 * Uses the same "-1" fallback for the greeting id.
	 */
	public String getGreetingId(int channel, int position) {
		
		String greetingId = "-1";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(position);
			if (greetdata != null)
				greetingId = greetdata.greetingId;
		} catch (Exception e) {
		}
		
		return greetingId;
	}
	
	public String getGreetingId(int channel) {
		
		String greetingId = "-1";
		
		try {
			
			GreetData greetdata = channelGreetings[channel].greetlist.get(channelGreetings[channel].gGreetingIndex);
			if (greetdata != null)
				greetingId = greetdata.greetingId;
		} catch (Exception e) {
		}
		
		return greetingId;
	}
	
	/**
	 * The icon getters read the shared list at the stored icon index or at a given position. This
	 * one returns "-1" for a bad index, including the initial -1.
	 */
	public String getFbIconId() {
		
		String fbIconId = "-1";
		
		try {
			
			FBIconData fbIcondata = channelFBIcon.fbIconlist.get(channelFBIcon.gIconIndex);
			if (fbIcondata != null)
				fbIconId = fbIcondata.fbIconId;
		} catch (Exception e) {
		}
		
		return fbIconId;
	}
	
	public String getFbIconId(int position) {
		
		String fbIconId = "-1";
		
		try {
			
			FBIconData fbIcondata = channelFBIcon.fbIconlist.get(position);
			if (fbIcondata != null)
				fbIconId = fbIcondata.fbIconId;
		} catch (Exception e) {
		}
		
		return fbIconId;
	}
	
	/**
	 * The name is the raw value string, which is also used to form the icon's image URL.
	 */
	public String getFbIconName() {
		
		String fbIconName = "";
		
		try {
			
			FBIconData fbIcondata = channelFBIcon.fbIconlist.get(channelFBIcon.gIconIndex);
			if (fbIcondata != null)
				fbIconName = fbIcondata.fbIconName;
		} catch (Exception e) {
		}
		
		return fbIconName;
	}
	
	public String getFbIconName(int position) {
		
		String fbIconName = "";
		
		try {
			
			FBIconData fbIcondata = channelFBIcon.fbIconlist.get(position);
			if (fbIcondata != null)
				fbIconName = fbIcondata.fbIconName;
		} catch (Exception e) {
		}
		
		return fbIconName;
	}
	
	
	/**
	 * Returns the URL formed in ParseFBIconResponse. It is empty for a bad index or for a record
	 * whose parse failed before the URL was set.
	 */
	public String getFBIconImageUrl() {
		
		String fbIconImageUrl = "";
		
		try {
			
			FBIconData fbIcondata = channelFBIcon.fbIconlist.get(channelFBIcon.gIconIndex);
			if (fbIcondata != null) {
				if (fbIcondata.fbIconImageUrl != null)
					fbIconImageUrl = fbIcondata.fbIconImageUrl;	
			}
			
		} catch (Exception e) {
		}
		
		return fbIconImageUrl;
	}
	
	public String getFBIconImageUrl(int position) {
		
		String fbIconImageUrl = "";
		
		try {
			
			FBIconData fbIcondata = channelFBIcon.fbIconlist.get(position);
			if (fbIcondata != null) {
				if (fbIcondata.fbIconImageUrl != null)
					fbIconImageUrl = fbIcondata.fbIconImageUrl;	
			}
			
		} catch (Exception e) {
		}
		
		return fbIconImageUrl;
	}
}
