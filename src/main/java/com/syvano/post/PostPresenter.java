/*
 * Publishes a post in two stages: it uploads the draft's media file, then publishes the feed with
 * the returned upload id, and it tells the attached PostView the outcome. submitPost checks the
 * network first; if the user is not SMS-logged-in, it shows PhoneVerifyDialog and continues only
 * on success. Image drafts are compressed with Luban before upload, while videos go up unchanged.
 * Every view callback is guarded by isViewAttached, so results that arrive after the view detaches
 * are dropped, while the upload analytics events are still logged.
 */
package com.syvano.post;

import android.os.Bundle;

import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.util.DeviceInfo;
import com.share.max.util.ToastUtil;
import com.simple.mvp.BasePresenter;
import com.syvano.Feed;
import com.syvano.FeedCategory;
import com.syvano.ItemData;
import com.syvano.StickerInfo;
import com.syvano.UploadResult;
import com.syvano.api.FeedApi;
import com.syvano.api.FileUploadApi;
import com.syvano.res.AppResources;
import com.syvano.media.MediaItem;
import com.syvano.phoneverify.PhoneVerifyDialog;
import com.syvano.storage.UserProfile;
import com.syvano.model.Stub;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.mvp.MvpView;

import de.greenrobot.event.EventBus;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.Map;

public class PostPresenter extends BasePresenter<PostPresenter.PostView>
{

    FeedApi feedPoster = new FeedApi();

    FileUploadApi fileUploader = new FileUploadApi();

    public void submitPost(final Feed feed, final MediaItem draft,
                           final FeedCategory category, final String tagName, final Map<Integer, StickerInfo> feedMap)
    {
        // With no network only a toast appears, and the view receives no loading or failure
        // callback.
        boolean network = DeviceInfo.isNetworkAvailable(getContext());
        if (!network)
        {
            ToastUtil.showToastResource(getContext(), AppResources.StringRes.no_network);
        }
        else
        {
            // Users already logged in by SMS go straight to postFeed; others must pass phone
            // verification first.
            if (UserProfile.getInstance().isSmsLoggedIn())
            {
                postFeed(feed, draft, category, tagName, feedMap);
            }
            else
            {
                PhoneVerifyDialog loginDialog = new PhoneVerifyDialog(getContext());
                loginDialog.setListener(new PhoneVerifyDialog.Listener()
                {
                    @Override
                    public void onSuccess()
                    {
                        postFeed(feed, draft, category, tagName, feedMap);
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancelling verification is reported to the view as a failure.
                        if (isViewAttached())
                        {
                            getView().onFailure();
                        }
                    }
                });
                loginDialog.show();
            }
        }
    }

    public interface PostView extends MvpView
    {
        void onSuccess();

        void onFailure();
    }

    private void postFeed(final Feed feed, final MediaItem draft,
                          final FeedCategory category, final String tagName, final Map<Integer, StickerInfo> feedMap)
    {

        // The network is checked again because postFeed can run later, after the verification
        // dialog succeeds.
        boolean network = DeviceInfo.isNetworkAvailable(getContext());
        if (!network)
        {
            ToastUtil.showToastResource(getContext(), AppResources.StringRes.no_network);

        }
        else
        {
            if (isViewAttached())
            {
                // Each path below ends in onFailure or onSuccess when the view is still attached,
                // and TagDialog relies on those callbacks to hide this loading state.
                getView().showLoading();
            }
            // A null draft has nothing to upload and fails; a non-video draft goes through the
            // compressor; videos are uploaded as they are.
            if (draft == null)
            {
                if (isViewAttached())
                {
                    getView().onFailure();
                }
            }
            else if (!draft.isVideo())
            {
                // Luban leaves files of about 1024 KB or less uncompressed and passes the result
                // file to uploadFile; a compression error is reported as a failure.
                Luban.with(getContext()).ignoreBy(1024).setCompressListener(new OnCompressListener()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onSuccess(File file)
                    {
                        uploadFile(draft.getTypeName(), file, feed, tagName, feedMap);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        if (isViewAttached())
                        {
                            getView().onFailure();
                        }
                    }
                }).load(draft.path).launch();
            }
            else
            {
                // Video files are wrapped as they are, without compression.
                uploadFile(draft.getTypeName(), new File(draft.path), feed, tagName, feedMap);
            }


        }
    }

    private void uploadFile(final String type, final File file, final Feed feed, final String tagName, final Map<Integer, StickerInfo> feedMap)
    {
        // Captured before the upload call, so spent_time covers the full upload round trip.
        final long startTime = System.currentTimeMillis();
        fileUploader.uploadFile(type, file, new Callback<UploadResult>()
        {
            @Override
            public void onResult(ItemData d, UploadResult uploadResult)
            {
                handleUploadResult(uploadResult, startTime, type, file, feed, tagName, feedMap);
            }
        });

    }

    private void handleUploadResult(UploadResult result, long start, String type, File file, Feed feed, String tagName, Map<Integer, StickerInfo> feedMap)
    {
        Bundle bundle = new Bundle();
        // The metrics sit in a try/catch so a failure reading the file never stops the result
        // handling below; size uses integer division, so a 2,560,000-byte file logs size_kb 2500.
        try
        {
            long spentTime = System.currentTimeMillis() - start;
            bundle.putLong("spent_time", spentTime);
            bundle.putString("type", type);
            bundle.putLong("size_kb", file.length() / 1024);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // A null result, or one without a URL, counts as a failed upload and the feed is never
        // published.
        if (result == null || !result.hasUrl())
        {
            AnalyticsManager.getInstance().logEvent("upload_post_failed", bundle);
            if (isViewAttached())
            {
                getView().onFailure();
            }
        }
        else
        {
            AnalyticsManager.getInstance().logEvent("upload_post_succeed", bundle);
            // The upload id is stored in mediaUrl before publishing.
            feed.mediaUrl = result.uploadId;
            feedPoster.publishFeed(feed, tagName, feedMap, new BooleanCallback()
            {
                @Override
                public void onResult(ItemData d, Boolean s)
                {
                    // A null Boolean is treated the same as false.
                    if (s == null || !s)
                    {
                        if (isViewAttached())
                        {
                            getView().onFailure();
                        }
                    }
                    else
                    {
                        if (isViewAttached())
                        {
                            getView().onSuccess();
                            // The Stub event is posted only while the view is attached, so a
                            // publish that completes after detaching sends no event.
                            EventBus.getDefault().post(new Stub());
                        }
                    }
                }
            });

        }
    }




}
