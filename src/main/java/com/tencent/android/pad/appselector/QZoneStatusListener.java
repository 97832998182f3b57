/*
 * Maps IM status changes onto QZoneWidget login handling. A value of at least 30 on dimension 0
 * calls onLoggedIn, and a value of 0 on any dimension calls onLoggedOut.
 */
package com.tencent.android.pad.appselector;

import com.tencent.qplus.im.DimensionListener;

class QZoneStatusListener implements DimensionListener {
	final QZoneWidget zoneWidget;
	QZoneStatusListener(QZoneWidget arg0){
		zoneWidget=arg0;
	}
    
    @Override
    public void onDimensionChanged(int aDimensionId, int aDimensionValue) {          
        // Example: (0, 45) logs in; (2, 45) and (0, 10) do nothing; (2, 0) logs out.
        if(aDimensionValue>=30&&aDimensionId== 0){          
          
        	zoneWidget.onLoggedIn();
        }else if(aDimensionValue==0){	
        	zoneWidget.onLoggedOut();
        }
        
           
    }
}
