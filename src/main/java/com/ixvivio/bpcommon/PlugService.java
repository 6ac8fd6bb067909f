/*
 * Service that keeps a headset-plug receiver registered while the analog-start preference is on.
 * applyAnalogStart starts or stops the service to match the preference, and uses the static
 * running flag to skip calls that would change nothing. onCreate stops the service at once when
 * the preference is off.
 */
package com.ixvivio.bpcommon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlugService extends Service {

	private final HeadsetPlugReciever plugReceiver;

	/**
	 * Static and set in onCreate, cleared in onDestroy, so it tells whether a PlugService instance
	 * is alive in this process.
	 */
	private final static AtomicBoolean running = new AtomicBoolean(false);
	private static final IntentFilter headsetFilter = 
			new IntentFilter(Intent.ACTION_HEADSET_PLUG);
	
	public PlugService() {
		plugReceiver = new HeadsetPlugReciever();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		running.set(true);
		if (isAnalogStartEnabled(this)) {
            try {
                registerReceiver(plugReceiver, headsetFilter);
            } catch (Throwable e) {
                AppUtils.logException(e);
            }
		} else {
			stopSelf();
		}
	}
	
	public static final void applyAnalogStart(Context context) {
		if (isAnalogStartEnabled(context)) {
			if (!running.get()) {
				context.startService(new Intent(context, PlugService.class));
			}
		} else {
			if (running.get()) {
				context.stopService(new Intent(context, PlugService.class));
			}
		}
	}
	
	public static final boolean isAnalogStartEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("analog_start", false);
	}

	@Override
	public void onDestroy() {
		running.set(false);
		
		super.onDestroy();
		
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as after stopSelf or a failed registration, and that case is ignored.
            unregisterReceiver(plugReceiver);
        } catch (IllegalArgumentException ignored) {
        	
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means this service can only be started, not bound.
		return null;
	}


}
