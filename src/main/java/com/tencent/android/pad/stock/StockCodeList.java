/*
 * Parses a '|'-separated list of '~'-separated records into pairs of each record's first and
 * fourth fields. Each pair goes into the domestic, Hong Kong, US or other list by its code prefix,
 * and every pair is also collected in one combined list. As a StringResponseHandler, parseString
 * does the parsing and deliver takes its result, replacing the all-items list only when that
 * result is non-null. The category lists are filled during parsing itself, so they change before
 * deliver runs.
 */
package com.tencent.android.pad.stock;

import android.util.Pair;

import com.tencent.qplus.http.StringResponseHandler;

import java.util.ArrayList;

public class StockCodeList implements StringResponseHandler {
    
    private static final String TAG = "StockCodeListData";
    
    private ArrayList<Pair<String, String>> allItems = new ArrayList<Pair<String, String>>();
    private ArrayList<Pair<String, String>> domesticItems = new ArrayList<Pair<String, String>>();
    private ArrayList<Pair<String, String>> hkItems = new ArrayList<Pair<String, String>>();
    private ArrayList<Pair<String, String>> usItems = new ArrayList<Pair<String, String>>();
    private ArrayList<Pair<String, String>> otherItems = new ArrayList<Pair<String, String>>();

    @Override
    public void deliver(Object object, String... from) {
        setAllItems((ArrayList<Pair<String, String>>) object, from);
    }
    
    @Override
    public Object parseString(String content, String... from) throws Exception {
        return parseCodeList(content, from);
    }
    
    public ArrayList<Pair<String, String>> getAllItems() {
        return allItems;
    }

    public ArrayList<Pair<String, String>> getDomesticItems() {
        return domesticItems;
    }

    public ArrayList<Pair<String, String>> getHkItems() {
        return hkItems;
    }

    public ArrayList<Pair<String, String>> getUsItems() {
        return usItems;
    }

    public ArrayList<Pair<String, String>> getOtherItems() {
        return otherItems;
    }

    /**
     * Example: "sh600000~a~b~X|hk00700~c~d~Y" puts the first pair in domesticItems and the second
     * in hkItems, and returns both. A record with fewer than four '~' fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<Pair<String, String>> parseCodeList(String content, String... from) throws Exception {
        // Clearing first means a null return (for null, "0" or empty content) leaves every list
        // empty.
        clear();
        
        if (content == null || "0".equals(content) || "".equals(content)) {
            return null;
        }
        ArrayList<Pair<String, String>> allItems = new ArrayList<Pair<String, String>>();
        
        String[] items = content.split("\\|");
        
        for (int i = 0; i < items.length; i++) {
            
            Pair<String, String> item = new Pair<String, String>(items[i].split("~")[0], items[i].split("~")[3]);
            
            if (item.first.startsWith("sh") 
                    || item.first.startsWith("sz")) {
                domesticItems.add(item);
            } else if (item.first.startsWith("hk")) {
                hkItems.add(item);
            } else if (item.first.startsWith("us")) {
                usItems.add(item);
            } else {
                otherItems.add(item);
            }
            allItems.add(item);
        }
        
        return allItems;

    }
    
    public void setAllItems(ArrayList<Pair<String, String>> allItems, String... from) {
        if (allItems != null) {
            this.allItems = allItems; 
        }
    }

    public void clear() {
        domesticItems.clear();
        hkItems.clear();
        usItems.clear();
        otherItems.clear();
        allItems.clear();
    }

    /**
     * Counts only the four category lists; every parsed pair lands in exactly one of them.
     */
    public int size() {
        return domesticItems.size() + hkItems.size() + usItems.size()
                + otherItems.size();
    }
}
