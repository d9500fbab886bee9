/*
 * Holds a target through a weak reference so that subclasses can check it is still reachable
 * before using it.
 */
package com.belvalin.library.video.listener.ref;

import java.lang.ref.WeakReference;

public abstract class WeakHolder<T> {

    final WeakReference<T> ref;

    public WeakHolder(final T target) {
        ref = new WeakReference<>(target);
    }

    protected boolean isAlive() {
        return null != ref && null != ref.get();
    }

    public T getTarget() {
        return ref.get();
    }
}
