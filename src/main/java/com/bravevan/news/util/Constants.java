package com.bravevan.news.util;

import com.bravevan.news.AdvanceNewsApplication;

import java.io.File;

/**
 * Application-wide constants. Set when the class is first used, which is after the application
 * has been created.
 */
public class Constants {

    /**
     * Where the last downloaded splash ad image is kept, in the app's files directory.
     */
    public static final String SPLASH_AD_PATH = new File(AdvanceNewsApplication.getInstance().getFilesDir(),
            "splash_ad").getAbsolutePath();
}
