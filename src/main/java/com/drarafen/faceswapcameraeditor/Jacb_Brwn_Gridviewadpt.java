/*
 * Feeds a GridView with saved images, one cell per path in the list given by Jacb_Brwn_Mywork,
 * each with share and delete icons. Tapping an image casts the activity to Jacb_Brwn_Mywork and
 * calls its setImg, so the adapter only works when that activity hosts it. Delete asks for
 * confirmation in a dialog, removes the file from disk and from the MediaStore, drops the path and
 * then restarts Jacb_Brwn_Mywork, which scans the folder again.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Jacb_Brwn_Gridviewadpt extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> filepath;
	private String[] filename;
	/**
	 * Static and replaced by every construction; the most recent adapter's inflater is used.
	 */
	private static LayoutInflater inflater = null;

	public Jacb_Brwn_Gridviewadpt(Activity activity, ArrayList<String> fpath) {
		this.activity = activity;		
		// Kept by reference, so remove() also shrinks the caller's list, and the positions in both
		// stay aligned.
		this.filepath = fpath;		
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return this.filepath.size();
	}

	/**
	 * Returns the position itself, not the path.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	void remove(int pos) {
		filepath.remove(pos);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cells are reused, but the listeners are set again on each call, so a reused cell acts on
		// its current position and not an old one.
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.jacb_brwn_gallerylist, null);

		ImageView shr = (ImageView) vi.findViewById(R.id.imgShare);
		ImageView del = (ImageView) vi.findViewById(R.id.imgDelete);
		ImageView img = (ImageView) vi.findViewById(R.id.imgIcon);

		// Decodes the full file on every bind; if it cannot be decoded, decodeFile gives null and
		// the cell shows no image.
		img.setImageBitmap(BitmapFactory.decodeFile(filepath.get(position)));

		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((Jacb_Brwn_Mywork)activity).setImg(position);
			}
		});

		shr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String msg = "Download:-"
						+ activity.getResources().getString(R.string.app_name)
						+ "From This Link:-"
						+ activity.getResources().getString(R.string.my_url)
						+ activity.getPackageName();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				Uri screenshotUri = Uri.fromFile(new File(filepath.get(position)));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
				sharingIntent.setType("text/plain");
				// This second setType replaces "text/plain", so the chooser receives an image/jpeg
				// intent that carries the text as an extra.
				sharingIntent.setType("image/jpeg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				activity.startActivity(Intent.createChooser(sharingIntent,
						"Share image using"));
			}
		});

		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.jacb_brwn_deletedialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				ImageButton no = (ImageButton) dialog.findViewById(R.id.btnno);
				ImageButton ok = (ImageButton) dialog.findViewById(R.id.btnyes);
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The file is deleted first; then this activity finishes and a new
						// Jacb_Brwn_Mywork is started, which rebuilds the grid from the folder.
						deleteTmpFile(position);
						dialog.dismiss();
						activity.finish();
						activity.startActivity(new Intent(activity,Jacb_Brwn_Mywork.class));
					}
				});
				no.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});

		return vi;
	}

	/**
	 * Acts only if the file still exists, but the toast appears either way.
	 */
	public void deleteTmpFile(int pos) {
		File f = new File(filepath.get(pos));

		if (f.exists()) {
			f.delete();
			deleteFileFromMediaStore(activity.getContentResolver(), f);
			remove(pos);
			notifyDataSetChanged();
		}

		Toast.makeText(this.activity, "Delete Successfully..", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the MediaStore row whose DATA column equals the canonical path. If no row matches
	 * and the absolute path differs, it tries the absolute path. Example: /sdcard/App/x.jpg whose
	 * canonical form is /storage/emulated/0/App/x.jpg; if the index stored the /sdcard form, the
	 * first delete returns 0 and the second one matches.
	 */
	public static void deleteFileFromMediaStore(
			final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			// When the canonical path cannot be resolved, both paths are equal, so the retry below
			// is skipped.
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?",
				new String[] { canonicalPath });
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?",
						new String[] { absolutePath });
			}
		}
	}

}
