/*
 * Decides whether a push id has been seen before, using an in-memory list backed by a
 * PushedNewsCache store. An empty list triggers an asynchronous load of the stored ids. Until that
 * load arrives, each check also queries the store directly. A new id is added to both the list and
 * the store, and in debug mode every push counts as new and nothing is recorded.
 */
package com.syvano.push;

import com.share.max.util.CollectionUtils;
import com.simple.database.listener.QueryCallback;
import com.syvano.feed.cache.PushedNewsCache;

import java.util.LinkedList;
import java.util.List;

/**
 * Push ID 去重方案
 */
public final class PushDeduplicator {
    private static volatile List<String> pushIds = new LinkedList<>();
    private static PushedNewsCache store;

    /**
     * Loads only while the list is empty; the callback appends its results whenever it arrives,
     * after any ids already added by checks.
     */
    public static void syncPushedIds(){
        if(CollectionUtils.isEmpty(pushIds)){
            getStore().loadPushedIds(new QueryCallback<List<String>>() {
                @Override
                public void onResult(List<String> strings) {
                    pushIds.addAll(strings);
                }
            });
        }
    }

    public static boolean isDuplicate(String pushId) {
        if(PushEnvironment.debug){
            return false;
        }
        // On a cold list, this check runs before any loaded ids arrive, so checkAndStore also looks
        // the id up in storage.
        if(CollectionUtils.isEmpty(pushIds)){
            syncPushedIds();
        }

        return checkAndStore(pushId);
    }

    private static boolean checkAndStore(String pushId) {
        // Example: after a restart, with the list still empty, an id saved earlier is found by the
        // pushed_id query, so the method returns true without storing the id again.
        boolean existed = pushIds.contains(pushId) || getStore().queryFirst("pushed_id=?", new String[]{pushId}) != null;
        if(!existed){
            pushIds.add(pushId);
            getStore().savePushedId(pushId);
        }

        return existed;
    }

    /**
     * Created lazily on first use.
     */
    private static PushedNewsCache getStore() {
        if (store == null) {
            store = new PushedNewsCache();
        }
        return store;
    }
}
