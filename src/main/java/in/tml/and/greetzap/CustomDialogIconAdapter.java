/*
 * Lays out the Facebook post icons listed in MainData two per row, with a left and a right image
 * view in each row. Each slot whose id is not "-1" takes its bitmap from the ImageData cache. On a
 * cache miss it shows a default icon and hands the URL to ImageLoader. Each filled view's id
 * becomes its icon index. shutdownImageLoader passes through to the adapter's single loader so its
 * owner can stop it.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class CustomDialogIconAdapter extends BaseAdapter {

	private Context MyContext = null;
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater = null;
	private FBFriendWallPostCustomActivity fBFriendWallPostCustomActivity = null;

	public CustomDialogIconAdapter(Context _MyContext) {
		MyContext = _MyContext;
		inflater = LayoutInflater.from(MyContext);
		imageLoader = new ImageLoader(MyContext);
	}

	public void setActivity(FBFriendWallPostCustomActivity activity) {
		this.fBFriendWallPostCustomActivity = activity;

	}

	/**
	 * Holds a row's two image views in the row's tag, so findViewById runs only when a row is
	 * first inflated; progressBar is always left null.
	 */
	public static class ViewHolder {
		ImageView imgLeft = null;
		ImageView imgRight = null;
		ProgressBar progressBar = null;
	}

	// Each row shows two icons, so the row count is the icon count halved and rounded up.
	@Override
	public int getCount() {
		int iCnt = MainData.getInstance().getFbIconCount();
		if ((iCnt % 2) != 0)
			iCnt = (iCnt / 2) + 1;
		else
			iCnt = (iCnt / 2);
		return iCnt;

	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fbposticonimglistitem, null);
			holder.imgLeft = (ImageView) convertView
					.findViewById(R.id.greetitem_left);
			holder.imgRight = (ImageView) convertView
					.findViewById(R.id.greetitem_right);
			holder.progressBar = null;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both images are cleared first because a recycled row would otherwise keep the previous
		// row's bitmaps in a slot that is skipped below.
		holder.imgRight.setImageBitmap(null);
		holder.imgLeft.setImageBitmap(null);

		String url = "";
		Bitmap bmpleft = null;
		// The left slot shows icon position*2, so row 3 shows icons 6 and 7; an id of "-1" leaves
		// the slot empty.
		if (!MainData.getInstance().getFbIconId(position * 2).equals("-1")) {
			url = MainData.getInstance().getFbIconImageUrl(position * 2);
			bmpleft = ImageData.getInstance().getImage(url,
					ImageData.IMGBAG_DEFAULT);

			if (bmpleft == null) {
				holder.imgLeft
						.setImageResource(R.drawable.greetzapicondefault);
				imageLoader.DisplayImage(url, holder.imgLeft, true,
						ImageData.IMGBAG_DEFAULT);
			} else {
				// On a cache hit the loader is still called with a null URL and false before the
				// cached bitmap is set directly.
				imageLoader.DisplayImage(null, holder.imgLeft, false,
						ImageData.IMGBAG_DEFAULT);
				holder.imgLeft.setImageBitmap(bmpleft);
			}
			// The view's id becomes the icon index, for example 6 for row 3's left icon.
			holder.imgLeft.setId(position * 2);

		}

		Bitmap bmpright = null;
		// The right slot shows icon position*2+1; when its id is "-1" the view is set to GONE and
		// given id 9999 instead of an index.
		if (!MainData.getInstance().getFbIconId((position * 2) + 1)
				.equals("-1")) {
			url = MainData.getInstance().getFbIconImageUrl((position * 2) + 1);
			bmpright = ImageData.getInstance().getImage(url,
					ImageData.IMGBAG_DEFAULT);

			if (bmpright == null) {
				holder.imgRight
						.setImageResource(R.drawable.greetzapicondefault);
				imageLoader.DisplayImage(url, holder.imgRight, true,
						ImageData.IMGBAG_DEFAULT);
			} else {
				imageLoader.DisplayImage(null, holder.imgRight, false,
						ImageData.IMGBAG_DEFAULT);
				holder.imgRight.setImageBitmap(bmpright);
			}
			// Visibility is restored here because a recycled row may have had its right view
			// hidden.
			holder.imgRight.setVisibility(View.VISIBLE);
			holder.imgRight.setId((position * 2) + 1);
		} else {
			holder.imgRight.setVisibility(View.INVISIBLE);
			holder.imgRight.setVisibility(View.GONE);
			holder.imgRight.setId(9999);
		}

		return convertView;

	}

	public void shutdownImageLoader() {
		if (imageLoader != null)
			imageLoader.shutdownImageLoader();
	}
}
