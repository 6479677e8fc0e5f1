// Stand-in for dhroid's ViewUtil: puts a value into a view; image URLs load through Universal Image Loader.
package net.duohuo.dhroid.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewUtil {
	/** ImageView: loads the value as an image URL; TextView: shows the value's text ("" for null). */
	public static void bindView(View view, Object value) {
		bindValue(0, view, value, null);
	}

	/** Loads a head image (the stand-in draws it like bindView). */
	public static void BindBoundView(View view, Object value) {
		bindView(view, value);
	}

	/** Loads an image (the stand-in draws it like bindView). */
	public static void BindBoundViews(View view, Object value) {
		bindView(view, value);
	}

	/** As bindView, with these display options for images (null: the loader's defaults). */
	public static void bindValue(int position, View view, Object value, DisplayImageOptions options) {
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(value == null ? null : value.toString(), (ImageView) view, options);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : value.toString());
		}
	}
}
