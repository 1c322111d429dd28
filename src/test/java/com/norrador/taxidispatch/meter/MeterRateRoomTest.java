package com.norrador.taxidispatch.meter;

import com.norrador.taxidispatch.DispatchApplication;
import com.norrador.taxidispatch.info.VirtualMeterInfo;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.standin.CloudBackend;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Job: a rate downloaded from the cloud is saved in the Room database and read back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterRateRoomTest
{
	private CloudBackend _cloud;
	private DispatchServerStandIn _server;
	private DispatchApplication _app;

	@Before
	public void setUp() throws Exception
	{
		_cloud = CloudBackend.start();
		_server = MeterTestSupport.startServer(34277, 34279);
		_app = MeterTestSupport.startApp(_server, null);
	}

	@After
	public void tearDown()
	{
		MeterTestSupport.stopApp(_app, _server);
		_cloud.stop();
	}

	private static MeterRateManager.DownloadResult download() throws Exception
	{
		BlockingQueue<MeterRateManager.DownloadResult> result = new ArrayBlockingQueue<>(1);
		MeterRateManager.getInstance().downloadRateFromAWS(0, false, result::add);
		MeterRateManager.DownloadResult r = result.poll(10, TimeUnit.SECONDS);
		// A null result means no callback came within 10 s, so the test fails here with that
		// message rather than in a later comparison.
		assertNotNull("the download never called back", r);
		return r;
	}

	@Test
	public void downloadedRateIsSavedAndReadBackFromRoom() throws Exception
	{
		MeterTestSupport.putCloudRate(_cloud, "1", 3.50, 2.50, 30.0, 0.25);

		assertEquals(MeterRateManager.DownloadResult.SUCCESS, download());

		VirtualMeterInfo info = MeterTestSupport.offMain(() -> MeterRateManager.getInstance().getMeterInfo(1));
		assertNotNull(info);
		// Each stored value comes back under its own field: drop charge 3.50, distance rate 2.50,
		// time rate 30.0, increment 0.25.
		assertEquals(3.50f, info.DropCharge, 0.001f);
		assertEquals(2.50f, info.MileRate, 0.001f);
		assertEquals(30.0f, info.TimeRate, 0.001f);
		assertEquals(0.25f, info.MileRateIncrement, 0.001f);
	}

	/** A rate numbered other than 1 or 2 is refused, and the caller still hears back (it used not to). */
	@Test
	public void rateWithAnUnknownNumberIsNotStoredAndStillAnswers() throws Exception
	{
		// Rate number "3" is outside 1 and 2, so the download answers NO_DATA and nothing is
		// stored.
		MeterTestSupport.putCloudRate(_cloud, "3", 3.50, 2.50, 30.0, 0.25);

		assertEquals(MeterRateManager.DownloadResult.NO_DATA, download());
		// Rate 1 was never put in the cloud, so the read finds no rate at all.
		assertNull(MeterTestSupport.offMain(() -> MeterRateManager.getInstance().getMeterInfo(1)));
	}
}
