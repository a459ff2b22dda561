/*
 * Wraps the Facebook SDK session behind one shared instance. isFBLogedin restores or creates the
 * active session and saves the calling activity and login type; Login opens the session;
 * SessionStatusCallback reacts to each state change. Once the session holds the needed read and
 * publish permissions, makeMeRequest loads the user's profile into the fields below, stores the
 * ID, starts the like-count query and a registration service, and the activity is told through
 * FacebookResult. isFBLogedin must run before Login or the callback, since both rely on the
 * activity it saves.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {
	
	/**
	 * Lazily created by getInstance; every caller shares its activity, login type and profile
	 * fields.
	 */
	private static FacebookLogin theInstance = null;
	/**
	 * Read permissions, requested on open and again by the callback whenever friends_birthday is
	 * missing.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("basic_info", "user_birthday", "user_photos", "friends_photos", "friends_birthday","read_friendlists");
	/**
	 * Publish permission, requested only after the read set has been granted.
	 */
	private static final List<String> PERMISSIONSPOST = Arrays.asList("publish_stream");
	/**
	 * The callback sets this true on entry and resets it to false whenever it requests permissions
	 * or finishes a login, so it is left true after a call that saw an error or an unopened
	 * session.
	 */
	public static boolean permissionSettingOn = false;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Saved by isFBLogedin; used to build open and permission requests, and cast to FacebookResult
	 * to report the outcome.
	 */
	private Activity parentActivity = null;
	/**
	 * Passed back unchanged to onFBLoginCompleted on success; failures report 0 instead.
	 */
	private int loginType = 0;
	
	private String logedinUserID = "";
	private String logedinUserName ="";
	private String logedinUserBirthDay = "";
	private String logedinUserGender = "";
	private String logedinUserEmail = "";
	/**
	 * Synchronized so two threads cannot each create an instance on first use.
	 */
	public synchronized static FacebookLogin getInstance() {
        if (theInstance == null) {
            theInstance = new FacebookLogin();
        }
        return theInstance;
    }
	public Session getSession(){
		return Session.getActiveSession();
	}
	/**
	 * Returns true only if the active session is open at the end of this call. A missing active
	 * session is restored from the saved bundle when one is given, else a new unopened session is
	 * made. A cached token (CREATED_TOKEN_LOADED) is opened straight away with the read
	 * permissions. The access token is copied to FacebookData every time, even when the session is
	 * not open.
	 */
	public boolean isFBLogedin(Activity act, Bundle bun , int logType) {
		boolean result = false;
		parentActivity = act;
		loginType = logType;
		Session session = Session.getActiveSession();
		if(session==null){
			if(bun!=null)
				session = Session.restoreSession(parentActivity, null, statusCallback, bun);
			if(session==null)
				session = new Session(parentActivity);
		  }
		if (session != null) {
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
				session.openForPublish(new Session.OpenRequest(parentActivity).setPermissions(PERMISSIONS).setCallback(statusCallback)); 
			FacebookData.getInstance().setFbAccessToken(session.getAccessToken());
			if(session.isOpened())
				result = true;
		   }
		
		return result;
	 }

	public void Login() {
		Session session = Session.getActiveSession();
		// An unopened, unclosed session, such as the new one from isFBLogedin, is opened in place.
		// Any other state goes through openActiveSession with login UI allowed.
		if (!session.isOpened() && !session.isClosed())
		    session.openForPublish(new Session.OpenRequest(parentActivity).setPermissions(PERMISSIONS).setCallback(statusCallback));
		else {
			Session.openActiveSession(parentActivity, true, statusCallback);
			}
		}

	
	public void Logout() {
	
	Session session = Session.getActiveSession();
	// Clearing the token information also drops the cached token, so the next isFBLogedin finds no
	// CREATED_TOKEN_LOADED state.
	if (!session.isClosed()) 
		session.closeAndClearTokenInformation(); 
	}

	/**
	 * Tests only that an active session exists; a closed or unopened one still counts.
	 */
	public boolean checkActiveSession() {
		boolean bretval = true;
		if (Session.getActiveSession() == null)
			bretval = false;
		return bretval;
	}

	/**
	 * Runs on every session state change. The flag starts true on each call and stays true only
	 * when the open session already holds friends_birthday and publish_stream. Only then is the
	 * profile fetched and the activity notified. Otherwise the missing read permissions, or else
	 * publish permission, are requested, and a later state change repeats this check.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			permissionSettingOn = true;
			if (exception == null) {
				if ((session != null) && session.isOpened()) {
					try {
						
					// One request per callback: read permissions are asked first, and publish
					// permission only once friends_birthday is granted. The next state change runs
					// this check again.
					if(!session.getPermissions().contains("friends_birthday") ||
						!session.getPermissions().contains("publish_stream")){
						permissionSettingOn = false;
						if(!session.getPermissions().contains("friends_birthday")){
							session.requestNewReadPermissions(new Session.NewPermissionsRequest(parentActivity,PERMISSIONS));
						}else{
							Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(parentActivity,PERMISSIONSPOST);
							session.requestNewPublishPermissions(newPermissionsRequest);
						}
						
					}
					// Still true here only when both permissions were present.
					if(permissionSettingOn){
						permissionSettingOn=false;
						// The profile request is asynchronous, so the activity is notified before
						// the profile fields are filled.
						FacebookLogin.getInstance().makeMeRequest(session);
						FacebookResult FBResult = (FacebookResult) parentActivity;
						FBResult.onFBLoginCompleted(loginType);
			        }
					}catch(Exception e){
						// Any failure while checking permissions or notifying is reported as login
						// type 0.
						FacebookResult FBResult = (FacebookResult) parentActivity;
						FBResult.onFBLoginCompleted(0);
					}
    		      }
			 }
		    }
	}
	
	public String getLogedinUserID() {
		return logedinUserID;
	}
	public void setLogedinUserID(String logedinUserID) {
		this.logedinUserID = logedinUserID;
		
	}
	public String getLogedinUserName() {
		return logedinUserName;
	}
	public void setLogedinUserName(String logedinUserName) {
		this.logedinUserName = logedinUserName;
		
	}
	public String getLogedinUserGender() {
		return logedinUserGender;
	}
	
	public void setLogedinUserGender(String logedinUserGender) {
		this.logedinUserGender = logedinUserGender;
		
	}
	public String getLogedinUserEmail() {
		return logedinUserEmail;
	}
	public void setLogedinUserEmail(String email){
		this.logedinUserEmail = email;
		
	}
	public String getLogedinUserBirthDay() {
		return logedinUserBirthDay;
	}
	public void setLogedinUserBirthDay(String logedinUserBirthDay) {
		// Both null and the text "null" are stored as ""; any other value is kept as given.
		this.logedinUserBirthDay = ((logedinUserBirthDay==null)||(logedinUserBirthDay.equals("null")))? "" :logedinUserBirthDay;
		
	}
	public void makeMeRequest(final Session session) {
	    Request request = Request.newMeRequest(session,
	            new Request.GraphUserCallback() {
	                @Override
	                public void onCompleted(GraphUser user, Response response) {
	                    // Responses for a session that is no longer the active one are dropped.
	                    if (session == Session.getActiveSession()) {
	                        if (user != null) {  
									setLogedinUserID(user.getId());
									setLogedinUserName(user.getName());
									setLogedinUserBirthDay(user.getBirthday());
									// Gender and email are set only when present, so earlier
									// values remain otherwise.
									if(user.getProperty("gender")!=null)
										setLogedinUserGender(user.getProperty("gender").toString());
									if(user.getProperty("email")!=null)
									setLogedinUserEmail(user.getProperty("email").toString());
									User.getInstance().saveFBIdPref(getLogedinUserID());
									/*******Fetch 'Like' Count******/
									getInstance().fetchFBLikeCount();
									
									/*****************Register the Facebook user through the download service******************/
									
									try{
										// Asks OpServiceDownload, through the fbuserregister
										// opcode, to register the user; a failure to start it is
										// ignored.
										final Intent serviceintent = new Intent(parentActivity, OpServiceDownload.class);
										serviceintent.putExtra("opcode", "fbuserregister");
										GlobalData.gAppCtx.startService(serviceintent);
									}
									catch(Exception e){
										}
									}
									
	                    	}
	                }
	            });
	    request.executeAsync();
	}
	public void fetchFBLikeCount(){
	// FQL query for the total count of one page link.
	final String fqlQuery =	"select total_count from link_stat where url='http://www.facebook.com/ExampleCards'";
    Bundle params = new Bundle();
    params.putString("q", fqlQuery);
    Session session = Session.getActiveSession();
    // GET on /fql with the query in the q parameter, sent as a batch of one request.
    Request request = new Request(session,
        "/fql",                         
        params,                         
        HttpMethod.GET,                 
        new Request.Callback(){         
            public void onCompleted(Response response) {
        	GraphObject graphObject = response.getGraphObject();
    		if(graphObject!=null){
    			JSONObject innerJson = graphObject.getInnerJSONObject();
    				JSONArray  JSONArr = null;
    				try {
						JSONArr = innerJson.getJSONArray("data");
						// Each row overwrites the like count, so the last row wins; a missing data
						// array leaves the count unchanged.
						for (int i = 0; i < JSONArr.length(); i++) { // Walk through the Array.
							JSONObject json_data = (JSONObject) JSONArr.get(i);
							FacebookData.getInstance().setFBLikeCount(Integer.parseInt(json_data.get("total_count").toString()));
						}
					} catch (JSONException e) {
						// Can be ignored
					}
    		}
            }                  
        }); 
   Request.executeBatchAsync(request);
	}
}
