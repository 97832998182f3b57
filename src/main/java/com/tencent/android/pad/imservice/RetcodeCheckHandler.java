/*
 * Response parser that accepts a JSON reply only when its "retcode" is 0 and throws otherwise;
 * deliver does nothing, so success carries no data.
 */
package com.tencent.android.pad.imservice;

import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

class RetcodeCheckHandler implements StringResponseHandler<Void>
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
