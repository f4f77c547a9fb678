/*
 * Shows every file in the app-named folder on external storage as a page you can swipe through, in
 * reverse name order, opening at the page given by the "pos" extra. Each file is decoded at full
 * size into bit, wrapped in an ImageView and handed to the pager adapter. Back returns to the
 * saved-work list and closes this task's activities.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Jacb_Brwn_DisplayImage extends Activity {
	ViewPager pager;
	Jacb_Brwn_ImagePagerAdapter pageradapter;
	/**
	 * Starts empty so that, when the folder is missing, the pager simply gets no pages.
	 */
	Bitmap[] bit = new Bitmap[0];
	File path;
	String[] fileNames;
	int pos = 0,
			i, pno;
	/**
	 * Fills bit from index 0 upward while files are read from the last name down, so bit[0] holds
	 * the last name in sort order.
	 */
	int loadedCount = 0;
	ImageButton btnback1;
	String p;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_displayimage);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		btnback1 = (ImageButton) findViewById(R.id.btnback);
		pager = (ViewPager) findViewById(R.id.pager);

		// Page index into the reversed order; 0 shows the last file by name.
		pos = getIntent().getIntExtra("pos", 0);
		path = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));

		if (path.exists()) {
			fileNames = path.list();
			Arrays.sort(fileNames);
			pno = fileNames.length;
			bit = new Bitmap[fileNames.length];

			if (fileNames.length > 0) {
				// newest files are listed last, so load them in reverse order
				for (i = fileNames.length - 1; i >= 0; i--) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes each image at full resolution; a file that cannot
					// be decoded leaves a null entry and an empty page.
					options.inSampleSize = 1;
					bit[loadedCount] = BitmapFactory.decodeFile(path.getPath() + "/" + fileNames[i], options);
					loadedCount++;
				}

			}
		}
		List<ImageView> images = new ArrayList<ImageView>();
		for (i = 0; i <= bit.length - 1; i++) {

			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(bit[i]);
			images.add(imageView);
		}
		pageradapter = new Jacb_Brwn_ImagePagerAdapter(images);
		pager.setAdapter(pageradapter);
		pager.setCurrentItem(pos);
		btnback1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Jacb_Brwn_DisplayImage.this, Jacb_Brwn_Mywork.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				// finishAffinity closes every activity of this task below the new work list as
				// well.
				finishAffinity();
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Jacb_Brwn_DisplayImage.this, Jacb_Brwn_Mywork.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finishAffinity();
	}
}
