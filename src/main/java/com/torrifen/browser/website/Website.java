/*
 * Holds one recommended site parsed from a JSON object, with plain getters and setters for its
 * four values.
 */
package com.torrifen.browser.website;

import org.json.JSONObject;

/**
 * A recommended site: {id, name, ic, url} in the websites JSON.
 */
public class Website {

	private int id;
	private String name;
	private String icon;
	private String url;

	/**
	 * Null when a key is missing.
	 */
	public static Website parseWebsite(JSONObject obj) {
		// Any failure falls to the catch and yields null: a missing key, a value that cannot be
		// read as the needed type, or a null object. A caller therefore gets either a Website with
		// all four values set or nothing.
		try {
			Website website = new Website();
			website.setId(obj.getInt("id"));
			website.setName(obj.getString("name"));
			website.setIcon(obj.getString("ic"));
			website.setUrl(obj.getString("url"));
			return website;
		} catch (Exception e) {
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
