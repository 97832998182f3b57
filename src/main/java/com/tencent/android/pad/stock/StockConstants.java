/*
 * Holds the four index codes, both as one comma-separated string and as a list filled in the
 * static block, plus Chinese market labels. The label list holds only the domestic, Hong Kong and
 * US labels; the fund label stays a standalone constant.
 */
package com.tencent.android.pad.stock;

import java.util.ArrayList;

public class StockConstants {
    public static final String indexCodeString = "sh000001,sz399001,hkHSI,usDJI";
    public static final ArrayList<String> indexCodes = new ArrayList<String>();
    
    public static final String marketLabelDomestic = "沪深";
    public static final String marketLabelHk = "港股";
    public static final String marketLabelUs = "美股";
    public static final String marketLabelFund = "基金";
    
    public static final ArrayList<String> marketLabels = new ArrayList<String>();
    
    static {
        indexCodes.add("sh000001");
        indexCodes.add("sz399001");
        indexCodes.add("hkHSI");
        indexCodes.add("usDJI");
        
        marketLabels.add("沪深");
        marketLabels.add("港股");
        marketLabels.add("美股");
    }
    
}
