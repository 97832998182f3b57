/*
 * Response handler for setting a signature. parseString reads retcode from the JSON reply; on 0 it
 * stores the requested signature in the BaseQQInfoExt and appends "succeed" to the caller's
 * buffer. deliver then keeps the code in the package-visible retCode field.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

import org.json.JSONObject;

class SignatureCallback implements StringResponseHandler
{
	private final StringBuilder output;
	private final String signature;
	private final BaseQQInfoExt qqInfo;
	/**
	 * Last code passed to deliver; it stays 0 until deliver runs.
	 */
	int retCode;
	
	SignatureCallback(BaseQQInfoExt qqInfo,String signature,StringBuilder output)
	{
		this.qqInfo = qqInfo;
		this.signature = signature;
		this.output = output;
	}
	
	
	public Integer parseResponse(String response,String... values) throws Exception
	{
		int retCode = (new JSONObject(response)).getInt("retcode");
		Logger.i("sig", "retcode:" + retCode + " txt:" + response);
		if ((retCode == 0) && (retCode == 0))
		{
			qqInfo.setSignature(signature);
			output.append("succeed");
		}
		return retCode;
	}

	@Override
	public void deliver(Object obj,String... values)
	{
		setRetCode((Integer)obj, values);
	}

	@Override
	public Object parseString(String response,String... values) throws Exception
	{
		return parseResponse(response, values);
	}
	
	public void setRetCode(Integer code,String... values)
	{
		this.retCode = code.intValue();
	}
}
