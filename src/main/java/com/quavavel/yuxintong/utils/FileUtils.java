/*
 * Reads a file's size in bytes from its path.
 */
package com.quavavel.yuxintong.utils;

import java.io.File;

public class FileUtils {

	/**
	 * 文件长度（字节），文件不存在时为0
	 */
	public static long getFileLength(String fileFullPath) {
		return new File(fileFullPath).length();
	}
}
