package com.norrador.taxidispatch.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost code for every run (see ShadowAndroidTabActivity).
 */
@Implements(TabHost.class)
public class ShadowAndroidTabHost extends ShadowViewGroup
{
}
