/*
 * A full-screen dialog that shows a preview of a draft image, a description field and a
 * three-column grid of feed categories. Tapping a category opens a TagDialog with the description,
 * the draft, the tapped cell's color tag and the sticker map. Categories come from
 * FeedCategoryManager when it already holds some; otherwise a CategoryPresenter fetches them and
 * calls back through showCategories, showLoading and hideLoading. With saveOnCreate set, onCreate
 * writes the bitmap to a newly generated path, and the draft passed on is a copy pointing at that
 * path.
 */
package com.syvano.post;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.util.CollectionUtils;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.StickerInfo;
import com.syvano.presenter.CategoryPresenter;
import com.syvano.gallery.CategoryAdapter;
import com.syvano.image.ImageSaver;
import com.syvano.res.AppResources;
import com.syvano.media.MediaItem;
import com.syvano.storage.UserProfile;
import com.syvano.util.DialogUtils;
import com.syvano.util.PhotoFileNamer;

import java.util.List;
import java.util.Map;

public class ChooseCategoryDialog extends Dialog implements CategoryPresenter.CategoryView
{
    ImageView previewImage;

    EditText descriptionEdit;

    RecyclerView categoryRecycler;

    CategoryAdapter categoryAdapter = new CategoryAdapter();

    /**
     * Starts as the draft's path and is replaced in onCreate by a newly generated file path when
     * saveOnCreate is true.
     */
    String imagePath = "";

    MediaItem draft;

    /**
     * Only the four-argument constructor can set this; the two-argument one leaves it false.
     */
    boolean saveOnCreate = false;

    Bitmap bitmap;

    CategoryPresenter categoryPresenter;

    TextView emptyCategoryView;

    private Context context;

    /**
     * Handed unchanged to every TagDialog opened from a category click.
     */
    Map<Integer, StickerInfo> feedMap;

    private ProgressDialog progressDialog;

    /**
     * When saveOnCreate is true the bitmap is written to a new file in onCreate, so the bitmap
     * must not be null in that case.
     */
    public ChooseCategoryDialog(final Context context, final Bitmap bitmap, MediaItem draft, boolean saveOnCreate)
    {
        super(context, AppResources.StyleRes.FullScreenDialogTheme);
        this.context = context;
        this.bitmap = bitmap;
        this.draft = draft;
        // draft must be non-null here because its path is read immediately.
        imagePath = draft.path;
        this.saveOnCreate = saveOnCreate;
    }

    /**
     * Leaves bitmap null, so onCreate loads the preview from the draft's file instead.
     */
    public ChooseCategoryDialog(Context context, MediaItem draft)
    {
        super(context, AppResources.StyleRes.FullScreenDialogTheme);
        this.context = context;
        this.draft = draft;
        imagePath = draft.path;
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = ((InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Needs descriptionEdit's window token, so this only works after onCreate has looked up
        // the views.
        imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
    }

    public ChooseCategoryDialog setFeedMap(Map<Integer, StickerInfo> feedMap)
    {
        this.feedMap = feedMap;
        return this;
    }

    @Override
    public void showCategories(String lang, List<FeedCategory> categories)
    {
        // A list that CollectionUtils.isNotEmpty rejects leaves the grid and the tap-to-retry
        // empty view as they were.
        if (CollectionUtils.isNotEmpty(categories))
        {
            // Clearing first keeps a repeated refresh from appending a second copy of the
            // categories already shown.
            categoryAdapter.clear();
            categoryAdapter.addCategories(categories);
            emptyCategoryView.setVisibility(View.INVISIBLE);
            hideKeyboard();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // categoryPresenter exists only when the manager had no cached categories, so it can be
        // null here.
        if (categoryPresenter != null)
        {
            categoryPresenter.clearReferences();
        }
    }

    @Override
    public void showLoading()
    {
        // One progress dialog is created lazily and reused across loading cycles.
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading()
    {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.choose_category_layout);
        previewImage = (ImageView) findViewById(AppResources.IdRes.category_prev_imageview);
        descriptionEdit = (EditText) findViewById(AppResources.IdRes.category_textview);
        categoryRecycler = (RecyclerView) findViewById(AppResources.IdRes.category_recyclerview);

        if (bitmap != null)
        {
            previewImage.setImageBitmap(bitmap);
        }
        else
        {
            ImageLoader.getInstance().displayImage("file://" + imagePath, previewImage);
        }
        // imagePath is replaced before the save starts, so later category clicks pass on the new
        // path; this method does not wait for ImageSaver to finish.
        if (saveOnCreate)
        {
            imagePath = PhotoFileNamer.createPhotoPath(context.getApplicationContext());
            ImageSaver imageSaver = new ImageSaver(context.getApplicationContext(), bitmap, imagePath);
            imageSaver.start();
        }
        emptyCategoryView = (TextView) findViewById(AppResources.IdRes.empty_cate_tv);
        // With no cached categories, the presenter fetches them for the user's language, and the
        // empty view stays visible as a retry target until showCategories hides it.
        if (FeedCategoryManager.getInstance().isEmpty())
        {
            categoryPresenter = new CategoryPresenter();
            categoryPresenter.attach(getContext(), this);
            categoryPresenter.refreshCategories(UserProfile.getInstance().getLanguage(), false);
            emptyCategoryView.setVisibility(View.VISIBLE);
            emptyCategoryView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String language = UserProfile.getInstance().getLanguage();
                    // The language is read again at click time, so a retry uses the current
                    // setting.
                    categoryPresenter.refreshCategories(language, false);
                }
            });
        }
        else
        {
            // Cached categories go straight into the adapter, and categoryPresenter stays null in
            // this branch.
            categoryAdapter.addCategories(FeedCategoryManager.getInstance().getCategories());
        }

        categoryRecycler.setAdapter(categoryAdapter);
        categoryRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        categoryAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                FeedCategory c = categoryAdapter.getCategory(position);
                Bundle bundle = new Bundle();
                bundle.putString("category", c.title);

                AnalyticsManager.getInstance().logEvent("choose_category", bundle);
                TagDialog tagDialog = new TagDialog(context, c);
                // When the tapped cell carries an Integer tag, it becomes the TagDialog's color;
                // otherwise TagDialog keeps 0, which it treats as no custom color.
                if (view != null && view.getTag() != null && view.getTag() instanceof Integer)
                {
                    tagDialog.setColor((Integer) view.getTag());
                }
                // Whitespace is trimmed, so "  hi " is passed as "hi".
                tagDialog.setDescription(descriptionEdit.getText().toString().trim());
                // Matches the path swap done in onCreate when saveOnCreate is set.
                tagDialog.setDraft(saveOnCreate ? draft.copyWithPath(imagePath) : draft);
                tagDialog.setFeedMap(feedMap);
                tagDialog.show();
            }
        });

        categoryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard while the input method is active.
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                {
                    hideKeyboard();
                }
            }
        });

        View rightBtn = findViewById(AppResources.IdRes.toolbar_right_button);
        rightBtn.setVisibility(View.GONE);

        View backBtn = findViewById(AppResources.IdRes.toolbar_left_button);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The overridden dismiss also releases the presenter's references.
                dismiss();
            }
        });


    }
}
