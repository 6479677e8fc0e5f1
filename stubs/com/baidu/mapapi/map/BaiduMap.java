// Stand-in for the Baidu map SDK (a renderer): keeps overlays, status, location data and the info window; draws no tiles.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	/** The overlays on the map, in the order they were added. */
	public final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapView view;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private InfoWindow infoWindow;
	private InfoWindow lastInfoWindow;
	private OnMarkerClickListener markerClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.newOverlay();
		overlays.add(o);
		return o;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public void animateMapStatus(MapStatusUpdate u) {
		status = new MapStatus(u.target != null ? u.target : status.target, u.zoom != null ? u.zoom : status.zoom);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** Shows the window's view over the map view, replacing the one shown before. */
	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		infoWindow = lastInfoWindow = w;
		if (w.getView() != null && w.getView().getParent() == null) {
			view.addView(w.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.getView() != null && infoWindow.getView().getParent() == view) {
			view.removeView(infoWindow.getView());
		}
		infoWindow = null;
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** The info window shown last, even if hidden since. */
	public InfoWindow getLastInfoWindow() {
		return lastInfoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	/** A tap on a marker on the map: hands it to the listener; false when no listener or the marker is not on the map. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && overlays.contains(marker) && markerClickListener.onMarkerClick(marker);
	}
}
