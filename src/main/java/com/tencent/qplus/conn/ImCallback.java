/*
 * Callback interface through which connection events, messages, files and pushes are delivered,
 * plus one query, fetchVfwebqq, that must return a string to its caller.
 */
package com.tencent.qplus.conn;

public interface ImCallback {
	
	void onServerMessage(String message);
	void onReceivePush(int arg1,long arg2,byte[] buffer);
	void onBuddyStatusChange(int arg0,String arg1,int arg2,int arg3);
	void onOnlineStatusChange(int arg0,int arg1,int arg2);
	void onReceiveMsg(int arg0,int arg1,int arg2,long arg3,long arg4,long arg5,long arg6,int arg7,int arg8,long arg9,long arg10,byte[] buffer);
	void onReceiveGroupMsg(int arg0, long arg1, long arg2, byte[] arg3,long arg4,int arg5,int arg6);
	void onReceiveSimpleMsg(int arg0,int arg1,int arg2,long arg3,byte[] buffer);
	void onReceiveFile(int type,ReceiveFileParams arg);
	String fetchVfwebqq(String arg0,String arg1);

}
