// Stand-in for the vendor framework's JSON event reporter: logs each event instead of sending it.
package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

/**
 * Reports an event given as a JSON string by logging its id, the JSON and the app it came from,
 * under the tag {@value #TAG}, e.g. "event 992311003 {"type":"1"} app=com.example 1.0".
 */
public final class HiViewEx {
    public static final String TAG = "HiViewEx";

    private HiViewEx() {
    }

    public static JsonEvent byJson(int eventId, String json) {
        return new JsonEvent(eventId, json);
    }

    public static void report(JsonEvent event) {
        Log.i(TAG, event.toString());
    }

    /**
     * An event id with its JSON fields and, once put, the reporting app's name and version.
     */
    public static final class JsonEvent {
        private final int eventId;

        private final String json;

        private String appInfo = "";

        JsonEvent(int eventId, String json) {
            this.eventId = eventId;
            this.json = json;
        }

        public JsonEvent putAppInfo(Context context) {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                Log.w(TAG, "no package info for " + context.getPackageName());
            }
            appInfo = " app=" + context.getPackageName() + " " + version;
            return this;
        }

        @Override
        public String toString() {
            return "event " + eventId + " " + json + appInfo;
        }
    }
}
