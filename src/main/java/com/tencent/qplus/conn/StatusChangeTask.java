/*
 * Turns a connection event into a service action: for event type CODE_TWENTY, reason 1 reports
 * KickOff unless LoginFacade.isKickHandling is set, reasons 5 and 6 do nothing, and other reasons
 * report LostConnection. The service is called only when its reference and target are non-null,
 * and isKickHandling is cleared after every run whatever the event.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.service.ImManagerService;

class StatusChangeTask implements Runnable {

    private final int eventType;
    private final int reason;

    StatusChangeTask(int eventType, int reason) {
        this.eventType = eventType;
        this.reason = reason;
    }

    @Override
	public void run() {
        if (this.eventType == LoginFacade.CODE_TWENTY) {
            switch (this.reason) {
                case 1:
                    if (!LoginFacade.isKickHandling) {
                        if (ImManagerService.sServiceRef != null && ImManagerService.sServiceRef.get() != null) {
                            ImManagerService.sServiceRef.get().handleConnectionEvent(ImManagerService.ConnectionEvent.KickOff);
                        }
                    }
                    break;
                case 5:
                case 6:
                    break;
                default:
                    if (ImManagerService.sServiceRef != null && ImManagerService.sServiceRef.get() != null) {
                        ImManagerService.sServiceRef.get().handleConnectionEvent(ImManagerService.ConnectionEvent.LostConnection);
                    }
            }
            LoginFacade.isKickHandling = false;
        } else {
            LoginFacade.isKickHandling = false;
        }
    }
}
