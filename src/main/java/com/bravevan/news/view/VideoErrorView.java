package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravevan.news.R;

/**
 * Overlay shown on a video that failed to play: a message and a dismiss control.
 */
public class VideoErrorView extends LinearLayout {

    /*
     * Interface:
     *             OnDismissErrorViewListener
     * Description:
     *             Interface to handle the dismiss action of the error view
     */
    public interface OnDismissErrorViewListener extends View.OnClickListener {

    }

    private View mDismissView;

    public VideoErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        inflate(context, R.layout.video_error_view, this);
        mDismissView = findViewById(R.id.video_error_view_dismiss);
    }

    public void setOnDismissErrorViewListener(OnDismissErrorViewListener dismissListener) {
        mDismissView.setOnClickListener(dismissListener);
    }
}
