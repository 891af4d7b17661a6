/*
 * Builds a camera scanner view in code, limits decoding to QR codes and waits for one result,
 * which ends the activity with RESULT_OK. Leaving without a scan sets no result, so the caller
 * gets RESULT_CANCELED.
 */
package com.zenrevel.triz.Annex;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

/**
 * Reads a QR code with the camera and returns its text to the caller as the extra "code".
 */
public class ScannerBarCode extends AppCompatActivity implements BarcodeCallback {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        setContentView(barcodeView);
        // decodeSingle delivers only the first decoded code to barcodeResult.
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is started on resume and released on pause, following the activity's
        // lifecycle.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent data = new Intent();
        data.putExtra("code", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
