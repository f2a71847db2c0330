/*
 * Holds the delay table and posts one of five notifications chosen by type, each opening a
 * different target: settings with the full-version extra, this app's store page, plain settings,
 * another app's store page, and the more-wallpapers screen. It always returns true.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import iec.livewallpaper.redshelter.hd.google.iab.R;
import iec.livewallpaper.template.miniapp_ver2.GetMoreLWPAct;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

public class MyNotification_Datas {

	// delay of each notification after the first start, in milliseconds
	static int[] time = { 1 * 1000, 4 * 3600*1000, 24 * 3600*1000, 76 * 3600*1000, 168 * 3600*1000, };

	/**
	 * Delays run 1,000; 14,400,000; 86,400,000; 273,600,000 and 604,800,000 ms, all within int
	 * range.
	 */
	public static boolean send(Context context, int type) {
		Notification n = new Notification();
		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// A type outside 0 to 4 posts nothing and still returns true.
		switch (type) {
			case 0: {
				Intent intent = new Intent(context, SettingsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Same target as type 2, but opening the purchase as the home screen's get full version does.
				intent.putExtra("getfullver", 1);

				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),
						context.getString(R.string.noti1), pi);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(type, n);
			}
				break;
			case 1: {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The store link is built from this app's own package name.
				intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),
						context.getString(R.string.noti2), pi);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(type, n);

			}
				break;
			case 2: {

				Intent intent = new Intent(context, SettingsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Its own request code: with 0 it would match type 0's PendingIntent and reuse its intent,
				// which opens the purchase.
				PendingIntent pi = PendingIntent.getActivity(context, type, intent, 0);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),
						context.getString(R.string.noti3), pi);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Posted with id 0, so it replaces a type 0 notification that is still shown.
				nm.notify(0, n);

			}
				break;
			case 3: {
				 // This type alone changes the icon and uses a different title string.
				 n.icon = R.drawable.icon_photosticker;
				 Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=iec.myphotosticker.iab"));
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
				n.setLatestEventInfo(context, context.getString( R.string.photosticker),
						context.getString(R.string.noti4), pi);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(type, n);

			}
				break;
			case 4: {

				Intent intent = new Intent(context, GetMoreLWPAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The extra flags the target screen to open straight into its more-wallpapers
				// view.
				intent.putExtra("startgetmore", true);
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
				n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),
						context.getString(R.string.noti5), pi);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(type, n);

			}
				break;
		}
		return true;
	}
}
