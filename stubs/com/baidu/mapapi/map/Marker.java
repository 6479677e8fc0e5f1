// Stand-in for the Baidu map SDK (a renderer): a marker keeping its options' position, icon and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final Bundle extraInfo;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		extraInfo = o.extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
