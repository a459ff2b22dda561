/*
 * Feeds the swipe gallery with DetailFragment pages: five pages, or four for international users.
 * The fragments are cached in ChannelData.dfArray, so a position always gets the same instance,
 * which carries its position as the "position" argument.
 */
package in.tml.and.greetzap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainGalleryAdapter extends FragmentPagerAdapter {
	
	public MainGalleryAdapter(FragmentManager fm) {
	    super(fm);
	}
	
	@Override
	public int getCount() {
		int count = 5;
		if(GlobalData.gUserCountry == GlobalData.gIntl) {
			count = 4;
		}
		return(count);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
	    bundle.putInt("position", position);
	    // A page is created and given its arguments only the first time; later calls reuse the
	    // cached fragment.
	    if(ChannelData.dfArray[position] == null) {
	    	ChannelData.dfArray[position] = new DetailFragment() ;
	    	ChannelData.dfArray[position].setArguments(bundle);
	    }
	    return(ChannelData.dfArray[position]);
	}
}
