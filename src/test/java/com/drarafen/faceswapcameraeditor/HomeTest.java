/*
 * Drives the home screen through the Host helpers: it checks that home is the launcher entry,
 * clicks each of its three buttons and inspects the intents started, then feeds gallery results
 * back to see which ones lead on to cropping. IsCamera and imgbitmap are static, so they outlive
 * one activity and each test checks them right after the step that changes them.
 */
package com.drarafen.faceswapcameraeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeWithBannerAndThreeWays() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity, so the check below also fails if another
        // launcher activity is listed ahead of home.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(Jacb_Brwn_HomeActivity.class.getName(), launcher);
        Jacb_Brwn_HomeActivity home = Host.start(Jacb_Brwn_HomeActivity.class, main);
        assertTrue(home.getApplication() instanceof Jacb_Brwn_AppHelper);
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);

        Host.click(home, R.id.siglecamera);
        // The gallery click below must set this static flag back to false, which shows that each
        // button writes it.
        assertTrue(Jacb_Brwn_HomeActivity.IsCamera);
        assertEquals(Jacb_Brwn_SwapFaceMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Host.click(home, R.id.gallery);
        assertFalse(Jacb_Brwn_HomeActivity.IsCamera);
        // The gallery opens a chooser for a result; the actual pick request is the intent wrapped
        // in its EXTRA_INTENT.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Host.click(home, R.id.creation);
        assertEquals(Jacb_Brwn_Mywork.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageGoesToCrop() {
        Jacb_Brwn_HomeActivity home = Host.start(Jacb_Brwn_HomeActivity.class, null);
        Host.click(home, R.id.gallery);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // receiveResult matches the chooser intent to its request code, so the result reaches home
        // as a real pick would.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The host's MediaStore hands back a bitmap of its own for any uri.
        assertNotNull(Jacb_Brwn_AppHelper.imgbitmap);
        Host.next(home, Jacb_Brwn_CropImage.class);
    }

    @Test
    public void cancelledOrEmptyPickLeavesHome() {
        Jacb_Brwn_HomeActivity home = Host.start(Jacb_Brwn_HomeActivity.class, null);
        // Cleared first because the static bitmap may still hold an image from an earlier test in
        // the same process.
        Jacb_Brwn_AppHelper.imgbitmap = null;
        Host.click(home, R.id.gallery);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Covers the three empty returns: cancelled, OK without data, and OK with an intent that
        // has no uri.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(Jacb_Brwn_AppHelper.imgbitmap);
        assertFalse(home.isFinishing());
    }
}
