/*
 * Holds shared drawable resource id tables for three overlay effect groups, plus a helper that
 * saves a bitmap as a PNG in a Picture folder on external storage and returns its path. All fields
 * are public, static and mutable, so every caller reads and can change the same arrays.
 */
package utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bramerel.selfi.camera.free.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CommonClass {
	public static int[] effect_array = {R.drawable.blur,R.drawable.light,R.drawable.leak};
	/**
	 * Valid indexes differ per table: 0–21 here, 0–24 for leak_array and 0–20 for light_array.
	 */
	public static int[] blur_array = {R.drawable.blur_1,R.drawable.blur_2,R.drawable.blur_3,R.drawable.blur_4,R.drawable.blur_5,R.drawable.blur_6,R.drawable.blur_7,R.drawable.blur_8,R.drawable.blur_9,R.drawable.blur_10,R.drawable.blur_11,R.drawable.blur_12,R.drawable.blur_13,R.drawable.blur_14,R.drawable.blur_15,R.drawable.blur_16,R.drawable.blur_17,R.drawable.blur_18,R.drawable.blur_19,R.drawable.blur_20,R.drawable.blur_21,R.drawable.blur_22};
	public static int[] leak_array = {R.drawable.leak_1,R.drawable.leak_2,R.drawable.leak_3,R.drawable.leak_4,R.drawable.leak_5,R.drawable.leak_6,R.drawable.leak_7,R.drawable.leak_8,R.drawable.leak_9,R.drawable.leak_10,R.drawable.leak_11,R.drawable.leak_12,R.drawable.leak_13,R.drawable.leak_14,R.drawable.leak_15,R.drawable.leak_16,R.drawable.leak_17,R.drawable.leak_18,R.drawable.leak_19,R.drawable.leak_20,R.drawable.leak_21,R.drawable.leak_22,R.drawable.leak_23,R.drawable.leak_24,R.drawable.leak_25};
	public static int[] light_array = {R.drawable.light_1,R.drawable.light_2,R.drawable.light_3,R.drawable.light_4,R.drawable.light_5,R.drawable.light_6,R.drawable.light_7,R.drawable.light_8,R.drawable.light_9,R.drawable.light_10,R.drawable.light_11,R.drawable.light_12,R.drawable.light_13,R.drawable.light_14,R.drawable.light_15,R.drawable.light_16,R.drawable.light_17,R.drawable.light_18,R.drawable.light_19,R.drawable.light_20,R.drawable.light_21};
	public static String url=null;
	
	/**
	 * The whole PNG is encoded into memory before the file is opened; PNG is lossless, so the
	 * quality value 100 has no effect.
	 */
	public static String writeBitmapToFile(Bitmap bitmap, String filename) throws Exception{
		File sdCard=Environment.getExternalStorageDirectory();
		File dir=new File (sdCard.getAbsolutePath() + "/Picture");
		// The boolean result is ignored; if the folder cannot be made, the FileOutputStream
		// constructor throws instead.
		dir.mkdirs();
		File file = new File(dir, filename);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// An existing file with the same name is truncated and overwritten.
		FileOutputStream f = new FileOutputStream(file);
		try {
			f.write(baos.toByteArray());
			f.flush();
		} finally {
			// Closing in finally releases the handle even when write or flush throws; that
			// exception still reaches the caller.
			f.close();
		}
		// The static url field is left unchanged. The path is rebuilt from the same parts used for
		// the file.
		return sdCard.getAbsolutePath() + "/Picture/" + filename;
	}
}
