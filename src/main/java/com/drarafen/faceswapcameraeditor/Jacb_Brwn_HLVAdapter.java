/*
 * Shows one square thumbnail per drawable resource id and passes a tapped position to the hosting
 * activity's setMask. Its nested ViewHolder, a bare wrapper around an ImageView, is also used by
 * Jacb_Brwn_CakeAdapter. The context must be a Jacb_Brwn_GalleryActivity, because the click
 * handler casts it.
 */
package com.drarafen.faceswapcameraeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The mask strip of Jacb_Brwn_GalleryActivity: one thumbnail per drawable id. A tap adds the
 * mask at that position.
 */
public class Jacb_Brwn_HLVAdapter extends RecyclerView.Adapter<Jacb_Brwn_HLVAdapter.ViewHolder> {

    private Context context;
    /**
     * Drawable resource ids: their order defines the positions passed to setMask.
     */
    private int[] images;

    public Jacb_Brwn_HLVAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64dp on each side converted to pixels: at density 1.5 that is a 96 x 96 px cell.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The drawable is loaded on each bind, on the thread that binds.
        holder.imageView.setImageResource(images[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Jacb_Brwn_GalleryActivity) context).setMask(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    /**
     * Shared by both image lists, so a field added here must also be filled in by
     * Jacb_Brwn_CakeAdapter.onCreateViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
