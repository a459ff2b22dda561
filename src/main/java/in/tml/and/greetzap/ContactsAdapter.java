package in.tml.and.greetzap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows ContactData's filtered contact list in the ListView, reading each row's name, mobile and
 * checked state by position on every getView call. Rows are recycled through a view holder kept in
 * the view's tag.
 */
public class ContactsAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;	
    private Context MyContext;
	
    public ContactsAdapter(Context _MyContext) {
    	MyContext = _MyContext;
    	inflater = LayoutInflater.from(MyContext);
    }

    @Override
    public int getCount() {
        // The row count follows gCts, so it changes after each search once notifyDataSetChanged is
        // called.
        return ContactData.getInstance().getctscount();
    }

	@Override
	public Object getItem(int arg0) {
		// No item object or stable id is offered. Callers use the position to reach ContactData
		// directly.
		return null; 
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
        if (convertView == null) {
        	holder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.contactsitem, null);
            LinearLayout ll = (LinearLayout) convertView;
            holder.text = (CheckedTextView) ll.findViewById(R.id.contactsitem_cv); 
            holder.textName = (TextView) ll.findViewById(R.id.contactname); 
            holder.textMobile = (TextView) ll.findViewById(R.id.contactmobile); 
        }
        else {
        	// A recycled view always carries a holder, because the tag is set on every pass below.
        	holder = (ContactViewHolder) convertView.getTag();
        }
        // Checked state is reapplied on each bind, since a recycled row may still show the
        // previous row's check.
        holder.text.setChecked(ContactData.getInstance().GetChecked(position));
        holder.textName.setText(ContactData.getInstance().getname(position));
        holder.textMobile.setText(ContactData.getInstance().getmobile(position));
        convertView.setTag(holder);
        
		return convertView;
	}
	
	private static class ContactViewHolder {
        public CheckedTextView text; 
        public TextView textName; 
        public TextView textMobile; 
    }
	
	/**
	 * Changes only the check box on screen; the checked state stored in ContactData is left
	 * unchanged.
	 */
	public void toggle(ContactViewHolder holder) {// flips the checked state of the row's check box
        if (holder.text.isChecked()) {
            holder.text.setChecked(false);
        } else {
            holder.text.setChecked(true);
        }
    }
	
}
