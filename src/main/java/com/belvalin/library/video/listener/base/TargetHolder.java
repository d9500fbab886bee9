package com.belvalin.library.video.listener.base;

import com.belvalin.library.video.listener.ref.WeakHolder;

/**
 * Weak holder for listener adapters: hasTarget is WeakHolder's isAlive under the name the
 * adapters use.
 */
public abstract class TargetHolder<T> extends WeakHolder<T> {

    public TargetHolder(final T target) {
        super(target);
    }

    /**
     * Adapters check this before forwarding; false means the weakly held target is gone.
     */
    protected boolean hasTarget() {
        return isAlive();
    }
}
