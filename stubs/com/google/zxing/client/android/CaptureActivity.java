/* Stand-in for ZXing's Barcode Scanner CaptureActivity (not published): there is no camera here.
 * decodeFrame(Bitmap) stands for the camera seeing a picture: zxing core decodes it and, when it
 * finds a code, handleDecode(result, frame) is called as the real scanner does. */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	/**
	 * This is empty here, while ZXing's scanner shows the decoded result and acts on it.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
	}

	/** Stand-in only: decodes a camera frame; returns false when no code is found in it. */
	public boolean decodeFrame(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		Result result;
		try {
			result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			return false;
		}
		handleDecode(result, frame);
		return true;
	}
}
