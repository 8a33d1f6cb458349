/*
 * Keeps one shared location source for the wallpaper. The constructor asks the system
 * LocationManager for the best provider, seeds a coordinate holder from that provider's last known
 * fix, and registers for updates when GPS use is on. Each fix the listener gets is copied into the
 * holder and the plain fields, and sent to the engine as micro-degree integers. Updates are then
 * removed, so each request gives at most one fix. postUpdate and postRemove send UPDATE and REMOVE
 * through the engine's handler instead of acting here.
 */
package com.quadetia.livewallpaper.inkview;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

public class Location {
	
	private static Location instance = null;
	private InkView _view = null;
	private LocationManager lm = null;
	private LongiAndLati _ll = null;
	/**
	 * Chosen by getBestProvider with an empty Criteria and enabledOnly false, so the name may be a
	 * provider that is currently disabled.
	 */
	private String _bestProviders = "";
	private double latitude = -1;
	private double longitude = -1 ;
	/**
	 * Set true whenever a fix is stored, from the constructor or the listener; isLoadUpdate clears
	 * it, so callers can poll for a fix that arrived since then.
	 */
	private boolean _isUpdated = true;
	private int _updateTime = 0;
	private boolean _isUseGPS = false;	
	
	/**
	 * Durations in milliseconds; DEFAULT_UPDATE_TIME is 2 × 3,600,000 = 7,200,000 ms.
	 */
	public static final int SECOND = 1000;
	public static final int MINUTE = 60 * SECOND;
	public static final int HOUR = 60 * MINUTE;	
	public static final int DAY = 24 * HOUR;
	public static final int DEFAULT_UPDATE_TIME = 2 * HOUR;
	
	/**
	 * Message codes for the engine handler: UPDATE is 1000 and REMOVE is 1001; they only need to
	 * differ.
	 */
	public static final int UPDATE = SECOND;
	public static final int REMOVE = SECOND + 1;
	
	private Location( InkView view, boolean isUseGPS, int time ){
		_view = view;	
		
		lm = (LocationManager) _view.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		_bestProviders = lm.getBestProvider(criteria, false);		
		// The last known fix only seeds _ll; latitude and longitude fields stay at -1 until the
		// listener receives a fix.
		android.location.Location lc = lm.getLastKnownLocation(_bestProviders);
		
		if( lc != null ){	
			if( _ll == null ){
				_ll = new LongiAndLati();
			}
			_ll.setLatitude(lc.getLatitude());
			_ll.setLongitude(lc.getLongitude());
			_isUpdated = true;
		}
			
		// Must be assigned before set() runs, because set() tests this field rather than its
		// argument.
		_isUseGPS = isUseGPS;
		
		set(isUseGPS, time);		
	}
	
	/**
	 * Only the first call's view, GPS flag and time take effect until destroy() clears the
	 * instance.
	 */
	public static Location newInstance( InkView view, boolean isUseGPS, int time ){
		if( instance == null ){
			instance = new Location(view, isUseGPS, time);
		}
		
		return instance;
	}
	
	public static void destroy(){
		instance = null;
	}
	
	
	/**
	 * Null until some fix has been stored; the returned holder is the live object that later fixes
	 * overwrite.
	 */
	public LongiAndLati getLocation(){
		return _ll;
	}
	
	
	
	
	private LocationListener locationListener = new LocationListener(){
//获取位置的更改后再次调用此处
		public void onLocationChanged(android.location.Location location) {			
			if( location != null ){				
				if( _ll == null ){
					_ll = new LongiAndLati();
				}
				_ll.setLatitude(location.getLatitude());
				_ll.setLongitude(location.getLongitude());				
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				_view.getEngine().setIsUpdateLocation(true);
				// Degrees are scaled by one million and truncated to int, so 1.5 degrees becomes
				// 1500000.
				_view.getEngine().setLatiAndLongi((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
				_isUpdated = true;
				
				GParamter.Print("Latitude : "
						, String.valueOf(location.getLatitude()));
				GParamter.Print("Longitude : "
						, String.valueOf(location.getLongitude()));				
			}
			// Runs even for a null location and unregisters the listener, so each
			// requestLocationUpdates call yields one fix.
			remove();
		}
//禁用的位置供应商时调用此处
		public void onProviderDisabled(String provider) {	remove();		
		}
//可用的位置供应商时调用此处
		public void onProviderEnabled(String provider) {	
		}
//当供应商状态更改时，此处调用
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};	
	
	
	/**
	 * Acts on the _isUseGPS field. When it is true, the listener is unregistered first so it is
	 * never registered twice, then updates are requested from the chosen provider with a 2,000,000
	 * ms minimum interval (about 33 minutes) and no minimum distance.
	 */
	public void set(boolean isUseGPS, int time ){
		
			if( lm != null ){	
				if( _isUseGPS == true ){
					remove();
					lm.requestLocationUpdates(_bestProviders, 2000000, 0, locationListener);
				
					GParamter.Print("_bestProviders : ", _bestProviders);
				}				
			}		
	}
	
	
	
	/**
	 * Does nothing when lm is null; otherwise the UPDATE message is queued on the engine's handler
	 * and the engine's save() runs straight away.
	 */
	public void postUpdate(){
		if( lm != null ){	
			Message msg = new Message();
			msg.what = UPDATE;				
			this._view.getEngine().getHandler().sendMessage(msg);
			this._view.getEngine().save();
		}
	}
	
	
	public void postRemove(){
		if( lm != null ){
			Message msg = new Message();
			msg.what = REMOVE;				
			this._view.getEngine().getHandler().sendMessage(msg);
		}
	}
	
	
	/**
	 * Called before each new request, after each fix and when the provider is disabled.
	 */
	public void remove(){
		lm.removeUpdates(locationListener);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * Clears the update flag; the next stored fix sets it again.
	 */
	public void isLoadUpdate(){
		_isUpdated = false;
	}
	
	public boolean isUpdated(){
		return _isUpdated;
	}
	
	public void setUseGPS(boolean isUseGPS ){
		_isUseGPS = isUseGPS;
	}
	
	/**
	 * Mutable latitude and longitude pair in degrees, overwritten in place by each fix.
	 */
	class LongiAndLati{		
		private double _latitude;
		private double _longitude;
		
		public double getLatitude(){
			return _latitude;
		}
		
		public double getLongitude(){
			return _longitude;
		}
		
		public void setLatitude(double latitude) {
			_latitude = latitude;
		}
		
		public void setLongitude(double longitude){
			_longitude = longitude;
		}
		
	}	

}
