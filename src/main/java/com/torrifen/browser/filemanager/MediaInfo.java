/*
 * Plain record of one listed file: type, icon resource, title, size, date and path.
 */
package com.torrifen.browser.filemanager;

public class MediaInfo {
    public int type;
    public int resId;
    public String title;
    public long size;
    public String date;
    public String path;
    public String format;
}
