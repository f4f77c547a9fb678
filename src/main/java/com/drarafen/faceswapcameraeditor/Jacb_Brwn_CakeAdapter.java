/*
 * Feeds a RecyclerView with one image cell per asset file name, decoding each picture from the
 * "Sticker" asset folder whenever a cell is bound, and reports a tapped position back to the
 * hosting activity's setSticker. It reuses Jacb_Brwn_HLVAdapter's holder, which only wraps an
 * ImageView, so a change to that holder changes these cells too. The context must be a
 * Jacb_Brwn_StickerActivity, because the click handler casts it and any other context throws
 * ClassCastException on the first tap.
 */
package com.drarafen.faceswapcameraeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker grid of Jacb_Brwn_StickerActivity: one cell per file in assets "Sticker". A tap
 * picks the sticker at that position.
 */
public class Jacb_Brwn_CakeAdapter extends RecyclerView.Adapter<Jacb_Brwn_HLVAdapter.ViewHolder> {

    private Context context;
    /**
     * File names relative to "Sticker/": position i shows names[i], and the array length is the
     * item count.
     */
    private String[] names;

    public Jacb_Brwn_CakeAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public Jacb_Brwn_HLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Cells fill the column width and are 100dp tall, converted to pixels: at density 2.0 that
        // is 200 px.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                (int) (100 * context.getResources().getDisplayMetrics().density)));
        return new Jacb_Brwn_HLVAdapter.ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final Jacb_Brwn_HLVAdapter.ViewHolder holder, int position) {
        try {
            // The picture is decoded again on each bind; a failed open is only logged, and the
            // cell keeps whatever image it already showed.
            InputStream is = context.getAssets().open("Sticker/" + names[position]);
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // it stays correct if items have shifted since.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Jacb_Brwn_StickerActivity) context).setSticker(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
