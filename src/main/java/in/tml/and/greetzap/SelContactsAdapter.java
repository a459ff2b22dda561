/*
 * Adapts the selected contacts held by the ContactData singleton to list rows showing a name and a
 * mobile number. The count and each row's text are read from ContactData when the list asks for
 * them, so the list shows that shared state each time it redraws.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelContactsAdapter extends BaseAdapter {
    private Context MyContext;
    private LayoutInflater inflater = null;
    
    public SelContactsAdapter(Context _MyContext)
    {
         MyContext = _MyContext; 
	     inflater = LayoutInflater.from(MyContext);
    }
    
    @Override
    public int getCount() {
         return ContactData.getInstance().getselctscount();
    }
    
    /**
     * No item object or stable id is supplied; rows are identified only by position.
     */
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
         SelContactViewHolder holder;
         // Rows are inflated once and then reused; the holder stored as the view tag keeps both
         // TextViews, so reused rows skip the lookups.
         if (convertView == null) {
              convertView = inflater.inflate(R.layout.selcontactsitem, null);
              holder = new SelContactViewHolder();

              // the item root is a LinearLayout holding the name and mobile TextViews
              LinearLayout ll= (LinearLayout) convertView;
              holder.tvName =  (TextView)ll.findViewById(R.id.selcontactsitemtxt); 
              holder.tvMobile = (TextView)ll.findViewById(R.id.selcontactsitemmobile);
              convertView.setTag(holder);
         } else {
              holder = (SelContactViewHolder) convertView.getTag();
         }
         // Text is set on every call because a reused row still shows the contact it was last
         // bound to.
         holder.tvName.setText(ContactData.getInstance().getselname(position));
         holder.tvMobile.setText(ContactData.getInstance().getselphone(position));
         return convertView;
    }
    
    private static class SelContactViewHolder {
         TextView tvName;
         TextView tvMobile;
    }
}
