/*
 * Fetches notification pages through NotificationApi and forwards them to the attached list
 * display. The latest page goes out with hasMore false, and each older page fetched before a given
 * id goes out with hasMore true. Results that arrive while no view is attached are dropped. Read
 * marks are sent with a null callback, so their result is not observed.
 */
package com.share.max.mvp.notification;

import com.share.max.base.BasePresenter;
import com.syvano.ItemData;
import com.syvano.InboxNotification;
import com.syvano.api.NotificationApi;
import com.syvano.callback.Callback;
import com.syvano.list.ListDisplay;

import java.util.List;

public class NotificationPresenter extends BasePresenter<ListDisplay>{
    private NotificationApi api = new NotificationApi();

    public void loadPrevPage(String last) {
      // last is the id of the oldest item already shown, and "prev" asks for the items before it.
      api.fetchNotifications(last, "prev", new Callback<List<InboxNotification>>() {
          @Override
          public void onResult(ItemData id, final List<InboxNotification> notifications) {
              if (isViewAttached()) {
                  getView().showData(notifications, true);
              }
          }
      });
    }

    public void markAsRead(String id, String type) {
        api.markNotification(id, type, null);
    }

    public void loadLatest() {
        api.getNotifications(new Callback<List<InboxNotification>>() {
            @Override
            public void onResult(ItemData id, final List<InboxNotification> notifications) {
               if (isViewAttached()) {
                   getView().showData(notifications, false);
               }
            }
        });
    }
}
