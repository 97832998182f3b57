/*
 * Turns each broadcast type into a call on a matching hook method, and every hook is empty by
 * default. Login leads into onQQOnline, while logout, lost connection and kick-off all lead into
 * onQQOffline, so a subclass can override just those two. A subclass overrides only the hooks it
 * cares about.
 */
package com.tencent.android.pad.paranoid;

import com.tencent.android.pad.paranoid.exception.ParanoidException;

public abstract class ParanoidBroadcast implements IParanoidBroadcast {
	
	
	@Override
	public void handleParanoidBroadcast(BroadcastType broadcastType) throws ParanoidException {
		// A null broadcastType throws NullPointerException here, before any hook runs.
		switch(broadcastType){
		case LOGIN:
			this.onQQLogin();
			break;
		case LOGOUT:
			this.onQQLogout();
			break;
		case LOSTCONNECTTION:
			this.onQQLostConn();
			break;
		case KICKOFF:
			this.onQQKickOff();
			break;
		case P2PMSG:
			this.onQQP2PMsg();
			break;
		case GROUPMSG:
			this.onQQGroupMsg();
			break;
		case USERINFOOVER:
			this.onQQUserInfoOver();
			break;
		case ONLINE_STATE_CHANGE:
			this.onQQOnlineChange();
			break;
		case URL_REQUEST:
			this.onQQUrlRequest();
			break;
		case NEW_WBLOG:
			this.onQQNewWblog();
			break;
		case CHATWIN_SHOW:
			this.onQQChatWinShow();
			break;
		case CLAER_MSGBOX:
			this.onQQClearMsgBox();
			break;
		case AUTO_QUIT:
			this.onQQAutoQuit();
			break;
		case MOVE_FRONT:
			this.onQQMoveFront();
			break;
		case MOVE_BACKEND: 
			this.onQQMoveBackend();
			break;
		case OPEN_MENU:
			this.onOpenMenu();
			break; 
		case MOVE_TO_BACK:
			this.onMoveToBack();
			break;
		case BUDDY_ADD_MSG:
			this.onBuddyAdd();
			break;
		// No hook is called for this type.
		case SAVE_SKINDATA:
			break;
		case CHANGE_USER:
			this.onChangeUser();
			break;
		default:
			// Reached by any type that has no case above.
			this.onUnknowBroadcast();
			break;
		}
	}
	
	/**
	 * Called only through onQQLogin, so a subclass that overrides onQQLogin without calling super
	 * skips it.
	 */
	protected void onQQOnline() throws ParanoidException{
		
	}
	
	/**
	 * Shared sink for logout, lost connection and kick-off, so one override here covers all three.
	 */
	protected void onQQOffline() throws ParanoidException{
		
	}
	
	@Override
	public void onQQAutoQuit() throws ParanoidException{
		
	}
	
	@Override
	public void onQQChatWinShow() throws ParanoidException{
		
	}

	@Override
	public void onQQClearMsgBox() throws ParanoidException{
		
	}

	@Override
	public void onQQGroupMsg() throws ParanoidException{
		
	}

	/**
	 * Overriding this without calling super stops onQQOffline from running for kick-offs.
	 */
	@Override
	public void onQQKickOff() throws ParanoidException{
		//被踢下线
		onQQOffline();
	}

	@Override
	public void onQQLogin() throws ParanoidException{
		onQQOnline();
	}

	@Override
	public void onQQLogout() throws ParanoidException{
		onQQOffline();
	}

	@Override
	public void onQQLostConn() throws ParanoidException{
		//断线
		onQQOffline();
	}

	@Override
	public void onQQMoveBackend() throws ParanoidException{
		
	}

	@Override
	public void onQQMoveFront() throws ParanoidException{
		
	}

	@Override
	public void onQQNewWblog() throws ParanoidException{
		
	}

	@Override
	public void onQQOnlineChange() throws ParanoidException{
		
	}

	@Override
	public void onQQP2PMsg() throws ParanoidException{
		
	}

	@Override
	public void onQQUrlRequest() throws ParanoidException{
		
	}

	@Override
	public void onQQUserInfoOver() throws ParanoidException{
		
	}

	@Override
	public void onUnknowBroadcast() throws ParanoidException{
		
	}
	
	@Override
	public void onChangeUser() throws ParanoidException{
		
	}

	@Override
	public void onOpenMenu() throws ParanoidException{
		
	}

	@Override
	public void onMoveToBack() throws ParanoidException{
		
	}
	
	@Override
	public void onBuddyAdd() throws ParanoidException{
		
	}

}
