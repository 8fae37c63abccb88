/*
 * Takes a picture through the system camera, reads a QR code from it and hands the code's text
 * back to the caller as the extra "Result". onCreate starts the camera, onActivityResult takes the
 * returned bitmap, decode turns its pixels into a luminance image for the QR reader, and the
 * activity finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code: asks the system camera for a picture, decodes the code in it and returns its
 * text as the extra "Result". Cancelled or unreadable gives RESULT_CANCELED.
 */
public class SaomiaoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity, for example after rotation, is already waiting for the camera, so
		// the camera is started only on the first create.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String text = null;
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// Without an output file the camera returns a small bitmap under the "data" extra,
			// which is all that is decoded.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				text = decode(bitmap);
			}
		}
		// A cancelled camera, a missing bitmap and an unreadable code all end here as
		// RESULT_CANCELED.
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("Result", text));
		}
		finish();
	}

	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Copies the pixels row by row with a stride of one width, giving the array layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
