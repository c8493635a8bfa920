// Stand-in for the comScore SDK's instrumented activity (not served by any registry): a support FragmentActivity
// that tells comScore when it comes to and leaves the foreground.
package com.comscore.instrumentation;

import android.support.v4.app.FragmentActivity;

import com.comscore.analytics.comScore;

public class InstrumentedFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
