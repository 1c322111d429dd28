/*
 * Describes one map point (a pickup, drop, cab or added stop) with its title, position, heading
 * and speed. Once setMarker links a map Marker, updatePosition and updateDirection push their
 * changes to it. updatePosition also restarts the age that getTimeSincePositionSet reports.
 */
package com.norrador.taxidispatch.info;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapMarker {

	public enum PointType
	{
		PICKUP,
		DROP,
		CAB,
		ADDED_STOP
	}
	
	private Marker _marker;
	private final boolean _bHasAddress;
	private String _title;
	public String PlaceName;
	private String _subtitle;
	private LatLng _pos;
	private final PointType _type;
	private int _direction;
	private int _speed;
	private long _dtPositionSet;
	
	public MapMarker(String title, String subtitle, double lat, double lon, PointType t)
	{
		_title = title;
		
		// A title starting with "0" counts as having no address. An empty or null title gets a
		// label from the point type, while a cab keeps the title as given.
		if ((title != null) && (title.length() != 0))
			_bHasAddress = ( ! _title.startsWith("0"));
		else
		{
			if (t == PointType.PICKUP)
				_title = "Pickup";
			else if (t == PointType.DROP)
				_title = "Drop";
			else if (t == PointType.ADDED_STOP)
				_title = "Added Stop";
			_bHasAddress = false;
		}
		
		PlaceName = "";
		_subtitle = subtitle;
		_pos = new LatLng(lat, lon);
		_type = t;
		_marker = null;
		_dtPositionSet = System.currentTimeMillis();
	}
	
	
	public int getTimeSincePositionSet()
	{
		final long dtNow = System.currentTimeMillis();
		// Whole seconds, truncated, so 2500 ms gives 2.
		return (int)((dtNow - _dtPositionSet) / 1000);
	}
	
	
	public boolean hasAddress()
	{
		return _bHasAddress;
	}
	
	
	public boolean hasPosition()
	{
		// A latitude or longitude of exactly 0.0 is taken to mean no position.
		return ((_pos.latitude != 0.0) && (_pos.longitude != 0.0));
	}
	
	
	public boolean hasSubtitle()
	{
		return ((_subtitle != null) && (_subtitle.length() > 0));
	}
	
	
	public void updateDirection(float direction)
	{
		// The field keeps the truncated integer, while the marker gets the full float.
		_direction = (int)direction;
		
		if (_marker != null)
			_marker.setRotation(direction);
	}
	
	
	public void updatePosition(double lat, double lon)
	{
		_pos = new LatLng(lat, lon);
		
		if (_marker != null)
			_marker.setPosition(_pos);
		
		_dtPositionSet = System.currentTimeMillis();
	}
	
	
	public String getTitle()
	{
		return _title;
	}
	
	
	public String getSubtitle()
	{
		return _subtitle;
	}
	
	
	public LatLng getPosition()
	{
		return _pos;
	}
	
	
	public PointType getPointType()
	{
		return _type;
	}
	
	
	public int getDirection()
	{
		return _direction;
	}
	
	
	public int getSpeed()
	{
		return _speed;
	}

	/**
	 * Unlike updateDirection, this does not rotate the linked marker.
	 */
	public void setDirection(int direction)
	{
		_direction = direction;
	}
	
	
	public void setSpeed(int speed)
	{
		_speed = speed;
	}
	
	
	/**
	 * Linking a marker does not push the current position or heading to it.
	 */
	public void setMarker(Marker m)
	{
		_marker = m;
	}
	
}
