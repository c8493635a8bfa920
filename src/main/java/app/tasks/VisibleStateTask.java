/*
 * A background task that publishes its state as visible only when it differs from the last state
 * cached on the owner. For an equivalent state, doInBackground returns null and publishing is
 * skipped. Otherwise the new state is cached and its string is returned, and onPostExecute marks
 * each matching session that is not older as visible and pushes the string.
 */
package app.tasks;

import app.session.ScriptBridge;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public final class VisibleStateTask extends app.tasks.PublishTask {
	@Override
	public final Object doInBackground(Object[] params) {
			app.state.StateCache cache = (app.state.StateCache) this.owner;
			JSONObject currentState = this.state;
			if (app.json.JsonUtils.isEquivalent(currentState, cache.lastState)) {
				return null;
			}
			// The cache is updated before publishing, so a later equivalent state is skipped even
			// if this one reaches no session.
			cache.lastState = currentState;
			return currentState.toString();
	}

	@Override
	public final void onPostExecute(String value) {
		if (!TextUtils.isEmpty(value)) {
			app.session.SessionRegistry registry = app.session.SessionRegistry.instance;
			if (registry != null) {
				for (app.adsession.AdSession session : Collections.unmodifiableCollection(registry.sessions)) {
					if (this.sessionIds.contains(session.id)) {
						app.publisher.SessionStatePublisher publisher = session.publisher;
						if (this.timestamp >= publisher.lastStateTime) {
							// Unlike the hidden case, the visible state and the push are applied
							// every time, even if the session is already visible.
							publisher.state = app.publisher.SessionStatePublisher.AdState.AD_STATE_VISIBLE;
							ScriptBridge.instance.callMethod(publisher.getTarget(), "setNativeViewHierarchy", value, publisher.adSessionId);
						}
					}
				}
			}
		}
		super.onPostExecute(value);
	}

	public VisibleStateTask(QueuedTask.Owner owner, HashSet sessionIds, JSONObject state, long timestamp) {
		super(owner, sessionIds, state, timestamp);
	}
}
