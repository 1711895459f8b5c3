/*
 * Provides a millisecond time formatter and a check for whether a given service of this app is
 * running.
 */
package com.my.tv.startfmmobile.services;

import android.app.ActivityManager;
import android.content.Context;

import com.my.tv.startfmmobile.config.DebugLog;

import java.util.List;

public class ServiceUtils {

	public static String formatTime(int time) {
		// Input is milliseconds. For 3725000 this gives hr=1, min=2, sec=5, returned as "1:02:05";
		// 65000 gives "01:05" with no hour part.
		long min = ((time / 1000) / 60) % 60;
		long hr = (time / 1000) / 3600;
		long sec = (time / 1000) % 60;
		String fullTime = "";
		String secStr = sec < 10 ? "0" + sec : sec + "";
		String minStr = min < 10 ? "0" + min : min + "";
		String hrStr = hr + "";
		if (hr > 0) {
			fullTime = hrStr + ":" + minStr + ":" + secStr;
		} else {
			fullTime = minStr + ":" + secStr;
		}
		return fullTime;
	}

	public static boolean isServiceRunning(String serviceClassName, Context context) {
		final ActivityManager activityManager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service.
		final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			// A service matches only when both its class name and its package name equal the
			// expected values.
			if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
				if ("ae.admedia.qurankareem".equals(runningServiceInfo.service.getPackageName())) {
					DebugLog.log("servic234533_name", String.valueOf(runningServiceInfo.service.getClassName()));
					DebugLog.log("servic234533_getPackageName", String.valueOf(runningServiceInfo.service.getPackageName()));
					return true;
				}
			}
		}
		return false;
	}
}
