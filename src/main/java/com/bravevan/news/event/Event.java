package com.bravevan.news.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/*
********************************************
    To use the New Event System, you will need to use 3 classes
    1. EventCentre
        EventCentre is the key class. You can send Event, register Event handle and unregister event handle with EventCentre

    2. Event
        When sending message, you need an instance of Event to carry the message

    3. EventListener
        EventListener defines the interface that EventCentre looks for in an object when it needs to send events to that object
*******************************************
 */
public class Event implements Serializable, Parcelable {
    /**
     * Carries an event type plus a Bundle of properties. EventCentre rebuilds one from each queued
     * message.
     */
    private static final String TAG = Event.class.getSimpleName();
    
    private final String mType;
    public Bundle mProperties;
    
    public Event(Bundle properties, String type)
    {
            mType = type;
            mProperties = properties;
    }
    
    public String getType()
    {
            return mType;
    }
    
    public boolean isType(String type)
    {
        return type != null && type.equals(this.mType);
    }
    
    public String toString()
    {
            return "Event{" + this.mType + "}";
    }
    
    public String getStringProperty(String key)
    {
            return mProperties.getString(key);
    }
    
    /**
     * Bundle getters return 0 for a missing int or long key and false for a missing boolean, so a
     * missing key looks the same as those values here. A null mProperties throws.
     */
    public Integer getIntegerProperty(String key)
    {
            return mProperties.getInt(key);
    }
    
    public Long getLongProperty(String key)
    {
            return mProperties.getLong(key);
    }
    
    public Boolean getBooleanProperty(String key)
    {
            return mProperties.getBoolean(key);
    }
    
    public Serializable getSerializableProperty(String key)
    {
            return mProperties.getSerializable(key);
    }

    public Parcelable getParcelableProperty(String key)
    {
            return mProperties.getParcelable(key);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The Bundle is written before the type, so anything reading a parcel back must read in
		// that same order.
		parcel.writeBundle(mProperties);
		parcel.writeString(mType);
		
	}
    
}
