/*
 * Keeps bitmaps in memory behind a lazily created singleton, split into two bags: the default bag
 * is an unbounded synchronized map and the Facebook bag an LruCache of up to 50 entries. getImage
 * reads a bag and treats recycled bitmaps as missing, FetchImage downloads through GlobalData and
 * may store the result, and the releaseImage methods recycle and remove default-bag bitmaps only.
 * makeImageUrl builds the density-specific url that a download uses.
 */
package in.tml.and.greetzap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageData 
{
	private static ImageData theInstance = null;
	/**
	 * Any bag value other than IMGBAG_FACEBOOK selects the default map.
	 */
	public  static int IMGBAG_DEFAULT=0;
	public  static int IMGBAG_FACEBOOK=1;

	private ImageData()
	{
		imageList = Collections.synchronizedMap( new HashMap<String, Bitmap>());
		// LruCache's default size counts entries, so the Facebook bag holds at most 50 bitmaps.
		imageListFacebook = new LruCache<String, Bitmap>(50); 
	}
	
	public static synchronized ImageData getInstance(){
		if(theInstance==null)	theInstance = new ImageData();
	 return theInstance;
	}
	
	private Map<String, Bitmap> imageList = null;
	private LruCache<String, Bitmap> imageListFacebook = null;

	public void releaseImage(){
		try{
			// The whole recycle-and-clear pass holds the map lock so no other thread adds or reads
			// entries midway; any exception is swallowed.
			synchronized(imageList) {
			for (Map.Entry<String, Bitmap> entry : imageList.entrySet())
	       	{
	    		if(entry.getValue()!=null && entry.getValue().isRecycled()==false)
				{
					entry.getValue().recycle();
				}
	       	}
	   	imageList.clear();
			}
	    }catch(Exception ignore){}
		System.gc();
	}
	
	public void releaseImage(String url){
		try{
     		// Each map call is synchronized on its own, but the get, recycle and remove sequence
     		// is not held under one lock.
     		if(imageList.get(url)!=null && imageList.get(url).isRecycled()==false)
			{
				imageList.get(url).recycle();
			}
       	imageList.remove(url);
	    }catch(Exception ignore){}
	}

	public Bitmap getImage(String url, int bag) //when in memory
	{
		Bitmap bmp;
		if(bag==IMGBAG_FACEBOOK)
		{
			synchronized(imageListFacebook) {
				bmp = imageListFacebook.get(url);
			}
		}
		else
		{
			bmp = imageList.get(url);
		}
		if(bmp != null && bmp.isRecycled()) 
		{
			// This removes the url from the default map only; the caller gets null for either bag.
			releaseImage(url);
			bmp = null;
		}
		return bmp;
	}
	
	/**
	 * Downloads the image and caches it only when toBeSaved is true. The first cached copy for a
	 * url wins, and a later duplicate download is recycled and the cached copy returned.
	 */
	public Bitmap FetchImage(String url, boolean toBeSaved, int bag){
		// The download runs outside any lock and only the store is locked; a null download returns
		// null, and with toBeSaved false the bitmap is returned without being cached.
		Bitmap bmp = GlobalData.getBitmapFromURL(url);  
		
		if(bag==IMGBAG_FACEBOOK)
		{
			synchronized(imageListFacebook) {   
				if(bmp != null)	if(toBeSaved==true) 
				{
					if(imageListFacebook.get(url)==null)
					{
						imageListFacebook.put(url, bmp);
					}
					else { bmp.recycle(); bmp = imageListFacebook.get(url); }
				}
			}
		}
		else
		{
			if(bmp != null)	if(toBeSaved==true) synchronized(imageList)
			{
				if(imageList.get(url)==null)
				{
					imageList.put(url, bmp);
				}
				else { bmp.recycle(); bmp = imageList.get(url); }
			}
		}
		return bmp;
	}
	
	/**
	 * Replaces every match of tobereplaced in imageName with a density suffix and the file type,
	 * then formats the result into urlRoot's placeholder. For "card.png" with ".png" and "png" on
	 * an hdpi device, the name becomes "card_hdpi.png"; an unmatched density falls back to ldpi.
	 */
	public String makeImageUrl(String urlRoot, String imageName, String tobereplaced, String fileType)
	{
		String url = "";
		if(GlobalData.gDeviceDPI==GlobalData.dpi.ldpi)
		{
			url = String.format(urlRoot,imageName.replace(tobereplaced, "_ldpi."+fileType));
		}
		else if(GlobalData.gDeviceDPI==GlobalData.dpi.mdpi)
		{
			url = String.format(urlRoot,imageName.replace(tobereplaced, "_mdpi."+fileType));
		}
		else if(GlobalData.gDeviceDPI==GlobalData.dpi.hdpi)
		{
			url = String.format(urlRoot,imageName.replace(tobereplaced, "_hdpi."+fileType));
		}
		else if(GlobalData.gDeviceDPI==GlobalData.dpi.xhdpi)
		{
			url = String.format(urlRoot,imageName.replace(tobereplaced, "_xhdpi."+fileType));
		}
		else if(GlobalData.gDeviceDPI==GlobalData.dpi.xxhdpi)
		{
			url = String.format(urlRoot,imageName.replace(tobereplaced, "_xxhdpi."+fileType));
		}
		else
			url = String.format(urlRoot,imageName.replace(tobereplaced, "_ldpi."+fileType));
		
		return url;
	}


}
