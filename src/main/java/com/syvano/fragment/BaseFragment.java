/*
 * An abstract fragment base that builds its view in a fixed order: it inflates the subclass's
 * layout id, stores the root in mContainer, and then runs initViews and initData. It reports view
 * teardown to ActivityTracker before the platform's own onDestroyView runs.
 */
package com.syvano.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.share.max.util.ActivityTracker;

public abstract class BaseFragment extends Fragment
{
    protected ViewGroup mContainer;

    protected abstract int getLayoutId();

    protected View inflateContent(LayoutInflater inflater, ViewGroup container)
    {
        // Passing false for attachToRoot uses the container only for layout params; the fragment
        // framework attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract void initViews();

    protected void initData()
    {

    }

    @Override
    public Context getContext()
    {
        return getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast throws ClassCastException if a subclass's layout root is not a ViewGroup, and
        // both init hooks below run only after mContainer is set.
        mContainer = (ViewGroup) inflateContent(inflater, container);
        initViews();
        initData();
        return mContainer;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        ActivityTracker.onViewDestroyed(this);
        super.onDestroyView();
    }
}
