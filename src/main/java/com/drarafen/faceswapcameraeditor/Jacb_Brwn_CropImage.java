/*
 * Shows a photo in a crop view where it can be rotated and flipped, then stores the cropped result
 * in Jacb_Brwn_AppHelper.finalbmp and moves on. When Jacb_Brwn_HomeActivity.IsCamera is set, it
 * decodes the captured file named by the "path" extra and deletes that file and its media entry.
 * Two seconds later it fits the picture to the layout. Otherwise it shows
 * Jacb_Brwn_AppHelper.imgbitmap unscaled. The same flag picks the next screen: sticker editing for
 * camera shots, the gallery activity otherwise.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;

import java.io.File;

public class Jacb_Brwn_CropImage extends Activity{


	
	ImageButton btnnext1,btnback;
	CropImageView cropimage;
	Bitmap bmp,bmp1,scaledBitmap;
	/**
	 * Total rotation in degrees; it grows by 90 on each press and is always applied to
	 * scaledBitmap.
	 */
	float angle; 
	FrameLayout frame;
	RelativeLayout rel;
	int screenWidth,screenHeight;
	private File mFileTemp;
	Uri selectedImageUri;
	ImageView rotate,vflip,hflip;
	String path;

	/**
	 * v and h record whether a vertical or horizontal flip is currently shown (1) or not (0).
	 */
	int v=0,h=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_cropimage);
		
		btnnext1 = (ImageButton)findViewById(R.id.btnnext1);
		cropimage = (CropImageView)findViewById(R.id.cropimage);
		btnback = (ImageButton)findViewById(R.id.btnback);
		rotate = (ImageView)findViewById(R.id.rotate);
		vflip = (ImageView)findViewById(R.id.vflip);
		hflip = (ImageView)findViewById(R.id.hflip);
		frame = (FrameLayout) findViewById(R.id.frame);
		rel = (RelativeLayout)findViewById(R.id.rel1);
		
		btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Finishes this screen before opening home, so it is not left on the back stack.
				Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				startActivity(intent);
			}
		});
		
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels; 
		screenHeight = metrics.heightPixels;

		
		
		



		// IsCamera is read from the home activity and decides both how the picture is loaded here
		// and where the next button leads.
		if(Jacb_Brwn_HomeActivity.IsCamera){
			path = getIntent().getExtras().getString("path");
			Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);   
			File f = new File(path);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
			// The file is decoded before it is deleted on the next line, so the bitmap survives
			// the deletion.
			Jacb_Brwn_AppHelper.camera_bit = BitmapFactory.decodeFile(path);
			bmp = Jacb_Brwn_AppHelper.camera_bit;

			new File(path).delete();

			try {
				// When the scan finishes, scanImg removes the media entry the scan returns for
				// this path.
				MediaScannerConnection.scanFile(this, new String[]{path}, null, new scanImg() );
			} catch (Exception e) {
				e.printStackTrace();
			}
			Handler handler = new Handler();
			// The fit runs two seconds later so that rel has been laid out and bitmapResize reads
			// its real size rather than zero.
			handler.postDelayed(new Runnable() {
				public void run() {
					scaledBitmap = bitmapResize();
					// Sizes the frame and the crop view to exactly the fitted bitmap and centers
					// the frame in its parent.
					RelativeLayout.LayoutParams layoutParams = 
							new RelativeLayout.LayoutParams(
									scaledBitmap.getWidth(), 
									scaledBitmap.getHeight()
									);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					frame.setLayoutParams(layoutParams);
					cropimage.setLayoutParams(new FrameLayout.LayoutParams(
							scaledBitmap.getWidth(), 
							scaledBitmap.getHeight()
							));
					cropimage.setImageBitmap(scaledBitmap);
				}
			}, 2000);
		}else{
			// Gallery images are shown at their own size, without the fit done for camera shots.
			scaledBitmap=Jacb_Brwn_AppHelper.imgbitmap;
			cropimage.setImageBitmap(scaledBitmap);
		}
		
		
		
		
		btnnext1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The crop result is published through the shared helper instead of an intent
				// extra, and both next screens read it from there.
				bmp1 = cropimage.getCroppedImage();
				Jacb_Brwn_AppHelper.finalbmp = bmp1; 
				
				if(Jacb_Brwn_HomeActivity.IsCamera==true){
					
					Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_StickerImage.class);
					startActivity(intent);
					
				}else{
					
					Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_GalleryActivity.class);
					startActivity(intent);
				}
				
				
			}
		});
		
		

		rotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Until the delayed fit has run there is no picture to turn or flip.
				if (scaledBitmap == null) return;
				// With the angle at 270, the next press gives 360, which shows the picture upright
				// again.
				angle += 90;
				// Builds from scaledBitmap rather than from the image on screen, so a rotation
				// replaces any flip that was showing.
				Bitmap rotatedImage = rotate(scaledBitmap, angle);
				cropimage.setImageBitmap(rotatedImage);
			}
		});
		vflip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (scaledBitmap == null) return;
				if(v==0){
					Matrix matrix = new Matrix();
					// A y scale of -1 mirrors top to bottom; the else branch uses 1,1, which
					// redraws the unflipped picture.
					matrix.preScale(1.0f, -1.0f);
					Bitmap bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 
							scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
					cropimage.setImageBitmap(bitmap);
					v = 1;
				}else{
					Matrix matrix = new Matrix();
					matrix.preScale(1.0f, 1.0f);
					Bitmap bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 
							scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
					cropimage.setImageBitmap(bitmap);
					v = 0;
				}
			}
		});
		hflip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (scaledBitmap == null) return;
				if(h==0){
					Matrix matrix = new Matrix();
					// An x scale of -1 mirrors left to right; like the vertical flip, it starts
					// from scaledBitmap and so drops any rotation.
					matrix.preScale(-1.0f, 1.0f);
					Bitmap bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 
							scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
					cropimage.setImageBitmap(bitmap);
					h = 1;
				}else{
					Matrix matrix = new Matrix();
					matrix.preScale(1.0f, 1.0f);
					Bitmap bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 
							scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
					cropimage.setImageBitmap(bitmap);
					h = 0;
				}
				
			}
		});
	}


	public static Bitmap rotate(Bitmap src, float degree) 
	{
		// create a matrix object
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.postRotate(degree);
		// return new bitmap rotated using matrix
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	/**
	 * Fits bmp inside rel while keeping its aspect ratio. The longer side is matched first, then
	 * shrunk if the other side still overflows. With rel at 1080x1500 and a 3000x4000 photo:
	 * height 1500 gives width 1125, which is more than 1080, so the height becomes 1500*1080/1125
	 * = 1440 and the width 1080. A 4000x3000 photo gives 1080x810.
	 */
	public Bitmap bitmapResize()
	{
		int layoutwidth = rel.getWidth();
		int layoutheight = rel.getHeight();
		int imagewidth = bmp.getWidth();
		int imageheight = bmp.getHeight();
		int newwidth,newheight;


		if (imagewidth >= imageheight) {

			newwidth = layoutwidth;
			newheight = (newwidth * imageheight) / imagewidth;
			if (newheight > layoutheight) {
				newwidth = (newwidth * layoutheight) / newheight;
				newheight = layoutheight;
			}
		} else {

			newheight = layoutheight;
			newwidth = (newheight * imagewidth) / imageheight;
			if (newwidth > layoutwidth) {
				newheight = (newheight * layoutwidth) / newwidth;
				newwidth = layoutwidth;
			}
		}
		return Bitmap.createScaledBitmap(bmp, newwidth, newheight, true);
	}
	
	class scanImg implements MediaScannerConnection.OnScanCompletedListener{

		@Override
		public void onScanCompleted(String path, Uri uri) {

			// A null uri means the scan found nothing to remove.
			if (uri != null) {
				getContentResolver().delete(uri, null, null);
			}
		}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and home is then started fresh with the same
		// flags as the back button.
		super.onBackPressed();
		Intent intent = new Intent(Jacb_Brwn_CropImage.this,Jacb_Brwn_HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(intent);
}
}
