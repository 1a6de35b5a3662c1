/*
 * Runs a full-screen camera preview, decodes each preview frame with the ZBar image scanner and
 * returns the first barcode with non-empty text to the caller as the Activity result. onCreate
 * configures the scanner from the SCAN_MODES extra and builds the preview. onResume opens the
 * camera and onPause releases it, so the camera is held only while the screen is in front. The
 * autofocus callback and the doAutoFocus runnable form a loop that refocuses about once a second
 * while mPreviewing is true.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Forms the interface for the Zbar scanner Activity.
 */
public class ZBarScannerActivity extends Activity implements Camera.PreviewCallback, ZBarConstants
{
    private static final String TAG = "ZBarScannerActivity";
    static {
        // Runs once, when the class is initialized, so the native library is loaded before any
        // ImageScanner is created.
        System.loadLibrary("iconv");
    }
    private Camera mCamera;
    private ImageScanner mScanner;
    private Handler mAutoFocusHandler;

    /**
     * Gates the autofocus loop: doAutoFocus only refocuses while this is true, so clearing it when
     * the preview stops ends the loop.
     */
    private boolean mPreviewing = true;

    private CameraPreview mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(!isCameraAvailable()) {
            // Cancel request if there is no rear-facing camera.
            cancelRequest();
            return;
        }
        
        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window changes come before setContentView, because requestWindowFeature must be
        // called before any content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mAutoFocusHandler = new Handler();

        // Create and configure the ImageScanner;
        setupScanner();

        // Create the camera preview and set it as the content of our activity.
        mPreview = new CameraPreview(this, this, autoFocusCB);
        setContentView(mPreview);

    }

    public void setupScanner() {
        mScanner = new ImageScanner();
        // A density of 3 places scan lines at every third pixel in each direction, which trades
        // some accuracy for speed.
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);

        // When SCAN_MODES is present, every symbology is first disabled and only the listed types
        // are enabled. Without it, the scanner keeps its defaults.
        int[] symbols = getIntent().getIntArrayExtra(ZBarConstants.SCAN_MODES);
        if (symbols != null) {
            mScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
            for (int symbol: symbols) {
                mScanner.setConfig(symbol, Config.ENABLE, 1);
            }
        }
    }

    /**
     * Release the Camera Object and the Preview
     */
    private void releaseCameraAndPreview() {
        mPreview.setCamera(null);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Open a Camera Object if it's a good time to open
        releaseCameraAndPreview();
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                // No back-facing camera is available.
                cancelRequest();
                return;
            }
            mPreview.setCamera(mCamera);
            mPreview.showSurfaceView();
            mPreviewing = true;
        } catch (Exception e) {
            e.printStackTrace();
            cancelRequest();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mCamera != null) {
            // Release the camera and hide the preview
            mPreview.setCamera(null);
            // Autofocus, the frame callback and the preview are all stopped before release, so no
            // callback is aimed at a released camera.
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mPreview.hideSurfaceView();
            mPreviewing = false;
            mCamera = null;
        }
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Used both for a missing camera and for a failed open; the caller receives RESULT_CANCELED
     * with a fixed message under ERROR_INFO.
     */
    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(ZBarConstants.ERROR_INFO, "Camera unavailable.Try again later.");
        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }

    /**
     * Scans each preview frame and returns the first non-empty result
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // Y800 is 8-bit greyscale. The NV21 preview buffer begins with the luminance plane, so the
        // scanner reads only that part; for a 640x480 preview, that is the first 307200 bytes.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        int result = mScanner.scanImage(barcode);

        // scanImage returns the number of symbols found, so any non-zero value stops the camera
        // before the results are read, and later frames stop arriving while this one is handled.
        if (result != 0) {
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;

            SymbolSet syms = mScanner.getResults();
            System.out.println("ZaltaTo Debug total syms In onPreviewFrame : " + syms.size());
            // Symbols are checked in set order, and the loop breaks at the first one with
            // non-empty text, so at most one result is returned.
            for (Symbol sym : syms) {
                String symData = sym.getData();
                System.out.println("ZaltaTo Debug result In onPreviewFrame : " + symData + " : " + sym.getType());
                if (!TextUtils.isEmpty(symData)) {
                    System.out.println("ZaltaTo Debug Final result In onPreviewFrame : " + symData + " : " + sym.getType());
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra(ZBarConstants.SCAN_RESULT, symData);
                    dataIntent.putExtra(ZBarConstants.SCAN_RESULT_TYPE, sym.getType());
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                    // finish() only asks for the activity to close, so saving still runs here in
                    // the same callback, with the same frame buffer.
                    if (getIntent().getBooleanExtra(ZBarConstants.KEY_SHOULD_UPLOAD, false)){
                        saveDataToFile(camera, data);
                    }
                    break;
                }
            }
            // No symbol had data, so the preview starts again and the next frames are scanned.
            if (!isFinishing()) {
                mPreviewing = true;
                mPreview.setCamera(mCamera);
            }
        }
    }

    private void saveDataToFile(Camera camera, byte[] data) {
        try {
            // A missing PATH extra gives null here, and new File(null) then throws, which the
            // catch below handles.
            String path = getIntent().getStringExtra(ZBarConstants.PATH);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            int w = size.width;
            int h = size.height;
            // The preview bytes are read as NV21 at preview size and compressed at full quality
            // over the whole frame; if compression fails, nothing is written.
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);

            if(!yuvImage.compressToJpeg(new Rect(0, 0, w, h), 100, out))
                return;
            byte[] bytes = out.toByteArray();

            File file;
            file = new File(path);
            // Any existing file at the path is deleted and recreated, so the JPEG replaces it
            // instead of adding to it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            System.out.println("ZaltaTo Debug In saveDataToFile : " + bytes.length / 1000 + " : " + file.exists() + " : " + file.length() + " : " + file.getPath());
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(bytes);
            fos.close();
            System.out.println("ZaltaTo Debug file written In saveDataToFile : " + file.length() / 1000 + " : " + file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("ZaltaTo Debug Exception In saveDataToFile " + e.getLocalizedMessage());
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && mPreviewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Use a delay so we aren't in a tight loop
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
}
