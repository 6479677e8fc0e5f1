package cn.net.lordalix.common.util.photoChoose;

import android.content.Context;
import android.content.SharedPreferences;

/** The photo picker's saved settings (the selected images). */
public class ConfigUtil {
	public static final String C_SELECTED_IMAGES = "selected_images";
	private final SharedPreferences prefs;

	private ConfigUtil(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("photo_choose", Context.MODE_PRIVATE);
	}

	public static ConfigUtil getInstance(Context context) {
		return new ConfigUtil(context);
	}

	public String get(String key) {
		return prefs.getString(key, "");
	}

	public void save(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}
