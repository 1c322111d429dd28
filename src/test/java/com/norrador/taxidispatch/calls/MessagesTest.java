package com.norrador.taxidispatch.calls;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.activity.MsgTabs;
import com.norrador.taxidispatch.standin.DispatchServerStandIn;
import com.norrador.taxidispatch.udp.UDPMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Driver messages from the dispatch stand-in in MsgTabs (opened as the title bar's message count
 * opens it): read, answered with a canned message and a voice message recorded twice, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest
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
	public void messageIsReadAnsweredAndDeleted()
	{
		_s.Server.pushDriverMsg("CALL BASE WHEN CLEAR");
		_s.Server.pushDriverMsg("ROAD CLOSED AT 5TH");
		assertTrue(CallsTestSupport.waitUntil(() -> _s.Model.getMessageCount() == 2, 5000));
		MsgTabs tabs = CallsTestSupport.start(MsgTabs.class, new Intent(_s.App, MsgTabs.class));

		// read: landscape (the settings' default) lists every message on the screen's first tab, newest first
		TableLayout table = tabs.findViewById(R.id.tableReceivedMsgs);
		assertTrue("the received messages are not on screen", table.isShown());
		assertEquals(2, table.getChildCount());
		TextView first = table.getChildAt(1).findViewById(R.id.txtReceivedMsg);
		assertTrue(first.getText().toString(), first.getText().toString().contains("CALL BASE WHEN CLEAR"));

		// canned reply from the send tab
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		ShadowLooper.idleMainLooper();
		EditText canned = tabs.findViewById(R.id.txtSendCannedMsg);
		assertTrue("the send tab is not on screen", canned.isShown());
		canned.setText("12");
		tabs.findViewById(R.id.btnSendMsgSend).performClick();
		ShadowLooper.idleMainLooper();
		DispatchServerStandIn.Received r = _s.waitSent(UDPMsg.MsgFunction.O_CANNED_MSG, 5000);
		assertNotNull(r);
		assertEquals("12", r.Text.trim());

		// a voice message recorded, stopped and sent, then a second one: each showing of the record dialog starts a
		// recorder. The settings keep the send tab's record button hidden (isRecordAudioEnabled), so the dialog is
		// shown as that button shows it.
		tabs.showDialog(1);
		Dialog record = ShadowDialog.getLatestDialog();
		record.findViewById(R.id.btnRecordStop).performClick();
		record.findViewById(R.id.btnRecordSend).performClick();
		assertFalse(record.isShowing());
		tabs.showDialog(1);
		assertEquals("Recording...", ((TextView) record.findViewById(R.id.txtRecordingTitle)).getText().toString());
		assertTrue(record.findViewById(R.id.btnRecordStop).isEnabled());
		record.findViewById(R.id.btnRecordCancel).performClick();

		// delete the first
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		ShadowLooper.idleMainLooper();
		table.getChildAt(1).findViewById(R.id.btnMsgDelete).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, _s.Model.getMessageCount());
		assertEquals(1, table.getChildCount());
		TextView left = table.getChildAt(0).findViewById(R.id.txtReceivedMsg);
		assertTrue(left.getText().toString(), left.getText().toString().contains("ROAD CLOSED"));
	}
}
