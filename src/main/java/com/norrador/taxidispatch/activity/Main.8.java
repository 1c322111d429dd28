package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.OnInputDialogDoneListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.DriverInfo;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SearchReportInfo;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.util.CallbackFunction;
import com.norrador.taxidispatch.util.DBAdapter;
import com.norrador.taxidispatch.util.HereConsts;
import com.norrador.taxidispatch.util.HereGeocoder;
import com.norrador.taxidispatch.util.VirtualMeterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;

public class Main extends BaseActivity implements View.OnClickListener, OnInputDialogDoneListener,
      CompoundButton.OnCheckedChangeListener {
   private boolean _bExit;
   private final Runnable _exitTask;
   private ArrayList<CallInfo> _previewList;
   private FuncViewHolder _holderFuncs;
   private PreviewHolder _holderPreview;
   private EnumSet<Functions> _currentFuncs;
   private boolean _bLandscape;
   private Functions _funcClicked;
   private AddressInfo _pickedAddr;

   private void doSetDestAddr () {
      try {
         _pickedAddr = null;
         HerePlacePicker.IntentBuilder builder = new HerePlacePicker.IntentBuilder();
         // The picker result comes back through onActivityResult with request code 3. _pickedAddr
         // is cleared first so an earlier pick is not reused.
         startActivityForResult(builder.build(this), 3);
      } catch (Exception ex) {
         Common.logError(ex, "Main.doSetDestAddr");
      }
   }

   private void doSignOut () {
      try {
         VirtualMeterManager vmm = VirtualMeterManager.getInstance();
         if (vmm.isStarted()) {
            vmm.stopMeter(false);
         }
         // Removing the pending exit task keeps it from firing after sign-out has finished the
         // activity.
         _handler.removeCallbacks(_exitTask);
         _model.clearPostedZone(null);
         _model.clearSignedIn();
         _model.setPStand("");

         SearchReportInfo searchReport = SearchReportInfo.loadInfo(getApplicationContext());
         // The search report is only written back when clearing actually removed something.
         if (searchReport.clearCpostedZones()) {
            searchReport.saveChanges(getApplicationContext());
         }
         AppModel.EMERGENCY_MODE = false;

         // Notify SignIn activity of our intention
         Intent intent = new Intent();
         // The caller gets _bExit twice, as this extra and as MAIN_FINISHED_RESULT: 2 when exiting
         // and 1 for a plain sign-out.
         intent.putExtra("com.norrador.taxidispatch.activity.main.exit", _bExit);
         setResult(Activity.RESULT_OK, intent);

         if (_bExit) {
            SignIn.MAIN_FINISHED_RESULT = 2;
         } else {
            SignIn.MAIN_FINISHED_RESULT = 1;
         }

         finish();
      } catch (Exception e) {
         Common.logError(e, "Main.doSignOut");
      }
   }

   private void doUberCancel () {
      try {
         AppStatusInfo status = AppStatusInfo.getStatus(getApplicationContext(), true);
         GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());

         // The last message time is recorded and saved before the message is built.
         sis.DriverInfo.setLastMsgTime(DriverInfo.FrequencyType.NO_SHOW);
         sis.saveChanges(getApplicationContext());

         // no-show or cancelled?
         String temp;
         UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_UBER_CANCEL);
         msg.setProximityDistance(_model.getProxDistance(sis.DriverInfo, DriverInfo.ProximityType.NO_SHOW));

         CallInfo call = status.getActiveCall();
         // The comparison is strict, so exactly 300000 ms after arrival still sends "C".
         if ((System.currentTimeMillis() - call.getOnSiteTimestamp()) > 300000l) {
            // 5 minutes after arrival
            temp = "N";
         } else {
            temp = "C";
         }
         msg.setMessage(call.getFullCallNbr() + "|" + temp);
         UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
      } catch (Exception ex) {
         Common.logError(ex, "Main.doUberCancel");
      }
   }

   private void getCallPreviewList () {
      // The pending and updated flags are cleared before reloading, so an update that arrives
      // during the reload raises them again.
      _model.clearPreviewPending();
      _model.clearPreviewUpdated();
      _previewList.clear();

      DBAdapter db = new DBAdapter(getApplicationContext());
      db.populatePreviewList(_previewList);
      db.closeDB();

      // Lists of 0 or 1 entries need no sort. Otherwise CallInfo's natural ordering decides the
      // preview order.
      if (_previewList.size() > 1) {
         Collections.sort(_previewList);
      }
   }

   /**
    * Get the title that should be displayed in the input dialog box.
    *
    * @return The title.
    */
   private String getFuncInputDlgTitle () {
      String title = "Title";

      try {
         if (_funcClicked == null) {
            return title;
         }
         // Keyed by the ordinal of the clicked function
         switch (_funcClicked.ordinal()) {
            case 4:
               title = getResources().getString(R.string.dlg_title_post);
               break;
            case 5:
               title = getResources().getString(R.string.dlg_title_stand_post);
               break;
            case 9:
               title = getResources().getString(R.string.dlg_title_cpost);
               break;
            case 8:
               title = getResources().getString(R.string.dlg_title_epost);
               break;
            case 30:
               title = getResources().getString(R.string.dlg_title_eta);
               break;
            case 50:
               title = getResources().getString(R.string.dlg_title_info);
               break;
            case 20:
               title = getResources().getString(R.string.dlg_title_e_voucher);
               break;
            default:
               break;
         }
      } catch (Exception ex) {
         Common.logError(ex, "Main.getFuncInputDlgTitle");
      }
      return title;
   }

   private void geocodePlace (final AddressInfo addr) {
      HereGeocoder.revGeocodeLoc(addr.Latitude, addr.Longitude, new CallbackFunction<HereGeocoder.GeocodeResult>() {
         @Override
         public void callback (HereGeocoder.GeocodeResult result) {
            AddressInfo newAddr;
            // If the lookup fails or its status is not OK, the picked address is used unchanged.
            if (result != null && result.Status == HereConsts.HereResultStatus.OK) {
               newAddr = AddressInfo.fromHereGeocode(result);
            } else {
               newAddr = addr;
            }
            final AddressInfo info = newAddr;
            // The callback may arrive off the UI thread, and handlePickedPlace updates the view.
            Main.this.runOnUiThread(new Runnable() {
               @Override
               public void run () {
                  Main.this.handlePickedPlace(info, false);
               }
            });
         }
      });
   }

   private void handlePickedPlace (AddressInfo addr, boolean bCheckStreetAddr) {
      try {
         // Only the first pass checks the street: geocodePlace calls back with false, so an
         // address the geocoder cannot fill is sent as is rather than geocoded again.
         if (bCheckStreetAddr && (addr.StreetName.length() == 0 || addr.StreetNbr == 0)) {
            geocodePlace(addr);
            return;
         }
         StringBuilder sb = new StringBuilder(50);

         sb.append(addr.StreetNbr);
         sb.append('|').append('|');

         // This changes addr itself, so the destination stored on the call below also gets this
         // placeholder.
         if (addr.StreetName.length() == 0) {
            addr.StreetName = "UNKNOWN ST";
         }
         sb.append(addr.StreetName);
         sb.append('|').append('|').append('|').append('|');

         // Flag trips carry a generated UUID in the address fields
         CallInfo call = AppStatusInfo.getStatus(getApplicationContext(), true).getActiveCall();
         if (call.isFlagTrip()) {
            // For flag trips the UUID fills the field after the four empty ones; otherwise that
            // field stays empty.
            sb.append(call.genUUID());
         }
         call.setDestAddress(addr);
         _model.updateCallInDB(call);

         updateView();
         sb.append('|');
         sb.append(addr.City);
         sb.append('|');

         int iTemp;
         // Coordinates go out as integer micro-degrees, truncated toward zero: 40.7123456 becomes
         // 40712345 and -73.9876543 becomes -73987654.
         iTemp = (int) (addr.Latitude * 1e6);

         sb.append(iTemp);
         sb.append('|');

         iTemp = (int) (addr.Longitude * 1e6);
         sb.append(iTemp);
         sb.append('|').append(addr.Zip);
         sb.append('|').append(addr.State);

         UDPMsgData msg = new UDPMsgData(UDPMsg.MsgFunction.O_CANNED_MSG);

         String strAddr = sb.toString();
         Common.logMessage("Dest addr: " + strAddr);
         msg.setMessage("955 " + strAddr);
         UDPManager.getInstance().sendMsg(new UDPMsg(msg, false));
      } catch (Exception ex) {
         Common.logError(ex, "Main.handlePickedPlace");
      }
   }

   /**
    * Reload the call preview list from the database and refresh the preview panel.
    */
   private void handlePreviewUpdate () {
      Common.logMessage("CP: updating call preview dialog...");
      getCallPreviewList();

      // Clamps the index after reload: an empty list gives -1 and a shrunken list moves to the
      // last entry.
      if (_previewList.size() == 0) {
         _holderPreview._currentIndex = -1;
      } else if (_holderPreview._currentIndex >= _previewList.size()) {
         _holderPreview._currentIndex = _previewList.size() - 1;
      }
      Main main = Main.this;

      // Views are only touched on the UI thread, so this method may run on any thread.
      runOnUiThread(() -> main.populateCallPreview());
   }

   private void populateCallPreview () {
      try {
         Common.logMessage("CP: showing call preview: " + _holderPreview._currentIndex);
         // -1 means nothing to preview: all fields are blanked and both arrows are hidden.
         if (_holderPreview._currentIndex == -1) {
            _holderPreview._txtCallNbr.setText("");
            _holderPreview._txtDueTime.setText("");
            _holderPreview._txtStatus.setText("");

            _holderPreview._txtName.setText("");
            _holderPreview._txtPickup.setText("");
            _holderPreview._txtDest.setText("");
            _holderPreview._txtAcct.setText("");
            _holderPreview._txtType.setText("");
            _holderPreview._txtNotes.setText("");
            _holderPreview._txtListNbr.setText("");

            _holderPreview._imgNext.setVisibility(View.INVISIBLE);
            _holderPreview._imgPrev.setVisibility(View.INVISIBLE);
         } else {
            CallInfo call = _previewList.get(_holderPreview._currentIndex);

            _holderPreview._txtCallNbr.setText(call.getCallNbrText());
            _holderPreview._txtDueTime.setText(Common.formatCustomDateTime(call.getDueDT()));
            _holderPreview._txtStatus.setText(call.getAssignStatus());

            _holderPreview._txtName.setText(call.getPassengerName());
            _holderPreview._txtPickup.setText(call.getPickupAddr());
            _holderPreview._txtDest.setText(call.getDropAddr());
            _holderPreview._txtAcct.setText(call.getAccount());
            _holderPreview._txtType.setText(call.getTypeText());
            _holderPreview._txtNotes.setText(call.getComments());

            if (_bLandscape) {
               // The index is shown 1-based, so index 0 of a 3-entry list reads "1 of 3".
               _holderPreview._txtListNbr.setText(String.format(Locale.US, "%d of %d Routed Trips",
                     _holderPreview._currentIndex + 1, _previewList.size()));
            } else {
               _holderPreview._txtListNbr.setText(String.format(Locale.US, "%d of %d",
                     _holderPreview._currentIndex + 1, _previewList.size()));
            }
            // With a single entry both the previous and next arrows are hidden.
            if (_holderPreview._currentIndex == 0) {
               _holderPreview._imgPrev.setVisibility(View.INVISIBLE);
            } else {
               _holderPreview._imgPrev.setVisibility(View.VISIBLE);
            }
            if (_holderPreview._currentIndex == (_previewList.size() - 1)) {
               _holderPreview._imgNext.setVisibility(View.INVISIBLE);
            } else {
               _holderPreview._imgNext.setVisibility(View.VISIBLE);
            }
         }
      } catch (Exception e) {
         Common.logError(e, "Main.populateCallPreview");
      }
   }

   private void populateTechOptions () {
      try {
         Functions[] funcArray;
         _currentFuncs.clear();

         EnumSet<Functions> funcs = EnumSet.noneOf(Functions.class);

         funcs.add(Functions.GPS_Info);
         _currentFuncs.add(Functions.GPS_Info);

         funcs.add(Functions.Show_Log);
         _currentFuncs.add(Functions.Show_Log);

         // EnumSet iterates in declaration order, so button order follows the Functions
         // declaration, not the order of the add calls.
         funcArray = new Functions[funcs.size()];
         funcs.toArray(funcArray);
         int n = funcArray.length;

         Button btn;

         for (int i = 0; i < _holderFuncs._nbrBtns; i++) {
            if (_bLandscape) {
               if (i < n) {
                  btn = _holderFuncs._btns[i];
                  btn.setText(funcArray[i].toString());
                  btn.setVisibility(View.VISIBLE);
                  btn.setTag(funcArray[i]);
               } else {
                  // Landscape keeps unused buttons' space with INVISIBLE, while portrait collapses
                  // them with GONE.
                  _holderFuncs._btns[i].setVisibility(View.INVISIBLE);
               }
            } else {
               if (i < n) {
                  btn = _holderFuncs._btns[i];
                  btn.setText(funcArray[i].toString());
                  btn.setVisibility(View.VISIBLE);
                  btn.setTag(funcArray[i]);
               } else {
                  _holderFuncs._btns[i].setVisibility(View.GONE);
               }
            }
         }

         if (_bLandscape) {
            // For the landscape mode, we force disable pagination
            _holderFuncs._btnPageLeft.setVisibility(View.GONE);
            _holderFuncs._btnPageRight.setVisibility(View.GONE);
         }
      } catch (Exception ex) {
         Common.logError(ex, "populateTechOptions");
      }
   }

}
