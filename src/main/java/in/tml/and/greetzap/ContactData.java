/*
 * Holds the phone's contacts in one shared instance. fetchContacts reads each named contact that
 * has a phone number from the system contacts provider, keeps only numbers that pass
 * validateMobile, and appends one Contact per accepted number to gCtsOri. makeSearchedContacts
 * builds gCts, the filtered list the screen shows, from gCtsOri. Both lists hold the same Contact
 * objects, so toggling a row through gCts changes the checked state that is counted over gCtsOri.
 * getCheckedContacts copies the checked entries into gCtsSel for the getsel accessors, and init
 * must run before fetchContacts because fetchContacts only appends.
 */
package in.tml.and.greetzap;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactData {
	/**
	 * Request and result codes passed between activities; ContactsActivity hands RESULT_OK and
	 * RESULT_CANCEL to setResult. They are mutable statics, not constants.
	 */
	public static int REQCODE_CONTACTS = 101;
	public static int RESULT_OK = 102;
	public static int RESULT_CANCEL = 103;
	private static ContactData theInstance = null;// only one ContactData object is created, hence use of singleton concept.
	private ArrayList<Contact> gCtsOri = null;// original contacts come here
	/**
	 * The positions passed to getname, getmobile, toggle and GetChecked index this filtered list,
	 * not gCtsOri.
	 */
	private ArrayList<Contact> gCts = null;// copy from ori and use in list view.
	
	/**
	 * Filled only by getCheckedContacts and read by the getsel methods, so it is stale until that
	 * method runs again.
	 */
	private ArrayList<Contact> gCtsSel = null;// copy all selected contacts from ori
	
	private ContactData() {
	}
	
	/**
	 * Creates the instance lazily on first call. Synchronizing on the class keeps two threads from
	 * each creating one.
	 */
	public synchronized static ContactData getInstance() {
        if( theInstance == null ) {
            theInstance = new ContactData();
        }
        return theInstance;
    }
	
	/**
	 * Empties all three lists, or creates them on first use, by calling removeAll with the list
	 * itself. fetchContacts appends without clearing, so skipping init before a second fetch would
	 * duplicate every entry.
	 */
	public synchronized void init() {
		if (gCtsOri == null) {
			gCtsOri = new ArrayList<Contact>();	
		} else
			gCtsOri.removeAll(gCtsOri);
		if (gCts == null) {
			gCts = new ArrayList<Contact>();	
		} else
			gCts.removeAll(gCts);
		if (gCtsSel == null) {
			gCtsSel = new ArrayList<Contact>();
		} else
			gCtsSel.removeAll(gCtsSel);
	}
	
	
    /**
     * Returns the number of entries in gCtsOri after the fetch, or 0 without touching the lists
     * when no application context is set. A contact with two valid mobile numbers yields two
     * entries with the same name.
     */
    public synchronized int fetchContacts() {
    	if( GlobalData.gAppCtx == null ) {
    		return 0;
    	}
        ContentResolver cr = GlobalData.gAppCtx.getContentResolver();
        String [] projection = new String[] {
        		ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER
        };

        // Rows come back sorted by display name ignoring case, so gCtsOri and any filtered copy
        // keep that order.
        Cursor cur = cr.query(
        		ContactsContract.Contacts.CONTENT_URI
                , projection
                , null
                , null
                , ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC"
        );
        if (cur != null && cur.moveToFirst()) {
            do { 
        		String contactID = cur.getString(
        			cur.getColumnIndex(android.provider.ContactsContract.Contacts._ID)
                );
            	String contactDN = cur.getString(
        			cur.getColumnIndex(	android.provider.ContactsContract.Contacts.DISPLAY_NAME)
                );
            	if( contactDN == null || contactDN.equals("") ) {
            		// Inside a do-while, continue jumps to the moveToNext test, so a nameless
            		// contact is skipped rather than ending the loop.
            		continue;
            	}
            	if( 1 == cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) ) {
            		String [] phoneproj = new String[] {
            			ContactsContract.CommonDataKinds.Phone.NUMBER
            		};
            		try {
	            		// Phone rows are fetched per contact by its _ID. Any exception here is
	            		// swallowed, which drops only this contact's numbers.
	            		Cursor phoneCursor = cr.query(
	            			ContactsContract.CommonDataKinds.Phone.CONTENT_URI
	                            , phoneproj
	                            , ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
	                            , new String[] { contactID }
	                            , null
	            		);
	            		if (phoneCursor != null) {
		            		// Iterate through all the phone numbers for the contact:
		            		while (phoneCursor.moveToNext()) { // one contact may have more than one phone
		        				String phone = phoneCursor.getString(phoneCursor.getColumnIndex(
		        					ContactsContract.CommonDataKinds.Phone.NUMBER)
		        				);
		        				if (phone != null) {
			        				String mobile = validateMobile(phone);
			        				// An empty result from validateMobile means the number was
			        				// rejected.
			        				if (!mobile.equals("")) {
			        					Contact cts = new Contact(contactDN, mobile);
					            		gCtsOri.add(cts);
			        				}
		        				}
		            		}
		            		phoneCursor.close();
	            		}
            		} catch (Exception e) {
            		}
            	}
            } while (cur.moveToNext());
        }
        if (cur != null) {
        	cur.close();
        }
        return gCtsOri.size();        
    }
    
    
    /**
     * Returns one slot per visible email row, placed at the cursor position. Rows with an empty
     * address leave a null slot, so the array length equals the row count and not the number of
     * addresses. Any exception yields an empty array instead.
     */
    public static String[] getContactsEmail() {
        String[] fields;
        try {
	        final Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
	        final String[] projection = {
	                ContactsContract.CommonDataKinds.Email._ID, 
	                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
	                ContactsContract.CommonDataKinds.Email.DATA
	        };
	        final String selection = ContactsContract.CommonDataKinds.Email.IN_VISIBLE_GROUP + "='1'";
	        final String[] selectionArgs = null;
	        final String sortOrder = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	        ContentResolver cr = GlobalData.gAppCtx.getContentResolver();
	        final Cursor cursorEmail = cr.query(uri, projection, selection, selectionArgs, sortOrder);
	        // Iterate through all the email ids:
	        fields = new String[cursorEmail.getCount()];
            if (cursorEmail != null && cursorEmail.moveToFirst()) {
	        	do { 
            		cursorEmail.getString(
                			cursorEmail.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Email._ID)
	            );
	        		String contactEM = cursorEmail.getString(
	        			cursorEmail.getColumnIndex(	ContactsContract.CommonDataKinds.Email.DATA)
	            );
	            	if( contactEM == null || contactEM.equals("") ) {
	            		continue;
	            	}
	            	fields[cursorEmail.getPosition()] = contactEM;
	        	} while (cursorEmail.moveToNext());
            }
            cursorEmail.close();
        } catch( Exception e ) {
        	fields = new String[0];
        }
        return fields;
    }
    
    
    public synchronized void resetContactsChekedStatus() {
    	if (gCtsOri != null) {
			for (Contact contact : gCtsOri) {
				contact.setChecked(false);
			}
    	}
    }
        
    /**
     * Counts over gCtsOri, so the result is independent of the current search filter.
     */
    public synchronized int getCheckedContactsCount() {
		int count = 0;
		if (gCtsOri != null) {
			for (Contact contact : gCtsOri) {
				if (contact.GetChecked()) {
					count++;
				}
			}
		}	
    	return count;
    }
    
    public synchronized void getCheckedContacts() {
    	// now move the contacts to gCtsSel from gCtsOri
    	if (gCtsOri != null) {
        	if (gCtsSel == null) {
        		gCtsSel = new ArrayList<Contact>();
        	} else
    			gCtsSel.removeAll(gCtsSel);
			for (Contact contact : gCtsOri) {
				if (contact.GetChecked()) {
					gCtsSel.add(contact);
				}	
			}
    	}	
    }

    /**
     * Clears pos, then fills it with the indexes into gCtsOri of the checked contacts, as decimal
     * strings. For example, checks on entries 0 and 3 give ["0", "3"].
     */
    public synchronized void getCheckedContactsPos(ArrayList<String> pos) {
    	pos.removeAll(pos);
    	if( gCtsOri == null ) {
    		return;
    	}
    	
    	int count = gCtsOri.size();
    	for( int i = 0; i < count; i++ ) {
    		Contact contact = gCtsOri.get(i);
    		if( contact == null ) {
    			continue;
    		}
    		if( contact.GetChecked() ) {
    			pos.add(Integer.toString(i));
    		}	
    	}
    	return;
    }
    
    /**
     * Returns the size of the new gCts. An empty search makes a shallow copy of gCtsOri, sharing
     * the same Contact objects. Otherwise it keeps names containing the text, ignoring case: "an"
     * keeps both "Anita" and "Ryan".
     */
    public synchronized int makeSearchedContacts( String searchtext ) {
    	//always do search from gCtsOri only and generate gCts
    	if (gCtsOri == null) {
    		if (gCts == null) {
    			gCts = new ArrayList<Contact>();
    		} else
    			gCts.removeAll(gCts);
    		return 0;
    	}
    	if (searchtext.length() == 0) { 
    		gCts = (ArrayList<Contact>) gCtsOri.clone();
    	} else {
        	if (gCts == null) {
        		gCts = new ArrayList<Contact>();
        	} else
    			gCts.removeAll(gCts);
        	for (Contact contact : gCtsOri) {
    			String name = contact.GetName();
    			if ( name.toLowerCase().contains(searchtext.toLowerCase()) ) { 
    				gCts.add(contact);
    			}
    		}
    	}
    	return gCts.size();
    }
    
    public synchronized String getname(int position) { 
    	return gCts.get(position).GetName();
    }
    public synchronized String getmobile(int position) { 
    	return gCts.get(position).GetPhone();
    }
    
    public synchronized int getctscount() { 
    	// A null gCts, before any init or search, is caught and reported as 0 rows.
    	int count = 0;
    	try {
    		count = gCts.size();
    	} catch(Exception e) {
    		
    	}
    	return count;
    }

    public synchronized void toggle(int position) {
    	gCts.get(position).toggle();
    }

    public synchronized boolean GetChecked(int position) { 
    	return gCts.get(position).GetChecked();
    }

    public synchronized String getselname(int position) { 
    	return gCtsSel.get(position).GetName();
    }
    public synchronized String getselphone(int position) { 
    	return gCtsSel.get(position).GetPhone();
    }
    
    public synchronized int getselctscount() { 
    	return gCtsSel.size();
    }

	/**
	 * Strips non-digits, takes the last 10 digits and accepts them only if they start with 9, 8 or
	 * 7. "0 98-00 00-00 01" gives "09800000001", then "9800000001", which is accepted. "+44 712
	 * 345 678 90" gives "1234567890", which starts with 1 and returns "". Input with fewer than 10
	 * digits also returns "".
	 */
	private String validateMobile(String mobile) { 
		//Accept only mobile: last 10 digits, starting with 9, 8 or 7
		String temp = "";
		String digits = removeNonDigits(mobile);
		if (digits.length() >= 10) {
			temp = digits.substring(digits.length() - 10, digits.length());
			if (! ( temp.startsWith("9") || temp.startsWith("8") || temp.startsWith("7") )) {
				temp = "";
			}
		} 
		return temp;
	}
	
	/**
	 * Keeps every character that Character.isDigit accepts, which includes non-ASCII digits, in
	 * their original order.
	 */
	private String removeNonDigits(String text) {
		int length = text.length();
		StringBuffer buffer = new StringBuffer(length);

		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			if (Character.isDigit(ch))
				buffer.append(ch);
		}

		return buffer.toString();
	}	
	
}
