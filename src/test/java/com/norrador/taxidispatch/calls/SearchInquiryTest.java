package com.norrador.taxidispatch.calls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.Inquiry;
import com.norrador.taxidispatch.activity.Main;
import com.norrador.taxidispatch.activity.SearchScreen;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Zone search (the web service's search report) with a C-Post of the zone picked, Main's Zone Post
 * (the zone the dispatcher picks from the position), and the inquiry of selected zones over UDP;
 * with the cab posted in zone 12, the search and the inquiry read the same counts for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInquiryTest
{
	private CallsTestSupport _s;

	@Before
	public void setUp() throws Exception
	{
		_s = CallsTestSupport.start();
	}

	@After
	public void tearDown()
	{
		_s.stop();
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")	// the tablet in the taxi
	public void zoneSearchShowsTheReportAndCPostsTheZonePicked() throws Exception
	{
		_s.useWebService();		// its zones are 12 (2 calls) and 14 (1 call)
		Main main = postIn12();
		CallsTestSupport.tapFunction(main, "Zone Search");
		SearchScreen search = CallsTestSupport.startNext(main, SearchScreen.class, 5000);
		assertNotNull("SearchScreen not started", search);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(_s.waitHttpWs("GetSearchReport", 5000));

		RecyclerView rv = search.findViewById(R.id.recyclerViewZones);
		assertTrue("no zones", CallsTestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 5000));
		ShadowLooper.idleMainLooper();
		// zone 12 reads the cab posted there and its calls, as the inquiry does
		View row12 = null;
		for (int i = 0; i < 2; i++)
			if (((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtZone)).getText().toString().equals("12"))
				row12 = rv.findViewHolderForAdapterPosition(i).itemView;
		assertNotNull("no row for zone 12", row12);
		assertEquals("1", ((TextView) row12.findViewById(R.id.txtCabs)).getText().toString());
		assertEquals("2", ((TextView) row12.findViewById(R.id.txtCallsHolding)).getText().toString());
		RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
		String zone = ((TextView) row.itemView.findViewById(R.id.txtZone)).getText().toString();
		assertTrue(zone, zone.equals("12") || zone.equals("14"));

		row.itemView.findViewById(R.id.viewZoneBG).performClick();
		ShadowLooper.idleMainLooper();
		// the driver touches C-Post where it is on the screen: a button squeezed off the window gets no touch
		View window = search.getWindow().getDecorView();
		View cPost = search.findViewById(R.id.btnCPost);
		int[] xy = new int[2];
		cPost.getLocationInWindow(xy);
		float x = xy[0] + cPost.getWidth() / 2f, y = xy[1] + cPost.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			window.dispatchTouchEvent(e);
			e.recycle();
		}
		ShadowLooper.idleMainLooper();
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_C_POST, 5000);
		assertNotNull("no C-Post sent for a touch at " + x + "," + y + " in the " + window.getWidth() + "x" + window.getHeight() + " window", r);
		assertEquals(zone, r.Text.trim());
	}

	@Test
	public void cPostOfAZoneNumberTooLongAsksForTheZoneAgain() throws Exception
	{
		_s.useWebService();
		Main main = _s.showMain();
		CallsTestSupport.tapFunction(main, "Zone Search");
		SearchScreen search = CallsTestSupport.startNext(main, SearchScreen.class, 5000);
		assertNotNull("SearchScreen not started", search);

		// no zone picked: C-Post asks for the zone number
		CallsTestSupport.click(search, R.id.btnCPost);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg != null && dlg.isShowing());
		((EditText) shadowOf(dlg).getView()).setText("99999999999");
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Please specify a zone number.", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
	}

	@Test
	public void zonePostShowsTheZoneOfThePositionAndARepostCountsTheCabOnce() throws Exception
	{
		// near the centre of zone 14, not of 12
		CallsTestSupport.moveTo(33.7801, -118.1801);
		Main main = _s.showMain();
		CallsTestSupport.tapFunction(main, "Zone Post");
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_POST, 5000);
		assertNotNull(r);
		assertEquals("-1", r.Text.trim());
		TextView status = main.findViewById(R.id.txtMainStatus);
		assertTrue(status.getText().toString(), CallsTestSupport.waitUntil(() -> status.getText().toString().equals("#1 in zone 14: 1"), 5000));
		// the cab count at the end turns green, not the position's 1
		Spanned text = (Spanned) status.getText();
		assertEquals(text.length() - 1, text.getSpanStart(text.getSpans(0, text.length(), ForegroundColorSpan.class)[0]));

		// unposted, the cab counts no more: posted again, it is the zone's only cab
		CallsTestSupport.tapFunction(main, "Unpost");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(status.getText().toString(), CallsTestSupport.waitUntil(() -> status.getText().toString().equals("Not Posted"), 5000));
		Thread.sleep(30000);		// posts are 30 s apart at least by the tablet's clock (the sign-in's FR:P=30)
		CallsTestSupport.tapFunction(main, "Zone Post");
		assertTrue(status.getText().toString(), CallsTestSupport.waitUntil(() -> status.getText().toString().equals("#1 in zone 14: 1"), 5000));
	}

	@Test
	public void inquiryOfSelectedZonesShowsTheReply()
	{
		postIn12();
		Inquiry inquiry = CallsTestSupport.start(Inquiry.class, new Intent(_s.App, Inquiry.class));
		CallsTestSupport.click(inquiry, R.id.btnInquiryEditZones);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.txtZone1)).setText("12");
		((EditText) dlg.findViewById(R.id.txtZone2)).setText("14");
		dlg.findViewById(R.id.btnUpdate).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_INQUIRY, 5000);
		assertNotNull(r);
		assertEquals("12 14", r.Text.trim());

		// the stand-in answers zone-calls-cabs for each zone asked: zone 12's calls and the cab
		// posted there, as Zone Search reads them
		TableLayout table = inquiry.findViewById(R.id.inquiryData);
		assertTrue(CallsTestSupport.waitUntil(() -> table.getChildCount() == 3, 5000));
		assertEquals("12", ((TextView) table.getChildAt(1).findViewById(R.id.txtRowZone)).getText().toString());
		assertEquals("2", ((TextView) table.getChildAt(1).findViewById(R.id.txtRowCalls)).getText().toString());
		assertEquals("1", ((TextView) table.getChildAt(1).findViewById(R.id.txtRowCabs)).getText().toString());
	}

	/** The driver posts in zone 12 from Main's Stand Post; the post reply counts the cab, the zone's only one. */
	private Main postIn12()
	{
		Main main = _s.standPost("12");
		assertEquals("#1 in zone 12: 1", ((TextView) main.findViewById(R.id.txtMainStatus)).getText().toString());
		return main;
	}
}
