/*
 * Plain mutable holder whose strings start empty, arrays start null and count starts at zero.
 */
package com.tencent.qplus.conn;

public class ConfParams {
	
	public String title = "";
	public String description = "";
	public String url = "";
	
	public String[] names = null;
	public String[] values = null;
	
	public String[] keys = null;
	public String[] extras = null;
	
	public int count = 0;

}
