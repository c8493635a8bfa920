/*
 * Shows and flips the user's push notification preference with a single image switch. Once
 * inflated it finds the switch and paints it from the stored preference. On each tap it saves the
 * opposite value, repaints the switch, then enables or disables Parse push to match what was
 * saved.
 */
package com.bravevan.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravevan.news.R;
import com.bravevan.news.util.PushNotificationsHelper;

/**
 * This class is a custom view to implement Push options for Phone
 *
 */
public class PushOptionView extends RelativeLayout {

	private ImageView mSwitch;
	
	public PushOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PushOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushOptionView(Context context) {
		super(context);
	}
		
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mSwitch = (ImageView) findViewById(R.id.push_option_switch);		
		// Must run after mSwitch is found, because updateSwitchButton dereferences it and would
		// fail on a null field.
		updateSwitchButton();		
		mSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlePushSwitch();				
			}
		});
	}

	public void handlePushSwitch() {
		
		boolean isEnabled = PushNotificationsHelper.isPushNotificationsEnabled();
		// Saves the opposite of the current state.
		int prefValue = isEnabled ? PushNotificationsHelper.PUSH_NOTIFICATION_DISABLED : PushNotificationsHelper.PUSH_NOTIFICATION_ENABLED;
		PushNotificationsHelper.savePushPrefs(prefValue);
		
		updateSwitchButton();
		
		// The state is read back after saving, so the push service follows the stored preference
		// rather than the value computed before the save.
		isEnabled = PushNotificationsHelper.isPushNotificationsEnabled();
		
		if (isEnabled) {
			PushNotificationsHelper.enableParsePush();
		} else {
			PushNotificationsHelper.disableParsePush();
		}
		
	}
	
	public void updateSwitchButton() {
		boolean enable = PushNotificationsHelper.isPushNotificationsEnabled();
		mSwitch.setImageResource(enable ? R.drawable.switch_on : R.drawable.switch_off);
	}
}
