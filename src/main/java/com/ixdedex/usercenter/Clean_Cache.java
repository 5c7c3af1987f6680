package com.ixdedex.usercenter;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.ixdedex.BaseActivity;
import com.qiangzhi.qiangzhi.R;

import java.io.File;

/**
 * Shows how much the caches hold (the app's cache folders and the picture caches under external
 * storage) and empties them. Saved designs (show5jia/collect) are not among them and stay.
 */
public class Clean_Cache extends BaseActivity implements View.OnClickListener {
	TextView tv_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_cache);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText("清除缓存");
		findViewById(R.id.clean_btn).setOnClickListener(this);
		tv_size = (TextView) findViewById(R.id.cache_size);
		tv_size.setText("缓存大小: " + format(clear(false)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.clean_btn:
			long n = clear(true);
			String msg = n == 0 ? "没有缓存可清除" : "已清除 " + format(n);
			tv_size.setText(msg);
			toast(msg);
			break;
		default:
			break;
		}
	}

	/** Bytes in the cache folders; with delete, their contents are removed (the folders stay). */
	long clear(boolean delete) {
		String ext = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		File[] dirs = { getCacheDir(), getExternalCacheDir(), new File(ext + "show5jia/sucai"),
				new File(ext + "show5jia/showroom"), new File(ext + "demoapp/sucai"),
				new File(ext + "samplehome/sucai") };
		long n = 0;
		for (File d : dirs) {
			n += size(d, delete);
		}
		return n;
	}

	static long size(File dir, boolean delete) {
		File[] fs = dir == null ? null : dir.listFiles();
		long n = 0;
		if (fs != null) {
			for (File f : fs) {
				n += f.isDirectory() ? size(f, delete) : f.length();
				if (delete) {
					f.delete();
				}
			}
		}
		return n;
	}

	// 1536 -> 1.5KB, 1258291 -> 1.2MB
	static String format(long n) {
		if (n < 1024) {
			return n + "B";
		}
		if (n < 1024 * 1024) {
			return Math.round(n * 10 / 1024.0) / 10.0 + "KB";
		}
		return Math.round(n * 10 / 1048576.0) / 10.0 + "MB";
	}
}
