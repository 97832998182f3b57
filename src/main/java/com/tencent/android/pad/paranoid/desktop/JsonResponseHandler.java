/*
 * Parses a JSON reply and, when its "e" field is 0, hands the "data" object's "f", "dl" and "d"
 * fields on to the activity's update dialog.
 */
package com.tencent.android.pad.paranoid.desktop;

import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

class JsonResponseHandler implements StringResponseHandler<Object> {
    final DesktopActivity activity;
    JsonResponseHandler(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parseString(String jsonStr, String... extra) throws Exception {
        JSONObject j = new JSONObject(jsonStr);
        // getInt throws if "e" is missing or not a number; any nonzero value returns null, so
        // deliver shows nothing.
        if (j.getInt("e") == 0) {
            JSONObject data = j.getJSONObject("data");
            // Stored on the activity here and read back in deliver.
            activity.mode = data.optInt("f");
            String downloadUrl = data.optString("dl");
            String content = data.optString("d");
            // A two-element array: index 0 holds the download URL and index 1 holds the content,
            // as deliver reads them.
            return new Object[]{downloadUrl, content};
        }
        return null;
    }

    @Override
    public void deliver(Object object, String... extra) {
        if (object != null) {
            Object[] r = (Object[])object;
            activity.showUpdateDialog(activity.mode, (String)r[0], (String)r[1]);
        }
    }
}
