package com.norrador.taxidispatch.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * The host's tabs, registered for every run (robolectric.properties) with ShadowAndroidTabHost and
 * ShadowAndroidTabSpec: Robolectric's own shadows hand out a new TabHost that is in no window and keep the tabs in a
 * list, so a screen's tabs never reach the screen. These shadow nothing, so Android's own code runs: getTabHost gives
 * the layout's android:id/tabhost (or that of the default layout it sets when the screen set none), whose tabs and
 * their content are shown in it. A tab screen's shadow is this one, not the Activity one, so it extends
 * ShadowAndroidDialogs to prepare its managed dialogs each time they are shown.
 */
@Implements(TabActivity.class)
public class ShadowAndroidTabActivity extends ShadowAndroidDialogs
{
}
