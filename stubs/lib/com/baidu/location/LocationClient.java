// Stand-in for the Baidu location SDK's LocationClient (not the real library): while
// started, it hands the phone's position from Android's LocationManager (the GPS provider
// when the option opens GPS and it is enabled, else the network provider) to its listeners
// as a BDLocation: the newest fix at once, then again every scan span. With no scan span it
// hands on one fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean delivered;
    private String provider;
    private Location latest;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (option.scanSpan <= 0 && !delivered) {
                deliver();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Location last = lastKnown();
            if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                latest = last;
            }
            if (option.scanSpan > 0 || !delivered) {
                deliver();
            }
            // Any span above 0 repeats at that span here, unlike the Baidu SDK, which gives no
            // timed fixes for a span under 1000 ms.
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        delivered = false;
        LocationManager manager = manager();
        provider = chooseProvider(manager);
        if (provider != null) {
            try {
                manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0f, androidListener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                // No location permission: only what getLastKnownLocation gives, if anything.
            } catch (IllegalArgumentException e) {
                // Provider unknown on this phone.
            }
        }
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        LocationManager manager = manager();
        if (manager != null) {
            try {
                manager.removeUpdates(androidListener);
            } catch (SecurityException e) {
                // Nothing was requested.
            }
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String chooseProvider(LocationManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return LocationManager.GPS_PROVIDER;
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return LocationManager.NETWORK_PROVIDER;
            }
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    private Location lastKnown() {
        LocationManager manager = manager();
        if (manager == null || provider == null) {
            return null;
        }
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void deliver() {
        if (!started || latest == null) {
            return;
        }
        delivered = true;
        BDLocation fix = new BDLocation();
        fix.setLatitude(latest.getLatitude());
        fix.setLongitude(latest.getLongitude());
        fix.setRadius(latest.hasAccuracy() ? latest.getAccuracy() : 0f);
        fix.setDerect(latest.hasBearing() ? latest.getBearing() : 0f);
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(fix);
        }
    }
}
