/*
 * Tests the crop screen under Robolectric. A synthetic shot with known colour regions is saved as
 * a JPEG or placed in Jacb_Brwn_AppHelper.imgbitmap, the crop screen is started on it, and colours
 * sampled at fractions of the cropped image show how fitting, turning and flipping moved each
 * region. The static Jacb_Brwn_HomeActivity.IsCamera chooses between the camera path (a file from
 * the "path" extra, continuing to stickers) and the gallery path (continuing to masks), so every
 * test sets it before starting the screen.
 */
package com.drarafen.faceswapcameraeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /** A camera shot: red left half, blue right half, top row green. */
    static Bitmap shot(int w, int h) {
        // Red everywhere first; then the right half is green in its top quarter and blue below.
        // For 400x200, green covers x 200-399, y 0-49.
        Bitmap bitmap = Host.solid(w, h, 0xffff0000);
        for (int x = w / 2; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, y < h / 4 ? 0xff00ff00 : 0xff0000ff);
            }
        }
        return bitmap;
    }

    static Jacb_Brwn_CropImage startCrop(Bitmap shot) throws Exception {
        // Written to the app's external cache directory so that the screen can read it through the
        // "path" extra.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Jacb_Brwn_HomeActivity.IsCamera = true;
        Jacb_Brwn_CropImage crop = Host.start(Jacb_Brwn_CropImage.class,
                new Intent().putExtra("path", file.getAbsolutePath()));
        // The screen must have deleted the file it was handed by the time it has started.
        assertFalse(file.exists());
        return crop;
    }

    static Jacb_Brwn_CropImage cropCameraShot(Bitmap shot) throws Exception {
        Jacb_Brwn_CropImage crop = startCrop(shot);
        // Advances the main looper's clock by two seconds so that delayed main-thread work,
        // including showing the shot, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return crop;
    }

    /** The colour of the crop at a fraction of its width and height. */
    static int at(Jacb_Brwn_CropImage crop, float fx, float fy) {
        Bitmap cropped = crop.cropimage.getCroppedImage();
        // The fractions are scaled to pixels and truncated: 0.25 of a 300-pixel width samples x =
        // 75.
        return cropped.getPixel((int) (fx * cropped.getWidth()), (int) (fy * cropped.getHeight()));
    }

    @Test
    public void cameraShotIsFittedTurnedFlippedAndGoesToStickers() throws Exception {
        Jacb_Brwn_CropImage crop = cropCameraShot(shot(400, 200));
        // A 400x200 shot is fitted to the width of rel and keeps its 2:1 ratio, so its height is
        // half that width.
        assertEquals(crop.rel.getWidth(), crop.scaledBitmap.getWidth());
        assertEquals(crop.rel.getWidth() / 2, crop.scaledBitmap.getHeight());
        Host.idle();
        assertTrue(Host.near(at(crop, 0.25f, 0.5f), 0xffff0000, 40));

        // After one turn the left column is red above and blue below: the left side of the shot
        // has moved to the top, as a clockwise quarter turn moves it.
        Host.click(crop, R.id.rotate);
        assertTrue(Host.near(at(crop, 0.25f, 0.25f), 0xffff0000, 40));
        assertTrue(Host.near(at(crop, 0.25f, 0.75f), 0xff0000ff, 40));
        Host.click(crop, R.id.rotate);
        assertTrue(Host.near(at(crop, 0.25f, 0.5f), 0xff0000ff, 40));

        // These expected colours follow from the state left by the two turns above, so reordering
        // or removing any click changes which colour each point shows.
        Host.click(crop, R.id.hflip);
        assertTrue(Host.near(at(crop, 0.25f, 0.5f), 0xff0000ff, 40));
        Host.click(crop, R.id.hflip);
        assertTrue(Host.near(at(crop, 0.25f, 0.5f), 0xffff0000, 40));
        Host.click(crop, R.id.vflip);
        assertTrue(Host.near(at(crop, 0.75f, 0.9f), 0xff00ff00, 40));
        Host.click(crop, R.id.vflip);
        assertTrue(Host.near(at(crop, 0.75f, 0.9f), 0xff0000ff, 40));

        // The camera path continues to the sticker editor, and the image handed on still starts
        // with red at its left edge.
        Host.click(crop, R.id.btnnext1);
        Host.next(crop, Jacb_Brwn_StickerImage.class);
        assertTrue(Host.near(Jacb_Brwn_AppHelper.finalbmp.getPixel(2, Jacb_Brwn_AppHelper.finalbmp.getHeight() / 2), 0xffff0000, 40));
    }

    @Test
    public void turnAndFlipsBeforeTheShotShowsDoNothing() throws Exception {
        // Turns and flips pressed before the delayed loading has run are ignored: after idling,
        // the crop still shows the shot as saved.
        Jacb_Brwn_CropImage crop = startCrop(shot(400, 200));
        Host.click(crop, R.id.rotate);
        Host.click(crop, R.id.vflip);
        Host.click(crop, R.id.hflip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Host.near(at(crop, 0.25f, 0.5f), 0xffff0000, 40));
        assertTrue(Host.near(at(crop, 0.75f, 0.9f), 0xff0000ff, 40));
        Host.click(crop, R.id.rotate);
        // Once the shot is shown, a single turn works again.
        assertTrue(Host.near(at(crop, 0.25f, 0.75f), 0xff0000ff, 40));
    }

    @Test
    public void tallShotFitsTheHeightAndWideSquareTheWidth() throws Exception {
        // A 100x1000 shot fills the height of rel, and its width is a tenth of that height.
        Jacb_Brwn_CropImage crop = cropCameraShot(shot(100, 1000));
        assertEquals(crop.rel.getHeight(), crop.scaledBitmap.getHeight());
        assertEquals(crop.rel.getHeight() / 10, crop.scaledBitmap.getWidth());
        // As wide as high: the width is fitted first, then the too-tall result is shrunk to the height.
        crop = cropCameraShot(shot(300, 300));
        assertEquals(Math.min(crop.rel.getWidth(), crop.rel.getHeight()), crop.scaledBitmap.getWidth());
        assertEquals(crop.scaledBitmap.getWidth(), crop.scaledBitmap.getHeight());
    }

    @Test
    public void galleryPickGoesToMasksAndBackGoesHome() {
        // The gallery path takes its picture from Jacb_Brwn_AppHelper.imgbitmap, so no intent or
        // file is needed.
        Jacb_Brwn_HomeActivity.IsCamera = false;
        Jacb_Brwn_AppHelper.imgbitmap = shot(200, 100);
        Jacb_Brwn_CropImage crop = Host.start(Jacb_Brwn_CropImage.class, null);
        Host.click(crop, R.id.btnnext1);
        Host.next(crop, Jacb_Brwn_GalleryActivity.class);
        // assertEquals with a delta compares these ints as doubles: width*2 must be within 8 of
        // height*4, so the 2:1 shape survives rounding. For example, 320x160 gives 640 on both
        // sides.
        assertEquals(Jacb_Brwn_AppHelper.finalbmp.getWidth() * 2, Jacb_Brwn_AppHelper.finalbmp.getHeight() * 4, 8);

        // Back finishes the crop screen and starts the home screen with FLAG_ACTIVITY_CLEAR_TOP.
        Host.click(crop, R.id.btnback);
        assertTrue(crop.isFinishing());
        Intent home = shadowOf(crop).getNextStartedActivity();
        assertEquals(Jacb_Brwn_HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
