/*
 * Shows the image file whose path arrives in the "path" extra, with a banner ad above it. Both the
 * on-screen back button and the system back press leave by the same route: they build an intent
 * for Jacb_Brwn_HomeActivity with CLEAR_TOP and CLEAR_TASK, finish this screen and start home.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Jacb_Brwn_SaveImage extends Activity {
    ImageButton btnback1;
    ImageView saveimage;
    String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_saveimage);
        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        banAdView.loadAd(adRequest1);


        saveimage=(ImageView)findViewById(R.id.saveimage);
        btnback1=(ImageButton)findViewById(R.id.btnback);
        // The caller must supply the "path" extra. Jacb_Brwn_StickerImage passes the absolute path
        // of the JPEG it has just written.
        path = getIntent().getExtras().getString("path");
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With default options the file decodes at full size. decodeFile returns null when the
        // file cannot be decoded, and the view then shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        saveimage.setImageBitmap(bitmap);

        btnback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Jacb_Brwn_SaveImage.this, Jacb_Brwn_HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Calling finish before startActivity still launches home, and this screen is
                // taken off the back stack.
                finish();
                startActivity(intent);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // This mirrors the back button so that the system back press also lands on home rather
        // than on the editor.
        Intent intent = new Intent(Jacb_Brwn_SaveImage.this, Jacb_Brwn_HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }
}
