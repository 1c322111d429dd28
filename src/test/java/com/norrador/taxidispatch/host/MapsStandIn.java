package com.norrador.taxidispatch.host;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the Google Maps renderer of Google Play services (a host this machine lacks). The served
 * play-services-maps talks to the renderer only through its delegate interfaces; this is a plain delegate behind a
 * served GoogleMap that draws nothing and keeps what it was given: the markers and polylines (as their options; a
 * moved or rotated marker's options take the change, a removed one leaves the list), the camera and the UI settings.
 * Each camera move tells the camera change listener, on the main thread, as the renderer does once the camera stops.
 * It also stands in for the renderer's camera update and bitmap descriptor factories, which MapsInitializer hands
 * CameraUpdateFactory and BitmapDescriptorFactory. The delegate methods the served classes call by obfuscated names
 * are named below after the public method that calls them; what Map never calls is left out.
 */
public class MapsStandIn
{
	/** The markers on the map, as the options they were added with. */
	public final List<MarkerOptions> Markers = new ArrayList<>();
	/** The polylines on the map, as the options they were added with. */
	public final List<PolylineOptions> Polylines = new ArrayList<>();
	/** The UI settings set, by name (MapToolbarEnabled ...); one never set reads as on. */
	public final java.util.Map<String, Boolean> UiSettings = new HashMap<>();
	/** Where the camera is. */
	public CameraPosition Camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);

	private final GoogleMap _map;
	private final IUiSettingsDelegate _uiSettings;
	private zzn _cameraChangeListener;

	public MapsStandIn()
	{
		_uiSettings = proxy(IUiSettingsDelegate.class, (p, m, a) -> {
			if (m.getName().startsWith("set")) {
				UiSettings.put(m.getName().substring(3), (Boolean) a[0]);
				return null;
			}
			return UiSettings.getOrDefault(m.getName().substring(2), true);
		});
		_map = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, m, a) -> {
			switch (m.getName()) {
				case "addMarker":
					Markers.add((MarkerOptions) a[0]);
					return proxy(zzah.class, marker((MarkerOptions) a[0]));
				case "addPolyline":
					Polylines.add((PolylineOptions) a[0]);
					return proxy(zzap.class, polyline((PolylineOptions) a[0]));
				case "getUiSettings":
					return _uiSettings;
				case "getCameraPosition":
					return Camera;
				case "moveCamera":
				case "animateCamera":
				case "animateCameraWithCallback":
				case "animateCameraWithDurationAndCallback":
					moveCamera((IObjectWrapper) a[0]);
					return null;
				case "setOnCameraChangeListener":
					_cameraChangeListener = (zzn) a[0];
					return null;
				case "clear":
					Markers.clear();
					Polylines.clear();
					return null;
			}
			return defaultValue(m.getReturnType());
		}));
	}

	/** The map that SupportMapFragment.getMapAsync hands the screen. */
	public GoogleMap getMap()
	{
		return _map;
	}

	/** The marker added with these options, as the served Marker calls it. */
	private InvocationHandler marker(MarkerOptions options)
	{
		return (p, m, a) -> {
			switch (m.getName()) {
				case "zzj":		// getPosition
					return options.getPosition();
				case "zzw":		// setPosition
					options.position((LatLng) a[0]);
					return null;
				case "zzx":		// setRotation
					options.rotation((Float) a[0]);
					return null;
				case "zzo":		// remove
					Markers.remove(options);
					return null;
				case "zzg":		// hashCode
					return System.identityHashCode(options);
				case "zzE":		// equals
					return p == a[0];
			}
			return defaultValue(m.getReturnType());
		};
	}

	/** The polyline added with these options, as the served Polyline calls it. */
	private InvocationHandler polyline(PolylineOptions options)
	{
		return (p, m, a) -> {
			switch (m.getName()) {
				case "zzn":		// getPoints
					return options.getPoints();
				case "zzp":		// remove
					Polylines.remove(options);
					return null;
				case "zzh":		// hashCode
					return System.identityHashCode(options);
				case "zzD":		// equals
					return p == a[0];
			}
			return defaultValue(m.getReturnType());
		};
	}

	private void moveCamera(IObjectWrapper update)
	{
		UnaryOperator<CameraPosition> move = ObjectWrapper.unwrap(update);
		Camera = move.apply(Camera);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				if (_cameraChangeListener != null)
					_cameraChangeListener.zzb(Camera);
			}
			catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The renderer's camera updates: each one a move from the camera where it is. */
	public static ICameraUpdateFactoryDelegate cameraUpdates()
	{
		return proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> {
			UnaryOperator<CameraPosition> move;
			switch (m.getName()) {
				case "newLatLngZoom":
					move = c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing);
					break;
				case "newLatLngBounds":
					move = c -> new CameraPosition(((LatLngBounds) a[0]).getCenter(), zoomToFit((LatLngBounds) a[0]),
							c.tilt, c.bearing);
					break;
				default:
					throw new UnsupportedOperationException("CameraUpdateFactory." + m.getName() + " is not stood in");
			}
			return ObjectWrapper.wrap(move);
		});
	}

	/** The renderer's bitmap descriptors: a resource's stands for its id. */
	public static zzi bitmapDescriptors()
	{
		return proxy(zzi.class, (p, m, a) -> {
			if (m.getName().equals("zzk"))		// fromResource
				return ObjectWrapper.wrap(a[0]);
			throw new UnsupportedOperationException("BitmapDescriptorFactory: only fromResource is stood in");
		});
	}

	/** The zoom at which the bounds' larger span takes one 256-pixel tile (the view's size and padding left aside). */
	private static float zoomToFit(LatLngBounds b)
	{
		double span = Math.max(b.northeast.latitude - b.southwest.latitude,
				Math.abs(b.northeast.longitude - b.southwest.longitude));
		return (float) (Math.log(360 / Math.max(span, 1E-6)) / Math.log(2));
	}

	/** A delegate of that interface over the handler; an object's own methods answer by identity. */
	private static <T> T proxy(Class<T> type, InvocationHandler h)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
				case "equals":
					if (m.getDeclaringClass() == Object.class)
						return p == a[0];
					break;
				case "hashCode":
					return System.identityHashCode(p);
				case "toString":
					return type.getSimpleName() + " stand-in";
				case "asBinder":
					return null;
			}
			return h.invoke(p, m, a);
		}));
	}

	private static Object defaultValue(Class<?> t)
	{
		if (t == boolean.class)
			return false;
		if (t == int.class)
			return 0;
		if (t == float.class)
			return 0f;
		return null;
	}
}
