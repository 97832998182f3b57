/*
 * Response handler that checks a JSON reply and, on success, raises the per-uin counter in
 * BaseInfoFacade.seqCache by one. It also appends the outcome to a shared buffer and returns the
 * buffer parsed as an Integer.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.StringResponseHandler;

import org.json.JSONObject;

class UinCountCallback  implements StringResponseHandler
{
	private final StringBuilder buffer;
    private final UserInfo userInfo;

    UinCountCallback(UserInfo userInfo, StringBuilder buffer)
    {
      this.userInfo = userInfo;
      this.buffer = buffer;
    }

    @Override
    public void deliver(Object result, String... values) 
    {
      onCount((Integer)result, values);
    }

    @Override
    public Object parseString(String response, String... values)
      throws Exception
    {
      return parseResponse(response, values);
    }

    public Integer parseResponse(String response, String... values)
      throws Exception
    {
      JSONObject json = new JSONObject(response);
      
      int retCode = json.getInt("retcode");
      int result = 0;
      
      if (retCode == 0)
      {
    	  // A missing or non-integer result is ignored and leaves result at 0, so such a reply
    	  // still counts as a success.
    	  try
	        { 
	          result = json.getInt("result");
	        } catch (Exception ignored) {
	        	
	        }
	        if (result == 0)
	        {
	          // count one more success for this uin
	          BaseInfoFacade.seqCache.put(this.userInfo.getUin(), BaseInfoFacade.seqCache.get(this.userInfo.getUin()) + 1L);
	        }
	    }
      
      // Appends retcode when it is nonzero, else result. For example, retcode 0 with no result
      // field appends 0 after the counter bump. The returned Integer is the whole buffer text, so
      // it matches the appended code only when the buffer started empty.
      this.buffer.append(retCode != 0 ? retCode : result);
      return Integer.valueOf(this.buffer.toString());
    }

    public void onCount(Integer count, String... values)
    {
    }
}
