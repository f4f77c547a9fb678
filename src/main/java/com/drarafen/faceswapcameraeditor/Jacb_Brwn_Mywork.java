/*
 * Lists the images in a folder named after the app on external storage in a grid backed by
 * Jacb_Brwn_Gridviewadpt. getFromSdcard fills filePaths before the adapter is created. The adapter
 * shares that same list, so the positions it passes to setImg index straight into it. The back
 * button and the Back key both return to Jacb_Brwn_HomeActivity.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Jacb_Brwn_Mywork extends Activity {	
	ImageButton btnback;
	Jacb_Brwn_Gridviewadpt gridviewadpt;
	GridView gridView; 
	ArrayList<String> filePaths;
	File[] listFile;
	File file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_gridviewphoto);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);
		
		btnback = (ImageButton) findViewById(R.id.btnback);
		gridView=(GridView)findViewById(R.id.gridview);
		filePaths = new ArrayList<String>();
		getFromSdcard();		
		gridviewadpt=new Jacb_Brwn_Gridviewadpt(this, filePaths);
		gridView.setAdapter(gridviewadpt);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(Jacb_Brwn_Mywork.this,Jacb_Brwn_HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void getFromSdcard() {
		// If the folder is not a directory, filePaths stays empty and the grid shows nothing.
		file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
		if (file.isDirectory()) {
			listFile = file.listFiles();
			for (int i = 0; i < listFile.length; i++) {
				filePaths.add(listFile[i].getAbsolutePath());
				// Sorting runs again after each file is added, and the list ends in descending
				// path order; for example a.jpg, c.jpg, b.jpg become c.jpg, b.jpg, a.jpg.
				Collections.sort(filePaths);
				Collections.sort(filePaths, Collections.reverseOrder());
			}
		}
	}
	
	/**
	 * Passes the path and its position to Jacb_Brwn_DisplayImage, then finishes, so returning
	 * leads to a freshly scanned grid.
	 */
	public void setImg(int position){
		Intent i = new Intent(Jacb_Brwn_Mywork.this, Jacb_Brwn_DisplayImage.class);
		i.putExtra("filepath", filePaths.get(position));
		i.putExtra("pos", position);
		startActivity(i);	
		finish();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Jacb_Brwn_Mywork.this, Jacb_Brwn_HomeActivity.class);
		// Clears the task so the home screen starts afresh, and finishAffinity closes the rest.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finishAffinity();
	}
}
