/*
 * Robolectric tests that drive CameraActivity through its launcher intent, its shutter and its
 * gallery pick. The JpegCamera shadow makes takePicture hand the static jpeg array straight to the
 * JPEG callback. MediaProvider answers every query with a single fixed path row. start() resets
 * the static CameraActivity.isGallery so that one test's value cannot carry into the next, and
 * storedUri reads the same preference that showEffects writes.
 */
package com.bramerel.selfi.camera.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The shadows setting installs JpegCamera in place of Robolectric's camera shadow for every test
 * in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

	/**
	 * Static because Robolectric, not the test, creates the shadow instance; a test sets it before
	 * clicking the shutter.
	 */
	static byte[] jpeg;

	/** The device's camera, handing over a real JPEG instead of Robolectric's empty picture. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
			// The callback runs synchronously inside performClick, so the file is already written
			// and CommonActivity already requested when the click returns; the null camera
			// argument is unused by onPictureTaken.
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	/** The media provider, answering the picked image's file path. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * query builds its cursor from the caller's projection, so CameraActivity's DATA-only
		 * request gets back a one-column row holding the fixed path.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"/sdcard/DCIM/picked.jpg"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * setup() runs create, start and resume, so the returned activity already holds an open
	 * camera.
	 */
	private static CameraActivity start() {
		CameraActivity.isGallery = false;
		return Robolectric.buildActivity(CameraActivity.class).setup().get();
	}

	private static String storedUri() {
		// The null default lets a test tell "nothing stored" apart from a stored path.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Timer", Context.MODE_PRIVATE).getString("uri", null);
	}

	@Test
	public void launcherOpensCameraScreenWithPreview() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// Exactly one activity must answer the launcher intent; its class name then comes from the
		// manifest rather than being named by the test.
		assertEquals(1, found.size());
		Class<? extends Activity> screen = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

		// The cast fails unless the launcher screen is CameraActivity.
		CameraActivity activity = (CameraActivity) Robolectric.buildActivity(screen, launcher).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.surfaceview);
		SurfaceHolder holder = preview.getHolder();
		// Android creates the surface once the window shows; Robolectric leaves that to the test.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			// Firing the callbacks by hand is what runs CameraActivity.surfaceCreated, which
			// attaches the holder and starts the preview.
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertSame(holder, shadowOf(activity.camera).getPreviewDisplay());
		System.out.println("Started " + screen.getSimpleName() + " from the launcher intent; camera preview running");
	}

	@Test
	public void shutterStoresJpegAndOpensEffectScreen() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg = out.toByteArray();
		// From Android 7 on, opening preferences world-writable throws a SecurityException.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		CameraActivity activity = start();
		// Set to true so that the later assertFalse proves showEffects wrote false for a camera
		// shot.
		CameraActivity.isGallery = true;

		activity.findViewById(R.id.ivshutter).performClick();

		// The stored path must lead to a file holding exactly the bytes the camera delivered.
		assertArrayEquals(jpeg, Files.readAllBytes(Paths.get(storedUri())));
		assertFalse(CameraActivity.isGallery);
		assertEquals(CommonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPickStoresPathAndOpensEffectScreen_cancelChangesNothing() {
		// Registered under the "media" authority, which EXTERNAL_CONTENT_URI uses, so the
		// activity's query reaches MediaProvider.
		ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaProvider.class));
		CameraActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.ivgallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled result must start no screen and leave the preference unset.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertNull(storedUri());

		// MediaProvider ignores the appended row id, so any id produces the fixed path.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertEquals("/sdcard/DCIM/picked.jpg", storedUri());
		assertTrue(CameraActivity.isGallery);
		assertEquals(CommonActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
