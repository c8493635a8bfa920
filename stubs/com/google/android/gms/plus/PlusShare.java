// Stand-in for Google Play services' Google+ share builder (not served by any registry): builds an ACTION_SEND
// Intent for the Google+ app, with the type, the text (EXTRA_TEXT) and the content URL (extra "content_url").
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private final Intent mIntent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

        public Builder(Context context) {
        }

        public Builder setType(String type) {
            mIntent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            mIntent.putExtra("content_url", url);
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
