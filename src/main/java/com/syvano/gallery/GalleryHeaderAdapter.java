/*
 * Extends the gallery adapter with date header rows, where each item's viewType picks the layout.
 * Header rows show their date text, and image rows are resized to square cells, three across the
 * screen. Thumbnails are decoded at twice the base size.
 */
package com.syvano.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvano.media.MediaItem;
import com.syvano.res.AppResources;
import com.syvano.util.ScreenUtils;

import java.util.List;

/**
 * Gallery items adapter
 */
public class GalleryHeaderAdapter extends GalleryAdapter {

    /**
     * -1 until the first image row is bound; after that the computed width is reused for every
     * row.
     */
    private int itemWidth = -1;

    @Override
    protected int thumbnailSize(Context context) {
        // Twice the base 64dp, so 128dp.
        return super.thumbnailSize(context) * 2;
    }

    @Override
    public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
        GalleryViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.gallery_img_header_item, parent, false);
            holder = new GalleryViewHolder(view);
        } else {
            holder = super.createHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, List<Object> payloads) {
        // Rows whose viewType is neither 0 nor 1 are left unbound.
        GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
        MediaItem item = getItem(position);
        // The view type picks the row kind here: 1 is an image cell, 0 is a date header whose
        // text comes from url.
        if (item.viewType == 1) { // 显示图片的item
            super.onBindViewHolder(holder, position);
            if (holder != null) {
                if (itemWidth == -1) {
                    Context ctx = holder.imageView.getContext();
                    // Screen width minus 15dp, split in three: 1080px wide at density 3 gives
                    // (1080 − 45) / 3 = 345px.
                    itemWidth = (ScreenUtils.getScreenWidth(ctx) - ScreenUtils.dpToPx(ctx, 15)) / 3;
                }
                ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                holder.imageView.setLayoutParams(layoutParams);
            }

        } else if (item.viewType == 0) {
            // String.valueOf turns a null url into the text null.
            holder.dateText.setText(String.valueOf(item.url));
        }
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItem(position);
        // View type 0 inflates the header layout and other values use the
        // normal gallery item.
        return item.viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
