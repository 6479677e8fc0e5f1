// Stand-in for dhroid's FileUtil: the app's image directory under its external (else internal) cache dir.
package net.duohuo.dhroid.util;

import java.io.File;

import android.content.Context;
import cn.net.lordalix.MyApplication;

public class FileUtil {
	public static File getImageDir() {
		Context c = MyApplication.getInstance();
		File base = c.getExternalCacheDir() != null ? c.getExternalCacheDir() : c.getCacheDir();
		File dir = new File(base, "images");
		dir.mkdirs();
		return dir;
	}
}
