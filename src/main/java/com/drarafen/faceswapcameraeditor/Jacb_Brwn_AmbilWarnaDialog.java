package com.drarafen.faceswapcameraeditor;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The app's colour picker. It hands on to the picker of the ambilwarna library, and its OK and
 * cancel reach the listener with this dialog.
 */
public class Jacb_Brwn_AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onOk(Jacb_Brwn_AmbilWarnaDialog dialog, int color);

        void onCancel(Jacb_Brwn_AmbilWarnaDialog dialog);
    }

    private final AmbilWarnaDialog picker;

    public Jacb_Brwn_AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
        picker = new AmbilWarnaDialog(context, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onOk(Jacb_Brwn_AmbilWarnaDialog.this, color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                listener.onCancel(Jacb_Brwn_AmbilWarnaDialog.this);
            }
        });
    }

    public void show() {
        picker.show();
    }
}
