/*
 * Runs the picker screen for templates or album photos and records the user's choice in
 * TemplateAlbumData. onCreate shows a spinner, attaches the adapter and starts one loader, chosen
 * by GlobalData.gCustViewType. The Facebook path uses an SDK request callback; the template path
 * hands this activity to IntProgress as its JobInf. Both paths clear the shared list, parse new
 * entries into it, then refresh the list and hide the spinner. A tap stores the selection and
 * finishes.
 */
package in.tml.and.greetzap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;

public class TemplateAlbumActivity extends Activity implements JobInf {

	private ProgressBar loadProgress = null;
	ListView lvphoto = null;
	TemplateAblumAdapter adapter = null;
	
	IntProgress progress=null;
	
	boolean bFetchResult=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.templatefbalbum);

		// The list stays hidden behind the spinner until a load completes. The adapter is attached
		// before any data arrives.
		lvphoto = (ListView) findViewById(R.id.lvphotos);
		lvphoto.setVisibility(View.INVISIBLE);
		
		loadProgress = (ProgressBar) findViewById(R.id.loadprogress);
		loadProgress.setVisibility(View.VISIBLE);

		adapter = new TemplateAblumAdapter(this);
		lvphoto.setAdapter(adapter);
		
		TextView apptitle = (TextView) findViewById(R.id.innertitle);

		if (GlobalData.gCustViewType == GlobalData.gFbAlbum) {

			apptitle.setText("Facebook Album");

			getPhotos();
		}
		else
		{
			apptitle.setText("Template");
			setListItem();
		}

				
	}

	public void setListItem()
	{
		// The list is cleared first because fetchTemplate appends to it.
		TemplateAlbumData.getInstance().removeTempAlbum();
		// DoJob below fetches the template list and PostJob refreshes the rows.
		progress=new IntProgress(this);
		progress.execute();
		
	}
	
	public void onClick_FB(View view) {
		// Every tap closes the screen. A tap on a slot with id 9999 stores nothing first.
		if (view.getId() != 9999) {
			if (GlobalData.gCustViewType == GlobalData.gFbAlbum) {
				((ImageView)view).buildDrawingCache();
				TemplateAlbumData.getInstance().imageBmp=((ImageView)view).getDrawingCache();
				TemplateAlbumData.getInstance().imageBmp=GlobalData.scaleImage(this, TemplateAlbumData.getInstance().imageBmp,100, 100);
				TemplateAlbumData.getInstance().imageBmpFull=null;
				TemplateAlbumData.getInstance().imageUrl=TemplateAlbumData.getInstance().getTempAlbumPicture(view.getId());
			}
			else if(GlobalData.gCustViewType == GlobalData.gTemplate)
			{
				((ImageView)view).buildDrawingCache();
				// Template mode stores the entry's id and source name as the selected template.
				TemplateAlbumData.getInstance().setTemplId(view.getId());
			}
		}
		finish();
	}

	private void getPhotos() {
		TemplateAlbumData.getInstance().removeTempAlbum();

		// The query allows 50 photos, but ParseFbResponse keeps at most 32.
		String fqlQuery = "SELECT pid, src, src_big FROM photo WHERE owner = me() LIMIT 50";

		Bundle params = new Bundle();

		params.putString("q", fqlQuery);

		Session session = Session.getActiveSession();

		Request request = new Request(session, "/fql", params,
				HttpMethod.GET, 
				new Request.Callback()
				{
					@Override
					public void onCompleted(Response response) {

						// The response is parsed into the shared list before the rows are
						// refreshed from it.
						TemplateAlbumData.getInstance().ParseFbResponse(response);
						if(lvphoto.getAdapter()==null)
							lvphoto.setAdapter(adapter);
						else
						{
							adapter.notifyDataSetChanged();
							loadProgress.setVisibility(View.INVISIBLE);
							lvphoto.setVisibility(View.VISIBLE);						
						}						
					}
				});
			
		Request.executeBatchAsync(request);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.shutdownImageLoader();
	}

	public void onClick_HomeIcon(View v) {
		finish();
	}

	public void onClick_Close(View v) {
		finish();
	}
	
	@Override
	public void PreJob()
	{
	}

	@Override
	public void DoJob()
	{
		// The operator fills Urls.gTemplateUrl. The fetch result is kept in bFetchResult.
		String templateUrl = String.format(Urls.gTemplateUrl, GlobalData.gOperator);
		bFetchResult = TemplateAlbumData.getInstance().fetchTemplate(templateUrl);
	}
	
	@Override
	public void PostJob() 
	{	
		if(lvphoto.getAdapter()==null)
			lvphoto.setAdapter(adapter);
		else
		{
			adapter.notifyDataSetChanged();
			loadProgress.setVisibility(View.INVISIBLE);
			lvphoto.setVisibility(View.VISIBLE);						
		}						
	}
}
