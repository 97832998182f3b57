/*
 * Keeps the list of strangers from a search, a two-slot page cursor and a flag for more results,
 * and merges each parsed response page into that list. Responses arrive through the
 * StringResponseHandler pair: parseString hands the JSON to parseResponse, which builds a merged
 * list from a copy of the current one, and deliver then installs that list as the cache. Because
 * the merge reads the cache at parse time, a second response parsed before the first is delivered
 * merges against the older list. Readers use size, getStrangerAt and findStranger on whichever
 * list was delivered last.
 */
package com.tencent.android.pad.ui;

import com.tencent.android.pad.im.StrangerInfo;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.service.StrangerInfoExt;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarCache implements StringResponseHandler {
    public static final String TAG = "StrangerSearchList";
    private List<StrangerInfo> strangerList = new ArrayList<StrangerInfo>();
    private boolean hasMore = false;

    /**
     * Slot 0 is the current page and slot 1 the next one; -1 in slot 0 means no page has been
     * fetched, so {-1, 0} is the start state.
     */
    private int pageCursor[] = {-1, 0};

    public void setPageCursor(int[] pageCursor) 		
	{
		// Stores the caller's array itself, so later page moves here also change that array, and
		// changes the caller makes show up here.
		this.pageCursor = pageCursor;
	}

	public int nextPage()
    {
        // Moves forward one page: from the start {-1, 0} this gives {0, 1} and returns 1, the page
        // after the new current page 0.
        pageCursor[0] = pageCursor[1];
        pageCursor[1]++;
        return pageCursor[1];
    }
    public int previousPage()
    {
        // Steps back only while the current page is above 0: {2, 3} becomes {1, 2} and returns 1,
        // while {0, 1} is left as it is and returns 0.
        if (pageCursor[0]> 0)
        {
            pageCursor[1] = pageCursor[0];
            pageCursor[0]--;
        }
        return pageCursor[0];
    }
    
    public AvatarCache()
	{
	}

    public int getCurrentPage()
    {
        return pageCursor[0];
    }


    public void resetPageCursor()
    {
        pageCursor[0] = -1;
        pageCursor[1] = 0;
    }

    public List<StrangerInfo> getStrangers() {
        return strangerList;
    }

	public void setStrangers(List<StrangerInfo> strangers)
	{
		this.strangerList = strangers;
	}

    public void clear()
    {
        // Empties the list object in place, so a caller holding the list from getStrangers sees it
        // emptied too; hasMore keeps its value.
        strangerList.clear();
        resetPageCursor();

    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliver(Object result, String... param) {
        // The result is expected to be the list that parseString returned, and it replaces the
        // cache as it is.
        replaceStrangers((List) result, param);
    }

    @Override
    public Object parseString(String response, String... param) throws Exception {
        return parseResponse(response, param);
    }

    public List<StrangerInfo> parseResponse(String json, String ... tag) throws Exception
    {
        // Works on a copy of the cached list; the cache changes only when deliver stores the
        // returned list.
        List<StrangerInfo> strangerList = new LinkedList<StrangerInfo>();
        JSONObject jsonResult = new JSONObject(json);
        strangerList.addAll(this.strangerList);

        // tag[0] decides the merge: getByUin keeps one entry, firstPage replaces the list, next
        // trims then appends, previous trims then prepends. Any other tag returns the copy
        // unchanged.
        if (tag[0].equals("getByUin"))
        {

                // A nonzero retcode throws before hasMore is touched, so a failed request changes
                // neither the flag nor the cache.
                if (!jsonResult.getString("retcode").equals("0"))
                {

                    throw new JSONException("retcode is not 0");
                }
                hasMore = false;
                // For a single lookup the whole response is parsed as one stranger, and the list
                // is reduced to that one entry.
                StrangerInfoExt info = (StrangerInfoExt)new StrangerInfoExt().parseJsonInfo(json);
                strangerList.clear();
                strangerList.add(info);
            	
        }
        else if (tag[0].equals("firstPage"))
        {
   
                if (!jsonResult.getString("retcode").equals("0"))
                {

                    throw new JSONException("retcode is not 0");
                }

                JSONObject jsonInner = jsonResult.getJSONObject("result");
                // hasMore becomes true only when endflag is 0; any other value marks the last
                // page.
                hasMore = !(jsonInner.getInt("endflag") != 0);
                // The loop below reads the length of uinlist, so the response must carry that
                // array.
                JSONArray jsonArray = jsonInner.optJSONArray("uinlist");
                strangerList.clear();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    StrangerInfoExt info =  new StrangerInfoExt();
                    info.parseFriendJson(jsonArray.getJSONObject(i));
                    strangerList.add(info);

                }

        }
        else if (tag[0].equals("next"))
        {

            // Drops the first 25 entries when more than 25 are held: with 50 cached, the oldest 25
            // go and the new page follows the remaining 25, while with 25 or fewer nothing is
            // dropped.
            if (strangerList.size() > 25)
                strangerList = strangerList.subList(25, strangerList.size());

                if (!jsonResult.getString("retcode").equals("0"))
                {

                    throw new JSONException("retcode is not 0");
                }

                JSONObject jsonInner = jsonResult.getJSONObject("result");
                hasMore = !(jsonInner.getInt("endflag") != 0);
                JSONArray jsonArray = jsonInner.optJSONArray("uinlist");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    StrangerInfoExt info =  new StrangerInfoExt();
                    info.parseFriendJson(jsonArray.getJSONObject(i));
                    strangerList.add(info);

                }

        }
        
        else if (tag[0].equals("previous"))
        {

            // Keeps only the first 25 entries and puts the earlier page before them.
            if (strangerList.size() > 25)
                strangerList = strangerList.subList(0, 25);


                if (!jsonResult.getString("retcode").equals("0"))
                {

                    throw new JSONException("retcode is not 0");
                }

                JSONObject jsonInner = jsonResult.getJSONObject("result");
                hasMore = !(jsonInner.getInt("endflag") != 0);
                JSONArray jsonArray = jsonInner.optJSONArray("uinlist");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    StrangerInfoExt info =  new StrangerInfoExt();
                    info.parseFriendJson(jsonArray.getJSONObject(i));
                    // Inserting at index i keeps the fetched page in its own order ahead of the
                    // kept entries, so a page p, q placed before A..Y gives p, q, A..Y.
                    strangerList.add(i, info);
                }

        }
        
        // For an unknown tag this is only the copy, so delivering it leaves the cached content
        // unchanged.
        return strangerList;

    }

    public void replaceStrangers(List<StrangerInfo> strangerList, String ... pageTag)
    {
        // pageTag is not used; the given list replaces the cached reference.
        this.strangerList = strangerList;
    }

	public int size() {
		return strangerList.size();
	}

	public StrangerInfo getStrangerAt(int pos) {
        // The position wraps around the list size, so with 10 entries position 12 gives entry 2;
        // pos must not be negative, and on an empty list the modulo divides by zero and throws.
        pos = pos % strangerList.size();
		return strangerList.get(pos);
	}

    public StrangerInfo findStranger(String uin)
    {
        // A linear scan that returns the first match; entries without a uin are skipped, and uin
        // itself must not be null.
        for (StrangerInfo info : strangerList) {
            if (info.getUin() == null)
                continue;
            if (uin.equals(info.getUin()))
                return info;
        }
        return null;
    }

    public boolean isHasMore() {
        return hasMore;
	}

}
