package com.ixdedex.getlight;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * The editor's picture engine. A scene project is a folder holding ori.jpg, mask.png (one channel,
 * the size of ori.jpg, each pixel the index of its region, 0 = none) and regions.txt (one line per
 * index: "index type", a product spot adds its four corners "x1 y1 x2 y2 x3 y3 x4 y4" in ori.jpg
 * pixels, clockwise from top left). Index 220 roof, 180-219 floor, up to 50 wall; a product spot's
 * index/10 is its slot. Type 0 takes a laid material, 1 a recolour, 2 and above nothing. The
 * picture is worked on stretched to the view size, so a view point is a picture pixel.
 */
public class GetLight {
	private static final int TILE = 0, COLOUR = 1, RECT = 2;

	private Mat ori, res, grey, mask, fullMask; // ori, res, grey, mask fitted (and mirrored when isf)
	private Size full;
	private boolean flip;
	private String regions = "";
	private final Map<Integer, Integer> types = new HashMap<Integer, Integer>();
	private final Map<Integer, MatOfPoint2f> quads = new HashMap<Integer, MatOfPoint2f>(); // by slot
	private final Map<Integer, Double> weights = new HashMap<Integer, Double>();

	// the current (last laid) region and its material
	private Mat cur;
	private int curIndex, curMode, dx, dy;
	private boolean curBlock;

	public void initWithPath(String path, int height, int width, boolean isf) {
		release();
		Mat o = Imgcodecs.imread(path + "/ori.jpg");
		if (o.empty()) {
			return;
		}
		full = o.size();
		fullMask = Imgcodecs.imread(path + "/mask.png", Imgcodecs.IMREAD_GRAYSCALE);
		if (fullMask.empty()) {
			fullMask = Mat.zeros(full, CvType.CV_8UC1);
		}
		Size s = width > 0 && height > 0 ? new Size(width, height) : full;
		ori = new Mat();
		Imgproc.resize(o, ori, s);
		o.release();
		mask = new Mat();
		Imgproc.resize(fullMask, mask, s, 0, 0, Imgproc.INTER_NEAREST);
		flip = isf;
		if (isf) {
			Core.flip(ori, ori, 1);
			Core.flip(mask, mask, 1);
		}
		res = ori.clone();
		grey = new Mat();
		Imgproc.cvtColor(ori, grey, Imgproc.COLOR_BGR2GRAY);
		grey.convertTo(grey, CvType.CV_32F);
		try {
			regions = new String(Files.readAllBytes(Paths.get(path, "regions.txt")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			regions = "";
		}
		double fx = s.width / full.width, fy = s.height / full.height;
		for (String line : regions.split("\n")) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 2) {
				continue;
			}
			int index = Integer.parseInt(f[0]);
			types.put(index, Integer.parseInt(f[1]));
			if (f.length >= 10) {
				Point[] p = new Point[4];
				for (int k = 0; k < 4; k++) {
					double x = Double.parseDouble(f[2 + 2 * k]) * fx;
					p[k] = new Point(isf ? s.width - x : x, Double.parseDouble(f[3 + 2 * k]) * fy);
				}
				quads.put(index / 10, new MatOfPoint2f(p));
			}
		}
	}

	/** The picture as loaded (fitted to the view). */
	public Bitmap GetImg() {
		return toBitmap(ori);
	}

	/** The current design. */
	public Bitmap GetResResult() {
		return toBitmap(res);
	}

	/** The design with every known region tinted in a colour of its index. */
	public Bitmap GetRegoinImg() {
		if (res == null) {
			return null;
		}
		Mat tint = res.clone(), m = new Mat();
		for (int i : types.keySet()) {
			Core.compare(mask, new Scalar(i), m, Core.CMP_EQ);
			tint.setTo(new Scalar(i * 67 % 256, i * 151 % 256, i * 37 % 256), m);
		}
		Core.addWeighted(res, 0.4, tint, 0.6, 0, tint);
		Bitmap b = toBitmap(tint);
		tint.release();
		m.release();
		return b;
	}

	/** Region index and type under a view point; 0 and 0 where there is none. */
	public void GetIndexType(Point p, int[] index, int[] type) {
		int x = (int) p.x, y = (int) p.y;
		boolean in = mask != null && x >= 0 && y >= 0 && x < mask.cols() && y < mask.rows();
		index[0] = in ? (int) mask.get(y, x)[0] : 0;
		type[0] = index[0] == 0 ? 0 : types.containsKey(index[0]) ? types.get(index[0]) : 2;
	}

	public boolean isNullRect(int slot) {
		return !quads.containsKey(slot);
	}

	public double GetWeight(int index) {
		return weights.containsKey(index) ? weights.get(index) : 1.0;
	}

	/** Fits the material into the product spot of index/10; opaque when isBlock, else shaded like the room. */
	public void addRect(Mat m, int index, boolean isBlock) {
		lay(m, index, RECT, isBlock);
	}

	/** Region 220, the one NewDiy hands it. */
	public void addFloor(Mat m) {
		lay(m, 220, TILE, false);
	}

	public void addWall(Mat m, int index) {
		lay(m, index, TILE, false);
	}

	public void addLight(Mat m, int index) {
		lay(m, index, TILE, false);
	}

	/** Recolours the region with the material's mean colour, keeping the room's shading. */
	public void CalRGB(Mat m, int index) {
		lay(m, index, COLOUR, false);
	}

	/** Redoes the current region at a new weight. */
	public void CalAndAddLight(double weight) {
		if (cur != null) {
			weights.put(curIndex, weight);
			redo();
		}
	}

	/** Moves the current material's tiling. */
	public void Shift(int x, int y) {
		dx += x;
		dy += y;
		redo();
	}

	public void rotategWallpaper() {
		if (cur != null) {
			Mat r = new Mat();
			Core.rotate(cur, r, Core.ROTATE_90_CLOCKWISE);
			cur.release();
			cur = r;
			redo();
		}
	}

	public void SucaiFlip() {
		if (cur != null) {
			Core.flip(cur, cur, 1);
			redo();
		}
	}

	/** Writes a project folder whose ori.jpg is the design at the project's size, un-mirrored. */
	public void SaveProj(String folder) {
		if (res == null) {
			return;
		}
		Mat out = new Mat();
		Imgproc.resize(res, out, full);
		if (flip) {
			Core.flip(out, out, 1);
		}
		Paths.get(folder).toFile().mkdirs();
		Imgcodecs.imwrite(folder + "/ori.jpg", out);
		Imgcodecs.imwrite(folder + "/mask.png", fullMask);
		out.release();
		try {
			Files.write(Paths.get(folder, "regions.txt"), regions.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		for (Mat m : new Mat[] { ori, res, grey, mask, fullMask, cur }) {
			if (m != null) {
				m.release();
			}
		}
		ori = res = grey = mask = fullMask = cur = null;
		types.clear();
		quads.clear();
		weights.clear();
	}

	private void lay(Mat m, int index, int mode, boolean block) {
		if (res == null) {
			return;
		}
		if (cur != null) {
			cur.release();
		}
		cur = m.clone();
		curIndex = index;
		curMode = mode;
		curBlock = block;
		dx = dy = 0;
		redo();
	}

	/** Paints the current material into its region: material * (grey / mean grey of region) * weight. */
	private void redo() {
		if (cur == null || res == null) {
			return;
		}
		Mat region = new Mat(), src;
		if (curMode == RECT) {
			int w = cur.cols(), h = cur.rows();
			Mat t = Imgproc.getPerspectiveTransform(new MatOfPoint2f(new Point(0, 0), new Point(w, 0),
					new Point(w, h), new Point(0, h)), quads.get(curIndex / 10));
			Mat all = new Mat(cur.size(), CvType.CV_8UC1, new Scalar(255));
			src = new Mat();
			Imgproc.warpPerspective(cur, src, t, res.size());
			Imgproc.warpPerspective(all, region, t, res.size());
			all.release();
			t.release();
		} else {
			Core.compare(mask, new Scalar(curIndex), region, Core.CMP_EQ);
			src = curMode == COLOUR ? new Mat(res.size(), CvType.CV_8UC3, Core.mean(cur)) : tile(cur);
		}
		double weight = GetWeight(curIndex);
		Mat out = new Mat();
		if (curMode == RECT && curBlock) {
			src.convertTo(out, CvType.CV_8UC3, weight);
		} else {
			Mat shade = new Mat(), shade3 = new Mat(), f = new Mat();
			Core.multiply(grey, new Scalar(weight / Math.max(1, Core.mean(grey, region).val[0])), shade);
			Core.merge(Arrays.asList(shade, shade, shade), shade3);
			src.convertTo(f, CvType.CV_32FC3);
			Core.multiply(f, shade3, f);
			f.convertTo(out, CvType.CV_8UC3);
			shade.release();
			shade3.release();
			f.release();
		}
		out.copyTo(res, region);
		out.release();
		src.release();
		region.release();
	}

	/** The material repeated over the whole picture, moved by the shift. */
	private Mat tile(Mat m) {
		int w = m.cols(), h = m.rows(), ox = Math.floorMod(-dx, w), oy = Math.floorMod(-dy, h);
		Mat big = new Mat();
		Core.repeat(m, (res.rows() + oy) / h + 1, (res.cols() + ox) / w + 1, big);
		Mat t = big.submat(oy, oy + res.rows(), ox, ox + res.cols()).clone();
		big.release();
		return t;
	}

	/** Mat (BGR) to Bitmap: BGRA bytes read little-endian are ARGB ints. */
	private static Bitmap toBitmap(Mat m) {
		if (m == null) {
			return null;
		}
		Mat bgra = new Mat();
		Imgproc.cvtColor(m, bgra, Imgproc.COLOR_BGR2BGRA);
		byte[] b = new byte[(int) bgra.total() * 4];
		bgra.get(0, 0, b);
		bgra.release();
		int[] px = new int[b.length / 4];
		ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(px);
		return Bitmap.createBitmap(px, m.cols(), m.rows(), Bitmap.Config.ARGB_8888);
	}
}
