/*
 * Feeds the festival grid from MainData by position: the count, name, date and icon name all come
 * from MainData, and icons come from ImageData's cache or an ImageLoader. Each cell's layout gets
 * its position as its id, so the activity's click handler can find the festival.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FestivalAdapter extends BaseAdapter {

	Context MyContext;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	
	public FestivalAdapter(Context context) {
		MyContext = context;
		inflater = LayoutInflater.from(MyContext);
		imageLoader = new ImageLoader(GlobalData.gAppCtx);
		}
	
	@Override
	public int getCount() {
		return MainData.getInstance().getFestivalCount();
	}

	@Override
	public Object getItem(int position) {
		// Items are read by position from MainData, so no item object or id is offered.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reused cells keep their views in a ViewHolder tag, so findViewById runs only when a cell
		// is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.festivalitem, null);

			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.grid_festivalitem_text);
			holder.catdate = (TextView)convertView.findViewById(R.id.grid_festivalitem_date);
			holder.icon = (ImageView)convertView.findViewById(R.id.fest_img);
			holder.llfestitem = (LinearLayout)convertView.findViewById(R.id.llfestitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// onClick_SelectFestival reads this id as the festival index.
		holder.llfestitem.setId(position);
		/*************************************
		 * Generate Image URL
		 ************************************/
		String url = ImageData.getInstance().makeImageUrl("http://svc.cards.example/CardsWAP/Cat_Icon/%s", MainData.getInstance().getFestSmallImgName(position), ".png", "png");
		Bitmap bmp = ImageData.getInstance().getImage(url, ImageData.IMGBAG_DEFAULT);
		// On a cache miss the placeholder shows while the loader fetches the URL; on a hit the
		// bitmap is set at once.
		if(bmp == null) {
			holder.icon.setImageResource(R.drawable.festival_icon);
			imageLoader.DisplayImage(url, holder.icon, true, ImageData.IMGBAG_DEFAULT);
		}else {
			imageLoader.DisplayImage(null, holder.icon, false, ImageData.IMGBAG_DEFAULT);
			holder.icon.setImageBitmap(bmp);
		}
		holder.text.setText(MainData.getInstance().getFestName(position));
		holder.catdate.setText(MainData.getInstance().getFestDate(position));
		
		return convertView;
		}

	private static class ViewHolder {
		LinearLayout llfestitem;
		TextView text;
		TextView catdate;
		ImageView icon;
	    }
	/**
	 * Called from FestivalActivity.onDestroy.
	 */
	public void shutdownImageLoader(){
		/***********************************
		 * Shutdown ImageLoader Thread
		 ***********************************/
		if(imageLoader != null)
			imageLoader.shutdownImageLoader();
	}
}
