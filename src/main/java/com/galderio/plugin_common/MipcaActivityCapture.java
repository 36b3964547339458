/*
 * Camera setup follows both the preview surface and the activity lifecycle: onResume opens the
 * camera at once if the surface already exists, otherwise surfaceCreated does it, and onPause
 * stops and releases it. Each frame is requested singly and decoded on its own thread. The outcome
 * is posted back to the UI thread, which either finishes with the text or asks for the next frame,
 * so the camera field is only touched on the UI thread.
 */
package com.galderio.plugin_common;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * QR code scanning screen. Preview frames of the back camera are decoded one at a time with zxing
 * until one holds a code, whose text is returned as the "result" extra with RESULT_OK.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; a resume with the surface still alive gets
     * no new surfaceCreated, so onResume must open the camera itself.
     */
    private boolean hasSurface;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.title)).setText(StringUtils.getString(R.string.saoma));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stop and release, and camera is nulled so a decode
            // still running can't re-arm a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            // The no-argument open takes the first back-facing camera.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview; the frame bytes handed to onPreviewFrame keep
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Decodes the NV21 frame on a worker thread; without a code the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The size is read on the calling thread, where the camera is still open, before the
        // worker starts.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                // The crop is the whole frame (left 0, top 0, full width and height), not
                // mirrored.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                String text = null;
                try {
                    text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
                } catch (ReaderException e) {
                    text = null;
                } finally {
                    // Reset runs whether or not a code was found, so the next frame starts from a
                    // clean reader.
                    reader.reset();
                }
                final String result = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            setResult(RESULT_OK, new Intent().putExtra("result", result));
                            finish();
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        }.start();
    }
}
