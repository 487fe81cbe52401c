package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * sdk文件读写，sdk自己的文件在外部存储的 pritatixSdk 目录下
 */
public class FileUtil {

	private static File getPritatixDir() {
		// Under external storage, not the app files directory that getSdkDirectory uses.
		return new File(Environment.getExternalStorageDirectory(), BaseConstantUtil.PRITATIX_FILE_PATH);
	}

	public static void savePritatixData(String data, String fileName) throws IOException {
		saveData(data, getPritatixDir().getPath(), fileName);
	}

	public static String loadPritatixData(String fileName) throws IOException {
		return loadData(getPritatixDir().getPath(), fileName);
	}

	public static boolean deletePritatixFile(String fileName) {
		// False when the file is missing or cannot be deleted.
		return new File(getPritatixDir(), fileName).delete();
	}

	public static void saveData(String data, String path, String fileName) throws IOException {
		File dir = new File(path);
		if (!dir.exists()) {
			// The mkdirs result is ignored; if it fails, the FileOutputStream below throws.
			dir.mkdirs();
		}
		// Replaces any existing content.
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 读取文件内容，文件不存在时返回null
	 */
	public static String loadData(String path, String fileName) throws IOException {
		File file = new File(path, fileName);
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			// Sized from the length at open; bytes added after that are not read.
			byte[] buf = new byte[(int) file.length()];
			int off = 0;
			int len;
			// read may return fewer bytes than asked, so loop until the buffer is full or the
			// stream ends.
			while (off < buf.length && (len = in.read(buf, off, buf.length - off)) != -1) {
				off += len;
			}
			// off limits decoding to the bytes actually read, in case the file shrank.
			return new String(buf, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 在文件末尾追加一行
	 */
	public static void writeLine(File file, String line) throws IOException {
		// true opens for append and creates the file if it is missing.
		OutputStream out = new FileOutputStream(file, true);
		try {
			out.write((line + "\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
