package com.norrador.taxidispatch.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Android's own TabHost.TabSpec code for every run (see ShadowAndroidTabActivity).
 */
@Implements(TabHost.TabSpec.class)
public class ShadowAndroidTabSpec
{
}
