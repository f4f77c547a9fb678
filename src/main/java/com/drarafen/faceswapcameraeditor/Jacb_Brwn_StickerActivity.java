/*
 * Lists every file in the "Sticker" assets folder and shows the names in a three-column grid
 * through Jacb_Brwn_CakeAdapter. setSticker takes a grid position, decodes that asset and stores
 * the bitmap in the static Jacb_Brwn_AppHelper.sticker. It then finishes with RESULT_OK. The
 * caller reads that static field, not the result intent. The back button and the system back press
 * both return RESULT_FIRST_USER, which Jacb_Brwn_StickerImage ignores, so nothing is added.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Jacb_Brwn_StickerActivity extends Activity {
    ImageButton btnback;
    RecyclerView recycler_viewcake;
    /**
     * These are asset names relative to "Sticker". The same array feeds the adapter and is indexed
     * by setSticker, so grid positions and array indices line up.
     */
    String[] cake = null;
    Jacb_Brwn_CakeAdapter adapter;
    ArrayList<String> cakeimg;
    Bitmap bitmap;
    InputStream is = null;
    public static boolean st = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_stickers);
        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        banAdView.loadAd(adRequest1);
        recycler_viewcake = (RecyclerView) findViewById(R.id.recycler_viewsticker);
        btnback = (ImageButton) findViewById(R.id.btnback);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent();
                // RESULT_FIRST_USER is not RESULT_OK, so the caller's request-888 branch does
                // nothing.
                setResult(Activity.RESULT_FIRST_USER, i);
                finish();



            }
        });
        try {
            // list returns bare file names, which is why setSticker prefixes "Sticker/" when
            // opening one.
            cake = getAssets().list("Sticker");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        cakeimg = new ArrayList<String>(Arrays.asList(cake));
        adapter = new Jacb_Brwn_CakeAdapter(this, cake);
        recycler_viewcake.setAdapter(adapter);

        // The grid fills three per row; for example, 10 stickers make rows of 3, 3, 3 and 1.
        GridLayoutManager layout = new GridLayoutManager(this, 3);
        recycler_viewcake.setLayoutManager(layout);

    }


    public void setSticker(int position) {
        // The position must be a valid index into cake.
        try {
            is = this.getAssets().open("Sticker/" + cake[position]);
            // decodeStream returns null for an asset that is not a decodable image. In that case
            // the caller sees a null sticker and restarts itself.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This assignment runs even after an IOException. The field then keeps whatever bitmap
        // holds, either an earlier pick or null.
        Jacb_Brwn_AppHelper.sticker = bitmap;
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);
        finish();

    }
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        setResult(Activity.RESULT_FIRST_USER, i);
        super.onBackPressed();
        finish();
    }
}
