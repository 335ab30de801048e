package com.garsavik.util.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads images into views (Glide) and handles picked or shot photos.
 */
public class ImageUtil {
	private final Context mContext;

	private ImageUtil(Context context) {
		// Only the application context is kept, so a passed activity is not held by this object.
		mContext = context.getApplicationContext();
	}

	public static ImageUtil getInstance(Context context) {
		return new ImageUtil(context);
	}

	/** Shows the image at url (network address or local path) in the view; until then, or without one, its own drawable. */
	public void display(ImageView imageView, String url) {
		// The view's current drawable is the placeholder, so what it already shows stays while the
		// new image loads.
		Glide.with(mContext).load(url).placeholder(imageView.getDrawable()).into(imageView);
	}

	public static Bitmap getBtimapByFile(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** The bitmap scaled to the given width, keeping its proportions. */
	public static Bitmap getBitmapByWidth(Bitmap bitmap, int width) {
		// Multiplying before dividing keeps integer precision: an 800x600 bitmap scaled to width
		// 400 gets height 600*400/800 = 300.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** File path of an image picked from the gallery (content://) or given as file://. */
	public static String getImageAbsolutePathByUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		String path = null;
		// The path stays null when the query gives no cursor or no row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider offers no DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** Writes the bitmap as JPEG into the file. */
	public static void saveBitmapToFile(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 gives the least loss and the largest file. BitmapUtil writes at 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the system crop screen on the image at uri, with the given aspect ratio; the result
	 * is written to outputUri (not returned in the intent, which would be too large).
	 */
	public static void startPhotoZoomSafe(Context context, Uri uri, int requestCode, int aspectX,
			int aspectY, Uri outputUri) {
		// context must be an Activity, because it is cast to start the crop and receives the
		// result under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
