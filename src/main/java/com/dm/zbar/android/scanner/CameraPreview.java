package com.dm.zbar.android.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview. The preview starts once both the surface is ready and a camera is
 * set; each start sends frames to the preview callback and asks for one focus, after which the
 * autofocus callback schedules the next one.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.AutoFocusCallback mAutoFocusCallback;
    private boolean mSurfaceReady;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    /**
     * Null drops the current camera without touching it; its owner stops and releases it.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        startPreview();
    }

    /**
     * Showing the view creates its surface again, which restarts the preview.
     */
    public void showSurfaceView() {
        setVisibility(VISIBLE);
    }

    /**
     * Hiding the view destroys its surface.
     */
    public void hideSurfaceView() {
        setVisibility(GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface changed size or format, so the preview is started again on it.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
