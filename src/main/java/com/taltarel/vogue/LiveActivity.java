/*
 * Lists live events with a cover image above them. onCreate shows a progress dialog and starts two
 * ConnectorApi requests, one for cover photos and one for the lives, and each result is sent to
 * the handler, which counts arrivals in step. When both have arrived, the handler dismisses the
 * dialog and builds a LiveAdapter that sorts entries into separators, banners and ordinary items.
 * It then sizes the header and loads the first cover photo through ImageFillAsync. Tapping a
 * playable live records badge and analytics tracks and opens its streaming URL as an mp4 video.
 */
package com.taltarel.vogue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.vogueapi.BadgeUtility;
import com.example.vogueapi.ConnectorApi;
import com.example.vogueapi.ConnectorListener;
import com.example.vogueapi.ConnectorServices;
import com.example.vogueapi.GATrack;
import com.example.vogueapi.ImageUtil;
import com.example.vogueapi.Live;
import com.example.vogueapi.Lives;
import com.example.vogueapi.Photo;
import com.example.vogueapi.Photos;
import com.taltarel.vogue.Adapters.LiveAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LiveActivity extends Activity {
	private ListView liveListView;
	private Context context;
	private ArrayList<Live> dataList=null;
	private Photo[] dataPhotos =null;
	private ImageView imageView;
	/**
	 * Counts handler messages that carried data, one for the lives list and one for the covers;
	 * the list is built only when this reaches 2.
	 */
	private int step=0;
	ProgressDialog progress=null;
	 /**
	  * Created with the activity, so its messages and posted runnables run on the activity's
	  * thread; the image loader's callback uses it to get back there.
	  */
	 Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
        	 // both the live list and the cover photos must have arrived
        	 if (msg.obj.getClass() == ArrayList.class)
        		 step++;
        	// A Photo[] carries the covers. Any other object, such as the "Error" string sent when
        	// the lives request is cancelled, leaves step unchanged.
        	if (msg.obj.getClass() == Photo[].class)
         	{
        		dataPhotos =(Photo[])msg.obj;
        	 	step++;
         	}
        	
        	if(step==2)
        	{
        		progress.dismiss();
        		LiveAdapter adapter=new LiveAdapter(context);
            	for(int i=0;i<dataList.size();i++){
            		Live live = dataList.get(i);
            		// Entries with ID "-1" become separators and those with "-2" become banners;
            		// every other entry is an ordinary item.
            		if (live.ID.equals("-1"))
            		{
            			adapter.addSeparatorItem(live);
            		}
            		else if (live.ID.equals("-2"))
                    {
            			adapter.addBannerItem(live);
                    }
            		else
            		{
            			adapter.addItem(live);
            		}
            	}
            	liveListView.setAdapter(adapter);
            	
            	
        		RelativeLayout rl=(RelativeLayout) findViewById(R.id.linearHeader);
        		int height=liveListView.getHeight();
                rl.getLayoutParams().height = height;
                String url="";
                // Without a cover photo the list is shown with no cover.
                if (dataPhotos.length == 0)
                	return;
                
                // Screens wider than 480 pixels load url_big: a width of 720 takes url_big, while
                // a width of 480 takes url. Session.ScreenWidth is set in MainActivity.onCreate.
                if (Session.ScreenWidth> 480){
                	url=dataPhotos[0].url_big;
                }
                	else
                	{
                		url=dataPhotos[0].url;
                	}
                
                imageView=(ImageView)findViewById(R.id.live_headimage);
                ImageFillAsync img=new ImageFillAsync();
                // OnFinish is called on ImageFillAsync's background thread, so the bitmap is
                // applied inside a runnable posted to the handler. It is first shown as loaded,
                // then replaced by a copy scaled by the factor from
                // Utility.getBitmapScalingFactor.
                img.execute(new ImageAsync(url,imageView){
             		public void OnFinish(final ImageAsync img){
             			handler.post(new Runnable() {
             	            @Override
             	            public void run() {
             	        		imageView.setImageBitmap(bmp);
             	        		float factor = Utility.getBitmapScalingFactor(getParent(), imageView, bmp);
             	        		Bitmap b = ImageUtil.ScaleBitmap(bmp, factor);
             	        		imageView.setImageBitmap(b);
             	            }
             	        });
             		}
             	});
        	}
         }
    };
    private boolean resumeHasRun = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first call sets resumeHasRun; later resumes return at once.
        if (resumeHasRun) {
            return;
        }
        resumeHasRun = true;
   }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		
		context=this;
		liveListView=(ListView) findViewById(R.id.liveList);
		
		// The header takes list position 0, which is why the click handler reads dataList at
		// position - 1.
		View header = getLayoutInflater().inflate(R.layout.lives_header, null);
		liveListView.addHeaderView(header);
		progress=ProgressDialog.show(this, "Load Lives", "Loading", true);
		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// A tap opens the stream only for an entry that is not a separator, is not in
					// the future, and is either not today or streaming now. Any exception is
					// swallowed, for example a tap on the header, which gives index -1.
					if (!dataList.get(position - 1).ID.equals("-1") && dataList.get(position - 1).isFuture() == false &&
							(dataList.get(position - 1).isToday() == false || dataList.get(position - 1).isLiveStreaming()))
					{
						 BadgeUtility.getInstance().addTrack(BadgeUtility.kBadgeLive, dataList.get(position - 1).ID);
						 GATrack.getInstance(LiveActivity.this).Track("/live/detail/"+dataList.get(position - 1).ID);
						 Intent launchingVideo = new Intent(Intent.ACTION_VIEW);
			             launchingVideo.setDataAndType(Uri.parse(dataList.get(position - 1).streaming_url),"video/mp4");
			             view.getContext().startActivity(launchingVideo);
					}
				}catch(Exception e){
				}
				
			}
			});
	
		ConnectorApi api_cover_lives = new ConnectorApi(this,ConnectorServices.getInstance().SrvCoverLives(), new JSONObject(),
	        		new ConnectorListener() {
	        	public void onTaskCompleted(JSONObject data) {
	        		// A null result sends nothing, so step stays below 2 and the list is not
	        		// built.
	        		if (data != null){
	        			Photos st = new Photos(data);
	        			Message msg = handler.obtainMessage(1,
                                st.lstPhoto);
                         handler.sendMessage(msg);
	        			Log.v("OK","");
	        		}
	        		}
	        			public void onTaskCancelled(){
	        				Log.v("ERROR","");
	        				// Counts as an empty cover, so the lives still show.
	        				handler.sendMessage(handler.obtainMessage(1, new Photo[0]));
	        			}
	        		});
	        			api_cover_lives.execute();
	        			ConnectorApi api_lives = new ConnectorApi(this,ConnectorServices.getInstance().SrvLives(), new JSONObject(),
	        			        		new ConnectorListener() {
	        			        	public void onTaskCompleted(JSONObject data) {
	        			        		if (data != null){
	        			        			Lives tr = new Lives(data);

	        			        			// dataList is set before the message is sent; the
	        			        			// handler reads it from the field once step reaches 2.
	        			        			dataList = tr.getLives();
	        			        			Message msg = handler.obtainMessage(1,
	        		                                dataList);
	        			                     handler.sendMessage(msg);
	        			        			Log.v("OK","");
	        			        		}
	        			        		}
	        			        			public void onTaskCancelled(){
	        			        				Log.v("ERROR","");
	        			        				// The dialog is dismissed here because the "Error"
	        			        				// message never raises step to 2.
	        			        				progress.dismiss();
	        			        				Message msg = handler.obtainMessage(1,"Error");
		        			                    handler.sendMessage(msg);
	        			        			}
	        			        		});
	        			        			api_lives.execute();
	}
    @Override
    public void onStart() {
      super.onStart();
      GATrack.getInstance(this).Track("/live");
    }
}
