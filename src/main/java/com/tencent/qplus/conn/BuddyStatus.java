/*
 * Holds one buddy's presence fields; toString prints only uin, status and client type, and
 * getImStatus maps the raw status through LoginFacade.toStatusCode.
 */
package com.tencent.qplus.conn;

public class BuddyStatus {

	public String toString(){
		return "{buddyUin:"+buddyUin+",status:"+status+",clientType:"+clientType+"}";
	}
	
	public long 	uinLevel;		///< 对方版本
	public String 	buddyUin;		///< 对方Uin
	public int      protocol;       ///< 协议号
    public int		clientType;		///< 对方客户端类型
    public int		status;         ///< 对方状态
    
    public int getImStatus() {
    	return LoginFacade.toStatusCode(status);
    }
    
}
