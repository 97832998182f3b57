package com.tencent.android.pad.im.contacts;

import com.google.inject.Singleton;
import com.tencent.qplus.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web channel's requests of the signed-in accounts, by uin, so that a request still running
 * is broken off when its account's service ends.
 */
@Singleton
public class ConnectionManager {

	private final Map<String, List<HttpClient>> connections = new HashMap<String, List<HttpClient>>();

	/** a client for a request of the account, broken off by close */
	public synchronized HttpClient open(String uin, int connectTimeout, int socketTimeout) {
		HttpClient http = new HttpClient(connectTimeout, socketTimeout);
		List<HttpClient> list = connections.get(uin);
		if (list == null) {
			list = new ArrayList<HttpClient>();
			connections.put(uin, list);
		}
		list.add(http);
		return http;
	}

	/** the client's request has ended: close no longer needs to break it off */
	public synchronized void release(String uin, HttpClient http) {
		List<HttpClient> list = connections.get(uin);
		if (list != null) {
			list.remove(http);
		}
	}

	public synchronized void close(String uin) {
		List<HttpClient> list = connections.remove(uin);
		if (list != null) {
			for (HttpClient http : list) {
				http.abortRequests();
			}
		}
	}

	public synchronized void closeAll() {
		for (String uin : new ArrayList<String>(connections.keySet())) {
			close(uin);
		}
	}
}
