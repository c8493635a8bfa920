/*
 * Keeps the user's push notification choice in shared preferences and keeps the Parse channel
 * subscription in line with it. showPushNotificationDialog asks only while no choice is stored,
 * and each answer saves the choice, subscribes or unsubscribes the all_alerts channel, and sends a
 * state-changed event. initializeParsePush sets up Parse with an id and key that preferences can
 * override, then applies the stored choice.
 */
package com.bravevan.news.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;

import com.bravevan.news.AdvanceNews;
import com.bravevan.news.R;
import com.parse.Parse;
import com.parse.ParsePush;

/**
 * A helper class for Push Notifications
 */
public class PushNotificationsHelper {
    /**
     * Default for a missing choice; while it is read back, the dialog is shown.
     */
    private static final int PUSH_NOTIFICATION_INITIALISED = -1;
    public static final int PUSH_NOTIFICATION_DISABLED = 0;
    public static final int PUSH_NOTIFICATION_ENABLED = 1;

    public static final String ADVANCE_NEWS_CHANNEL = "all_alerts";

    public static void showPushNotificationDialog(final Context context){
        // The same file that savePushPrefs writes.
        SharedPreferences pushPref = context.getSharedPreferences("com.bravevan.news.AdvanceNews.PUSH_NOTIFICATIONS_KEY", Context.MODE_PRIVATE);
        int res = pushPref.getInt("PUSH_NOTIFICATIONS", PUSH_NOTIFICATION_INITIALISED);

        if(res == PUSH_NOTIFICATION_INITIALISED) {
            // The context must be able to show a window, such as an Activity; the dialog uses the
            // Holo light dialog theme.
            new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog))
            .setTitle(AdvanceNews.getAppContext().getString(R.string.push_dialog_title))
            .setMessage(AdvanceNews.getAppContext().getString(R.string.push_dialog_content))
                    .setPositiveButton(AdvanceNews.getAppContext().getString(R.string.push_dialog_accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The choice is saved before the subscription change and the event, so
                            // listeners reading isPushNotificationsEnabled see the new value.
                            savePushPrefs(PUSH_NOTIFICATION_ENABLED);
                            enableParsePush();
                            dialogInterface.dismiss();
                            sendPushStateChangedEvent();
                        }
                    }).setNegativeButton(AdvanceNews.getAppContext().getString(R.string.push_dialog_decline), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    savePushPrefs(PUSH_NOTIFICATION_DISABLED);
                    disableParsePush();
                    dialogInterface.dismiss();
                    sendPushStateChangedEvent();
                }
            }).show();
        }
    }

    public static void sendPushStateChangedEvent() {
        AdvanceNews.getEventCentre().send("EVENT_PUSH_STATE_CHANGED");
    }

    public static void savePushPrefs(int res) {
        SharedPreferences pushPrefs = AdvanceNews.getAppContext().getSharedPreferences("com.bravevan.news.AdvanceNews.PUSH_NOTIFICATIONS_KEY",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pushPrefs.edit();
        ed.putInt("PUSH_NOTIFICATIONS", res);
        // commit writes synchronously, so reads right after see the value.
        ed.commit();
    }

    public static boolean isPushNotificationsEnabled() {
        boolean isEnabled = false;
        SharedPreferences pushPrefs = AdvanceNews.getAppContext().getSharedPreferences("com.bravevan.news.AdvanceNews.PUSH_NOTIFICATIONS_KEY",Context.MODE_PRIVATE);
        // A missing value reads as disabled, so pushes stay off until the user accepts.
        int res = pushPrefs.getInt("PUSH_NOTIFICATIONS", PUSH_NOTIFICATION_DISABLED);
        if(res == PUSH_NOTIFICATION_ENABLED) {
            isEnabled = true;
        }
        return isEnabled;
    }

    public static void enableParsePush(){
        ParsePush.subscribeInBackground( ADVANCE_NEWS_CHANNEL );
    }

    public static void disableParsePush(){
        ParsePush.unsubscribeInBackground( ADVANCE_NEWS_CHANNEL );
    }

    /**
     * Parse.initialize runs before the subscribe or unsubscribe call, and the stored choice is
     * reapplied on each call, so a user who never answered is unsubscribed.
     */
    public static void initializeParsePush() {
        Parse.initialize(AdvanceNews.getAppContext(), getPushNotificationId(), getPushNotificationKey());
        if(isPushNotificationsEnabled()){
            enableParsePush();
        } else {
            disableParsePush();
        }
    }

    /**
     * A stored id overrides the push_notification_id resource; only a missing value falls back, so
     * a stored empty string is returned as is. getPushNotificationKey works the same way with its
     * own key.
     */
    public static String getPushNotificationId(){
        SharedPreferences sharedPreferences = AdvanceNews.getAppContext().getSharedPreferences("PUSH_NOTIFICATION", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("PUSH_NOTIFICATION_ID", null);
        if(id == null){
            id = AdvanceNews.getAppContext().getString(R.string.push_notification_id);
        }
        return id;
    }

    public static String getPushNotificationKey(){
        SharedPreferences sharedPreferences = AdvanceNews.getAppContext().getSharedPreferences("PUSH_NOTIFICATION", Context.MODE_PRIVATE);
        String key = sharedPreferences.getString("PUSH_NOTIFICATION_KEY", null);
        if(key == null){
            key = AdvanceNews.getAppContext().getString(R.string.push_notification_key);
        }
        return key;
    }
}
