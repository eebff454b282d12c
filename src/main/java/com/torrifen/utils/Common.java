/*
 * Holds one public static string, Myurl, shared by all callers and null until assigned.
 */
package com.torrifen.utils;

public class Common {
	public static  String Myurl;


}
