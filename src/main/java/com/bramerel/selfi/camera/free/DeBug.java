/*
 * Wraps Toast and Log calls behind two static switches, so debug output is turned on or off in one
 * place; as set, the log methods print and toasts do not.
 */
package com.bramerel.selfi.camera.free;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DeBug
{

	private static boolean DebugModeOnToast = false;
	private static boolean DebugModeOnLog = true;

	public static void ShowToast(Context context, String message)
	{
		if (DebugModeOnToast)
		{

			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

	}

	public static void ShowLogI(String TAG, String message)
	{
		if (DebugModeOnLog)
		{
			Log.i(TAG, message);
		}
	}
	public static void ShowLogD(String TAG, String message)
	{
		if (DebugModeOnLog)
		{
			Log.d(TAG, message);
		}
	}

}
