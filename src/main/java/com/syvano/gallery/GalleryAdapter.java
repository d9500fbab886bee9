/*
 * Binds local media items to gallery cells. Videos get a frame through Universal Image Loader with
 * displayOptions and show the type badge. Images are loaded by Picasso, resized to a square of
 * thumbnailSize and center-cropped. Subclasses change the cell size by overriding thumbnailSize
 * and the layout by overriding createHolder. Taps are throttled and passed to the click listener,
 * except for videos at or above the size limit, which get a toast instead.
 */
package com.syvano.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.util.ClickThrottle;
import com.squareup.picasso.Picasso;
import com.syvano.list.adapter.BaseListAdapter;
import com.syvano.media.MediaItem;
import com.syvano.res.AppResources;
import com.syvano.util.ScreenUtils;

import java.io.File;

/**
 * Gallery items adapter
 */
public class GalleryAdapter extends BaseListAdapter {
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * RGB_565 uses 2 bytes per pixel instead of 4; bitmaps are cached in memory only, with
     * placeholder and failure drawables.
     */
    final DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .showImageOnLoading(AppResources.DrawableRes.image_loading)
                    .showImageOnFail(AppResources.DrawableRes.category_item_bg)
                    .build();

    /**
     * 判断视频文件是否达到15M
     */
    private boolean isOversizedVideo(MediaItem mediaItem) {
        File file = new File(mediaItem.path);
        // 15728640 bytes is 15 × 1024 × 1024; a file of exactly that size already counts as too
        // big, and a missing file never does.
        return file.exists() && file.length() >= 15728640L;
    }

    /**
     * 64dp in pixels, for example 192px at a density of 3.
     */
    protected int thumbnailSize(Context context) {
        return ScreenUtils.dpToPx(context, 64);
    }

    public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.gallery_item_layout, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
        bindItem((GalleryViewHolder) holder, position, (MediaItem) item);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    protected void bindItem(GalleryViewHolder holder, final int position,
                            final MediaItem item) {
        final Context ctx = holder.imageView.getContext();

        if (item.isVideo()) {
            ImageLoader.getInstance().displayImage("file://" + item.path, holder.imageView,
                    displayOptions);
            holder.typeImageView.setVisibility(View.VISIBLE);
        } else {
            holder.typeImageView.setVisibility(View.GONE);

            int thumbSize = thumbnailSize(ctx);
            Picasso.with(ctx).load("file://" + item.path)
                    .config(Bitmap.Config.RGB_565).noFade()
                    .placeholder(AppResources.DrawableRes.image_loading).resize(thumbSize, thumbSize).centerCrop()
                    .into(holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid second tap is ignored, and with no listener set nothing happens at all,
                // not even the size toast.
                if (!ClickThrottle.isRapidClick() && itemClickListener != null) {
                    if (item.isVideo() && isOversizedVideo(item)) {
                        Toast.makeText(ctx, AppResources.StringRes.video_too_big, Toast.LENGTH_SHORT).show();
                    } else {
                        // No parent view is passed and the position doubles as the id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            }
        });
    }

    /**
     * Holds the image, the video badge and a date label; the label is filled only for header rows
     * in GalleryHeaderAdapter.
     */
    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView typeImageView;
        TextView dateText;

        public GalleryViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(AppResources.IdRes.item_imageview);
            typeImageView = (ImageView) view.findViewById(AppResources.IdRes.item_type_imageview);
            dateText = (TextView) view.findViewById(AppResources.IdRes.tv_img_date);
        }
    }

    /**
     * Delegates to createHolder so a subclass override decides which layout is inflated.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
