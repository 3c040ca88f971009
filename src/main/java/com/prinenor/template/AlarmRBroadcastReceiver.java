/*
 * On any broadcast it starts AlarmService, which posts the notification and stops itself.
 */
package com.prinenor.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmRBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AlarmService.class));
	}
}
