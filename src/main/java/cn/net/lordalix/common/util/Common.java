package cn.net.lordalix.common.util;

import android.content.Context;

public class Common {
	/** The app's versionName from its manifest ("1.0" when unknown). */
	public static String getVersionName(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "1.0" : v;
		} catch (Exception e) {
			return "1.0";
		}
	}
}
