/*
 * Looks up an error code's message in the ErrorCode.properties asset, reloading the file on every
 * call; it returns null if the key is absent or loading fails.
 */
package cn.net.lordalix.common.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	public static String getErrorInfo(Context context, String err_code) {
		String errInfo = null;
		Properties properties = new Properties();
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open("ErrorCode.properties");
			properties.load(inputStream);
			errInfo = properties.getProperty(err_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errInfo;
	}
}
