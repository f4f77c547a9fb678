/*
 * Tests the editing screens that follow the crop: the mask screen, the sticker-and-text editor,
 * the asset sticker picker, the text screen and the save screen. Each test starts from a 320x400
 * grey Jacb_Brwn_AppHelper.finalbmp, drives taps and drags through Host, and checks the children
 * of frame layouts, colours drawn at computed points, and the results pickers hand back. Pickers
 * are started for a result, so returnResult has to deliver that result before the editor's frame
 * changes.
 */
package com.drarafen.faceswapcameraeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * GREY is the background everywhere. BLUE is the fill of Jacb_Brwn_StickerView's
     * scale-and-turn control, so finding it shows whether a sticker is in edit.
     */
    static final int GREY = 0xff808080;
    static final int BLUE = 0xff0000ff;

    @Before
    public void setUp() {
        // Each test gets a fresh background, because earlier tests overwrite finalbmp.
        Jacb_Brwn_AppHelper.finalbmp = Host.solid(320, 400, GREY);
    }

    static void tapItem(Activity activity, int recycler, int position) {
        ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
    }

    /** The picker's result handed back to the screen that asked for it. */
    static void returnResult(Activity from, Activity picker) {
        // Takes the intent the editor started for a result and feeds the picker's result code and
        // data back to the editor, as if the picker had returned.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }

    /**
     * Counts only exact colour matches, with no tolerance.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void masksAreAddedMovedDeletedAndFlattened() {
        Jacb_Brwn_GalleryActivity masks = Host.start(Jacb_Brwn_GalleryActivity.class, null);
        assertEquals(24, ((RecyclerView) masks.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        FrameLayout frame = masks.findViewById(R.id.framel);
        // A sticker is first placed centred in its view, so every new mask starts at (cx, cy).
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
        tapItem(masks, R.id.recycler_view, 3);
        int mask3 = BitmapFactory.decodeResource(masks.getResources(), R.drawable.face26).getPixel(80, 100);
        tapItem(masks, R.id.recycler_view, 1);
        // The picture plus two masks gives three children.
        assertEquals(3, frame.getChildCount());

        // The mask in edit is the last one; its delete control sits on its top-left corner.
        float scale = Math.min(1f, Math.min(frame.getWidth() / 160f, frame.getHeight() / 200f));
        Host.touch(frame, cx - 80 * scale, cy - 100 * scale);
        assertEquals(2, frame.getChildCount());
        // Drags the remaining mask 60 px to the left, so its centre ends at (cx-60, cy).
        Host.touch(frame, cx, cy, cx - 30, cy, cx - 60, cy);

        // Done flattens the frame into finalbmp. The assertions below find the moved mask at its
        // new centre, grey where it used to extend, and not a single BLUE pixel, so the controls
        // were not drawn into the flattened image.
        Host.click(masks, R.id.btndone);
        Host.next(masks, Jacb_Brwn_StickerImage.class);
        Bitmap flat = Jacb_Brwn_AppHelper.finalbmp;
        assertEquals(mask3, flat.getPixel(cx - 60, cy));
        assertEquals(GREY, flat.getPixel(cx + 60, cy));
        assertEquals(0, count(flat, BLUE));
    }

    @Test
    public void stickerRulesOneInEditTurnScaleAndTouchesOutside() {
        Jacb_Brwn_GalleryActivity masks = Host.start(Jacb_Brwn_GalleryActivity.class, null);
        FrameLayout frame = masks.findViewById(R.id.framel);
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
        // With a 320-wide frame at least 200 high, 160x200 masks keep scale 1, which all the
        // coordinates below rely on.
        assertEquals(320, frame.getWidth());
        assertTrue(frame.getHeight() >= 200);
        tapItem(masks, R.id.recycler_view, 0);
        // Mask 0 is dragged 80 px left and then covers x from cx-160 to cx.
        Host.touch(frame, cx, cy, cx - 80, cy);
        tapItem(masks, R.id.recycler_view, 1);
        // Only the newest shows its scale-and-turn control, on its bottom-right corner.
        assertEquals(BLUE, Host.draw(frame).getPixel(cx + 80, cy + 112));
        assertNotEquals(BLUE, Host.draw(frame).getPixel(cx, cy + 112));
        // A touch on the first mask puts it in edit instead, and on top.
        Host.touch(frame, cx - 100, cy);
        assertNotEquals(BLUE, Host.draw(frame).getPixel(cx + 80, cy + 112));
        assertEquals(BLUE, Host.draw(frame).getPixel(cx, cy + 112));
        int first = BitmapFactory.decodeResource(masks.getResources(), R.drawable.f1).getPixel(80, 100);
        // At cx-40 the two masks overlap, so finding f1's colour there shows that mask 0 is now
        // drawn on top.
        assertEquals(first, Host.draw(frame).getPixel(cx - 40, cy));
        // A touch on neither reaches the picture, which takes the mask out of edit.
        Host.touch(frame, 3, 3);
        assertNotEquals(BLUE, Host.draw(frame).getPixel(cx, cy + 112));

        int colour = BitmapFactory.decodeResource(masks.getResources(), R.drawable.f2).getPixel(80, 100);
        // cx+20 lies inside the newest mask only, which puts that mask in edit and on top; cx+90
        // is beyond its right edge at cx+80.
        Host.touch(frame, cx + 20, cy);
        assertEquals(GREY, Host.draw(frame).getPixel(cx + 90, cy));
        // Drags the control from (80, 100) to (-100, 80) relative to the centre. Both distances
        // are about 128.06, so the scale factor is 1. The angle goes from 51.34 to 141.34 degrees,
        // a turn of +90, and the turned mask is 200 wide, so it now reaches cx+90.
        Host.touch(frame, cx + 80, cy + 100, cx - 100, cy + 80);
        assertEquals("turned by 90 degrees", colour, Host.draw(frame).getPixel(cx + 90, cy));
        assertEquals(GREY, Host.draw(frame).getPixel(cx, 5));
        // The control has moved to (cx-100, cy+80). Dragging it to (-200, 160) relative to the
        // centre keeps the angle and doubles the distance to about 256.12, so factor 2 makes the
        // mask 400x320.
        Host.touch(frame, cx - 100, cy + 80, cx - 200, cy + 160);
        assertEquals("twice the size", colour, Host.draw(frame).getPixel(cx, 5));
    }

    @Test
    public void stickerPickedFromAssetsIsAddedAndBackAddsNothing() {
        Jacb_Brwn_StickerImage editor = Host.start(Jacb_Brwn_StickerImage.class, null);
        FrameLayout frame = editor.findViewById(R.id.fra);
        Host.click(editor, R.id.sticker);
        Jacb_Brwn_StickerActivity picker = Host.next(editor, Jacb_Brwn_StickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_viewsticker);
        // The picker shows three columns and three stickers, one per asset file.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        tapItem(picker, R.id.recycler_viewsticker, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        returnResult(editor, picker);
        // The picture plus the picked sticker makes two children, and the frame's centre shows
        // that sticker's colour.
        assertEquals(2, frame.getChildCount());
        assertEquals(0xff2962ff, Host.draw(frame).getPixel(frame.getWidth() / 2, frame.getHeight() / 2));

        Host.click(editor, R.id.sticker);
        picker = Host.next(editor, Jacb_Brwn_StickerActivity.class);
        // Back from the picker delivers a result that adds nothing, so the frame still has two
        // children.
        Host.click(picker, R.id.btnback);
        returnResult(editor, picker);
        assertEquals(2, frame.getChildCount());

        // A touch on an older sticker brings it over the newer one.
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
        // Moves the first sticker 60 px to the left, and a second sticker is then added centred
        // and on top of it.
        Host.touch(frame, cx, cy, cx - 60, cy);
        Host.click(editor, R.id.sticker);
        picker = Host.next(editor, Jacb_Brwn_StickerActivity.class);
        tapItem(picker, R.id.recycler_viewsticker, 1);
        returnResult(editor, picker);
        // At cx-30 the newer sticker covers the older one; the touch at cx-100 reaches only the
        // older sticker, which brings it back on top.
        assertNotEquals(0xff2962ff, Host.draw(frame).getPixel(cx - 30, cy));
        Host.touch(frame, cx - 100, cy);
        assertEquals(0xff2962ff, Host.draw(frame).getPixel(cx - 30, cy));
    }

    @Test
    public void textIsEditedStyledColouredAndRendered() {
        Jacb_Brwn_StickerImage editor = Host.start(Jacb_Brwn_StickerImage.class, null);
        Host.click(editor, R.id.text);
        Jacb_Brwn_AddText text = Host.next(editor, Jacb_Brwn_AddText.class);
        TextView content = text.findViewById(R.id.txtcontent);

        // OK copies the dialog's text into the content view; in the second dialog the other button
        // leaves "Hello" unchanged.
        Host.click(text, R.id.addtext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textname)).setText("Hello");
        dialog.findViewById(R.id.txtok).performClick();
        assertEquals("Hello", content.getText().toString());
        Host.click(text, R.id.addtext);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textname)).setText("Other");
        dialog.findViewById(R.id.txtno).performClick();
        assertEquals("Hello", content.getText().toString());

        Host.click(text, R.id.textstyle);
        // The style button shows and hides the font panel: VISIBLE after the first press,
        // INVISIBLE after the second.
        assertEquals(View.VISIBLE, text.findViewById(R.id.lin).getVisibility());
        tapItem(text, R.id.recycler_viewstyle, 1);
        assertNotEquals(Typeface.DEFAULT, content.getTypeface());
        Host.click(text, R.id.textstyle);
        assertEquals(View.INVISIBLE, text.findViewById(R.id.lin).getVisibility());

        Host.click(text, R.id.textcolor);
        // The positive button applies the asserted colour; the negative button below leaves the
        // colour as it is and shows a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0xff8b4513, content.getCurrentTextColor());
        Host.click(text, R.id.textcolor);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals("Action canceled!", ShadowToast.getTextOfLatestToast());

        // Done renders the content view into Jacb_Brwn_AppHelper.sticker at the view's width and
        // returns RESULT_OK. More than 20 pixels in the text colour are required, which allows for
        // anti-aliased glyph edges.
        Host.click(text, R.id.btndone);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap rendered = Jacb_Brwn_AppHelper.sticker;
        assertEquals(content.getWidth(), rendered.getWidth());
        assertTrue(count(rendered, 0xff8b4513) > 20);
        returnResult(editor, text);
        assertEquals(2, ((FrameLayout) editor.findViewById(R.id.fra)).getChildCount());
    }

    @Test
    public void textBackAndDoneBeforeTyping() {
        Jacb_Brwn_StickerImage editor = Host.start(Jacb_Brwn_StickerImage.class, null);
        Host.click(editor, R.id.text);
        Jacb_Brwn_AddText text = Host.next(editor, Jacb_Brwn_AddText.class);
        // Cleared first so that the null check proves back writes no sticker.
        Jacb_Brwn_AppHelper.sticker = null;
        Host.click(text, R.id.btnback);
        // Back returns RESULT_FIRST_USER, and the editor then adds nothing, leaving only the
        // picture in the frame.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(text).getResultCode());
        assertNull(Jacb_Brwn_AppHelper.sticker);
        returnResult(editor, text);
        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.fra)).getChildCount());

        Host.click(editor, R.id.text);
        text = Host.next(editor, Jacb_Brwn_AddText.class);
        // Done without any typing still produces a bitmap of positive width.
        Host.click(text, R.id.btndone);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(Jacb_Brwn_AppHelper.sticker.getWidth() > 0);
    }

    @Test
    public void doneWhenTheSaveFailsStaysAndSaysSo() throws Exception {
        Jacb_Brwn_StickerImage editor = Host.start(Jacb_Brwn_StickerImage.class, null);
        // A file where the app's folder should be: the image can't be written.
        new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).createNewFile();
        Host.click(editor, R.id.btndone);
        // On failure no screen is started, and the save_failed toast is shown.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneSavesTheFrameAndShowsIt() {
        Jacb_Brwn_StickerImage editor = Host.start(Jacb_Brwn_StickerImage.class, null);
        Host.click(editor, R.id.sticker);
        Jacb_Brwn_StickerActivity picker = Host.next(editor, Jacb_Brwn_StickerActivity.class);
        tapItem(picker, R.id.recycler_viewsticker, 0);
        returnResult(editor, picker);
        FrameLayout frame = editor.findViewById(R.id.fra);
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;

        Host.click(editor, R.id.btndone);
        Jacb_Brwn_SaveImage shown = Host.next(editor, Jacb_Brwn_SaveImage.class);
        File file = new File(shown.path);
        // The image is saved in a folder named after the app on external storage, as Image-
        // followed by digits and .jpg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), file.getParentFile());
        assertTrue(file.getName().matches("Image-\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(shown.path);
        assertEquals(frame.getWidth(), saved.getWidth());
        // The saved file is the frame at its full width. Tolerance 12 allows for JPEG compression,
        // and the save screen shows the same colours.
        assertTrue(Host.near(saved.getPixel(cx, cy), 0xff2962ff, 12));
        assertTrue(Host.near(saved.getPixel(cx, 5), GREY, 12));
        assertTrue(Host.near(((android.graphics.drawable.BitmapDrawable) shown.saveimage.getDrawable()).getBitmap().getPixel(cx, cy), 0xff2962ff, 12));

        Host.click(shown, R.id.btnback);
        // Back on the save screen starts the home screen.
        assertEquals(Jacb_Brwn_HomeActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }
}
