/*
 * Holds one light-app entry as plain fields with getters and setters and no logic. Every flag-like
 * value, such as isDeskTop or isNew, is an int rather than a boolean, and nothing here limits its
 * range.
 */
package com.torrifen.market.entity;

public class LightApp {

	/**
	 * There are two separate identifiers: _id is an int and id is a String, each with its own
	 * getter and setter. Setting one never changes the other.
	 */
	private int _id;
	private String id;
	private String title;
	private String link;
	private String icon;
	private int isAddByUser;
	private int isDeskTop;
	/**
	 * siteIndex and page are plain ints with no check on sign or range.
	 */
	private int siteIndex;
	private int isDelAbled;
	private int isDeledByUser;
	private int page;
	private int isNew;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIsAddByUser() {
		return isAddByUser;
	}

	public void setIsAddByUser(int isAddByUser) {
		this.isAddByUser = isAddByUser;
	}

	public int getIsDeskTop() {
		return isDeskTop;
	}

	public void setIsDeskTop(int isDeskTop) {
		this.isDeskTop = isDeskTop;
	}

	public int getSiteIndex() {
		return siteIndex;
	}

	public void setSiteIndex(int siteIndex) {
		this.siteIndex = siteIndex;
	}

	public int getIsDelAbled() {
		return isDelAbled;
	}

	public void setIsDelAbled(int isDelAbled) {
		this.isDelAbled = isDelAbled;
	}

	public int getIsDeledByUser() {
		return isDeledByUser;
	}

	public void setIsDeledByUser(int isDeledByUser) {
		this.isDeledByUser = isDeledByUser;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
