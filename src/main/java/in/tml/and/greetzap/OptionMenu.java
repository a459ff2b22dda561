/*
 * Builds the options menu for a screen and starts the activity that matches the chosen item.
 * CreateMenu adds items according to a size level, and OnMenuChoice maps the same ids to target
 * activities, each started with a "Dest" extra naming the page.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class OptionMenu {
	
	/**
	 * Size levels for CreateMenu: small gives help and T&C, medium adds profile and invite, and
	 * large also adds settings.
	 */
	public static final int OM_SMALL = 0;
	public static final int OM_MEDIUM = 1;
	public static final int OM_LARGE = 2;
		
    /**
     * Item ids shared by CreateMenu and OnMenuChoice. Each id equals the index of its label in
     * OM_TEXT, so the two must stay in the same order.
     */
    private static final int OM_HELP_ID = 0;
    private static final int OM_TANDC_ID = 1;
    private static final int OM_PROFILE_ID = 2;
    private static final int OM_SETTINGS_ID = 3;
    private static final int OM_INVITE_ID = 4;

	private static final String[] OM_TEXT = {
			"Help",
			"T&C",
			"Profile",
			"Settings",
			"Invite"
	};
	

	private Activity m_activity = null;

	public OptionMenu(Activity activity) {
		m_activity = activity;
	}
	
	public void CreateMenu(Menu menu, int which) {
		
        MenuItem helpItem = menu.add(0, OM_HELP_ID, 0, OM_TEXT[0]);
        helpItem.setAlphabeticShortcut('h');
        helpItem.setIcon(R.drawable.ic_menu_help);
		
        MenuItem tandcItem = menu.add(0, OM_TANDC_ID, 1, OM_TEXT[1]);
        tandcItem.setAlphabeticShortcut('t');
        tandcItem.setIcon(R.drawable.ic_menu_tnc);
        
        // Any value other than OM_MEDIUM or OM_LARGE, OM_SMALL included, gets only the two items
        // above.
        if ((which == OM_MEDIUM) || (which == OM_LARGE)) {
        	
            MenuItem profileItem = menu.add(0, OM_PROFILE_ID, 2, OM_TEXT[2]);
            profileItem.setAlphabeticShortcut('p');
            profileItem.setIcon(R.drawable.ic_menu_profile);
            
            MenuItem inviteItem = menu.add(0, OM_INVITE_ID, 4, OM_TEXT[4]);
            inviteItem.setAlphabeticShortcut('i');
            inviteItem.setIcon(R.drawable.ic_menu_invite);
            
            if (which == OM_LARGE) {
                // The fourth argument is the display order: settings gets order 3, so it shows
                // before invite (order 4) even though it is added last.
                MenuItem settingsItem = menu.add(0, OM_SETTINGS_ID, 3, OM_TEXT[3]);
                settingsItem.setAlphabeticShortcut('s');
                settingsItem.setIcon(R.drawable.ic_menu_settings);            	
            }
        }
	}
	
    /**
     * Returns true for every item, including unknown ids, which start nothing.
     */
    public boolean OnMenuChoice(MenuItem item) {

        Intent i = new Intent();
        
    	switch(item.getItemId()) {
    		
        case OM_HELP_ID:
            i.setClass(m_activity, HelpActivityOld.class);
            i.putExtra("Dest", "help");
            m_activity.startActivity(i);
            break;
            
        case OM_TANDC_ID:
            i.setClass(m_activity, HelpActivityOld.class);
            i.putExtra("Dest", "tandc");
            m_activity.startActivity(i);
            break;
            
        // Profile opens the MyPhone3Activity edit screen, and settings opens LanguageActivity with
        // "language" as the destination.
        case OM_PROFILE_ID:
            i.putExtra("Dest", "profile");
            i.setClass(m_activity, MyPhone3Activity.class);
            m_activity.startActivity(i);
            break;
            
        case OM_SETTINGS_ID:
            i.putExtra("Dest", "language");
            i.setClass(m_activity, LanguageActivity.class);
            m_activity.startActivity(i);
            break;
            
        case OM_INVITE_ID:
            i.putExtra("Dest", "invite");
            i.setClass(m_activity, InviteFriendSMSActivity.class);
            m_activity.startActivity(i);
            break;
            
    	}
    	
    	return true;
    	
    }
	
}
