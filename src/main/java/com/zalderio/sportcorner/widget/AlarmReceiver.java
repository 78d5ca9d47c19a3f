/*
 * When the alarm broadcast arrives, this receiver shows a long toast with the scheduled-event
 * label and the title from the intent's alarmEventTitle extra. It then vibrates the device and
 * opens NotificationActivity, passing that title as the datas extra.
 */
package com.zalderio.sportcorner.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import com.zalderio.sportscorner.NotificationActivity;
import com.sportscorner.R;

/**
 * Intent receiver for the alarm.
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * onReceive method for alarm
	 * 
	 * @param currContext
	 * @param intent
	 */
	@Override
	public void onReceive(Context currContext, Intent intent) {
		Toast.makeText(
				currContext,
				currContext.getString(R.string.scheduled_event)
						+ " "
						+ intent.getExtras().get(
								"alarmEventTitle"),
				Toast.LENGTH_LONG).show();
		Vibrator vibrator = (Vibrator) currContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(2000);
		Intent notificationIntent = new Intent(currContext, NotificationActivity.class);
		notificationIntent.putExtra("datas", intent.getExtras().getString(
				"alarmEventTitle"));
		// A receiver's context is not an activity, so startActivity needs the new-task flag to
		// launch from here.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		currContext.startActivity(notificationIntent);

	}
}
