/*
 * Lets the user type a caption, pick a font from the assets FontStyle folder and a color, then
 * turns the caption into a bitmap sticker. The style button shows or hides a horizontal font
 * strip, the text button opens an edit dialog, and the color button opens a color picker. Each of
 * these changes textcontent directly. Done draws textcontent into Jacb_Brwn_AppHelper.sticker and
 * finishes with RESULT_OK; back finishes with RESULT_FIRST_USER and leaves the sticker as it was.
 */
package com.drarafen.faceswapcameraeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Jacb_Brwn_AddText extends Activity {

    ImageButton addtext, btnstyle, btntextcolor, btndone, btnback;
    TextView textcontent;
    RecyclerView recycler_viewstyle;
    Jacb_Brwn_FontAdapter adapter2;
    RecyclerView.LayoutManager mLayoutManager1, mLayoutManager;
    String[] liststyle = null;
    ArrayList<String> font_style;
    InputStream is;
    Bitmap bitmap, bit;
    LinearLayout lin;
    /**
     * ft is 1 while the font strip is shown and 0 while it is hidden; the style button flips it on
     * each press.
     */
    int bg = 0, ft = 0;
    /**
     * Starting color for the picker, and the last color chosen there.
     */
    private int currentColor;
    private LinearLayout colorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jacb_brwn_activity_addtext);

        addtext = (ImageButton) findViewById(R.id.addtext);
        btnstyle = (ImageButton) findViewById(R.id.textstyle);
        btntextcolor = (ImageButton) findViewById(R.id.textcolor);
        textcontent = (TextView) findViewById(R.id.txtcontent);
        recycler_viewstyle = (RecyclerView) findViewById(R.id.recycler_viewstyle);
        btndone = (ImageButton) findViewById(R.id.btndone);
        btnback = (ImageButton) findViewById(R.id.btnback);

        lin = (LinearLayout) findViewById(R.id.lin);

        btnback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent i = new Intent();
                // RESULT_FIRST_USER lets the caller tell a back press from RESULT_OK on done.
                setResult(RESULT_FIRST_USER, i);
                finish();


            }
        });


        try {
            // Reads the font file names under assets/FontStyle; setFont builds its asset path from
            // these same names, so adapter positions map straight onto this array.
            liststyle = getAssets().list("FontStyle");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        font_style = new ArrayList<String>(Arrays.asList(liststyle));
        recycler_viewstyle.setHasFixedSize(true);
        mLayoutManager1 = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);


        recycler_viewstyle.setLayoutManager(mLayoutManager1);

        // The adapter gets the same array as liststyle, so a position it reports indexes the same
        // font name in setFont.
        adapter2 = new Jacb_Brwn_FontAdapter(this, liststyle);
        recycler_viewstyle.setAdapter(adapter2);

        btnstyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // First press shows both the strip and its container, the next press hides both
                // again.
                if (ft == 0) {

                    lin.setVisibility(View.VISIBLE);
                    recycler_viewstyle.setVisibility(View.VISIBLE);
                    ft = 1;
                    bg = 0;
                } else {
                    recycler_viewstyle.setVisibility(View.INVISIBLE);
                    lin.setVisibility(View.INVISIBLE);
                    ft = 0;
                }
            }
        });


        addtext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Textdialog();
            }
        });
        btntextcolor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Resets the picker's start color to Brown on every open, so it does not start
                // from the last color picked.
                currentColor = ContextCompat.getColor(Jacb_Brwn_AddText.this, R.color.Brown);
                openDialog(true);


            }
        });

        btndone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The bitmap takes the view's current laid-out size; createBitmap rejects a zero
                // width or height.
                int h = textcontent.getHeight();
                int w = textcontent.getWidth();
                // Clears the background so only the text and its transparent surroundings end up
                // in the sticker.
                textcontent.setBackgroundColor(Color.TRANSPARENT);
                Bitmap testB = Bitmap.createBitmap(w, h, Config.ARGB_8888);
                Canvas c = new Canvas(testB);
                // Places the view at the origin so draw paints it into the bitmap starting at 0,0.
                textcontent.layout(0, 0, w, h);
                textcontent.draw(c);

                Jacb_Brwn_AppHelper.sticker = testB;

                Intent i = new Intent();
                // RESULT_OK marks that a new sticker is ready in Jacb_Brwn_AppHelper.sticker.
                setResult(RESULT_OK, i);
                finish();


            }
        });
    }

    /**
     * Loads a new Typeface from assets on each call; position must be a valid index into
     * liststyle.
     */
    public void setFont(int position) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "FontStyle/" + liststyle[position]);
        textcontent.setTypeface(typeface);
    }

    public void Textdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.jacb_brwn_activity_dialog);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText text = (EditText) dialog.findViewById(R.id.textname);

        ImageButton txtno, txtok;

        txtno = (ImageButton) dialog.findViewById(R.id.txtno);
        txtok = (ImageButton) dialog.findViewById(R.id.txtok);

        // Pre-fills the editor with the current caption so the user edits it rather than retyping
        // it.
        text.setText(textcontent.getText().toString());

        txtok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only OK copies the typed text to textcontent; the other button closes the dialog
                // and leaves the caption unchanged.
                String srt = text.getEditableText().toString();
                textcontent.setText(srt);

                dialog.cancel();
            }
        });
        txtno.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.cancel();
            }
        });


        dialog.show();


    }

    /**
     * supportsAlpha decides whether the picker offers a transparency control; the only caller
     * passes true.
     */
    private void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(Jacb_Brwn_AddText.this, currentColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Keeps the choice in currentColor as well as on the text; the next open still
                // resets it to Brown.
                currentColor = color;
                textcontent.setTextColor(color);

            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Cancelling only shows a toast; the text color stays as it was.
                Toast.makeText(Jacb_Brwn_AddText.this, "Action canceled!", Toast.LENGTH_SHORT).show();
            }

        });

        dialog.show();




    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_FIRST_USER, i);
        super.onBackPressed();
        finish();
    }

}
