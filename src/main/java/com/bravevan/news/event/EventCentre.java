/*
 * Routes named events to listeners. send stores the type in the properties Bundle under a reserved
 * key and posts it to a Handler. The Handler's handleMessage rebuilds an Event from that Bundle
 * and passes it to the EventChannel kept for that type. Delivery therefore never runs inside send;
 * it runs later, when the handler's queue processes the message. Channels are created on first
 * registration. Hosts are tracked in a separate list that the shown code only adds to and removes
 * from.
 */
package com.bravevan.news.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventCentre
{
    private static final String TAG = EventCentre.class.getSimpleName();

    /**
     * send overwrites any caller property stored under this key, and listeners then see it among
     * the Event's properties.
     */
    private static final String EVENT_TYPE_KEY = "_ev_type";
    /**
     * All the registered host objects
     */
    protected List<Object> hosts;
    
    /**
     * All the channels
     */
    protected Map<String, EventChannel> channels;
    
    /**
     * A Handler that queues messages so listeners run on the thread
     * that created this EventCentre.
     */
    protected Handler mHandler;
    

    public EventCentre() {
        hosts = new ArrayList<Object>();
        channels = new HashMap<String, EventChannel>();

        // A Handler built without a Looper argument needs one on the constructing thread, so an
        // EventCentre can only be created on a thread that has a Looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                    Bundle data = msg.getData();
                    String type = data.getString(EVENT_TYPE_KEY);
                    // The Event keeps the whole message Bundle as its properties, including the
                    // reserved type key.
                    Event e = new Event(data, type);
                    invokeListenersForEvent(e);
            }
        };
    }

    public void registerHost(Object host){
        hosts.add(host);
    }

    public void unregisterHost(Object host){
        hosts.remove(host);
    }

    public void registerEventListener(String type, EventListener eventListener){
        // A channel is created the first time its type is registered and stays in the map even
        // after its last listener is removed.
        EventChannel channel = channels.get(type);
        if(channel == null){
            channel = new EventChannel();
            channels.put(type, channel);
        }

        // Nothing checks for duplicates, so registering the same listener twice makes it receive
        // each event twice.
        channel.addEventListener(eventListener);
    }

    public void unregisterEventListener(String type, EventListener eventListener){
        EventChannel channel = channels.get(type);
        if(channel != null){
            channel.removeEventListener(eventListener);
        }
    }

    /**
     * Removes the listener from every channel, but the map keeps all of its channel entries.
     */
    public void unregisterEventListener(EventListener eventListener){
        Set<String> channelIDs = channels.keySet();
        Iterator<String> iterator = channelIDs.iterator();

        while (iterator.hasNext()){
            String key = iterator.next();
            EventChannel channel = channels.get(key);
            channel.removeEventListener(eventListener);
        }
    }

    protected void invokeListenersForEvent(Event event)
    {
            String type = event.getType();
            EventChannel channel = channels.get(type);
            // An event whose type has no channel is dropped without any error.
            if(channel != null){
                channel.invokeListenersForEvent(event);
            }
    }
    
    public void send(String type) {
            this.send(type, null);
    }
    
    public void send(String type, Bundle properties) {
            if(type == null) {
                    String message = "Received a send request without an Event type";
                    Log.e(TAG, message);
                    throw new IllegalArgumentException(message);
            }
            
            // A caller's Bundle is modified in place, because the type key is written into it.
            if(properties == null)
            {
                    properties = new Bundle();
            }

            // Message.obtain reuses a pooled message and targets it at mHandler.
            Message msg = Message.obtain(mHandler);
            properties.putString(EVENT_TYPE_KEY, type);
            msg.setData(properties);
            mHandler.sendMessage(msg);
    }
}
