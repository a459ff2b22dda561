/*
 * Downloads the user's saved contacts from the server and sorts them into shared in-memory lists
 * held by a single lazily created instance. fetchAddedContact builds the request from User and
 * GlobalData, and on success ParseContactResponse turns each JSON entry into a FacebookDataFields
 * record. Every record goes into the all-friends list. addFriend also files it under upcoming
 * birthdays, December-time January birthdays or anniversaries when isUpcomingBirthDay finds the
 * date 1 to 30 days ahead. The date captured in init is the reference "today" for those window
 * checks for the whole life of the instance.
 */
package in.tml.and.greetzap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddedContactData {
	/**
	 * Created on the first getInstance call; the four lists below are public and are read directly
	 * by other classes.
	 */
	private static AddedContactData theInstance = null;
	public ArrayList<FacebookDataFields> gArrayBL = null;
	public ArrayList<FacebookDataFields> gArrayFL = null;
	public ArrayList<FacebookDataFields> gArrayJan = null;
	public ArrayList<FacebookDataFields> gArrayAni = null;
	/**
	 * View-type codes passed to addFriend to choose the target list; any other value adds nothing.
	 */
	private int VT_UPCOMINGBIRTHDAY = 0;
	private int VT_ALLFRIENDS = 1;
	private int VT_ANNIVERSARY = 2;
	private int VT_UPCOMINGBIRTHDAYJAN = 3;
	/**
	 * Today's date, captured once in init; month is zero based as Calendar returns it.
	 */
	private int year, month, day;
	private AddedContactData() {
	}

	public synchronized static AddedContactData getInstance() {
		if (theInstance == null) {
			theInstance = new AddedContactData();
			// init runs inside the synchronized getInstance, so the lists exist before any caller
			// can see the instance.
			theInstance.init();
		}
		return theInstance;
	}

	private synchronized void init() {
		if (gArrayBL == null) {
			gArrayBL = new ArrayList<FacebookDataFields>();
		}
		if (gArrayFL == null) {
			gArrayFL = new ArrayList<FacebookDataFields>();
		}
		if (gArrayJan == null) {
			gArrayJan = new ArrayList<FacebookDataFields>();
		}
		if (gArrayAni == null) {
			gArrayAni = new ArrayList<FacebookDataFields>();
		}
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
	}

	public synchronized void addFriend(FacebookDataFields facebookFriend,
			int iViewType) {
		// Only appends; nothing in this class removes entries from these lists.
		if (iViewType == VT_ALLFRIENDS) {
			gArrayFL.add(facebookFriend);
		} else if (iViewType == VT_UPCOMINGBIRTHDAY) {
			gArrayBL.add(facebookFriend);
		}else if (iViewType == VT_UPCOMINGBIRTHDAYJAN) {
			gArrayJan.add(facebookFriend);
		}  else if (iViewType == VT_ANNIVERSARY) {
			gArrayAni.add(facebookFriend);
		}

	}

	/**
	 * Returns false only when UrlProcessor reports a network error; an unsuccessful response or a
	 * thrown exception still returns true with nothing parsed.
	 */
	public boolean fetchAddedContact() {
		boolean bRetVal = true;
		String strFetchContact = String.format(Urls.gFetchContactUrl,
				User.getInstance().getRegUserMobile(), User.getInstance()
						.getRegFbID(), GlobalData.getAppFlow());
		try {
			final UrlProcessor urlPro = new UrlProcessor(strFetchContact);
			urlPro.execute();
			if (urlPro.isNetworkError()) {
				bRetVal = false;
			} else if (urlPro.isSuccessful()) {
				ParseContactResponse(urlPro.getResponse());
			}
		} catch (final Exception E) {
			bRetVal = true;
		}

		return bRetVal;
	}

	private void ParseContactResponse(String strResponse) {
		JSONArray jsonarray = null;
		try {
			// Each array element is parsed in its own try block, so a malformed entry is skipped
			// and the rest still load; a body that is not a JSON array loads nothing.
			jsonarray = new JSONArray(strResponse);
			int count = jsonarray.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					try {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						if (jsonobj != null) {
							FacebookDataFields facebookDataFields = new FacebookDataFields();
							facebookDataFields.SetM_AddedContact(true);
							facebookDataFields.setM_Id(jsonobj.getString("id")
									.toString());
							facebookDataFields.setM_Name(GlobalData
									.makeUpperCase(jsonobj.getString("name")
											.toString()));
							facebookDataFields
									.setM_Pictures(jsonobj.getString("imgname")
											.toString());

							// Numbers longer than ten characters keep only their last ten, e.g. a
							// 12-character value drops its first two characters.
							if (jsonobj.getString("fnumber").toString().length() > 10){
								facebookDataFields.setM_Mobile(jsonobj.getString("fnumber")
									.toString().substring(Math.max(0, jsonobj.getString("fnumber")
									.toString().length()) - 10));
							}
							else {
								facebookDataFields.setM_Mobile(jsonobj.getString("fnumber")
									.toString());
							}
								

							facebookDataFields.setM_Sex(jsonobj.getString(
									"gender").toString());
							facebookDataFields.setM_Email(jsonobj.getString(
									"email").toString());
							// birthDate
							String dateStr = jsonobj.getString("dob")
									.toString();
							facebookDataFields.setM_Birthday_full(dateStr);
							String fullDate = "";
							int monthNumber = 0;
							int dayNumber = 0;
							if (dateStr == null || dateStr.equals("null")
									|| dateStr.equals("")) {
								fullDate = "N/A";
							} else {
								// Month is read from characters 0-1 and day from 3-4, so a value
								// starting "07-15" yields month 7 and day 15; a month of 00
								// indexes -1 and throws, dropping the whole entry through the
								// per-entry catch.
								monthNumber = Integer.parseInt(dateStr
										.substring(0, 2));
								String bday_month = GlobalData.arrMonthName[monthNumber - 1];
								dayNumber = Integer.parseInt(dateStr.substring(
										3, 5));
								String bday_day = GlobalData.ordinal(dayNumber);
								fullDate = bday_day + " " + bday_month;
							}
							// A missing date leaves both day and month at 0.
							facebookDataFields.m_day = dayNumber;
							facebookDataFields.m_month = monthNumber;
							// The "Today" label uses a fresh Calendar, while the upcoming-window
							// check below uses the date captured in init.
							Calendar cal = Calendar.getInstance();
							int year = cal.get(Calendar.YEAR);
							int month = cal.get(Calendar.MONTH);
							int day = cal.get(Calendar.DAY_OF_MONTH);
							// Calendar months are zero based, the parsed month is not
							if (dayNumber == day && monthNumber == month + 1) {
								facebookDataFields.setM_Birthday("Today");
							} else {
								facebookDataFields.setM_Birthday(fullDate);
							}

							// Anniversary Date
							String strAnniDate = jsonobj.getString(
									"anniversary").toString();
							facebookDataFields
									.setM_Anniversary_full(strAnniDate);
							String fullDateAnni = "";
							int monthNumberAnni = 0;
							int dayNumberAnni = 0;
							if (strAnniDate == null
									|| strAnniDate.equals("null")
									|| strAnniDate.equals("")) {
								fullDateAnni = "N/A";
							} else {
								// Anniversary text is split with the same character positions as
								// the birth date.
								monthNumberAnni = Integer.parseInt(strAnniDate
										.substring(0, 2));
								String bday_month = GlobalData.arrMonthName[monthNumberAnni - 1];
								dayNumberAnni = Integer.parseInt(strAnniDate
										.substring(3, 5));
								String bday_day = GlobalData.ordinal(dayNumberAnni);
								fullDateAnni = bday_day + " " + bday_month;
							}
							facebookDataFields.m_dayAnni = dayNumberAnni;
							facebookDataFields.m_monthAnni = monthNumberAnni;
							facebookDataFields.setM_Anniversary(fullDateAnni);

							// Every parsed entry lands in the all-friends list, whatever its
							// dates.
							AddedContactData.getInstance().addFriend(facebookDataFields,
									VT_ALLFRIENDS);
							if (!fullDate.equals("N/A")) {
								if (isUpcomingBirthDay(dayNumber, monthNumber)) {
									// In December, January birthdays go to their own list.
									// FacebookData appends it after the others, so they follow
									// this year's December dates.
									if (month == 11 && monthNumber == 1){
										 AddedContactData.getInstance().addFriend(facebookDataFields,
												 VT_UPCOMINGBIRTHDAYJAN);
									}
									else {
										 AddedContactData.getInstance().addFriend(facebookDataFields,
												 VT_UPCOMINGBIRTHDAY);	
									}
								}
							}
							if (!fullDateAnni.equals("N/A")) {
								// Anniversaries use the same 1-30 day window as birthdays but go
								// to one list with no January split.
								if (isUpcomingBirthDay(dayNumberAnni,
										monthNumberAnni)) {
									 AddedContactData.getInstance().addFriend(facebookDataFields,
												VT_ANNIVERSARY);	
								}
							}

						}
					} catch (Exception E) {

					}
				}
			}
		} catch (final Exception E) {
		}

	}

	/**
	 * Returns true when the given day and month fall 1 to 30 days after the stored today. A date
	 * equal to today is moved one day forward so it counts as 1 instead of 0 and is still
	 * reported. In December (month 11) a January date is compared against next year, e.g. on 20
	 * Dec a 5 Jan date is 16 days ahead; otherwise the current year is used, so dates already
	 * passed give 0 and are rejected.
	 */
	private boolean isUpcomingBirthDay(int daynum, int monthnum) {
		boolean bRetval = false;
		if ((month + 1) == monthnum && day == daynum)
			daynum = daynum + 1;
		long days;
		if (month == 11 && monthnum == 1){
			days = calculateDays(year + "/" + (month + 1) + "/"
					+ day, (year+1) + "/" + monthnum + "/"
					+ daynum);
		}
		else {
			days = calculateDays(year + "/" + (month + 1) + "/"
					+ day, year + "/" + monthnum + "/"
					+ daynum);
		}
		if (days <= 30 && days > 0)
			bRetval = true;
		return bRetval;
	}

	/**
	 * Builds Dates from "year/month/day" strings through the deprecated Date(String) parser, then
	 * counts the gap with daysBetween.
	 */
	public static long calculateDays(String startDate, String endDate) {
		Date sDate = new Date(startDate);
		Date eDate = new Date(endDate);
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(sDate);
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(eDate);
		return daysBetween(startCal, endCal);
	}

	/**
	 * Steps a clone of the start forward one day at a time while it is before the end, so cost
	 * grows with the gap and an end on or before the start returns 0; cloning leaves the caller's
	 * calendar unchanged.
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

}
