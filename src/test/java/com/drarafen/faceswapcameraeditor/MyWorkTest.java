/*
 * Exercises the saved-images screen against real JPEG files in the app-named folder on external
 * storage. setUp writes three solid-colour images and registers a content provider under the media
 * authority, and each test reaches the screen from home through Host. Colours are compared with a
 * tolerance of 12 per channel because the files are JPEG. The provider's deleted list is static
 * and is cleared in setUp, so it holds only the current test's deletions.
 */
package com.drarafen.faceswapcameraeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    /**
     * Opaque ARGB colours, one per file, so a thumbnail or page can be matched to its file by a
     * drawn pixel.
     */
    static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
    File folder;

    /** The device's media store, which the host lacks: it records the paths whose rows are deleted. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        static List<String> deleted = new ArrayList<String>();

        public boolean onCreate() { return true; }
        /**
         * Records args[0], the first selection argument, which the delete test expects to be the
         * file's absolute path, and reports one row removed.
         */
        public int delete(Uri uri, String where, String[] args) { deleted.add(args[0]); return 1; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        public String getType(Uri uri) { return null; }
    }

    /** Three saved images, the newest blue, written in an order unlike their names. */
    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
        MediaStoreOfTheDevice.deleted.clear();
        // Registering under the authority media routes the app's media store deletes to this
        // provider.
        Robolectric.buildContentProvider(MediaStoreOfTheDevice.class).create("media");
        // Written in name order 200, 300, 100, so the expected list order (descending by the
        // number in the name) cannot come from write order.
        save("Image-1700000000200.jpg", GREEN);
        save("Image-1700000000300.jpg", BLUE);
        save("Image-1700000000100.jpg", RED);
    }

    void save(String name, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // A 40 by 30 solid image at quality 100; colorOf samples pixel (10, 10), well inside
            // it.
            Host.solid(40, 30, color).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    static int colorOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
    }

    static Jacb_Brwn_Mywork openMyWork() {
        Jacb_Brwn_HomeActivity home = Host.start(Jacb_Brwn_HomeActivity.class, null);
        Host.click(home, R.id.creation);
        return Host.next(home, Jacb_Brwn_Mywork.class);
    }

    @Test
    public void gridListsNewestFirstSharesAndOpensTheViewer() {
        Jacb_Brwn_Mywork work = openMyWork();
        // The expected order is 300, 200, 100 by name number, so child 0 shows the blue file and
        // child 1 the green one.
        assertEquals(Arrays.asList(folder + "/Image-1700000000300.jpg", folder + "/Image-1700000000200.jpg",
                folder + "/Image-1700000000100.jpg"), work.filePaths);
        GridView grid = work.findViewById(R.id.gridview);
        assertTrue(Host.near(colorOf(grid.getChildAt(0).findViewById(R.id.imgIcon)), BLUE, 12));

        grid.getChildAt(1).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(work).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // Child 1's share attaches a file uri to the green file, the second entry of filePaths.
        assertEquals(Uri.fromFile(new File(folder, "Image-1700000000200.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(work.getString(R.string.my_url) + work.getPackageName()));

        grid.getChildAt(1).findViewById(R.id.imgIcon).performClick();
        Jacb_Brwn_DisplayImage viewer = Host.next(work, Jacb_Brwn_DisplayImage.class);
        // Tapping the thumbnail at position 1 passes 1 as the pos extra; the pager has one page
        // per listed file, opens at that page, and its centre pixel must be green.
        assertEquals(1, viewer.getIntent().getIntExtra("pos", -1));
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Host.near(Host.draw(pager).getPixel(pager.getWidth() / 2, pager.getHeight() / 2), GREEN, 12));
    }

    @Test
    public void viewerOpensAtEachTappedImageAndGoesBack() {
        int[] colors = {BLUE, GREEN, RED};
        // setImg(pos) opens the viewer at pos, and colors follows the list order, so page 0 is
        // blue and page 2 red; the back button must start Mywork again.
        for (int pos = 0; pos < 3; pos++) {
            Jacb_Brwn_Mywork work = openMyWork();
            work.setImg(pos);
            Jacb_Brwn_DisplayImage viewer = Host.next(work, Jacb_Brwn_DisplayImage.class);
            ViewPager pager = viewer.findViewById(R.id.pager);
            assertTrue("page " + pos, Host.near(Host.draw(pager).getPixel(pager.getWidth() / 2, pager.getHeight() / 2), colors[pos], 12));
            Host.click(viewer, R.id.btnback);
            assertEquals(Jacb_Brwn_Mywork.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndReloads() {
        Jacb_Brwn_Mywork work = openMyWork();
        GridView grid = work.findViewById(R.id.gridview);
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // No closes the dialog without touching the file or ending the screen.
        ask.findViewById(R.id.btnno).performClick();
        assertTrue(new File(folder, "Image-1700000000300.jpg").exists());
        assertFalse(work.isFinishing());

        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(new File(folder, "Image-1700000000300.jpg").exists());
        assertEquals(Arrays.asList(folder + "/Image-1700000000300.jpg"), MediaStoreOfTheDevice.deleted);
        // After Yes the screen finishes and restarts itself, and the restarted screen lists the
        // remaining two files, the green one first.
        assertTrue(work.isFinishing());
        Jacb_Brwn_Mywork reloaded = Host.next(work, Jacb_Brwn_Mywork.class);
        assertEquals(2, reloaded.filePaths.size());
        assertEquals(folder + "/Image-1700000000200.jpg", reloaded.filePaths.get(0));
    }

    @Test
    public void deletingAFileAlreadyGoneKeepsTheListAndEmptyFolderListsNothing() {
        Jacb_Brwn_Mywork work = openMyWork();
        new File(folder, "Image-1700000000100.jpg").delete();
        // Index 2 is the red file, already removed from disk: the adapter keeps all three entries,
        // still shows the success toast, and no media store row is deleted.
        work.gridviewadpt.deleteTmpFile(2);
        assertEquals(3, work.gridviewadpt.getCount());
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaStoreOfTheDevice.deleted.isEmpty());

        for (File file : folder.listFiles()) {
            file.delete();
        }
        // With the folder itself gone the list is empty, and a viewer started with no intent has
        // no pages; work started nothing during the deleteTmpFile call.
        folder.delete();
        assertTrue(openMyWork().filePaths.isEmpty());
        assertEquals(0, ((ViewPager) Host.start(Jacb_Brwn_DisplayImage.class, null).findViewById(R.id.pager)).getAdapter().getCount());
        assertNull(shadowOf(work).getNextStartedActivity());
    }
}
