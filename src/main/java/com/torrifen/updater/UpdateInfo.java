/*
 * Serializable description of an app update, filled from a JSON object by parseUpdateInfo, which
 * copies name, size, download URL, package name, update log and version fields.
 */
package com.torrifen.updater;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 5418022102393012415L;
	public String name;
	public int size;
	public String downurl;
	public String pkgname;
	public String updatelog;
	public String md5;
	public int versionCode;
	public String versionName;
	public String channel;

	public static UpdateInfo parseUpdateInfo(JSONObject json) {
		try {
			UpdateInfo info = new UpdateInfo();
			// Any missing key or wrongly typed value throws, and the catch below turns that into a
			// null result, so callers must check for null.
			info.name = json.getString("name");
			info.size = json.getInt("size");
			info.downurl = json.getString("downurl");
			info.pkgname = json.getString("pkgname");
			info.updatelog = json.getString("updatelog");
			info.versionName = json.getString("versionname");
			info.versionCode = json.getInt("versioncode");
			// md5 and channel are not read here and stay null.
			return info;
		} catch (Exception e) {
		}
		return null;
	}
}
