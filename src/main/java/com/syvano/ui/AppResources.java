package com.syvano.ui;

/**
 * Same resource ids as {@link com.syvano.res.AppResources}; its nested holders are inherited.
 */
public class AppResources extends com.syvano.res.AppResources {
}
