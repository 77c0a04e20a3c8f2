/*
 * Supplies a Gallery with one ImageView per drawable resource id in the given array, creating a
 * new view on every getView call. Thumbnail size depends on the screen width in pixels, and sizes
 * are converted from dp through the display metrics of the given Resources.
 */
package com.bramerel.selfi.camera.free;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class MyAdapter extends BaseAdapter{

	int[] common_array;
	Context ctx;
	Resources r;
	int screenWidth;
	public MyAdapter(int[] frames_array, Context ctx,Resources r,int screenWidth) {
		this.common_array = frames_array;
		this.ctx = ctx;
		this.r = r;
		this.screenWidth =screenWidth;
	}

	@Override
	public int getCount() {
		return common_array.length;
	}

	@Override
	public Object getItem(int position) {
		// Callers look items up by position in their own array, so no item object or id is
		// provided.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(ctx);
		iv.setImageResource(common_array[position]);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// screenWidth is in pixels. Screens wider than 330 px get 120 dp thumbnails, others 75 dp,
		// both with 10 dp padding.
		if(screenWidth>330){
		iv.setLayoutParams(new Gallery.LayoutParams(getPixel(120), getPixel(120)));
		iv.setPadding(getPixel(10), getPixel(10), getPixel(10), getPixel(10));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
		iv.setLayoutParams(new Gallery.LayoutParams(getPixel(75), getPixel(75)));
		iv.setPadding(getPixel(10), getPixel(10), getPixel(10), getPixel(10));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return iv;
	}
	
	int getPixel(float dip) {
		// applyDimension multiplies dp by the display density and the cast truncates, e.g. 120 dp
		// at density 2.0 gives 240 px and 75 dp at 1.5 gives 112 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
	}
}
