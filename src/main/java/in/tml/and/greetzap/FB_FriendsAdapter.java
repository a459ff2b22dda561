/*
 * Shows friends from the FacebookData singleton in a list, two friends per row in a left and a
 * right cell. getCount halves the friend count, rounding up, and getView maps row p to friend
 * indices 2p and 2p+1. For each friend it takes the profile picture from the ImageData cache or
 * hands it to ImageLoader, then fills in the name and a date chosen by the list type. The flag
 * given to the constructor picks between two row layouts: one shows an added/not-added badge, the
 * other a check mark. setListType selects which friend list both methods read.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class FB_FriendsAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	/**
	 * True inflates facebooklistitem with badge views, false inflates fbfriendsellistitem with
	 * check views; only that mode's pair of holder fields is ever set, so each use of the other
	 * pair is guarded by this flag.
	 */
	private boolean bfbChannel = true;

	private Context MyContext;
	private ImageLoader imageLoader;
	/**
	 * Picture size in pixels for the screen density, put into the Graph picture URL and passed to
	 * the loader as the target size.
	 */
	int imgWidth, imgHeight;
	private int listType = FacebookData.VT_UPCOMINGBIRTHDAY;

	public FB_FriendsAdapter(Context _MyContext, boolean bfbCh)
	{
		super();
		bfbChannel = bfbCh;

		MyContext = _MyContext;

		inflater = LayoutInflater.from(MyContext);
		imageLoader = new ImageLoader(GlobalData.gAppCtx);
		imgWidth = FacebookData.getInstance().getImgWidth(GlobalData.getDPI());
		imgHeight = FacebookData.getInstance().getImgHeight(GlobalData.getDPI());
	}

	/**
	 * Only stores the type; nothing here refreshes the list, so already drawn rows keep their old
	 * content until the list asks for views again.
	 */
	public void setListType(int viewtype)
	{
		this.listType = viewtype;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A row is inflated and its views looked up once, then the holder rides in the view's tag
		// so recycled rows skip findViewById.
		if (convertView == null)
		{
			holder = new ViewHolder();
			if (bfbChannel)
			{
				convertView = inflater.inflate(R.layout.facebooklistitem, null);

				holder.imgadfrleft = (ImageView)convertView.findViewById(R.id.fb_added_fr_left);
				holder.imgadfrright = (ImageView)convertView.findViewById(R.id.fb_added_fr_right);
			}
			else
			{
				convertView = inflater.inflate(R.layout.fbfriendsellistitem, null);

				holder.imgselectleft = (ImageView)convertView.findViewById(R.id.img_check_left);
				holder.imgselectright = (ImageView)convertView.findViewById(R.id.img_check_right);
			}

			holder.vgleft = (ViewGroup)convertView.findViewById(R.id.itemleft);
			holder.imgleft = (ImageView)convertView.findViewById(R.id.fb_item_left);
			holder.nametextleft = (TextView)convertView.findViewById(R.id.fb_name_text_left);
			holder.agetextleft = (TextView)convertView.findViewById(R.id.fb_age_text_left);

			holder.vgright = (ViewGroup)convertView.findViewById(R.id.itemright);
			holder.imgright = (ImageView)convertView.findViewById(R.id.fb_item_right);
			holder.nametextright = (TextView)convertView.findViewById(R.id.fb_name_text_right);
			holder.agetextright = (TextView)convertView.findViewById(R.id.fb_age_text_right);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// Left cell holds the even index: row 3 shows friends 6 and 7.
		FacebookDataFields data = FacebookData.getInstance().getFacebookFriend(position * 2, this.listType);
		if (data != null)
		{
			Bitmap bmp = null;
			String urlbuilt = null;
			// Friends not yet added take their picture from the Graph API by id and size; added
			// friends take it from the app host by their stored picture name.
			if (FacebookData.getInstance().GetAddedFriend(position * 2, this.listType) == false)
			{
				// not added
				urlbuilt = String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", data.getM_Id(), imgWidth, imgHeight);
				bmp = ImageData.getInstance().getImage(urlbuilt, ImageData.IMGBAG_FACEBOOK);
				// On a cache miss the default drawable shows until the loader fills the view; on a
				// hit the loader is still called with a null URL before the cached bitmap is set.
				if (bmp == null)
				{
					holder.imgleft.setImageResource(R.drawable.fb_default);
					this.imageLoader.DisplayImage(urlbuilt, holder.imgleft, true, ImageData.IMGBAG_FACEBOOK, imgWidth, imgHeight);
				}
				else
				{
					this.imageLoader.DisplayImage(null, holder.imgleft, false, ImageData.IMGBAG_FACEBOOK);
					holder.imgleft.setImageBitmap(bmp);
				}
			}
			else
			{
				// added
				urlbuilt = String.format("http://app-host.example/profilepic/%s", data.getM_Pictures(), imgWidth, imgHeight);
				bmp = ImageData.getInstance().getImage(urlbuilt, ImageData.IMGBAG_DEFAULT);
				if (bmp == null)
				{
					holder.imgleft.setImageResource(R.drawable.fb_default);
					this.imageLoader.DisplayImage(urlbuilt, holder.imgleft, false, ImageData.IMGBAG_FACEBOOK, imgWidth, imgHeight);
				}
				else
				{
					this.imageLoader.DisplayImage(null, holder.imgleft, false, ImageData.IMGBAG_FACEBOOK);
					holder.imgleft.setImageBitmap(bmp);
				}
			}

			// Selection mode shows the check mark from GetChecked; badge mode shows the edit icon
			// for added friends and the Facebook icon otherwise.
			if (bfbChannel == false)
			{
				if (FacebookData.getInstance().GetChecked(position * 2) == true)
					holder.imgselectleft.setVisibility(View.VISIBLE);
				else
					holder.imgselectleft.setVisibility(View.GONE);
			}
			else
			{
				holder.imgadfrleft.setVisibility(View.VISIBLE);
				if (FacebookData.getInstance().GetAddedFriend(position * 2, this.listType))
					holder.imgadfrleft.setImageResource(R.drawable.edit);
				else
					holder.imgadfrleft.setImageResource(R.drawable.facebook);
			}

			holder.nametextleft.setText(data.getM_Name());
			// Anniversary lists show the anniversary, the all-friends list prefixes the birthday
			// with "DOB ", and every other type shows the bare birthday.
			if (this.listType == FacebookData.VT_UPCOMINGANI)
				holder.agetextleft.setText(data.getM_Anniversary());
			else if (this.listType == FacebookData.VT_ALLFRIENDS)
				holder.agetextleft.setText("DOB " + data.getM_Birthday());
			else
				holder.agetextleft.setText(data.getM_Birthday());

			// The cell's view id carries the friend index, and 9999 is written when the slot has
			// no friend.
			holder.vgleft.setId(position * 2);
		}
		else
		{
			if (bfbChannel == false)
				holder.imgselectleft.setVisibility(View.GONE);
			holder.imgleft.setVisibility(View.GONE);
			if (bfbChannel)
				holder.imgadfrleft.setVisibility(View.GONE);
			holder.vgleft.setId(9999);
		}

		// With an odd count the last row's right index equals the count: 5 friends give 3 rows,
		// and row 2 asks for index 5. The else branch below hides the slot's picture, name and
		// date when null comes back.
		data = FacebookData.getInstance().getFacebookFriend(position * 2 + 1, this.listType);
		if (data != null)
		{
			Bitmap bmp = null;
			String urlbuilt = null;

			if (FacebookData.getInstance().GetAddedFriend(position * 2 + 1, this.listType) == false)
			{
				urlbuilt = String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", data.getM_Id(), imgWidth, imgHeight);
				// not added
				bmp = ImageData.getInstance().getImage(urlbuilt, ImageData.IMGBAG_FACEBOOK);
				if (bmp == null)
				{
					holder.imgright.setImageResource(R.drawable.fb_default);
					this.imageLoader.DisplayImage(urlbuilt, holder.imgright, true, ImageData.IMGBAG_FACEBOOK, imgWidth, imgHeight);
				}
				else
				{
					this.imageLoader.DisplayImage(null, holder.imgright, false, ImageData.IMGBAG_FACEBOOK);
					holder.imgright.setImageBitmap(bmp);
				}
			}
			else
			{
				// added
				urlbuilt = String.format("http://app-host.example/profilepic/%s", data.getM_Pictures(), imgWidth, imgHeight);
				bmp = ImageData.getInstance().getImage(urlbuilt, ImageData.IMGBAG_DEFAULT);
				if (bmp == null)
				{
					holder.imgright.setImageResource(R.drawable.fb_default);
					this.imageLoader.DisplayImage(urlbuilt, holder.imgright, false, ImageData.IMGBAG_FACEBOOK, imgWidth, imgHeight);
				}
				else
				{
					this.imageLoader.DisplayImage(null, holder.imgright, false, ImageData.IMGBAG_FACEBOOK);
					holder.imgright.setImageBitmap(bmp);
				}
			}

			if (bfbChannel == false)
			{
				if (FacebookData.getInstance().GetChecked(position * 2 + 1) == true)
					holder.imgselectright.setVisibility(View.VISIBLE);
				else
					holder.imgselectright.setVisibility(View.GONE);
			}
			else
			{
				holder.imgadfrright.setVisibility(View.VISIBLE);
				if (FacebookData.getInstance().GetAddedFriend(position * 2 + 1, this.listType))
					holder.imgadfrright.setImageResource(R.drawable.edit);
				else
					holder.imgadfrright.setImageResource(R.drawable.facebook);
			}

			holder.nametextright.setText(data.getM_Name());
			if (this.listType == FacebookData.VT_UPCOMINGANI)
				holder.agetextright.setText(data.getM_Anniversary());
			else if (this.listType == FacebookData.VT_ALLFRIENDS)
				holder.agetextright.setText("DOB " + data.getM_Birthday());
			else
				holder.agetextright.setText(data.getM_Birthday());

			// A recycled row may have had these views hidden for an empty right slot, so they are
			// made visible again.
			holder.imgright.setVisibility(View.VISIBLE);
			holder.nametextright.setVisibility(View.VISIBLE);
			holder.agetextright.setVisibility(View.VISIBLE);

			holder.vgright.setId(position * 2 + 1);
		}
		else
		{
			if (bfbChannel == false)
				holder.imgselectright.setVisibility(View.GONE);
			holder.imgright.setVisibility(View.INVISIBLE);
			holder.nametextright.setVisibility(View.INVISIBLE);
			holder.agetextright.setVisibility(View.INVISIBLE);
			holder.imgright.setVisibility(View.GONE);
			if (bfbChannel)
				holder.imgadfrright.setVisibility(View.GONE);
			holder.vgright.setId(9999);
		}

		return convertView;
	}

	/**
	 * Rows are the friend count divided by two, rounded up: 7 gives 4, 6 gives 3, 0 gives 0.
	 */
	public int getCount()
	{
		int c = FacebookData.getInstance().getCount(this.listType);
		if ((c % 2) != 0)
			c = (c / 2) + 1;
		else
			c = (c / 2);

		return c;
	}

	/**
	 * Cells read friends from FacebookData by index, so no item object or id is supplied here.
	 */
	public Object getItem(int arg0)
	{
		return null;
	}

	public long getItemId(int arg0)
	{
		return 0;
	}

	/**
	 * Android expects every getItemViewType result to lie between 0 and this count minus one, so
	 * the list type constants must fall in 0 to 2.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		return this.listType;
	}

	/**
	 * Holds each cell's views; the badge and check fields stay null in the mode that does not use
	 * them.
	 */
	private static class ViewHolder
	{
		ViewGroup vgleft = null;
		ViewGroup vgright = null;

		ImageView imgleft = null;
		ImageView imgadfrleft = null;
		ImageView imgselectleft = null;
		ImageView imgright = null;
		ImageView imgadfrright = null;
		ImageView imgselectright = null;

		TextView nametextleft = null;
		TextView agetextleft = null;
		TextView nametextright = null;
		TextView agetextright = null;
	};

	/**
	 * Passes the shutdown on to the image loader, if one was created.
	 */
	public void shutdownImageLoader()
	{
		if (imageLoader != null)
			imageLoader.shutdownImageLoader();
	}
}
