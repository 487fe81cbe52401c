/*
 * Appends diagnostic text to files on external storage and swallows errors, so logging never
 * interrupts the caller. writeFileToSD first checks that storage is mounted, then appends one line
 * to a fixed error file. wirteLog hands the text to FileUtil.writeLine for a named file in the
 * storage root, and recreates that file once it grows past 5 MB.
 */
package com.pritatix.sdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileLogUtil {
	public static void writeFileToSD(String message) {
		String sdStatus = Environment.getExternalStorageState();
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}

		try {
			String pathName="/sdcard/pritatix/";
			String fileName="error.txt";
			File path = new File(pathName);
			File file = new File(pathName + fileName);
			if( !path.exists()) {
				Log.d("TestFile", "Create the path:" + pathName);
				// mkdir creates only the last directory level and its result is not checked; a
				// failure shows up when the file is created below.
				path.mkdir();
			}
			if( !file.exists()) {
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			// Passing true opens the file in append mode, so earlier messages are kept.
			FileOutputStream fos = new FileOutputStream(file, true);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
			writer.write(message + "\n");
			try {
				writer.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch(Exception e) {
			BaseUtil.logErrorMsg("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
    }
	
	//日志工具
		public static void wirteLog(String fileName, String str) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File file = new File(path + File.separator + fileName);
			try {
				if (!file.exists()) {
					file.createNewFile();
				} else {
					// The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a larger file is deleted and
					// recreated empty before this write.
					if (file.length() > 1024 * 1024 * 5) {// 文件大于5M时，删除重新创建
						file.delete();
						file.createNewFile();
					}
				}
				FileUtil.writeLine(file, str);
			} catch (Exception e) {
			}

		}
}
