/*
 * Receives connectivity broadcasts and two private alarm actions. When the network comes back, it
 * schedules a one-off alarm 30 seconds later that delivers ACTION_NETWORK_OPENED back here.
 * setRepeatAlarm schedules ACTION_ALARM_NOTIFICATION every fq minutes. Both alarm paths end in
 * process methods that log and check the network again.
 */
package com.torrifen.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torrifen.utils.Env;
import com.torrifen.utils.Trace;

import java.util.Calendar;

public class StatisticsReceiver extends BroadcastReceiver
{
    private static final String logTag = "StatisticsReceiver:";

    private static final String ACTION_ALARM_NOTIFICATION = "com.juwan.analytics.action.ALARM_NOTIFICATION";
    private static final String ACTION_NETWORK_OPENED = "com.juwan.analytics.action.NETWORK_OPENED";

    private static final int ALARM_CODE_NETWORK_OPEND = 1;
    /**
     * Request code of the repeating alarm's PendingIntent; setRepeatAlarm cancels and resets only
     * the alarm that matches this code and action.
     */
    private static final int ALARM_CODE_REPEAT = 2;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        Trace.i(logTag, "onReceive action= " + action);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
        {
            // Acts only when a network is actually up; the alarm fires at now plus 30000 ms of
            // wall-clock time.
            if (Env.isNetWorkAvailable(context))
                Env.setAlarm(context, ALARM_CODE_NETWORK_OPEND, AlarmManager.RTC, System.currentTimeMillis() + 30 * 1000, ACTION_NETWORK_OPENED);
        }
        else if (ACTION_ALARM_NOTIFICATION.equals(action))
        {
            if (Env.isNetWorkAvailable(context))
                processRepeatTask(context);
        }
        else if (ACTION_NETWORK_OPENED.equals(action))
        {
            processNetworkOpened(context);
        }
    }

    private static void processNetworkOpened(Context context)
    {
        Trace.d(logTag, "processNetworkOpened in");
        if (!Env.isNetWorkAvailable(context))
            return;

    }

    private static void processRepeatTask(Context context)
    {
        Trace.d(logTag, "processRepeatTask in");
        if (!Env.isNetWorkAvailable(context))
            return;

    }

    public static void setRepeatAlarm(Context context, int fq)
    {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Minutes roll over through Calendar's lenient fields: at 10:55 with fq 10, MINUTE becomes
        // 65 and the first trigger is 11:05.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + fq);

        Intent intent = new Intent(context, StatisticsReceiver.class);
        intent.setAction(ACTION_ALARM_NOTIFICATION);
        PendingIntent pendingintent = PendingIntent.getBroadcast(context, ALARM_CODE_REPEAT, intent, 0);
        AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first leaves a single schedule at the new
        // frequency; the interval is fq minutes in milliseconds, e.g. fq 10 gives 600000.
        alarmmanager.cancel(pendingintent);
        alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), fq * 60 * 1000, pendingintent);
    }
}
