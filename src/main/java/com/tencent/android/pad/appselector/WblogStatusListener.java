/*
 * Forwards IM status changes to WblogWidget. A value of at least 30 on dimension 0 reloads online,
 * and a value of 0 on any dimension reloads offline.
 */
package com.tencent.android.pad.appselector;

import com.tencent.qplus.im.DimensionListener;

class WblogStatusListener implements DimensionListener {
	final WblogWidget wblogWidget;
	WblogStatusListener(WblogWidget arg0){
		wblogWidget=arg0;
	}
    
    @Override
    public void onDimensionChanged(int aDimensionId, int aDimensionValue) {          
      // Values 1 to 29 on any dimension, or 30 and above on a dimension other than 0, change
      // nothing.
      if(aDimensionValue>=30&&aDimensionId== 0){          
          
    	  wblogWidget.loadOnline();
        }else if(aDimensionValue==0){	
        	wblogWidget.loadOffline();
        }
        
           
    }
}
