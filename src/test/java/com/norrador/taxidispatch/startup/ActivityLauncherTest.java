/*
 * Checks that ActivityLauncher.isInstanceOf matches a screen only against its own ActivityList
 * entry. The check covers a UnivCard screen and an AutoSignOut screen, each built by Robolectric
 * and taken with get() without create(), so no lifecycle method of either screen runs.
 */
package com.norrador.taxidispatch.startup;

import com.norrador.taxidispatch.LaunchInterface;
import com.norrador.taxidispatch.activity.ActivityLauncher;
import com.norrador.taxidispatch.activity.AutoSignOut;
import com.norrador.taxidispatch.activity.UnivCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The pop-up scheduler tells the screens apart (card swipes go only to the card screen
 * that asked, AppModel's CARD_SWIPPED delivery).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest
{
	@Test
	public void isInstanceOfMatchesOnlyTheAskedScreen()
	{
		ActivityLauncher launcher = new ActivityLauncher();
		UnivCard univCard = Robolectric.buildActivity(UnivCard.class).get();
		AutoSignOut autoSignOut = Robolectric.buildActivity(AutoSignOut.class).get();

		assertTrue(launcher.isInstanceOf(univCard, LaunchInterface.ActivityList.UNIV_CARD));
		// UnivCard is tried against the other card screens, SV_CARD and CREDIT_CARD, because a
		// swipe must not reach a card screen that did not ask for it.
		assertFalse(launcher.isInstanceOf(univCard, LaunchInterface.ActivityList.SV_CARD));
		assertFalse(launcher.isInstanceOf(univCard, LaunchInterface.ActivityList.CREDIT_CARD));
		assertFalse(launcher.isInstanceOf(autoSignOut, LaunchInterface.ActivityList.CALL_ENTRY));
		assertTrue(launcher.isInstanceOf(autoSignOut, LaunchInterface.ActivityList.AUTO_SIGNOUT));
	}
}
