/*
 * A TextView that sets GlobalData's Century Schoolbook typeface in all three constructors. The
 * typeface is skipped when isInEditMode is true, so the layout editor can draw the view without
 * the application's runtime data.
 */
package in.tml.and.greetzap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	  public CustomTextView(Context context) {  
	      super(context);  
	      if(!isInEditMode())
	      setTypeface(GlobalData.typeface_centuryschoolbook);  
	     
	  }

	  public CustomTextView(Context context, AttributeSet attrs) {
	      super(context, attrs);
	      if(!isInEditMode())
	      setTypeface(GlobalData.typeface_centuryschoolbook);
	     
	  }

	  public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
	      if(!isInEditMode())
	      setTypeface(GlobalData.typeface_centuryschoolbook);
	      
	  } 

}
