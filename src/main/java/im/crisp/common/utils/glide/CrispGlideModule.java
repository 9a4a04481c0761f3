/*
 * Checks whether bitmaps and drawables are larger than one pixel on each side, and has Glide load
 * InputStreams for h_2 models through an OkHttpUrlLoader.
 */
package im.crisp.common.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import hg.k_2;
import hg.z_2;

import i5.h_2;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import p5.c_2;

import r5.a_2;

public class CrispGlideModule extends a_2 {
	public static boolean isBitmapUsable(final Bitmap bitmap) {
		// Both sides must exceed one pixel, so a 1x1 or 2x1 bitmap returns false.
		return bitmap.getHeight() > 1 && bitmap.getWidth() > 1;
	}

	public static boolean isDrawableUsable(final Drawable drawable) {
		// c_2 drawables are rejected whatever their size.
		return !(drawable instanceof c_2) && drawable.getIntrinsicHeight() > 1 && drawable.getIntrinsicWidth() > 1;
	}

	@Override
	public void registerComponents(final Context context, final Glide glide, final Registry registry) {
		final z_2.a_2 builder = new z_2.a_2();
		// The builder must be configured before b() builds it below.
		builder.c(new k_2(100, 3L, TimeUnit.SECONDS));
		final OkHttpUrlLoader.Factory loaderFactory = new OkHttpUrlLoader.Factory(
				builder.b()
		);
		glide.j().r(h_2.class, InputStream.class, loaderFactory);
	}
}
