/*
 * Scans a barcode or QR code from the camera preview and returns its text to the caller. The
 * camera is opened in onResume and released in onPause, while the preview surface arrives on its
 * own schedule through the SurfaceHolder callbacks. Preview starts only once both the camera and
 * the surface exist, so whichever arrives second calls startPreview, and hasSurface records the
 * surface side. Every preview frame goes to zxing, and the first successful decode ends the
 * activity with RESULT_OK and the text in the "result" extra.
 */
package com.bravodex.huizusellv1.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravodex.huizusellv1.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tools.util.Log;

import java.io.IOException;

/**
 * 二维码/条码扫描: 相机预览帧(NV21)的亮度部分交给zxing解码, 扫到后把文本放在"result"里返回RESULT_OK
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = MipcaActivityCapture.class.getSimpleName();
	private Camera camera = null;
	private SurfaceHolder holder = null;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. It tells onResume whether to start
	 * preview now or wait for the surface.
	 */
	private boolean hasSurface = false;
	/**
	 * One reader is reused for every frame and reset after each decode attempt, so no state
	 * carries from one frame to the next.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() throws when the camera cannot be opened. The exception is only logged,
			// camera stays null, and no preview or decoding happens.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "Camera.open() failed: " + e);
		}
		if (camera != null) {
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before the camera is released, so no frame is delivered to a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay() failed: " + e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result = null;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// A frame with no readable code just returns, and the next preview frame tries again.
			return;
		} finally {
			reader.reset();
		}
		Log.d(TAG, "result: " + result.getText());
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
