/*
 * Shows a single dispatched call on a Google map and hands driving directions to the Google Maps
 * navigation app. When the map is ready, the cab, pickup, added-stop and drop markers are placed,
 * and the first camera change fits the view and starts a background route request. The route goes
 * to the pickup, or to the drop through the stops once the passenger is picked up. The drawn route
 * reveals the navigation button, which launches turn-by-turn navigation to the current target.
 * While resumed, the activity also listens for UDP messages, location fixes and app state,
 * refreshes the title-bar indicators, and opens offer or bid screens when those arrive.
 */
package com.norrador.taxidispatch.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.OnStatusUpdateListener;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.dialog.DlgCustomRounded;
import com.norrador.taxidispatch.dialog.OnDialogActionListener;
import com.norrador.taxidispatch.info.AddressInfo;
import com.norrador.taxidispatch.info.AppStatusInfo;
import com.norrador.taxidispatch.info.CallInfo;
import com.norrador.taxidispatch.info.GeoLocation;
import com.norrador.taxidispatch.info.MapMarker;
import com.norrador.taxidispatch.info.NavAddress;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.serial.NtsPimPacket;
import com.norrador.taxidispatch.serial.PIM_Manager;
import com.norrador.taxidispatch.udp.UDPManager;
import com.norrador.taxidispatch.udp.UDPMsg;
import com.norrador.taxidispatch.udp.UDPMsgData;
import com.norrador.taxidispatch.udp.UDPMsgHandler;
import com.norrador.taxidispatch.util.HereRouteAPI;
import com.norrador.taxidispatch.util.LocListener;
import com.norrador.taxidispatch.util.MyLocation;
import com.norrador.taxidispatch.util.NetworkStateListener;
import com.norrador.taxidispatch.util.OBDDataManager;
import com.norrador.taxidispatch.webservice.WsResp;
import com.norrador.taxidispatch.webservice.WsUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One activity instance serves as the click, location, UDP message, model status, map-ready and
 * dialog-result listener. The registrations are made in onResume and dropped in onPause.
 */
public class Map extends FragmentActivity implements View.OnClickListener, LocListener, UDPMsgHandler, OnStatusUpdateListener,
	OnMapReadyCallback, OnDialogActionListener {
	private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
	private static final String NAVIGATION_URL_LOC = "google.navigation:q=%.6f,%.6f";
	/**
	 * Filled with a URI-encoded free-text address, so commas and spaces in the query survive in
	 * the URI.
	 */
	private static final String NAVIGATION_URL_ADDR = "google.navigation:q=%s";
	
	/**
	 * Request code for NavToAddress; onActivityResult only acts on results carrying this code.
	 */
	private static final int REQUEST_CODE_ADDR	= 1;

	/**
	 * Managed dialog id handled by onCreateDialog and shown or dismissed by PopulateRouteTask.
	 */
	private static final int DIALOG_PROGRESS	= 1;

	/**
	 * Dialog id echoed back in onDialogAction to recognise the destination chooser.
	 */
	private static final int DLG_ID_SELECT_ADDR	= 2;
	
	private AppModel _model;

	private GoogleMap _map;
	private MapMarker _cabMarker;
	private MapMarker _pickupMarker;
	private MapMarker _dropMarker;
	/**
	 * Added stops in the call's order; the list index plus one is the option number used by the
	 * destination chooser.
	 */
	private ArrayList<MapMarker> _stopMarkers;
	
	/**
	 * The route line currently on the map, kept so removeRoute can take it off before another is
	 * drawn.
	 */
	private Polyline _polyline;

	private CallInfo _call;
	/**
	 * True until the call is picked up; it selects both the routing target and the navigation
	 * target (pickup versus drop and stops).
	 */
	private boolean _bDirectionsToPkup;
	/**
	 * Becomes true only after a non-empty route line is drawn, and gates the navigation button.
	 */
	private boolean _bRoutePopulated;

	/**
	 * The most recently started route request; the progress dialog's cancel handler cancels this
	 * instance.
	 */
	private PopulateRouteTask _task;
	/**
	 * Non-null only while a route is shown; setMapZoom then fits the route's bounding box instead
	 * of the markers.
	 */
	private HereRouteAPI.HereRouteResult _route;
	
	/**
	 * Address last returned by NavToAddress, navigated to and then saved to the address list.
	 */
	private NavAddress _navAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			_model = AppModel.getInstance();
			// Without an initialized model none of the settings or status calls below can be
			// answered, so the activity closes at once.
			if(!_model.isInitialized()) {
				finish();
				return;
			}
			
			if(_model.getSettings().isLandscapeMode())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			
			setContentView(R.layout.map);

			// Only the landscape layout widens these title cells; the portrait layout keeps its
			// own sizes.
			if(_model.getSettings().isLandscapeMode()) {
				View v = findViewById(R.id.txtTitleGPS);
				v.setMinimumWidth(120);
		
				v = findViewById(R.id.txtTitleStatus);
				v.setMinimumWidth(120);
				v = findViewById(R.id.txtTitleMsgCount);
				v.setMinimumWidth(120);
			}

			// Reset here so onMapReady starts from a clean state: no markers, no route, and
			// navigation aimed at the pickup.
			_cabMarker = null;
			_pickupMarker = null;
			_dropMarker = null;
			_stopMarkers = new ArrayList<>();
			_call = null;
			_bDirectionsToPkup = true;
			_bRoutePopulated = false;
			_navAddr = null;
			
			_route = null;
			_polyline = null;
			
			TextView txt = findViewById(R.id.txtTitle);
			txt.setText(R.string.title_map);
			txt.setOnClickListener(this);

			findViewById(R.id.txtTitleStatus).setOnClickListener(this);
			findViewById(R.id.txtTitleOBD).setOnClickListener(this);
			findViewById(R.id.txtTitleMsgCount).setOnClickListener(this);
			findViewById(R.id.txtTitleMenu).setOnClickListener(this);
			
			findViewById(R.id.btnStartNavigation).setOnClickListener(this);
			findViewById(R.id.btnEnterLocation).setOnClickListener(this);
			
			// In this mode the title text is replaced by an image that launches a separate app,
			// and the emergency button is hidden, so it gets no click handler.
			if(_model.isTaxiPass()) {
				txt.setVisibility(View.GONE);
				findViewById(R.id.imgTaxiPass).setOnClickListener(this);
				findViewById(R.id.imgTaxiPass).setVisibility(View.VISIBLE);
				findViewById(R.id.txtTitleEmergency).setVisibility(View.GONE);
			} else
				findViewById(R.id.txtTitleEmergency).setOnClickListener(this);
			
			// The caller passes the call's database id; -1 means no call, so only the cab marker
			// appears and no route is requested.
			long callDbId = getIntent().getLongExtra("com.norrador.taxidispatch.calldbid", -1);
			if(callDbId != -1) {
				_call = AppStatusInfo.getStatus(getApplicationContext(), true).getCallByDbId(callDbId);
				// A passenger already on board means directions should go to the drop, not the
				// pickup.
				if(_call.isPickedUp())
					_bDirectionsToPkup = false;
			}
			
			// Hides the navigation button, since no route has been drawn yet.
			showHideNavButton();
			
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
			// The map loads asynchronously; all marker and route work waits for onMapReady.
			mapFragment.getMapAsync(this);
			
		} catch(Exception e) {
			Common.logError(e, "Map.onCreate");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Navigation starts before the address is saved, so a failure while saving cannot stop the
		// trip; both failures are only logged.
		if(requestCode == REQUEST_CODE_ADDR && resultCode == RESULT_OK) {
			try {
				_navAddr = data.getParcelableExtra("navAddr");
				Common.logMessage("Google Navigation to: " + _navAddr.getFullAddress());
				
				startNavigation(_navAddr.toString());
				
				addEnteredAddrToList();
				
			} catch(Exception e) {
				Common.logError(e, "Map.onActivityResult");
			}
		}
	}

	@Override
	protected void onPause() {
		Common.logMessage("Map.onPause");

		// Handlers are removed while the activity is hidden, so messages, fixes and status changes
		// cannot touch this activity's views or start screens from the background.
		UDPManager.getInstance().setMessageHandler(null);
		MyLocation.getInstance().removeLocListener(this);
		_model.setStatusUpdateListener(null);
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		Common.logMessage("Map.onResume");

		UDPManager.getInstance().setMessageHandler(this);
		MyLocation.getInstance().addLocListener(this);
		_model.setStatusUpdateListener(this);
		// Refreshes indicators at once, since changes made while paused were not delivered here.
		updateTitle();
		
		super.onResume();
		
		if(_model.checkLaunchActivity()) {
			// activity has changed, return...
			return;
		}
		
		// When auto sign-out has happened the map closes instead of staying on screen.
		if(AppModel.getAutoSignOut(getApplicationContext()))
			finish();
		else
			Common.setScreenBrightness(this, _model.getSettings().getScreenBrightness());
	}

	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
				case R.id.txtTitle:
					onBackPressed();
					break;
	
				case R.id.txtTitleEmergency:
					_model.doEmergClick(this);
					break;
	
				case R.id.txtTitleStatus:
				case R.id.txtTitleOBD:
					Intent nextActivity = new Intent(this, AppStatus.class);
					startActivity(nextActivity);
					break;
	
				case R.id.txtTitleMsgCount:
					nextActivity = new Intent(this, MsgTabs.class);
					startActivity(nextActivity);
					break;

				// With stops on a picked-up call, the driver chooses the target in a dialog, and
				// the break leaves the switch before navigation starts; onDialogAction then starts
				// it.
				case R.id.btnStartNavigation:
					try {
						MapMarker marker;
						
						if(_bDirectionsToPkup)
							marker = _pickupMarker;
						else {
							if(_stopMarkers.size() > 0) {
								showChooseDestination();
								break;
							}
							
							marker = _dropMarker;
						}
						
						// Any exception from the navigation launch, such as no app to handle the
						// intent, is turned into a toast here because startNavigation(MapMarker)
						// does not catch.
						startNavigation(marker);
						
					} catch(Exception e) {
						Toast.makeText(this, "Navigation application not available.", Toast.LENGTH_LONG).show();
						Common.logError(e, "Map.onClick.btnStartNavigation");
					}
					break;
					
				case R.id.btnEnterLocation:
					startActivityForResult(new Intent(this, NavToAddress.class), REQUEST_CODE_ADDR);
					break;

				case R.id.imgTaxiPass:
					// Launches another installed app by package name.
					Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.taxipass.chargecards");
					startActivity(launchIntent);
					break;
			}

		} catch(Exception e) {
			Common.logError(e, "Map.onClick");
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		_map = googleMap;
		
		// The cab marker comes first because routing needs its position. addStop must run before
		// any call to routeToDrop, which sends _stopMarkers as waypoints.
		addCabMarker(MyLocation.getInstance().getCurrentLocation());
		addPickupMarker();
		addStop();
		addDropMarker();
		
		if(_map != null) {
			_map.getUiSettings().setMapToolbarEnabled(false);
			_map.getUiSettings().setRotateGesturesEnabled(false);
			
			// A fixed wide starting view at zoom 4; the first camera change below replaces it with
			// a fit to the markers.
			_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.8282, -98.5795), 4));

			// The fit and the route request wait for the first camera callback, which fires after
			// the initial move. _bFirst makes them run once, and later pans or zooms by the driver
			// are left alone.
			_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				private boolean _bFirst = true;
			
				@Override
				public void onCameraChange(CameraPosition position) {
					if(_bFirst) {
						_bFirst = false;
						
						setMapZoom();
						
						// Routes are only requested for an active call; inactive calls just show
						// their markers.
						if(_call != null && _call.isActive()) {
							if(_bDirectionsToPkup)
								routeToPickup();
							else
								routeToDrop();
						}
					}
				}
			});
		}
	}

	@Override
	public void onLocUpdated(Location loc) {
		// Only the cab marker moves with new fixes; the drawn route is not recalculated.
		addCabMarker(loc);
	}

	@Override
	public void onProviderDisabled() {
	}

	@Override
	public void onProviderEnabled() {
	}

	@Override
	public Resources getAppResource() {
		return getResources();
	}

	@Override
	public void handleMessage(UDPMsg msg) {
		try {
			UDPMsgData data = msg.getMsgData();
			if(data == null)
				return;
			
			// Only new messages, call offers and bids matter here; other functions are ignored.
			switch(data.getFunction()) {
				case I_DRIVER_MSG:
				case I_MESSAGE:
					updateTitle();
					break;
					
				case I_CALL_OFFER:
					showCallOffer();
					break;
					
				case I_BID:
					showBid();
					break;
			}
			
		} catch(Exception e) {
			Common.logError(e, "Map.handleMessage");
		}
	}

	@Override
	public void messageACKed(boolean bACKed, UDPMsg.MsgFunction func) {
	}

	@Override
	public void setFeedbackText(String txt) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onStateChange(AppModel.StateChange state) {
		// A pending call closes the map, while other state changes update the title bar or open
		// the offer or bid screens.
		switch(state) {
			case PIM_STATE:
				updateTitle();
				break;
			case CALL_OFFER_PENDING:
				showCallOffer();
				break;
			case BID_PENDING:
				showBid();
				break;
			case CALL_PENDING:
				finish();
				break;
		}
	}

	@Override
	public void onStatusUpdate() {
		updateTitle();
	}

	@Override
	public void onDialogAction(int id, int action, int option) {
		// Option values from 1 up to the stop count pick that stop (option 1 is the first stop).
		// Any other value navigates to the drop. Example: with 2 stops, option 2 gives the second
		// stop and option 3 gives the drop.
		if(id == DLG_ID_SELECT_ADDR && action == 0) {
			MapMarker marker;
			
			if(option >= 1 && option <= _stopMarkers.size())
				marker = _stopMarkers.get(option - 1);
			else
				marker = _dropMarker;
			
			startNavigation(marker);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		
		// Cancelling the progress dialog cancels the running route task, whose onCancelled then
		// dismisses the dialog instead of onPostExecute.
		if(id == DIALOG_PROGRESS) {
			try {
				ProgressDialog pDlg = new ProgressDialog(this);
				pDlg.setMessage("Getting directions...");
				pDlg.setIndeterminate(true);
				pDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Common.logMessage("Progress dialog canceled, canceling task...");
						_task.cancel(true);
					}
				});
				dlg = pDlg;
				
			} catch(Exception e) {
				Common.logError(e, "Map.onCreateDialog");
			}
		}
		
		return dlg;
	}

	protected void showHideNavButton() {
		if(_bRoutePopulated)
			findViewById(R.id.btnStartNavigation).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.btnStartNavigation).setVisibility(View.GONE);
	}
	
	/**
	 * The saved list gains the address only if equals() finds no match already in it, so repeats
	 * do not grow the file; the file is rewritten only when something was added.
	 */
	private void addEnteredAddrToList() {
		ArrayList<NavAddress> list = _model.loadAddresses();
		if(list == null)
			list = new ArrayList<>();
		
		if(!list.contains(_navAddr)) {
			list.add(_navAddr);
			_model.updateSavedAddrFile(list);
		}
	}
	
	/**
	 * Created on the first non-null fix once the map exists, and moved in place afterwards, so
	 * there is only one cab marker.
	 */
	private void addCabMarker(Location loc) {
		try {
			if(loc != null && _map != null) {
				if(_cabMarker == null) {
					_cabMarker = new MapMarker("My Location", null, loc.getLatitude(), loc.getLongitude(), MapMarker.PointType.CAB);
					
					MarkerOptions options = new MarkerOptions();
					options.position(_cabMarker.getPosition());
					options.title(_cabMarker.getTitle());
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_pin));
					_cabMarker.setMarker(_map.addMarker(options));
				
				} else
					_cabMarker.updatePosition(loc.getLatitude(), loc.getLongitude());
			}
			
		} catch(Exception e) {
			Common.logError(e, "Map.addCabMarker");
		}
	}
	
	/**
	 * Drops everything from the first '#' onward so the marker title is the street address only;
	 * for example "12 Main St #4B" becomes "12 Main St". Text without '#' is returned unchanged.
	 */
	private String stripApartment(String addr) {
		int i = addr.indexOf('#');
		if(i != -1)
			return addr.substring(0, i).trim();
		else
			return addr;
	}
	
	private void addDropMarker() {
		try {
			// A zero latitude or longitude counts as no coordinates, and no drop marker is made.
			// The call stores degrees times one million, so 40712776 becomes 40.712776.
			if(_call != null && _call.getDropLat() != 0 && _call.getDropLon() != 0) {
				_dropMarker = new MapMarker(stripApartment(_call.getDropAddrShort()), _call.getDropCityStateZip(),
						_call.getDropLat() / 1E6, _call.getDropLon() / 1E6, MapMarker.PointType.DROP);
				
				MarkerOptions options = new MarkerOptions();
				options.position(_dropMarker.getPosition());
				options.title(_dropMarker.getTitle());
				options.icon(BitmapDescriptorFactory.fromResource(R.drawable.dest_pin));
				_dropMarker.setMarker(_map.addMarker(options));
			}
			
		} catch(Exception e) {
			Common.logError(e, "Map.addDropMarker");
		}
	}
	
	/**
	 * Same rules as the drop marker: a zero coordinate skips the marker, and stored values are
	 * divided by one million to give degrees.
	 */
	private void addPickupMarker() {
		try {
			if(_call != null && _call.getPickupLat() != 0 && _call.getPickupLon() != 0) {
				_pickupMarker = new MapMarker(stripApartment(_call.getPickupAddrShort()), _call.getPickupCityStateZip(),
						_call.getPickupLat() / 1E6, _call.getPickupLon() / 1E6, MapMarker.PointType.PICKUP);
				
				MarkerOptions options = new MarkerOptions();
				options.position(_pickupMarker.getPosition());
				options.title(_pickupMarker.getTitle());
				options.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin));
				_pickupMarker.setMarker(_map.addMarker(options));
			}
			
		} catch(Exception e) {
			Common.logError(e, "Map.addPickupMarker");
		}
	}
	
	private void addStop() {
		try {
			// Stop coordinates are used as they are, with no division by one million. Clearing
			// first keeps the list from growing if this runs again.
			if(_call != null && _call.getAddedStops().size() > 0) {
				_stopMarkers.clear();
				
				for(AddressInfo addr : _call.getAddedStops()) {
					MapMarker marker = new MapMarker(addr.StreetAddr, addr.getCityState(),
						addr.Latitude, addr.Longitude, MapMarker.PointType.ADDED_STOP);
					// Kept so the destination chooser can show the place name in place of the
					// street.
					marker.PlaceName = addr.LocationName;
					
					MarkerOptions options = new MarkerOptions();
					options.position(marker.getPosition());
					options.title(marker.getTitle());
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_pin));
					marker.setMarker(_map.addMarker(options));
					
					_stopMarkers.add(marker);
				}
			}
			
		} catch(Exception e) {
			Common.logError(e, "Map.addStop");
		}
	}
	
	/**
	 * Clearing _route as well makes setMapZoom fall back to fitting the markers until a new route
	 * arrives.
	 */
	private void removeRoute() {
		if(_polyline != null)
			_polyline.remove();
		
		_polyline = null;
		_route = null;
	}
	
	/**
	 * Nothing is requested unless both ends have markers; with no GPS fix yet there is no cab
	 * marker and so no route.
	 */
	private void routeToPickup() {
		removeRoute();
		
		if(_cabMarker != null && _pickupMarker != null) {
			_task = new PopulateRouteTask(_cabMarker.getPosition(), _pickupMarker.getPosition(), null);
			_task.execute();
		}
	}

	private void routeToDrop() {
		removeRoute();
		
		if(_cabMarker != null && _dropMarker != null) {
			// The added stops go as waypoints in list order, so the route visits them before the
			// drop.
			_task = new PopulateRouteTask(_cabMarker.getPosition(), _dropMarker.getPosition(), _stopMarkers);
			_task.execute();
		}
	}

	private void setMapZoom() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		
		try {
			// Without a route, the view fits every marker present. With a route, its bounding box
			// is used, because a road path can run outside the markers.
			if(_route == null) {
				int num = 0;
	
				if(_cabMarker != null) {
					b.include(_cabMarker.getPosition());
					num++;
				}

				if(_pickupMarker != null) {
					b.include(_pickupMarker.getPosition());
					num++;
				}
	
				for(MapMarker marker : _stopMarkers) {
					b.include(marker.getPosition());
					num++;
				}
	
				if(_dropMarker != null) {
					b.include(_dropMarker.getPosition());
					num++;
				}

				if(num > 0) {
					LatLngBounds bounds = b.build();
					
					// a single point has no span, zoom in on it
					if(num == 1)
						_map.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 15), 500, null);
					
					else {
						double dLat = Math.abs(bounds.southwest.latitude - bounds.northeast.latitude);
						double dLon = Math.abs(bounds.southwest.longitude - bounds.northeast.longitude);
						
						// Spans under 0.0075 degrees on both axes would fit to a very close zoom,
						// so the view is centred at zoom 15 instead. Example: a 0.004 by 0.002
						// spread zooms in on the centre, while a 0.01 latitude spread fits the
						// bounds with 75 px padding.
						if(dLat < 0.0075 && dLon < 0.0075) {
							Common.logMessage("Map.setMapZoom: points close together, zooming in on center...");
							_map.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 15), 500, null);
						} else
							_map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75), 500, null);
					}
				}
				
			} else {
				// The southwest corner comes from the route's minimum latitude and longitude, and
				// the northeast corner from the maxima.
				LatLngBounds bounds = new LatLngBounds(
					new LatLng(_route.MinLat, _route.MinLon),
					new LatLng(_route.MaxLat, _route.MaxLon)
				);
				
				_map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75), 500, null);
			}
			
		} catch(Exception e) {
			Common.logError(e, "Map.setMapZoom");
		}
	}

	private void showBid() {
		// The bid screen opens only when bids are waiting, and the offer screen below only when an
		// offer exists, so duplicate notifications with nothing pending do nothing.
		if(_model.getBidCount() > 0) {
			Intent intent = new Intent(this, Bids.class);
			startActivity(intent);
		}
	}
	
	private void showCallOffer() {
		if(_model.getCallOffer() != null) {
			Intent intent = new Intent(this, CallOffer.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds one label per stop plus a final "Dest:" entry, so two stops give "Stop 1: …", "Stop
	 * 2: …" and "Dest: …". An empty PlaceName falls back to the marker title.
	 */
	private void showChooseDestination() {
		ArrayList<String> addrs = new ArrayList<>();
		
		for(int i = 0, n = _stopMarkers.size(); i < n; i++) {
			MapMarker marker = _stopMarkers.get(i);
			
			addrs.add(String.format(Locale.US, "Stop %d: %s", i + 1, marker.PlaceName.length() > 0 ? marker.PlaceName : marker.getTitle()));
		}
		
		addrs.add("Dest: " + _dropMarker.getTitle());
		
		DlgCustomRounded dlg = DlgCustomRounded.getInstance(DLG_ID_SELECT_ADDR);
		dlg.setTitle(R.string.dlg_title_select_dest);
		dlg.showOptions(addrs.toArray(new String[_stopMarkers.size() + 1]));
		dlg.setPositiveBtnText(R.string.btn_navigate);
		dlg.setActionListener(this);
		
		dlg.showAsSystemAlert(this, true);
	}
	
	private void startNavigation(MapMarker marker) {
		// An address query is preferred when the marker has a street and a city line, joined as
		// "street, city". Otherwise the raw coordinates are sent. Exceptions reach the caller.
		if(marker.hasAddress() && marker.hasSubtitle())
			startNavigation(marker.getTitle() + ", " + marker.getSubtitle());
		else {
			String url = String.format(Locale.US, NAVIGATION_URL_LOC, marker.getPosition().latitude, marker.getPosition().longitude);
			
			Common.logMessage("--- Starting navigation: " + url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Limiting the intent to the maps package stops other apps from claiming the
			// navigation URI; if that app is missing, startActivity throws.
			intent.setPackage(GOOGLE_MAPS_PACKAGE);
			
			startActivity(intent);
		}
	}

	private void startNavigation(String query) {
		try {
			// Unlike the marker overload, this one catches its own failures and shows the toast
			// itself.
			String url = String.format(NAVIGATION_URL_ADDR, Uri.encode(query));
			Common.logMessage("--- Starting navigation: " + url);

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setPackage(GOOGLE_MAPS_PACKAGE);

			startActivity(intent);

		} catch(Exception e) {
			Common.logError(e, "Map.startNavigation");
			Toast.makeText(this, "Navigation application not available.", Toast.LENGTH_LONG).show();
		}
	}

	private void updateTitle() {
		try {
			// Posting to the UI thread lets callers such as the UDP and status handlers refresh
			// the title from any thread.
			runOnUiThread(new UpdateTitleThread());
			
		} catch(Exception e) {
			Common.logError(e, "Map.updateTitle");
		}
	}

	/**
	 * Fetches a driving route off the UI thread and draws it. Progress is shown from start until
	 * the result or a cancel arrives.
	 */
	private class PopulateRouteTask extends AsyncTask<Void, Void, WsResp> {
		private final LatLng _p1;
		private final LatLng _p2;
		private final ArrayList<MapMarker> _waypoints;
		
		PopulateRouteTask(LatLng start, LatLng stop, ArrayList<MapMarker> wayPoints) {
			_p1 = start;
			_p2 = stop;
			_waypoints = wayPoints;
		}
		
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}
		
		@Override
		protected WsResp doInBackground(Void... params) {
			// Stays null on any failure, which onPostExecute treats as no route.
			WsResp resp = null;
			
			try {
				HereRouteAPI api = new HereRouteAPI();
				api.setOrigin(_p1.latitude, _p1.longitude);
				
				// The pickup route passes null for waypoints, so only the drop route adds stops
				// between origin and destination.
				if(_waypoints != null) {
					for(MapMarker marker : _waypoints) {
						LatLng pos = marker.getPosition();
						api.addWaypoint(pos.latitude, pos.longitude);
					}
				}
				
				api.setDestination(_p2.latitude, _p2.longitude);
				api.setOptionalParams(false, true);

				resp = WsUtils.sendOkHttpSync(api.buildURL());
				
			} catch(Exception e) {
				Common.logError(e, "Map.PopulateRouteTask.doInBackground");
			}

			return resp;
		}
		
		@Override
		protected void onCancelled() {
			try {
				dismissDialog(DIALOG_PROGRESS);
				
			} catch(Exception e) {
				Common.logError(e, "Map.PopulateRouteTask.onCancellled");
			}
		}
		
		@Override
		protected void onPostExecute(WsResp resp) {
			try {
				// The route and line are stored only for a successful, valid response. The dialog
				// is dismissed and the map re-zoomed in every case, so a failed request still
				// leaves a usable marker view.
				if(resp != null && resp.Success) {
					HereRouteAPI api = new HereRouteAPI();
					api.parseResponse(resp.RespData);
					
					if(api.hasValidResults()) {
						// _route is set even if it yields no points, so the zoom still uses its
						// bounds while the navigation button stays hidden.
						Map.this._route = api.getLastResults();
						
						PolylineOptions route = new PolylineOptions().width(6).color(Color.rgb(0, 112, 176));
						
						for(GeoLocation loc : _route.Points)
							route.add(new LatLng(loc.Latitude, loc.Longitude));
						
						// The button appears only once a line is actually on the map.
						if(!route.getPoints().isEmpty()) {
							Map.this._polyline = _map.addPolyline(route);
							Map.this._bRoutePopulated = true;
							showHideNavButton();
						}
					}
				}

				dismissDialog(DIALOG_PROGRESS);
				
				setMapZoom();

			} catch(Exception e) {
				Common.logError(e, "Map.PopulateRouteTask.onPostExecute");
			}
		}
	}

	private class UpdateTitleThread implements Runnable {
		@Override
		public void run() {
			try {
				int colorRed = getResources().getColor(R.color.menu_red);
				int colorGreen = getResources().getColor(R.color.menu_green);
				int colorOrange = getResources().getColor(R.color.search_orange);

				Drawable bluetoothIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_bluetooth_filled);
				Drawable squareIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_square_icon_white);
				
				View v = findViewById(R.id.imgNetwork);
				// A null listener hides the network indicator. Otherwise it is red with no data,
				// orange on a poor signal and green when connected.
				NetworkStateListener phoneListener = NetworkStateListener.getInstance(null);
				
				if(phoneListener != null) {
					v.setVisibility(View.VISIBLE);
					
					if(phoneListener.isDataConnected()) {
						if(phoneListener.isPoorSignal())
							v.setBackgroundColor(colorOrange);
						else
							v.setBackgroundColor(colorGreen);
						
					} else
						v.setBackgroundColor(colorRed);

				} else
					v.setVisibility(View.GONE);

				TextView tv = findViewById(R.id.txtTitleGPS);
				// Any fix, network or GPS, shows green, and no fix shows red.
				switch(_model.getLocationFix()) {
					case NO_FIX:
						tv.setBackgroundColor(colorRed);
						break;
	
					case NETWORK_FIX:
					case GPS_FIX:
						tv.setBackgroundColor(colorGreen);
						break;
				}

				SettingInfo settings = _model.getSettings();
				tv = findViewById(R.id.txtTitleStatus);
				// Clears any icon left by an earlier refresh, since only some of the branches
				// below set one.
				tv.setCompoundDrawables(null, null, null, null);

				// The first matching condition decides the status cell, so order matters: no
				// device configured shows plain info. Each later check pairs a configured device
				// with its live connection, and the first one down turns the cell red with a label
				// and an icon.
				if(!settings.isDeviceConnected() && !settings.isBackseatPIMConnected()) {
					tv.setText(R.string.lbl_status_info);
					tv.setBackgroundColor(colorGreen);

				} else if(settings.isVeriFoneWiFi() && !settings.isMeterConnected() && !settings.isGalsarenOBD()
					&& !settings.isClarenPIMConnected() && !_model.isHotspotEnabled()) {
					tv.setText(R.string.lbl_status_no_hotspot);
					tv.setBackgroundColor(colorRed);
					
				} else if(settings.isBluetoothDeviceConnected() && !_model.isBluetoothConnected()) {
					if(settings.isUseUSBSet())
						tv.setText(R.string.lbl_status_no_usb);
					else
						tv.setText(R.string.lbl_status_no_bluetooth);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);

				} else if((settings.isMeterConnected() || settings.isGalsarenOBD()) && !_model.isMeterConnected()) {
					tv.setText(R.string.lbl_status_no_meter);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);

				} else if(settings.isVeriFoneConnected() && !_model.isVeriFoneConnected()) {
					tv.setText(R.string.lbl_status_no_v);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);

				} else if(settings.isClarenPIMConnected() && !_model.isClarenPIMConnected()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
					
				} else if(settings.isNtsPimBtConnected() && !_model.isClarenPIMConnected()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);
					
				} else if(settings.isNtsPimConnected() && NtsPimPacket.PIM_STATUS.hasSquareIssue()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(squareIcon, null, null, null);
					
				} else if(settings.isBackseatPIMConnected() && !PIM_Manager.getInstance().isConnected()) {
					tv.setText(R.string.lbl_status_no_pim);
					tv.setBackgroundColor(colorRed);
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(bluetoothIcon, null, null, null);

				} else {
					tv.setText(R.string.lbl_status_all_ok);
					tv.setBackgroundColor(colorGreen);
				}

				// The OBD cell is only made visible when OBD is configured. It is yellow when
				// connected but not responding, green when responding and red when disconnected.
				if(settings.isOBDConnected()) {
					tv = findViewById(R.id.txtTitleOBD);
					tv.setVisibility(View.VISIBLE);

					if(_model.isOBDConnected()) {
						if(OBDDataManager.getInstance().NO_RESPONSE)
							tv.setBackgroundColor(getResources().getColor(R.color.app_yellow));
						else
							tv.setBackgroundColor(colorGreen);
					} else
						tv.setBackgroundColor(colorRed);
				}

				TextView tvMsgCount = findViewById(R.id.txtTitleMsgCount);
				if(tvMsgCount != null) {
					tvMsgCount.setText(String.valueOf(_model.getMessageCount()));

					if(AppModel.EMERGENCY_MODE)
						tvMsgCount.setBackgroundColor(colorRed);
					else
						tvMsgCount.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
				}
				
				TextView tvEmergency = findViewById(R.id.txtTitleEmergency);
				// Red in emergency mode, a dim yellow just after an emergency press, and green
				// otherwise.
				if(AppModel.EMERGENCY_MODE)
					tvEmergency.setBackgroundColor(colorRed);
				else if(_model.checkEmergClickedRecently())
					tvEmergency.setBackgroundColor(Color.argb(255, 192, 192, 0));
				else
					tvEmergency.setBackgroundColor(colorGreen);

			} catch(Exception e) {
				Common.logError(e, "MsgTabs.updateTitleTask.run");
			}
		}
	}
}
