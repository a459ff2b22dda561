package in.tml.and.greetzap;

import java.util.ArrayList;

public class CustGreetData {

	private static CustGreetData theInstance = null;// only one CustGreetData object is created, hence use of singleton concept.

	/**
	 * This field is static, but the constructor resets it to -1 (no greeting chosen) on the first
	 * getInstance call.
	 */
	public static int gCustomGreetingIndex = -1;//undefined
	public static String userEnteredFileName = "";
	private ArrayList<CustGreeting> custGreetArray;

	static public class CustGreeting {
		public String name;
		public String fullname;
		public String date;
		public int size;	
	}
	
	private CustGreetData() {
		gCustomGreetingIndex = -1;
	}

	public static CustGreetData getInstance() {
        if( theInstance == null ) {
            theInstance = new CustGreetData();
        }
        return theInstance;
    }
	
	/**
	 * Reloads from SDCard, then trims to five by deleting entry 0 each time. For example, with 7
	 * found, entries 0 and 1 are deleted from storage and 5 is returned.
	 */
	public int getMyGreetings() {
		if (custGreetArray == null) {
			custGreetArray = new ArrayList<CustGreeting>();	
		} else
			custGreetArray.removeAll(custGreetArray);
		SDCard.getMyGreetings(custGreetArray);
		while (getCount() > 5) {
			deleteOldestRecording();
		}
		return getCount();
	}

	public int getCount() {
		return custGreetArray.size();
	}

	public String getName( int position ) {
		String name = "";// return empty String if any exception occurs
		try {
			name = custGreetArray.get(position).name;
		} catch( Exception e ) {
			
		}
		return name;
	}

	public String getName() {
		String name = "";// return empty String if any exception occurs
		if (gCustomGreetingIndex != -1) {
			name = getName(gCustomGreetingIndex);	
		}
		return name;
	}

	public String getFullName( int position ) {
		String name = "";// return empty String if any exception occurs
		try {
			name = custGreetArray.get(position).fullname;
		} catch( Exception e ) {
			
		}
		return name;
	}

	public String getFullName() {
		String name = "";// return empty String if any exception occurs
		if (gCustomGreetingIndex != -1) {
			name = getFullName(gCustomGreetingIndex);	
		}
		return name;
	}

	public String getDate(int position) {
		String date = "";// return empty String if any exception occurs
		try {
			date = custGreetArray.get(position).date;
		} catch( Exception e ) {
			
		}
		return date;
	}

	/**
	 * The file is deleted first because getFullName(0) reads the entry that the next line removes.
	 */
	public void deleteOldestRecording() {
		//delete fullname
		SDCard.deleteFile(getFullName(0));
		//delete from the array
		custGreetArray.remove(0);
	}

	/**
	 * No range check is made here. An index out of range makes the name getters return "".
	 */
	public void setCustomGreetingIndex( int position ) {
		gCustomGreetingIndex = position;
	}

	public int getCustomGreetingIndex() {
		return gCustomGreetingIndex;
	}
	
}
