/*
 * Overlay for a video slot that switches among three states: loading spinner over the cover, start
 * button over the cover, or fully hidden. Its children come from layout_video_loading_view and are
 * bound once after inflation. Each state method sets the container and all three children
 * together, so callers never combine visibilities themselves.
 */
package com.share.max.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.share.max.R;

public class VideoLoadingView extends FrameLayout {

    private ProgressBar loadingView;
    private ImageView startView;
    private ImageView coverView;
    public VideoLoadingView(Context context) {
        this(context,null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_video_loading_view,this);
        bindViews();
    }

    private void bindViews() {
        coverView=findViewById(R.id.video_cover);
        loadingView=findViewById(R.id.video_loading);
        startView=findViewById(R.id.video_start);
    }

    public void showLoading(){
        setVisibility(VISIBLE);
        // Only the start state leaves the container clickable; the loading and hidden states both
        // turn it off.
        setClickable(false);
        startView.setVisibility(View.GONE);
        loadingView.setVisibility(VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    public void showStart(){
        setVisibility(VISIBLE);
        setClickable(true);
        startView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(GONE);
        coverView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        setVisibility(GONE);
        setClickable(false);
        startView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Returns the cover image view found in the inflated layout.
     */
    public ImageView getVideoCover() {
        return coverView;
    }
}
