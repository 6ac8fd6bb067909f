/*
 * show() only binds; the dialog is built in onServiceConnected once the binder reports whether a
 * countdown runs. Buttons act on the bound service through static SleepTimerService methods, and
 * dismissing the dialog unbinds.
 */
package com.ixvivio.bpcommon.util;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.ixvivio.bpcommon.SleepTimerBinder;
import com.ixvivio.bpcommon.SleepTimerService;
import com.ms.pluto.player.R;

/**
 * Binds the sleep timer service and shows its controls: the minutes and start while no countdown
 * runs, the remaining time with +5 minutes and stop while one does. The service is started only
 * with a countdown, so an idle one ends with the binding.
 */
final class SleepTimerDialog implements ServiceConnection, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

	final FragmentActivity activity;
	final Intent serviceIntent;
	SleepTimerService service;
	/**
	 * Read once when the dialog is built, so clicks are handled for the buttons that were shown.
	 */
	boolean timerRunning;
	EditText minutesField;

	SleepTimerDialog(FragmentActivity activity) {
		this.activity = activity;
		this.serviceIntent = new Intent(activity, com.ixvivio.blackplayerfree.SleepTimerService.class);
	}

	final void show() {
		activity.bindService(serviceIntent, this, android.content.Context.BIND_AUTO_CREATE);
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		SleepTimerBinder timerBinder = (SleepTimerBinder) binder;
		service = timerBinder.service;
		// No dialog means onDismiss never runs, so the binding is released here instead.
		if (activity.isFinishing()) {
			activity.unbindService(this);
			return;
		}
		timerRunning = timerBinder.isTimerRunning();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.Sleep_timer);
		if (timerRunning) {
			// Formatted once, so the shown time does not count down while the dialog is open.
			builder.setMessage(timerBinder.getFormattedRemaining());
			builder.setPositiveButton(R.string.sleep_timer_extend, this);
			builder.setNegativeButton(R.string.sleep_timer_stop, this);
		} else {
			minutesField = new EditText(activity);
			minutesField.setInputType(InputType.TYPE_CLASS_NUMBER);
			minutesField.setSingleLine(true);
			minutesField.setText("30");
			minutesField.selectAll();
			int padding = AppUtils.dpToPx(18, activity);
			builder.setMessage(R.string.sleep_timer_minutes);
			builder.setView(minutesField, padding, 0, padding, 0);
			builder.setPositiveButton(R.string.Start, this);
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		AlertDialog dialog = builder.create();
		// Every way of closing the dialog, a button or back, reaches onDismiss and so unbinds.
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Guards a click arriving after the service disconnected.
		if (service == null) {
			return;
		}
		if (timerRunning) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				SleepTimerService.extendTimer(service);
			} else {
				SleepTimerService.cancelTimer(service);
				// Stopping the service after cancelling lets it end once this binding is released.
				activity.stopService(serviceIntent);
			}
		} else {
			int minutes;
			try {
				// Empty or non-numeric text, or a number too big for an int, becomes 0, and
				// nothing starts unless minutes is positive.
				minutes = Integer.parseInt(minutesField.getText().toString().trim());
			} catch (NumberFormatException e) {
				minutes = 0;
			}
			if (minutes > 0) {
				// Starting the service keeps it alive after unbinding; 30 minutes gives 30 *
				// 60000L = 1,800,000 ms, multiplied as long to avoid int overflow.
				activity.startService(serviceIntent);
				SleepTimerService.startTimer(service, minutes * 60000L, false);
				AppUtils.showToast(activity, R.string.Sleeptimer_has_started);
			}
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.unbindService(this);
	}
}
