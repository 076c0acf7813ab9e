/*
 * Keeps one shared wrapper around the default EventBus. Subscribers register once, and each post
 * reaches every registered subscriber. EventBean posts carry a sign and an action, which receivers
 * match with isEvent.
 */
package com.zenbefen.android.factory.util.event;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: subscribers receive posts in onEventMainThread(...).
 */
public class EventUtil {
    private static final EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // EventBus throws when a subscriber is registered twice, so this check lets register be
        // called again without harm.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void post(String sign, String action, Object data) {
        post(new EventBean(sign, action, data));
    }

    public static boolean isEvent(EventBean event, String sign, String action) {
        // TextUtils.equals treats two nulls as equal, so a null sign matches only a bean whose
        // sign is null.
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
