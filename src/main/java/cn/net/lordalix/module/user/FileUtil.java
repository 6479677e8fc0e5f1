// TODO(issue 10): saves the cropped avatar as a JPEG file and returns its path.
package cn.net.lordalix.module.user;

import android.content.Context;
import android.graphics.Bitmap;

public class FileUtil {
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		return null;
	}
}
