/*
 * Maps numeric directory and file type codes to absolute paths under a greetzap folder. The folder
 * sits on external storage when it is mounted and under the download cache directory otherwise.
 * getDir builds every path, and getFileName appends a fixed or caller-given file name to it. The
 * check, delete and rename helpers act on those names, checkDirs creates the folders they point
 * into, and getMyGreetings lists the recordings kept in the temp folder.
 */
package in.tml.and.greetzap;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class SDCard {
	/**
	 * Relative folder suffixes indexed by the DIR_ codes; each starts and ends with a slash so
	 * getDir can join it to the storage root and getFileName can append a bare file name.
	 */
	private static String[] gDirs = {
		"/greetzap/",
		"/greetzap/temp/",
		"/greetzap/song/",
		"/greetzap/vcard/",
		"/greetzap/customintl/",
	};
	public static int DIR_GREETZAPFESTIVAL		= 0;
	public static int DIR_GREETZAPFESTIVALTEMP 	= 1;
	public static int DIR_GREETZAPFESTIVALSONG 	= 2;
	
	public static int DIR_GREETZAPVCARD 		= 3;
	
	/**
	 * The custom audio and image codes share index 4, and the friend image code below shares index
	 * 1 with the temp folder, so those files land in the same folders.
	 */
	public static int DIR_GREETZAPCUSTOMINTLADO = 4;
	public static int DIR_GREETZAPCUSTOMINTLIMG = 4;
	
	public static int DIR_GREETZAPFRDIMG		= 1;
	
	/**
	 * FILE_ codes only select a branch in getFileName and are separate from the DIR_ indexes.
	 */
	public static int FILE_NAME 	   = 1;
	public static int FILE_GREETING    = 2;	
	public static int FILE_SONG 	   = 3; 
	public static int FILE_VCARD  	   = 4;
	public static int FILE_CUSTINTLADO = 5;
	public static int FILE_CUSTINTLIMG = 6;
	public static int FILE_FRIENDIMG   = 7;
	
	/**
	 * Checks whether sd card is present or not.
	 * @return true if found, false if not available 
	 */
	public static boolean isSDPresent(){
		boolean bret=false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			bret = true;
		}
		return bret;
	}
		
	/**
	 * Returns the path to the directory for the given type.
	 * @param dirtype directory type 
	 * @return directory path
	 */
	public static String getDir(int dirtype){
		// The root is chosen again on each call, so the same code can give a different path if the
		// storage state changes between calls. Example: with storage mounted, code 2 gives the
		// external root plus /greetzap/song/. A code outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		String dirname;
		
		if(isSDPresent()){
			dirname = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else{
			dirname = Environment.getDownloadCacheDirectory().getAbsolutePath();
		}
		return dirname+gDirs[dirtype];
	}
	
	/**
	 * Checks for directory availability on the sd card. If not available creates it.
	 * @return always true
	 */
	public static boolean checkDirs(){
		boolean bretval=true;
		
		// File.mkdir creates only the last path element, so the parent /greetzap/ folder is made
		// first; the later subfolders could not be created without it. Codes that share an index
		// simply find their folder already present.
		File sdfile = new File(getDir(DIR_GREETZAPFESTIVAL));
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}

		sdfile = new File(getDir(DIR_GREETZAPFESTIVALTEMP));		
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}

		sdfile = new File(getDir(DIR_GREETZAPFESTIVALSONG));
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}
		
		sdfile = new File(getDir(DIR_GREETZAPVCARD));
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}
		
		sdfile = new File(getDir(DIR_GREETZAPCUSTOMINTLADO));
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}

		sdfile = new File(getDir(DIR_GREETZAPCUSTOMINTLIMG));
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}
		
		sdfile = new File(getDir(DIR_GREETZAPFRDIMG));
		if(sdfile.exists() == false){
			sdfile.mkdir();
		}
		return bretval;
	}

	public static String getFileName(int filetype, String song){
		String filename;
		// Any exception, such as an out-of-range index, gives an empty string; an unknown filetype
		// also gives an empty string because no branch runs.
		try {
			filename ="";
			if(filetype == FILE_NAME){
				filename = getDir(DIR_GREETZAPFESTIVALTEMP);
			    filename = filename+"voiceRecord_myname.amr";
			}
			else if(filetype == FILE_GREETING){
				filename = getDir(DIR_GREETZAPFESTIVALTEMP);
			    // An empty song selects the default greeting recording name; any other value is
			    // used as a file name inside the temp folder.
			    if(song != null && song.equals(""))
			    	filename = filename+"voiceRecord_mygreeting.amr";
			    else
			    	filename = filename + song;
			}
			else if(filetype == FILE_SONG){
				filename = getDir(DIR_GREETZAPFESTIVALSONG);
				filename = filename + song;
			}
			else if(filetype == FILE_VCARD){
				filename = getDir(DIR_GREETZAPVCARD);				
				filename = filename + "vcardRecord_mygreeting.amr";
			}
			else if(filetype == FILE_CUSTINTLADO){
				filename = getDir(DIR_GREETZAPCUSTOMINTLADO);				
				filename = filename + "CUCARDAUDIO_custIntl.amr";
			}
			else if(filetype == FILE_CUSTINTLIMG){
				filename = getDir(DIR_GREETZAPCUSTOMINTLIMG);				
				filename = filename + " CUCARDIMAGE_custIntl.jpg";
			}
			else if(filetype == FILE_FRIENDIMG){
				filename = getDir(DIR_GREETZAPFRDIMG);				
				filename = filename + " FRDIMAGE_TEMP.jpg";
			}
		} catch (Exception e) {
			filename = ""; 
		}	    		   
		return (filename);		
	}
	
	/**
	 * @param filetype
	 * @param song
	 * @return true if file exists, otherwise false
	 */
	public static boolean checkFile(int filetype, String song)
	{
		// The path comes from getFileName, so the song argument matters only for the greeting and
		// song types.
		File sdfile = new File(getFileName(filetype, song));
		return (sdfile.exists());
	}
	
	/**
	 * Delete the file
	 * @param filetype
	 * @param song
	 * @return true if the file was deleted
	 */
	public static boolean deleteFile(int filetype, String song)
	{
		File frecord = new File(getFileName(filetype, song));
		return (frecord.delete());		
	}
	
	/**
	 * Delete the file
	 * @param file2delete full path name of file to be deleted
	 * @return true if the file was deleted
	 */
	public static boolean deleteFile(String file2delete)
	{
		File frecord = new File(file2delete);
		return (frecord.delete());		
	}
	
	public static boolean renameFile(String newname){
		boolean bRetval = false;
		try {
			// Renames the default greeting recording (FILE_GREETING with an empty song) to newname
			// in the same temp folder; a failed rename or an exception returns false.
			File frecord = new File(getFileName(FILE_GREETING, ""));
			File newrecord = new File(getDir(DIR_GREETZAPFESTIVALTEMP), newname);
			bRetval = frecord.renameTo(newrecord);
		} catch (Exception e) {
		}

		return (bRetval);
	}
	
	public static int getMyGreetings(ArrayList<CustGreetData.CustGreeting> filearr){
		int filecount = 0;
		// listFiles returns null if the folder is missing or cannot be read; then nothing is added
		// and 0 is returned.
		File dir = new File(getDir(DIR_GREETZAPFESTIVALTEMP));
		File[] files = dir.listFiles();
		if(files != null){
			// Ascending lastModified order, so the oldest recording is added first.
			Arrays.sort(files, new Comparator<File>() {
			    @Override
			    public int compare(final File f1, final File f2) {
			        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
			    }
			});
			
			if(files != null && files.length > 0) {
				for(File child : files) {
					// skip files whose name contains "voiceRecord_"
					if(child.getName().contains("voiceRecord_") == false){
						// Each kept file becomes one entry appended to the caller's list; earlier
						// list contents stay, and the return value counts only the entries added
						// by this call.
						CustGreetData.CustGreeting objCustGreet = new CustGreetData.CustGreeting();
						Date d = new Date( child.lastModified() );
						SimpleDateFormat form = new SimpleDateFormat("EEE MMM d HH:mm");
						objCustGreet.date = form.format(d);
						objCustGreet.name = child.getName();
						objCustGreet.fullname = child.getPath();
						filearr.add(objCustGreet); 
						filecount += 1;
					}
				}
			}
		}

		return (filecount);
	}
}
