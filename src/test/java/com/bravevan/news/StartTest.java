/*
 * Launches the app at IndexActivity through RunApp and checks the text shown across the whole
 * window for a headline and a section name.
 */
package com.bravevan.news;

import com.bravevan.news.activities.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesIndexWithTheConfigsFirstSection() throws Exception {
        IndexActivity index = (IndexActivity) new RunApp().launch(IndexActivity.class);
        String shown = RunApp.shownTexts(index.getWindow().getDecorView());
        // Each assertion passes the collected text as its message, so a failure shows what was
        // actually on screen.
        assertTrue(shown, shown.contains("Bridge reopens after repairs"));
        assertTrue(shown, shown.contains("Shore"));
    }
}
