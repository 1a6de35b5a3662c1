/*
 * Runs ZBarScannerActivity under Robolectric the way a device would. The camera feature is
 * switched on or off through the package manager's shadow, and the preview surface is created. An
 * NV21 frame is then handed to the camera's preview callback. The frame helper uses ZXing to draw
 * a Code 128 barcode into a luminance plane of the camera's preview size, so the decoder sees a
 * scannable picture. The checks read the result code and extras the activity finishes with.
 */
package com.dm.zbar.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zaltato.testing.AppTestCase;

import net.sourceforge.zbar.Symbol;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * The scanner package runs instrumented like the framework, so its System.loadLibrary("iconv")
 * is a no-op as for Android's own classes: the ZBar stand-in decodes without native code.
 */
@Config(instrumentedPackages = "com.dm.zbar.android.scanner")
public class ZBarScannerActivityTest extends AppTestCase {

    @Test
    public void barcodeInPreviewFrameIsReturned() throws Exception {
        // The camera feature has to be set before the activity is created, since the no-camera
        // case shows it checks for the camera in onCreate.
        hasCamera(true);
        ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, scanIntent()).setup().get();

        // the system creates the preview's surface, then the camera delivers a frame
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The preview is the content view's first child. Its fake holder lets the test play the
        // system's surface events.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are copied to a new list so one can add or remove callbacks while the loop
        // runs without a ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
        // The private field is read by its name, so renaming mCamera in the activity breaks this
        // line.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        // The frame takes the preview size the camera reports, so its length is what the preview
        // callback expects for that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("ZC24B0002", size.width, size.height));

        // The decoded text comes back with the symbol type that scanIntent asked for.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("ZC24B0002", result.getStringExtra(ZBarConstants.SCAN_RESULT));
        assertEquals(Symbol.CODE128, result.getIntExtra(ZBarConstants.SCAN_RESULT_TYPE, -1));
    }

    @Test
    public void noCameraCancelsWithErrorInfo() {
        hasCamera(false);
        // finishing in onCreate, the activity goes no further than create
        ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, scanIntent()).create().get();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // The message must match the activity's error text character for character.
        assertEquals("Camera unavailable.Try again later.", shadowOf(scanner).getResultIntent().getStringExtra(ZBarConstants.ERROR_INFO));
    }

    private static Intent scanIntent() {
        // SCAN_MODES holds only Code 128, so the scanner is asked for that one symbology.
        return new Intent(RuntimeEnvironment.getApplication(), ZBarScannerActivity.class)
                .putExtra(ZBarConstants.SCAN_MODES, new int[]{Symbol.CODE128});
    }

    private static void hasCamera(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
    }

    /** An NV21 frame: a Code 128 barcode drawn dark on a light luminance plane, neutral chroma. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The bars are asked for 40 pixels narrower than the frame and a third of its height. At
        // 640 by 480 that is 600 by 160, which leaves a light margin on each side.
        BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, width - 40, height / 3);
        // NV21 is a full luminance plane followed by interleaved chroma at a quarter resolution:
        // 640 * 480 * 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 0xE0);
        // A chroma value of 0x80 is neutral, so the picture is plain grey levels.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        // The barcode is centred. For a 600 by 160 matrix in 640 by 480, left is 20 and top is
        // 160.
        int left = (width - bars.getWidth()) / 2;
        int top = (height - bars.getHeight()) / 2;
        // Only luminance bytes at row * width + column are darkened to 0x10. The chroma plane
        // stays untouched.
        for (int y = 0; y < bars.getHeight(); y++)
            for (int x = 0; x < bars.getWidth(); x++)
                if (bars.get(x, y))
                    nv21[(top + y) * width + left + x] = 0x10;
        return nv21;
    }
}
