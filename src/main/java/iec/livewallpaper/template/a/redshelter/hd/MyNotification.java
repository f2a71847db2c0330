/*
 * Schedules the five notifications of MyNotification_Datas relative to a first-start time kept in
 * its own preferences file. Static sent flags and delays are loaded from those preferences; one
 * background thread polls every second, marks each due entry sent, then posts it, and ends once
 * all are sent or a newer thread replaces it. delayNoti moves an entry later, and cancel only
 * marks it as done.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public class MyNotification extends MyNotification_Datas{

	static final String PrefName = "notification_start_default";

	/**
	 * Shared by all instances and the thread; sized to the delay table on first load.
	 */
	static boolean[] isSend = null;
	static Thread mThread = null;
	static boolean allSent = false;
	static long startTime = 0;
	static boolean threadAlive = false;
	Context context;
	private static int notification_id = 10000;

	public MyNotification(Context c) {
		this.context = c;
		privateInit();
	}

	/**
	 * This start time is separate from the wallpaper's own starttime, which lives in another
	 * preferences file.
	 */
	private void privateInit() {
		SharedPreferences sPref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
		startTime = sPref.getLong("starttime", 0);
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			SharedPreferences.Editor edit;
			edit = sPref.edit();
			edit.putLong("starttime", startTime);
			edit.commit();
		}
		allSent = initNotifySentStates(context);
	}

	public void init() {

		if (!allSent) {
			// A new thread is made only when none exists or the previous one has ended; clearing
			// threadAlive lets the start below proceed.
			if (mThread == null || !mThread.isAlive()) {
				MyRun mRun = new MyRun();
				mThread = new Thread(mRun);
				mRun.setThread(mThread);
				threadAlive = false;
			}
			if (!threadAlive) {
				try {
					// An exception from start, such as starting the same thread twice, is printed
					// and ignored.
					mThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class MyRun implements Runnable {

		public Thread mTrd = null;

		public void setThread(Thread trd) {
			mTrd = trd;
		}

		@Override
		public void run() {
			threadAlive = true;
			boolean allPass;
			while (true) {
				allPass = true;
				// A due entry is marked sent before it is posted, so a restart will not repost it;
				// allPass stays false for that pass, so the loop ends one pass after the last
				// send, and an entry with delay 0 is never posted and keeps it polling.
				for (int i = 0; i < isSend.length; i++) {
					if (!isSend[i]) {
						if (i < time.length) {
							if ((System.currentTimeMillis() - startTime) > time[i]) {
								if (time[i] != 0) {
									cancel(i, context);
									send(context, i);
								}
							}
							allPass = false;
						}

					}
				}
				if (allPass) {
					allSent = allPass;
					break;
				} else {

					// stop when a newer thread has replaced this one
					if (mThread.equals(mTrd)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else
						break;
				}
			}
			threadAlive = false;
		}
	}

	// notifications time: 1s,4h,24h,76h,168h

	private static boolean initNotifySentStates(Context context) {
		if (isSend == null)
			isSend = new boolean[time.length];
		boolean allPass = true;

		SharedPreferences sPref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
		for (int i = 0; i < isSend.length; i++) {
			isSend[i] = sPref.getBoolean("send" + i, false);
			time[i] = sPref.getInt("time_delay" + i, time[i]);
			if (!isSend[i]) {
				allPass = false;
			}
		}
		return allPass;
	}

	/**
	 * @category <font color='red'><b>Notification Manager</b></font>
	 * 
	 * @param notifyId
	 * @param delayMil
	 * @param context
	 */
	public static void delayNoti(int notifyId, long delayMil, Context context) {

		// A zero delay becomes an offset from start time; otherwise delayMil is added, so
		// 14,400,000 plus 3,600,000 gives 18,000,000, which is saved.
		if (initNotifySentStates(context))
			return;

		if (isSend[notifyId])
			return;

		if (time[notifyId] == 0) {
			time[notifyId] = (int) (System.currentTimeMillis() + delayMil - startTime);
		} else {
			time[notifyId] += delayMil;
		}
		SharedPreferences sPref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sPref.edit();
		edit.putInt("time_delay" + notifyId, time[notifyId]);
		edit.commit();

	}

	/**
	 * @category <font color='red'><b>Notification Manager</b></font>
	 * 
	 * @param notifyId
	 * @param context
	 */
	public static void cancel(int notifyId, Context context) {
		// Removes nothing from the screen: it records the entry as sent and ignores ids beyond the
		// table.
		if (initNotifySentStates(context))
			return;

		if (isSend.length > notifyId) {

			if (isSend[notifyId])
				return;

			isSend[notifyId] = true;
			SharedPreferences sPref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sPref.edit();
			edit.putBoolean("send" + notifyId, true);
			edit.commit();
		}

	}


	public Notification sendNotification(int tip_id, Class activityToStart) {
		return sendNotification(context.getString(tip_id), activityToStart);
	}
	public Notification sendNotification(String tip, Class activityToStart) {
		Intent intent = new Intent(context,activityToStart);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return sendNotification(tip, intent);
	}
	
	public Notification sendNotification(int tip_id, Intent intent) {
		
		return sendNotification(context.getString(tip_id), intent);
	}

	/**
	 * Each call uses the next id from a counter starting at 10000, so these notifications add up
	 * instead of replacing one another.
	 */
	public Notification sendNotification(String tip, Intent intent) {
		Notification n = new Notification();
		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();
		n.flags |= Notification.FLAG_AUTO_CANCEL;

			
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		n.setLatestEventInfo(context, context.getString(iec.libs.utils.R.string.app_name),
				tip, pi);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notification_id, n);
		
		notification_id++;
		return n;
	}
}
