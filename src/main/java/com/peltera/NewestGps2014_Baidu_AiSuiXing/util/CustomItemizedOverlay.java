/*
 * Draws a set of map markers with one shared default image and takes taps on them, so a tap on a
 * marker is not passed on to the map below.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/** An overlay of plain markers drawn with one default marker; a tap on a marker is taken here. */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	/** The tap stops at the marker, so it does not fall through to the map. */
	@Override
	protected boolean onTap(int index) {
		// Returning true marks the tap as handled; no other action is taken for it here.
		return true;
	}
}
