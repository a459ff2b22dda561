/*
 * Holds one process-wide list of template or album entries plus the current selection. The
 * activity and adapter both reach it through getInstance. fetchTemplate and ParseFbResponse append
 * parsed entries, capped at 32, so callers clear the list with removeTempAlbum first. The index
 * getters return an empty string past the end, and the adapter uses that to hide unused slots.
 * Selection fields are plain public state written by the activity.
 */
package in.tml.and.greetzap;

import android.graphics.Bitmap;

import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateAlbumData {

	// Just One Instance of TemplateAlbumData
	private static TemplateAlbumData theInstance = null;

	/**
	 * In template mode, ImageSource holds the file name and ImagePicture is empty. In album mode
	 * they hold the small and large photo URLs.
	 */
	private static class TempAlbumData {
		String ImageID;
		String ImageName;
		String ImagePicture;
		String ImageSource;
	}
	
	private ArrayList<TempAlbumData> recordlist=null;
	/**
	 * This cap bounds both parsers regardless of how many items the response holds.
	 */
	private static final int gMaxTempCount=32;

	public static synchronized TemplateAlbumData getInstance() {
		if (theInstance == null) {
			theInstance = new TemplateAlbumData();
			theInstance.init();
		}
		return theInstance;
	}
	
	public String templId = "";
	public String templUrl = "";

	public Bitmap imageBmp=null;
	public Bitmap imageBmpFull=null;
	public String imageUrl="";
	
	private int[][] templsizearr;
	
	private TemplateAlbumData()
	{
		// Template icon sizes (width, height) per DPI class
		int[][] temp={{88,72},{118,98},{176,146},{299,244}};
		templsizearr=temp;
	}
	
	/**
	 * dpi must be 0 to 3 to index the four size pairs; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getTemplWidth(int dpi)
	{
		return templsizearr[dpi][0];
	}
	
	public int getTemplHeight(int dpi)
	{
		return templsizearr[dpi][1];
	}
	
	private void init() {
		recordlist=new ArrayList<TempAlbumData>();
	}

	/**
	 * The method returns false only on the network-error marker or an exception. A reply such as
	 * "NOK:denied" is not parsed, yet the method still returns true.
	 */
	public boolean fetchTemplate(String strTemplateUrl) {
		boolean bRetVal=true;
		try {
			UrlProcessor urlPro = new UrlProcessor(strTemplateUrl);
			urlPro.execute();
			if(urlPro.isNetworkError())
			{
				bRetVal=false;
			}
			else if (urlPro.isSuccessful()) {
				String strTemplateResponse = urlPro.getResponse();
				ParseResponse(strTemplateResponse);
			}
		} catch (Exception e) {
			bRetVal=false;
		}
		return bRetVal;
	}

	private void ParseResponse(String strResponse) {

		try {
			// The response must be a JSON array of objects with id, name and imgname. If a key is
			// missing, the fields after it stay unset but the entry is still added. An invalid
			// array adds nothing.
			JSONArray jsTempArray= new JSONArray(strResponse);
			
			int count=jsTempArray.length();
			if(count>gMaxTempCount)
				count=gMaxTempCount;
			
			if(count>0)
			{
				for(int i=0;i<count;++i)
				{
					JSONObject jgreetobj=jsTempArray.getJSONObject(i);
					if (jgreetobj == null) 
						 return;
									    
					TempAlbumData tempalbumobj = new TempAlbumData();
					try {
						 tempalbumobj.ImageID = jgreetobj.getString("id").toString();
						 tempalbumobj.ImageName = jgreetobj.getString("name").toString();
						 tempalbumobj.ImageSource = jgreetobj.getString("imgname").toString();
						 tempalbumobj.ImagePicture = "";
					}
					catch(Exception e)
					{
						
					}
					
					recordlist.add(tempalbumobj);
				}
			}
		}
		catch(Exception e)
		{
			
		}
	
	}

	
	/**
	 * Maps each item in the response's "data" array: pid to the id, src to the shown source and
	 * src_big to the picture used on selection. Missing keys and errors behave as in
	 * ParseResponse.
	 */
	public void ParseFbResponse(Response response) {
		try {
			GraphObject go = response.getGraphObject();
						
			JSONArray jsTempArray= go.getInnerJSONObject().getJSONArray("data");

			int count=jsTempArray.length();
			if(count>gMaxTempCount)
				count=gMaxTempCount;
			
			if(count>0)
			{
				for(int i=0;i<count;++i)
				{
					JSONObject jgreetobj=jsTempArray.getJSONObject(i);
					if (jgreetobj == null) 
						 return;
									    
					TempAlbumData tempalbumobj = new TempAlbumData();
					try {
						 tempalbumobj.ImageID = jgreetobj.getString("pid").toString();
						 tempalbumobj.ImageName = "";
						 tempalbumobj.ImageSource = jgreetobj.getString("src").toString();
						 tempalbumobj.ImagePicture = jgreetobj.getString("src_big").toString();
					}
					catch(Exception e)
					{
						
					}
					
					recordlist.add(tempalbumobj);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
	}


	/**
	 * The list is emptied in place, or created if absent, so later parses start from zero.
	 */
	public void removeTempAlbum() {
		if(recordlist!=null)
		{
			recordlist.removeAll(recordlist);
		}
		else
		{
			recordlist=new ArrayList<TempAlbumData>();
		}
	}

	// Number of entries in the album
	public int getTempAlbumCount() {
		int iCount=0;
		
		if(recordlist!=null)
			iCount=recordlist.size();
		
		return iCount;
	}

	/**
	 * Only the id is set; templUrl keeps its previous value.
	 */
	public void setDefTemplId()
	{
		templId = "1";
	}
	
	/**
	 * sel is an index into the list. Past the end, both fields become empty strings.
	 */
	public void setTemplId(int sel)
	{
		templId = getTempAlbumID(sel);
		templUrl = getTempAlbumImgURL(sel);
	}

	public String getTemplId()
	{
		return templId;
	}

	/**
	 * All four getters return an empty string when position is at or past the list size.
	 */
	public String getTempAlbumID(int position) {
		String strImageID = "";

		if ((recordlist != null) && (position < recordlist.size())) {
			strImageID = recordlist.get(position).ImageID;
		}
					
		return strImageID;
	}

	public String getTempAlbumName(int position) {
		String strImageName = "";

		if ((recordlist != null) && (position < recordlist.size())) {
			strImageName = recordlist.get(position).ImageName;
		}

		return strImageName;
	}

	public String getTempAlbumPicture(int position) {
		String strImagePicture = "";

		if ((recordlist != null) && (position < recordlist.size())) {
			strImagePicture = recordlist.get(position).ImagePicture;
		}

		return strImagePicture;
	}

	public String getTempAlbumImgURL(int position) {
		String strImageURL = "";

		if ((recordlist != null) && (position < recordlist.size())) {
			strImageURL = recordlist.get(position).ImageSource;
		}
					
		return strImageURL;
	}

	public final int uploadImageWidth = 322;
	public final int uploadImageHeight = 322;
}
