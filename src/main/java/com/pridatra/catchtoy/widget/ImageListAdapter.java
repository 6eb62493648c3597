/*
 * Binds a list of image URLs to RecyclerView rows, loading each URL into its row's ImageView
 * through Glide.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;

import java.util.ArrayList;

/**
 * The goods' images, one under the other.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.Holder> {
    /**
     * Kept by reference, not copied, so after the caller edits this list it must notify the
     * adapter before rows change.
     */
    private final ArrayList<String> images;
    private final Context context;

    public ImageListAdapter(ArrayList<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide loads into the recycled view and replaces any earlier request on it, so a reused
        // row does not keep showing an older image.
        Glide.with(context).load(images.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The row layout must contain an ImageView with the id goods_image.
            image = (ImageView) itemView.findViewById(R.id.goods_image);
        }
    }
}
