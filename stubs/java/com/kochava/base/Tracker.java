// Stand-in for the Kochava attribution SDK (an outside service, not served): logs each event.
package com.kochava.base;

import android.util.Log;

public final class Tracker {

    public static void sendEvent(Event event) {
        Log.i("Tracker", "event " + event.type);
    }

    public static final class Event {
        final int type;

        public Event(int type) {
            this.type = type;
        }
    }
}
