/*
 * Static helpers for files: renaming with creation of the target folder, deletion, existence
 * checks, reading a whole file into a string and writing a whole byte array over any existing
 * file. Failures are reported through the return value (false or null) with a printed stack trace
 * instead of being thrown.
 */
package com.torrifen.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * File Utils
 * 
 */
public final class MyFileUtils {

	// 文件名（包括路径）重命名
	public static boolean fileRename(String oldName, String newName) {
		// Returns renameTo's result; the target's parent folders are created first because
		// renameTo fails when the destination directory is missing.
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		File folder = newFile.getParentFile();

		if (!folder.exists()) {
			folder.mkdirs();
		}

		return oldFile.renameTo(newFile);
	}

	// 删除指定文件
	public static void deleteFile(String filepath) {
		File f = new File(filepath);

		// The boolean from delete is ignored, so a missing file is a silent no-op.
		f.delete();
	}

	// 指定文件是否存在
	public static boolean fileExists(String filepath) {
		// A null path yields false instead of throwing.
		boolean rtn = false;
		if (filepath != null) {
			File file = new File(filepath).getAbsoluteFile();
			rtn = file.exists();
		}
		return rtn;
	}

	// 读取文本文件内容（对于大文件应该加文件大小检测）
	public static String readFileToString(File file) {
		// Read as characters, so line breaks come back as they are in the file.
		char[] chars = new char[1024];
		int count;
		String result = null;
		BufferedReader br = null;
		StringBuffer buf = null;
		try {
			br = new BufferedReader(new FileReader(file));
			buf = new StringBuffer();
			// read returns -1 at end of file; only count chars are appended because the last chunk
			// may be partial, e.g. a 2500-char file reads 1024, 1024, then 452.
			while ((count = br.read(chars)) != -1) {
				buf.append(chars, 0, count);
			}
			// Reached only if opening and reading both succeed, so null means failure while ""
			// means an empty file.
			result = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// br is still null when the FileReader constructor threw.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// 读取文本文件内容（对于大文件应该加文件大小检测）
	public static String readFileToString(String filePathName) {
		return readFileToString(new File(filePathName));
	}

	public static boolean saveFile(byte[] bytes, String filePathName) {
		return saveFile(bytes, new File(filePathName));
	}

	public static boolean saveFile(byte[] bytes, File file) {
		boolean result = true;
		// Deleting first makes the new content replace the old rather than depend on overwrite
		// behaviour.
		if (file.exists()) {
			file.delete();
		}
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			FileOutputStream stream;
			stream = new FileOutputStream(file);
			// The stream is closed even when write throws.
			try {
				stream.write(bytes);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			// Only IOException maps to false; runtime exceptions propagate to the caller.
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	// 提取文件名
	public static String extractFileNameFromFullName(String fileUrl) {
		String result = fileUrl;
		if (result.indexOf('/') >= 0) {
			// Keeps what follows the last slash, e.g. "a/b/c.txt" gives "c.txt" and "a/b/" gives
			// ""; input with no slash is returned unchanged.
			result = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		}
		return result;
	}
}
