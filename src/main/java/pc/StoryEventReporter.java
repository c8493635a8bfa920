/*
 * Sends story events to a web unit and a web view manager, and also serves as a task continuation
 * that resends a bundle. The two fields are read as different types on each path. The event
 * methods cast them to TBLWebUnit and TBLWebViewManager, while then casts the first to RpcClient
 * and the second to Bundle. Each instance therefore only works on the path its constructor
 * arguments match.
 */
package pc;

import android.os.BaseBundle;
import android.os.Bundle;

import com.taboola.android.tblweb.TBLWebUnit;
import com.taboola.android.tblweb.TBLWebViewManager;

import org.json.JSONObject;

import ads.BaseTask;
import ads.Continuation;
import app.common.AppUtils;
import events.AbTestEvent;
import events.StoryStepEvent;

public final class StoryEventReporter implements Continuation {

    public Object webUnit;

    public Object webViewManager;

    public StoryEventReporter(Object webUnit, Object webViewManager) {
        this.webUnit = webUnit;
        this.webViewManager = webViewManager;
    }

    /**
     * Any failure, including while building the events, is caught and logged, so the caller never
     * sees an exception. A null web unit only logs a message.
     */
    public void sendStoryEvent(String clickUrl) {
        try {
            AbTestEvent aBTestEvents = new AbTestEvent(clickUrl);
            aBTestEvents.data = null;
            StoryStepEvent storyStepEvents = new StoryStepEvent(clickUrl, null);
            TBLWebUnit tblWebUnit = (TBLWebUnit) this.webUnit;
            if (tblWebUnit != null) {
                tblWebUnit.sendABTestEvents(aBTestEvents);
                tblWebUnit.sendStoryStepEvents(storyStepEvents);
                AppUtils.logDebug("B", clickUrl.concat(" event was sent (Story steps and A/B tests)"));
            } else {
                AppUtils.logDebug("B", "Unable to send ABTestEvents and StoryStepEvents, because tblWebUnit is null");
            }
        } catch (Throwable e) {
            AppUtils.logError("B", "sendStoryEvent, Failed to create event data or sending data, message - " + e.getLocalizedMessage());
        }
    }

    /**
     * The index is sent as a string, so 3 becomes "3". A null manager sends nothing and logs
     * nothing, and JSON errors are caught and logged.
     */
    public void sendVisibleEvent(int index) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", "visible");
            event.put("index", String.valueOf(index));
            TBLWebViewManager manager = (TBLWebViewManager) this.webViewManager;
            if (manager != null) {
                manager.emitTaboolaBridgeEvent("storiesEvent", event.toString());
                AppUtils.logDebug("B", "storiesVisibleEvent was sent with index " + index);
            }
        } catch (Throwable e) {
            AppUtils.logError("B", "storiesVisibleEvent : " + e.getLocalizedMessage());
        }
    }

    /** Sends the stored bundle again when the response carries a messenger. */
    @Override
    public Object then(BaseTask task) {
        RpcClient client = (RpcClient) this.webUnit;
        client.getClass();
        // A failed task is returned as is, so its failure passes on to the next continuation.
        if (!task.isSuccessful()) {
            return task;
        }
        BaseBundle bundle = (Bundle) task.getResult();
        // A null result, or one without google.messenger, returns the original task unchanged.
        // Otherwise the stored bundle is sent again, and the new task's success is mapped by
        // ResponseContinuation through ImmediateExecutor.
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return client.send((Bundle) this.webViewManager)
                    .onSuccessTask(ImmediateExecutor.INSTANCE, ResponseContinuation.INSTANCE);
        }
        return task;
    }

    /**
     * Leaves both fields null. Until they are set, sendStoryEvent only logs and sendVisibleEvent
     * does nothing.
     */
    public StoryEventReporter() {}
}
