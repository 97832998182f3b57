/*
 * Response parser that accepts a body only when its JSON "ret" field is 0. Any other value, a
 * missing field or malformed JSON makes parseString throw; deliver does nothing.
 */
package com.tencent.android.pad.wblog;

import org.json.JSONObject;

import com.tencent.qplus.http.StringResponseHandler;

class RetCodeParserA implements StringResponseHandler<Void> {

    @Override
    public Void parseString(String responseText, String... temp) throws Exception {
        JSONObject json = new JSONObject(responseText);
        if (json.getInt("ret") != 0) {
            throw new Exception();
        }
        return null;
    }

    @Override
    public void deliver(Void result, String... temp) {
    }
}
