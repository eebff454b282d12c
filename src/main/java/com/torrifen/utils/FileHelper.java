/*
 * Deletes a file at a path by handing it to MyFileUtils.deleteFile.
 */
package com.torrifen.utils;

public class FileHelper {

	public static void delFile(String path) {
		MyFileUtils.deleteFile(path);
	}
}
