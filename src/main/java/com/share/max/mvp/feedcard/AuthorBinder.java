/*
 * Binds an author's avatar, name and description into views that bindViews finds once, so
 * bindViews must run before bind or bind skips each view it lacks. Tapping the avatar opens the
 * author screen for the author bound last. When the description is empty, the description view is
 * hidden and, inside a RelativeLayout, the name is centred vertically. A later bind that has a
 * description shows it again and drops that centring, so a reused row does not keep the layout of
 * the previous author.
 */
package com.share.max.mvp.feedcard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.mvp.author.AuthorActivity;
import com.syvano.Author;
import com.syvano.widgets.CircleImageView;

public class AuthorBinder extends FeedBinderBase<Author>{

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descView;

    public void bindViews (View parentView) {
        if (parentView == null) {
            return;
        }

        avatarView = (CircleImageView)parentView.findViewById(R.id.iv_user_avatar);
        nameView = (TextView)parentView.findViewById(R.id.iv_user_name);
        descView = (TextView)parentView.findViewById(R.id.iv_user_desc);
    }

    public void bind(final Author author, int pos) {
        if (author == null) {
            return;
        }

        if (avatarView != null) {
            // An empty avatar URL skips loading and leaves whatever image the view already shows,
            // but the click listener is still replaced so that it targets this author.
            if (!TextUtils.isEmpty(author.avatarUrl)) {
                displayImage(author.avatarUrl,  avatarView);
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthorActivity.start(v.getContext(),author);
                }
            });
        }

        if (nameView != null) {
            nameView.setText(author.name);
        }
        if (descView != null) {
            descView.setText(author.description);
        }

        // Both views are required because this branch changes the description's visibility and the
        // name's layout params together; if either is missing, neither is touched.
        if (TextUtils.isEmpty(author.description) && nameView != null && descView != null) {
            descView.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup)nameView.getParent();
            if (vg != null && vg instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
                // The rule is removed again below when a later author has a description.
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                nameView.setLayoutParams(lp);
            }
        } else if (nameView != null && descView != null) {
            descView.setVisibility(View.VISIBLE);
            if (nameView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) nameView.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);
                nameView.requestLayout();
            }
        }

    }


}
