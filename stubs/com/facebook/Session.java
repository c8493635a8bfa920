// Stand-in for the Facebook Android SDK 3.x Session (not served by any registry; Facebook sign-in can't be had here):
// a session is built for an application id; openActiveSession() opens a new one for the given id at once, with no
// login UI, makes it the active session and reports OPENED to the callback; publish permissions asked for are granted.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

    private static Session sActiveSession;

    private final String mApplicationId;
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState = SessionState.CREATED;

    private Session(String applicationId) {
        mApplicationId = applicationId;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static Session openActiveSession(String applicationId, Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        Session session = new Builder(activity).setApplicationId(applicationId).build();
        session.mState = SessionState.OPENED;
        setActiveSession(session);
        callback.call(session, session.mState, null);
        return session;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(mPermissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        mPermissions.addAll(request.mPermissions);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {

        private String mApplicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(mApplicationId);
        }
    }

    public static class NewPermissionsRequest {

        private final List<String> mPermissions;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            mPermissions = Arrays.asList(permissions);
        }
    }
}
