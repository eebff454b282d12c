package com.torrifen.browser.website.toutiao;

/**
 * One news row; imagesUrl is null for a text-only row.
 */
public class News {

	/**
	 * This class sets none of its fields, so unset they read as null and 0.
	 */
	private String title;
	private String siteUrl;
	private String imagesUrl;
	private int commentCount;

	public String getTitle() {
		return title;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
