/*
 * Saves a bitmap as a JPEG at quality 90 in the app's internal files directory. It returns the
 * absolute path, or null when writing throws an IOException.
 */
package cn.net.lordalix.module.user;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像文件保存
 */
public class FileUtil {
	/**
	 * 把裁剪后的头像存成 JPEG 文件
	 * @return 文件路径，保存失败为 null
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		// A file that already has this name is overwritten.
		File file = new File(context.getFilesDir(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
