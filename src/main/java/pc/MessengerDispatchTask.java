/*
 * Runs one of five jobs by kind. Case 0 is the send loop of a messenger IPC connection. It takes
 * one queued request at a time under the connection lock, records it as pending and schedules a
 * 30-second timeout, then sends it as a Message outside the lock. The loop repeats until the
 * connection leaves state 2 or the queue is empty. The other cases start an advertising-id client
 * once, notify an optional listener, forward one call, and update a field under a lock.
 */
package pc;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.cloudmessaging.zzd;
import com.google.android.gms.internal.ads.Al_2;
import com.google.android.gms.internal.ads.aM;
import com.google.android.gms.internal.ads.cl_2;
import com.google.android.gms.internal.ads.sD;
import com.google.android.gms.internal.ads.x7_2;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import availability.PlayServicesException;
import availability.PlayServicesRepairException;

public final class MessengerDispatchTask implements Runnable {

    /**
     * Values 0 to 3 pick the explicit cases. Any other value runs the default branch, which
     * expects an sD target.
     */
    public final int kind;

    public final Object target;

    public MessengerDispatchTask(Object target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Sends queued requests while the connection is bound
                while (true) {
                    IpcRequest request = null;
                    MessengerConnection connection = (MessengerConnection) this.target;
                    synchronized (connection) {
                        // Any state other than 2 ends the loop and leaves the queued requests in
                        // place.
                        if (connection.state == 2) {
                            if (!connection.queue.isEmpty()) {
                                request = (IpcRequest) connection.queue.poll();
                                // The request is registered and its timeout scheduled before
                                // sending, so a response or a timeout can find it by requestId.
                                // TimeoutOrLoadTask kind 0 fails the request after 30 seconds if
                                // it is still pending.
                                connection.pendingRequests.put(request.requestId, request);
                                connection.client.executor.schedule(new TimeoutOrLoadTask(0, connection, request), 30, TimeUnit.SECONDS);
                            } else {
                                // With nothing left to send, releaseIfIdle is called and the loop
                                // ends.
                                connection.releaseIfIdle();
                                return;
                            }
                        } else {
                            return;
                        }
                    }

                    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
                        Log.d("MessengerIpcClient", "Sending ".concat(String.valueOf(request)));
                    }

                    // The message is built and sent outside the lock, so a slow binder call does
                    // not hold the connection lock.
                    MessengerIpcClient ipcClient = connection.client;
                    Messenger messenger = connection.messenger;
                    int what = request.what;
                    Context context = ipcClient.context;
                    Message message = Message.obtain();
                    message.what = what;
                    message.arg1 = request.requestId;
                    // replyTo carries the connection's own messenger so the remote side can
                    // answer, and arg1 carries the request id for matching the reply.
                    message.replyTo = messenger;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("oneWay", request.isOneWay());
                    bundle.putString("pkg", context.getPackageName());
                    bundle.putBundle("data", request.data);
                    message.setData(bundle);

                    try {
                        MessengerChannel channel = connection.channel;
                        Messenger plainMessenger = channel.messenger;
                        // The plain messenger is used when present, otherwise the wrapped one.
                        // When neither is set, the IllegalStateException is not caught here and
                        // leaves run.
                        if (plainMessenger != null) {
                            plainMessenger.send(message);

                        } else {
                            zzd wrappedMessenger = channel.wrappedMessenger;
                            if (wrappedMessenger == null) {
                                throw new IllegalStateException("Both messengers are null");
                            }
                            Messenger innerMessenger = wrappedMessenger.a;
                            Objects.requireNonNull(innerMessenger);
                            innerMessenger.send(message);
                        }

                    } catch (RemoteException e) {
                        // A send failure fails the connection and the loop goes round again. The
                        // next pass ends the loop unless the connection is still in state 2.
                        connection.fail(e.getMessage());

                    }
                }

            case 1:
                x7_2 adIdLoader = (x7_2) this.target;
                adIdLoader.getClass();
                try {
                    // A client is created only when none is stored and i is set. A failed start
                    // resets f to null, so the same condition holds on a later run.
                    if (adIdLoader.f == null && adIdLoader.i) {
                        AdvertisingIdClient advertisingIdClient = new AdvertisingIdClient(adIdLoader.a);
                        advertisingIdClient.start();
                        adIdLoader.f = advertisingIdClient;
                    }
                } catch (PlayServicesException | IOException | PlayServicesRepairException e) {
                    adIdLoader.f = null;
                }
                return;

            case 2:
                cl_2 listener = ((Al_2) this.target).V;
                // The listener field may be null, in which case nothing is called.
                if (listener != null) {
                    listener.g();
                }
                return;

            case 3:
                ((aM) this.target).d();
                return;

            default:
                sD tracker = (sD) this.target;
                synchronized (tracker) {
                    // h receives a.a() minus i, computed under the object's lock; for example,
                    // 1500 and 200 give 1300.
                    tracker.h = tracker.a.a() - tracker.i;
                }
        }
    }
}
