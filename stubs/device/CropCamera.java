// A plain stand-in for two devices the avatar editor calls through intents: the camera (IMAGE_CAPTURE writes a picture
// to the EXTRA_OUTPUT file) and the system crop screen ("com.android.camera.action.CROP" answers the cropped picture as
// the Bitmap extra "data"). Robolectric runs no such apps; a test hands their answers back with these two calls.
// Scanner stands in for the platform's media provider (content authority "media"): the gallery's image table, and the
// media scanner, which the platform asks to turn the camera's file:// output into a media Uri when an app of an old
// targetSdk starts the camera; it keeps the file's Uri.
package device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class CropCamera {
	/** Takes a picture: a 640x480 image of one colour, written as JPEG where the capture intent asks. */
	public static void shoot(Intent capture, int color) throws Exception {
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		FileOutputStream os = new FileOutputStream(new File(out.getPath()));
		picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
	}

	/** Crops the picture the crop intent names to its outputX x outputY and answers it as the "data" extra. */
	public static Intent crop(Intent crop) throws Exception {
		FileInputStream in = new FileInputStream(crop.getData().getPath()); // decodeFile fails under native graphics on JDK 17
		Bitmap picture = BitmapFactory.decodeStream(in);
		in.close();
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
		return new Intent().putExtra("data", Bitmap.createScaledBitmap(square, crop.getIntExtra("outputX", 300),
				crop.getIntExtra("outputY", 300), true));
	}

	/**
	 * The platform's media provider: the scanner ("scan_file" answers the file's own Uri under Intent.EXTRA_STREAM) and the
	 * gallery's image table, holding the files in images.
	 */
	public static class Scanner extends ContentProvider {
		public static String[] images = {};

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : images) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
