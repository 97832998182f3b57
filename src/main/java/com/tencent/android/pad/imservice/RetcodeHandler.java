/*
 * Parses the reply as JSON and throws a plain Exception when "retcode" is not 0; a missing retcode
 * also throws, from getInt. Nothing is delivered.
 */
package com.tencent.android.pad.imservice;

import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

class RetcodeHandler implements StringResponseHandler<Void>
{
    @Override
    public Void parseString(String result, String... args) throws Exception
    {
        JSONObject jn = new JSONObject(result);
        if (jn.getInt("retcode") != 0)
        {
            throw new Exception();
        }
        return null;
    }

    @Override
    public void deliver(Void body, String... args)
    {

    }
}
