/*
 * Shows a live camera preview and turns either a shutter tap or a gallery pick into an image file
 * path, which it writes to the "Timer" preferences under "uri" before starting CommonActivity. The
 * camera is opened in onResume and released in onPause, so the camera field is usable only between
 * those two calls, and surfaceCreated starts the preview on it. A shutter tap goes through
 * takePicture to onPictureTaken, which writes the JPEG bytes to internal storage. A gallery pick
 * goes through ACTION_PICK to onActivityResult, which looks up the file path. Both paths end in
 * showEffects.
 */
package com.bramerel.selfi.camera.free;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen: previews the camera on the SurfaceView, takes a photo or picks one from the
 * gallery, stores its path under "uri" and opens the effect screen.
 */
public class CameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PictureCallback {

	/**
	 * Request code that onActivityResult matches to pick out the gallery result from any other
	 * result.
	 */
	private static final int PICK_IMAGE = 1;
	/** Tells CommonActivity whether the photo came from the gallery, which gets EXIF rotation. */
	public static boolean isGallery;
	/**
	 * Non-null only between onResume and onPause; tests read it directly to check the preview
	 * state.
	 */
	Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_activity);

		((SurfaceView)findViewById(R.id.surfaceview)).getHolder().addCallback(this);
		findViewById(R.id.ivgallery).setOnClickListener(this);
		findViewById(R.id.ivshutter).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening here and releasing in onPause means the activity holds the camera only while it
		// is in the foreground.
		camera = Camera.open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview is stopped before release, and the field is then cleared so that no released
		// Camera stays referenced.
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// The display must be attached before startPreview; this relies on onResume having
			// already opened the camera.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivshutter:
			// Only the JPEG callback is passed, with shutter and raw left null, so the image
			// arrives in onPictureTaken.
			camera.takePicture(null, null, this);
			break;
		case R.id.ivgallery:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		// Every shot overwrites the same camera.jpg in the app's private files directory.
		File file = new File(getFilesDir(), "camera.jpg");
		try {
			FileOutputStream f = new FileOutputStream(file);
			f.write(data);
			f.close();
			// Reached only if writing and closing succeeded; on an IOException nothing is stored
			// and no screen opens.
			showEffects(file.getAbsolutePath(), false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick fails the RESULT_OK check, so it stores nothing and starts nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			// Only the DATA column is projected, so getString(0) on the first row is the picked
			// image's file path.
			Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			cursor.moveToFirst();
			String path = cursor.getString(0);
			cursor.close();
			showEffects(path, true);
		}
	}

	/** Stores the photo's path where CommonActivity reads it and opens the effect screen. */
	private void showEffects(String path, boolean fromGallery) {
		// commit writes synchronously, so the path is in place before CommonActivity starts and
		// reads it.
		getSharedPreferences("Timer", MODE_PRIVATE).edit().putString("uri", path).commit();
		isGallery = fromGallery;
		startActivity(new Intent(getApplicationContext(), CommonActivity.class));
	}
}
