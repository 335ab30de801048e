package com.garsavik.util.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading for the rolling banners and guide pages: the path is an image address or a
 * drawable resource id written as digits.
 */
public class ImageLoadCouplingUtil {
	private static final ImageLoadCouplingUtil INSTANCE = new ImageLoadCouplingUtil();

	public static ImageLoadCouplingUtil getInstance() {
		return INSTANCE;
	}

	public void loadImage(String path, ImageView imageView) {
		request(path, imageView).into(imageView);
	}

	/** Loads without memory or disk cache, for images that change under the same address. */
	public void loadImageNoCache(String path, ImageView imageView) {
		request(path, imageView).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
	}

	private DrawableTypeRequest<?> request(String path, ImageView imageView) {
		// Uses the application context, so the request is not tied to the lifecycle of the view's
		// activity.
		RequestManager manager = Glide.with(imageView.getContext().getApplicationContext());
		// An all-digit path is taken as a drawable resource id. The emptiness check comes first
		// because isDigitsOnly fails on null and Integer.valueOf fails on an empty string.
		if (!TextUtils.isEmpty(path) && TextUtils.isDigitsOnly(path)) {
			return manager.load(Integer.valueOf(path));
		}
		return manager.load(path);
	}
}
