/*
 * Turns a refused or cancelled session event into a SessionRefuseReason and forwards it to the
 * current activity. Run filters the event type, closes the request dialog, maps the numeric reason
 * and then dispatches to the prepare screen or the call screen.
 */
package com.tencent.IcuApp;

class SessionRefuseRunnable implements Runnable {
	final ICUDelegateImpl delegate;
	private final int eventType;
	private final long uin;
	private final short refuseReason;

	SessionRefuseRunnable(ICUDelegateImpl delegate, int eventType, long uin, short refuseReason) {
		this.delegate = delegate;
		this.eventType = eventType;
		this.uin = uin;
		this.refuseReason = refuseReason;
	}

	@Override
	public void run() {
		// Only these four event types are handled; any other type leaves everything untouched,
		// including the request dialog.
		if (eventType == ICUMgrImpl.SessionEvent.SESSION_EVENT_REFUSE.ordinal()
				|| eventType == ICUMgrImpl.SessionEvent.SESSION_EVENT_CANCEL.ordinal()
				|| eventType == ICUMgrImpl.SessionEvent.SESSION_EVENT_REFUSE_FOR_CAB.ordinal()
				|| eventType == ICUMgrImpl.SessionEvent.SESSION_EVENT_AUTO_REFUCE.ordinal()) {
			// Only this event type also passes the peer uin, as a string, to notifyOldVersion, and
			// only while a prepare screen is current.
			if (eventType == ICUMgrImpl.SessionEvent.SESSION_EVENT_REFUSE_FOR_CAB.ordinal()) {
				if (delegate.currentActivity instanceof IcuPrepareActivity) {
					((IcuPrepareActivity) delegate.currentActivity).notifyOldVersion(Long.toString(uin));
				}
			}
			delegate.dismissRequestDialog();
			// Codes 0 to 8 map one to one onto the reasons below, in order; any other value,
			// negatives included, keeps UNDEFINE. For example, a refuseReason of 5 gives
			// SESSION_REFUSE_IS_3G.
			ICUMgrImpl.SessionRefuseReason ir = ICUMgrImpl.SessionRefuseReason.UNDEFINE;
			switch (refuseReason) {
			case 0:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_REQUEST_CONFILICT;
				break;
			case 1:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_CONN_FAILED;
				break;
			case 2:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_INUSE;
				break;
			case 3:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER;
				break;
			case 4:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_REFUSED_BY_USER;
				break;
			case 5:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_IS_3G;
				break;
			case 6:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_LOCAL_LOW_CAP;
				break;
			case 7:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_REMOTE_LOW_CAP;
				break;
			case 8:
				ir = ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_NET_TIMEOUT;
				break;
			}
			// Any other current activity, or null, gets no reason at all.
			if (delegate.currentActivity instanceof IcuPrepareActivity) {
				((IcuPrepareActivity) delegate.currentActivity).onRefuseReason(ir);
			} else if (delegate.currentActivity instanceof ICUActivity) {
				((ICUActivity) delegate.currentActivity).onSessionRefused(ir);
			}
		}
	}
}
