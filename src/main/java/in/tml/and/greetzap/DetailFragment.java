/*
 * Builds the page for the "position" int in the fragment's arguments, which must be set. Position
 * 0 inflates the Facebook page and calls Login when isFBLogedin returns true. Other positions
 * inflate a channel gallery page and load its banner from the cache or through ImageLoader. They
 * set the header background and choose which category rows show from the position and
 * GlobalData.gUserCountry. Both layouts then get the channel name and tutorial image visibility.
 */
package in.tml.and.greetzap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DetailFragment extends Fragment {

	Bundle saveBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void
			onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View
			onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final int position = args.getInt("position");

		// The saved state is kept in a field and passed to the Facebook login check below.
		saveBundle = savedInstanceState;

		View mRootView = null;
		// Only position 0 takes the Facebook branch; every other position gets the gallery layout.
		if (position == 0 || position == 0) {

			mRootView = inflater.inflate(R.layout.facebook_main_fragment, container, false);
			
			if(FacebookLogin.getInstance().isFBLogedin(getActivity(), saveBundle, GlobalData.gLPFBLogin))
				FacebookLogin.getInstance().Login();
		} else {
			mRootView = inflater.inflate(R.layout.maingalleryitem, container, false);



			LinearLayout linearCat1 = (LinearLayout) mRootView
					.findViewById(R.id.linearcat1);
			LinearLayout linearCat2 = (LinearLayout) mRootView
					.findViewById(R.id.linearcat2);
			LinearLayout linearCat3 = (LinearLayout) mRootView
					.findViewById(R.id.linearcat3);
			LinearLayout linearCat4 = (LinearLayout) mRootView
					.findViewById(R.id.linearcat4);


			// A new ImageLoader is made each time a gallery page is created, using the application
			// context.
			ImageLoader imageLoader = new ImageLoader(GlobalData.gAppCtx);
			String url = "http://svc.example/WAP/Cat_Icon/%s";
			// makeImageUrl fills the %s of the template from the banner image name for this
			// position.
			url = ImageData.getInstance().makeImageUrl(url,	ChannelData.getInstance().getBannerImgName(position),
					".png", "jpg");
			Bitmap bmp = ImageData.getInstance().getImage(url,
					ImageData.IMGBAG_DEFAULT);
			ImageView image = (ImageView) mRootView
					.findViewById(R.id.galleryitem_image);
			if (bmp == null) {
				image.setImageResource(R.drawable.default_banner);
				imageLoader.DisplayImage(url, image, true,
						ImageData.IMGBAG_DEFAULT);
			} else
				image.setImageBitmap(bmp);

			RelativeLayout rl = (RelativeLayout) mRootView
					.findViewById(R.id.channeltitle);
			rl.setBackgroundResource(ChannelData.getInstance()
					.getChannelHeaderId(position));
			// linearCat4 starts hidden and is shown only for position 4 with an international
			// user.
			linearCat4.setVisibility(View.GONE);
			// Position 4 for India shows only linearCat3. Position 4 for international users shows
			// only linearCat4 and hides heading1. Every other position shows linearCat1 and
			// linearCat2.
			if (position == 4
					&& GlobalData.gUserCountry == GlobalData.gIndia) {
				linearCat1.setVisibility(View.GONE);
				linearCat2.setVisibility(View.GONE);
				linearCat3.setVisibility(View.VISIBLE);
			} else if (position == 4
					&& GlobalData.gUserCountry == GlobalData.gIntl) {
				linearCat1.setVisibility(View.GONE);
				linearCat2.setVisibility(View.GONE);
				linearCat3.setVisibility(View.GONE);
				TextView txtheading = (TextView) mRootView
						.findViewById(R.id.heading1);
				txtheading.setVisibility(View.GONE);
				linearCat4.setVisibility(View.VISIBLE);
			} else {
				linearCat1.setVisibility(View.VISIBLE);
				linearCat2.setVisibility(View.VISIBLE);
				linearCat3.setVisibility(View.GONE);
			}

			// Only position 3 for India gets the record background on the custom button.
			if (position == 3
					&& GlobalData.gUserCountry == GlobalData.gIndia) {

				Button btnCustom = (Button) mRootView
						.findViewById(R.id.catbtncustom);
				btnCustom.setBackgroundResource(R.drawable.recbuttonrecord);
			}

		}
		// Both layouts need channelname and tutorialimg views, because these lookups are used
		// without a null check.
		TextView txtChannel = (TextView) mRootView
				.findViewById(R.id.channelname);
		txtChannel.setText(ChannelData.getInstance().getChannelText(position));

		// tutorial image
		ImageView ivtutorialimg = (ImageView) mRootView
				.findViewById(R.id.tutorialimg);
		// Position 1 hides the tutorial image and also selects the card tab in GlobalData.gShopTab
		// as a side effect.
		if (position == 1 || position == 1) {
			ivtutorialimg.setVisibility(View.INVISIBLE);

			GlobalData.gShopTab = GlobalData.gShopTabCARD;
		} else {
			ivtutorialimg.setVisibility(View.VISIBLE);
		}

		return mRootView;
	}
}
