/*
 * Holds one shared, in-memory model of the user's Facebook friends and serves it to list screens
 * by view type. getFriends asks the Graph API for friends in the background, and its callback runs
 * buildFriendList. That method empties the lists, refreshes today's date, fills the all-friends
 * and upcoming-birthday lists, merges in entries kept by AddedContactData, sorts each list and
 * then signals the caller's Handler. Reads, selections and removals index into those lists through
 * the VT_ constants, and the checked flags on all-friends entries drive the selection queries.
 */
package in.tml.and.greetzap;

import android.os.Bundle;
import android.os.Handler;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FacebookData{
	
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private  static  FacebookData 			theInstance      			= 	null;
	
	/**
	 * gFacebookArrayBL ends a build holding friends whose birthday falls 1 to 30 days ahead, in
	 * date order. gFacebookArrayFL holds every friend plus merged contacts, in name order.
	 */
	ArrayList<FacebookDataFields> gFacebookArrayBL = null;
	ArrayList<FacebookDataFields> gFacebookArrayFL = null;
	
	/**
	 * gFacebookArrayJan only stages January birthdays found in December during buildFriendList and
	 * is emptied there. gFacebookArrayAni receives only anniversary entries merged from
	 * AddedContactData.
	 */
	ArrayList<FacebookDataFields> gFacebookArrayJan = null;
	ArrayList<FacebookDataFields> gFacebookArrayAni = null;
	
	/**
	 * Today's date as of the last init; month is zero-based as Calendar gives it, so 11 means
	 * December. isUpcomingBirthDay and BDComparator both read these.
	 */
	private int year;
	private int month,day;
	
	/**
	 * In the read methods, any value other than VT_UPCOMINGBIRTHDAY or VT_UPCOMINGANI falls
	 * through to the all-friends list. addFacebookFriend and deleteFacebookFriend also accept
	 * VT_UPCOMINGBIRTHDAYJAN and ignore unknown values.
	 */
	public static int VT_UPCOMINGBIRTHDAY=0;
	public static int VT_ALLFRIENDS=1;
	public static int VT_UPCOMINGANI=2;
	public static int VT_UPCOMINGBIRTHDAYJAN=3;
	
	private int ViewType =0;
	private String fbAccessToken = "";
	/**
	 * Stays -1 until setSelFriendIndex is called; getFacebookFriend(int) uses it as the index.
	 */
	private int selFriendIndex =-1;
	
	/**
	 * Rows are picked by a density index from 0 to 4 and each row is {width, height}. Index 2
	 * gives 120 by 120 here and 366 by 275 in the large table; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private  int   [][]  imagesizearr      = {{60, 60},{80, 80},{120, 120},{160, 160},{240, 240}};
	private  int   [][]  imagesizelargearr = {{120, 70},{244, 137},{366, 275},{610, 450},{890, 650}};
	private  int fdLikeCount = 113018;
	
	private FacebookData(){
		
		
	} 
	
	/**
	 * Runs under the class lock, so two threads cannot each create and initialise an instance.
	 */
	public static synchronized FacebookData getInstance(){
		if(theInstance == null){
			theInstance = new FacebookData();
			theInstance.init();
		}
		return theInstance;
	}
	
	/**
	 * Allocates only lists that are still null, so a call from buildFriendList keeps the existing
	 * lists and just refreshes the stored date.
	 */
	private synchronized void init(){

		if(gFacebookArrayBL == null){
			gFacebookArrayBL = new ArrayList<FacebookDataFields>();
		}
		if(gFacebookArrayFL == null){
			gFacebookArrayFL = new ArrayList<FacebookDataFields>();
		}
		if(gFacebookArrayJan == null){
			gFacebookArrayJan  = new ArrayList<FacebookDataFields>();
		}
		if(gFacebookArrayAni == null){
			gFacebookArrayAni = new ArrayList<FacebookDataFields>();
		}
		
		// The date is captured when the singleton is created and again at each buildFriendList,
		// and isUpcomingBirthDay uses it from then on.
		Calendar cal = Calendar.getInstance();
	    year = cal.get(Calendar.YEAR);
	    month = cal.get(Calendar.MONTH);
	    day = cal.get(Calendar.DAY_OF_MONTH);
		
	}
	
	public synchronized int getFBLikeCount(){
		return fdLikeCount;
	}
	public synchronized void setFBLikeCount(int likecount){
		// Zero or negative counts are ignored and the previous value is kept.
		if(likecount > 0){
			fdLikeCount = likecount;
		}
	}
	public int getImgWidth(int dpi){
		return imagesizearr[dpi][0];
	}
	public int getImgHeight(int dpi){
		return imagesizearr[dpi][1];
	}
	public int getImgWidthLarge(int dpi){
		return imagesizelargearr[dpi][0];
	}
	public int getImgHeightLarge(int dpi){
		return imagesizelargearr[dpi][1];
	}

	// Toggle select status of contacts.
	public synchronized void toggle(int position) {
		
		// Position indexes the all-friends list whichever view is shown.
		gFacebookArrayFL.get(position).toggle();
	}

	public synchronized boolean GetChecked(int position) {
		return gFacebookArrayFL.get(position).GetChecked();
	}
	
	public synchronized boolean GetAddedFriend(int position){
		return gFacebookArrayFL.get(position).getM_AddedContact();
	}
	/**
	 * VT_UPCOMINGBIRTHDAYJAN and VT_ALLFRIENDS both read the all-friends list; a position past the
	 * end throws.
	 */
	public synchronized boolean GetAddedFriend(int position, int listtype){
		if(listtype == VT_UPCOMINGBIRTHDAY){
			return gFacebookArrayBL.get(position).getM_AddedContact();
		}else if(listtype == VT_UPCOMINGANI){
			return gFacebookArrayAni.get(position).getM_AddedContact();
		}	
		return gFacebookArrayFL.get(position).getM_AddedContact();
	}
	
	public synchronized int getCount(int listtype){	
		if(listtype == VT_UPCOMINGBIRTHDAY){
			return gFacebookArrayBL.size();
		}else if(listtype == VT_UPCOMINGANI){
			return gFacebookArrayAni.size();
		}	
		return gFacebookArrayFL.size();
	}

	public synchronized void resetCheckedStatus(){
		for(FacebookDataFields rec : gFacebookArrayFL){
			rec.setChecked(false);
		}
	}

	/**
	 * Unknown view types are dropped. buildFriendList adds the same entry object to more than one
	 * list, so a change made through one list shows in the others.
	 */
	public synchronized void addFacebookFriend(FacebookDataFields facebookFriend, int iViewType) {
		if(iViewType == VT_ALLFRIENDS){
			gFacebookArrayFL.add(facebookFriend);
		}else if(iViewType == VT_UPCOMINGBIRTHDAY){
			gFacebookArrayBL.add(facebookFriend);
		}else if(iViewType == VT_UPCOMINGBIRTHDAYJAN){
			gFacebookArrayJan.add(facebookFriend);
		}
		else if(iViewType == VT_UPCOMINGANI){
			gFacebookArrayAni.add(facebookFriend);
		}
	}

	/**
	 * Scans the whole list and keeps the index of the last entry whose id equals iID, then removes
	 * only that entry, so with duplicate ids the earlier copies stay. Nothing happens when no id
	 * matches or the view type is unknown.
	 */
	public synchronized void deleteFacebookFriend(String iID, int iViewType) {
		int iIndex = -1;

		if(iViewType == VT_ALLFRIENDS){
			for (FacebookDataFields _itemFL : gFacebookArrayFL) {
				if (_itemFL.getM_Id().equals(iID)) {
					iIndex = gFacebookArrayFL.indexOf(_itemFL);
				}
			}

			if (iIndex != -1) {
				gFacebookArrayFL.remove(iIndex);
			}

		}else if(iViewType == VT_UPCOMINGBIRTHDAY){
			for (FacebookDataFields _itemBL : gFacebookArrayBL) {
				if (_itemBL.getM_Id().equals(iID)) {
					iIndex = gFacebookArrayBL.indexOf(_itemBL);
				}
			}

			if (iIndex != -1) {
				gFacebookArrayBL.remove(iIndex);
			}
		}else if(iViewType == VT_UPCOMINGBIRTHDAYJAN){
			for (FacebookDataFields _itemJan : gFacebookArrayJan) {
				if (_itemJan.getM_Id().equals(iID)) {
					iIndex = gFacebookArrayJan.indexOf(_itemJan);
				}
			}

			if (iIndex != -1) {
				gFacebookArrayJan.remove(iIndex);
			}
		}else if(iViewType == VT_UPCOMINGANI){
			for (FacebookDataFields _itemAni : gFacebookArrayAni) {
				if (_itemAni.getM_Id().equals(iID)) {
					iIndex = gFacebookArrayAni.indexOf(_itemAni);
				}
			}

			if (iIndex != -1) {
				gFacebookArrayAni.remove(iIndex);
			}
		}
	}

	/**
	 * Returns null rather than throwing when index is at or past the end; a negative index still
	 * throws.
	 */
	public synchronized FacebookDataFields getFacebookFriend(int index, int iViewType) {
		FacebookDataFields data = null;

		if(iViewType == VT_UPCOMINGBIRTHDAY){
			if(index < gFacebookArrayBL.size()){
				data = gFacebookArrayBL.get(index);
			}
		}else if(iViewType == VT_UPCOMINGANI){
			if(index < gFacebookArrayAni.size()){
				data = gFacebookArrayAni.get(index);
			}
		}else{
			if(index < gFacebookArrayFL.size()){
				data = gFacebookArrayFL.get(index); 
			}
		}

		return data;
	}
	
	/**
	 * Same lookup as the two-argument version but uses selFriendIndex, which must be set first
	 * since a negative index throws.
	 */
	public synchronized FacebookDataFields getFacebookFriend(int iViewType) {
		FacebookDataFields data = null;

		if(iViewType == VT_UPCOMINGBIRTHDAY){
			if(selFriendIndex < gFacebookArrayBL.size()){
				data = gFacebookArrayBL.get(selFriendIndex);
			}
		}else if(iViewType == VT_UPCOMINGANI){
			if(selFriendIndex < gFacebookArrayAni.size()){
				data = gFacebookArrayAni.get(selFriendIndex);
			}
		}else{
			if(selFriendIndex < gFacebookArrayFL.size()){
				data = gFacebookArrayFL.get(selFriendIndex);
			}
		}

		return data;
	}
	

	/**
	 * Joins the ids of checked all-friends entries with commas and trims the trailing comma. Three
	 * checked ids a, b and c give "a,b,c", and none checked gives an empty string.
	 */
	public synchronized String getSelFBFriendsUIDs(){
		StringBuffer temp = new StringBuffer();
		for (FacebookDataFields rec: gFacebookArrayFL){			
			if (rec.GetChecked()){			
			    temp.append(rec.getM_Id() +",");			
			}
		}
		String str = temp.toString();
		if(str != null && str.length()>0){
			str = str.substring(0,str.length()-1);
		}
		return str;
	}
	
	/**
	 * Stops at the first checked entry in the all-friends list.
	 */
	public synchronized Boolean isFBfriendSelect(){
		
		  Boolean bflag = false;
		  
		for (FacebookDataFields rec : gFacebookArrayFL){
			if (rec.GetChecked()){
			
				bflag = true;
				break;
			}
		}
		return bflag;
	}
	
	public synchronized String getSelFBFriendsName(){
		StringBuffer temp = new StringBuffer();
		for (FacebookDataFields rec : gFacebookArrayFL){
			if (rec.GetChecked()){
				temp.append(rec.getM_Name() + ',');
			}
		}
		String str = temp.toString();
		if(str != null && str.length()>0){
			str = str.substring(0,str.length()-1);
		}
		return str;
	}

	/**
	 * Each checked friend yields its id, "::", the URL-encoded name, ";; ||" and GlobalData's
	 * refer number; entries are comma-joined with the last comma trimmed.
	 */
	public synchronized String getFbReceiverDetail(){
		StringBuffer temp = new StringBuffer();
		for (FacebookDataFields rec : gFacebookArrayFL){
			if (rec.GetChecked()){
					temp.append(rec.getM_Id() + "::" + Urls.encodeValue(rec.getM_Name()) + ";; ||"+GlobalData.getReferNumber() + ',');
			}
		}
		String str = temp.toString();
		if(str != null && str.length()>0){
			str = str.substring(0,str.length()-1);
		}
		return str;
	}

	public synchronized int getCheckedfriendsCount(){
		int count = 0;
		if(gFacebookArrayFL != null){
			for (FacebookDataFields contact : gFacebookArrayFL){
				if (contact.GetChecked()){					
					count++;
				}
			}
		}
		return count;
	}

	
	/**
	 * When the active session is not open, no request is sent and the Handler receives no message
	 * from this call.
	 */
	public void getFriends(final Handler activity) {
		Session activeSession = Session.getActiveSession();
		if (activeSession.getState().isOpened()) {
			Request friendRequest = Request.newMyFriendsRequest(activeSession,new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(List<GraphUser> users, Response response) {
					FacebookData.this.buildFriendList(users, activity);
				}
			});
			Bundle params = new Bundle();
			// Requests only these user fields; gender, picture and birthday are read from them in
			// buildFriendList.
			params.putString("fields", "id, name, picture, birthday, gender");
			friendRequest.setParameters(params);
			friendRequest.executeAsync();
		}

	}
	
	

	/**
	 * Any exception inside the try block stops the build where it is, leaving the lists partly
	 * filled, and is swallowed. The Handler still receives one message 0 at the end.
	 */
	public void buildFriendList(List<GraphUser> users, Handler activity) {
		try {
			
			getInstance().clearFacebookArrayList(true);
			getInstance().clearFacebookArrayList(false);
			// Today's date, for isUpcomingBirthDay, is read again for each build.
			init();
			
			// A failed request gives no user list; the stored contacts below are still merged.
			if (users != null)
			for (GraphUser user : users) {
				FacebookDataFields friend = new FacebookDataFields();
				friend.SetM_AddedContact(false);
				friend.setM_Id(user.getId());
				friend.setM_Name(user.getName());
				friend.setM_Mobile("");
				if (user.getProperty("gender") != null) {
					friend.setM_Sex(user.getProperty("gender").toString());
				}
				JSONObject jsonuser = user.getInnerJSONObject();
				if (jsonuser.optJSONObject("picture") != null) {
					// Reads picture.data.url from the raw JSON and swaps ".gif" for ".jpg" in that
					// URL.
					friend.setM_Pictures(jsonuser.getJSONObject("picture").getJSONObject("data").getString("url").replace(".gif", ".jpg"));
				}
				String dateStr = user.getBirthday();
				// Both stay 0 when the birthday is missing or does not match, and BDComparator
				// then sorts such entries first.
				int monthNumber = 0;
				int dayNumber = 0;
				String fullDate;
				
				if(dateStr!=null && dateStr.matches("(0[1-9]|1[0-2]).\\d\\d.*")){
					
					// Expects a two-digit month, one separator and a two-digit day, as in "03/07".
					// Any other value, such as a year alone, counts as no birthday.
					String monthStr = dateStr.substring(0, 2);
					monthNumber = Integer.parseInt(monthStr);
					// Month names are looked up zero-based, so "03" selects arrMonthName[2]; the
					// day is shown through GlobalData.ordinal.
					final String bday_month = GlobalData.arrMonthName[monthNumber-1];
					// Characters 3 and 4 are the day, after the separator at index 2.
					final String dayStr = dateStr.substring(3, 5);
					dayNumber =  Integer.parseInt(dayStr);
					final String bday_day =GlobalData.ordinal(Integer.parseInt(dayStr)); 
					fullDate = bday_day + " " + bday_month;
					
				}else{
					
					fullDate ="N/A";
					
				}
			
				friend.m_day = dayNumber;
				friend.m_month = monthNumber;
				
				 // Fresh calendar read for the "Today" label; the value of the YEAR read is
				 // discarded.
				 Calendar cal = Calendar.getInstance();
				 cal.get(Calendar.YEAR);
				 int month = cal.get(Calendar.MONTH);
				 int day = cal.get(Calendar.DAY_OF_MONTH);
				
				 // Calendar months are zero-based, birthday months are not
				 if(dayNumber == day && monthNumber == month + 1 ){
					 friend.setM_Birthday("Today");
				 }else
					 {
					 friend.setM_Birthday(fullDate);
					 }
				
				getInstance().addFacebookFriend(friend,VT_ALLFRIENDS);
			
	           // Friends with no usable birthday never reach the upcoming lists. In December
	           // (month 11) a January birthday goes to the staging list so it can later follow
	           // December dates; all others go straight to the upcoming list.
	           if(!fullDate.equals("N/A") && isUpcomingBirthDay(dayNumber,monthNumber)){
	        	   if(month == 11 && monthNumber ==1){
	        		   getInstance().addFacebookFriend(friend,VT_UPCOMINGBIRTHDAYJAN);
	        	   }else{
					   getInstance().addFacebookFriend(friend,VT_UPCOMINGBIRTHDAY);
	        	   }
				}
			}
			
			// Stored contacts are merged before sorting, so they are ordered together with
			// Facebook friends.
			gFacebookArrayFL.addAll(AddedContactData.getInstance().gArrayFL);
			gFacebookArrayJan.addAll(AddedContactData.getInstance().gArrayJan);
			gFacebookArrayAni.addAll(AddedContactData.getInstance().gArrayAni);
			gFacebookArrayBL.addAll(AddedContactData.getInstance().gArrayBL);
			
			getInstance().sortFrds(VT_ALLFRIENDS);
			getInstance().sortFrds(VT_UPCOMINGBIRTHDAY);
			getInstance().sortFrds(VT_UPCOMINGBIRTHDAYJAN);
			getInstance().sortFrds(VT_UPCOMINGANI);
			
			// Appending the sorted January group after the sorted upcoming list keeps year-end
			// order, so a friend on 12/28 comes before one on 1/3.
			gFacebookArrayBL.addAll(gFacebookArrayJan);
			gFacebookArrayJan.removeAll(gFacebookArrayJan);
			
			// Empties AddedContactData's lists after the merge, so a later rebuild finds them
			// empty and merges nothing from them.
			AddedContactData.getInstance().gArrayFL.removeAll(AddedContactData.getInstance().gArrayFL);
			AddedContactData.getInstance().gArrayJan.removeAll(AddedContactData.getInstance().gArrayJan);
			AddedContactData.getInstance().gArrayBL.removeAll(AddedContactData.getInstance().gArrayBL);
			AddedContactData.getInstance().gArrayAni.removeAll(AddedContactData.getInstance().gArrayAni);
		
		} catch (Exception e) {
		
		}
		// Sent even when the try block threw, so the caller is always told that the build ended.
		activity.sendEmptyMessage(0);
		
	}
	
	/**
	 * Counts days from the stored date to the birthday in the current year, or in the next year
	 * for a January birthday seen in December, and accepts 1 to 30. With stored month 2 (March)
	 * and day 5, a birthday of 3/20 gives 15 and is upcoming. A birthday of 2/10 lies behind today
	 * and gives 0, and 5/1 gives 57, so both are rejected.
	 */
	public boolean isUpcomingBirthDay(int daynum,int monthnum){
		boolean bRetval = false;
		
		// A birthday on today's date would give 0 days, so the day is moved one ahead to count as
		// 1 and stay in the list.
		if(((month+1)==monthnum)&&(day == daynum)){
			daynum = daynum+1;
			
		}
		long days;
		
		if(month == 11 && monthnum ==1){
			days = calculateDays(year+"/"+(month+1)+"/"+day,(year+1)+"/"+monthnum+"/"+daynum);
		}else{
			days = calculateDays(year+"/"+(month+1)+"/"+day,year+"/"+monthnum+"/"+daynum);
		}
		if((days <= 30)&&(days >0)){
			bRetval = true;
		}
		return bRetval;
	}
	
	/**
	 * Both arguments are "year/month/day" strings with 1-based months, parsed by the deprecated
	 * Date(String) constructor.
	 */
	public static  long calculateDays(String startDate,String endDate)
	{
			Date sDate = new Date(startDate);
	        Date eDate = new Date(endDate);
	        Calendar startCal = Calendar.getInstance();
	       	startCal.setTime(sDate);
	       	Calendar endCal = Calendar.getInstance();
	       	endCal.setTime(eDate);
	       return daysBetween(startCal, endCal);
	}
	
	/**
	 * Steps a copy forward one day at a time while it is before endDate. The result is 0 when
	 * endDate is on or before startDate, and the time taken grows with the gap.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {  
	   Calendar date = (Calendar) startDate.clone();  
	   long daysBetween = 0;  
	   while (date.before(endDate)) {  
	     date.add(Calendar.DAY_OF_MONTH, 1);  
	     daysBetween++;  
	   }  
	   return daysBetween;  
	 }  
	
	public String getFbAccessToken() {
		return fbAccessToken;
	}

	public void setFbAccessToken(String fbAccessToken) {
		this.fbAccessToken = fbAccessToken;
	}
	
	public int getViewType() {
		return ViewType;
	}

	public void setViewType(int viewType) {
		ViewType = viewType;
	}
	
	public int getSelFriendIndex() {
		return selFriendIndex;
	}

	public void setSelFriendIndex(int selFriendIndex) {
		this.selFriendIndex = selFriendIndex;
	}
	
	/**
	 * true empties the upcoming, staging and anniversary lists; false empties only the all-friends
	 * list.
	 */
	public synchronized void  clearFacebookArrayList(boolean birthdayList) {
		if(birthdayList){
			gFacebookArrayBL.removeAll(gFacebookArrayBL);
			gFacebookArrayJan.removeAll(gFacebookArrayJan);
			gFacebookArrayAni.removeAll(gFacebookArrayAni);
		}else{
			gFacebookArrayFL.removeAll(gFacebookArrayFL);
			
		}
		
	}
	
	/**
	 * Releases cached images for each picture URL in the upcoming, anniversary and all-friends
	 * lists; the staging list is skipped.
	 */
	public synchronized void  onLowMemory(){
		for(FacebookDataFields frd : gFacebookArrayBL){
			ImageData.getInstance().releaseImage(frd.getM_Pictures());
		}
		for(FacebookDataFields frd : gFacebookArrayAni){
			ImageData.getInstance().releaseImage(frd.getM_Pictures());
		}
		for(FacebookDataFields frd : gFacebookArrayFL){
			ImageData.getInstance().releaseImage(frd.getM_Pictures());
		}
	}
	
	/**
	 * This method sort friends list
	 */
	public void sortFrds(int listtype){
		
		// Each branch sorts only its own list in place; an unknown listtype leaves every list
		// untouched.
		if(listtype == VT_ALLFRIENDS){	
			Collections.sort(gFacebookArrayFL , new NameComparator());
		}
		if(listtype == VT_UPCOMINGBIRTHDAY){
			Collections.sort(gFacebookArrayBL , new BDComparator());
		}
		if(listtype == VT_UPCOMINGBIRTHDAYJAN){
			Collections.sort(gFacebookArrayJan , new BDComparator());
		}
		if(listtype == VT_UPCOMINGANI){	
			Collections.sort(gFacebookArrayAni , new ANComparator());
		}
	
	}
	
	/**
	 * Orders by String.compareTo, which is case-sensitive, so "Zoe" sorts before "adam".
	 */
	class NameComparator implements Comparator<FacebookDataFields> {
	    public int compare(FacebookDataFields frd1, FacebookDataFields frd2) {

	        return frd1.getM_Name().compareTo(frd2.getM_Name());
	    }
	}
	
	class BDComparator implements Comparator<FacebookDataFields> {
	    public int compare(FacebookDataFields frd1, FacebookDataFields frd2) {

	        // Sort key is month*30+day with 1-based months. For example, 3/5 gives 95 and 2/28
	        // gives 88, so February sorts first. Friends with no birthday have key 0. In December a
	        // January birthday counts as month 13, so a re-sort keeps it after December's.
	        return (((frd1.m_month == 1 && month == 11 ? 13 : frd1.m_month)*30)+frd1.m_day) - (((frd2.m_month == 1 && month == 11 ? 13 : frd2.m_month)*30)+frd2.m_day);
	    }
	}
	
	/**
	 * Orders by month*30+day without BDComparator's December wrap, so 6/2 gives 182 and sorts
	 * before 6/15 at 195.
	 */
	class ANComparator implements Comparator<FacebookDataFields> {
	    public int compare(FacebookDataFields frd1, FacebookDataFields frd2) {

	        return ((frd1.m_monthAnni*30)+frd1.m_dayAnni) - ((frd2.m_monthAnni*30)+frd2.m_dayAnni);
	    }
	}
}
