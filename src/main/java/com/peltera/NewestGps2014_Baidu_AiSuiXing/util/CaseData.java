/*
 * Maps the codes in web service replies to strings and images: reply states, device status,
 * ignition, alarm types and the numbered map markers. The tables are indexed directly by code, so
 * each lookup guards its range and returns "" or the nearest marker when the code falls outside.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.content.Context;

import com.peltera.NewestGps2014_Google_Kids_care.R;

/** Maps the codes that the web service returns to texts and images. */
public class CaseData {

	private static final int[] STATUS = { R.string.status_0, R.string.status_1,
			R.string.status_2, R.string.status_3, R.string.status_4 };
	private static final int[] NOTIFICATION_TYPE = { R.string.notificationType_1,
			R.string.notificationType_2, R.string.notificationType_3, R.string.notificationType_4,
			R.string.notificationType_5, R.string.notificationType_6, R.string.notificationType_7,
			R.string.notificationType_8 };
	private static final int[] RED = { R.drawable.markred1, R.drawable.markred2,
			R.drawable.markred3, R.drawable.markred4, R.drawable.markred5, R.drawable.markred6,
			R.drawable.markred7, R.drawable.markred8, R.drawable.markred9, R.drawable.markred10 };
	private static final int[] BLUE = { R.drawable.markblue1, R.drawable.markblue2,
			R.drawable.markblue3, R.drawable.markblue4, R.drawable.markblue5, R.drawable.markblue6,
			R.drawable.markblue7, R.drawable.markblue8, R.drawable.markblue9, R.drawable.markblue10 };

	/**
	 * The text for a code of the kind named: "state" (a reply's state), "status" (a device's
	 * state), "acc" (ignition) or "notificationType" (an alarm's type; "" when unknown).
	 */
	public String returnStr(Context context, String kind, int code) {
		if ("state".equals(kind)) {
			// Only state 100 has its own text; every other non-zero state shares one generic text.
			return context.getString(code == 100 ? R.string.Networkconnectiontimedout
					: R.string.state_other);
		} else if ("status".equals(kind)) {
			// Status codes 0 to 4 index STATUS; anything else gives "".
			return code >= 0 && code < STATUS.length ? context.getString(STATUS[code]) : "";
		} else if ("acc".equals(kind)) {
			// Only 1 means on; every other value reads as off.
			return context.getString(code == 1 ? R.string.acc_1 : R.string.acc_0);
		} else if ("notificationType".equals(kind)) {
			// Alarm types start at 1, for example type 3 reads NOTIFICATION_TYPE[2]; 0 and values
			// past 8 give "".
			return code >= 1 && code <= NOTIFICATION_TYPE.length
					? context.getString(NOTIFICATION_TYPE[code - 1]) : "";
		}
		// An unknown kind also yields "".
		return "";
	}

	/** The red numbered marker of the device at this index of the list. */
	public int returnPositionImageIdRed(int index) {
		// Out-of-range indexes are clamped, for example index 12 gives the tenth marker and -1 the
		// first.
		return RED[Math.min(Math.max(index, 0), RED.length - 1)];
	}

	/** The blue numbered marker, for the device selected. */
	public int returnPositionImageIdBlue(int index) {
		return BLUE[Math.min(Math.max(index, 0), BLUE.length - 1)];
	}

	/** The list icon of a device: online, or offline for status 0, 3 and 4. */
	public int returnDeviceListIconInt(Context context, String iconKind, String statusKind,
			String icon, int status) {
		// Only the status decides the icon; the other arguments do not change the result.
		return status == 0 || status == 3 || status == 4 ? R.drawable.device_offline
				: R.drawable.device_online;
	}
}
