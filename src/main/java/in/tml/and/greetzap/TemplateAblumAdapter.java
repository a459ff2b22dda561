/*
 * Loads template or album entries into a singleton data holder, shows them two to a row with
 * cached or lazily loaded thumbnails, and returns the tapped entry to the shared data before
 * closing. GlobalData.gCustViewType picks the mode for every step. In album mode the activity
 * queries photos through the Facebook SDK. In template mode the activity runs the JobInf callbacks
 * that fetch from the template URL. The adapter reads TemplateAlbumData on every getView, so each
 * refresh must follow a finished parse.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class TemplateAblumAdapter extends BaseAdapter {
	
	/**
	 * The icon size for the current DPI class is read once here. Only album thumbnails pass it to
	 * the loader.
	 */
	public TemplateAblumAdapter(Context _MyContext) {
		MyContext = _MyContext;
		inflater = LayoutInflater.from(MyContext);
		imageLoader=new ImageLoader(GlobalData.gAppCtx);
		imgWidth=TemplateAlbumData.getInstance().getTemplWidth(GlobalData.getDPI());
		imgHeight=TemplateAlbumData.getInstance().getTemplHeight(GlobalData.getDPI());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A recycled row keeps its holder in the tag, so the view lookups run once per inflated
		// row rather than once per bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.templatefbalbumlistitem,null);
			holder = new ViewHolder();
			holder.vgleft = (ViewGroup) convertView.findViewById(R.id.itemleft);
			holder.imgPhotoleft = (ImageView) convertView.findViewById(R.id.img_item_left);
			holder.vgright = (ViewGroup) convertView.findViewById(R.id.itemright);
			holder.imgPhotoright = (ImageView) convertView.findViewById(R.id.img_item_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row shows two entries: left at position*2, right at position*2+1
		if (TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2).equals("") == false) {
			holder.imgPhotoleft.setVisibility(View.VISIBLE);
			Bitmap bmp_left;
			// Album mode requests the stored source URL directly. A cached bitmap is shown at
			// once; otherwise the placeholder stays up while the loader fetches at the DPI icon
			// size.
			if(GlobalData.gCustViewType==GlobalData.gFbAlbum)
			{
				bmp_left = ImageData.getInstance().getImage(TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2), ImageData.IMGBAG_DEFAULT);
				if (bmp_left == null) {
					holder.imgPhotoleft.setImageResource(R.drawable.default_ecard1);
					imageLoader.DisplayImage(TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2),holder.imgPhotoleft, false, ImageData.IMGBAG_DEFAULT,imgWidth,imgHeight);
				} else {
					// The loader is called with a null URL before setImageBitmap, so the cached
					// bitmap is the last image applied to this view in this branch.
					imageLoader.DisplayImage(null, holder.imgPhotoleft, false,ImageData.IMGBAG_DEFAULT);
					holder.imgPhotoleft.setImageBitmap(bmp_left);
				}		
			}
			if(GlobalData.gCustViewType==GlobalData.gTemplate)
			{
				String strImageName;
				// Template mode shows icon variants: a source of "card.jpg" becomes
				// "card_icon.jpg" before the request URL is built from it.
				strImageName = TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2).replace(".jpg", "_icon.jpg");
				String url=ImageData.getInstance().makeImageUrl("http://svc.cardservice.example/Template/%s",strImageName,".jpg","jpg");
				bmp_left = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
				if (bmp_left == null) {
					holder.imgPhotoleft.setImageResource(R.drawable.default_ecard1);
					imageLoader.DisplayImage(url,holder.imgPhotoleft, false,ImageData.IMGBAG_DEFAULT);
				} else {
					imageLoader.DisplayImage(null, holder.imgPhotoleft, false,ImageData.IMGBAG_DEFAULT);
					holder.imgPhotoleft.setImageBitmap(bmp_left);
				}		
				
			}

			// The image and its container both take the entry index as their id. The activity's
			// click handler reads that id back to pick the entry.
			holder.imgPhotoleft.setId(position * 2);
			holder.vgleft.setId(position * 2);
		}
		else {
			// 9999 on the container is the id onClick_FB ignores, so a tap on an empty slot
			// selects nothing.
			holder.imgPhotoleft.setVisibility(View.GONE);
			holder.vgleft.setId(9999);
		}

		// getTempAlbumImgURL returns an empty string past the end of the list. With 5 entries, row
		// 2 shows entry 4 on the left and hides the right slot, because index 5 is out of range.
		if (TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2 + 1).equals("") == false) {
			holder.imgPhotoright.setVisibility(View.VISIBLE);
			Bitmap bmp_right;
			if(GlobalData.gCustViewType==GlobalData.gFbAlbum)
			{
				bmp_right = ImageData.getInstance().getImage(TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2 + 1), ImageData.IMGBAG_DEFAULT);
				if (bmp_right == null) {
					holder.imgPhotoright.setImageResource(R.drawable.default_ecard1);
					imageLoader.DisplayImage(TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2 + 1),holder.imgPhotoright, false,ImageData.IMGBAG_DEFAULT,imgWidth,imgHeight);
				} else {
					imageLoader.DisplayImage(null, holder.imgPhotoright, false,ImageData.IMGBAG_DEFAULT);
					holder.imgPhotoright.setImageBitmap(bmp_right);
				}
			}
			if(GlobalData.gCustViewType==GlobalData.gTemplate)
			{				
				String strImageName;
				strImageName = TemplateAlbumData.getInstance().getTempAlbumImgURL(position * 2 + 1).replace(".jpg", "_icon.jpg");
				String url=ImageData.getInstance().makeImageUrl("http://svc.cardservice.example/Template/%s",strImageName,".jpg","jpg");
				bmp_right = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
				if (bmp_right == null) {
					holder.imgPhotoright.setImageResource(R.drawable.default_ecard1);
					imageLoader.DisplayImage(url,holder.imgPhotoright, false,ImageData.IMGBAG_DEFAULT);
				} else {
					imageLoader.DisplayImage(null, holder.imgPhotoright, false,ImageData.IMGBAG_DEFAULT);
					holder.imgPhotoright.setImageBitmap(bmp_right);
				}		

			}			
			holder.imgPhotoright.setId(position * 2 + 1);
			holder.vgright.setId(position * 2 + 1);
		}
		else {
			holder.imgPhotoright.setVisibility(View.GONE);
			holder.vgright.setId(9999);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Rows hold two entries each, rounded up. For example, 5 entries give 5/2+1 = 3 rows, 4
		// entries give 2 rows, and 0 entries give an empty list.
		int rows = TemplateAlbumData.getInstance().getTempAlbumCount();
		if (rows % 2 != 0)
			rows = (rows / 2) + 1;
		else
			rows = rows / 2;

		return rows;
	}

	private LayoutInflater inflater = null;

	static class ViewHolder {
		ViewGroup vgleft = null;
		ViewGroup vgright = null;
		ImageView imgPhotoleft = null;
		ImageView imgPhotoright = null;
	}

	private Context MyContext;
	public ImageLoader imageLoader;
	int imgWidth;
	int imgHeight;
	
	/**
	 * The activity calls this from onDestroy so the loader is released with the screen.
	 */
	public void shutdownImageLoader() {
		if(imageLoader!=null){
			imageLoader.shutdownImageLoader();
		}
	}
}
