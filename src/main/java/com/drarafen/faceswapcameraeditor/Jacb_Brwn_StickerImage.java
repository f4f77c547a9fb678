/*
 * An editing screen that shows Jacb_Brwn_AppHelper.finalbmp and lets the user stack stickers over
 * it inside frame. It then flattens frame into a JPEG on external storage and opens
 * Jacb_Brwn_SaveImage on that file. The sticker and text buttons start pickers with request codes
 * 888 and 999. Both pickers hand their bitmap back through the static Jacb_Brwn_AppHelper.sticker,
 * which onActivityResult turns into a new sticker view. mViews holds the stickers in stacking
 * order, with the last one on top, and mCurrentView is the one sticker currently in edit mode.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarafen.stickerView.Jacb_Brwn_StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Jacb_Brwn_StickerImage extends Activity {
    /**
     * SaveImage sets this to the file it last created; the done handler then reads it for the
     * "path" extra.
     */
    public static File file;
    Bitmap bitmap;
    ImageView saveimage;
    ImageButton btnback1, btndone,sticker, text;
    FrameLayout frame;

    String path;

    FrameLayout fr;
    int screenWidth;
    int screenHeight;
    /**
     * This stays null until the first sticker is added, so each use outside the listener checks
     * for null.
     */
    private Jacb_Brwn_StickerView mCurrentView;
    /**
     * The list is static but is replaced on every onCreate, so a new instance starts with no
     * stickers.
     */
    private static ArrayList<View> mViews;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_stickerimages);
        mViews = new ArrayList<View>();
        saveimage = (ImageView) findViewById(R.id.simg);

        btnback1 = (ImageButton) findViewById(R.id.btnback1);
        frame=(FrameLayout) findViewById(R.id.fra);

        sticker = (ImageButton) findViewById(R.id.sticker);
        text = (ImageButton) findViewById(R.id.text);
        btndone = (ImageButton) findViewById(R.id.btndone);
        saveimage.setImageBitmap(Jacb_Brwn_AppHelper.finalbmp);
        btnback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Jacb_Brwn_StickerImage.this, Jacb_Brwn_HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // finishAffinity closes this activity and any below it in the same task, so only
                // the newly started home remains.
                finishAffinity();

            }
        });
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Jacb_Brwn_StickerImage.this,Jacb_Brwn_StickerActivity.class);
                startActivityForResult(intent, 888);

            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(Jacb_Brwn_StickerImage.this,Jacb_Brwn_AddText.class);
                // Text results are handled exactly like stickers: the text screen's bitmap is read
                // from Jacb_Brwn_AppHelper.sticker and placed as a sticker view.
                startActivityForResult(intent1, 999);

            }
        });

        saveimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the base image takes the current sticker out of edit mode.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }

        });
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sticker leaves edit mode before frame is captured, so the saved bitmap shows
                // it in its non-edit state.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (!SaveImage(convertBitmap(frame))) {
                    Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Jacb_Brwn_StickerImage.this, Jacb_Brwn_SaveImage.class);
                // file was set by the SaveImage call just above.
                intent.putExtra("path", file.getAbsolutePath());
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Save Image in" + getResources().getString(R.string.app_name) + "in Sd card folder..!", Toast.LENGTH_SHORT).show();

            }
        });

    }
    /**
     * Returns false when the JPEG could not be written.
     */
    public boolean SaveImage(Bitmap bmp) {
        // This is a folder named after the app_name string at the external storage root. mkdirs
        // does nothing if the folder already exists, and its result is not checked.
        File myDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        myDir.mkdirs();
        // The current time in milliseconds keeps names unique across saves.
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        file = new File(myDir, fname);
        // An existing file is only deleted when two saves fall in the same millisecond.
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 on a 0–100 scale. compress returns false if it could not write,
            // try-with-resources closes the stream, and any exception makes the method return
            // false.
            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            return written;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The drawing cache renders frame with its base image and every sticker child into one bitmap.
     */
    public Bitmap convertBitmap(FrameLayout frame) {
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        return frame.getDrawingCache();
    }
    private void addStickerView() {
        final Jacb_Brwn_StickerView stickerView = new Jacb_Brwn_StickerView(Jacb_Brwn_StickerImage.this);
        stickerView.SetStickerBitmap(Jacb_Brwn_AppHelper.sticker);
        stickerView.setOperationListener(new Jacb_Brwn_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the sticker from both mViews and frame keeps the list and the view tree
                // in step.
                mViews.remove(stickerView);
                frame.removeView(stickerView);
            }

            @Override
            public void onEdit(Jacb_Brwn_StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(Jacb_Brwn_StickerView stickerView) {
                // For example, with [A,B,C], C is already on top and the method returns. For A,
                // remove gives [B,C], the add gives [B,C,A], and bringToFront makes the drawing
                // order match.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // move the sticker to the end of the list
                Jacb_Brwn_StickerView stickerTemp = (Jacb_Brwn_StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });
        // Each sticker view fills the whole frame.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        frame.addView(stickerView, lp);
        mViews.add(stickerView);
        // The new sticker becomes current, which ends edit mode on the previous one.
        setCurrentEdit(stickerView);

    }

    private void setCurrentEdit(Jacb_Brwn_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result codes other than RESULT_OK, such as RESULT_FIRST_USER from a picker's back press,
        // are ignored.
        switch (requestCode) {
            case 888: {
                if (resultCode == Activity.RESULT_OK) {
                    // When no bitmap came back, the activity relaunches its own intent without
                    // animation. The new instance's onCreate starts a fresh mViews and frame, so
                    // stickers already placed are dropped.
                    if (Jacb_Brwn_AppHelper.sticker != null) {
                        addStickerView();


                    } else {

                        // restart this activity without animation
                        Intent i = getIntent();
                        // overridePendingTransition(0, 0) is called around finish and around the
                        // restart so that neither the exit nor the entry animates.
                        overridePendingTransition(0, 0);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(i);

                    }
                }
                break;
            }
            case 999: {
                if (resultCode == Activity.RESULT_OK) {
                    if (Jacb_Brwn_AppHelper.sticker != null) {
                        addStickerView();


                    } else {

                        // This is the same silent restart as in the 888 branch.
                        Intent i = getIntent();
                        overridePendingTransition(0, 0);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(i);

                    }
                }
                break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The start intent for this screen is reached through the plain back press, so no result
        // reaches an ordinary caller.
        super.onBackPressed();
        Intent i = new Intent();
        setResult(Activity.RESULT_FIRST_USER, i);
        finish();
    }
}
