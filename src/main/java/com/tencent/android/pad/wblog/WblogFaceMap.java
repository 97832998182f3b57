/*
 * Maps face codes, each a slash followed by a face name, to the integer face ids that WblogMessage
 * passes to TextViewUtils.createFaceDrawable. The table and the map are static, so all instances
 * share one map. Constructing an instance copies the table into that map, and getFaceMap hands out
 * that same map for lookups.
 */
package com.tencent.android.pad.wblog;

import java.util.HashMap;
import java.util.Map;

class WblogFaceMap
{
    /**
     * Shared by all instances and returned as-is, so a caller that changes it changes it for every
     * later lookup.
     */
    private static Map<String, Integer> faceCodeMap;
    /**
     * Each row holds a key and its id as decimal text. Ids are neither in row order nor
     * contiguous; for example, one row maps to 96 and the next to 18.
     */
    private static String faceCodeTable[][];
    static
    {
        faceCodeMap = new HashMap<String, Integer>();
        // Keys use one, two or three characters after the slash, plus the ASCII keys /NO and /OK.
        // WblogMessage's patterns search exactly those lengths, so a longer key would never be
        // matched. Keys must be unique, because put keeps only the last row for a repeated key.
        faceCodeTable = new String[][]
        {
                {"/\u60ca\u8bb6","0"},    
                {"/\u6487\u5634","1"},    
                {"/\u8272","2"},        
                {"/\u53d1\u5446","3"},    
                {"/\u5f97\u610f","4"},    
                {"/\u6d41\u6cea","5"},    
                {"/\u5bb3\u7f9e","6"},    
                {"/\u95ed\u5634","7"},    
                {"/\u7761","8"},        
                {"/\u5927\u54ed","9"},    
                {"/\u5c34\u5c2c","10"},    
                {"/\u53d1\u6012","11"},    
                {"/\u8c03\u76ae","12"},    
                {"/\u5472\u7259","13"},    
                {"/\u5fae\u7b11","14"},    
                {"/\u96be\u8fc7","15"},    
                {"/\u9177","16"},        
                {"/\u51b7\u6c57","96"},    
                {"/\u6293\u72c2","18"},    
                {"/\u5410","19"},        
                {"/\u5077\u7b11","20"},    
                {"/\u53ef\u7231","21"},    
                {"/\u767d\u773c","22"},    
                {"/\u50b2\u6162","23"},    
                {"/\u9965\u997f","24"},    
                {"/\u56f0","25"},        
                {"/\u60ca\u6050","26"},    
                {"/\u6d41\u6c57","27"},    
                {"/\u61a8\u7b11","28"},    
                {"/\u5927\u5175","29"},    
                {"/\u594b\u6597","30"},    
                {"/\u5492\u9a82","31"},    
                {"/\u7591\u95ee","32"},    
                {"/\u5618","33"},        
                {"/\u6655","34"},        
                {"/\u6298\u78e8","35"},    
                {"/\u8870","36"},        
                {"/\u9ab7\u9ac5","37"},    
                {"/\u6572\u6253","38"},    
                {"/\u518d\u89c1","39"},    
                {"/\u64e6\u6c57","97"},    
                {"/\u62a0\u9f3b","98"},    
                {"/\u9f13\u638c","99"},    
                {"/\u7cd7\u5927\u4e86","100"},
                {"/\u574f\u7b11","101"},    
                {"/\u5de6\u54fc\u54fc","102"},
                {"/\u53f3\u54fc\u54fc","103"},
                {"/\u54c8\u6b20","104"},    
                {"/\u9119\u89c6","105"},    
                {"/\u59d4\u5c48","106"},    
                {"/\u5feb\u54ed\u4e86","107"},
                {"/\u9634\u9669","108"},    
                {"/\u4eb2\u4eb2","109"},    
                {"/\u5413","110"},        
                {"/\u53ef\u601c","111"},    
                {"/\u83dc\u5200","112"},    
                {"/\u897f\u74dc","89"},    
                {"/\u5564\u9152","113"},    
                {"/\u7bee\u7403","114"},    
                {"/\u4e52\u4e53","115"},    
                {"/\u5496\u5561","60"},    
                {"/\u996d","61"},        
                {"/\u732a\u5934","46"},    
                {"/\u73ab\u7470","63"},    
                {"/\u51cb\u8c22","64"},    
                {"/\u793a\u7231","116"},    
                {"/\u7231\u5fc3","66"},    
                {"/\u5fc3\u788e","67"},    
                {"/\u86cb\u7cd5","53"},    
                {"/\u95ea\u7535","54"},    
                {"/\u70b8\u5f39","55"},    
                {"/\u5200","56"},        
                {"/\u8db3\u7403","57"},    
                {"/\u74e2\u866b","117"},    
                {"/\u4fbf\u4fbf","59"},    
                {"/\u6708\u4eae","75"},    
                {"/\u592a\u9633","74"},    
                {"/\u793c\u7269","69"},    
                {"/\u62e5\u62b1","49"},    
                {"/\u5f3a","76"},        
                {"/\u5f31","77"},        
                {"/\u63e1\u624b","78"},    
                {"/\u80dc\u5229","79"},    
                {"/\u62b1\u62f3","118"},    
                {"/\u52fe\u5f15","119"},    
                {"/\u62f3\u5934","120"},    
                {"/\u5dee\u52b2","121"},    
                {"/\u7231\u4f60","122"},    
                {"/NO","123"},            
                {"/OK","124"},            
                {"/\u7231\u60c5","42"},    
                {"/\u98de\u543b","85"},    
                {"/\u8df3\u8df3","84"},    
                {"/\u53d1\u6296","41"},    
                {"/\u6004\u706b","86"},    
                {"/\u8f6c\u5708","125"},   
                {"/\u78d5\u5934","126"},    
                {"/\u56de\u5934","127"},    
                {"/\u8df3\u7ef3","128"},    
                {"/\u6325\u624b","129"},    
                {"/\u6fc0\u52a8","130"},    
                {"/\u8857\u821e","131"},    
                {"/\u732e\u543b","132"},    
                {"/\u5de6\u592a\u6781","133"},
                {"/\u53f3\u592a\u6781","134"}
        };
    }
    /**
     * Every construction refills the static map. Putting the same rows again leaves its contents
     * unchanged.
     */
    public WblogFaceMap()
    {
        initFaceMap();
    }

    /**
     * Public, so a later call just rewrites the same entries with the same ids.
     */
    public void initFaceMap()
    {
        for (int i = 0; i < faceCodeTable.length; i++)
        {
            // parseInt throws NumberFormatException for a non-numeric id, and that would fail the
            // constructor.
            faceCodeMap.put(faceCodeTable[i][0], Integer.parseInt(faceCodeTable[i][1]));
        }
    }

    /**
     * Returns the live map, not a copy. A key missing from it gives null from get, which
     * WblogMessage treats as not a face.
     */
    public Map<String, Integer> getFaceMap()
    {
        return faceCodeMap;
    }
}
