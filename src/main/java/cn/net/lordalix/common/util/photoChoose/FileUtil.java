package cn.net.lordalix.common.util.photoChoose;

import android.text.TextUtils;

public class FileUtil {

	private FileUtil() {}

	public static String getFormatFilePath(String path) {
		if (TextUtils.isEmpty(path)) {
			path = "";
		} else {
			if (!path.startsWith("file://")) {
				path = "file://" + path;
			}
		}
		return path;
	}
}
