// Stand-in for Google Play services Analytics' HitBuilders (not served by any registry): an app-view hit is a map of
// its parameters, custom dimension i under "&cd<i>".
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        private final Map<String, String> mParams = new HashMap<String, String>();

        public AppViewBuilder() {
            mParams.put("&t", "screenview");
        }

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            mParams.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
