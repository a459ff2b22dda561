/*
 * Holds the request templates the app sends to its back-end services, plus two helpers that
 * prepare values for them. Each template is a format string whose %s slots (and one %d) are filled
 * by position with String.format, so the arguments must match the slots in count, order and type.
 * Every argument goes in verbatim, so text that may hold spaces, ampersands or other reserved
 * characters has to pass through encodeValue or encodeString first. Every service template embeds
 * strAppVer, which is read once when the class initializes.
 */
package in.tml.and.greetzap;

import java.net.URLEncoder;

/**
 * Contains and provides URLs
 */
public class Urls {

	/**
	 * Concatenated into every version= parameter below during static initialization; because the
	 * templates are built from it once, reassigning this field later leaves them unchanged.
	 */
	static String strAppVer = "3.0";

	// Removes backslashes and URL-encodes the value; returns "" if encoding fails
	public static String encodeString(String p){
		// Stays empty when encoding throws, so callers get "" instead of an exception; a null
		// argument also ends here, since the NullPointerException from replaceAll is caught below.
		String encodedString = "";
		try{
			// The regex literal matches a single backslash, so every one is dropped before
			// encoding; for example a\b c becomes ab+c, because the encoder turns spaces into '+'.
			encodedString = URLEncoder.encode(p.replaceAll("\\\\", ""), "utf-8");
		}
		catch(Exception ec){
			
		}
		return encodedString;
	}

	// As encodeString, with a space as %20: '+' reads as a space only in form-encoded fields
	public static String encodeValue(String p){
		// Any '+' in the input was already encoded as %2B, so only the '+' characters produced
		// from spaces are replaced here; for example "1+1 a" gives 1%2B1%20a.
		return encodeString(p).replace("+", "%20");
	}

	/**
	 * Filled with operator, file name and language in that order; the version comes from
	 * strAppVer, not from an argument.
	 */
	public static final String gFileUploadUrl = "http://svc.cardapp.example/mmurl/FileUpload.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&filename=%s&lang=%s";

	public static final String gContextualUrl = "http://svc.cardapp.example/vcardgreeting/helpcontextual.aspx?channel=%s&appflow=%s";
	/**
	 * operator= is left empty, so only language and appflow are passed.
	 */
	public static final String gChannelUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=&version="+Urls.strAppVer+"&task=GETBANNER&lang=%s&appflow=%s";

	public static final String gTemplateUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETTEMPLATE";
	/**
	 * Takes eight purchase values in slot order, from msisdn to purchaseToken; tokens and payloads
	 * are inserted raw, so they need encoding if they can hold reserved characters.
	 */
	public static final String gBuyFestUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=BUYFESTIVAL&msisdn=%s&orderId=%s&packageName=%s&productId=%s&purchaseTime=%s&purchaseState=%s&developerPayload=%s&purchaseToken=%s";
	public static final String gFestUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=&version="+Urls.strAppVer+"&task=GETFEST&lang=%s&contenttype=%s&appflow=%s";
	public static final String gCategoryUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&TASK=GETCATEGORY";
	public static final String gGreetingUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETGREETING&catid=%s&lang=%s&contenttype=%s";
	public static final String gFBIconUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETFBICONIMAGE&catid=%s";
	/**
	 * Seven values ending with messagetext and appflow; the message is free text and is the
	 * argument most likely to need encodeValue.
	 */
	public static final String gScheduleUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GREETSCH&fmsisdn=%s&greetid=%s&sdt=%s&contenttype=%s&lang=%s&messagetext=%s&appflow=%s";
	/**
	 * sdt= is written with no slot, so the fourteen values passed run from operator to appflow
	 * with nothing for sdt.
	 */
	public static final String gScheduleINTLUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GREETSCHINTL&facebookid=%s&fbtoken=%s&facebookname=%s&facebookemail=%s&greetid=%s&sdt=&contenttype=%s&lang=%s&messagetext=%s&cuFileName=%s&imagename=%s&templateid=%s&sendas=%s&appflow=%s";
	/**
	 * subpartnerid is fixed at 0; the nine remaining slots run from partnerid to appflow.
	 */
	public static final String userUpdateUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=ADDUPDATEUSER&partnerid=%s&subpartnerid=0&msisdn=%s&pin=%s&username=%s&email=%s&state=%s&city=%s&facebookid=%s&appflow=%s";
	public static final String userFBUpdateUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=FBREGISTER&partnerid=%s&subpartnerid=0&msisdn=%s&facebookid=%s&facebookname=%s&facebookdob=%s&facebookgender=%s&facebookemail=%s&appflow=%s";
	/**
	 * The string ends at tmsisdn= with no slot, so any value for it has to be appended after
	 * formatting.
	 */
	public static final String sendInviteUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=INVITEFRD&fmsisdn=%s&appflow=%s&tmsisdn=";
	/**
	 * isactive uses %d, so that argument must be an integer type; passing a String makes
	 * String.format throw IllegalFormatConversionException.
	 */
	public static final String gGcmRegUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=SETREGID&msisdn=%s&regid=%s&isactive=%d&facebookid=%s&appflow=%s";

	/**
	 * Contains no slots and can be used without formatting; stateID is fixed at 0.
	 */
	public static final String gStateUrl = "http://svc.cardapp.example/mmurl/Main.aspx?operator=&TASK=GETSTATELIST&mode=AND&servicename=subppugz&version="+Urls.strAppVer+"&stateID=0";
	/**
	 * Takes the id of the chosen state, and the next template takes the id of the chosen city.
	 */
	public static final String gCityUrl = "http://svc.cardapp.example/mmurl/Main.aspx?operator=&TASK=GETCITYLIST&mode=AND&servicename=subppugz&version="+Urls.strAppVer+"&stateID=%s";
	public static final String gPinCodeUrl = "http://svc.cardapp.example/mmurl/Main.aspx?operator=&TASK=GETPINCODELIST&mode=AND&servicename=subppugz&version="+Urls.strAppVer+"&cityID=%s";

	/**
	 * These four templates differ only in the location filter they add; each still takes operator
	 * as its first argument.
	 */
	public static final String gStateProductUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETSTATEBYPRODUCT&productid=%s&contenttype=%s";
	public static final String gCityProductUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETCITYBYPRODUCT&productid=%s&contenttype=%s";
	public static final String gCityBYProductStateUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETCITYBYPRODUCTSTATE&stateid=%s&productid=%s&contenttype=%s";
	public static final String gStateProductCityUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=GETSTATEBYPRODUCTCITY&productid=%s&city=%s&contenttype=%s";

	/**
	 * The longest template, with twenty slots from operator to appflow; opmode, currency,
	 * collaborator and rcountry are fixed in the string and are not passed.
	 */
	public static final String gVcardSchUrl = "http://www.cardapp.example/appurl/appmain.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=ADDCARTITEM&fmsisdn=%s&greetid=%s&sdt=%s&contenttype=%s&catid=%s&lang=%s&ordernum=%s&otherdetail=%s&opmode=DOM&currency=INR&amount=%s&quantity=%s&shippingcharges=%s&collaborator=DirecPay&rname=%s&rmsisdn=%s&raddress=%s&rcity=%s&rstate=%s&rcountry=india&rpin=%s&username=%s&appflow=%s";
	/**
	 * Uses a separate payment host over https; itemdesc is fixed, and eight values are passed,
	 * from merchanorderno to facebookid.
	 */
	public static final String gPaymentUrl = "https://www.activepay.in/AppPaymentTest/Order_Confirmation.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&merchanorderno=%s&itemdesc=pack&amount=%s&shippingcharges=%s&username=%s&usermsisdn=%s&greetingid=%s&appflow=%s&facebookid=%s";
	/**
	 * Same fields as the domestic payment template plus amountdollar, inserted before appflow,
	 * which makes nine values.
	 */
	public static final String gPaymentIntlUrl = "https://www.activepay.in/AppPaymentTest/Order_Confirmation_int.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&merchanorderno=%s&itemdesc=pack&amount=%s&shippingcharges=%s&username=%s&usermsisdn=%s&greetingid=%s&amountdollar=%s&appflow=%s&facebookid=%s";
	/**
	 * TrafficData is a single slot, so a structured payload has to be encoded as a whole before it
	 * is inserted.
	 */
	public static final String gTrafficUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&TASK=ADDTRAFFICINFO&TrafficData=%s";
	public static final String gGreetlistenUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=ADDGREETINGPLAYINFO&msisdn=%s&facebookid=%s&GreetID=%s&listentime=%s&appflow=%s";
	public static final String gUpdateFBTokenUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=UPDATEFBTOKEN&msisdn=%s&fbtoken=%s&appflow=%s";
	public static final String gPostFBMsgUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&operator=%s&version="+Urls.strAppVer+"&task=POSTFBMSG&msisdn=%s&postmessage=%s&fbtoken=%s&fbfrienduid=%s&fbfriendname=%s&appflow=%s";
	/**
	 * All friend ids go into the single fbfriendids slot.
	 */
	public static final String gFBInviteFrdsUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&TASK=INVITEFRDFB&msisdn=%s&facebookid=%s&fbfriendids=%s&appflow=%s";
	/**
	 * Served from a different path than the other service calls; the error variant below adds one
	 * ex slot after deviceid.
	 */
	public static final String gAppDownloadUrl = "http://svc.cardapp.example/partnerdnld/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&TASK=APPDOWNLOAD&manufacturer=%s&model=%s&deviceid=%s";
	public static final String gAppDownloadErrUrl = "http://svc.cardapp.example/partnerdnld/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&TASK=APPDOWNLOADERR&manufacturer=%s&model=%s&deviceid=%s&ex=%s";
	 public static final String gFetchContactUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=GETADDEDFRIEND&msisdn=%s&facebookid=%s&appflow=%s";
	 public static final String gAddUpdateContactUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=ADDUPDATEFRIEND&msisdn=%s&facebookid=%s&friendid=%s&friendMobile=%s&friendName=%s&friendDOB=%s&friendAnni=%s&friendEmail=%s&freindGender=%s&imagename=%s&appflow=%s";
	/**
	 * Takes two values, friend id then appflow.
	 */
	public static final String gDeleteContactUrl = "http://svc.cardapp.example/mmurl/Main.aspx?servicename=subppugz&mode=AND&version="+Urls.strAppVer+"&task=DELETEFRIEND&friendid=%s&appflow=%s";// %s=friend id

	/**
	 * Static pages with no slots, so these three need no formatting.
	 */
	public static final String gTandcUrl = "http://svc.cardapp.example/mmurl/app/tnc_app.html";
	public static final String gHelpUrl = "http://svc.cardapp.example/mmurl/app/help_app.html";
	public static final String gVCardTutoUrl = "http://svc.cardapp.example/mmurl/vcardtutorial/vcard_tutorial.html";

	/**
	 * The slot is a path segment after the last slash; passing a name through encodeString would
	 * turn any '/' in it into %2F.
	 */
	public static final String gFestIconUrl = "http://svc.cardapp.example/AppWAP/Cat_Icon/%s";
	public static final String gTemplageIconUrl = "http://svc.cardapp.example/Template/%s";
	public static final String gVCardGifUrl = "http://svc.cardapp.example/vcardgreeting/vcardgif.aspx?greetid=3&dpi=mdpi&language=english&vcardgif=%s";// filename

	/**
	 * Two path segments, filled in order.
	 */
	public static final String gGreetPlayUrl = "http://svc.cardapp.example/AppWAP/FBPrompts/%s/%s";

	/**
	 * The operator is fixed in this template and is not passed; the three slots take the number,
	 * the message and appflow.
	 */
	public static final String gSendSMSUrl = "http://svc.cardapp.example/mmurl/Main.aspx?operator=AIRTEL&TASK=SENDSMS&MSISDN=%s&smsmsg=%s&appflow=%s";
	
	
	public static final String gGiftFlowerIconUrl = "http://www.cardapp.example/appwap/images/%s";
	
	/**
	 * All four slots are %s, which formats any object through its toString, so numbers can be
	 * passed as well as strings.
	 */
	public static final String gVCardPrevUrl = "http://svc.cardapp.example/vcardgreeting/Main.aspx?greetid=%s&dpi=%s&language=%s&vcardimg=%s";// <greetid><dpi><language><vcardimg>

}
