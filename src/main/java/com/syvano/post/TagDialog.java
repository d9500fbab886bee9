/*
 * A bottom-anchored dialog where the user picks one tag of a category and posts the draft. Tags
 * appear in a single-select flow layout: choosing an ordinary tag stores its title in tagName and
 * colors the post button, while the create-tag cell opens SearchTagDialog, which can switch the
 * category or add a new tag and select it. The post button builds a Feed from the draft, the
 * description and the two switches, then hands it to a lazily created PostPresenter, which drives
 * the loading dialog and the success or failure callbacks here. color is read in onCreate, so
 * setColor takes effect only before the dialog is first shown.
 */
package com.syvano.post;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.util.ClickThrottle;
import com.syvano.Feed;
import com.syvano.FeedCategory;
import com.syvano.StickerInfo;
import com.syvano.gallery.CateTagAdapter;
import com.syvano.res.AppResources;
import com.syvano.media.MediaItem;
import com.syvano.tag.SearchTagDialog;
import com.syvano.util.DialogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Map;
import java.util.Set;

public class TagDialog extends Dialog implements PostPresenter.PostView
{
    TagFlowLayout tagLayout;
    CateTagAdapter tagAdapter;
    SwitchCompat shareSwitch, commentSwitch;
    Button postButton;
    TextView tagText;
    ImageView categoryImage;
    View rootView;
    FeedCategory category;
    /**
     * Stays empty until a tag is chosen, and the post button ignores taps while it is empty.
     */
    String tagName = "";
    private GradientDrawable tagBackground;
    /**
     * A value of 0 means no custom color: the root background is left alone and tagBackground is
     * not built.
     */
    private int color;
    PostPresenter presenter;
    String description = "";
    MediaItem draft;
    private ProgressDialog progressDialog;
    private View submitView;
    /**
     * Kept so that a newly created tag is added under the opening category even after the user has
     * switched categories in the picker.
     */
    FeedCategory initialCategory;
    Map<Integer, StickerInfo> feedMap;

    public TagDialog(Context context, FeedCategory category)
    {
        super(context);
        this.category = category;
        initialCategory = category;
    }

    public TagDialog setColor(int color)
    {
        this.color = color;
        return this;
    }

    public TagDialog setDraft(MediaItem draft)
    {
        this.draft = draft;
        return this;
    }

    public TagDialog setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public TagDialog setFeedMap(Map<Integer, StickerInfo> feedMap)
    {
        this.feedMap = feedMap;
        return this;
    }

    @Override
    public void onSuccess()
    {
        Toast.makeText(getContext(), AppResources.StringRes.posted, Toast.LENGTH_SHORT).show();
        hideLoading();
        dismiss();
    }

    @Override
    public void onFailure()
    {
        // On failure only the progress dialog is hidden, and this dialog stays open so the user
        // can tap post again.
        hideLoading();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Closing this dialog also closes any progress dialog that is still showing.
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    public void showLoading()
    {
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
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutRes.tag_dialog_layout);
        rootView = findViewById(AppResources.IdRes.tag_root_layout);
        if (color != 0)
        {
            rootView.setBackgroundColor(color);
            tagBackground = new GradientDrawable();
            tagBackground.setColor(color);
            // GradientDrawable takes the corner radius in pixels.
            tagBackground.setCornerRadius(10f);
        }
        shareSwitch = (SwitchCompat) findViewById(AppResources.IdRes.shareable_switch);
        commentSwitch = (SwitchCompat) findViewById(AppResources.IdRes.comment_switch);
        tagText = (TextView) findViewById(AppResources.IdRes.tag_tv);
        categoryImage = (ImageView) findViewById(AppResources.IdRes.cate_imageview);
        if (category != null)
        {
            if (!TextUtils.isEmpty(category.iconUrl))
            {
                ImageLoader.getInstance().displayImage(category.iconUrl, categoryImage);
            }
        }
        if (category != null)
        {
            tagText.setText(category.title);
            // Without a category no tag layout is set up, so tagName stays empty and the post
            // button never submits.
            setupTagLayout();
        }

        submitView = findViewById(AppResources.IdRes.post_btn);
        submitView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ClickThrottle drops rapid repeat taps so one tap sends one post.
                if (!TextUtils.isEmpty(tagName) && !ClickThrottle.isRapidClick())
                {
                    AnalyticsManager.getInstance().logEvent("submit_post");
                    submitFeed();
                }
            }
        });
    }

    private void submitFeed()
    {
        Feed feed = Feed.create();
        // draft must be set before the button is tapped, because its type name is read here.
        feed.mediaType = draft.getTypeName();
        feed.caption = description;
        feed.shareable = shareSwitch.isChecked();
        feed.commentable = commentSwitch.isChecked();
        // This may differ from initialCategory if the user picked another category in the search
        // dialog.
        feed.category = category;

        // The presenter is created and attached on the first submit and reused for later retries.
        if (presenter == null)
        {
            presenter = new PostPresenter();
            presenter.attach(getContext(), this);
        }
        presenter.submitPost(feed, draft, category, tagName, feedMap);
    }

    private void setupTagLayout()
    {
        tagLayout = (TagFlowLayout) findViewById(AppResources.IdRes.tag_flowlayout);
        // This is the same view as submitView, since both are looked up by the post_btn id.
        postButton = (Button) findViewById(AppResources.IdRes.post_btn);
        // A category whose tag list is null gets no adapter, so neither selection nor the picker
        // is available.
        if (category.getTags() != null)
        {
            tagAdapter = new CateTagAdapter(category.getTags(), color);
            tagLayout.setAdapter(tagAdapter);
            // Limiting selection to one keeps the set passed to onSelected to at most one
            // position.
            tagLayout.setMaxSelectCount(1);
            tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener()
            {
                @Override
                public void onSelected(Set<Integer> selectPosSet)
                {
                    updateTagSelection(selectPosSet);
                }
            });

            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
            {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent)
                {
                    if (tagAdapter.isCreateTagAt(position))
                    {
                        showCategoryPicker();
                    }
                    return false;
                }
            });

        }
    }

    private void updateTagSelection(Set<Integer> selectPosSet)
    {
        // An empty set means the tag was deselected, which only resets the button style.
        Object[] indexs = selectPosSet.toArray();
        if (indexs != null && indexs.length > 0)
        {
            int index = (int) indexs[0];
            if (!tagAdapter.isCreateTagAt(index))
            {
                postButton.setBackground(tagBackground);
                tagName = tagAdapter.getTag(index).tagTitle;
                Bundle bundle = new Bundle();
                bundle.putString("tag", tagName);

                AnalyticsManager.getInstance().logEvent("choose_tag", bundle);
            }
            else
            {
                // Choosing the create-tag cell resets the button style and leaves tagName
                // unchanged.
                postButton.setBackgroundResource(AppResources.DrawableRes.post_btn_selector);
            }
        }
        else
        {
            postButton.setBackgroundResource(AppResources.DrawableRes.post_btn_selector);
        }
    }

    private void showCategoryPicker()
    {
        SearchTagDialog searchTagDialog = new SearchTagDialog(getContext(), category);
        searchTagDialog.setListener(new SearchTagDialog.TagListener()
        {
            // Switches the current category and reloads the title and tag list from it.
            private void applyCategory(FeedCategory category)
            {
                TagDialog.this.category = category;
                tagText.setText(TagDialog.this.category.title);
                tagAdapter.setTags(TagDialog.this.category.getTags());
            }

            // Selects adapter position 0 and takes the title of the given category's first tag, so
            // the category needs at least one tag.
            private void selectFirstTag(FeedCategory category)
            {
                tagName = category.getTag(0).tagTitle;
                tagAdapter.setSelectedList(0);
                postButton.setSelected(true);
                postButton.setBackground(tagBackground);
            }

            @Override
            public void onTagCreated(final FeedCategory category)
            {
                // If the user had switched categories, the opening category is restored first so
                // the new tag is added beside its tags.
                if (!TagDialog.this.category.equals(initialCategory))
                {
                    applyCategory(initialCategory);
                }

                tagAdapter.addTag(category.getTag(0));
                // Selection is posted to the layout's queue so it runs after this callback returns
                // and the added tag has been handled.
                tagLayout.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The title comes from the returned category's first tag, while the
                        // adapter selects its own position 0.
                        selectFirstTag(category);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", category.getTag(0).tagTitle);

                        AnalyticsManager.getInstance().logEvent("submit_tag", bundle);
                    }
                });

            }

            @Override
            public void onTagSelected(FeedCategory feedCategory)
            {
                // A category with no tags is ignored, and the current selection stays as it was.
                if (feedCategory != null && feedCategory.getTags().size() > 0)
                {
                    applyCategory(feedCategory);
                    selectFirstTag(TagDialog.this.category);
                }
            }
        });
        searchTagDialog.show();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Window settings are applied in onStart so they are in place when the dialog appears:
        // bottom gravity, full width and a transparent background that lets the layout's own
        // background show.
        Window window = getWindow();
        window.setWindowAnimations(AppResources.StyleRes.DialogAnimations);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
