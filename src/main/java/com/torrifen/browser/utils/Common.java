/*
 * Activity subclass holding one mutable static string shared across the process.
 */
package com.torrifen.browser.utils;

import android.app.Activity;

public class Common extends Activity{
	
	public static String result ;

}
