/*
 * Stand-in for Crashlytics Answers (com.crashlytics.android.answers), an analytics service that is not
 * served and is not rebuilt here: an event is just its name.
 */
package com.crashlytics.android.answers;

public class CustomEvent {

    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
