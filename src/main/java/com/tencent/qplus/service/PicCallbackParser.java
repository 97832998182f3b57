/*
 * Response handler for the private picture upload. parseString returns the text between the
 * callbackSendPic( call and the closing );</script>, and deliver forwards the result to the empty
 * handleResult.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.StringResponseHandler;

class PicCallbackParser
  implements StringResponseHandler
{
  @Override
  public void deliver(Object result, String... values)
  {
    handleResult((String)result, values);
  }

  @Override
  public Object parseString(String response, String... values)
    throws Exception
  {
    return extractResult(response, values);
  }

  public String extractResult(String response, String... values)
    throws Exception
  {
    String str;
    // A null response yields an empty string, which makes the JSON parse in ChatFacade fail.
    if (response == null)
    {
      str = "";
      return str;
    }
    int index = response.indexOf("parent.EQQ.Model.ChatMsg.callbackSendPic(");
    String prefix = "parent.EQQ.Model.ChatMsg.callbackSendPic(";
    // For ...callbackSendPic({"filepath":"x"});</script> the result is {"filepath":"x"}.
    int start = index + prefix.length();
    String suffix = ");</script>";
    int searchFrom = start;
    str = response.substring(start, response.indexOf(suffix, searchFrom));
    return str;
  }

  public void handleResult(String result, String... values)
  {
  }
}
