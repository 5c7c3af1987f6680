/*
 * Scans QR codes from the camera preview and returns their text to the caller. The camera is
 * opened in onResume and released in onPause. The preview starts only once both the camera and the
 * surface exist, whichever of onResume or surfaceCreated comes second. Each preview frame is
 * decoded as it arrives, and the first success sets the result and finishes. A pick from the
 * history screen is passed back under a different result code.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixdedex.room.LiShiActivity;
import com.qiangzhi.qiangzhi.R;

import java.io.IOException;

/**
 * QR scanner: camera preview frames (NV21) are decoded with zxing; a code returns RESULT_OK with
 * "result". The history button opens LiShiActivity, whose pick goes back as result 7 with "id".
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	/**
	 * Request code that lets onActivityResult recognise the history screen's answer.
	 */
	private static final int LISHI = 2;
	Camera camera;
	SurfaceHolder holder;
	/**
	 * Set by the surface callbacks and read by startPreview.
	 */
	boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipcaactivitycapture);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText("扫描二维码");
		TextView tv_lishi = (TextView) findViewById(R.id.title_right);
		tv_lishi.setText("历史");
		tv_lishi.setVisibility(View.VISIBLE);
		tv_lishi.setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() opens the first back-facing camera and returns null if there is none.
			// A busy or unavailable camera throws, which is handled the same way as null.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			toast("无法打开相机");
			return;
		}
		Camera.Parameters p = camera.getParameters();
		// Continuous focus is set only when the camera lists it; otherwise the camera's default
		// parameters stay.
		if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(p);
		}
		// Rotates only the on-screen preview for portrait. The frames passed to onPreviewFrame
		// keep the sensor's own orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before stopping, so no frame arrives after the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// The preview starts once both the camera and the surface exist.
	private void startPreview() {
		// Called from both onResume and surfaceCreated. The earlier of the two returns here, and
		// the later one starts the preview.
		if (camera == null || !hasSurface)
			return;
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// If the surface cannot be attached, no preview runs until the next resume or surface
			// creation.
			return;
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// The preview size is read from the camera for each frame, so the decoder gets the
		// dimensions the bytes were made with.
		Camera.Size size = c.getParameters().getPreviewSize();
		String result = decode(data, size.width, size.height);
		// isFinishing skips frames that arrive after a code was found but before the activity has
		// stopped.
		if (result != null && !isFinishing()) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/** The QR code's text in an NV21 frame (only its Y plane is read), or null. */
	static String decode(byte[] data, int width, int height) {
		try {
			// The luminance source covers the whole frame, with no crop and no mirroring. NV21
			// starts with width*height Y bytes, so for 640x480 only the first 307200 bytes are
			// read.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))))
					.getText();
		} catch (ReaderException e) {
			// ReaderException covers both a frame with no code and a code that fails to decode;
			// either way the next frame is tried.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.title_right:
			// The answer arrives in onActivityResult under LISHI.
			startActivityForResult(new Intent(this, LiShiActivity.class), LISHI);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LiShiActivity answers 5 with "id"; the callers of the scanner wait for 7 with "id".
		if (requestCode == LISHI && resultCode == 5 && data != null) {
			Intent intent = new Intent();
			intent.putExtra("id", data.getStringExtra("id"));
			setResult(7, intent);
			finish();
		}
	}
}
