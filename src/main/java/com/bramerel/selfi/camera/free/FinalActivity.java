/*
 * Shows the PNG whose path is in CommonClass.url and offers ways to share it. Each button
 * registered in setListener routes through onClick: one only shows a toast, two target a fixed app
 * by package name and send the image as an EXTRA_STREAM file uri, one picks the first installed
 * client from a preference list, and one opens the system chooser for any image handler. The file
 * uri is built once in onCreate and reused by the other shares, while the preference-list share
 * builds its own from the same path. A network check runs before the toast-only button and the
 * preference-list share.
 */
package com.bramerel.selfi.camera.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import utils.CommonClass;

public class FinalActivity extends Activity implements View.OnClickListener {
	ImageView iv,facebook,instagram,twitter,whatsapp,others;
	private Uri uri;
	String app_name = "Selfie";
	private String TWEET_INFO=" Hi,It is awesome Twin Camera App.You can also download it! : \n\n https://play.google.com/store/apps/details?id=";
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finallayoutr);

		iv = (ImageView)findViewById(R.id.ivfinal);
		facebook = (ImageView)findViewById(R.id.facebook);
		instagram = (ImageView)findViewById(R.id.instagram);
		whatsapp = (ImageView)findViewById(R.id.whatsapp);
		twitter = (ImageView)findViewById(R.id.twitter);
		others = (ImageView)findViewById(R.id.others);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A mutable bitmap can be drawn on or changed in place after decoding.
		options.inMutable = true;

		Bitmap bmfinal = BitmapFactory.decodeFile(CommonClass.url,options);
		uri =  Uri.fromFile(new File(CommonClass.url));

		iv.setImageBitmap(bmfinal);

		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook:
			// Both outcomes only show a toast; the connection check decides which text.
			if (checkInternetConnection()) {
				Toast.makeText(FinalActivity.this, "wait for this feature",
						Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(FinalActivity.this, "check internet connection",
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.instagram:

			boolean has = false;
			Log.d("check", "inside instatgram");
			// Scans every installed package for a name containing the fixed package string; the
			// loop does not stop at a match, so has only records whether any package matched.
			List<PackageInfo> allPackages = getPackageManager()
			.getInstalledPackages(PackageManager.GET_ACTIVITIES);

			String packageName = null;
			for (PackageInfo pinfo : allPackages) {
				if (pinfo.packageName.contains("com.instagram.android")) {
					has = true;
				packageName = pinfo.packageName;
				}
			}
			if (has) {
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
			Log.d("check", "inside instatgram has");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Awesome Image created using Tatto Camera");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
					"Awesome Image created using Tatto Camera");
				// Fixing the package sends the intent straight to that app with no chooser; if it
				// has no activity accepting the send, startActivity throws
				// ActivityNotFoundException.
				shareIntent
				.setPackage("com.instagram.android");
				startActivity(shareIntent);
			} else {
			Log.d("check", "inside instatgram else");
				// When the package is absent, a dialog offers to open its store page through
				// ACTION_VIEW or to dismiss.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please Install the Instagram Application to use this option.")
				.setPositiveButton("Install Now",
						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
							dialog.cancel();
					}
					}).setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}
			break;

		case R.id.twitter:
			onTwitter();
			break;
		case R.id.whatsapp:

			onWhatsapp();

			break;
		case R.id.others:
			startShareMediaActivity();
			break;
		}
	}

	private void startShareMediaActivity() {

		Intent localIntent = new Intent(Intent.ACTION_SEND);
		localIntent.setType("image/*");

		localIntent.putExtra(Intent.EXTRA_STREAM,uri);
		localIntent.putExtra(Intent.EXTRA_SUBJECT, "filter Mania image");
		localIntent.putExtra(Intent.EXTRA_TEXT,
				"Hey, Hope You are doing Great.This is awesome image for you. I am sure you will love it.Download more from :https://play.google.com/store/apps/details?id="+getPackageName());
		startActivity(Intent.createChooser(localIntent, "Share Image"));
	}
	public void setListener()
	{
		facebook.setOnClickListener(this);
		instagram.setOnClickListener(this);
		twitter.setOnClickListener(this);
		whatsapp.setOnClickListener(this);
		others.setOnClickListener(this);
	}
	public void onWhatsapp()
	{
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("image/*");
		waIntent.setPackage("com.whatsapp");
		waIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// Resolves which activities of the fixed package accept the send; the first match is
		// launched explicitly as a new task, and if none match the method returns without any
		// message.
		List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities( waIntent, 0 );
		for(ResolveInfo app:queryIntentActivities){
			if(app.activityInfo.packageName.contains("com.whatsapp")){
				ActivityInfo activity=app.activityInfo;
				ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
				waIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				waIntent.setComponent(name);
				startActivity(waIntent);
				break;
			}
		}
	}

	/**
	 * The outer loop walks the preference order and the inner loop the resolved activities, so an
	 * earlier array entry wins even when a later one resolves first; startsWith also accepts
	 * packages that extend a listed name. Returns null when none is found.
	 */
	public Intent findTwitterClient() {
		// candidate Twitter clients, in order of preference
		final String[] twitterApps = {
				"com.twitter.android",
				"com.twidroid",
				"com.handmark.tweetcaster",
				"com.thedeck.android" };
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("image/*");

		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	public void onTwitter() {
			if(checkInternetConnection()){
			Intent tweetIntent = findTwitterClient();
			if (tweetIntent != null) {
				// The intent from findTwitterClient carries only type and package, so text and
				// image are added here; the image uri is rebuilt from CommonClass.url instead of
				// read from the uri field.
				tweetIntent.putExtra(Intent.EXTRA_TEXT, TWEET_INFO);
				tweetIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(CommonClass.url)));
				startActivity(tweetIntent);
			} else
				Toast.makeText(FinalActivity.this, "Twitter not Installed",
						Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(FinalActivity.this,
					"Please connect to Internet for further Action....",
					Toast.LENGTH_SHORT).show();
		}
	}
	private boolean checkInternetConnection() {

		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Counts as online only when an active network exists, is available and is connected;
			// any exception from the lookup is printed and treated as offline.
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
