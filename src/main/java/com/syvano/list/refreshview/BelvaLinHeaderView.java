/*
 * A pull-to-refresh header driven by the RefreshTrigger callbacks. While the user pulls, onMove
 * scales, fades and unwinds the front image by the pull percent. On release or refresh the
 * rotating back image starts once, guarded by isRefreshing. onReset, or a move with status 0,
 * stops and hides it again.
 */
package com.syvano.list.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.header.RefreshTrigger;
import com.share.max.util.DeviceInfo;
import com.syvano.refresh.R;

public class BelvaLinHeaderView extends RelativeLayout implements RefreshTrigger {
	
	private ImageView foreImage;
	private ImageView backImage;
	private TextView titleText;
	private Animation rotateAnimation;
    /**
     * Set when the rotation starts and cleared in onReset; while true, onMove leaves the front
     * image alone and startRotateAnimation does nothing.
     */
    private boolean isRefreshing = false;

	
	public BelvaLinHeaderView(final Context context) {
		this(context, null);
	}

	public BelvaLinHeaderView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BelvaLinHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.belvalin_refresh_header_view, this);

		int padding = DeviceInfo.dipToPx(context, 8.0f);
		setPadding(padding, padding, padding, padding);

		foreImage = (ImageView) findViewById(R.id.imageView_fore);
		backImage = (ImageView) findViewById(R.id.imageView_back);
		titleText = (TextView) findViewById(R.id.textView);

		rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_circle_rotate);

		// The back image stays hidden until a rotation starts and is hidden again on reset.
		backImage.setVisibility(INVISIBLE);

		setBackgroundColor(Color.parseColor("#f5f5f5"));

	}

	private void setIndicatorTransform(final float rotation, final float alpha, final float scaleX, final float scaleY) {
		foreImage.setRotation(rotation);
		foreImage.setAlpha(alpha);
		foreImage.setScaleX(scaleX);
		foreImage.setScaleY(scaleY);
	}

	/**
	 * The isRefreshing guard stops a second start when onRefresh() and onRelease() both fire for one refresh; it
	 * also resets the front image to full size and opacity.
	 */
	private void startRotateAnimation() {
		if (!isRefreshing) {
			isRefreshing = true;
			setIndicatorTransform(0, 1, 1, 1);
			backImage.setVisibility(VISIBLE);
			backImage.startAnimation(rotateAnimation);
		}
	}

	@Override
	public void onRefresh() {
		titleText.setText(R.string.refreshing);
		startRotateAnimation();
	}

	@Override
	public void onStart(boolean isUnderTouch, int status, int headerHeight) {
		titleText.setText(R.string.ptr_pulltorefresh);
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onReset() {
		// Clearing the flag lets the next release or refresh start the rotation again.
		isRefreshing = false;
		rotateAnimation.cancel();
		titleText.setText(R.string.ptr_pulltorefresh);

		backImage.setVisibility(INVISIBLE);
	}

	@Override
	public void onRelease() {
		titleText.setText(R.string.ptr_release_to_refresh);
		startRotateAnimation();
	}

	@Override
	public boolean isAnimating() {
		// False before the rotation has first started or once it has ended.
		return rotateAnimation != null && rotateAnimation.hasStarted() && !rotateAnimation.hasEnded();
	}

	/*
	 * Restarts the rotation if a refresh is still running when the view is attached again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The flag is cleared first because startRotateAnimation does nothing while it is set.
		if (backImage != null && backImage.isShown() && isRefreshing) {
			isRefreshing = false;
			startRotateAnimation();
		}
	}

	@Override
	public void onMove(boolean isUnderTouch, boolean isComplete, int status, float percent) {
		if (percent >= 0 && percent <= 1 && !isRefreshing) {
			// For example, at percent 0.5 the front image is rotated -180 degrees, half opaque and
			// at half scale; at 1 it is upright, opaque and full size.
			setIndicatorTransform(-360 * (1 - percent), percent, percent, percent);
		}

		// Status 0 resets the header the same way onReset() does.
		if (status == 0) {
			onReset();
		}

	}
}
