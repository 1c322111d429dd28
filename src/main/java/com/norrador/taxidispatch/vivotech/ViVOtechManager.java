/*
 * Drives a ViVOtech card terminal's custom display and card reader over the meter serial
 * interface, through a single shared instance. Command methods close the shared command wait, send
 * a packet and block up to WAIT_DEFAULT until handlePacket copies the reply into _respPacket and
 * opens that wait. Input events and card swipes are awaited on background threads, which block on
 * their own waits; handlePacket opens these according to the _bWaitingForEvent and
 * _bWaitingForSwipe flags, and each valid event goes to the current screen. showScreen picks and
 * lazily creates the screen for a ScreenState and draws it on another thread, while addUnivCard
 * splits the fare across the model's university cards.
 */
package com.norrador.taxidispatch.vivotech;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.ConditionVariable;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.AppModel.StateChange;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.SerialInterface;
import com.norrador.taxidispatch.info.CreditCardInfo;
import com.norrador.taxidispatch.info.UnivCardInfo;
import com.norrador.taxidispatch.util.ByteSwap;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket.PacketCommand;
import com.norrador.taxidispatch.vivotech.ViVOtechPacket.PacketStatus;
import com.norrador.taxidispatch.vivotech.screens.CardApprovedScreen;
import com.norrador.taxidispatch.vivotech.screens.CardDeclinedScreen;
import com.norrador.taxidispatch.vivotech.screens.ConfirmScreen;
import com.norrador.taxidispatch.vivotech.screens.ConfirmTipScreen;
import com.norrador.taxidispatch.vivotech.screens.CreditCardScreen;
import com.norrador.taxidispatch.vivotech.screens.DisplayObj;
import com.norrador.taxidispatch.vivotech.screens.DisplayObj.FontID;
import com.norrador.taxidispatch.vivotech.screens.InputFieldObj;
import com.norrador.taxidispatch.vivotech.screens.PaymentScreen;
import com.norrador.taxidispatch.vivotech.screens.SplitFareScreen;
import com.norrador.taxidispatch.vivotech.screens.SwipeObj;
import com.norrador.taxidispatch.vivotech.screens.TextScreen;
import com.norrador.taxidispatch.vivotech.screens.TipScreen;
import com.norrador.taxidispatch.vivotech.screens.UnivAddTipScreen;
import com.norrador.taxidispatch.vivotech.screens.UnivCardScreen;
import com.norrador.taxidispatch.vivotech.screens.UnivFinalScreen;
import com.norrador.taxidispatch.vivotech.screens.UnivTipDeclinedScreen;
import com.norrador.taxidispatch.vivotech.screens.ViVOtechScreen;
import com.norrador.taxidispatch.vivotech.screens.WelcomeScreen;

public class ViVOtechManager {
	/**
	 * One value per terminal screen; showScreen maps every value to a screen object, with Tip_CC
	 * and Tip_University sharing one.
	 */
	public static enum ScreenState {
		Welcome,
		Payment_Method,
		Credit_Card,
		University_Card,
		Tip_CC,
		Confirm,
		Processing,
		Card_Approved,
		Card_Declined,
		University_Split_Fare,
		University_Add_Tip,
		Tip_University,
		Confirm_Tip,
		University_Tip_Declined,
		University_Final;
		
		/**
		 * Used in feedback messages, so Card_Approved reads as "Card Approved".
		 */
		@Override
		public String toString()
		{ return name().replace('_', ' '); }
	}
	
	/**
	 * Only stored and returned here; callers set it through setProcessingState.
	 */
	public static enum ProcessingState {
		CREDIT_CARD,
		UNIV_CARD,
		UNIV_TIP;
	}
	
	/**
	 * In ms, wait for command response
	 */
	private static final int WAIT_DEFAULT = 4000;
	
	/**
	 * In ms, wait for an event response while polling
	 */
	private static final int WAIT_POLLING = 2000;
		
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ViVOtechManager _instance = null;
	
	/**
	 * Supplies the serial interface, the card info used by addUnivCard and the target of every
	 * ViVOtech_CHANGE relay.
	 */
	private AppModel _model;
	/**
	 * Every outgoing packet goes through this link. No reply wakes a waiter unless it is passed to
	 * handlePacket, the only method that opens the waits.
	 */
	private SerialInterface _meterInterface;
	
	/**
	 * Conditional variable for waiting for a packet response 
	 */
	private ConditionVariable _wait;
	
	/**
	 * Conditional variable for waiting for an event response
	 */
	private ConditionVariable _waitPoll;
	
	/**
	 * Conditional variable for waiting for a swipe response
	 */
	private ConditionVariable _waitSwipe;
	
	/**
	 * String representation of error events and other logging messages
	 */
	private String _feedback;
	
	/**
	 * Indicates if the manager is waiting for an event response to be received
	 */
	private volatile boolean _bWaitingForEvent;
	
	/**
	 * Incremented each time input polling starts, so an earlier poll thread stops looping
	 */
	private volatile int _pollGeneration = 0;
	
	/**
	 * Indicates if the manager is waiting for a card swipe response to be received
	 */
	private volatile boolean _bWaitingForSwipe;
	
	/**
	 * Set when the processing screen is shown
	 */
	private volatile boolean _bSendApproval;
	
	/**
	 * Indicates if re-sending this card swipe information on failure is allowed 
	 */
	private volatile boolean _bEnableResend;
	
	/**
	 * Current screen
	 */
	private ScreenState _state;
	
	/**
	 * Current processing state
	 */
	private ProcessingState _processingState;
	
	/**
	 * The screen that the poll and swipe threads hand events to and that the show-screen thread
	 * draws; set only by showScreen.
	 */
	private ViVOtechScreen _currentScreen;
	
	/**
	 * Screen instances, created on first use
	 */
	private WelcomeScreen _welcomeScreen;
	private TextScreen _textScreen;
	private PaymentScreen _paymentScreen;
	private CreditCardScreen _ccScreen;
	private TipScreen _tipScreen;
	private ConfirmScreen _confirmScreen;
	private CardApprovedScreen _approvedScreen;
	private CardDeclinedScreen _declinedScreen;
	private UnivCardScreen _univCardScreen;
	private SplitFareScreen _splitFareScreen;
	private UnivAddTipScreen _univAddTipScreen;
	private ConfirmTipScreen _confirmTipScreen;
	private UnivTipDeclinedScreen _univTipDeclined;
	private UnivFinalScreen _univFinalScreen;
	
	/**
	 * The latest packet given to handlePacket, acks included. The background threads and the
	 * command methods read it after their wait opens.
	 */
	private ViVOtechPacket _respPacket;
	
	/**
	 * Background thread for polling for an event response from the ViVOtech terminal
	 */
	private Runnable _eventPollThread = new Runnable() {
		@Override
		public void run() {
			try
			{				
				// Captured once, so a later startInputPolling, which increments the counter, makes
				// this loop end on its next check.
				final int generation = _pollGeneration;
				byte[] data = {0};
				// Built once and re-sent unchanged on every pass; logging is turned off because it
				// repeats every poll interval.
				ViVOtechPacket cmdPoll = new ViVOtechPacket(PacketCommand.ENABLE_INPUT);
				cmdPoll.setData(data);
				cmdPoll.setLogPacket(false);
				
				// The loop ends when another caller clears _bWaitingForEvent, which
				// showScreen, activateSwipe and stopInputPolling do, or when a newer poll thread
				// is started. A poll is then re-sent on every pass.
				while (_bWaitingForEvent == true && generation == _pollGeneration)
				{
					// Closing first means an open left over from an earlier response cannot
					// release this wait, and closing before the send keeps a quick reply's open.
					// A timeout just sends the poll again.
					_waitPoll.close();
					_meterInterface.sendPacket(cmdPoll);
					
					if (_waitPoll.block(WAIT_POLLING) == false)
						continue;
					
					// Rechecked after waking because the screen may have changed or a newer poll
					// started during the wait. A FAILED_OR_NACK reply also opens this wait, and it
					// lands in the else branch, which pauses a second before polling again.
					if (_bWaitingForEvent == true && generation == _pollGeneration && _respPacket.getStatus() == PacketStatus.OK)
					{
						ViVOtechEvent event = new ViVOtechEvent();
						_respPacket.populateEvent(event);
						
						if (event.isValid() == true)
						{
							// The handler runs on this poll thread; if it switches screens through
							// showScreen, the cleared flag ends the loop.
							if (_currentScreen != null)
							{ _currentScreen.handleEvent(event); }
						}
					}
					else
					{ Thread.sleep(1000); }
				}
			}
			catch (Exception e)
			{ Common.logError(e, "ViVOtechManager.eventPollThread"); }
		}
	};
	
	/**
	 * Background thread for waiting for a swipe response
	 */
	private Runnable _swipeWaitThread = new Runnable() {
		@Override
		public void run() {
			try
			{				
				// Waits up to 47 seconds for the reply to ACTIVATE_TRANS; handlePacket opens this
				// wait for an OK reply and for any other status while a swipe is awaited.
				if (_waitSwipe.block(47000) == true)
				{
					if (_respPacket.getStatus() == PacketStatus.OK)
					{
						ViVOtechEvent event = new ViVOtechEvent();
						_respPacket.populateEvent(event);
						
						if (event.isValid() == true)
						{
							if (_currentScreen != null)
							{ _currentScreen.handleEvent(event); }
						}
					}
					else
					{
						// A non-OK reply still produces an event for the current screen, carrying
						// null swipe info.
						ViVOtechEvent event = new ViVOtechEvent();
						event.setSwipeInfo(null);
						
						if (_currentScreen != null)
						{ _currentScreen.handleEvent(event); }
					}
				}	
				else
				{
					// On timeout no event is delivered; only the feedback text and a state relay
					// report it.
					addFeedback("No swipe or timeout response received.");
					_model.relayStateChange(StateChange.ViVOtech_CHANGE);
				}
				// Cleared after either outcome; until then handlePacket routes replies to the
				// swipe wait and sendPing skips sending.
				_bWaitingForSwipe = false;
			}
			catch (Exception e)
			{ Common.logError(e, "ViVOtechManager.swipeWaitThread"); }
		}
	};
	
	/**
	 * Background thread for showing a screen
	 */
	private Runnable _showScreenThread = new Runnable() {
		@Override
		public void run() {
			// One screen is drawn at a time, as the screens' commands share the command wait: a screen
			// shown while another is still drawn (an approval back before Processing is drawn) waits
			// for it, then draws the screen that is current by then.
			synchronized (this) {
			try
			{
				if (_currentScreen.showScreen())
				{ addFeedback(_state.toString() + " screen displayed..."); }
				else
				{ addFeedback(_state.toString() + " screen did not display..."); }
				// Relayed after every drawing attempt, successful or not, so listeners see the new
				// feedback line.
				_model.relayStateChange(StateChange.ViVOtech_CHANGE);
			}
			catch (Exception e)
			{ Common.logError(e, "ViVOtechManager.showScreenThread"); }
			}
		}
	};
	
	private ViVOtechManager()
	{
		try 
		{
			_model = AppModel.getInstance();
			_meterInterface = _model.getMeterInterface();
			_wait = new ConditionVariable();
			_waitPoll = new ConditionVariable();
			_waitSwipe = new ConditionVariable();
			_feedback = "";
			_bWaitingForEvent = false;
			_bWaitingForSwipe = false;
			_bSendApproval = false;
			_bEnableResend = false;
			_state = ScreenState.Welcome;
			_processingState = ProcessingState.CREDIT_CARD;
			_currentScreen = null;
			_welcomeScreen = null;
			_textScreen = null;
			_paymentScreen = null;
			_ccScreen = null;
			_tipScreen = null;
			_confirmScreen = null;
			_approvedScreen = null;
			_declinedScreen = null;
			_univCardScreen = null;
			_splitFareScreen = null;
			_univAddTipScreen = null;
			_confirmTipScreen = null;
			_univTipDeclined = null;
			_univFinalScreen = null;
		} 
		catch (Exception e) 
		{ Common.logError(e, "ViVOtechManager"); }
	}
	
	/**
	 * Later calls return the same instance, so all screens share one set of waits and flags.
	 */
	public static ViVOtechManager getInstance()
	{
		if (_instance == null)
		{ _instance = new ViVOtechManager(); }
		
		return _instance;
	}
	
	public String getFeedback()
	{ return _feedback; }
	
	public ViVOtechPacket getResponsePacket()
	{ return _respPacket; }
	
	public ScreenState getScreenState()
	{ return _state; }
	
	public ProcessingState getProcessingState()
	{ return _processingState; }
	
	public boolean isSendApprovalSet()
	{ return _bSendApproval; }
	
	public boolean isEnableResendSet()
	{ return _bEnableResend; }
	
	public void clearSendApproval()
	{ _bSendApproval = false; }
	
	public void clearFeedback()
	{ _feedback = ""; }
	
	public void setEnableResend(boolean bEnable)
	{ _bEnableResend = bEnable; }
	
	/**
	 * Not read anywhere else in this class; it is only kept for getProcessingState.
	 */
	public void setProcessingState(ProcessingState state)
	{
		_processingState = state;
	}
	
	/**
	 * Activates swipe mode on the confirm screen
	 */
	public void activateSwipe()
	{
		// Does nothing until the Confirm screen has been shown once, since that screen is created
		// lazily in showScreen.
		if (_confirmScreen != null)
		{ _confirmScreen.activateSwipe(); }
	}
	
	/**
	 * Activates the terminal card swipe screen.
	 * @param swipe Instance of object that contains the state of the object it represent. 
	 */
	public void activateSwipe(SwipeObj swipe)
	{
		try
		{
			// A second request while a swipe is pending sends nothing, but still adds feedback and
			// relays the change.
			if (_bWaitingForSwipe == true)
			{
				addFeedback("Swipe screen already visible.");
			}
			else
			{				
				// Stops any poll loop, so handlePacket no longer opens the poll wait and the swipe
				// thread gets the replies.
				_bWaitingForEvent = false;
				addFeedback("Waiting for card swipe...");
				ViVOtechPacket cmdSwipe = new ViVOtechPacket(PacketCommand.ACTIVATE_TRANS);
				cmdSwipe.setData(swipe.toBytes());
				// Raised before the send, because handlePacket picks the swipe wait by this flag
				// when the reply comes.
				_bWaitingForSwipe = true;
				// Closed before sending, as a swipe already made is answered at once.
				_waitSwipe.close();
				_meterInterface.sendPacket(cmdSwipe);
				new Thread(_swipeWaitThread).start();
			}
			_model.relayStateChange(StateChange.ViVOtech_CHANGE);
		}
		catch (Exception ex)
		{ Common.logError(ex, "ViVOtechManager.activateSwipe"); }
	}
	
	public void addFeedback(String str)
	{
		// The newest message goes first, separated by CRLF: adding "A" then "B" gives "B\r\nA".
		// The text keeps growing until clearFeedback empties it.
		if (_feedback.length() == 0)
		{ _feedback = str; }
		else
		{ _feedback = str + "\r\n" + _feedback; }
	}
	
	/**
	 * Charges the newest university card with its share of the fare. Example: fare 25, one
	 * unswiped card with split 10 and charge 10 gives remainder 15. Since 15 - 10 = 5 is less than
	 * 10, the new card takes all 15 rather than leaving 5.
	 */
	public void addUnivCard(String track2)
	{
		try
		{			
			double fareRemain = 0, amountSplit = 0, totalCharge = 0;
			UnivCardInfo univInfo = null;
			CreditCardInfo ccInfo = _model.getCCInfo();
			double totalFare = ccInfo.getFare();
			
			// Create univCardInfo objects depending on count
			if (_model.getUnivCardCount() == 0)
			{
				// First card: with no split and no earlier charge, it is charged the whole fare.
				univInfo = new UnivCardInfo(new CreditCardInfo());
				_model.addUnivCard(univInfo);
			}
			else if (_model.getUnivCardCount() == 1)
			{
				univInfo = _model.getUnivCard(0);
				// If the only card is already Swiped, no card is added; it is charged again with
				// the whole fare and gets the new track2.
				if (univInfo.getStatus() != UnivCardInfo.Status.Swiped)
				{
					amountSplit = univInfo.getSplitAmount();
					totalCharge = univInfo.getCharge();
					univInfo = new UnivCardInfo(new CreditCardInfo());
					_model.addUnivCard(univInfo);
				}
			}
			else
			{
				univInfo = _model.getUnivCard(0);
				// Only the first card's split amount is used as the per-card share.
				if (univInfo.getStatus() != UnivCardInfo.Status.Swiped)
				{ amountSplit = univInfo.getSplitAmount(); }
				
				int nCount = _model.getUnivCardCount();
				for (int i = 0; i < nCount; ++i)
				{
					univInfo = _model.getUnivCard(i);
					// Charges of Swiped cards are left out of the total, so their amounts stay in
					// fareRemain.
					if (univInfo.getStatus() != UnivCardInfo.Status.Swiped)
					{ totalCharge += univInfo.getCharge(); }
				}
				
				// univInfo is now the last card; a new card is added only when that last card is
				// not Swiped, otherwise the last card is reused.
				if (univInfo.getStatus() != UnivCardInfo.Status.Swiped)
				{
					univInfo = new UnivCardInfo(new CreditCardInfo());
					_model.addUnivCard(univInfo);
				}
			}
			
			fareRemain = totalFare - totalCharge;
			univInfo.setFare(totalFare);
			// With no split, or a split at least as large as what is left, the card takes the
			// whole remainder.
			if ((amountSplit == 0) || (amountSplit >= fareRemain))
			{ univInfo.setCharge(fareRemain); }
			else
			{
				// If one more split would leave a piece smaller than a split, this card takes the
				// remainder instead.
				if (fareRemain - amountSplit < amountSplit)
				{ univInfo.setCharge(totalFare - totalCharge); }
				else
				{ univInfo.setCharge(amountSplit); }
			}
			univInfo.setTrack2(track2);
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.addUnivCard"); }
	}
	
	/**
	 * Sends a CHANGE_AMOUNT for display object ID and waits for its reply, without checking its
	 * status.
	 */
	public void changeAmount(int ID, double amount)
	{
		try
		{
			String dispFare = Common.formatMoney(amount);
			// Layout: four ID bytes, highest part first, a zero byte, the formatted text, then a
			// closing zero, so a 5-character amount makes 11 bytes.
			byte[] data = new byte[6 + dispFare.length()];
			data[0] = ByteSwap.intToByte(ID >> 24);
			data[1] = ByteSwap.intToByte(ID >> 16);
			data[2] = ByteSwap.intToByte(ID >> 8);
			data[3] = ByteSwap.intToByte(ID);
			data[4] = 0;
			int i = 5;
			System.arraycopy(dispFare.getBytes(), 0, data, i, dispFare.length());
			i += dispFare.length();
			data[i] = 0;
			
			ViVOtechPacket cmdChange = new ViVOtechPacket(PacketCommand.CHANGE_AMOUNT);
			cmdChange.setData(data);
			// Closed before sending so an earlier open does not release this wait, and the
			// reply's own open is not lost however soon it comes. Times out
			// after WAIT_DEFAULT with only a log entry.
			_wait.close();
			_meterInterface.sendPacket(cmdChange);
			if (_wait.block(WAIT_DEFAULT) == false)
			{ Common.logSerial("ViVOtechManager.changeAmount:No response"); }	
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.changeAmount"); }
	}
	
	/**
	 * Sends the object's own command and data; on an OK reply it stores the terminal's object ID
	 * in obj. That ID is what getInputValue and changeAmount later send.
	 */
	public boolean displayObject(DisplayObj obj)
	{
		boolean bSuccess = false;
		try
		{
			ViVOtechPacket cmdCustom = new ViVOtechPacket(obj.getPacketCommand());
			cmdCustom.setData(obj.toBytes());
			_wait.close();
			_meterInterface.sendPacket(cmdCustom);
			// A timeout or a non-OK status both return false; only the timeout is logged.
			if (_wait.block(WAIT_DEFAULT) == true)
			{
				if (_respPacket.getStatus() == PacketStatus.OK)
				{
					bSuccess = true;
					obj.setID(_respPacket.getDispObjID());
				}
			}
			else
			{ Common.logSerial("ViVOtechManager.displayObject:No response:" + obj.getName()); }	
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.displayObject"); }
		
		return bSuccess;
	}
	
	/**
	 * The newest card is the last in the model's list; null when there are none.
	 */
	public UnivCardInfo getCurrentUnivCard()
	{
		UnivCardInfo univCard = null;
		try
		{
			if (_model.getUnivCardCount() > 0)
			{ univCard =_model.getUnivCard(_model.getUnivCardCount()-1); }
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.getCurrentUnivCard"); }
		
		return univCard;
	}
	
	/**
	 * Returns "" on timeout, on a non-OK status or on an exception, so an empty field cannot be
	 * told apart from a failed read.
	 */
	public String getInputValue(InputFieldObj obj)
	{
		String value = "";
		try
		{
			// Same four-byte ID order as changeAmount, using the ID set by displayObject.
			byte[] idBytes = new byte[4];
			int objID = obj.getID();
			idBytes[0] = ByteSwap.intToByte(objID >> 24);
			idBytes[1] = ByteSwap.intToByte(objID >> 16);
			idBytes[2] = ByteSwap.intToByte(objID >> 8);
			idBytes[3] = ByteSwap.intToByte(objID);
			ViVOtechPacket cmdInputValue = new ViVOtechPacket(PacketCommand.GET_INPUT_VALUE);
			cmdInputValue.setData(idBytes);
			_wait.close();
			_meterInterface.sendPacket(cmdInputValue);
			if (_wait.block(WAIT_DEFAULT) == true)
			{
				if (_respPacket.getStatus() == PacketStatus.OK)
				{ value = _respPacket.getDataAsString(); }
			}
			else
			{ Common.logSerial("ViVOtechManager.getInputValue:No response:" + obj.getName()); }	
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.getInputValue"); }
		
		return value;
	}
	
	public void handlePacket(ViVOtechPacket packet)
	{
		try
		{
			// Stored before the ack check, so even an ack replaces the previous response.
			_respPacket = (ViVOtechPacket)packet.copy();
			// Acks open no wait; waiters keep blocking for the real response.
			if (_respPacket.isAckPacket() == true)
			{ return; }
			
			// The waits are opened holding the command wait's lock, which its close takes too: a
			// command sent by the poll or swipe thread woken here closes that wait only after this
			// response's open below, so it cannot take this response for its own.
			synchronized (_wait) {
						
			if (_respPacket.getStatus() == PacketStatus.OK)
			{				
				// A pending swipe takes priority: activateSwipe clears the event flag, so both
				// flags set at once only happens in the moment before that clear.
				if (_bWaitingForSwipe == true)
				{ _waitSwipe.open(); }
				else if (_bWaitingForEvent == true)
				{ _waitPoll.open(); }
			}
			else if (_respPacket.getStatus() == PacketStatus.OTHER_ERROR_STATUS)
			{
				// The raw status byte is logged as two hex digits.
				Common.logSerial(String.format("ViVOtechManager.handlePacket:Received unexpected response status: %02X", _respPacket.getStatusByte()));
				
				if (_bWaitingForSwipe == true)
				{ _waitSwipe.open(); }
			}
			else if (_bWaitingForEvent == true && _respPacket.getStatus() == PacketStatus.FAILED_OR_NACK)
			{ _waitPoll.open(); }
			else
			{ 
				Common.logSerial("ViVOtechManager.handlePacket:Response status: " + _respPacket.getStatus());
				
				if (_bWaitingForSwipe == true)
				{ _waitSwipe.open(); }
			}
			// Opened for every non-ack packet, so a command method blocked on it wakes on any
			// status and checks the status itself.
			_wait.open();
			}
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.handlePacket"); }	
	}
	
	/**
	 * Sends a ping packet to the ViVOtech terminal
	 * @return Returns true if waiting for an event or swipe response to be received, otherwise false. 
	 */
	public boolean sendPing()
	{
		try
		{
			if (_bWaitingForEvent == true || _bWaitingForSwipe == true)
			{ return true; }
			
			_meterInterface.sendPacket(new ViVOtechPacket(PacketCommand.PING));
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.sendPing"); }	
		
		return false;
	}
	
	/**
	 * Switches the terminal between custom display mode (CUSTOM_START) and leaving it
	 * (CUSTOM_STOP); the reply status is not checked.
	 */
	public void setCustomDisplay(boolean bOn)
	{
		try
		{			
			ViVOtechPacket cmdCustom;
			if (bOn == true)
			{ cmdCustom = new ViVOtechPacket(PacketCommand.CUSTOM_START); }
			else
			{ cmdCustom = new ViVOtechPacket(PacketCommand.CUSTOM_STOP); }
			
			_wait.close();
			_meterInterface.sendPacket(cmdCustom);
			if (_wait.block(WAIT_DEFAULT) == false)
			{ Common.logSerial("ViVOtechManager.setCustomDisplay:No response"); }	
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.setCustomDisplay"); }
	}
	
	/**
	 * Sets custom display colors.
	 */
	public void setDisplayColors(int bgColor, int foreColor)
	{
		try
		{
			// Eight bytes: a '0' byte followed by the red, green and blue values (0 to 255) of the
			// foreground, then the same layout for the background.
			byte[] colorData = new byte[8];
			colorData[0] = '0';
			colorData[1] = ByteSwap.intToByte(Color.red(foreColor));
			colorData[2] = ByteSwap.intToByte(Color.green(foreColor));
			colorData[3] = ByteSwap.intToByte(Color.blue(foreColor));
			colorData[4] = '0';
			colorData[5] = ByteSwap.intToByte(Color.red(bgColor));
			colorData[6] = ByteSwap.intToByte(Color.green(bgColor));
			colorData[7] = ByteSwap.intToByte(Color.blue(bgColor));

			ViVOtechPacket cmdColor = new ViVOtechPacket(PacketCommand.DISP_SET_COLORS);
			cmdColor.setData(colorData);
			_wait.close();
			_meterInterface.sendPacket(cmdColor);
			if (_wait.block(WAIT_DEFAULT) == false)
			{ Common.logSerial("ViVOtechManager.setDisplayColors:No response"); }	
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.setDisplayColors"); }
	}
	
	/**
	 * Runs on the caller's thread without waiting for the drawing, which happens on a new thread.
	 */
	public void showScreen(ScreenState newState)
	{
		try
		{
			_state = newState;
			// Ends any running poll loop; polling is not restarted here.
			_bWaitingForEvent = false;
			switch (_state)
			{
			case Welcome:
				if (_welcomeScreen == null)
				{ _welcomeScreen = new WelcomeScreen(); }
				_currentScreen = _welcomeScreen;
				break;
			case Payment_Method:
				if (_paymentScreen == null)
				{ _paymentScreen = new PaymentScreen(); }
				_currentScreen = _paymentScreen;
				break;
			case Credit_Card:
				if (_ccScreen == null)
				{ _ccScreen = new CreditCardScreen(); }
				_currentScreen = _ccScreen;
				break;
			case Tip_CC:
			case Tip_University:
				if (_tipScreen == null)
				{ _tipScreen = new TipScreen(); }
				_currentScreen = _tipScreen;
				break;
			case Confirm:
				if (_confirmScreen == null)
				{ _confirmScreen = new ConfirmScreen(); }
				_currentScreen = _confirmScreen;
				break;
			case Processing:
				// Raised whenever Processing is chosen; only clearSendApproval lowers it.
				_bSendApproval = true;
				if (_textScreen == null)
				{ _textScreen = new TextScreen(); }
				// The one TextScreen is set up again on every call, so its text and layout are
				// always the Processing ones.
				_textScreen.setText("Processing...");
				_textScreen.setFontID(FontID.PX_32);
				_textScreen.setBounds(new Rect(20, 20, 20, 20));
				_textScreen.setCenteredHorizontal(false);
				_textScreen.setCenterScreen(false);
				_currentScreen = _textScreen;
				break;
			case Card_Approved:
				if (_approvedScreen == null)
				{ _approvedScreen = new CardApprovedScreen(); }
				_currentScreen = _approvedScreen;
				break;
			case Card_Declined:
				if (_declinedScreen == null)
				{ _declinedScreen = new CardDeclinedScreen(); }
				_currentScreen = _declinedScreen;
				break;
			case University_Card:
				if (_univCardScreen == null)
				{ _univCardScreen = new UnivCardScreen(); }
				_currentScreen = _univCardScreen;
				break;
			case University_Split_Fare:
				if (_splitFareScreen == null)
				{ _splitFareScreen = new SplitFareScreen(); }
				_currentScreen = _splitFareScreen;
				break;
			case University_Add_Tip:
				if (_univAddTipScreen == null)
				{ _univAddTipScreen = new UnivAddTipScreen(); }
				_currentScreen = _univAddTipScreen;
				break;
			case Confirm_Tip:
				if (_confirmTipScreen == null)
				{ _confirmTipScreen = new ConfirmTipScreen(); }
				_currentScreen = _confirmTipScreen;
				break;
			case University_Tip_Declined:
				if (_univTipDeclined == null)
				{ _univTipDeclined = new UnivTipDeclinedScreen(); }
				_currentScreen = _univTipDeclined;
				break;
			case University_Final:
				if (_univFinalScreen == null)
				{ _univFinalScreen = new UnivFinalScreen(); }
				_currentScreen = _univFinalScreen;
				break;
			default:
				_currentScreen = null;
				break;
			}
			
			if (_currentScreen != null)
			{ new Thread(_showScreenThread).start(); }
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.showScreen"); }	
	}
	
	/**
	 * Clears queued terminal events and waits for that reply before polling starts. The event flag
	 * is raised only afterwards, so the clear's reply opens only the command wait.
	 */
	public void startInputPolling()
	{
		try
		{
			ViVOtechPacket cmdClear = new ViVOtechPacket(PacketCommand.CLEAR_EVENTS);
			_wait.close();
			_meterInterface.sendPacket(cmdClear);
			if (_wait.block(WAIT_DEFAULT) == false)
			{ Common.logSerial("ViVOtechManager.startInputPolling:Clear Events:No response"); }
			
			_bWaitingForEvent = true;
			// Incremented before the thread starts, so the new thread captures the new value while
			// any older poll thread sees a mismatch and stops.
			++_pollGeneration;
			new Thread(_eventPollThread).start();
		}
		catch (Exception e)
		{ Common.logError(e, "ViVOtechManager.startInputPolling"); }		
	}
	
	/**
	 * The poll thread notices this only between passes, so it can still send one more poll.
	 */
	public void stopInputPolling()
	{ _bWaitingForEvent = false; }
	
	/**
	 * Only relays a ViVOtech_CHANGE so listeners refresh the status and feedback.
	 */
	public void updateActivityStatus()
	{ _model.relayStateChange(StateChange.ViVOtech_CHANGE); }
}
