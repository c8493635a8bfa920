// Stand-in for the Facebook Android SDK 3.x WebDialog (not served by any registry; Facebook's feed page can't be had):
// the feed dialog is a plain Dialog that lists the post's parameters, one "name: value" line each.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.Session;

public class WebDialog extends Dialog {

    private WebDialog(Context context, Bundle params) {
        super(context);
        StringBuilder text = new StringBuilder();
        for (String key : params.keySet()) {
            text.append(key).append(": ").append(params.get(key)).append('\n');
        }
        TextView view = new TextView(context);
        view.setText(text.toString().trim());
        setContentView(view);
    }

    public static class FeedDialogBuilder {

        private final Context mContext;
        private final Bundle mParams;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            mContext = context;
            mParams = params;
        }

        public WebDialog build() {
            return new WebDialog(mContext, mParams);
        }
    }
}
