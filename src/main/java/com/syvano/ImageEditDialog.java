/*
 * Full-screen editor dialog that shows one image and lets the user place text and image stickers
 * on it, crop it, and pass the result to ChooseCategoryDialog. The image comes from a supplied
 * bitmap or from editParams.path. adjustImageLayout then fits the preview and the sticker canvas
 * to the screen. StickerPresenter delivers the sticker catalogue to onStickersLoaded, which fills
 * one adapter shared by a horizontal strip and a five-column grid in a bottom sheet. Picking an
 * entry either opens TextInputDialog or adds an image sticker. selectedSticker and stickerInfos
 * track which text sticker is being edited and what was added, and both are read again when the
 * result is sent on.
 */
package com.syvano;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.util.CollectionUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.syvano.crop.CropDialog;
import com.syvano.gallery.StickerAdapter;
import com.syvano.media.MediaItem;
import com.syvano.media.StickerItem;
import com.syvano.post.ChooseCategoryDialog;
import com.syvano.res.R;
import com.syvano.stickers.SmartStickerView;
import com.syvano.stickers.TextSticker;
import com.syvano.util.DialogUtils;
import com.syvano.util.ScreenUtils;
import com.syvano.widgets.VerticalSlideColorPicker;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements StickerPresenter.StickerListView so the presenter attached in the constructor can
 * hand the sticker list to onStickersLoaded.
 */
public class ImageEditDialog extends Dialog implements StickerPresenter.StickerListView {
    private static final AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    String imagePath = "";
    RecyclerView stickerRecycler;
    StickerAdapter stickerAdapter;
    ImageView previewImage;
    SmartStickerView stickerView;
    RecyclerView stickerGrid;
    VerticalSlideColorPicker colorPicker;
    ImageButton swipeUpButton;
    TextInputDialog textInputDialog;
    View editRoot;
    View toolbar;
    ValueAnimator backgroundAnimator;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private View bottomSheet;
    /**
     * Text sticker that the input dialog and the colour picker act on; null means the next
     * submitted text creates a new sticker instead of editing one.
     */
    private Sticker selectedSticker;
    /**
     * Colour for new text stickers; the constructor replaces the WHITE default with a resource
     * colour, and every non-zero colour reported by the picker replaces it again.
     */
    private int textColor = Color.WHITE;
    /**
     * Used by adjustImageLayout to defer measuring until the current main-thread work is done,
     * after the preview drawable has been set.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fitted preview size in pixels, written by adjustImageLayout and used as the maximum size of
     * new text stickers; both stay zero until the first fit.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Start colour of the highlight pulse that startHighlightAnimation plays on the sheet
     * background each time the sheet collapses.
     */
    int dimColor = Color.parseColor("#88606060");
    private Bitmap sourceBitmap;
    private MediaItem editParams;
    /**
     * Set to true by setPreviewBitmap, or when stickers are present on confirm; nothing resets it,
     * and it is forwarded to ChooseCategoryDialog.
     */
    private boolean modified = false;
    private Context context;
    /**
     * Keyed by sticker.hashCode(); entries are removed in onStickerDeleted and passed to
     * ChooseCategoryDialog as the feed map, so a sticker added without an entry is simply absent
     * from that map.
     */
    final Map<Integer, StickerInfo> stickerInfos = new HashMap<>();

    /**
     * Keeps selectedSticker and the colour picker in step with touches on the canvas. Adding a
     * sticker or touching one down selects it, and a tap on a text sticker reopens it for editing.
     */
    StickerView.OnStickerOperationListener stickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {
            selectedSticker = sticker;
            if (sticker instanceof com.xiaopo.flying.sticker.TextSticker) {
                hideColorPicker();
            }
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            if (sticker instanceof com.xiaopo.flying.sticker.TextSticker) {
                onTextStickerEdit((com.xiaopo.flying.sticker.TextSticker) sticker);
            } else {
                showColorPicker();
            }
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            // Removal uses the same hashCode key as the puts, so a deleted sticker drops out of
            // the feed map.
            stickerInfos.remove(sticker.hashCode());
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {
            selectedSticker = sticker;
            if (sticker instanceof com.xiaopo.flying.sticker.TextSticker) {
                hideColorPicker();
            }
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {

        }
    };

    /**
     * Attached in the constructor and released in dismiss through clearReferences; its
     * loadFromCache is started only after the root view's first layout.
     */
    StickerPresenter stickerLoader;

    /**
     * Only stores the inputs and attaches the presenter. Views do not exist until onCreate, so
     * sticker loading is started later from the layout listener there.
     */
    public ImageEditDialog(Context context, Bitmap sourceBitmap, MediaItem editParams) {

        super(context, R.style.FullScreenTheme);
        this.sourceBitmap = sourceBitmap;
        this.editParams = editParams;
        this.imagePath = editParams.path;
        this.context = context;
        this.textColor = context.getResources().getColor(R.color.text_sticker_default_color);
        stickerLoader = new StickerPresenter();
        stickerLoader.attach(this.context, this);
    }

    /**
     * Without a bitmap, onCreate loads the image from editParams.path, or dismisses at once if
     * that path is empty.
     */
    public ImageEditDialog(Context context, MediaItem editParams) {
        this(context, null, editParams);
    }

    /**
     * With at least one sticker on the canvas, the canvas draws a combined bitmap; otherwise the
     * preview's own bitmap is returned as is, or null if it is not a BitmapDrawable.
     */
    private Bitmap getResultBitmap() {
        if (stickerView.getStickerCount() > 0) {
            return stickerView.createBitmap();
        } else {
            return getDrawableBitmap(previewImage);
        }
    }

    /**
     * Returns null when the view has no drawable or holds a non-bitmap drawable.
     */
    private Bitmap getDrawableBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    /**
     * Every call rotates the button to 180 degrees while fading it out over 360 ms. The angle only
     * picks the icon shown afterwards: swipe_down for a positive angle (expanded) and swipe_up
     * otherwise. Rotation is reset to 0 before the new icon fades back in, so the next call starts
     * from an upright button.
     */
    private void rotateSwipeButton(final float angle) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(swipeUpButton, View.ROTATION, 180f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(swipeUpButton, View.ALPHA, 0f);
        animatorSet.setDuration(360);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                swipeUpButton.setRotation(0f);
                if (angle > 0) {
                    swipeUpButton.setImageResource(R.drawable.swipe_down);
                } else {
                    swipeUpButton.setImageResource(R.drawable.swipe_up);
                }
                swipeUpButton.animate().alpha(1f).setDuration(360).start();
            }
        });
        animatorSet.playTogether(rotateAnimator, alphaAnimator);
        animatorSet.start();
    }

    private void onStickerItemClick(int position) {
        // The first item opens the text input, the others are image stickers
        if (position == 0) {
            showTextInput();
        } else {
            loadStickerResource(position);
            // Collapsing after an image pick brings the strip back in place of the grid.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Hides the sheet while the input dialog is up; it returns in addTextSticker or through the
     * dismiss listener set in showTextInput. Selecting the sticker here routes the next submitted
     * text to it instead of creating a new one.
     */
    private void onTextStickerEdit(com.xiaopo.flying.sticker.TextSticker sticker) {
        bottomSheet.setVisibility(View.GONE);
        selectedSticker = sticker;
        if (textInputDialog != null) {
            textInputDialog.editSticker(sticker);
        }
    }

    /**
     * Empty text only brings the sheet back. With no selection, a new centred text sticker is
     * created, limited to the fitted image size, and recorded in stickerInfos under its hashCode.
     * With a selected text sticker, its text is replaced and the selection cleared, so the next
     * submission creates a new sticker. A selected non-text sticker matches neither branch.
     */
    private void addTextSticker(String text) {
        bottomSheet.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            if (selectedSticker == null) {
                TextSticker textSticker = new TextSticker(context);
                textSticker.setText(text);
                textSticker.setTextColor(textColor);
                textSticker.setMaxSize(imageWidth, imageHeight);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
                int hashCode = textSticker.hashCode();
                stickerInfos.put(hashCode, StickerInfo.createText(hashCode, text));
            } else if (selectedSticker != null && (selectedSticker instanceof com.xiaopo.flying.sticker.TextSticker)) {
                ((com.xiaopo.flying.sticker.TextSticker) selectedSticker).setText(text);
                ((com.xiaopo.flying.sticker.TextSticker) selectedSticker).resizeText();
                // Requests a repaint so the replaced and resized text shows on the canvas.
                stickerView.postInvalidate();

                // Looked up before selectedSticker is cleared; a sticker without an entry is
                // changed on screen only.
                StickerInfo stickerInfo = stickerInfos.get(selectedSticker.hashCode());
                if (stickerInfo != null) {
                    stickerInfo.content = text;
                }
                selectedSticker = null;
            }
            hideColorPicker();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            AnalyticsManager.getInstance().logEvent("add_text_sticker", bundle);
        }
    }

    /**
     * Crops the composed image, so the stickers are flattened into it; setPreviewBitmap then
     * removes the sticker objects, which are now part of the pixels. With auto-zoom off and a
     * padding ratio of 0, the crop window starts over the whole image.
     */
    private void openCropDialog() {
        CropImageOptions options = new CropImageOptions();
        options.cropMenuCropButtonIcon = R.drawable.tick_icon;
        options.autoZoomEnabled = false;
        options.initialCropWindowPaddingRatio = 0;
        new CropDialog(context, options).setBitmap(getResultBitmap()).setCallback(new CropDialog.CropCallback() {
            @Override
            public void onCropped(Bitmap bitmap) {
                setPreviewBitmap(bitmap);
            }
        }).show();
    }

    /**
     * Remote stickers (with a url) are loaded by URI and recorded in stickerInfos; local ones
     * are decoded from the resource id in item.resId and are not recorded.
     */
    private void loadStickerResource(int position) {
        final StickerItem item = stickerAdapter.getSticker(position);
        if (item.hasUrl()) {
            ImageLoader.getInstance().loadImage(item.url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap adds no sticker, but the analytics event below is still
                    // logged.
                    if (loadedImage != null) {
                        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(loadedImage));
                        stickerView.addSticker(sticker);
                        stickerInfos.put(sticker.hashCode(), StickerInfo.createImage(sticker.hashCode(), item.id));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("res_id", item.url);
                    AnalyticsManager.getInstance().logEvent("add_img_sticker", bundle);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Toast.makeText(getContext(), R.string.download_sticker_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Local stickers are decoded synchronously on the calling thread.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), item.resId);
            if (bitmap != null) {
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)));
            }
        }
    }

    /**
     * The height set here is screen height minus 240 dp. adjustImageLayout replaces it with the
     * fitted image size once a bitmap is known. A single close icon is installed, and it is wired
     * to DeleteIconEvent.
     */
    private void initStickerView() {
        stickerView = (SmartStickerView) findViewById(R.id.sticker_layout);
        ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels - ScreenUtils.dpToPx(getContext(), 240);
            stickerView.setLayoutParams(layoutParams);
        }
        BitmapStickerIcon iconCloseAction = new BitmapStickerIcon(ContextCompat.getDrawable(context, com.xiaopo.flying.sticker.R.drawable.sticker_ic_close_white_18dp), 0);
        iconCloseAction.setIconEvent(new DeleteIconEvent());
        stickerView.setIcons(Arrays.asList(iconCloseAction));
        stickerView.setOnStickerOperationListener(stickerListener);
    }

    /**
     * Posted so it runs after the current main-thread work. Example on a 1080x1920 screen where
     * 240 dp is 720 px: the usable height is 1200, and a 2000x1000 bitmap gives ratios 0.54 and
     * 1.2, so it is scaled by 0.54 to 1080x540. If 78 dp is 234 px, topMargin is (1920 - 540 -
     * 234) / 2 = 573. Canvas and preview get the same size so sticker positions line up with the
     * image.
     */
    private void adjustImageLayout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stickerView.getLayoutParams();
                if (marginLayoutParams != null) {
                    Bitmap bitmap = getDrawableBitmap(previewImage);
                    if (bitmap != null) {
                        // Scale the image to fit the screen area above the sticker panel
                        int originWidth = bitmap.getWidth();
                        int originHeight = bitmap.getHeight();
                        int screenHeight = ScreenUtils.getScreenHeight(context);
                        screenHeight -= ScreenUtils.dpToPx(getContext(), 240);
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        float w_ratio = (float) screenWidth / (float) originWidth;
                        float h_ratio = (float) screenHeight / (float) originHeight;
                        float ratio = Math.min(w_ratio, h_ratio);
                        marginLayoutParams.width = (int) (originWidth * ratio);
                        marginLayoutParams.height = (int) (originHeight * ratio);
                        Log.e("", "### final width : " + marginLayoutParams.width + ", height : " + marginLayoutParams.height);
                        marginLayoutParams.topMargin = (int) ((ScreenUtils.getScreenHeight(context) - marginLayoutParams.height - ScreenUtils.dpToPx(getContext(), 78))/2f);
                        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = marginLayoutParams.width;
                            layoutParams.height = marginLayoutParams.height;
                            previewImage.setLayoutParams(layoutParams);
                        }
                        stickerView.setLayoutParams(marginLayoutParams);
                        imageWidth = marginLayoutParams.width;
                        imageHeight = marginLayoutParams.height;
                        // The canvas is faded in only after a bitmap has been fitted; without one
                        // it keeps its earlier visibility.
                        fadeInStickerView();
                    }
                }
            }
        });
    }

    private void fadeInStickerView() {
        stickerView.setVisibility(View.VISIBLE);
        stickerView.setAlpha(0f);
        stickerView.animate().setDuration(250).setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR).alpha(1f).start();
    }

    /**
     * Moves the picker back to translationX 0. If it is already at or left of 0, no animation
     * starts, so repeated calls do not restart it.
     */
    private void hideColorPicker() {
        if (colorPicker.getTranslationX() <= 0) return;
        colorPicker.animate().translationX(0).setDuration(300).start();
    }

    /**
     * Slides the picker 30 dp to the right; an offset of 10 px or more already counts as shown and
     * returns early.
     */
    private void showColorPicker() {
        if (colorPicker.getTranslationX() >= 10) return;
        colorPicker.animate().translationX(ScreenUtils.dpToPx(getContext(), 30)).setDuration(300).start();
    }

    /**
     * The sheet is made nearly full height (display height minus 50 dp) so the expanded grid can
     * fill it, while the collapsed sheet shows the strip.
     */
    private void initBottomSheet() {
        swipeUpButton = (ImageButton) findViewById(R.id.sticker_swipe_up_btn);
        bottomSheet = findViewById(R.id.sticker_bottom_sheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels - ScreenUtils.dpToPx(context, 50);
            bottomSheet.setLayoutParams(layoutParams);
        }
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                // The strip fades twice as fast as the grid appears. At offset 0.25 the strip is
                // at 0.5 alpha and the grid at 0.25, and from offset 0.5 on the strip is fully
                // transparent.
                float stripAlpha = Math.max(0, 1 - 2 * slideOffset);
                stickerRecycler.setAlpha(stripAlpha);
                stickerGrid.setAlpha(slideOffset);
                // Resets the background on every slide step, replacing whatever colour the
                // highlight pulse left.
                bottomSheet.setBackgroundColor(sheetBackgroundColor);
            }

            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        stickerGrid.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Cancels a running highlight pulse so its updates cannot overwrite the
                        // background set below.
                        if (backgroundAnimator != null) {
                            backgroundAnimator.cancel();
                        }
                        stickerRecycler.setVisibility(View.GONE);
                        stickerGrid.setVisibility(View.VISIBLE);
                        rotateSwipeButton(180);
                        bottomSheet.setBackgroundColor(sheetBackgroundColor);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // Alpha is restored here because onSlide may have left the strip fully
                        // transparent.
                        stickerRecycler.setAlpha(1);
                        stickerRecycler.setVisibility(View.VISIBLE);
                        stickerGrid.setVisibility(View.GONE);
                        startHighlightAnimation();
                        rotateSwipeButton(0);
                        break;
                }
            }
        });

        // Expands only from the collapsed state; from any other state, such as expanded or
        // settling, a click collapses.
        swipeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    /**
     * Translucent sheet colour used while dragging and when expanded.
     */
    int sheetBackgroundColor = Color.parseColor("#55555555");

    /**
     * Created once and then reused; each collapse replays the 800 ms fade from dimColor to white
     * on the sheet background.
     */
    private void startHighlightAnimation() {
        if (backgroundAnimator == null) {
            backgroundAnimator
                    = ValueAnimator.ofObject(new ArgbEvaluator(), dimColor, Color.WHITE);
            backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bottomSheet.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            backgroundAnimator.setDuration(800);
        }
        backgroundAnimator.start();
    }

    /**
     * Clearing selectedSticker first makes the submitted text create a new sticker. The dialog is
     * built once, but both listeners are set again on every call, each replacing the one set
     * before.
     */
    private void showTextInput() {
        selectedSticker = null;
        colorPicker.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.GONE);
        if (textInputDialog == null) {
            textInputDialog = new TextInputDialog(context);
        }
        textInputDialog.setOnTextSubmitListener(new TextInputDialog.TextSubmitListener() {
            @Override
            public void onTextSubmit(String text) {
                addTextSticker(text);
            }
        });
        textInputDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheet.setVisibility(View.VISIBLE);
            }
        });
        textInputDialog.show();
    }

    /**
     * A null or recycled bitmap is ignored. The existing stickers are cleared, the layout
     * is refitted, and the edit counts as a modification.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            previewImage.setImageBitmap(bitmap);
            stickerView.removeAllStickers();
            adjustImageLayout();
            modified = true;
        }
    }

    /**
     * The toolbar slides to translation 0 whether or not stickers arrived. The sheet is shown and
     * slid in only for a non-empty list.
     */
    @Override
    public void onStickersLoaded(List<StickerItem> stickers) {
        toolbar.animate().translationY(0).setDuration(450).start();
        if (CollectionUtils.isNotEmpty(stickers)) {
            bottomSheet.setVisibility(View.VISIBLE);
            bottomSheet.animate().translationY(0).setDuration(450).start();
            stickerAdapter.addStickers(stickers);
        }
    }

    /**
     * Closes the nested input dialog and releases the presenter's references, then clears the
     * preview so the ImageView no longer holds the bitmap.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DialogUtils.dismissSafely(textInputDialog);
        stickerLoader.clearReferences();
        previewImage.setImageBitmap(null);
    }

    /**
     * Back first collapses an expanded sheet, then closes an open input dialog, and only after
     * that closes this dialog.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (textInputDialog != null && textInputDialog.isShowing()) {
            textInputDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_edit_layout);
        getWindow().setWindowAnimations(R.style.EditDialogAnimations);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        editRoot = findViewById(R.id.edit_root_layout);
        toolbar = findViewById(R.id.id_toolbar);

        // The strip and the grid share one adapter, so the single item listener serves both, and a
        // position means the same entry in either.
        stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recyclerView);
        stickerRecycler.setNestedScrollingEnabled(false);
        stickerAdapter = new StickerAdapter();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(linearLayoutManager);
        stickerRecycler.setAdapter(stickerAdapter);

        stickerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStickerItemClick(position);
            }
        });

        stickerGrid = (RecyclerView) findViewById(R.id.sticker_grid_view);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 5));

        previewImage = (ImageView) findViewById(R.id.prev_imageview);
        initStickerView();
        // Image sources in order: the supplied bitmap, then the file at imagePath through Picasso
        // without its memory cache; with neither, the dialog closes immediately.
        if (sourceBitmap != null) {
            previewImage.setImageBitmap(sourceBitmap);
            adjustImageLayout();
        } else if (!TextUtils.isEmpty(imagePath)) {
            Picasso.with(getContext()).load("file://" + imagePath).skipMemoryCache().noFade()
                    .into(previewImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Fitting waits for Picasso's success callback because
                            // adjustImageLayout reads the bitmap back from the preview.
                            adjustImageLayout();
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            dismiss();
        }

        findViewById(R.id.toolbar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.toolbar_crop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCropDialog();
            }
        });
        initBottomSheet();
        colorPicker = (VerticalSlideColorPicker) findViewById(R.id.color_picker);
        // Starts the picker's selector 100 dp down the bar.
        colorPicker.setSelectedY(ScreenUtils.dpToPx(getContext(), 100));
        colorPicker.setOnColorChangeListener(new VerticalSlideColorPicker.OnColorChangeListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                Log.e("", "### selectedColor : " + selectedColor);
                // A reported colour of 0 is ignored and the previous colour kept. Any other colour
                // applies to new text, to the selected text sticker and to the input field.
                if (selectedColor != 0) {
                    textColor = selectedColor;
                    if (selectedSticker instanceof com.xiaopo.flying.sticker.TextSticker) {
                        ((com.xiaopo.flying.sticker.TextSticker) selectedSticker).setTextColor(textColor);
                        stickerView.postInvalidate();
                    }
                    if (textInputDialog != null) {
                        textInputDialog.setTextColor(textColor);
                    }
                }
            }
        });

        findViewById(R.id.toolbar_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any sticker on the canvas counts as a change. Since modified is never cleared, a
                // confirm after removing every sticker still reports true.
                if (stickerView.getStickerCount() > 0) {
                    modified = true;
                }
                if (modified) {
                    AnalyticsManager.getInstance().logEvent("content_modification");
                }
                // Sends the composed bitmap, the edit parameters, the modified flag and
                // stickerInfos as the feed map.
                new ChooseCategoryDialog(ImageEditDialog.this.context, getResultBitmap(), editParams, modified)
                        .setFeedMap(stickerInfos).show();
            }
        });

        // Runs once, because the listener removes itself after the first layout. It fades the root
        // background from transparent (0) to color_222222 over 250 ms, then asks the presenter for
        // stickers, so onStickersLoaded finds the views already bound.
        editRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ValueAnimator valueAnimator =
                        ValueAnimator.ofObject(new ArgbEvaluator(), 0, getContext().getResources().getColor(R.color.color_222222));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        editRoot.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                valueAnimator.setDuration(250);
                valueAnimator.start();
                stickerLoader.loadFromCache();
                editRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Repeats the first two cases of onBackPressed and consumes the key when either applies;
     * otherwise the base Dialog handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            } else if (textInputDialog != null && textInputDialog.isShowing()) {
                textInputDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
