/*
 * Declares the events that can be broadcast inside the app and the handler contract for them. Each
 * BroadcastType carries an int code that getType() returns. handleParanoidBroadcast receives a
 * type, and there is an on- method for most kinds. SAVE_SKINDATA, FILE_RECV and
 * CLOSE_PROGRESS_WINDOW have no matching on- method in this interface.
 */
package com.tencent.android.pad.paranoid;

import com.tencent.android.pad.paranoid.exception.ParanoidException;

public interface IParanoidBroadcast {
	public static enum BroadcastType {
		LOGIN(0), //自己登录qq
		LOGOUT(1), //自己注销qq
		LOSTCONNECTTION(2), //qq掉线
		KICKOFF(3), //服务器踢掉连接
		P2PMSG(4), //点对点消息
		GROUPMSG(5), //群消息
		USERINFOOVER(6), //获得用户信息
		ONLINE_STATE_CHANGE(7), //好友在线状态改变
		URL_REQUEST(8), //url连接跳转
		NEW_WBLOG(9), //新的微博
		
		@Deprecated
		CHATWIN_SHOW(10),
		@Deprecated
		CLAER_MSGBOX(11),

		AUTO_QUIT(12),//自动退出
		
		MOVE_BACKEND(13), //移动到后台
		MOVE_FRONT(14), //由后台再到前台
		
		@Deprecated
		SAVE_SKINDATA(15),//保存Skin内存数据
		
		CHANGE_USER(16),//切换用户

		OPEN_MENU(17),//用户按菜单键

		MOVE_TO_BACK(18),//移动到后台

		BUDDY_ADD_MSG(19),//系统消息-加为好友
		
		/**
		 * With code -1 placed between 19 and 20, ordinal() and getType() differ from here on; for
		 * example, FILE_RECV has ordinal 21 but type 20.
		 */
		UNKNOW(-1),
		
		FILE_RECV(20), //接受文件
		
		CLOSE_PROGRESS_WINDOW(21); //关闭上传进度界面
		
		/**
		 * This is the code set by the constructor; ordinal() gives each constant's position
		 * instead.
		 */
		private int value;

		private BroadcastType(int value) {
			this.value = value;
		}

		public int getType() {
			return value;
		}
	}

	/**
	 * 消息处理
	 * 
	 * @param type
	 */
	void handleParanoidBroadcast(BroadcastType type) throws ParanoidException;

	/**
	 * Every callback may throw ParanoidException to its caller.
	 */
	public void onUnknowBroadcast() throws ParanoidException;

	public void onQQP2PMsg() throws ParanoidException;

	public void onQQOnlineChange() throws ParanoidException;

	public void onQQGroupMsg() throws ParanoidException;

	public void onQQUserInfoOver() throws ParanoidException;

	public void onQQLostConn() throws ParanoidException;

	public void onQQKickOff() throws ParanoidException;

	public void onQQLogin() throws ParanoidException;

	public void onQQLogout() throws ParanoidException;

	public void onQQUrlRequest() throws ParanoidException;

	@Deprecated
	public void onQQClearMsgBox() throws ParanoidException;

	/**
	 * 新的微博
	 * 
	 * @throws ParanoidException
	 */
	public void onQQNewWblog() throws ParanoidException;

	@Deprecated
	public void onQQChatWinShow() throws ParanoidException;

	public void onQQAutoQuit() throws ParanoidException;

	public void onQQMoveBackend() throws ParanoidException;

	public void onQQMoveFront() throws ParanoidException;

	public void onChangeUser() throws ParanoidException;

	public void onMoveToBack() throws ParanoidException;

	public void onBuddyAdd() throws ParanoidException;

	public void onOpenMenu() throws ParanoidException;

}
