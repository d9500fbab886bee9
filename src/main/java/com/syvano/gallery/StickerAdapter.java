/*
 * Shows stickers in a grid whose first slot is a fixed entry added by the constructor, followed by
 * whatever addStickers appends. Binding picks the image source from the item: a URL goes through
 * Universal Image Loader, the text entry gets the create-text drawable, and others use their
 * resId. A tap goes straight to the listener for position 0 or when the sticker's file is already
 * in the disk cache. Otherwise the progress ring is shown and the image is downloaded with
 * progress updates, and the ring hides on completion, failure or cancel.
 */
package com.syvano.gallery;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvano.media.StickerItem;
import com.syvano.res.AppResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sticker Adapter
 */
public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * Position 0 always holds the entry added in the constructor, since addStickers only appends.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        DonutProgress progressView;

        public StickerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(AppResources.IdRes.item_imageview);
            progressView = (DonutProgress) view.findViewById(AppResources.IdRes.progress_view);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.sticker_item_simple_layout, parent, false);
        return new StickerViewHolder(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The entry built with -1 takes position 0, which bind and click both treat specially.
     */
    public StickerAdapter() {
        stickers.add(new StickerItem(-1));
    }

    public void bindViewHolder(final StickerViewHolder holder, final int position) {
        final StickerItem sticker = getSticker(position);
        // A remote sticker loads its image; otherwise the text entry shows the create-text button
        // and any other entry uses resId as a drawable resource id.
        if (sticker.hasUrl()) {
            ImageLoader.getInstance().displayImage(sticker.url, holder.imageView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.progressView.setVisibility(View.GONE);
                        }
                    });
        } else if (sticker.isTextEntry()) {
            holder.imageView.setImageResource(AppResources.DrawableRes.create_text_btn);
        } else {
            holder.imageView.setImageResource(sticker.resId);
        }
        // A recycled holder may still show a ring from an earlier binding; it is hidden once it
        // has reached 100, and always for position 0.
        if ((holder.progressView.isShown() && holder.progressView.getProgress() >= 100) || position == 0) {
            holder.progressView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker is looked up again by the position captured at bind time.
                handleClick(holder, v, position);
            }
        });
    }

    private void handleClick(StickerViewHolder holder, View v, int position) {
        StickerItem sticker = getSticker(position);
        if (itemClickListener != null) {
            File cached = ImageLoader.getInstance().getDiskCache().get(sticker.url);
            // Position 0 skips the cache check and always reaches the listener.
            if ((cached != null && cached.exists()) || position == 0) {
                itemClickListener.onItemClick(null, v, position, position);
            } else { // Trigger online download
                // The listener is not called on this path; only the ring and the download are
                // started.
                holder.progressView.setVisibility(View.VISIBLE);
                loadThumbnail(holder, sticker);
            }
        }
    }

    private void loadThumbnail(final StickerViewHolder holder, StickerItem sticker) {
        // Null display options leave the loader's defaults in place, and the second listener feeds
        // the ring.
        ImageLoader.getInstance().displayImage(sticker.url, holder.imageView, null,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressView.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    // Integer division truncates: 512 of 2048 bytes gives 25, and 2047 of 2048
                    // gives 99.
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // The ring shows the downloaded share in percent.
                        holder.progressView.setProgress(current * 100 / total);
                    }
                });
    }

    public void addStickers(List<StickerItem> stickers) {
        // A null list is ignored; new stickers go after the existing ones and the whole list is
        // redrawn.
        if (stickers != null) {
            this.stickers.addAll(stickers);
            notifyDataSetChanged();
        }
    }

    public StickerItem getSticker(int position) {
        // An out-of-range position throws from List.get.
        return stickers.get(position);
    }
}
