package com.norrador.taxidispatch.obd;

import com.norrador.taxidispatch.standin.GalsarenMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertFalse;

/**
 * The meter-lock renewal: a lock date less than 55 days away makes the app ask the rate server (the stand-in, through
 * the app's rate server setting) for a lock message. The server refuses it, so nothing is sent to the meter, and the
 * meter's upkeep queue goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class GalsarenMeterLockTest extends ObdTestBase
{
	@Override
	protected void configureMeter(GalsarenMeter meter)
	{
		Calendar lock = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		lock.add(Calendar.DATE, 10);
		meter.setLockDate(lock);
	}

	@Test
	public void refusedLockRenewalSendsNothingToTheMeter()
	{
		connectMeter();
		waitUntil("lock asked", () -> _rateServer.getRequests().contains("GET /api/lock/0"), 30000);
		waitUntil("upkeep queue goes on", () -> _meter.getCommandsFromApp().contains("A5 2C"), 20000);
		for (String cmd : _meter.getCommandsFromApp())
			assertFalse(cmd, cmd.startsWith("25 F4"));
	}
}
