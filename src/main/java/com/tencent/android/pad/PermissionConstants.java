/*
 * Collects the custom permission names and the permission group name as string constants in two
 * nested holder classes.
 */
package com.tencent.android.pad;

public final class PermissionConstants {
    
    public static final class PermissionNames {
    	

        /**
         * Android permission checks compare these strings exactly, so changing a value breaks
         * every caller that still uses the old string.
         */
        public static final String WRITE_SETTINGS = "com.tencent.android.pad.permission.WRITE_SETTINGS";
        
		public static final String imServicePermission = "com.tencent.android.pad.permission.IM_SERVICE";

		public static final String extImServicePermission = "com.tencent.android.pad.permission.EXT_IM_SERVICE";
        public static final String readSettingsPermission = "com.tencent.android.pad.permission.READ_SETTINGS";
        
        
    }

    public static final class PermissionGroupNames { 
        public static final String qqServicesPermissionGroup = "tencent.permission-group.QQ_SERVICES";
    }
}
