/*
 * Robolectric tests for DoneActivity and FinalActivity, both of which read the static
 * CommonActivity.filename and CommonClass.url. Before each test, savePicture writes a 12x8 PNG
 * through CommonClass.writeBitmapToFile and sets that state. online sets or clears the active
 * network. installSender registers an activity that accepts image sends, so intent resolution can
 * find it. click taps a view and returns the intent it started, or null if it started none. The
 * share tests check that each button either refuses with a toast or dialog, or sends the saved
 * file as a file URI in EXTRA_STREAM.
 */
package com.bramerel.selfi.camera.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import utils.CommonClass;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	/**
	 * Instance fields are set up anew for each test, since JUnit makes a new instance per test
	 * method.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

	/** Saves a 12x8 PNG as the effect screen does. */
	@Before
	public void savePicture() throws Exception {
		// The URL is the path writeBitmapToFile returns for the written file, which is what both
		// screens load.
		CommonActivity.filename = "Selfie1.png";
		CommonClass.url = CommonClass.writeBitmapToFile(Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888), CommonActivity.filename);
	}

	private void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how a test simulates being offline.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private void installSender(String packageName, String activity) throws Exception {
		ComponentName component = new ComponentName(packageName, activity);
		packages.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
		// Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
		// would not match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(component, filter);
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent it returns and gives null when nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static FinalActivity share() {
		return Robolectric.buildActivity(FinalActivity.class).setup().get();
	}

	@Test
	public void doneScreenShowsPngAndSaveNamesIt() {
		DoneActivity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) done.findViewById(R.id.savedimage)).getDrawable()).getBitmap();
		// The done screen shows the saved PNG at its stored 12x8 size.
		assertEquals(12, shown.getWidth());
		assertEquals(8, shown.getHeight());

		done.findViewById(R.id.ivsave).performClick();
		// The toast joins "Image saved to", "/Picture/" and the filename with no space between
		// them.
		assertEquals("Image saved to/Picture/Selfie1.png", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doneScreenShareAndReshootLeaveIt() {
		DoneActivity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
		assertEquals(FinalActivity.class.getName(), click(done, R.id.ivsha).getComponent().getClassName());
		// Both the share and reshoot buttons finish the done screen after starting the next one.
		assertTrue(done.isFinishing());

		done = Robolectric.buildActivity(DoneActivity.class).setup().get();
		assertEquals(CameraActivity.class.getName(), click(done, R.id.ivreshoot).getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void facebookOnlineAndOffline() {
		FinalActivity activity = share();
		online(true);
		// When online, the facebook button starts nothing and only shows a toast.
		assertNull(click(activity, R.id.facebook));
		assertEquals("wait for this feature", ShadowToast.getTextOfLatestToast());
		online(false);
		activity.findViewById(R.id.facebook).performClick();
		assertEquals("check internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void instagramInstalledGetsImage() {
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Installing a package under that name, with no activity registered, is enough for the
		// instagram button to send to it.
		packages.installPackage(instagram);

		Intent sent = click(share(), R.id.instagram);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.instagram.android", sent.getPackage());
		assertEquals(Uri.fromFile(new File(CommonClass.url)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void instagramMissingOffersStore_laterCloses() {
		FinalActivity activity = share();
		assertNull(click(activity, R.id.instagram));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the button click, so the started intent
		// and the dismissal can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button opens a VIEW intent for that package's store page.
		assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", store.getDataString());
		assertFalse(dialog.isShowing());

		activity.findViewById(R.id.instagram).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The negative button closes the dialog without starting anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void twitterNeedsNetworkAndClient_firstOfListGetsTweet() throws Exception {
		FinalActivity activity = share();
		online(false);
		assertNull(click(activity, R.id.twitter));
		assertEquals("Please connect to Internet for further Action....", ShadowToast.getTextOfLatestToast());

		online(true);
		// Online but with no matching client installed, the twitter button only shows a toast.
		assertNull(click(activity, R.id.twitter));
		assertEquals("Twitter not Installed", ShadowToast.getTextOfLatestToast());

		installSender("com.thedeck.android", "com.thedeck.android.Share");
		installSender("com.twidroid", "com.twidroid.Send");
		// com.twidroid is expected to be chosen even though the other client was registered first.
		Intent tweet = click(activity, R.id.twitter);
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("com.twidroid", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("download it"));
		assertEquals(Uri.fromFile(new File(CommonClass.url)), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void whatsappGetsImageOnlyWhenResolvable() throws Exception {
		FinalActivity activity = share();
		// With no activity resolving the whatsapp send, nothing is started.
		assertNull(click(activity, R.id.whatsapp));

		installSender("com.whatsapp", "com.whatsapp.ContactPicker");
		Intent sent = click(activity, R.id.whatsapp);
		// The send targets the resolved activity by explicit component.
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), sent.getComponent());
		assertEquals(Uri.fromFile(new File(CommonClass.url)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void othersOpensChooserWithImageAndText() {
		Intent chooser = click(share(), R.id.others);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(CommonClass.url)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared text carries the app's package name, and the wrapped intent carries the file
		// URI.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(RuntimeEnvironment.getApplication().getPackageName()));
	}
}
