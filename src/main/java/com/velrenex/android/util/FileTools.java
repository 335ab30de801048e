package com.velrenex.android.util;

import android.content.Context;

import java.io.File;

public class FileTools {

	/** Where the downloaded update apk is written and read back for installing. */
	public static String getFilePath(Context context) {
		// The name never changes, so every download overwrites the previous apk.
		return new File(context.getExternalFilesDir(null), "update.apk").getAbsolutePath();
	}
}
