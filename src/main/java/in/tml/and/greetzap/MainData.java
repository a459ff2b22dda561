/*
 * Keeps one shared instance that holds the festival list and forwards every greeting query to a
 * GreetingData, keyed by the channel index ChannelData holds at the time of the call.
 * fetchFestivals clears the list, requests the festival feed with the user's language, a content
 * type and the app flow, and parses the JSON reply into at most gMaxFestCount FestData entries.
 * The festival getters read either a given position or the stored gFestivalIndex, and they return
 * an empty string or null instead of throwing when that position does not exist. onLowMemory and
 * onCatChange release cached images and greeting data by channel, so the next access has to fetch
 * them again.
 */
package in.tml.and.greetzap;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainData {
	private static MainData theInstance = null;
	private GreetingData greetingData;
	/**
	 * Festival entries in feed order; it is created in init, so it is non-null once getInstance
	 * has returned.
	 */
	private ArrayList<FestData> gFestArray = null;
	/**
	 * Upper bound on parsed festivals; with a 20-element reply only the first 16 are kept.
	 */
	private int gMaxFestCount = 16;
	/**
	 * Selected festival, read by the no-argument festival getters; setFestIndex stores it without
	 * any range check.
	 */
	private int gFestivalIndex = 0;
	
	private MainData(){}
	
	/**
	 * Lazily creates the instance and runs init before handing it out, so the festival list and
	 * greetingData exist on first use; synchronized so two threads cannot both create an instance.
	 */
	public static synchronized MainData getInstance() {
		if(theInstance == null) {
			theInstance = new MainData();
			theInstance.init();
		}
		return theInstance;
	}
	
	private void init() {
		gFestArray = new ArrayList<FestData>();
		greetingData = new GreetingData();
	}
	
	/**
	 * type 0 releases all images and the traffic data; otherwise type is read as a bit mask: 1 is
	 * the channel data, 2 is the greeting data, and 4 is each festival's small icon. For example,
	 * type 6 releases the greeting data and the festival icons but not the channel data. The catch
	 * covers every step, so an exception in one step skips the ones after it.
	 */
	public void onLowMemory(int type) {
		try {
			if(type == 0) {
				ImageData.getInstance().releaseImage();
				TrafficData.getInstance().onLowMemory();
			} else {
				if((type & 1) != 0)
					ChannelData.getInstance().onLowMemory();
				if((type & 2) != 0)
					greetingData.onLowMemory();
				if((type & 4) != 0) {
					FestData festData;
					int countFest = gFestArray.size();
					for(int i=0; i<countFest; i++) {
						festData = gFestArray.get(i);
						// Rebuilds the same icon URL form used when loading, so releaseImage can
						// find the cached entry for each festival.
						String url = ImageData.getInstance().makeImageUrl("http://svc.example/AppWAP/Cat_Icon/%s", festData.festSmallImgName, ".png", "png");
						ImageData.getInstance().releaseImage(url);
					}
				}
			}
		} catch(Exception e) {
			// In case of a failure, do nothing.
		}
	}
	
	public void userLangChanged() {
		if(GlobalData.gUserCountry == GlobalData.gIndia) {
			// Clears the stored fetch date of channels 0 through 4.
			greetingData.setFetchDT(0, null);
			greetingData.setFetchDT(1, null);
			greetingData.setFetchDT(2, null);
			greetingData.setFetchDT(3, null);
			greetingData.setFetchDT(4, null);
		} else {
			greetingData.setFetchDT(0, null);
			greetingData.setFetchDT(1, null);
			greetingData.setFetchDT(2, null);
			greetingData.setFetchDT(3, null);
			greetingData.setFetchDT(4, null);
		}
	}

	/**
	 * Bit 2 of onLowMemory releases the greeting data; the loop then clears the fetch date and the
	 * greeting list of channels 0 to 4 inclusive, five channels in all.
	 */
	public void onCatChange() {
		onLowMemory(2);
		for(int i=0; i<=4; i++) {
			greetingData.setFetchDT(i, null);
			getInstance().removeGreetings(i);
		}
	}
	
	/**
	 * Returns null when position is outside the list, because the index exception is caught.
	 */
	public synchronized FestData getFestObject(int position) {
		FestData festdata = null;
		try {
			festdata = gFestArray.get(position);
		} catch(Exception ex) {
			festdata = null;
		}
		
		return(festdata);
	}

	/**
	 * removeAll on the list itself empties it and keeps the same list object.
	 */
	public synchronized void removeFestivals() {
		if(gFestArray==null) {
			gFestArray = new ArrayList<FestData>();
		} else {
			gFestArray.removeAll(gFestArray);
		}
	}
	
	/**
	 * The list is cleared first, so if the request or parse fails the list stays empty rather than
	 * keeping old entries.
	 */
	public synchronized void fetchFestivals() {
		removeFestivals();
		try {
			String strContentType = ChannelData.getInstance().getContentType();
			// Indian users on CHANNEL_MOBILE_IN request "VOICE" and international users on
			// CHANNEL_POST_INTL request "SMS"; all other channels use the channel's own content
			// type.
			if(GlobalData.gUserCountry == GlobalData.gIndia) {
				if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_MOBILE_IN)
					strContentType = "VOICE";
			} else {	// For International User
				if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_POST_INTL)
					strContentType = "SMS";
			}
			// Format arguments go in this order: language text, content type, app flow;
			// Urls.gFestUrl must have its placeholders in the same order.
			UrlProcessor urlPro = new UrlProcessor(String.format(Urls.gFestUrl, User.getInstance().getUserLangText(),strContentType,GlobalData.getAppFlow()));
			urlPro.execute();
			String gFestResponse= urlPro.getResponse();
			ParseFestivalResponse(gFestResponse);
		} catch(Exception ex){
		}
	}
	
	public synchronized boolean fetchGreetings(String greetingUrl) {
		boolean bRetval = greetingData.fetchGreetings(ChannelData.getInstance().getChannelIndex(), greetingUrl);
		return(bRetval);
	}
	
	public synchronized boolean fetchFBIcon(String fbIconUrl) {
		boolean bRetval = greetingData.fetchFBIcon(fbIconUrl);
		return(bRetval);
	}
	
	/**
	 * Entries are added one by one, so if a later object lacks one of the four keys, getString
	 * throws and the entries parsed before it remain in the list.
	 */
	private void ParseFestivalResponse(String gFestResponse){
		try{
			JSONArray jfestarray = new JSONArray(gFestResponse);
			int count  = jfestarray.length(); 
			if(count>gMaxFestCount)
				count = gMaxFestCount;
			if(count > 0) {
				for(int i=0; i<count; i++){
					JSONObject jfestobj = jfestarray.getJSONObject(i);
					FestData festobj = new FestData();
					if(jfestobj != null){ 
						festobj.festId = jfestobj.getString("FestId").toString();
						festobj.festName = jfestobj.getString("FestDisplayName").toString();
						festobj.festDate = jfestobj.getString("FestStartDate").toString();
						festobj.festSmallImgName = jfestobj.getString("ImgSmall").toString();					
						gFestArray.add(festobj);
					}
				}
			}
		} catch(Exception e){
			
		}
	}
	
	/**
	 * The format order differs from the parameter order: msisdn, purchase id, package name,
	 * product id, purchase date, state, payload, token. Exceptions are swallowed and the caller
	 * receives no result.
	 */
	public void onFestivalPurchase(String msisdn,String purchaseid,String dateofpurchase,String packagename,String productid,
			String purchasestate,String developerpayload,String purchasetoken){
		try {
			String gcmregurl = String.format(Urls.gBuyFestUrl, msisdn,purchaseid,packagename,productid,dateofpurchase,purchasestate,developerpayload,purchasetoken);
			UrlProcessor urlPro = new UrlProcessor(gcmregurl);
			urlPro.execute();
			urlPro.isSuccessful();
		} catch(Exception  ex) {
		}
	}

	/**
	 * This method and the greeting accessors below pass the channel index read at call time, so
	 * after setChannelIndex they read a different channel's greetings.
	 */
	public synchronized boolean isGreetFetchRequired() {
		boolean fetchRequired = greetingData.isGreetFetchRequired(ChannelData.getInstance().getChannelIndex());
		return(fetchRequired);
	}
	
	public synchronized int getGreetingCount() {
		int greetingCount = greetingData.getGreetingCount(ChannelData.getInstance().getChannelIndex());
		return(greetingCount);
	}
	
	public synchronized int getFbIconCount() {
		return(greetingData.getFbIconCount());
	}
	
	public String getGreetingSong(int position) {
		return(greetingData.getGreetingSong(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingSong() {
		return(greetingData.getGreetingSong(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingPriceIntl() {
		return(greetingData.getGreetingPriceIntl(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingPriceIntl(int position) {
		return(greetingData.getGreetingPriceIntl(ChannelData.getInstance().getChannelIndex(), position));
	}

	public String getGreetingPrice() {
		return(greetingData.getGreetingPrice(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingPrice(int position) {
		return(greetingData.getGreetingPrice(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingSCIntl() {
		return(greetingData.getGreetingSCIntl(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingSCIntl(int position) {
		return(greetingData.getGreetingSCIntl(ChannelData.getInstance().getChannelIndex(), position));
	}

	public String getGreetingSC() {
		return(greetingData.getGreetingSC(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingSC(int position) {
		return(greetingData.getGreetingSC(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingImage() {
		return(greetingData.getGreetingImage(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingImage(int position) {
		return(greetingData.getGreetingImage(ChannelData.getInstance().getChannelIndex(), position));
	}

	public String getGreetingIconURL() {
		return(greetingData.getGreetingIconUrl(ChannelData.getInstance().getChannelIndex()));
	}

	public String getGreetingIconUrl(int position) {
		return(greetingData.getGreetingIconUrl(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingImageUrl() {
		return(greetingData.getGreetingImageUrl(ChannelData.getInstance().getChannelIndex()));
	}

	public String getGreetingImageUrl(int position) {
		return(greetingData.getGreetingImageUrl(ChannelData.getInstance().getChannelIndex(), position));
	}

	public String getGreetingGender(int position) {
		return(greetingData.getGreetingGender(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingGender() {
		return(greetingData.getGreetingGender(ChannelData.getInstance().getChannelIndex()));
	}

	public String getGreetingAlbum(int position) {
		return(greetingData.getGreetingAlbum(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingAlbum() {
		return(greetingData.getGreetingAlbum(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingAudio(int position) {
		return(greetingData.getGreetingAudio(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingAudio() {
		return(greetingData.getGreetingAudio(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingCatId(int position) {
		return(greetingData.getGreetingCatId(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingCatId() {
		return(greetingData.getGreetingCatId(ChannelData.getInstance().getChannelIndex()));
	}
	
	public String getGreetingId(int position) {
		return(greetingData.getGreetingId(ChannelData.getInstance().getChannelIndex(), position));
	}
	
	public String getGreetingId() {
		return(greetingData.getGreetingId(ChannelData.getInstance().getChannelIndex()));
	}
	
	public void setGreetingIndex(int greetingIndex) {
		greetingData.setGreetingIndex(ChannelData.getInstance().getChannelIndex(), greetingIndex);
	}

	public int getGreetingIndex() {
		return(greetingData.getGreetingIndex(ChannelData.getInstance().getChannelIndex()));
	}
	
	public void setFbIconIndex(int fbIconIndex) {
		greetingData.setFBIconIndex(fbIconIndex);
	}

	public int getFbIconIndex() {
		return(greetingData.getFbIconIndex());
	}
	
	public String getFbIconId(int position) {
		return(greetingData.getFbIconId(position));
	}
	
	public String getFbIconId() {
		return(greetingData.getFbIconId());
	}

	public String getFbIconName() {
		return(greetingData.getFbIconName());
	}
	
	public String getFbIconName(int position) {
		return(greetingData.getFbIconName(position));
	}
		
	public String getFbIconImageUrl() {
		return(greetingData.getFBIconImageUrl());
	}

	public String getFbIconImageUrl(int position) {
		return(greetingData.getFBIconImageUrl(position));
	}
	
	public void removeGreetings() {
		greetingData.removeGreetings(ChannelData.getInstance().getChannelIndex());
	}
	
	public void removeGreetings(int channel) {
		greetingData.removeGreetings(channel);
	}
	
	public void setChannelGreetingFetchDT(Date datetime) {
		greetingData.setFetchDT(ChannelData.getInstance().getChannelIndex(), datetime);
	}
	
	/**
	 * An out-of-range index is not rejected here; the no-argument festival getters then return an
	 * empty string.
	 */
	public void setFestIndex(int index) {
		gFestivalIndex = index;
	}
	
	public void setChannelIndex(int channel) {
		ChannelData.getInstance().setChannelIndex(channel);
	}
	
	public synchronized String getFestId() {
		String festId = "";
		try {
			festId = gFestArray.get(gFestivalIndex).getFestId();
		} catch(Exception ex) {
			festId = "";
		}
		return(festId);
	}
	
	public synchronized String getFestId(int position) {
		String festId = "";
		try {
			festId = gFestArray.get(position).getFestId();
		} catch(Exception ex) {
			festId = "";
		}
		return(festId);
	}

	public synchronized String getFestName() {
		String festName = "";
		try {
			festName = gFestArray.get(gFestivalIndex).getFestName();
		} catch(Exception ex) {
			festName = "";
		}
		return(festName);
	}

	public synchronized String getFestName(int position) {
		String festName = "";
		try {
			festName = gFestArray.get(position).getFestName();
		} catch(Exception ex) {
			festName = "";
		}
		return(festName);
	}

	/**
	 * The exception is ignored, so the initial empty string is returned on failure.
	 */
	public synchronized String getFestSmallImgName() {
		String festSmallImgName = "";
		try{
			festSmallImgName = gFestArray.get(gFestivalIndex).getFestSmallImg();
		} catch(Exception ex) {
		}
		return(festSmallImgName);
	}
	
	public synchronized String getFestSmallImgName(int position) {
		String festSmallImgName = "";
		try{
			festSmallImgName = gFestArray.get(position).getFestSmallImg();
		} catch(Exception ex) {
		}
		return(festSmallImgName);
	}

	public synchronized String getFestDate() {
		String festDate = "";
		try {
			festDate = gFestArray.get(gFestivalIndex).getFestDate();
		} catch(Exception ex) {
			festDate = "";
		}
		return(festDate);
	}

	public synchronized String getFestDate(int position) {
		String festDate = "";
		try {
			festDate = gFestArray.get(position).getFestDate();
		} catch(Exception ex) {
			festDate = "";
		}
		return(festDate);
	}
	
	/**
	 * Safe to call before any fetch, because init already created an empty list and the count is
	 * 0.
	 */
	public synchronized int getFestivalCount() {
		return(gFestArray.size());
	}
}
