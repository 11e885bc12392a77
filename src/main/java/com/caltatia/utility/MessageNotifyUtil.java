package com.caltatia.utility;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Tells the user a group notification arrived: the device's notification sound plays.
 */
public class MessageNotifyUtil {

	public static void notifyMessage(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
