/*
 * Keeps the selected image paths as one comma-joined string under ConfigUtil.C_SELECTED_IMAGES.
 */
package cn.net.lordalix.common.util.photoChoose;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class Util {

	/**
	 * 获取已选的图片地址集合
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getSeletedImages(Context context) {
		ArrayList<String> ret = new ArrayList<String>();
		String temp = ConfigUtil.getInstance(context).get(ConfigUtil.C_SELECTED_IMAGES);
		if (!TextUtils.isEmpty(temp)) {
			// Splitting "a,b," gives a and b, and empty pieces, such as the one after the trailing
			// comma written on save, are skipped.
			String[] imgArr = temp.split(",");
			for (String p : imgArr) {
				if (!TextUtils.isEmpty(p)) {
					ret.add(p);
				}
			}
		}
		return ret;
	}

	/**
	 * 保存所选的图片
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveSelectedImags(Context context, ArrayList<String> list) {
		// A null list leaves the stored value untouched, while an empty list stores an empty
		// string.
		if (list != null) {
			StringBuffer sb = new StringBuffer("");
			for (String p : list) {
				sb.append(p).append(",");
			}
			ConfigUtil.getInstance(context).save(ConfigUtil.C_SELECTED_IMAGES, sb.toString());
		}
	}

}
