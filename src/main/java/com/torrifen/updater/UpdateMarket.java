/*
 * Limits an update check to once per distinct date string: umengCheckUpdate compares
 * Env.getCurrentDate() with the time saved in AppConfig and, if none is saved or they differ,
 * posts a delayed message that stores the current date 30 seconds later.
 */
package com.torrifen.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torrifen.AppConfig;
import com.torrifen.utils.Env;

public class UpdateMarket {

    protected static final String logTag = "UpdateMarket:";

    protected static final long DEFAULT_CHECK_UPDATE_MARKET_TIME = 86400;    // 24 hour

    public static void umengCheckUpdate(Context context) {
        String currectDate = Env.getCurrentDate();
        String lastCheckUpdateMarketTime = AppConfig.getInstance()
                .getUpdateTime();

        // Runs when nothing is stored yet or the stored string differs from today's.
        if ((lastCheckUpdateMarketTime == null)
                || (!currectDate.equals(lastCheckUpdateMarketTime))) {

            // A Handler built with no Looper binds to the calling thread's Looper, so this must be
            // called on a thread that has one, such as the main thread.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // save the latest check update time
                    String currectDate = Env.getCurrentDate();
                    AppConfig.getInstance().setUpdateTime(currectDate);

                }
            }.sendEmptyMessageDelayed(0, 30000L);
        }
    }
}
