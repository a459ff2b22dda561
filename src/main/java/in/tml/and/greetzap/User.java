/*
 * Keeps the user's registration details, language, country and update settings in Android
 * SharedPreferences through one lazily created shared instance, and sends registration, invite and
 * device-ID data to a server. Most getters return a fixed default when GlobalData.gAppCtx is unset
 * or a key was never written, and setters write through commit. Registration goes to the server
 * first: saveRegisteredUser stores details locally only after updateUser reports success. Saving a
 * language or country also updates other shared state, by calling MainData.userLangChanged or
 * setting GlobalData.gUserCountry. appUpdateVersion compares the installed version with the one
 * shown on the app's public store page.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.content.SharedPreferences;

import org.jsoup.Jsoup;

public class User 
{
	/**
	 * Indexed directly by the USERLANG_* codes, so the order must match them: code 0 gives "Hindi"
	 * and code 6 gives "Oriya". getUserLangText uses a stored code as the index with no range
	 * check.
	 */
	public static final String[] LanguageName = {"Hindi", "English", "Kannada", "Telugu", "Tamil", "Marathi", "Oriya"};
		
	/**
	 * Serves as both the preference file name and the key of the boolean flag inside it, for
	 * getFBTokenStatus and setFBTokenStatus.
	 */
	public static String gPrefFBToken = "PrefFBToken";
	/**
	 * Stored under gPrefKeyReg. getRegIdSaveStatus reads a missing key as NOTSAVED, so a fresh
	 * install starts unsaved.
	 */
	public static final int REGIDSTATUS_NOTSAVED = 0;
	public static final int REGIDSTATUS_SAVED = 1;

	/**
	 * Stored under gPrefKeyIn in the gPrefName file. setLoginStatus writes only values above NEW,
	 * so it can move a user to IN but never back to NEW.
	 */
	public static final int LOGINSTATUS_NEW=1;
	public static final int LOGINSTATUS_IN=2;
	
	public static final int USERLANG_HINDI=0;
	public static final int USERLANG_ENGLISH=1;
	public static final int USERLANG_KANNADA=2;
	public static final int USERLANG_TELUGU=3;
	public static final int USERLANG_TAMIL=4;
	public static final int USERLANG_MARATHI=5;
	public static final int USERLANG_ORIYA=6;
	
	/**
	 * Values of the country preference. USER_OLD is what getUserCountry returns when no country
	 * was ever saved, which keeps "never chosen" apart from an explicit choice.
	 */
	public static final String USER_OLD = "Old";
	public static final String USER_IND = "India";
	public static final String USER_DEF = "Other";
	
	/**
	 * File holding the registration strings, the login status and the app-update flag. Each other
	 * key constant below also names its own separate file, with the key stored inside it.
	 */
	private final String gPrefName = "PrefRegister";
	private final String gPrefKeyName = "PrefKeyName";
	private final String gPrefKeyMobile = "PrefKeyMobile";
	private final String gPrefKeyFBId = "PrefKeyFBId";
	private final String gPrefKeyPin = "PrefKeyPin";
	private final String gPrefKeyEmail = "PrefKeyEmail";
	/**
	 * Used in two places: as a String key inside gPrefName by the registration methods, and as its
	 * own file holding an int index by saveStatePref. The two values never collide because they
	 * live in different files.
	 */
	private final String gPrefKeyState = "PrefKeyState";
	private final String gPrefKeyCity = "PrefKeyCity";
	private final String gPrefKeyIn = "PrefKeyIn";

	private final String gPrefLangInGreeting = "PrefLangInGreeting";
	private final String gPrefLangInMusic = "PrefLangInMusic";
	private final String gPrefCountry = "PrefCountry";
	
	private final String gPrefKeyReg = "PrefKeyReg";
	private final String gPrefKeyAppUpdate = "PrefKeyAppUpdate";
	private final String gPrefKeyAppUpdateDialog = "PrefKeyAppUpdateDialog";


	/**
	 * Takes three %s values in order, for example format(gUserPinFormat, a, b, c) gives "Dear a-b,
	 * your GreetZAP App PIN is c. ...".
	 */
	public final static String gUserPinFormat = "Dear %s-%s, your GreetZAP App PIN is %s. Please use it to login and send greetings to your loved ones."; 


	///////////////////////////////////////////////////////////////////////////////
	private static User theInstance = null;
	
	/**
	 * Creates the single instance on the first call. The object has no instance fields, so all
	 * state lives in the preference files and in GlobalData.
	 */
	public static User getInstance()
	{
		if(theInstance == null)
			theInstance = new User();
		return theInstance;
	}
	
	private User()
	{
		//ctor
	}

	//////////////////////////////////////////////////////////////////////////////
	public void saveLanguagePrefMusic(int langSel)
	{
		// Does nothing when no application context is set. userLangChanged runs only after commit
		// has returned, so anything it reads from this preference already sees langSel.
		if(GlobalData.gAppCtx != null)
		{
			// Each setting uses its own preference file, named after its key. Only the
			// registration fields and flags share gPrefName, and commit writes synchronously.
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefLangInMusic, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(gPrefLangInMusic, langSel);
				editor.commit();
				MainData.getInstance().userLangChanged();
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void saveLanguagePrefGreeting(int langSel)
	{
		// Works like the music setter but for the greeting language. Both setters end in the same
		// userLangChanged call.
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefLangInGreeting, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(gPrefLangInGreeting, langSel);
				editor.commit();
				MainData.getInstance().userLangChanged();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	public void saveRegIDPref(int regIdStatus)
	{
		// addUpdateGcmRegId calls this with REGIDSTATUS_SAVED once the server accepts a device ID
		// and the required IDs are present.
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefKeyReg, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(gPrefKeyReg, regIdStatus);
				editor.commit();
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void saveFBIdPref(String strFBid)
	{
		// getRegFbID returns this value, or "" when none was saved. addUpdateGcmRegId treats "" as
		// having no ID.
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefKeyFBId, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(gPrefKeyFBId, strFBid);
				editor.commit();
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void saveCountryPref(String Country)
	{
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefCountry, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(gPrefCountry, Country);
				editor.commit();
				
				// Country must be non-null, because equals is called on it. Only an exact "India"
				// maps to GlobalData.gIndia; "Other", USER_OLD or any other string maps to gIntl.
				// The global is set only after the preference is committed.
				if(Country.equals(USER_IND))
					GlobalData.gUserCountry = GlobalData.gIndia;
				else
					GlobalData.gUserCountry = GlobalData.gIntl;				
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void saveStatePref(int stateindex)
	{
		// Stores an int state index in its own file. This is kept apart from the state name string
		// that registration writes into gPrefName.
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefKeyState, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(gPrefKeyState, stateindex);
				editor.commit();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean saveRegisteredUser(String mobile, String name, 
			String Pin, String Email, String State, String City)
	{
		// Returns false when there is no context, before any request is made.
		boolean bretval = false; 
		if(GlobalData.gAppCtx == null)
			return bretval;
		// 1. send the user details to the server
		bretval = updateUser(mobile,  Pin, name, Email, State, City);
		// If the server rejects the details, or the request throws inside updateUser, nothing is
		// written locally, so local registration never runs ahead of the server.
		if(bretval)
		{
			// server update succeeded, store locally
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(gPrefKeyMobile, mobile);
				editor.putString(gPrefKeyName, name);
				editor.putString(gPrefKeyPin, Pin);
				editor.putString(gPrefKeyEmail, Email);
				editor.putString(gPrefKeyState, State);
				editor.putString(gPrefKeyCity, City);
				editor.commit();
			}
			else
			{
				// Reports failure when the file can't be opened, even though the server has
				// already accepted the details.
				bretval = false;
			}
		}		
		return bretval;
	}
	
	/**
	 * Writes LOGINSTATUS_IN into the shared registration file. It returns false only when the
	 * preference file can't be opened.
	 */
	public boolean savePrefenceUser()
	{			
		boolean bretval=true;
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
			{
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(gPrefKeyIn, LOGINSTATUS_IN);
				editor.commit();
			}
			else
			{
				bretval = false;
			}
		return bretval;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void setLoginStatus(String mobile, String name, 
			String pinsent, String email, String State, String City, 
			int loginStatus)
	{
		// Partial update: a null argument leaves its stored value unchanged, so a caller can
		// change only the PIN by passing null for the other strings. Every non-null value goes out
		// in one commit.
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = sharedPref.edit();
			
			if(mobile != null)
				editor.putString(gPrefKeyMobile, mobile);
			if(name != null)
				editor.putString(gPrefKeyName, name);
			if(pinsent != null)
				editor.putString(gPrefKeyPin, pinsent);
			if(email != null)
				editor.putString(gPrefKeyEmail, email);
			if(State != null)
				editor.putString(gPrefKeyState, State);
			if(City != null)
				editor.putString(gPrefKeyCity, City);
			// Passing LOGINSTATUS_NEW (1), or any lower value, leaves the stored status as it was.
			if(loginStatus > LOGINSTATUS_NEW)
				editor.putInt(gPrefKeyIn, loginStatus);
			
			editor.commit();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public int getUserLoginStatus()
	{
		// Defaults to NEW both when there is no context and when the key was never written, so a
		// fresh install reads as a new user.
		int bret = LOGINSTATUS_NEW; 
		if(GlobalData.gAppCtx != null)
		{
			// LOGINSTATUS_NEW / LOGINSTATUS_IN
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				bret = sharedPref.getInt(gPrefKeyIn, LOGINSTATUS_NEW);
		}
	
		return bret;
	}	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public int getRegIdSaveStatus()
	{
		int bret = REGIDSTATUS_NOTSAVED; 
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefKeyReg, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				bret = sharedPref.getInt(gPrefKeyReg, REGIDSTATUS_NOTSAVED);
		}
	
		return bret;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegFbID()
	{
		String strfbID = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefKeyFBId, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				strfbID = sharedPref.getString(gPrefKeyFBId, "");
		}
	
		return strfbID;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public int getUserLanguageMusic()
	{
		// The music language defaults to Hindi (0) but the greeting language defaults to English
		// (1), so a user who never chose either gets a different default in each.
		int bret = USERLANG_HINDI; 
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefLangInMusic, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				bret = sharedPref.getInt(gPrefLangInMusic, USERLANG_HINDI);
		}
	
		return bret;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public int getUserLanguageGreeting()
	{
		int bret = USERLANG_ENGLISH; 
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefLangInGreeting, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				bret = sharedPref.getInt(gPrefLangInGreeting, USERLANG_ENGLISH);
		}
	
		return bret;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getUserCountry()
	{
		// Returns USER_OLD when there is no context or nothing was saved.
		String bret = USER_OLD; 
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefCountry, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				bret = sharedPref.getString(gPrefCountry, USER_OLD);
		}
	
		return bret;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getUserLangText()
	{
		int lang;
		// channel 4 in India uses the music language
		if(ChannelData.getInstance().getChannelIndex() == ChannelData.CHANNEL_MUSIC_IN  && GlobalData.gUserCountry == GlobalData.gIndia)
			lang = getInstance().getUserLanguageMusic();
		else 
			lang = getInstance().getUserLanguageGreeting();
		
		// The chosen code is used as the array index, so a stored value outside 0 to 6 would
		// throw. With no saved preferences, the India music-channel case gives "Hindi" and every
		// other case gives "English".
		return LanguageName[lang];
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegUserName()
	{
		// Each registration getter returns "" when the context is unset, the file can't be opened
		// or the key is absent. A caller therefore can't tell an unregistered user from a missing
		// context.
		String userName = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				userName = sharedPref.getString(gPrefKeyName, "");
			else
				userName = "";
		}
	
		return userName;
	}	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegUserState()
	{
		String userState = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				userState = sharedPref.getString(gPrefKeyState, "");
			else
				userState = "";
		}
	
		return userState;
	}	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegUserCity()
	{
		String userCity = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				userCity = sharedPref.getString(gPrefKeyCity, "");
			else
				userCity = "";
		}
	
		return userCity;
	}	
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegUserMobile()
	{
		String userMobile = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				userMobile = sharedPref.getString(gPrefKeyMobile, "");
			else
				userMobile = "";
		}
	
		return userMobile;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegUserPin()
	{
		String userPin = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				userPin = sharedPref.getString(gPrefKeyPin, "");
			else
				userPin = "";
		}
	
		return userPin;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public String getRegUserEmail()
	{
		String userEmail = "";
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE); 
			if(sharedPref != null)
				userEmail = sharedPref.getString(gPrefKeyEmail, "");
			else
				userEmail = "";
		}
	
		return userEmail;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	private boolean updateUser(String mobile, String pin, String userName, String userEmail, String state, String city)
	{
		boolean bRetVal = false; 
		// mobile must be non-null. An empty mobile returns false without sending anything, so a
		// number is needed before the server is contacted.
		if(mobile.equals(""))
			return bRetVal;
		// The state and city placed in the URL come from StateCityData's current selection. A name
		// that still contains "Select" is sent as an empty string.
		String strState = StateCityData.getInstance().getStateName();
		String strCity = StateCityData.getInstance().getCityName();
		if(strState.contains("Select"))
			strState = "";
		if(strCity.contains("Select"))
			strCity = "";
		
		// add partnerid, mobile, pin, username, useremail, state, city, facebookid, app flow
		String userupdateurl = String.format(Urls.userUpdateUrl, 
			GlobalData.mPartnerId[GlobalData.gBuild], mobile, pin, userName, userEmail, 
			strState, strCity, 
			FacebookLogin.getInstance().getLogedinUserID(), GlobalData.getAppFlow());
		
		try
		{
			// Success is whatever isSuccessful reports after execute. Any exception, including one
			// thrown while building the request, becomes false instead of being passed on.
			UrlProcessor urlPro = new UrlProcessor(userupdateurl);
			urlPro.execute();
			bRetVal = urlPro.isSuccessful();
		}
		catch(Exception excrp)
		{
			bRetVal = false;
		}
		
		return bRetVal;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean sendInvite()
	{
		// The stored mobile and the app flow go into the base URL. The selected phone numbers are
		// then appended as a bracketed list.
		String urlSendInvite = String.format(Urls.sendInviteUrl,
				User.getInstance().getRegUserMobile(), GlobalData.getAppFlow());

		int count =	ContactData.getInstance().getselctscount();
		urlSendInvite+="[";
		for (int k = 0; k < count; k++) 
		{
			// A comma goes after every number except the last, so three numbers a, b and c give
			// "[a,b,c]" and no selection gives "[]".
			if (k < count - 1)
				urlSendInvite += ContactData.getInstance().getselphone(k)+ ",";
			else
				urlSendInvite += ContactData.getInstance().getselphone(k);
		}
		urlSendInvite+="]";
		boolean bRetVal = false;

		try 
		{
			UrlProcessor urlPro = new UrlProcessor(urlSendInvite);
			urlPro.execute();
			bRetVal = urlPro.isSuccessful();
		}
		catch(Exception excrp)
		{
			bRetVal = false;
		}
		
		// Returns the server's success flag, or false if building the URL or sending the request
		// throws.
		return bRetVal;
		
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean addUpdateGcmRegId(String gcmregid, int isactive)
	{
		boolean bretval = true;

		try
		{			
			// The Facebook ID is read once and used both in the URL and in the check below, so
			// both see the same value.
			String strFacebookID = User.getInstance().getRegFbID();
			
			String gcmregurl = String.format(Urls.gGcmRegUrl, 
					getInstance().getRegUserMobile(),gcmregid, isactive, strFacebookID ,GlobalData.getAppFlow());
			UrlProcessor urlPro = new UrlProcessor(gcmregurl);
			urlPro.execute();
			bretval = urlPro.isSuccessful();
			
			// The return value reflects only the server's reply. The local saved flag also
			// requires IDs: in India both the Facebook ID and the mobile must be non-empty, and
			// elsewhere the Facebook ID alone must be. Without them, getRegIdSaveStatus stays
			// NOTSAVED even after a successful request.
			if(bretval)
			{
				// we are successful here
				if(GlobalData.gUserCountry == GlobalData.gIndia)
				{
					// India: needs both facebook id and mobile
					if(!strFacebookID.equals("") && 
							!User.getInstance().getRegUserMobile().equals(""))
					{
						User.getInstance().saveRegIDPref(REGIDSTATUS_SAVED);
					}											
				}
				else
				{
					// elsewhere the facebook id is enough
					if(!strFacebookID.equals(""))
					{	
						User.getInstance().saveRegIDPref(REGIDSTATUS_SAVED);
					}
				}
			}	
			
		}
		catch(Exception excrp)
		{
			bretval = false;
		}
	
		
		return bretval;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean getFBTokenStatus()
	{
		// Returns true when there is no context or the flag was never written.
		boolean bret = true;
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefFBToken, Context.MODE_PRIVATE);
			if(sharedPref != null)
			{
				bret = sharedPref.getBoolean(gPrefFBToken, true); 
			}
		}
		return bret;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static void setFBTokenStatus(boolean isChanged)
	{
		// Static, like the getter, so it can be called without getInstance. It writes the flag to
		// the file and key both named gPrefFBToken.
		if(GlobalData.gAppCtx != null)
		{
			SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefFBToken, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(gPrefFBToken, isChanged);
			editor.commit();
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean getAppUpdateStatus(Context ctx) 
	{
		// Reads through the context passed in rather than GlobalData.gAppCtx, so it does not
		// depend on that global being set. It returns false if the flag was never saved.
		boolean bret = false;

		{
			SharedPreferences sharedPref = ctx.getSharedPreferences(gPrefName, Context.MODE_PRIVATE);
			if (sharedPref != null)
				bret = sharedPref.getBoolean(gPrefKeyAppUpdate, false);
		}

		return bret;
	}
	
	public void saveAppUpdateStatus(Context ctx, boolean keyval)
	{
				// Writes the flag into the shared registration file, next to the user's details,
				// where getAppUpdateStatus reads it back.
				SharedPreferences sharedPref = ctx.getSharedPreferences(gPrefName,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(gPrefKeyAppUpdate, keyval);
				
				editor.commit();
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
		public long getAppUpdateDialogStatus()
		{
			// Stored as a long in its own file and returned as 0 when there is no context or
			// nothing was saved. What the number means is up to the caller of
			// saveAppUpdateDialogStatus.
			long bret = 0;
			if(GlobalData.gAppCtx!= null)
			{
				SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(
						gPrefKeyAppUpdateDialog, Context.MODE_PRIVATE);
				if(sharedPref != null)
					bret = sharedPref.getLong(gPrefKeyAppUpdateDialog, 0);
			}
		
			return bret;
		}
		
		///////////////////////////////////////////////////////////////////////////////////////////////
		public void saveAppUpdateDialogStatus(long keyval)
		{
			// Like the other setters, this does nothing without an application context.
			if(GlobalData.gAppCtx!= null)
			{
				SharedPreferences sharedPref = GlobalData.gAppCtx.getSharedPreferences(gPrefKeyAppUpdateDialog, Context.MODE_PRIVATE);
				if(sharedPref != null)
				{
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putLong(gPrefKeyAppUpdateDialog, keyval);				
					editor.commit();
				}
			}
		}
		
		public boolean appUpdateVersion(Context context) 
	    {
	        // Fetches the English store page for this package, waiting up to 30 seconds, and takes
	        // the text of the first element with itemprop=softwareVersion. It returns true only
	        // when GlobalData.value ranks the installed version below that text. The Jsoup get
	        // call blocks on the network, so on Android this must run off the main thread.
	        boolean bret = false;
	        String newVersion = "";
	        try
	        {
	        	String packagename = context.getPackageName();
			    String curVersion = GlobalData.getAppVersion(context);
			    newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packagename + "&hl=en")
			        .timeout(30000)
			        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
			        .referrer("http://www.google.com")
			        .get()
			        .select("div[itemprop=softwareVersion]")
			        .first()
			        .ownText();
			    if(GlobalData.value(curVersion) < GlobalData.value(newVersion))
			    	bret = true;	        }
	        catch(Exception excrp)
	        {
	        	// Any failure is printed and reported as false, so callers see "no update" rather
	        	// than an error. This covers a network error, a timeout, or a page without that
	        	// element, where first() returns null and ownText throws.
	        	excrp.printStackTrace();
	        	bret = false;
	        }
			return bret;
	    }
}
