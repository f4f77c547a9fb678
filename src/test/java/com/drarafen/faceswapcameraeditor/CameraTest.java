/*
 * Tests the face-swap camera screen under Robolectric. Each test opens it from the home screen,
 * feeds its preview synthetic NV21 frames through the shadow camera, and checks the captured file,
 * the drawn overlay, the chosen preview size and orientation, camera switching, the end of the
 * camera thread, and the warning shown when no camera opens. The screen's state is read from
 * static fields of Jacb_Brwn_SwapFaceMain, so frames can only be delivered after openCamera has
 * returned and mPreview holds a camera.
 */
package com.drarafen.faceswapcameraeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** A device whose camera can't be opened. */
    @Implements(Camera.class)
    public static class CameraInUse {
        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void setUp() {
        // Runs before each test so that each one starts from the same camera setup provided by
        // Host.
        Host.cameras();
    }

    /** A 320x240 NV21 preview frame, grey, with skin-coloured boxes {left, top, right, bottom, luma}. */
    static byte[] frame(int[]... faces) {
        // NV21 layout: w*h luma bytes followed by w*h/2 bytes of interleaved V and U, one pair per
        // 2x2 block; here that is 76800 + 38400 = 115200 bytes.
        int w = 320, h = 240;
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Outside every box a pixel is mid-grey with neutral chroma.
                int luma = 128, v = 128, u = 128;
                // Boxes are checked in order, so where two overlap the later box wins.
                for (int[] f : faces) {
                    // Box edges are half-open: left and top are inclusive, right and bottom are
                    // exclusive.
                    if (x >= f[0] && x < f[2] && y >= f[1] && y < f[3]) {
                        luma = f[4];
                        v = 150;
                        u = 100;
                    }
                }
                data[y * w + x] = (byte) luma;
                // Row y/2 of the chroma plane, with V at the even byte and U at the following odd
                // byte. For x=41, y=61 that gives V at 76800 + 30*320 + 40 = 86440 and U at 86441.
                // All four pixels of a block write the same pair.
                data[w * h + (y / 2) * w + (x & ~1)] = (byte) v;
                data[w * h + (y / 2) * w + (x | 1)] = (byte) u;
            }
        }
        return data;
    }

    static Jacb_Brwn_SwapFaceMain openCamera() {
        Jacb_Brwn_HomeActivity home = Host.start(Jacb_Brwn_HomeActivity.class, null);
        // The home screen's camera button; Host.next then returns the Jacb_Brwn_SwapFaceMain it
        // started.
        Host.click(home, R.id.siglecamera);
        return Host.next(home, Jacb_Brwn_SwapFaceMain.class);
    }

    /** The running preview: frames until one has gone through the detector, then a display refresh. */
    static Bitmap preview(Jacb_Brwn_SwapFaceMain camera, byte[] frame) throws InterruptedException {
        // Up to 50 frames, 100 ms apart (about five seconds), stopping as soon as imageV.temp2 is
        // set, which the test treats as the sign that a frame has passed through detection.
        for (int i = 0; i < 50 && Jacb_Brwn_SwapFaceMain.imageV.temp2 == null; i++) {
            shadowOf(Jacb_Brwn_SwapFaceMain.mPreview.mCamera).invokePreviewCallback(frame);
            Thread.sleep(100);
        }
        // Runs pending main-thread work so that the decor view is drawn with the result of the
        // last frame.
        Host.idle();
        return Host.draw(camera.getWindow().getDecorView());
    }

    @Test
    public void twoFacesAreSwappedAndCaptured() throws Exception {
        Jacb_Brwn_SwapFaceMain camera = openCamera();
        // Dark face on the left of the sensor, light face on the right: the front camera's
        // picture is turned so that they come out at the bottom and the top of the screen.
        preview(camera, frame(new int[] {40, 60, 120, 180, 60}, new int[] {200, 60, 280, 180, 220}));
        // Tapping imageView1 captures, and the capture is handed to the crop screen as a file path
        // in the "path" extra.
        Host.click(camera, R.id.imageView1);
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(Jacb_Brwn_CropImage.class.getName(), crop.getComponent().getClassName());
        String path = crop.getStringExtra("path");
        // Expects a file under DCIM/temp named IMG_ followed by eight digits, an underscore, six
        // digits and .jpg.
        assertTrue(path, path.matches(".*/DCIM/temp/IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Shifting by 16 and masking with 0xff takes the red channel of an ARGB pixel. The face
        // boxes have luma 60 and 220, so the thresholds of 150 and 200 tell the two faces apart.
        int top = saved.getPixel(160, 117) >> 16 & 0xff;
        int bottom = saved.getPixel(160, 352) >> 16 & 0xff;
        assertTrue("top shows the dark face: " + top, top < 150);
        assertTrue("bottom shows the light face: " + bottom, bottom > 200);
    }

    @Test
    public void oneFaceIsOnlyOutlinedAndTheHintStays() throws Exception {
        Jacb_Brwn_SwapFaceMain camera = openCamera();
        preview(camera, frame(new int[] {40, 60, 120, 180, 60}));
        Bitmap screen = Host.draw(camera.getWindow().getDecorView());
        // The face stays in its place (the bottom), outlined in yellow, and the hint shows below 3/4 height.
        Bitmap overlay = Jacb_Brwn_SwapFaceMain.nakladkaBitmapa;
        // A point inside the single face's area must keep the expected colour within a tolerance
        // of 40, so that face was not replaced.
        assertTrue(Host.near(overlay.getPixel(160, 340), 0xff562c00, 40));
        // Counts the rows of column 130 that are near yellow; requiring at least four lets the
        // test pass however thick the outline is drawn.
        int outline = 0;
        for (int y = 0; y < overlay.getHeight(); y++) {
            outline += Host.near(overlay.getPixel(130, y), 0xffffff00, 40) ? 1 : 0;
        }
        assertTrue("outline rows: " + outline, outline >= 4);
        // The hint's colour is checked on the drawn screen, not on the overlay bitmap.
        assertTrue(Host.near(screen.getPixel(30, 380), 0xffffb300, 10));
    }

    @Test
    public void switchCameraKeyAndPreviewSize() {
        Jacb_Brwn_SwapFaceMain camera = openCamera();
        // The screen opens camera 1 first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // 320x470 screen: both default sizes are within the loose aspect tolerance, and
        // 240 is the height nearest to 0.4 of the short side.
        assertEquals(320, Jacb_Brwn_SwapFaceMain.csize.width);
        // front sensor at 270 on a screen at 0: (270 + 0) mirrored gives 90
        assertEquals(90, ((Host.DeviceCamera) Shadow.extract(Jacb_Brwn_SwapFaceMain.mPreview.mCamera)).displayOrientation);

        // Each press of zmienKamere alternates between cameras 1 and 0, and switching to camera 0
        // sets resultRotation to 90.
        Host.click(camera, R.id.zmienKamere);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, Jacb_Brwn_SwapFaceMain.resultRotation);
        Host.click(camera, R.id.zmienKamere);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The hardware camera key takes a picture just as the on-screen button does, so it also
        // starts the crop screen.
        camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        assertEquals(Jacb_Brwn_CropImage.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeRatioSettingFallsBackToTheLastSize() {
        // commit() writes synchronously, so the "ratio" setting is stored before openCamera reads
        // the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("USTAWIENIA", Context.MODE_PRIVATE)
                .edit().putInt("ratio", 1).commit();
        openCamera();
        // 4:3 is too far from the screen's 470:320 for the close tolerance, so the last listed size is taken.
        assertEquals(640, Jacb_Brwn_SwapFaceMain.csize.width);
    }

    @Test
    public void closingTheScreenEndsItsCameraThread() throws Exception {
        // Threads alive before the screen starts are excluded, so only a CameraHandlerThread
        // created by this screen is counted, and exactly one is required.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Jacb_Brwn_SwapFaceMain> camera = Robolectric.buildActivity(Jacb_Brwn_SwapFaceMain.class).setup();
        List<Thread> started = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().equals("CameraHandlerThread")) {
                started.add(thread);
            }
        }
        assertEquals(1, started.size());
        // After the full teardown, the thread gets up to two seconds to end and must no longer be
        // alive.
        camera.pause().stop().destroy();
        started.get(0).join(2000);
        assertFalse(started.get(0).isAlive());
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void missingCameraShowsTheWarning() {
        Jacb_Brwn_SwapFaceMain camera = openCamera();
        // Under CameraInUse the screen shows an alert carrying the no_cam message instead of a
        // preview.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(camera.getString(R.string.no_cam), shadowOf(alert).getMessage());
        // The neutral button closes the screen; Host.idle runs the posted work before isFinishing
        // is checked.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertTrue(camera.isFinishing());
    }
}
