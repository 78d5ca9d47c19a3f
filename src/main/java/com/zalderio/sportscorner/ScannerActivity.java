package com.zalderio.sportscorner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.sportscorner.R;

/**
 * ScannerActivity loads the layout for barcode scan. It is used for scanning
 * the QR or Barcodes and navigate the loaction to corresponding product page,
 * based on the scanned result.
 */

public class ScannerActivity extends CaptureActivity {

	String barcodeFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scan);
	}

	/**
	 * The decoded text is passed as the product id. Every format other than QR also adds a
	 * "Barcode" extra. finish() keeps the scanner out of the back stack.
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {

		String barcodeType = rawResult.getBarcodeFormat().toString();
		String productId = rawResult.getText();

		Intent intent = new Intent(ScannerActivity.this, ProductDetail.class);
		intent.putExtra("id", productId);

		if (!barcodeType.contains("QR_CODE")) {
			barcodeFormat = "Barcode";
			intent.putExtra("Barcode", barcodeFormat);

		}
		startActivity(intent);
		finish();
	}
}
