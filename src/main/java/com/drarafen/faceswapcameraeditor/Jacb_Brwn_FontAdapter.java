/*
 * Lists each asset font as a TextView showing the word "Text" in that typeface, and passes a
 * tapped position to the hosting activity's setFont. The typeface is built from "FontStyle/" plus
 * the file name each time a cell is bound. The context must be a Jacb_Brwn_AddText, because the
 * click handler casts it.
 */
package com.drarafen.faceswapcameraeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The font strip of Jacb_Brwn_AddText: a sample text in each font of assets "FontStyle". A tap
 * sets the font at that position.
 */
public class Jacb_Brwn_FontAdapter extends RecyclerView.Adapter<Jacb_Brwn_FontAdapter.ViewHolder> {

    private Context context;
    /**
     * Font file names relative to "FontStyle/"; the index of each name is the position reported to
     * setFont.
     */
    private String[] names;

    public Jacb_Brwn_FontAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // The one-argument setTextSize is in sp, so this is 24sp; the padding on the next line is
        // in raw pixels.
        textView.setTextSize(24);
        textView.setPadding(16, 16, 16, 16);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textView.setText("Text");
        // A new Typeface is created from the asset on every bind, including when a recycled holder
        // is bound again.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "FontStyle/" + names[position]));
        // The position is taken from the holder at tap time, so it matches the item shown even
        // after the list changes.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Jacb_Brwn_AddText) context).setFont(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    /**
     * The item view is the TextView itself, so the holder keeps a typed reference and binding
     * needs no lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
