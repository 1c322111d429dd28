package com.norrador.taxidispatch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CompoundButton;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverMsg;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.Parser;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Main driver screen. It reacts to server messages, ACKs and model state changes, and turns voice
 * commands into function presses.
 */
public class Main extends BaseActivity
      implements View.OnClickListener, OnInputDialogDoneListener, CompoundButton.OnCheckedChangeListener
{
   private final Runnable _updateStatusTask;
   protected AppStatusInfo _appStatus;
   /**
    * Database id of the call being worked, or -1 when there is none.
    */
   protected long _callDbId;
   protected String _okDlgMsg;
   protected String _okDlgTitle;
   protected ProgressDialog _pDlg;
   /**
    * When set, sign-out proceeds even if the server does not ACK it.
    */
   private boolean _bExit;
   /**
    * Functions currently offered. Voice commands are matched only against these.
    */
   private EnumSet<Functions> _currentFuncs;
   /**
    * Function being sent. Also used as the title of the fare error dialog.
    */
   private Functions _funcClicked;
   private FuncViewHolder _holderFuncs;
   private PreviewHolder _holderPreview;
   private AddressInfo _pickedAddr;

   @Override
   public void handleMessage(UDPMsg msg)
   {
      try
      {
         // Any incoming message clears the feedback text before it is handled.
         setFeedbackText("");
         UDPMsgData msgData = msg.getMsgData();
         if (msgData != null)
         {
            switch (msgData.getFunction())
            {
               case I_CALL_ASSIGN:
                  // The preview is refreshed only when it is on screen and the model reports a
                  // pending or updated preview.
                  if ((_model.isPreviewPending() || _model.isPreviewUpdated())
                    && _holderPreview != null && _holderPreview._isVisible)
                  {
                     handlePreviewUpdate();
                  }
                  updateView();
                  break;
               case I_PICK_UP:
               case I_CALL_CHANGE:
                  updateView();
                  break;
               case I_CLOSE:
               case I_NO_SHOW:
                  // The status is fetched again at this point so IsOnCall reflects the close or
                  // no-show.
                  AppStatusInfo appStat = AppStatusInfo.getStatus(getApplicationContext(), true);
                  if (!appStat.IsOnCall)
                  {
                     // -1 marks that no call is being tracked.
                     _callDbId = -1;
                     if (_model.isTaxiPass())
                     {
                        // For TaxiPass, leaving the last call also sends a post message with "-1".
                        msgData = new UDPMsgData(UDPMsg.MsgFunction.O_POST);
                        msgData.setMessage("-1");
                        UDPManager.getInstance().sendMsg(new UDPMsg(msgData, false));
                     }
                  }
                  if ((_model.isPreviewPending() || _model.isPreviewUpdated())
                    && _holderPreview != null && _holderPreview._isVisible)
                  {
                     handlePreviewUpdate();
                  }
                  updateView();
                  break;
               case I_INQUIRY:
                  Intent intent = new Intent(this, Inquiry.class);
                  intent.putExtra("com.norrador.taxidispatch.showresults", true);
                  intent.putExtra("com.norrador.taxidispatch.hidekb", true);
                  startActivity(intent);
                  break;
               case I_INFO:
               case I_POST:
                  updateView();
                  updateTitle();
                  break;
               case I_C_POST:
               case I_E_POST:
               case I_BREAK:
                  // The message is spoken and the message tabs opened only when addMessage accepts
                  // it. Otherwise nothing is shown.
                  if (_model.addMessage(msgData.getMessage()))
                  {
                     // Show & announce message
                     _model.speakText(DriverMsg.getTTStext(msgData.getMessage()), false);
                     intent = new Intent(this, MsgTabs.class);
                     startActivity(intent);
                  }
                  break;
               case I_DRIVER_MSG:
                  updateTitle();
                  // Only an updated preview triggers a refresh here; a pending one does not.
                  if (_model.isPreviewUpdated() && _holderPreview != null && _holderPreview._isVisible)
                  {
                     handlePreviewUpdate();
                  }
                  updateView();
                  break;
               case I_MESSAGE:
                  updateTitle();
                  break;

            }
         }
      }
      catch (Exception ex)
      {
         // Errors are logged and swallowed so one bad message does not stop later handling.
         Common.logError(ex, "Main.handleMessage");
      }
   }

   @Override
   public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func)
   {
      try
      {
         // An ACK and a missing ACK are handled differently for the same function.
         if (bACKed)
         {
            switch (func)
            {
               case O_UBER_CANCEL:
               case O_NO_SHOW:
               case O_PICK_UP:
               case O_METER_ON:
               case O_METER_OFF:
                  runOnUiThread(_updateStatusTask);
                  break;
               // Only a flag trip is closed locally on ACK. Other closed calls leave the status as
               // it is.
               case O_CALL_CLOSE:
                  AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
                  CallInfo call = status.getActiveCall();
                  if (call != null && call.isFlagTrip())
                  {
                     _model.doFlagClose(status);
                     runOnUiThread(_updateStatusTask);
                  }
                  break;
               case O_SIGN_OUT:
                  doSignOut();
                  break;
               // On ACK these only redraw the view. On a missing ACK they refresh the status
               // instead.
               case O_CALL_OUT:
               case O_ON_SITE:
                  updateView();
                  break;
            }
         }
         else
         {
            // Without an ACK the status is refreshed so the screen shows what the app's stored
            // status holds.
            switch (func)
            {
               case O_UBER_CANCEL:
               case O_NO_SHOW:
               case O_PICK_UP:
               case O_METER_ON:
               case O_METER_OFF:
               case O_ON_SITE:
               case O_CALL_OUT:
                  runOnUiThread(_updateStatusTask);
                  break;
               case O_SIGN_OUT:
                  // A failed sign-out still signs out, but only when the user asked to exit.
                  if (_bExit) doSignOut();
                  break;
            }
         }
      }
      catch (Exception ex)
      {
         Common.logError(ex, "Main.messageACKed");
      }
   }

   @Override
   public void onStateChange(AppModel.StateChange stateChange)
   {
      switch (stateChange)
      {
         case CALL_PENDING:
            _model.clearCallPending();
            AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
            // The last call's id is recorded only while on a call.
            if (status.IsOnCall)
               _callDbId = status.getLastCall().getDbID();
         // CALL_PENDING has no break and falls through on purpose, so updateView() also runs after
         // the call's database id is recorded.
         case CALL_UPDATE:
            updateView();
            break;
         case CALL_OFFER_PENDING:
            showCallOffer(false);
            break;
         case BID_PENDING:
            showBid();
            break;
         case FARE_UPDATE:
            runOnUiThread(new Runnable()
            {
               @Override
               public void run()
               {
                  // Runs on the UI thread because it updates views and shows dialogs. A fare of
                  // zero or less is treated as a failed meter read.
                  double meterFare = _model.getLastMeterFare();
                  if (meterFare > 0)
                  {
                     // Looks up the call by _callDbId, so that id must still be set from the
                     // pickup or pending call when the fare arrives.
                     CallInfo callInfo = AppStatusInfo.getStatus(getApplicationContext(), true)
                           .getCallByDbId(_callDbId);
                     // Set last meter fare on call
                     callInfo.setMeterFare(meterFare);
                     _model.updateCallInDB(callInfo);
                     _appStatus = null;
                     // _appStatus is cleared after the fare is written to the database and before
                     // doEndOfTrip is called.
                     doEndOfTrip(callInfo);
                  }
                  else
                  {
                     // On failure, dialog 10 is removed and _pDlg dropped before the error dialog
                     // is shown. _funcClicked must be non-null here because it supplies the title.
                     removeDialog(10);
                     _pDlg = null;
                     _okDlgMsg = "Unable to do End of Trip. Unable to get fare from meter.";
                     _okDlgTitle = _funcClicked.toString();
                     showDialog(3);
                  }
               }
            });
            break;
         case FLAG_PICKUP:
            // Remember last call
            CallInfo callInfo = AppStatusInfo.getStatus(getApplicationContext(), true).getLastCall();
            // Remembers the flag trip so a later fare update can find it by id.
            if (callInfo != null) _callDbId = callInfo.getDbID();
            updateView();
            break;
         case FLAG_DROP:
            _callDbId = -1;
            updateView();
            break;
         case BLUETOOTH_CHANGE:
            // The function buttons depend on Bluetooth state, so they are rebuilt on the UI
            // thread.
            runOnUiThread(() -> populateFunctions());
            break;
         case UBER_STATUS:
            updateTitle();
            runOnUiThread(() -> setUberDriverStatus());
            break;
         case PIM_STATE:
            updateTitle();
            break;
      }
   }

   @Override
   public void onStatusUpdate()
   {
      // The base class handles the update first, then the view refresh is posted to the UI thread.
      super.onStatusUpdate();
      runOnUiThread(_updateStatusTask);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // These must equal the request codes used when the voice recognizer and the place picker
      // were started.
      final int VOICE_REC_RESULT = 2;
      final int LOCATION_PICKED_RESULT = 3;
      Functions function = null;
      String optParam = "";
      String words;
      int pos;

      super.onActivityResult(requestCode, resultCode, data);
      try
      {
         if (requestCode == VOICE_REC_RESULT)
         {
            if (resultCode == RESULT_OK)
            {
               // Recognizer candidates are checked in the order they are returned.
               ArrayList<String> speachResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
               Common.logMessage("Speach Rec Words:");
               for (String strResult : speachResults)
               {
                  words = strResult;
                  Common.logMessage(words);
                  words = words.toLowerCase();
                  // Each recognised phrase is tested only against functions in _currentFuncs, in
                  // this fixed order, and the first confirmed match leaves the for-loop. Order
                  // decides conflicts: a phrase containing "close" and "no" resolves to
                  // Close_Call, because that test comes before Send_No.
                  if( _currentFuncs.contains(Functions.Account_Flag_Trip) ) {
                     pos = words.indexOf("account flag trip");
                     if (pos != -1)
                     {
                        function = Functions.Account_Flag_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Back_Seat) ) {
                     pos = words.indexOf("back seat");
                     if (pos != -1)
                     {
                        function = Functions.Back_Seat;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Turn_Bids_OFF) ) {
                     pos = words.indexOf("bids off");
                     if( pos == -1 )
                        pos = words.indexOf("this off");
                     if( pos == -1 )
                        pos = words.indexOf("it's off");
                     if( pos != -1 )
                     {
                        function = Functions.Turn_Bids_OFF;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Turn_Bids_ON) ) {
                     pos = words.indexOf("bids on");
                     if( pos == -1 )
                        pos = words.indexOf("this on");
                     if( pos == -1 )
                        pos = words.indexOf("it's on");
                     if( pos != -1 )
                     {
                        function = Functions.Turn_Bids_ON;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Break) ) {
                     pos = words.indexOf("break");
                     if (pos != -1)
                     {
                        function = Functions.Break;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.C_Post) ) {
                     String findStr = "the post";
                     pos = words.indexOf(findStr);
                     if (pos == -1) {
                        findStr = "see post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "he post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "seatpost";
                        pos = words.indexOf(findStr);
                     }
                     // A match without a positive number after it keeps C_Post in function but
                     // does not break. Later tests and later phrases are still tried and can
                     // replace it.
                     if (pos != -1)
                     {
                        function = Functions.C_Post;
                        // Reading starts just past the matched text. For "see post 12", "see post"
                        // is at 0 with length 8, so Parser.getInt reads from index 8. Only a value
                        // above zero becomes optParam.
                        if( words.length() > (pos + findStr.length()) )
                        {
                           int tempVal = Parser.getInt(words, pos + findStr.length());
                           if( tempVal > 0 )
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.Call_Out) ) {
                     pos = words.indexOf("call out");
                     if (pos != -1)
                     {
                        function = Functions.Call_Out;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Call_Pax) ) {
                     pos = words.indexOf("call pax");
                     if( pos == -1 )
                        pos = words.indexOf("call passenger");
                     if( pos != -1 )
                     {
                        function = Functions.Call_Pax;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Call_Account) ) {
                     pos = words.indexOf("call account");
                     if (pos != -1)
                     {
                        function = Functions.Call_Account;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Driver_Balance) ) {
                     pos = words.indexOf("balance");
                     if (pos != -1)
                     {
                        function = Functions.Driver_Balance;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Cash_Receipt) ) {
                     pos = words.indexOf("receipt");
                     if (pos != -1)
                     {
                        function = Functions.Cash_Receipt;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Cash_Summary) ) {
                     pos = words.indexOf("summary");
                     if (pos != -1)
                     {
                        function = Functions.Cash_Summary;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Close_Call) ) {
                     pos = words.indexOf("close");
                     if (pos != -1)
                     {
                        function = Functions.Close_Call;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Credit_Card) ) {
                     pos = words.indexOf("credit card");
                     if (pos != -1)
                     {
                        function = Functions.Credit_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.End_of_Trip) ) {
                     pos = words.indexOf("end of trip");
                     if (pos != -1)
                     {
                        function = Functions.End_of_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Swipe_Card) ) {
                     pos = words.indexOf("swipe card");
                     if (pos != -1)
                     {
                        function = Functions.Swipe_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.E_Post) ) {
                     String findStr = "eat post";
                     pos = words.indexOf(findStr);
                     if (pos == -1) {
                        findStr = "you post";
                        pos = words.indexOf("you post");
                     }
                     if (pos == -1) {
                        findStr = "he post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "me post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos == -1) {
                        findStr = "ebay post";
                        pos = words.indexOf(findStr);
                     }
                     if (pos != -1)
                     {
                        function = Functions.E_Post;
                        // The number is read from 8 characters past the start of the match
                        // whatever variant matched. For "eat post 5" that is index 8.
                        if (words.length() > (pos + 8))
                        {
                           int tempVal = Parser.getInt(words, pos + 8);
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.ETA) ) {
                     String findStr = "e.t.a";
                     pos = words.indexOf(findStr);
                     if (pos == -1) {
                        findStr = "dta";
                        pos = words.indexOf(findStr);
                     }
                     if (pos != -1)
                     {
                        function = Functions.ETA;
                        if (words.length() > (pos + findStr.length()))
                        {
                           int tempVal = Parser.getInt(words, pos + findStr.length());
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.Hourly_Trip) ) {
                     pos = words.indexOf("hourly trip");
                     if( pos == -1 )
                        pos = words.indexOf("our early trip");
                     if( pos != -1 )
                     {
                        function = Functions.Hourly_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Inquiry) ) {
                     pos = words.indexOf("inquiry");
                     if (pos != -1)
                     {
                        function = Functions.Inquiry;
                        // 7 is the length of "inquiry". For "inquiry 42" reading starts at index
                        // 7.
                        if (words.length() > (pos + 7))
                        {
                           int tempVal = Parser.getInt(words, pos + 7);
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.No_Show) ) {
                     pos = words.indexOf("no show");
                     if (pos != -1)
                     {
                        function = Functions.No_Show;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.On_Site) ) {
                     pos = words.indexOf("on site");
                     if (pos != -1)
                     {
                        function = Functions.On_Site;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Pick_Up) ) {
                     pos = words.indexOf("pick up");
                     if( pos == -1 )
                        pos = words.indexOf("pickup");
                     if( pos != -1 )
                     {
                        function = Functions.Pick_Up;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Start_Trip) ) {
                     pos = words.indexOf("start trip");
                     if (pos != -1)
                     {
                        function = Functions.Start_Trip;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Post) ) {
                     pos = words.indexOf("post");
                     if( pos == -1 )
                        pos = words.indexOf("host");
                     // Post is taken only when the phrase starts with "post" (or "host" when
                     // "post" is absent), and never over an earlier C_Post match. optParam is
                     // preset to "-1", so Post always goes through doFuncSend even without a
                     // number.
                     if (pos == 0 && function != Functions.C_Post)
                     {
                        function = Functions.Post;
                        optParam = "-1";
                        // 4 is the length of "post". For "post 9" reading starts at index 4.
                        if (words.length() > (pos + 4))
                        {
                           int tempVal = Parser.getInt(words, pos + 4);
                           if (tempVal > 0)
                           {
                              optParam = String.valueOf(tempVal);
                              break;
                           }
                        }
                     }
                  }
                  if( _currentFuncs.contains(Functions.Req_Talk) ) {
                     pos = words.indexOf("rec talk");
                     if (pos == -1)
                        pos = words.indexOf("request talk");
                     if (pos == -1)
                        pos = words.indexOf("request to talk");
                     if (pos != -1)
                     {
                        function = Functions.Req_Talk;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Zone_Search) ) {
                     pos = words.indexOf("search");
                     if (pos != -1)
                     {
                        function = Functions.Zone_Search;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Send_No) ) {
                     pos = words.indexOf("no");
                     if (pos != -1)
                     {
                        function = Functions.Send_No;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Send_Yes) ) {
                     pos = words.indexOf("yes");
                     if (pos != -1)
                     {
                        function = Functions.Send_Yes;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Sign_Out) ) {
                     pos = words.indexOf("sign out");
                     if (pos != -1)
                     {
                        function = Functions.Sign_Out;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Square_Pay) ) {
                     pos = words.indexOf("square pay");
                     if (pos != -1)
                     {
                        function = Functions.Square_Pay;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.SV_Card) ) {
                     pos = words.indexOf("sd card");
                     if( pos == -1 )
                        pos = words.indexOf("stored value card");
                     if( pos != -1 )
                     {
                        function = Functions.SV_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Text_Pax) ) {
                     pos = words.indexOf("text");
                     if (pos != -1)
                     {
                        function = Functions.Text_Pax;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Univ_Card) ) {
                     pos = words.indexOf("university card");
                     if (pos != -1)
                     {
                        function = Functions.Univ_Card;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Unpost) ) {
                     pos = words.indexOf("un post");
                     if( pos == -1 )
                        pos = words.indexOf("on post");
                     if( pos != -1 )
                     {
                        function = Functions.Unpost;
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.Veh_Info) ) {
                     pos = words.indexOf("info");
                     if (pos != -1)
                     {
                        function = Functions.Veh_Info;
                        // A non-empty optParam of "0" sends Veh_Info through doFuncSend instead of
                        // the tap path.
                        optParam = "0";
                        break;
                     }
                  }
                  if( _currentFuncs.contains(Functions.ViVOtech) ) {
                     pos = words.indexOf("vivo");
                     if (pos != -1)
                     {
                        function = Functions.ViVOtech;
                        break;
                     }
                  }

               }
               // A function with a parameter is sent straight away. The parameter goes into the
               // input field when it exists, otherwise into _okDlgMsg. A function matched without
               // a parameter (including C_Post, E_Post, ETA or Inquiry with no number) is handled
               // as a button tap.
               if (function != null)
               {
                  if (optParam.length() > 0)
                  {
                     _funcClicked = function;
                     if (_holderFuncs._txtInput == null)
                        _okDlgMsg = optParam;
                     else
                        _holderFuncs._txtInput.setText(optParam);
                     doFuncSend();
                  }
                  else
                  {
                     // A throwaway View tagged with the function lets onFunctionClick run exactly
                     // as for a real button press.
                     View pView = new View(this);
                     pView.setTag(function);
                     onFunctionClick(pView);
                  }
               }
               else _model.speakText("Function not valid or not recognized", false);
            }
         }
         else if (requestCode == LOCATION_PICKED_RESULT)
         {
            if (resultCode == RESULT_OK)
            {
               // A cancelled pick leaves the previously picked address in place.
               _pickedAddr = HerePlacePicker.getResults(data);
            }
         }
      }
      catch (Exception ex)
      {
         Common.logError(ex, "Main.onActivityResult");
      }
   }

}
