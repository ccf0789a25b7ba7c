package dt.util.gamepu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrito.vtanuoirong2017.vtanuoirong2017;

public class RegPull {

	// Opens the game after first seconds, then every repeat seconds; a new call replaces the alarm
	public static void regAlarm(Context ctx, int first, int repeat){
		Intent intent = new Intent(ctx, vtanuoirong2017.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. Seconds become long milliseconds, so first 10 and repeat 20
		// give now+10000 and 20000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + first * 1000L, repeat * 1000L, pi);
	}
}
