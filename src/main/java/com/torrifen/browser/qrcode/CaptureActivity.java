/*
 * Scans a QR code from the camera and opens its text in the incognito browser. onResume opens the
 * camera, registers this activity for preview frames and starts the preview. surfaceCreated then
 * attaches the preview to the layout's SurfaceView. Each frame's luminance plane goes to a QR
 * reader. The first frame that decodes closes the camera, starts BrowserActivityIncognito with the
 * trimmed text as its data, and finishes. If the camera cannot be opened, a toast is shown and the
 * screen closes.
 */
package com.torrifen.browser.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrifen.browserincognito.BrowserActivityIncognito;

import lordera.torrifen.speed.R;

import java.io.IOException;

/**
 * Scans a QR code from the camera preview and opens its text in the incognito browser that
 * started this screen.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Open between onResume and onPause or a decode, null otherwise; closeCamera and
     * surfaceCreated check it.
     */
    private Camera mCamera;
    /**
     * One reader serves every frame; onPreviewFrame resets it after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            // The display surface may be set once after the preview started (surfaceCreated).
            mCamera.startPreview();
        } catch (RuntimeException e) {
            // Cleared so closeCamera and surfaceCreated skip a camera that failed to open.
            mCamera = null;
            Toast.makeText(this, R.string.qrcode_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is dropped first, so no frame reaches onPreviewFrame after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The default preview format NV21 starts with a width by height luminance plane, which is
        // all the source below reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // ReaderException covers frames with no code and codes that fail to decode; the next
            // frame is tried.
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            handleDecode(text);
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            mReader.reset();
        }
    }

    private void handleDecode(String text) {
        // Closed first so later frames cannot decode the same code a second time.
        closeCamera();
        Intent intent = new Intent(this, BrowserActivityIncognito.class);
        intent.setData(Uri.parse(text.trim()));
        // If the incognito browser is already in the task, the activities above it are removed and
        // that instance receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
