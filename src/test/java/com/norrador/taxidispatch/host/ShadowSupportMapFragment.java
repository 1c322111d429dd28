package com.norrador.taxidispatch.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's side of the served SupportMapFragment, registered for every run (robolectric.properties): on the tablet
 * the fragment loads the map renderer from Google Play services and hands the screen its map once it is ready; here
 * the renderer is the plain MapsStandIn, whose view is a plain frame that draws nothing (no tiles to draw). As
 * MapsInitializer does, the renderer's camera update and bitmap descriptor factories are handed to CameraUpdateFactory
 * and BitmapDescriptorFactory before the map.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment
{
	private MapsStandIn _map;

	@Implementation
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = new FrameLayout(inflater.getContext());
		view.setClickable(true);
		return view;
	}

	@Implementation
	protected void getMapAsync(OnMapReadyCallback callback)
	{
		CameraUpdateFactory.zza(MapsStandIn.cameraUpdates());
		BitmapDescriptorFactory.zza(MapsStandIn.bitmapDescriptors());
		if (_map == null)
			_map = new MapsStandIn();
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(_map.getMap()));
	}

	/** The map this fragment hands out; null before getMapAsync. */
	public MapsStandIn getMap()
	{
		return _map;
	}
}
