/*
 * Builds a one-way message-handled request and sends it through the shared MessengerIpcClient. If
 * the message has no id, an already-completed task is used instead. Either way, a listener holding
 * the latch is attached to the resulting task. Request ids come from a counter on the client that
 * is read and incremented under the client's lock.
 */
package pc;

import ads.Task;
import ads.Tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.cloudmessaging.CloudMessage;

import java.util.concurrent.CountDownLatch;

import listeners.LatchCountDownListener;

/// Reports a received cloud message as handled and counts the latch down when done
public final class MessageHandlingTask implements Runnable {

    public final Context context;

    public final CloudMessage message;
    public final CountDownLatch latch;

    public MessageHandlingTask(Context context, CloudMessage message, CountDownLatch latch) {
        this.context = context;
        this.message = message;
        this.latch = latch;
    }

    @Override
    public final void run() {
        Task task;
        Intent intent = message.a;
        String messageId = intent.getStringExtra("google.message_id");
        // The id comes from google.message_id, falling back to message_id. A null or empty id
        // skips the request, and the task completes at once with a null result.
        if (TextUtils.isEmpty(messageId == null ? intent.getStringExtra("message_id") : messageId)) {
            task = Tasks.forResult(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("google.message_id", messageId == null ? intent.getStringExtra("message_id") : messageId);
            // The product id is added only when the intent carries that extra, so the 0 default is
            // never stored.
            Integer productId = intent.hasExtra("google.product_id") ? Integer.valueOf(intent.getIntExtra("google.product_id", 0)) : null;
            if (productId != null) {
                bundle.putInt("google.product_id", productId.intValue());
            }
            bundle.putBoolean("supports_message_handled", true);
            MessengerIpcClient ipcClient = MessengerIpcClient.getInstance(this.context);
            int requestId;
            // Reading and bumping nextRequestId under the client lock gives concurrent tasks
            // distinct ids; for example, two tasks get 5 and 6.
            synchronized (ipcClient) {
                requestId = ipcClient.nextRequestId;
                ipcClient.nextRequestId = requestId + 1;
            }
            task = ipcClient.sendRequest(new OneWayRequest(requestId, 2, bundle));
        }
        // The completion listener runs on JsonCodec.INSTANCE, which is passed here as the
        // executor.
        JsonCodec executor = JsonCodec.INSTANCE;
        task.addOnCompleteListener(executor, new LatchCountDownListener(this.latch));
    }
}
