/*
 * Response handler that parses a JSON reply and records its outcome in a StringBuilder shared with
 * the caller: the retcode when it is nonzero, otherwise the result field. deliver forwards to the
 * empty onResult.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

class ResultCodeCollector
  implements StringResponseHandler
{
  private final StringBuilder buffer;

  ResultCodeCollector(StringBuilder buffer)
  {
    this.buffer = buffer;
  }

  @Override
  public void deliver(Object result, String... values)
  {
    onResult((Integer)result, values);
  }

  @Override
  public Object parseString(String response, String... values)
    throws Exception
  {
    return parseResult(response, values);
  }

  public Integer parseResult(String response, String... values)
    throws Exception
  {
    JSONObject json = new JSONObject(response);
    int retCode = json.getInt("retcode");
    int result = retCode == 0 ? json.getInt("result") : 0;
    // The return value parses the whole buffer, so it equals the appended code only when the
    // buffer started empty. For example, retcode 0 with result 3 gives 3, and retcode 100 gives
    // 100.
    this.buffer.append(retCode != 0 ? retCode : result);
    return Integer.valueOf(this.buffer.toString());
  }

  public void onResult(Integer result, String... values)
  {
  }
}
