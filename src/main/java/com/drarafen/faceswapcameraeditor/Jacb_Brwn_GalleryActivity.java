/*
 * Shows the bitmap from Jacb_Brwn_AppHelper.finalbmp above a horizontal strip of sticker
 * thumbnails, and stacks chosen masks over it as sticker views inside one FrameLayout. setMask
 * takes a position, decodes the matching mask into Jacb_Brwn_AppHelper.maskSticker, and
 * addStickerView then builds a sticker from that bitmap. mViews1 keeps the stickers in stacking
 * order, and mCurrentView1 is the one sticker in edit mode. Done turns edit mode off, draws the
 * frame back into finalbmp and opens Jacb_Brwn_StickerImage, so the picture moves between screens
 * only through that static field.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarafen.stickerView.Jacb_Brwn_StickerView;

import java.io.InputStream;
import java.util.ArrayList;

public class Jacb_Brwn_GalleryActivity extends Activity {

	FrameLayout frame;
	Bitmap bitmap;
	ImageView imageView;
	ImageButton btnback, btndone;
	boolean flag = false;
	RecyclerView recyclerView;
	RecyclerView.LayoutManager mLayoutManager;
	Jacb_Brwn_HLVAdapter adapter;

	InputStream inputStream;

	private Jacb_Brwn_StickerView mCurrentView1;
	/**
	 * Static list, so onCreate replaces it with a new one; otherwise stickers from an earlier
	 * instance would remain in it.
	 */
	private static ArrayList<View> mViews1;
	int[] stickerimag = { R.drawable.i1, R.drawable.i2, R.drawable.i3,
			R.drawable.i4, R.drawable.i5, R.drawable.i6, R.drawable.i7,
			R.drawable.i8, R.drawable.i9, R.drawable.i10, R.drawable.i11,
			R.drawable.i15, R.drawable.i17, R.drawable.i19, R.drawable.i20,
			R.drawable.i25, R.drawable.i31, R.drawable.i32, R.drawable.i34,
			R.drawable.i12, R.drawable.i21, R.drawable.i22, R.drawable.i27,
			R.drawable.i28 };

	/**
	 * Position n here belongs with position n in stickerimag, and both arrays hold 24 entries, so
	 * order and length must change together.
	 */
	int[] mask = { R.drawable.f1, R.drawable.f2, R.drawable.f3,
			R.drawable.face26, R.drawable.f5, R.drawable.f6, R.drawable.f7,
			R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.face40,
			R.drawable.face9, R.drawable.f17, R.drawable.f19, R.drawable.f20,
			R.drawable.f25, R.drawable.face30, R.drawable.f32,
			R.drawable.face37, R.drawable.f12, R.drawable.f21, R.drawable.f22,
			R.drawable.f27, R.drawable.f28 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jacb_brwn_activity_gallery);
		mViews1 = new ArrayList<View>();

		btnback = (ImageButton) findViewById(R.id.btnback);
		btndone = (ImageButton) findViewById(R.id.btndone);
		imageView = (ImageView) findViewById(R.id.imageView1);
		frame = (FrameLayout) findViewById(R.id.framel);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Shows whatever bitmap the previous screen left in the shared static field.
		imageView.setImageBitmap(Jacb_Brwn_AppHelper.finalbmp);

		adapter = new Jacb_Brwn_HLVAdapter(this, stickerimag);
		recyclerView.setAdapter(adapter);

		mLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(mLayoutManager);
		btndone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mCurrentView1 != null)
					mCurrentView1.setInEdit(false);
				// Edit mode goes off before the snapshot, so the frame is captured with no sticker
				// in edit state.
				Jacb_Brwn_AppHelper.finalbmp = convertBitmap(frame);
				Intent intent = new Intent(Jacb_Brwn_GalleryActivity.this,
						Jacb_Brwn_StickerImage.class);
				startActivity(intent);
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mCurrentView1 != null)
					mCurrentView1.setInEdit(false);
			}
		});

	}

	/**
	 * Reads Jacb_Brwn_AppHelper.maskSticker, so setMask must assign it first. Each sticker fills
	 * the frame, is added to it, is appended to mViews1 and becomes the current edit target.
	 */
	private void addStickerView() {
		final Jacb_Brwn_StickerView stickerView = new Jacb_Brwn_StickerView(this);
		stickerView.SetStickerBitmap(Jacb_Brwn_AppHelper.maskSticker);
		stickerView.setOperationListener(new Jacb_Brwn_StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				// Removes the sticker from both mViews1 and frame, so the list and the children of
				// frame stay in step.
				mViews1.remove(stickerView);
				frame.removeView(stickerView);
				flag = false;
			}

			@Override
			public void onEdit(Jacb_Brwn_StickerView stickerView) {
				// Assumes mCurrentView1 is non-null; setCurrentEdit sets it whenever a sticker is
				// added, and a sticker must be added before it can report an edit.
				mCurrentView1.setInEdit(false);
				mCurrentView1 = stickerView;
				mCurrentView1.setInEdit(true);
			}

			@Override
			public void onTop(Jacb_Brwn_StickerView stickerView) {
				// Moves the sticker to the end of mViews1 and to the top of frame, and a sticker
				// already last is left alone.
				int position = mViews1.indexOf(stickerView);
				// Example: with stickers [a,b,c], c returns at once; a at index 0 is removed and
				// appended, giving [b,c,a], and then drawn last.
				if (position == mViews1.size() - 1) {
					return;
				}
				Jacb_Brwn_StickerView stickerTemp = (Jacb_Brwn_StickerView) mViews1.remove(position);
				mViews1.add(mViews1.size(), stickerTemp);
				stickerTemp.bringToFront();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		frame.addView(stickerView, lp);
		mViews1.add(stickerView);
		setCurrentEdit(stickerView);
	}

	/**
	 * Turns the previous sticker's edit mode off first, so at most one sticker is in edit mode at
	 * a time.
	 */
	private void setCurrentEdit(Jacb_Brwn_StickerView stickerView) {
		if (mCurrentView1 != null) {
			mCurrentView1.setInEdit(false);
		}
		mCurrentView1 = stickerView;
		stickerView.setInEdit(true);
	}

	/**
	 * Renders the frame, with the base image and every sticker view on it, into its drawing cache,
	 * and makes the result bitmap from that cache.
	 */
	public Bitmap convertBitmap(FrameLayout frame) {
		frame.setDrawingCacheEnabled(true);
		frame.buildDrawingCache();
		return Bitmap.createBitmap(frame.getDrawingCache());
	}

	public void setMask(int position) {
		Toast.makeText(this, "" + position, 2000).show();
		// A position outside 0..23 throws ArrayIndexOutOfBoundsException before any sticker is
		// added.
		Jacb_Brwn_AppHelper.maskSticker = BitmapFactory.decodeResource(getResources(), mask[position]);
		addStickerView();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, opens the home screen and finishes this one.
		super.onBackPressed();
		Intent intent = new Intent(Jacb_Brwn_GalleryActivity.this,
				Jacb_Brwn_HomeActivity.class);
		startActivity(intent);
		finish();
	}
}
