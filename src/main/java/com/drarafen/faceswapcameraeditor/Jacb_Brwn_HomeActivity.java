/*
 * Start screen with three routes: the camera button opens Jacb_Brwn_SwapFaceMain, the gallery
 * button asks the system for an image, and the creations button opens Jacb_Brwn_Mywork. A picked
 * image is loaded into Jacb_Brwn_AppHelper.imgbitmap before Jacb_Brwn_CropImage is opened, so that
 * static field carries it to the next screen. An interstitial ad is requested when the screen is
 * created and shown on the camera route only if it has finished loading; a banner ad is also
 * loaded.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class Jacb_Brwn_HomeActivity extends Activity {

	ImageButton siglecamera, gallery, creation;
	/**
	 * Static flag holding the last route taken: true after the camera button, false after the
	 * gallery button.
	 */
	static boolean IsCamera = false;

	InterstitialAd entryInterstitialAd;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_home_activity);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		siglecamera = (ImageButton) findViewById(R.id.siglecamera);
		gallery = (ImageButton) findViewById(R.id.gallery);
		creation = (ImageButton) findViewById(R.id.creation);

		siglecamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				IsCamera = true;
				Intent intent = new Intent(Jacb_Brwn_HomeActivity.this,
						Jacb_Brwn_SwapFaceMain.class);
				startActivity(intent);

				// Loading is checked only at the moment of the tap; an ad still loading is skipped
				// without waiting.
				if (entryInterstitialAd.isLoaded()) {			
    				entryInterstitialAd.show();
				}
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				IsCamera = false;
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);

				// Request code 1 is the value onActivityResult matches.
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						1);
			}
		});

		creation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Jacb_Brwn_HomeActivity.this,
						Jacb_Brwn_Mywork.class);
				startActivity(intent);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK and a non-null Uri goes on; a cancelled pick does nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					try {
						// Retrieve the Image for further Process.
						Jacb_Brwn_AppHelper.imgbitmap = MediaStore.Images.Media
								.getBitmap(getContentResolver(), uri);
						Intent intent = new Intent(
								Jacb_Brwn_HomeActivity.this,
								 Jacb_Brwn_CropImage.class);
						startActivity(intent);
					} catch (IOException e) {
						// If the bitmap cannot be read, the error is only logged and the user
						// stays on this screen.
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Also closes the activities below this one in the task that share its affinity.
		finishAffinity();
	}

}
