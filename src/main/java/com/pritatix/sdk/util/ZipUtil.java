/*
 * Extracts zip archives to disk in two ways. The two-argument unzip flattens every file entry into
 * one output folder. The three-argument unzip copies only entries under a name prefix, keeping
 * their relative paths and skipping any whose path would resolve outside the output folder. Both
 * copy entry data in 1024-byte chunks from ZipFile streams, and both pass I/O failures to callers
 * through sneakyThrow, so callers need no throws clause yet still receive the original
 * IOException.
 */
package com.pritatix.sdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	 
	public static void unzip(String zipFileString,String outPathString){
	     ZipFile zipFile = null;
	     BufferedInputStream buff = null;
	     ZipInputStream zipIs = null;
		
	     try {
	        try {
	        	zipFile = new ZipFile(zipFileString);
	            buff = new BufferedInputStream(new FileInputStream(zipFileString));
	            // Entries are listed through this sequential stream, while their data is read
	            // through zipFile below.
	            zipIs = new ZipInputStream(buff);
	            ZipEntry zipEntry = null;
	            if(outPathString == null || "".equals( outPathString ) ) {
	            	// Without an output path the archive path minus its extension is used, e.g.
	            	// "/sdcard/a.zip" extracts to "/sdcard/a".
	            	outPathString = zipFileString.substring(0,zipFileString.lastIndexOf("."));
	            }
	            
	            File file = new File(outPathString);
	            if (!file.exists()) {
	                file.mkdir();
	            }
	            
	            while((zipEntry = zipIs.getNextEntry()) != null){
	                String fileNameString = zipEntry.getName();
	                // 只取条目的文件名，丢弃目录部分
	                fileNameString = fileNameString.substring(fileNameString.lastIndexOf(File.separator) + 1);
	                // Entries with the same file name in different folders map to the same output
	                // file, so the later one overwrites the earlier.
	                file = new File(outPathString + File.separator + fileNameString);
	                // Directory entries produce nothing, since the output is flat.
	                if(zipEntry.isDirectory()){
	                    
	                } else if(zipEntry.getSize() != 0){ // -1: the size stands after the data
	                    
	                    // Only entries whose size is known to be zero are skipped, so empty files
	                    // are not created.
	                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
	                    InputStream bis = zipFile.getInputStream(zipEntry);
	                    int n;
	                    byte[] buffer = new byte[1024];
	                    // read returns -1 only at the end of the entry, which ends the copy.
	                    while ((n=bis.read(buffer, 0, 1024))>=0) {
	                        bos.write(buffer, 0, n);
	                    }
	                    bos.flush();
	                    bos.close();
	                    bis.close();
	                }
	            }
	        } finally {
	            if(zipFile != null){
	                zipFile.close();
	            }
	            if(buff != null){
	                buff.close();
	            }
	            if(zipIs != null){
	                zipIs.close();
	            }
	        }
	     } catch (IOException e) {
	        // Rethrows the checked IOException itself, without wrapping it.
	        throw ZipUtil.<RuntimeException>sneakyThrow(e);
	     }
    }
	
	
	public static void unzip(String fileDir, String zipFileString, String outPathString) {
		ZipFile zipFile = null;

		try {
			try {
				zipFile = new ZipFile(zipFileString);

				// If the archive has no entry named exactly fileDir, nothing is extracted and the
				// method returns without error.
				if (zipFile.getEntry(fileDir) == null) {
					zipFile.close();
					return;
				}

				File file = new File(outPathString);
				if (!file.exists()) {
					file.mkdir();
				}
				// The canonical form resolves dot segments and links so isWithin can compare plain
				// path strings.
				String basePath = file.getCanonicalPath();

				Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

				while (enumeration.hasMoreElements()) {
					ZipEntry entry = enumeration.nextElement();
					// The match is on raw names, so a prefix "res" also matches "res2/x".
					if (entry.getName().startsWith(fileDir)) {
						String entryName = entry.getName();

						File entryFile = new File(file, entryName);
						// An entry such as "res/../../x" that resolves outside the output folder
						// is skipped.
						if (!isWithin(basePath, entryFile)) {
							continue;
						}
						if (entry.isDirectory()) {
							if (!entryFile.exists()) {
								entryFile.mkdir();
							}
						} else if (entry.getSize() > 0) {
							// Only entries with a known positive size reach here; parent folders
							// are created because the directory entries may come later in the
							// archive.
							entryFile.getParentFile().mkdirs();
							BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
									new FileOutputStream(entryFile));
							InputStream inputStream = zipFile.getInputStream(entry);
							int c;
							byte[] buffer = new byte[1024];
							while ((c = inputStream.read(buffer, 0, 1024)) >= 0) {
								bufferedOutputStream.write(buffer, 0, c);
							}
							bufferedOutputStream.flush();
							bufferedOutputStream.close();
							inputStream.close();
						}
					}
				}
			} catch (IOException e) {
				// IOExceptions go on to the outer handler; other exceptions are only printed,
				// which ends extraction early without an error reaching the caller.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (zipFile != null) {
					zipFile.close();
				}
			}
		} catch (IOException e) {
			throw ZipUtil.<RuntimeException>sneakyThrow(e);
		}
	}

	private static boolean isWithin(String basePath, File target) throws IOException {
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "/out2" does not pass for base
		// "/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	// 不声明受检异常而直接将其抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original checked exception is thrown unchanged; the return type lets callers write
		// throw.
		throw (T) thrown;
	}

}
