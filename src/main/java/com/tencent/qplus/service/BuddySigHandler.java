/*
 * Parses a signature list response into pairs of uin and (seq, text). It reads the "result" list,
 * where each item is a map with keys "u", "n" and "s". deliver forwards to handleBuddySigs, which
 * does nothing, so parsed data reaches callers only through the object returned by parseStream.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.Pair;
import com.tencent.qplus.http.StreamResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

class BuddySigHandler implements StreamResponseHandler {

    @Override
    public void deliver(Object result, String... params) {
        handleBuddySigs((ArrayList) result, params);
    }

    @Override
    public Object parseStream(InputStream in, String... params) throws Exception {
        return parseBuddySigs(in, params);
    }

    public ArrayList<Pair<String, Pair<Long, String>>> parseBuddySigs(InputStream in, String... params) throws Exception {
        ArrayList<Pair<String, Pair<Long, String>>> ret = new ArrayList<Pair<String, Pair<Long, String>>>();
        AnyValueObject res = new AnyValueObject(in);
        ArrayList<Object> items = res.getList("result");
        for (int i = 0; i < items.size(); ++i) {
            HashMap<String, Object> m = (HashMap<String, Object>) items.get(i);
            // Concatenating with "" turns a numeric uin into text. An absent "u" becomes the
            // string "null".
            String u = m.get("u") + "";
            String sig = (String) m.get("n");
            // "s" may be any JSON number and is widened to a long. It must be present, since a
            // null would fail on longValue.
            Long seq = ((Number) m.get("s")).longValue();
            Pair<String, Pair<Long, String>> pair = new Pair<String, Pair<Long, String>>(u, new Pair<Long, String>(seq, sig));
            ret.add(pair);
        }

        return ret;
    }

    public void handleBuddySigs(ArrayList items, String... params) {

    }

}
