/*
 * A background task that turns its state into a string and, once it finishes, marks matching ad
 * sessions as not visible and pushes that string to their script target. A session matches when
 * its id is in the task's set and its publisher's last state time is not later than the task's
 * timestamp.
 */
package app.tasks;

import app.session.ScriptBridge;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public final class HiddenStateTask extends app.tasks.PublishTask {
	@Override
	public final Object doInBackground(Object[] params) {
			return this.state.toString();
	}

	@Override
	public final void onPostExecute(String value) {
		app.session.SessionRegistry registry = app.session.SessionRegistry.instance;
		if (registry != null) {
			for (app.adsession.AdSession session : Collections.unmodifiableCollection(registry.sessions)) {
				if (this.sessionIds.contains(session.id)) {
					app.publisher.SessionStatePublisher publisher = session.publisher;
					if (this.timestamp >= publisher.lastStateTime) {
						// The push happens only on a change to not visible, so repeated hidden
						// tasks send the hierarchy once.
						if (publisher.state != app.publisher.SessionStatePublisher.AdState.AD_STATE_NOTVISIBLE) {
							publisher.state = app.publisher.SessionStatePublisher.AdState.AD_STATE_NOTVISIBLE;
							ScriptBridge.instance.callMethod(publisher.getTarget(), "setNativeViewHierarchy", value, publisher.adSessionId);
						}
					}
				}
			}
		}
		super.onPostExecute(value);
	}

	public HiddenStateTask(QueuedTask.Owner owner, HashSet sessionIds, JSONObject state, long timestamp) {
		super(owner, sessionIds, state, timestamp);
	}
}
