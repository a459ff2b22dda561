/*
 * Lets the user add a reminder contact by hand, or edit one loaded from FacebookData, with name,
 * mobile, email, gender, birthday, anniversary and an optional photo. onCreate fills the form from
 * the stored entry when the launching intent's id is not -1, and wires a dialog that takes a
 * camera shot or a gallery image. onActivityResult scales the picked image and savePhoto writes it
 * to the SDCard friend-image file. Saving runs addContact's checks, then hands the activity to
 * IntProgress as a JobInf: DoJob calls AddContact, which uploads that image file if it exists and
 * sends the add/update request, and PostJob uses the stored result to update the local lists
 * through addContactInList. The str* fields carry the form values from addContact into the job, so
 * addContact must fill them before the job starts.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class AddContactActivity extends Activity implements JobInf{
	IntProgress progress = null;
	private ImageView mAddImageView;
	private EditText etName;
	private EditText etMobile;
	private EditText etEmail;

	private DatePicker dpDOB = null;
	/**
	 * Holds the birthday as "MM/dd/yyyy", built in addContact, sent in the request and parsed back
	 * by fixed character positions in addContactInList.
	 */
	private String strDOB = "";

	private DatePicker dpANNI = null;
	private String strAnni = "";

	private RadioButton rbMale = null;
	private RadioButton rbFemale = null;

	private String strGender = "";
	/**
	 * "0" marks a new contact; AddContact sends it and then replaces it with the ID from the
	 * server reply, while an edited contact carries its stored ID.
	 */
	private String strContactID = "0";

	private Button btnSave = null;

	FacebookDataFields dataFields;
	private int id = 0;

	/**
	 * Written by DoJob and read by PostJob, so the save result crosses from one job step to the
	 * next.
	 */
	private boolean bProgressResult = false;

	String profilePic = "";
	/**
	 * Picture name sent in the request: the stored picture name when editing, replaced by a fresh
	 * FRD_ name only when a new photo file exists at save time.
	 */
	String strImgFileName = "";

	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	private Uri mImageCaptureUri;
	private static Bitmap imageScaled;
	private static Bitmap imageOriginal;
	private static Matrix matrix;

	private LinearLayout linearAddContact;

	private int dialerWidth;
	private int dialerHeight;
	private GestureDetector detector;

	private boolean allowRotating;
	private int year;
	private int month;
	private int day;
	private boolean[] quadrantTouched;
	private LinearLayout linearImageRotate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addedcontact);
		// Set the keyboard as hidden, this prevents it from showing up on
		// application start
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Removes a photo file left from an earlier screen, so AddContact uploads only a photo
		// picked during this visit.
		if(SDCard.checkFile(SDCard.FILE_FRIENDIMG, "")){
			SDCard.deleteFile(SDCard.FILE_FRIENDIMG, "");
		}

		if (GlobalData.gAppCtx == null) {
			GlobalData.gAppCtx = this.getApplicationContext();
		}

		TextView apptitle = (TextView) findViewById(R.id.innertitle);
		apptitle.setText("Add Reminder Manually");


		etName = (EditText) findViewById(R.id.txtName);
		etMobile = (EditText) findViewById(R.id.txtmobile);
		etEmail = (EditText) findViewById(R.id.txtemail);
		dpDOB = (DatePicker) findViewById(R.id.dpdob);
		dpANNI = (DatePicker) findViewById(R.id.dpanni);
		rbMale = (RadioButton) findViewById(R.id.rbmale);
		rbFemale = (RadioButton) findViewById(R.id.rbfemale);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addContact(v);
			}
		});

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// The month is kept 1-based like the stored date strings; each DatePicker init subtracts 1
		// because the picker's months are zero-based.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		mAddImageView = (ImageView) findViewById(R.id.imgaddphoto);

		Bundle extras = getIntent().getExtras();


		// An id of -1 means a new entry: dataFields stays null, strContactID stays "0" and the
		// pickers keep their layout defaults.
		id = extras.getInt("id");

		if (id != -1) {
			dataFields = FacebookData.getInstance().getFacebookFriend(id,FacebookData.getInstance().getViewType());
		}

		if (dataFields != null) {
			etName.setText(dataFields.getM_Name());
			etMobile.setText(dataFields.getM_Mobile());
			etEmail.setText(dataFields.getM_Email());
			strContactID = dataFields.getM_Id();
			// DOB
			String strdob = dataFields.getM_Birthday_full();
			try {
				// Stored dates are month/day/year, so "03/15/1990" gives year 1990, month 3 and
				// day 15, and the picker gets init(1990, 2, 15). A parse or index error falls back
				// to today's date; an empty string leaves year, month and day as they already are.
				if (!strdob.equals("")){
					String[] strDate = strdob.split("/");
					year = Integer.parseInt(strDate[2].toString());
					month = Integer.parseInt(strDate[0].toString()); 
					day = Integer.parseInt(strDate[1].toString());
				}  
			} catch (Exception e) {
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
			}

			dpDOB.init(year, month - 1, day, null);

			// Anni

			String strAnni = dataFields.getM_Anniversary_full();
			try {
				if (!strAnni.equals("")){
					String[] strDate = strAnni.split("/");
					year = Integer.parseInt(strDate[2].toString());
					month = Integer.parseInt(strDate[0].toString()); 
					day = Integer.parseInt(strDate[1].toString());
				}
			} catch (Exception e) {
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
			}

			dpANNI.init(year, month - 1, day, null);

			// Any value other than "M", compared in upper case, checks the female button.
			if(dataFields.getM_Sex().toUpperCase().equals("M")){
				rbMale.setChecked(true);
			}else{
				rbFemale.setChecked(true);
			}

			String url = String.format("http://contacts.example/profilepic/%s",dataFields.getM_Pictures());
			strImgFileName = dataFields.getM_Pictures();
			// A cached bitmap is shown at once; otherwise the placeholder is set first and
			// ImageLoader is asked to display the picture in the same view.
			Bitmap bmp = ImageData.getInstance().getImage(url,ImageData.IMGBAG_FACEBOOK);
			if (bmp == null) {
				mAddImageView.setImageResource(R.drawable.login_add_photo);
				ImageLoader imageLoader = new ImageLoader(GlobalData.gAppCtx);
				imageLoader.DisplayImage(url, mAddImageView, false,ImageData.IMGBAG_FACEBOOK);
			} else {
				mAddImageView.setImageBitmap(bmp);
			}

		}

		linearAddContact = (LinearLayout) findViewById(R.id.linearaddcontact);
		// dialog stuff
		String[] items = new String[] { "Capture New", "Select from gallery" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Image");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Item 0 is the camera. No output Uri is given, so the result arrives as a bitmap
				// in the "data" extra that onActivityResult reads.
				if (item == 0) {
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
				} else {
					Intent intent = new Intent();

					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);

				}

			}
		});
		final AlertDialog dialog = builder.create();
		mAddImageView.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on the first start.
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	private void addContact(View view) {

		strName = etName.getText().toString();
		strMobile = etMobile.getText().toString();
		strEmail = etEmail.getText().toString();
		// Date takes the year minus 1900: a picker at 1990, month 2, day 15 gives Date(90, 2, 15),
		// which the formatter later prints as "03/15/1990".
		Date dtDOB = new Date(dpDOB.getYear() - 1900, dpDOB.getMonth(),
				dpDOB.getDayOfMonth());
		Date dtANNI = new Date(dpANNI.getYear() - 1900, dpANNI.getMonth(),
				dpANNI.getDayOfMonth());

		boolean isValid = true;

		// The checks run in this order, and only the first one that fails shows an alert and moves
		// focus; nothing is saved in that case.
		if (strName.equals("")) {
			MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_INF, "Info",
			"Please enter the Name.");
			etName.requestFocus();
		} else if (GlobalData.containsDigit(strName)) {
			MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_ERR, "Error",
			"Name cannot have digits. Please only enter alphabets.");
			etName.requestFocus();
		}else if (strName.length()!=0 && GlobalData.containsSpecialChar(strName)) {
			MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_ERR, "Error",
			"Name cannot have special characters. Please only enter alphabets.");
			etName.requestFocus();
		} else if (strMobile.equals("") && strEmail.equals("")) {
			MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_INF, "Info",
					"Please enter the mobile or email");
			etMobile.requestFocus();
		} else {
			// Mobile is optional, but if given it must be exactly 10 characters and pass
			// isValidNumber; both failures show the same message and return before any save.
			if(!strMobile.equals("")){
				if (strMobile.length() != 10) {
					MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_ERR, "Error",
					"Please enter a valid 10 digit mobile number.");
					etMobile.requestFocus();
					return;
				}else if (!GlobalData.isValidNumber(strMobile)) {
					MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_ERR, "Error",
					"Please enter a valid 10 digit mobile number.");
					etMobile.requestFocus();
					return;
				}
			}
			if(!strEmail.equals("") && !validEmail(strEmail)){
				MiscAlerts.ShowAlert(AddContactActivity.this, MiscAlerts.ALERT_ERR, "Error",
				"Your email is not valid. Please enter the valid email ID.");
				etEmail.requestFocus();
			} else if(isValid){
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				strDOB = formatter.format(dtDOB);
				strAnni = formatter.format(dtANNI);

				// If neither button is checked, strGender keeps its earlier value, which is "" on
				// the first save.
				if (rbMale.isChecked())
					strGender = "M";
				if (rbFemale.isChecked())
					strGender = "F";

				// All fields DoJob reads (name, mobile, email, dates, gender) are already set at
				// this point.
				IntProgress progress = new IntProgress(this);
				progress.execute();
			}
		}
	}

	private boolean validEmail(String email) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;

		return pattern.matcher(email).matches();

	}

	private String strName = "";
	private String strMobile = "";
	private String strEmail = "";

	public void PreJob() {

	}

	public void DoJob() {
		// The result is only stored here, because PostJob is the step that acts on it.
		bProgressResult = AddContact();
	}

	public void PostJob() {
		ChannelData.getInstance().setChannelIndex(0);

		// The local lists are updated before the success alert is shown.
		if (bProgressResult) {
			addContactInList();
			MiscAlerts.ShowAlertWithClearTop(this, MiscAlerts.ALERT_INF,
					"Contact", "Contact added/updated successfully.");
		} else {
			MiscAlerts.ShowAlert(this, MiscAlerts.ALERT_INF, "Contact",
			"Contact couldn't added/updated. Please check wi-fi/mobile network.");
		}
	}

	private Boolean AddContact() {
		boolean bRetval = true;

		if(SDCard.checkFile(SDCard.FILE_FRIENDIMG,"")){
			// The photo goes up under a new random name; if the upload fails, bRetval is false, no
			// contact request is sent and the method returns false.
			strImgFileName = "FRD_" + GlobalData.getRandom() + ".jpg";
			bRetval = GlobalData.uploadFile_HTTP(strImgFileName,
					SDCard.getFileName(SDCard.FILE_FRIENDIMG,""),2);

		}

		if (bRetval == true) {
			try {
				strName = GlobalData.makeUpperCase(strName);
				// The argument order must match the placeholders in gAddUpdateContactUrl; only the
				// name and email are encoded, the other values go in as they are.
				String strUrl = String.format(Urls.gAddUpdateContactUrl, 
						User.getInstance().getRegUserMobile(), 
						FacebookLogin.getInstance().getLogedinUserID(),
						strContactID, strMobile, Urls.encodeValue(strName), strDOB ,
						strAnni ,Urls.encodeString(strEmail), strGender,strImgFileName, GlobalData.getAppFlow());
				UrlProcessor urlPro = new UrlProcessor(strUrl);
				urlPro.execute();
				// Success is read right after execute returns, so the request completes within
				// DoJob.
				bRetval = urlPro.isSuccessful();
				if(bRetval == true){
					if(strContactID.equals("0")){
						// A new contact's ID is the text after the first colon of the reply,
						// trimmed: "OK: 57" gives "57". A reply without a colon throws and ends in
						// the catch below.
						strContactID = urlPro.m_response.split(":")[1].toString().trim();
					}else{
						// When editing, the old copies are removed from all three views so
						// addContactInList can add the updated entry without a duplicate.
						FacebookData.getInstance().deleteFacebookFriend(strContactID,FacebookData.VT_ALLFRIENDS);
						FacebookData.getInstance().deleteFacebookFriend(strContactID,FacebookData.VT_UPCOMINGBIRTHDAY);
						FacebookData.getInstance().deleteFacebookFriend(strContactID,FacebookData.VT_UPCOMINGANI);
					}
				}
			} catch (Exception e) {
				// Any failure while building the request or reading the reply resets the ID to
				// "0" and counts as a failed save.
				strContactID = "0";
				bRetval = false;
			}
		}
		return bRetval;
	}

	private void addContactInList() {
		FacebookDataFields facebookDataFields = new FacebookDataFields();
		facebookDataFields.SetM_AddedContact(true);
		facebookDataFields.setM_Id(strContactID);
		facebookDataFields.setM_Name(strName);
		facebookDataFields.setM_Mobile(strMobile);
		facebookDataFields.setM_Sex(strGender);
		facebookDataFields.setM_Email(strEmail);
		facebookDataFields.setM_Pictures(strImgFileName);

		String dateStr = strDOB;
		facebookDataFields.setM_Birthday_full(dateStr);
		String fullDate = "N/A";
		int monthNumber = 0;
		int dayNumber =  0;
		// strDOB always comes from addContact as MM/dd/yyyy, so fixed substrings work:
		// "03/15/1990" gives monthNumber 3, arrMonthName[2], dayNumber 15 and fullDate =
		// ordinal(15) + " " + that month name. A null, "null" or empty value leaves "N/A" and zero
		// day and month.
		if (dateStr != null && !dateStr.equals("null") && !dateStr.equals("")) {
			String monthStr = dateStr.substring(0, 2);
			monthNumber = Integer.parseInt(monthStr);
			String bday_month = GlobalData.arrMonthName[monthNumber - 1];
			String dayStr = dateStr.substring(3, 5);
			dayNumber = Integer.parseInt(dayStr);
			String bday_day = GlobalData.ordinal(dayNumber);
			fullDate = bday_day + " " + bday_month;
		}

		facebookDataFields.m_day = dayNumber;
		facebookDataFields.m_month = monthNumber;

		Calendar cal = Calendar.getInstance();
		cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH); // Note: zero based!
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Calendar's month is zero-based, hence month + 1; a match with today's day and month
		// shows "Today" instead of the date text.
		if (dayNumber==day && monthNumber==month + 1){
			facebookDataFields.setM_Birthday("Today");
		}else{
			facebookDataFields.setM_Birthday(fullDate);    
		}

		String strAnniDate = strAnni;
		facebookDataFields.setM_Anniversary_full(strAnniDate);
		String fullDateAnni = "N/A";

		int monthNumberAnni = 0;
		int dayNumberAnni =  0;		
		// The anniversary is parsed the same way into its own day, month and display text.
		if (strAnniDate != null && !strAnniDate.equals("null") && !strAnniDate.equals("")) {
			String monthStr = strAnniDate.substring(0, 2);
			monthNumberAnni = Integer.parseInt(monthStr);
			String bday_month = GlobalData.arrMonthName[monthNumberAnni - 1];
			String dayStr = strAnniDate.substring(3, 5);
			dayNumberAnni = Integer.parseInt(dayStr);
			String bday_day = GlobalData.ordinal(dayNumberAnni);
			fullDateAnni = bday_day + " " + bday_month;
		}

		facebookDataFields.m_dayAnni = dayNumberAnni;
		facebookDataFields.m_monthAnni = monthNumberAnni;

		facebookDataFields.setM_Anniversary(fullDateAnni);
		FacebookData.getInstance().addFacebookFriend(facebookDataFields,FacebookData.VT_ALLFRIENDS);

		// addin the contact in the upcoming bday's list.
		if (!fullDate.equals("N/A") && FacebookData.getInstance().isUpcomingBirthDay(dayNumber, monthNumber)) {
			// if bday is in January and today's date is in December then
			// it goes to the separate January list
			if (month == 11 && monthNumber == 1) {
				FacebookData.getInstance().addFacebookFriend(facebookDataFields,FacebookData.VT_UPCOMINGBIRTHDAYJAN);
			} else {
				FacebookData.getInstance().addFacebookFriend(facebookDataFields,FacebookData.VT_UPCOMINGBIRTHDAY);
			}
		}
		// addin the contact in the upcoming anni's list.
		if (!fullDate.equals("N/A") && FacebookData.getInstance().isUpcomingBirthDay(dayNumberAnni, monthNumberAnni)) {

			FacebookData.getInstance().addFacebookFriend(facebookDataFields,FacebookData.VT_UPCOMINGANI);
		}

		// Each view is re-sorted after the new entry is appended.
		FacebookData.getInstance().sortFrds(FacebookData.VT_ALLFRIENDS);
		FacebookData.getInstance().sortFrds(FacebookData.VT_UPCOMINGBIRTHDAYJAN);
		FacebookData.getInstance().sortFrds(FacebookData.VT_UPCOMINGANI);

		//copy jan's arraylist to BL list.
		FacebookData.getInstance().gFacebookArrayBL.addAll(FacebookData
				.getInstance().gFacebookArrayJan);
		FacebookData.getInstance().gFacebookArrayJan.removeAll(FacebookData
				.getInstance().gFacebookArrayJan);
		// BL already holds the January entries of earlier builds, so it is sorted after the copy.
		FacebookData.getInstance().sortFrds(FacebookData.VT_UPCOMINGBIRTHDAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick returns without touching the shown photo or the saved file.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				try {
					// The camera bitmap is scaled to 100 by 100, then shown and saved so
					// AddContact finds the file and uploads it.
					Bitmap imageFull = (Bitmap) data.getExtras().get("data");
					// Scale camera full photo
					imageFull = GlobalData.scaleImage(this, imageFull, 100, 100);
					if (imageFull != null) {
						// Scale for profile
						Bitmap image = GlobalData.scaleImage(this, imageFull, 100, 100);
						if (image != null) {
							mAddImageView.setImageBitmap(imageFull);
							savePhoto(imageFull);
						}
					}
				} catch (Exception e) {
					// the photo is simply not used
				}
			}
			break;
		case PICK_FROM_FILE:
			if(resultCode==RESULT_OK)
			{
				mImageCaptureUri = data.getData();
				try {
					// The file path comes from the media store; the image is decoded at 100 by
					// 100, scaled, shown and saved like a camera shot.
					File finalFile = new File(getRealPathFromURI(data.getData()));
					
					// Get image from SDCard
					Bitmap imageFull = GlobalData.decodeFile(finalFile,100,100);
					imageFull = GlobalData.scaleImage(this, imageFull, 100, 100);
					mAddImageView.setImageBitmap(imageFull);
					savePhoto(imageFull);
				} catch (Exception e) {
					// a picture with no file path is simply not used
				}
			}
			break;

		}
	}
	
	/**
	 * This maps the EXIF orientation tag to degrees. Any other value, including
	 * ORIENTATION_NORMAL, yields 0, and so does a read error.
	 */
	public static int getImageOrientation(String imagePath){
		int rotate = 0;
		try {

		    File imageFile = new File(imagePath);
		    ExifInterface exif = new ExifInterface(
		            imageFile.getAbsolutePath());
		    int orientation = exif.getAttributeInt(
		            ExifInterface.TAG_ORIENTATION,
		            ExifInterface.ORIENTATION_NORMAL);

		    switch (orientation) {
		    case ExifInterface.ORIENTATION_ROTATE_270:
		        rotate = 270;
		        break;
		    case ExifInterface.ORIENTATION_ROTATE_180:
		        rotate = 180;
		        break;
		    case ExifInterface.ORIENTATION_ROTATE_90:
		        rotate = 90;
		        break;
		    default:
		    	rotate = 0;
		}
		    
		    

		} catch (Exception e) {
		    e.printStackTrace();
		}
		return rotate;
		}
	public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // The activity manages this cursor; the DATA column of the first row is the file path, and
        // an empty result makes getString throw, which the caller's catch absorbs.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

	private void savePhoto(final Bitmap bmp) {
		try {
			// The same file path is overwritten on every pick, as JPEG at quality 90; this file's
			// existence is what AddContact checks, so a failed write means no photo upload.
			FileOutputStream out = new FileOutputStream(SDCard.getFileName(
					SDCard.FILE_FRIENDIMG,""));
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			 
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	/**
	 * Public with a single View parameter, the signature that layout onClick attributes call.
	 */
	public void onClick_RotateCancel(View view) {
		// Hides the rotate panel and shows the contact form again.
		linearImageRotate.setVisibility(View.GONE);
		linearAddContact.setVisibility(View.VISIBLE);
	}
	
}
