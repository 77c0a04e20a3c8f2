/*
 * Shows the PNG written by the editing screen, reading its path from CommonClass.url, and offers
 * three buttons: save shows a toast naming CommonActivity.filename, share opens FinalActivity, and
 * reshoot returns to CameraActivity.
 */
package com.bramerel.selfi.camera.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import utils.CommonClass;

public class DoneActivity extends Activity implements View.OnClickListener {

	private ImageView reShoot,save,share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donelayout);
		
		ImageView iv = (ImageView)findViewById(R.id.savedimage);
		// BitmapFactory.decodeFile returns null when the path cannot be decoded, which leaves the
		// image view empty.
		iv.setImageBitmap(BitmapFactory.decodeFile(CommonClass.url));
		
		save = (ImageView)findViewById(R.id.ivsave);
		share = (ImageView)findViewById(R.id.ivsha);
		reShoot = (ImageView)findViewById(R.id.ivreshoot);
		
		save.setOnClickListener(this);
		share.setOnClickListener(this);
		reShoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivsave:
			Toast.makeText(DoneActivity.this, "Image saved to/Picture/"+CommonActivity.filename, Toast.LENGTH_SHORT).show();
			break;
		case R.id.ivsha:
			// Finishing first removes this screen from the back stack; the new activity still
			// starts because startActivity is called before this method returns.
			finish();
			startActivity(new Intent(DoneActivity.this,FinalActivity.class));
			break;
		case R.id.ivreshoot:
			finish();
			startActivity(new Intent(DoneActivity.this, CameraActivity.class));
			break;

		default:
			break;
		}
	}
}
