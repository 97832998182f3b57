/*
 * Parses the response for a single buddy signature. A non-zero retcode is logged with the raw map
 * and rethrown as an IOException. Otherwise the first result item provides the text "n" and the
 * sequence "s". The sequence is kept in the instance and later reported through getCacheVersions,
 * so each request needs its own handler, and the value can only be read after parsing.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.CachedResponseHandler;
import com.tencent.qplus.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

class SeqHandler implements CachedResponseHandler {

    @Override
    public void deliver(Object result, String... params) {
        handleText((String) result, params);
    }

    @Override
    public Object parseStream(InputStream in, String... params) throws Exception {
        return parseSeq(in, params);
    }

    public void handleText(String t, String... params) {

    }

    /**
     * Starts at 0, so an empty result list reports version 0.
     */
    long seq = 0;

    public String parseSeq(InputStream in, String... params) throws Exception {
        String ret = "";
        AnyValueObject res = new AnyValueObject(in);
        if (0 != res.getInt("retcode")) {
            Logger.error("BaseInfoFacade", res.map.toString());
            throw new IOException();
        }

        ArrayList<Object> items = res.getList("result");

        if (items.size() == 0) {
            ret = "";
        } else {
            // The number is cut to an int before being stored in the long field.
            seq = ((Number) ((HashMap) items.get(0)).get("s")).intValue();
            ret = (String) ((HashMap) items.get(0)).get("n");
        }

        return ret;
    }

    @Override
    public long[] getCacheVersions(String... params) {
        return new long[]{seq};
    }

}
