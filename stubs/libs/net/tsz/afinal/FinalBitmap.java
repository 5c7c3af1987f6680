// Stand-in for afinal's FinalBitmap: display() hands the picture to universal-image-loader,
// which loads it off the main thread and sets it on the ImageView from the main looper.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FinalBitmap {
	// loader settings: they take effect when the shared loader starts (at the first display)
	private static int threads, diskKb;
	private final Context context;
	private int failRes;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadfailImage(int resId) {
		failRes = resId;
	}

	public void configBitmapLoadThreadSize(int size) {
		threads = size;
	}

	// size in KB (RoomShow's 1024 * 10 is 10 MB)
	public void configDiskCacheSize(int size) {
		diskKb = size;
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, 0, 0, null, null);
	}

	public void display(View imageView, String uri, int width, int height) {
		display(imageView, uri, width, height, null, null);
	}

	// width/height <= 0: the view's own size; a plain file path is read as a file
	public void display(View imageView, String uri, int width, int height, Bitmap loading, Bitmap failed) {
		ImageLoader il = ImageLoader.getInstance();
		synchronized (FinalBitmap.class) {
			if (!il.isInited()) {
				ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(context);
				if (threads > 0) b.threadPoolSize(threads);
				if (diskKb > 0) b.diskCacheSize(diskKb * 1024);
				il.init(b.build());
			}
		}
		if (uri != null && uri.startsWith("/")) uri = "file://" + uri;
		DisplayImageOptions.Builder o = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY) // scaled down to fit the target size
				.cacheOnDisk(uri != null && uri.startsWith("http")).showImageOnFail(failRes);
		if (loading != null) o.showImageOnLoading(new BitmapDrawable(context.getResources(), loading));
		if (failed != null) o.showImageOnFail(new BitmapDrawable(context.getResources(), failed));
		il.displayImage(uri, new ImageViewAware((ImageView) imageView), o.build(),
				width > 0 && height > 0 ? new ImageSize(width, height) : null, null, null);
	}
}
