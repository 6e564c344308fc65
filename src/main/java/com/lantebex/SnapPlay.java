/*
 * Plays a snap: the saved photo shows first, a countdown ticks once a second, and the remote quote
 * image takes over on the fourth tick unless the user has already tapped. Tapping either image
 * swaps to the other. The click listeners and the ticking Runnable share t, step, t_run and
 * flipped on the main thread; when the countdown runs out step becomes 2 and showViews finishes
 * the activity.
 */
package com.lantebex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;

public class SnapPlay extends Activity {
	
	private String image_url;
	/**
	 * t is the seconds left; step 0 shows the photo, 1 the quote, 2 ends playback.
	 */
	private Integer t, step;
	private Integer t_run=0;
	private Integer flipped=0;
	private Integer secs_photo_pre = 10;
	private Integer secs_quote = 10;
	private TextView playTextView;
    public ImageRemote ir = null;
    ImageView playImageView1, playImageView2;
    private String appPath;
    private SharedPreferences prefs;
	
	public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.snapplay);

    	appPath = getApplicationContext().getFilesDir().getAbsolutePath();
    	
    	Bundle extras = getIntent().getExtras();
    	if(extras == null || extras.isEmpty() ){
    		finish();
    		return;
    	}
    	
    	
    	image_url = extras.getString( "image_url" );
    	// A missing secs extra reads as 0, so the first tick already ends playback.
    	secs_photo_pre = extras.getInt("secs");
    	
    	Global.debug("SnapPlay "+image_url+" "+secs_photo_pre);
    	
    	play();
	}
	private void loadPhoto(ImageView v){
        FileInputStream in;
        try {
            in = openFileInput("photoPre.png");
            Global.debug("loading "+appPath+"photoPre.png");
            v.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    private void play() {
    	playImageView1 = (ImageView) findViewById(R.id.SnapPhotoPlay1);
    	playImageView2 = (ImageView) findViewById(R.id.SnapPhotoPlay2);
    	playImageView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	step = 1;
            	t_run = 0;
            	flipped++;
            	showViews();
            	
            }});
    	
    	playImageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	step = 0;
            	t_run = 0;
            	flipped++;
            	showViews();
            	
            }});
    	
    	playTextView = (TextView) findViewById(R.id.TextSnapPlay);
    	
    	loadPhoto(playImageView1);
    	ir = new ImageRemote(image_url, playImageView2, null, getApplicationContext(), null, null);
    	ir.execute();

		step = 0;
		t = secs_photo_pre;
		countdown();
		showViews();
    	
    }
    
    private void countdown() {
    	Handler handler = new Handler();    
    	handler.postDelayed(new Runnable() {           
		   @Override         
		   public void run() {
               // With t at 15, ticks 1 to 15 leave t at 14 down to 0 and reschedule, the fourth
               // tick (t_run 3) flips to the quote, and tick 16 finds t at 0, sets step 2 and
               // finishes about 16 seconds in. Taps raise flipped, which cancels the automatic
               // switch.
               if(t-- >0) {
            	   countdown();
            	   // switch to the quote automatically once if the user has not flipped yet
            	   if(t_run++ == 3 && flipped==0 && step==0) {
            		   step++;
            		   flipped++;
            	   }
               } else step = 2;
               
               showViews();
		   }      
    	}, 1000);  
    }
    
    private void showViews() {
    	if(step == 0){
    		playImageView1.setVisibility(View.VISIBLE);
    		playImageView2.setVisibility(View.GONE);
    	} else if(step == 1) {
    		playImageView1.setVisibility(View.GONE);
    		playImageView2.setVisibility(View.VISIBLE);
    	} else {
    		playTextView.setVisibility(View.GONE);
    		finish();
    	}
    	
    	if(step<2) {
    		// The label names the other image, followed by the seconds left.
    		playTextView.setText((step==1?"Tap to see Photo":"Tap to see Quote")+"... "+String.valueOf(t));
    	}
    }
    
}
