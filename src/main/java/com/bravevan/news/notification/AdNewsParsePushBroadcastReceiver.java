/*
 * Handles the user opening a Parse push notification by launching SplashActivity in a new task or
 * reusing an instance already at the top. It then records the app open for Parse analytics using
 * the push Intent.
 */
package com.bravevan.news.notification;

import android.content.Context;
import android.content.Intent;

import com.bravevan.news.activities.SplashActivity;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

public class AdNewsParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushOpen(Context context, Intent intent){
        Intent i = new Intent(context, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(i);
        ParseAnalytics.trackAppOpenedInBackground(intent);
    }
}
