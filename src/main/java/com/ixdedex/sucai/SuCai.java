/*
 * Keeps the editor's downloads and saves under one folder on external storage. fetch performs
 * every GET, returning the body or null. getFile unzips a scene bundle into a folder named after
 * the URL; getFilePath and getImagePath download a file the first time and reuse it afterwards.
 * convertBmp mirrors a bitmap in memory, and getCollect lists saved designs ordered by the time of
 * their ori.jpg. Failures come back as null, except that getImagePath can throw an IOException
 * when writing.
 */
package com.ixdedex.sucai;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * The editor's files under <external storage>/show5jia/: scene projects and mirrored scene pictures
 * (showroom/), materials (sucai/) and saved designs (collect/<room>/<n>).
 */
public class SuCai {

	static String root() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/show5jia/";
	}

	/** The body of a GET, or null. */
	static byte[] fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 gives null, with no retry.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				// The whole body is held in memory.
				return in.readAllBytes();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Downloads a scene's cjTemplate (a zip of ori.jpg, mask.png, regions.txt) and unzips it into showroom/<scene id>/. */
	public static String getFile(String name, String url) {
		byte[] zip = fetch(url);
		if (zip == null) {
			return null;
		}
		// The folder is named after the last directory in the URL: for .../scenes/42/cj.zip it is
		// showroom/42.
		File dir = new File(root() + "showroom/" + new File(url).getParentFile().getName());
		dir.mkdirs();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				if (!e.isDirectory()) {
					// Only the last part of each entry's name is used, so entries from subfolders
					// land flat in the scene folder, and a later entry with the same name replaces
					// an earlier one.
					Files.copy(in, new File(dir, new File(e.getName()).getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			return null;
		}
		// Success requires ori.jpg. A bundle without it returns null, even though its other files
		// were written.
		return new File(dir, "ori.jpg").exists() ? dir.getPath() : null;
	}

	/** A mirrored local copy of a scene picture, showroom/<name>.jpg. */
	public static String getFilePath(String url, String name) {
		File f = new File(root() + "showroom/" + name + ".jpg");
		// An existing file is returned without checking it against the URL.
		if (!f.exists()) {
			byte[] b = fetch(url);
			// A failed download becomes an empty Mat, so download and decode failures share the
			// same empty check.
			Mat m = b == null ? new Mat() : Imgcodecs.imdecode(new MatOfByte(b), Imgcodecs.IMREAD_COLOR);
			if (m.empty()) {
				return null;
			}
			// The picture is stored mirrored: flip code 1 swaps left and right.
			Core.flip(m, m, 1);
			f.getParentFile().mkdirs();
			Imgcodecs.imwrite(f.getPath(), m);
			m.release();
		}
		return f.getPath();
	}

	/** The bitmap mirrored left to right. */
	public static Bitmap convertBmp(Bitmap bmp) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Each row is reversed. With w = 4, x = 0 takes source x = 3, and x = 3 takes
				// source x = 0.
				out[y * w + x] = px[y * w + w - 1 - x];
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** A material's local file sucai/<name>, downloaded the first time. */
	public static String getImagePath(BitmapUtils bu, String url, String name) throws IOException {
		File f = new File(root() + "sucai/" + name);
		if (!f.exists()) {
			byte[] b = fetch(url);
			if (b == null) {
				return null;
			}
			f.getParentFile().mkdirs();
			// The downloaded bytes are written as they came, with no decoding.
			Files.write(f.toPath(), b);
		}
		return f.getPath();
	}

	/** The saved designs: folders collect/<room>/<n> holding ori.jpg, oldest first. */
	public static List<String> getCollect() {
		List<File> found = new ArrayList<File>();
		File[] rooms = new File(root() + "collect").listFiles();
		// listFiles returns null for a missing path or a plain file; both are treated as empty.
		for (File room : rooms == null ? new File[0] : rooms) {
			File[] dirs = room.listFiles();
			for (File d : dirs == null ? new File[0] : dirs) {
				if (new File(d, "ori.jpg").isFile()) {
					found.add(d);
				}
			}
		}
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Sorts by ori.jpg modification time, oldest first, with equal times falling back
				// to path order. Long.signum turns the millisecond difference into -1, 0 or 1
				// without the overflow that an int cast could cause.
				long t = new File(a, "ori.jpg").lastModified() - new File(b, "ori.jpg").lastModified();
				return t != 0 ? Long.signum(t) : a.getPath().compareTo(b.getPath());
			}
		});
		List<String> list = new ArrayList<String>();
		for (File d : found) {
			list.add(d.getPath());
		}
		return list;
	}
}
