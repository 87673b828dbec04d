/*
 * Holds a push message's link type and URL, filled from a string map by fromMap or by JSON mapping
 * onto the field names url_type and url.
 */
package com.sysanex.xsjyy.thirdparty.push;

import java.util.Map;

public class PushData {
	private int url_type;
	private String url;

	public PushData() {
	}

	public static PushData fromMap(Map<String, String> map) {
		PushData pushData = new PushData();
		String urlTypeStr = map.get("url_type");
		if (urlTypeStr != null) {
			// A missing key leaves the type at 0, and a non-numeric value makes parseInt throw
			// NumberFormatException.
			pushData.url_type = Integer.parseInt(urlTypeStr);
		}
		pushData.setUrl(map.get("url"));
		return pushData;
	}

	public int getUrlType() {
		return url_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
