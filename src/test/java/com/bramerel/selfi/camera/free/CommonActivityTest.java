/*
 * Robolectric tests for the effect screen CommonActivity, which reads the photo path from
 * "Timer"/"uri" and the static CameraActivity.isGallery when it starts. storePhoto writes a gray
 * JPEG with a chosen EXIF orientation and stores its path; open then sets isGallery, and both must
 * happen before setup() builds the activity. The tests cover the category buttons and gallery,
 * overlay sizing and seek-bar alpha, saving a PNG and moving to DoneActivity, a start after the
 * preferences cache is dropped, EXIF rotation of gallery photos, and the static helpers.
 */
package com.bramerel.selfi.camera.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.CommonClass;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

	/** Writes a width x height JPEG photo, stores its path as the camera screen does. */
	static File storePhoto(int width, int height, String orientation) throws Exception {
		// The file name is fixed, so each call overwrites the previous photo.
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), "photo.jpg");
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The orientation tag is written into the finished JPEG after compressing, through
		// ExifInterface's saveAttributes.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		// Same preferences name and key that CameraActivity.showEffects writes, so the effect
		// screen cannot tell this apart from a real shot.
		app.getSharedPreferences("Timer", Context.MODE_PRIVATE).edit().putString("uri", file.getPath()).commit();
		return file;
	}

	private static CommonActivity open(boolean gallery, String orientation) throws Exception {
		storePhoto(40, 30, orientation);
		CameraActivity.isGallery = gallery;
		return Robolectric.buildActivity(CommonActivity.class).setup().get();
	}

	private static Bitmap shown(CommonActivity activity, int id) {
		// Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast throw.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void categoriesFillGalleryAndHideBar_backRestoresIt() throws Exception {
		CommonActivity activity = open(false, "1");
		View bar = activity.findViewById(R.id.lleffectCat);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// Each pair is a category button id and the gallery adapter count expected after tapping
		// it.
		int[][] categories = {{R.id.ivblur, 22}, {R.id.ivlight, 21}, {R.id.ivleak, 25}};
		for (int[] category : categories) {
			activity.findViewById(category[0]).performClick();
			assertEquals(category[1], gallery.getAdapter().getCount());
			assertEquals(View.INVISIBLE, bar.getVisibility());
			assertEquals(View.VISIBLE, gallery.getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomlinear).getVisibility());

			// Back must reverse every category tap, showing the bar again and hiding the gallery.
			activity.findViewById(R.id.ivback).performClick();
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(View.INVISIBLE, gallery.getVisibility());
		}
	}

	@Test
	public void thumbnailLaysOverlayAtPhotoSize_seekBarSetsAlpha() throws Exception {
		CommonActivity activity = open(false, "1");
		// The item at position 2 in the leak category is then expected to draw leak_3.
		activity.findViewById(R.id.ivleak).performClick();
		((Gallery) activity.findViewById(R.id.gallery)).performItemClick(null, 2, 0);

		ImageView overlay = (ImageView) activity.findViewById(R.id.frameView);
		Bitmap photo = shown(activity, R.id.mainView);
		Bitmap effect = shown(activity, R.id.frameView);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The overlay starts at alpha 0.3.
		assertEquals(0.3f, overlay.getAlpha(), 0.001f);
		// The effect bitmap is scaled to the photo's exact width and height.
		assertEquals(photo.getWidth(), effect.getWidth());
		assertEquals(photo.getHeight(), effect.getHeight());
		Bitmap leak3 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.leak_3);
		// Only the top-left pixel is compared against the raw leak_3 resource.
		assertEquals(leak3.getPixel(0, 0), effect.getPixel(0, 0));

		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(7);
		// The seek bar sets alpha to progress divided by 10: progress 7 gives 0.7, and progress 0
		// below gives 0.
		assertEquals(0.7f, overlay.getAlpha(), 0.001f);
		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(0);
		assertEquals(0f, overlay.getAlpha(), 0.001f);
	}

	@Test
	public void doneSavesPngAndOpensDoneScreen() throws Exception {
		CommonActivity activity = open(false, "1");
		activity.findViewById(R.id.ivblur).performClick();
		((Gallery) activity.findViewById(R.id.gallery)).performItemClick(null, 0, 0);

		activity.findViewById(R.id.ivdone).performClick();

		// filename is static on CommonActivity and follows Selfie, digits, .png.
		assertTrue(CommonActivity.filename.matches("Selfie\\d+\\.png"));
		File saved = new File(Environment.getExternalStorageDirectory(), "Picture/" + CommonActivity.filename);
		// CommonClass.url holds the absolute path under external storage's Picture folder, the
		// value the done and share screens later read.
		assertEquals(saved.getAbsolutePath(), CommonClass.url);
		Bitmap png = BitmapFactory.decodeFile(CommonClass.url);
		View snapshot = activity.findViewById(R.id.mainrelative);
		// The PNG matches the mainrelative view's size, so it is a snapshot of that view rather
		// than of the 40x30 photo.
		assertEquals(snapshot.getWidth(), png.getWidth());
		assertEquals(snapshot.getHeight(), png.getHeight());
		assertEquals(DoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void effectScreenOpensFirstAfterRestartOnNewerAndroid() throws Exception {
		storePhoto(40, 30, "1");
		// Android may restart the app on this screen, which then opens "Timer" first; from
		// Android 7 on, opening preferences world-writable throws a SecurityException.
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		// Clearing ContextImpl's static preferences cache makes the next getSharedPreferences open
		// the file anew, as in a fresh process.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		CameraActivity.isGallery = false;
		assertNotNull(shown(Robolectric.buildActivity(CommonActivity.class).setup().get(), R.id.mainView));
	}

	@Test
	public void galleryPhotoTurnsByExif_cameraPhotoDoesNot() throws Exception {
		// EXIF orientation 6 is a 90-degree turn, so the 40x30 gallery photo shows as 30x40; the
		// camera photo with the same tag keeps 40x30.
		Bitmap turned = shown(open(true, "6"), R.id.mainView);
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());

		Bitmap kept = shown(open(false, "6"), R.id.mainView);
		assertEquals(40, kept.getWidth());
		assertEquals(30, kept.getHeight());
	}

	@Test
	public void publicHelpers() throws Exception {
		File photo = storePhoto(400, 300, "1");
		// From a 400x300 file, requesting 100 wide gives 100x75, requesting 101 gives 200 wide,
		// and a missing file gives null.
		Bitmap quarter = CommonActivity.decodeFile(photo, 100, 70);
		assertEquals(100, quarter.getWidth());
		assertEquals(75, quarter.getHeight());
		assertEquals(200, CommonActivity.decodeFile(photo, 101, 70).getWidth());
		assertNull(CommonActivity.decodeFile(new File(photo.getParent(), "missing.jpg"), 100, 70));

		Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// decode returns a bitmap of the same size whose far corner pixel (2, 1) is still red.
		Bitmap copy = CommonActivity.decode(red);
		assertNotNull(copy);
		assertEquals(3, copy.getWidth());
		assertEquals(Color.RED, copy.getPixel(2, 1));

		// DeBug's toast must show nothing, while its debug log must reach the log.
		DeBug.ShowToast(RuntimeEnvironment.getApplication(), "hidden");
		assertNull(ShadowToast.getTextOfLatestToast());
		DeBug.ShowLogD("tag", "shown");
		assertEquals("shown", ShadowLog.getLogsForTag("tag").get(0).msg);
	}
}
