/*
 * Lets the user pair a camera snapshot with a remote quote image, pick how many seconds the snap
 * should last, preview it in SnapPlay, then upload the photo and share a link to it. The photo
 * lives as photoPre.png in the app's files directory: handleSmallCameraPhoto writes it, and
 * loadPhoto reads it back for the preview, as SnapPlay does for playback, while its path is handed
 * to Upload. A second capture path, startCamera with FillPhotoList and onActivityResult2, asks for
 * a full-size image at a fixed file and removes the extra copy a camera app may add to the
 * gallery. onCreate needs an id extra and finishes without it.
 */
package com.lantebex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Snap extends Activity {
	/**
	 * Shared by every Snap instance; setsFilePath keeps the path, File and Uri in step, with the
	 * File and Uri null for an empty path.
	 */
	public static String sFilePath = "";
	public static File CurrentFile = null;
	public static Uri CurrentUri = null;
	public static final Integer IMAGE_CAPTURE = 1;
	public ImageRemote ir = null;
	private String image_url;
	private String image_id;
	private String android_id;
	private ImageView photoImageViewPre;
    private ImageView quoteImageView;
    ImageView playImageView1, playImageView2;
	private Button ButtonSnapTakePhoto, ButtonSnapSend, ButtonSnapBack;
	Bitmap photoBitmapPre;
	String appPath;
	private Spinner photoSpinnerPre;
	/**
	 * Spinner positions index this array, so the secs_array_quote resource must list its choices
	 * in the same order; a position past 5 would throw.
	 */
	private Integer[] secs = {3, 5, 7, 9, 15, 30};
	/**
	 * The default 15 equals secs[4], the position preselected in onCreate, so the value holds even
	 * before the spinner reports a selection.
	 */
	private Integer secs_photo_pre=15;
	String hash_id = null;
	
	public ArrayList<String> GalleryList = new ArrayList<String>();
	private SharedPreferences prefs;
	
	public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.snap);
    	
    	appPath = getApplicationContext().getFilesDir().getAbsolutePath();

    	ButtonSnapTakePhoto = (Button) findViewById(R.id.ButtonSnapTakePhoto);
    	ButtonSnapBack = (Button) findViewById(R.id.ButtonSnapBack);
    	ButtonSnapSend = (Button) findViewById(R.id.ButtonSnapSend);
    	photoImageViewPre = (ImageView) findViewById(R.id.SnapPhotoPre);
    	quoteImageView = (ImageView) findViewById(R.id.SnapQuote);
    	photoSpinnerPre = (Spinner) findViewById(R.id.photoSpinnerPre);
    	
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.secs_array_quote, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	photoSpinnerPre.setAdapter(adapter);
    	photoSpinnerPre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		      @Override
		      public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		    	  secs_photo_pre = secs[position];
		      }
	
		      @Override
		      public void onNothingSelected(AdapterView<?> parent) {}
		    });
    	
    	photoSpinnerPre.setSelection(4);
    	
    	ButtonSnapTakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	play();
            }});
    	
    	ButtonSnapBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }});
    	
    	ButtonSnapSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// hash_id starts as the current time in milliseconds and becomes characters 10 to
            	// 21 (12 characters) of AeSimpleSHA1.SHA1's output for time plus android_id plus
            	// image_id; if that call throws, the raw timestamp is kept.
            	hash_id = String.valueOf(System.currentTimeMillis());
            	try {
            		hash_id = AeSimpleSHA1.SHA1(hash_id+android_id+image_id).substring(10,22);
            	} catch(Exception e) {
            	}
            	
            	
            	Global.debug("HASH "+hash_id);
            	
            	// The upload name packs image id, seconds and hash, e.g. image 42 at 15 seconds
            	// gives snap_42_15_ followed by hash_id; the shared link carries the same hash_id.
            	Upload u = new Upload(appPath+"/photoPre.png", null, android_id, "snap_"+image_id+"_"+String.valueOf(secs_photo_pre)+"_"+hash_id );
            	u.execute(appPath+"/photoPre.png");
            	shareItem("http://quotesite.example/s/"+hash_id);
            	
            	
            }});
    	
    	
    	photoImageViewPre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dispatchTakePictureIntent(IMAGE_CAPTURE);
            	
            }});
    	
    	
    	// Listeners are wired before this check, but returning right after finish keeps the rest
    	// of onCreate from reading absent extras.
    	Bundle extras = getIntent().getExtras();
    	if(extras == null || extras.isEmpty() || !extras.containsKey("id")){
    		finish();
    		return;
    	}
    	
    	image_url = extras.getString( "image_url" );
    	image_id = extras.getString( "id" );
    	android_id = extras.getString( "android_id" );
    	
    	ir = new ImageRemote(image_url, quoteImageView, (ProgressBar) findViewById(R.id.ProgressBarSnap), getApplicationContext(), null, null);
    	ir.execute();
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	// Shows a photo saved by an earlier capture; when no file exists yet the exception is
    	// caught and the preview is left unchanged.
    	loadPhoto(photoImageViewPre);
    	
    }
    
	public void shareItem(String share_url){
    	Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
		intent.setType("text/plain");
    	intent.putExtra(android.content.Intent.EXTRA_TEXT, share_url+"");
    	startActivity(Intent.createChooser(intent, "Send via SMS or Email"));
	}
	
	/**
	 * openFileInput reads from getFilesDir, the same directory as appPath, so this reads the file
	 * written by handleSmallCameraPhoto.
	 */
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
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Global.debug("Handling activity result. "+resultCode + " "+requestCode );
    	// Results from SnapPlay use request code 0 and are ignored here.
    	if(requestCode == IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) {
    		handleSmallCameraPhoto(data);
    	}
    }
    
    /**
     * Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the data extra, which
     * handleSmallCameraPhoto reads; if no app handles the action, the tap does nothing.
     */
    private void dispatchTakePictureIntent(int actionCode) {
    	
    	if (isIntentAvailable(getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE)) {
    		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		startActivityForResult(takePictureIntent, actionCode);
    	}
    }
    
    /**
     * True when at least one activity resolves the action under MATCH_DEFAULT_ONLY.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    private void handleSmallCameraPhoto(Intent intent) {
    	Bundle b = intent.getExtras();
    	photoBitmapPre = (Bitmap) b.get("data");
    	photoImageViewPre.setImageBitmap(photoBitmapPre);
    	try {
    		// Overwrites any earlier photoPre.png; the quality 90 has no effect because PNG is
    		// lossless.
    		FileOutputStream out = new FileOutputStream(appPath+"/photoPre.png");
    		photoBitmapPre.compress(Bitmap.CompressFormat.PNG, 90, out);
    		out.close();
    		Global.debug("saved "+appPath+"photoPre.png");
    	 }
    	 catch (Exception e) {
    	  e.printStackTrace();
    	 }
    	
    }
    
    private void play() {
    	Intent intent;
    	intent = new Intent(getApplicationContext(), SnapPlay.class);
    	try {
    		intent.putExtra( "image_url", image_url );
    		intent.putExtra( "secs", secs_photo_pre);
    	} catch(Exception e) {
    	}
    	// Request code 0 is ignored by onActivityResult, so returning from SnapPlay changes
    	// nothing here.
    	startActivityForResult(intent, 0);
    	
    }

	
    /**
     * Snapshots the display names of all external images so onActivityResult2 can tell which
     * gallery entry appeared during capture.
     */
    private void FillPhotoList()
	{
		GalleryList.clear();
	
		String[] projection = { MediaStore.Images.ImageColumns.DISPLAY_NAME };
		Cursor curs = null;
		Uri UriToChk  = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (UriToChk != null)
			curs = managedQuery(UriToChk, projection, null, null, null);
		if (curs != null) {
			if (curs.moveToFirst()) {
				do {
					GalleryList.add(curs.getString(0));
				} while (curs.moveToNext());
			}
		}
	}
	
	//Create a temporary file reference for the picture taken
	private String getTempFileString() {
		File file;
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(this.getApplicationInfo().labelRes));
		if (! mediaStorageDir.exists()){
			mediaStorageDir.mkdir();
		}
		// The returned path is the same internal photoPre.png that the thumbnail path writes, so
		// both capture paths feed one file.
		file =new File(appPath, "/"+"photoPre.png");
		return file.getPath(); 
	}
	public void setsFilePath(String path) {
		sFilePath = path;
		CurrentFile = null;
		CurrentUri = null;
		if( sFilePath.equalsIgnoreCase("") == false ) {
			CurrentFile = new File(sFilePath);
			CurrentUri = Uri.fromFile(CurrentFile);
		}
	}
	public void startCamera() {
		Intent intent;
		intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
		
		// The path must be set before CurrentUri is put into EXTRA_OUTPUT, and the gallery
		// snapshot taken before launch, so that later additions stand out.
		setsFilePath( this.getTempFileString() );
		intent.putExtra( MediaStore.EXTRA_OUTPUT, CurrentUri );
		FillPhotoList();
		startActivityForResult( intent, IMAGE_CAPTURE );
	}
	
	/**
	 * Some camera apps also file the picture in the gallery. This scans for the first gallery
	 * entry absent from the snapshot; if its file exists and is larger than CurrentFile, it
	 * replaces CurrentFile's contents, e.g. a 2 MB gallery file over a 40 KB CurrentFile. That
	 * gallery row is then deleted whether or not it was copied, and the scan stops. Nothing is
	 * queried when CurrentFile is empty.
	 */
	protected void onActivityResult2( int requestCode, int resultCode, Intent data ) {
		if( (requestCode == IMAGE_CAPTURE) && (resultCode == RESULT_OK) ) {
			// Cursor columns follow this order: 0 size, 1 display name, 2 file path, 3 row id.
			String[] projection = { MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, BaseColumns._ID };
			Cursor curs = null;
			Uri UriToChk  = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			boolean bFound = false;
			File f;

			Global.debug("CurrentFile "+CurrentFile);
			if (CurrentFile != null)
			{
				if (UriToChk != null && CurrentFile.length() > 0)
					{curs = managedQuery(UriToChk, projection, null, null, null);Global.debug("curs CurrentFile "+CurrentFile);}

				if (curs != null) {
					if (curs.moveToFirst()) {
						do {
							bFound = false;
							for (String sGallery : GalleryList)
							{
								if (sGallery.equalsIgnoreCase(curs.getString(1)))
								{
									bFound = true;
									break;
								}
							}
							if (bFound == false)
							{
								f = new File(curs.getString(2));
								if (f.exists() && CurrentFile.length() < curs.getLong(0))
								{
									if (CurrentFile.delete())
									{
										try {
											CurrentFile.createNewFile();
											//copy f into CurrentFile
											FileChannel source = null;
											FileChannel destination = null;
											try {
												source = (new FileInputStream(f)).getChannel();
												destination = new FileOutputStream(CurrentFile).getChannel();
												destination.transferFrom(source, 0, source.size());
											} finally {
												if (source != null) {
													source.close();
												}
												if (destination != null) {
													destination.close();
												}
											}
										}
										catch (IOException e) {
//Don't care
										}
									}
								}
								ContentResolver cr = this.getContentResolver();
								cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID + "=" + curs.getString(3), null);
								break;
							}
						} while (curs.moveToNext());
					}
				}
			}
		}
	}
}
