/*
 * Displays a photo whose file path is read from shared preferences, lets the user pick an overlay
 * from one of three categories in a Gallery, and blends it over the photo with a seek bar
 * controlling transparency. onCreate decodes the photo at roughly screen size into srcBitmap,
 * rotating gallery picks by their EXIF tag, and MyListener later sizes each overlay to that
 * bitmap. The category buttons swap the category row for the Gallery and footer, and back swaps
 * them again. Done snapshots the layout through its drawing cache, writes it as a PNG via
 * CommonClass, stores the path in CommonClass.url and the name in filename, then opens
 * DoneActivity.
 */
package com.bramerel.selfi.camera.free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import utils.CommonClass;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CommonActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mainRelative;
	/**
	 * Decoded and possibly rotated photo; every overlay is scaled to its size. It stays null if
	 * decoding fails.
	 */
	private Bitmap srcBitmap;
	private LinearLayout lleffectCat;
	private LinearLayout llcommonfooter;
	private Gallery mGallery;
	private ImageView back,blur,leak,light,done;
	private ImageView mainImage,effectImage;
	private SeekBar seek;
	Context mcontext;
	Resources r ;
	SharedPreferences mSharedpreference;
	private String uri;
	/**
	 * Pixel size of the default display, rewritten in each onCreate; as statics the values are
	 * shared by every instance.
	 */
	public static int screenWidth;
	public static int screenheight;
	int heightRatio;
	int widthRatio;
	float value;
	/**
	 * Name of the last PNG the done button tried to write, read by DoneActivity for its toast; it
	 * is assigned before the write, so it changes even when the write fails.
	 */
	public static String filename;
	
    BitmapFactory.Options bmpFactoryOptions;
    SharedPreferences.Editor editor;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlayout);
		
		mainRelative = (RelativeLayout)findViewById(R.id.mainrelative);
		lleffectCat = (LinearLayout)findViewById(R.id.lleffectCat);
		llcommonfooter = (LinearLayout)findViewById(R.id.bottomlinear);
		mGallery = (Gallery)findViewById(R.id.gallery);
		
		back = (ImageView)findViewById(R.id.ivback);
		back.setOnClickListener(this);
		blur = (ImageView)findViewById(R.id.ivblur);
		leak = (ImageView)findViewById(R.id.ivleak);
		light = (ImageView)findViewById(R.id.ivlight);
		blur.setOnClickListener(this);
		leak.setOnClickListener(this);
		light.setOnClickListener(this);
		done = (ImageView)findViewById(R.id.ivdone);
		done.setOnClickListener(this);
		seek = (SeekBar)findViewById(R.id.seekBar);
		seek.setProgress(5);
		mcontext = getApplicationContext();
		r= getResources();
		mSharedpreference = getSharedPreferences("Timer", MODE_PRIVATE);        
		mainImage = (ImageView)findViewById(R.id.mainView);
		effectImage = (ImageView)findViewById(R.id.frameView);         
		
		// A path must already be stored under "uri" in the "Timer" preferences; if it is absent
		// this is null and new File(null) below throws.
		uri = mSharedpreference.getString("uri", null);
	  	
	  	DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenheight=displaymetrics.heightPixels;
        screenWidth=displaymetrics.widthPixels;	
		
	
        // Stretches the bar_back resource to the full screen width while keeping its own height,
        // and uses it as the seek bar's track.
        Bitmap seekbit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bar_back), screenWidth, BitmapFactory.decodeResource(getResources(), R.drawable.bar_back).getHeight(), false);
        
        Drawable seekbitmap = new BitmapDrawable(getResources(),seekbit);
        
        seek.setProgressDrawable(seekbitmap);
        
        
        Log.d("check", "height is "+screenheight);
        Log.d("check", "width is "+screenWidth);
        
        // Only photos from the gallery get EXIF correction; both branches decode toward the full
        // width and 70% of the height, e.g. a 1080x1920 screen gives a 1080x1344 target.
        if(CameraActivity.isGallery){
        	
        	// applying fix on Bitmap orientation
        	
        	srcBitmap = decodeFile(new File(uri),screenWidth,screenheight*7/10);
       
            try {
                ExifInterface exif = new ExifInterface(uri);
                // EXIF orientations 6, 3 and 8 mean the stored pixels must turn 90, 180 and 270
                // degrees clockwise to stand upright; any other value leaves the matrix as
                // identity, so the bitmap keeps its orientation.
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                Log.d("EXIF", "Exif: " + rotation);
                Matrix matrix = new Matrix();
                if (rotation == 6) {
                    matrix.postRotate(90);
                }else if(rotation ==3){
                	matrix.postRotate(180);
                }
                else if(rotation ==8){
                	matrix.postRotate(270);
                }
                // A null srcBitmap or an unreadable EXIF header throws here or above and lands in
                // the empty catch, so the photo is shown as decoded, or not at all.
                srcBitmap = Bitmap.createBitmap(srcBitmap,0,0,srcBitmap.getWidth(),srcBitmap.getHeight(),matrix,true);
            } catch (Exception e) {
            }
        	
        }else{
            srcBitmap = decodeFile(new File(uri),screenWidth,screenheight*7/10);
        }    
			mainImage.setImageBitmap(srcBitmap);  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivblur:                                     // here blur
			lleffectCat.setVisibility(View.INVISIBLE);
			mGallery.setVisibility(View.VISIBLE);
			llcommonfooter.setVisibility(View.VISIBLE);
			mGallery.setAdapter(new MyAdapter(CommonClass.blur_array, mcontext, r, screenWidth));
			mGallery.setOnItemClickListener(new MyListener(CommonClass.blur_array));
			break;
		case R.id.ivlight:     
			lleffectCat.setVisibility(View.INVISIBLE);  
			llcommonfooter.setVisibility(View.VISIBLE);                                 // here light
			mGallery.setVisibility(View.VISIBLE);
			mGallery.setAdapter(new MyAdapter(CommonClass.light_array, mcontext, r, screenWidth));
			mGallery.setOnItemClickListener(new MyListener(CommonClass.light_array));
			break;
		case R.id.ivleak:                                           // here leak
			lleffectCat.setVisibility(View.INVISIBLE);
			mGallery.setVisibility(View.VISIBLE);
			llcommonfooter.setVisibility(View.VISIBLE);
			mGallery.setAdapter(new MyAdapter(CommonClass.leak_array, mcontext, r, screenWidth));
			mGallery.setOnItemClickListener(new MyListener(CommonClass.leak_array));
			break;
			
		case R.id.ivback:
			back.setImageResource(R.drawable.back_hover);
			lleffectCat.setVisibility(View.VISIBLE);
			mGallery.setVisibility(View.INVISIBLE);
			llcommonfooter.setVisibility(View.INVISIBLE);
			break;
		case R.id.ivdone:
			done.setImageResource(R.drawable.done_hover);
			// The snapshot comes from mainRelative's drawing cache, so it holds whatever that
			// layout currently draws, at its on-screen size rather than the photo's decoded size.
			mainRelative.setDrawingCacheEnabled(true);
			
		
		Date d = new Date();
		try {
			// The name is built from the current time in milliseconds, so saves made in different
			// milliseconds get different names.
			filename = "Selfie" + d.getTime() + ".png";
			CommonClass.url = CommonClass.writeBitmapToFile(mainRelative.getDrawingCache(), filename);
			
		} catch (Exception e) {
			// If writing fails, the next screen does not open with the previous CommonClass.url.
			e.printStackTrace();
			break;
		}
		
			startActivity(new Intent(getApplicationContext(),DoneActivity.class));
			break;
		default:
			break;
		}
	} 

	class MyListener implements AdapterView.OnItemClickListener{
		int[] array;
		public MyListener(int[] array){
			this.array = array;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {  // frame selected
			// A photo that failed to decode has no size to fit the overlay to.
			if (srcBitmap == null) return;
			// Scales the chosen overlay to srcBitmap's width and height so both share one size,
			// then shows it at 30% opacity.
			effectImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					array[position]), srcBitmap.getWidth(),srcBitmap.getHeight(), false));

			effectImage.setAlpha(0.3f);
			effectImage.setVisibility(View.VISIBLE);
			
			// The bar is reconfigured and a new listener replaces the previous one on every tap,
			// so only the latest overlay's listener stays attached.
			seek.setMax(10);
			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// progress 0..10 maps to overlay alpha 0.0..1.0

					DeBug.ShowLogD("aj", "progress" + seek.getProgress());

					// Taken as a float so the division below is not integer division, which would
					// give only 0 or 1 for progress 0..10; with it, progress 3 gives alpha 0.3.
					float f = seek.getProgress();
					
					value = f/10;

						effectImage.setAlpha(value);

					DeBug.ShowLogD("aj", "value is" + value);

				}
			});

		}
	}
	/**
	 * Decodes f subsampled by the largest power of two that keeps both sides at or above
	 * requiredWidth x requiredHeight. A 4000x3000 file with a 1080x1344 target gets scale 2
	 * (2000x1500), since at 4 the width would drop to 1000. Returns null if the file is missing.
	 */
	public  static Bitmap decodeFile(File f,int requiredWidth,int requiredHeight){
        Bitmap bitmap=null;
        try {

                //Decode image size
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight without allocating pixels; the
                // stream is then closed and reopened because the bounds pass has consumed it.
                o.inJustDecodeBounds = true;
                FileInputStream in = new FileInputStream(f);
                BitmapFactory.decodeStream(in,null,o);
                in.close();

                //Find the correct scale value. It should be the power of 2.
                int scale=1;
                while(o.outWidth/scale/2>=requiredWidth && o.outHeight/scale/2>=requiredHeight)
                    scale*=2;

                //Decode with inSampleSize
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                // With this sample size only every scale-th pixel in each direction is read, so
                // memory drops by scale squared; a failed decode returns null, which is passed on.
                o2.inSampleSize=scale;
                in = new FileInputStream(f);
                bitmap=BitmapFactory.decodeStream(in, null, o2);
                in.close();

        } catch (IOException e) {}

        return bitmap;
}
	  /**
	   * Round-trips the bitmap through in-memory PNG bytes and returns the newly decoded result;
	   * PNG is lossless, so the quality argument 100 has no effect.
	   */
	  public static Bitmap decode(Bitmap bmp) {
	    		ByteArrayOutputStream out = new ByteArrayOutputStream();		
	    		  bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	    		  return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	    	}
}
