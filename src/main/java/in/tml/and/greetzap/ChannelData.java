/*
 * Holds the app's five navigation channels: fixed per-region tables of labels, content types and
 * drawables, plus banner data fetched from the server. One lazily created instance keeps the
 * selected channel index, which the no-argument getters use, and GlobalData.gUserCountry picks the
 * India or international table on every call. fetchChannel clears the banners, downloads a JSON
 * array and copies up to five entries into preallocated BannerData slots. isFetchRequired asks for
 * a new fetch when no parse succeeded or the last success is over an hour old, and onLowMemory
 * frees the cached banner images.
 */
package in.tml.and.greetzap;

import android.support.v4.app.Fragment;
import android.text.format.DateUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelData {
	/**
	 * Index constants for the international tables; the India set below uses the same values 0-4
	 * but names different channels at 3 and 4.
	 */
	public final static int CHANNEL_FRIENDS_INTL = 0;
	public final static int CHANNEL_VCARD_INTL = 1;
	public final static int CHANNEL_ECARD_INTL = 2;
	public final static int CHANNEL_POST_INTL = 3;
	public final static int CHANNEL_CUSTOM_INTL = 4;
	
	public final static int CHANNEL_FRIENDS_IN = 0;
	public final static int CHANNEL_VCARD_IN = 1;
	public final static int CHANNEL_ECARD_IN = 2;
	public final static int CHANNEL_MOBILE_IN = 3;
	public final static int CHANNEL_MUSIC_IN = 4;

	/**
	 * Length of every table and of the banner and fragment arrays.
	 */
	public final static int gMaxChannelCount = 5;

	/**
	 * One fragment slot per channel, shared statically across the app.
	 */
	public static Fragment[] dfArray = new Fragment[gMaxChannelCount];
	
	/**
	 * This class defines Channel data.
	 */
	private static class BannerData
	{
		public String	bannerID;
		public String	bannerName;
		public String	bannerImgName;
		public String	bannerCatId;
		public String	bannerCatName;
		
		public BannerData()
		{
			bannerID = "";
			bannerName = "";
			bannerImgName = "";
			bannerCatId = "";
			bannerCatName = "";
		}
	}
	//INTL
	private final String[] contentTypeINTL = { "FRIENDS", "VCARD", "ECARD", "POST", "CUSTOM" };
	private final String[] channelHeaderTextINTL = { "FRIENDS", "CARD", "EGREETING", "MESSAGE", "CUSTOM" };
	private final int[] channelHeaderImagesINTL = {
		R.drawable.music_header,
		R.drawable.v_card_header,
		R.drawable.e_greeting_header,
		R.drawable.sms_header,
		R.drawable.voice_header
		};
	private final int[] channelImagesINTL = { 
		R.drawable.nav_friends, 
		R.drawable.nav_shop, 
		R.drawable.nav_ecard,
		R.drawable.nav_messages, 
		R.drawable.nav_custom};
	private final int[] channelSelImagesINTL = {
		R.drawable.nav_friends_pressed, 
		R.drawable.nav_shop_pressed, 
		R.drawable.nav_ecard_pressed,
		R.drawable.nav_messages_pressed, 
		R.drawable.nav_custom_pressed};
	//IN
	private final String[] contentTypeIN = { "FRIENDS", "VCARD", "ECARD", "MOBILE", "MUSIC" };
	private final String[] channelHeaderTextIN = { "FRIENDS", "SHOP", "EGREETING", "MOBILE", "MUSIC" };
	private final int[] channelHeaderImagesIN = {
		R.drawable.music_header,
		R.drawable.v_card_header,
		R.drawable.e_greeting_header,
		R.drawable.sms_header,
		R.drawable.voice_header
		};
	private final int[] channelImagesIN = { 
		R.drawable.nav_friends, 
		R.drawable.nav_shop, 
		R.drawable.nav_ecard,
		R.drawable.nav_mobile, 
		R.drawable.nav_music};
	private final int[] channelSelImagesIN = {
		R.drawable.nav_friends_pressed, 
		R.drawable.nav_shop_pressed, 
		R.drawable.nav_ecard_pressed,
		R.drawable.nav_mobile_pressed, 
		R.drawable.nav_music_pressed};
	/**
	 * Written without an alpha byte, so as an ARGB colour int this value has alpha 0.
	 */
	private final int channelDefColor = 0xFFFFFF;

	private BannerData[] gBannerArray = null;
	/**
	 * Time of the last successfully parsed entry; null makes isFetchRequired return true.
	 */
	private Date fetchDateTime_banner = null;
	private int gChannelIndex = 0;
	private int gChannelCount = 0;
	
	private ChannelData()
	{
		gBannerArray = null;
		fetchDateTime_banner = null;
		gChannelIndex = 0;
		gChannelCount = 0;
	}

	/*
	 * singleton instance
	 */
	private static ChannelData theInstance = null;

	/*
	 * gets the instance of singleton class
	 */
	public synchronized static ChannelData getInstance()
	{
		if (theInstance == null)
		{
			theInstance = new ChannelData();
			theInstance.init();
		}
		return theInstance;
	}

	/**
	 * Fills every slot so later code can index gBannerArray[i] for any i below gMaxChannelCount
	 * without a null slot.
	 */
	private void init()
	{
		// create banner data objects
		gBannerArray = new BannerData[gMaxChannelCount];
		for (int i = 0; i < gMaxChannelCount; i++)
			gBannerArray[i] = new BannerData();
	}

	/*
	 * low memory event
	 */
	public void onLowMemory()
	{
		// remove banner image
		if (gBannerArray != null)
		{
			String url = null;
			for (BannerData bannerData : gBannerArray)
			{
				if (bannerData != null)
				{
					// Builds the banner image URL from the slot's image name and asks ImageData to
					// release that cached image; empty slots still produce a URL.
					url = ImageData.getInstance().makeImageUrl(
							"http://svc.example/WAP/Cat_Icon/%s",
							bannerData.bannerImgName, ".png", "jpg");
					
					ImageData.getInstance().releaseImage(url);
				}
			}
		}
	}

	/*
	 * removes all Channels
	 */
	public void removeChannels()
	{
		// Replaces every slot with a fresh empty object and clears the fetch time so the next
		// isFetchRequired returns true; the selected index is kept.
		for (int i = 0; i < gMaxChannelCount; i++)
			gBannerArray[i] = new BannerData();
		
		fetchDateTime_banner = null;
		
		gChannelCount = 0;
	}

	/**
	 * fetches Channels
	 */
	public synchronized void fetchChannel()
	{
		//remove all Channels
		removeChannels();
		
		// fetch Channel
		try
		{
			// The body is parsed even when the request failed; anything that is not a JSON array
			// ends in the catch, which leaves the fetch time null.
			final UrlProcessor urlPro = new UrlProcessor(String.format(Urls.gChannelUrl, "", GlobalData.getAppFlow()));
			urlPro.execute();
			final String gBannerResponse = urlPro.getResponse();
			ParseChannelResponse(gBannerResponse);
		}
		catch (final Exception E)
		{
			
		}
	}

	private void ParseChannelResponse(String gBannerResponse)
	{
		JSONArray jBannerarray = null;
		try
		{
			jBannerarray = new JSONArray(gBannerResponse);
			// More than five entries are cut to five, e.g. seven entries fill slots 0-4 and
			// gChannelCount becomes 5. If an entry throws partway, earlier slots stay filled while
			// the fetch time is cleared.
			gChannelCount = jBannerarray.length();
			if (gChannelCount > gMaxChannelCount)
				gChannelCount = gMaxChannelCount;
			
			if (gChannelCount > 0)
			{
				for (int i = 0; i < gChannelCount; i++)
				{
					final JSONObject jbannerobj = jBannerarray.getJSONObject(i);
					final BannerData bannerobj = gBannerArray[i];
					if (jbannerobj != null)
					{
						bannerobj.bannerID = jbannerobj.getString("id").toString();
						bannerobj.bannerName = jbannerobj.getString("type").toString();
						bannerobj.bannerImgName = jbannerobj.getString("imgname").toString();
						bannerobj.bannerCatId = jbannerobj.getString("DefaultCatId").toString();
						bannerobj.bannerCatName = jbannerobj.getString("DefaultCatName").toString();
						//update the fetch datetime
						fetchDateTime_banner = new Date();
					}
					else
						fetchDateTime_banner = null;
				}
			}
		}
		catch (final Exception E)
		{
			fetchDateTime_banner = null;
		}
	}

	/*
	 * returns true if banner fetching is required, otherwise returns false
	 */
	public synchronized boolean isFetchRequired()
	{
		// A fetch 61 minutes ago exceeds DateUtils.HOUR_IN_MILLIS and needs a refetch; one 59
		// minutes ago does not.
		boolean fetchRequired = false;
		final Date now = new Date();
		if (fetchDateTime_banner == null)
			fetchRequired = true;
		else if ((now.getTime() - fetchDateTime_banner.getTime()) > DateUtils.HOUR_IN_MILLIS)
			fetchRequired = true;
		
		return fetchRequired;
	}

	/*
	 * gets channel count
	 */
	public int getChannelCount()
	{
		return gChannelCount;
	}

	/**
	 * gets channel text.
	 */
	public String getChannelText(int channel)
	{
		// Getters that take a channel index the tables directly, so a value outside 0-4 throws
		// ArrayIndexOutOfBoundsException.
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelHeaderTextIN[channel]:channelHeaderTextINTL[channel]);
	}

	/**
	 * gets selected channel text.
	 */
	public String getChannelText()
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelHeaderTextIN[gChannelIndex]:channelHeaderTextINTL[gChannelIndex]);
	}

	/**
	 * gets content type.
	 */
	public String getContentType()
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?contentTypeIN[gChannelIndex]:contentTypeINTL[gChannelIndex]);
	}

	/*
	 * returns selected Channel index
	 */
	public int getChannelIndex()
	{
		return gChannelIndex;
	}
	
	/**
	 * sets selected Channel index.
	 */
	public void setChannelIndex(int channel)
	{
		// Both regions apply the same rule: 0-4 is stored, and any other value falls back to 0.
		if (GlobalData.gUserCountry == GlobalData.gIndia)
		{
			if ((channel >= 0) && (channel <= 4))
				gChannelIndex = channel;
			else
				gChannelIndex = 0;
		}
		else
		{
			if ((channel >= 0) && (channel <= 4))
				gChannelIndex = channel;
			else
				gChannelIndex = 0;
		}
	}

	/**
	 * gets header image id for given channel.
	 */
	public int getHeaderImageId(int channel)
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelHeaderImagesIN[channel]:channelHeaderImagesINTL[channel]);
	}

	/**
	 * gets header image id for selected channel.
	 */
	public int getHeaderImageId()
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelHeaderImagesIN[gChannelIndex]:channelHeaderImagesINTL[gChannelIndex]);
	}

	/**
	 * gets channel image id for selected channel.
	 */
	public int getChannelImageId()
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelImagesIN[gChannelIndex]:channelImagesINTL[gChannelIndex]);
	}

	/**
	 * gets channel image id for given channel.
	 */
	public int getChannelImageId(int channel)
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelImagesIN[channel]:channelImagesINTL[channel]);
	}

	/**
	 * gets selected channel image id for given channel.
	 */
	public int getChannelSelImageId(int channel)
	{
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelSelImagesIN[channel]:channelSelImagesINTL[channel]);
	}

	/*
	 * gets channel header
	 */
	public int getChannelHeaderId(int channel)
	{
		// Returns the same header drawable as getHeaderImageId(int).
		return ((GlobalData.gUserCountry == GlobalData.gIndia)?channelHeaderImagesIN[channel]:channelHeaderImagesINTL[channel]);
	}

	/*
	 * gets channel tittle default color
	 */
	public int getChannelTittleDefColor()
	{
		return channelDefColor;
	}

	/**
	 * gets banner image name for given channel.
	 */
	public String getBannerImgName(int channel)
	{
		// Reads slots by index even past gChannelCount; an unfilled slot returns an empty string.
		return (gBannerArray != null && gBannerArray[channel] != null) ? gBannerArray[channel].bannerImgName : "";
	}

	/**
	 * gets banner category ID for selected channel.
	 */
	public String getBannerCatId()
	{
		return (gBannerArray != null && gBannerArray[gChannelIndex] != null) ? gBannerArray[gChannelIndex].bannerCatId : "";
	}

	/**
	 * gets banner category name for selected channel.
	 */
	public String getBannerCatName()
	{
		return (gBannerArray != null && gBannerArray[gChannelIndex] != null) ? gBannerArray[gChannelIndex].bannerCatName : "";
	}
}
