/*
 * Response handler that reads retcode from a JSON reply in parseString and, when deliver is
 * called, appends that code to a StringBuilder shared with the caller. Parsing alone leaves the
 * buffer untouched.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

class RetCodeCollector implements StringResponseHandler
{
  private final StringBuilder buffer;

  RetCodeCollector(StringBuilder buffer)
  {
    this.buffer = buffer;
  }

  @Override
  public void deliver(Object result, String... values)
  {
    appendRetCode((Integer)result, values);
  }

  @Override
  public Object parseString(String response, String... values) throws Exception
  {
    return parseRetCode(response, values);
  }

  public Integer parseRetCode(String response, String... values)
    throws Exception
  {
    return Integer.valueOf(new JSONObject(response).getInt("retcode"));
  }

  public void appendRetCode(Integer retCode, String... values)
  {
    this.buffer.append(retCode);
  }
}
