/*
 * Prints the backend URL, launches the app while printing each passed screen's name and texts,
 * then prints the main screen's texts and draws its decor view into a PNG under
 * target/screenshots.
 */
package com.velrenex.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The README's start: the launcher, followed to the main screen; prints each screen's texts and writes a screenshot. */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend at " + server.baseUrl());
		View root = launch(screen -> System.out.println("== " + screen.getClass().getSimpleName() + "\n"
				+ texts(screen.getWindow().getDecorView()))).getWindow().getDecorView();
		System.out.println("== MainActivity\n" + texts(root));
		File shot = new File("target/screenshots/main.png");
		// Creates the folder so the stream below can create main.png.
		shot.getParentFile().mkdirs();
		// Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + shot.getAbsolutePath());
	}
}
