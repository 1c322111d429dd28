package com.norrador.taxidispatch.meter;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.standin.CloudBackend;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.util.MeterRateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the meter's rate rests on: a stored rate without a drop charge is no rate, the toll steps kept in the
 * settings replace the rate's, and the waiting and distance steps follow from the rates.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterFareRulesTest
{
	private CloudBackend _cloud;
	private DispatchServerStandIn _server;
	private DispatchApplication _app;

	@Before
	public void setUp() throws Exception
	{
		_cloud = CloudBackend.start();
		_server = MeterTestSupport.startServer(38277, 38279);
		_app = MeterTestSupport.startApp(_server, null);
	}

	@After
	public void tearDown()
	{
		MeterTestSupport.stopApp(_app, _server);
		_cloud.stop();
	}

	private static void download() throws Exception
	{
		// A one-slot queue takes the callback's result; poll waits up to 10 s and returns null on
		// timeout, which then fails the SUCCESS check.
		BlockingQueue<MeterRateManager.DownloadResult> result = new ArrayBlockingQueue<>(1);
		MeterRateManager.getInstance().downloadRateFromAWS(0, false, result::add);
		assertEquals(MeterRateManager.DownloadResult.SUCCESS, result.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void rateWithoutDropChargeIsNoRate() throws Exception
	{
		MeterTestSupport.putCloudRate(_cloud, "1", 0.0, 2.50, 30.0, 0.25);
		download();
		// The rate has a drop charge of 0.0, so getMeterInfo answers null even though the download
		// succeeded.
		assertNull(MeterTestSupport.offMain(() -> MeterRateManager.getInstance().getMeterInfo(1)));
	}

	@Test
	public void tollStepsFromTheSettingsReplaceTheRates() throws Exception
	{
		MeterTestSupport.putCloudRate(_cloud, "1", 3.00, 2.50, 30.0, 0.25);
		download();
		// Until toll values are set in the settings, the downloaded rate gives an extras increment
		// of 0.
		assertEquals(0f, MeterTestSupport.offMain(() -> MeterRateManager.getInstance().getMeterInfo(1)).ExtrasIncrement, 0.001f);

		// Once the settings hold a 0.75 step and a 15 maximum, a fresh read of rate 1 returns
		// those instead of the rate's own values.
		AppModel.getInstance().setTollValues(0.75f, 15f);
		VirtualMeterInfo info = MeterTestSupport.offMain(() -> MeterRateManager.getInstance().getMeterInfo(1));
		assertEquals(0.75f, info.ExtrasIncrement, 0.001f);
		assertEquals(15f, info.MaxExtraAmount, 0.001f);
	}

	@Test
	public void waitingAndDistanceStepsFollowFromTheRates() throws Exception
	{
		// 30.00 an hour in 0.25 steps: a step every 30 s; 2.50 a mile: a step every 0.1 mile.
		MeterTestSupport.putCloudRate(_cloud, "1", 3.00, 2.50, 30.0, 0.25);
		download();
		VirtualMeterInfo info = MeterTestSupport.offMain(() -> MeterRateManager.getInstance().getMeterInfo(1));
		assertEquals(30, info.getIncrementTime());
		assertEquals(0.1f, info.getInrementDistance(), 0.0001f);
	}
}
