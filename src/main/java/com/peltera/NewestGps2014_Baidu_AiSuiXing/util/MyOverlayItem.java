/*
 * Builds an OverlayItem whose marker is taken from the given bitmap, which the item also keeps as
 * a field.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A map item that keeps the bitmap of its icon and uses that bitmap as its marker. */
public class MyOverlayItem extends OverlayItem {

	private final Bitmap bitmap;

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
		// Without a bitmap the overlay's default marker is drawn.
		if (bitmap != null) {
			// The marker is a BitmapDrawable created without Resources.
			setMarker(new BitmapDrawable(bitmap));
		}
	}
}
