/*
 * Builds query URLs for a news service from base addresses held in string resources, fetches them
 * with HttpClient.get, and turns the JSON replies into lists of maps or drawables. Every request
 * appends the app version as "ver", and every reply passes through checkResponse before its "list"
 * or "article" member is read. parseArticle and parseItems store each JSON field as a string,
 * except image URL fields, which become PreviewDrawable values built with the application context.
 * Nested "picList" arrays reuse parseItems, so article maps mix strings and lists. Failures
 * surface as thrown exceptions rather than empty results.
 */
package com.tencent.android.pad.news;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFetcher {
	
	/**
	 * Top-level reply members: "article" holds one article object, "list" holds an array of items,
	 * "retCode" holds the status checked by checkResponse.
	 */
	private static final String ARTICLE_KEY = "article";
	private static final String LIST_KEY = "list";
	private static final String RET_CODE_KEY = "retCode";

	// CHANNEL Constant.
	public static final String TOP = "top";
	public static final String NEWS = "news";
	public static final String SPORTS = "sports";
	public static final String FINANCE = "finance";
	public static final String TECH = "tech";
	public static final String ENT = "ent";
	public static final String TSUB = "tsub";
	public static final String BCMT = "bcmt";

	/**
	 * Same value as NEWS.
	 */
	public static final String NEWS_FEED = "news";

	private Context context = null;

	private String newsUrl = null;
	private String newsCmtUrl = null;
	private String newsPicUrl = null;
	private String articleUrl = null;
	private String articlePicUrl = null;
	private String articlesUrl = null;

	/**
	 * BaseDesktopApplication.instance must already be set when this runs, since its resources
	 * supply every base URL and it is later passed to PreviewDrawable.create.
	 */
	public NewsFetcher() {
		context = BaseDesktopApplication.instance;

		newsUrl = context.getResources().getString(R.string.cgi_news_url);
		newsCmtUrl = context.getResources().getString(R.string.cgi_news_cmt_url);
		newsPicUrl = context.getResources().getString(R.string.cgi_news_pic_url);
		articleUrl = context.getResources().getString(R.string.cgi_article_url);
		articlePicUrl = context.getResources().getString(R.string.cgi_article_pic_url);
		articlesUrl = context.getResources().getString(R.string.cgi_articles_url);
	}

	
	/**
	 * Each entry's "imageURL" becomes one drawable, in reply order; a blank URL adds a null entry,
	 * and an entry without "imageURL" makes getString throw.
	 */
	public List<Drawable> getArticlePics(String articleId, String channel) throws Exception {
		String url = new StringBuilder(articlePicUrl).append("?articleid=").append(articleId).append("&channel=")
				.append(channel).append("&ver=").append(Constants.VERSION).toString();
		String response = HttpClient.get(url);
		checkResponse(response);

		JSONObject root = new JSONObject(response);
		JSONArray json = root.getJSONArray(LIST_KEY);

		List<Drawable> pics = new ArrayList<Drawable>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject child = json.getJSONObject(i);
			pics.add(loadImage(child.getString("imageURL")));
		}
		return pics;
	}

	
	/**
	 * size is only sent as "sz"; the returned list has as many entries as the reply's "list"
	 * array, whatever size was asked for.
	 */
	public List<Map<String, Object>> getRelatedArticles(String articleId, String channel, int size) throws Exception {
		String url = new StringBuilder(articlesUrl).append("?articleid=").append(articleId)
											.append("&channel=").append(channel)
											.append("&sz=").append(size)
											.append("&ver=").append(Constants.VERSION).toString();
		
		String response = HttpClient.get(url);

		checkResponse(response);

		JSONObject root = new JSONObject(response);
		JSONArray json = root.getJSONArray(LIST_KEY);

		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>(json.length());
		for (int i = 0; i < json.length(); i++) {
			articles.add(parseArticle(json.getJSONObject(i)));
		}
		return articles;
	}

	// Same request as getRelatedArticles, with order=1.
	public List<Map<String, Object>> getRelatedArticlesByOrder(String articleId, String channel, int size) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(articlesUrl).append("?");
		sb.append("articleid=").append(articleId);
		sb.append("&channel=").append(channel);
		sb.append("&sz=").append(size);
		sb.append("&order=1");
		sb.append("&ver=").append(Constants.VERSION);

		String url = sb.toString();
		String response = HttpClient.get(url);

		checkResponse(response);

		JSONObject root = new JSONObject(response);
		JSONArray json = root.getJSONArray(LIST_KEY);

		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>(json.length());
		for (int i = 0; i < json.length(); i++) {
			articles.add(parseArticle(json.getJSONObject(i)));
		}
		return articles;
	}

	/**
	 * Unlike the list calls, this reads the single object under "article", so a reply carrying
	 * only "list" throws from getJSONObject.
	 */
	public Map<String, Object> getArticle(String articleId, String channel) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(articleUrl).append("?");
		sb.append("articleid=").append(articleId);
		sb.append("&channel=").append(channel);
		sb.append("&ver=").append(Constants.VERSION);

		String url = sb.toString();
		String response = HttpClient.get(url);

		checkResponse(response);

		JSONObject root = new JSONObject(response);
		JSONObject article = root.getJSONObject(ARTICLE_KEY);

		return parseArticle(article);
	}

	/**
	 * Every field is first stored as its string form, so "picList" briefly holds the array's JSON
	 * text before being replaced by the parsed list; an article without "picList" throws.
	 */
	private Map<String, Object> parseArticle(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.getString(key));
		}
		JSONArray child = json.getJSONArray("picList");
		map.put("picList", parseItems(child));
		return map;
	}

	/**
	 * Each comment is a map of string fields, with image fields loaded as in parseItems.
	 */
	public List<Map<String, Object>> getComments(String t) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(newsCmtUrl).append("?");
		sb.append("t=").append(t);
		sb.append("&ver=").append(Constants.VERSION);

		String url = sb.toString();
		String response = HttpClient.get(url);
		return parseList(response);
	}

	public List<Map<String, Object>> getNewsPics() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(newsPicUrl).append("?");
		sb.append("ver=").append(Constants.VERSION);

		String url = sb.toString();
		String response = HttpClient.get(url);

		return parseList(response);
	}

	
	/**
	 * image maps to pic=1 or pic=0, for example getNews("x", true) sends "t=x&pic=1".
	 */
	public List<Map<String, Object>> getNews(String t, boolean image) throws Exception {
		String needImage = image ? "1" : "0";
		StringBuilder sb = new StringBuilder();
		sb.append(newsUrl).append("?");
		sb.append("t=").append(t);
		sb.append("&pic=").append(needImage);
		sb.append("&ver=").append(Constants.VERSION);

		String url = sb.toString();
		String response = HttpClient.get(url);
		return parseList(response);
	}

	/**
	 * Shared tail of getComments, getNewsPics and getNews: validate, then parse the "list" array.
	 */
	private List<Map<String, Object>> parseList(String response) throws Exception {
		checkResponse(response);

		JSONObject root = new JSONObject(response);
		JSONArray json = root.getJSONArray(LIST_KEY);
		return parseItems(json);
	}

	/**
	 * An empty reply is rejected before any JSON parsing, so new JSONObject never sees an empty
	 * string.
	 */
	private void checkResponse(String response) throws Exception {
		if (response.length() <= 0) {
			throw new NewsException("the cgi return null value");
		}
		
		JSONObject jsonRet = new JSONObject(response);
		// getString throws JSONException when "errorcode" is absent; the catch absorbs only that,
		// so the retCode check runs only for replies without "errorcode".
		try {
			String theErrorCode = jsonRet.getString("errorcode");
			throw new NewsException("Error, the error code is: " + theErrorCode);
		} catch (JSONException oe) {
			// no "errorcode" field, fall through to the return code check
		}
		
		// The code is trimmed, so " 0 " counts as success; a missing "retCode" makes getString
		// throw, and any other value, such as "1", raises NewsException.
		String errCode = jsonRet.getString(RET_CODE_KEY).trim();
		if("0".equals(errCode)){
			return;
		}
		throw new NewsException("return code is error! return code: " + errCode);
	}
	
	

	/**
	 * An empty array gives an empty list; each element becomes its own map, with "picUrl" and
	 * "imageURL" values turned into drawables and all others kept as strings.
	 */
	private List<Map<String, Object>> parseItems(JSONArray json) throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(json.length());
		for (int i = 0; i < json.length(); i++) {
			JSONObject child = json.getJSONObject(i);

			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = child.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				if ("picUrl".equals(key)) {
					map.put(key, loadImage(child.getString(key)));
				} else if ("imageURL".equals(key)) {
					map.put(key, loadImage(child.getString(key)));
				} else {
					map.put(key, child.getString(key));
				}
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Returns null for a null, empty or whitespace-only URL, so image keys in the maps may hold
	 * null.
	 */
	private PreviewDrawable loadImage(String url) {
		PreviewDrawable image = null;
		if (url != null && !url.trim().equals("")) {
			image = PreviewDrawable.create(url,context);
		}

		return image;
	}

}
