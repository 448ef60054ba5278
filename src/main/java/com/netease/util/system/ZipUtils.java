/*
 * Extracts every entry of a zip archive, opened at securePath joined directly with zipName, into
 * destPath, and creates destPath first. Each entry's path goes through checkInside before anything
 * is created there, so a name such as ../x stops extraction with an IOException; entries already
 * written stay on disk.
 */
package com.netease.util.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
	// 压缩文件名,secure路径,要解压路径
	public static void unzip(String zipName, String securePath, String destPath) throws Exception {
		File file = new File(destPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// zip文件必须实际存在, destPath 必须以/结尾
		ZipFile z = new ZipFile(securePath + zipName);
		Enumeration<?> entries = z.entries();
		ZipEntry entry;
		String Dir;
		while (entries.hasMoreElements()) {
			entry = (ZipEntry) entries.nextElement();
			if (entry.isDirectory()) {
				checkInside(file, new File(destPath + entry.getName()), entry.getName());
				Dir = destPath + entry.getName();
				new File(Dir).mkdir();
				continue;
			}
			File target = new File(destPath, entry.getName());
			checkInside(file, target, entry.getName());
			target.getParentFile().mkdirs();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			InputStream in = new BufferedInputStream(z.getInputStream(entry));
			byte read[] = new byte[1024];
			int count;
			while ((count = in.read(read, 0, 1024)) != -1) {
				out.write(read, 0, count);
			}
			in.close();
			out.close();
		}
		z.close();
	}

	/**
	 * Compares canonical paths, accepting the base itself or anything under the base plus a
	 * separator: with base /out, /out/a passes while /outside/a fails even though it starts with
	 * /out.
	 */
	private static void checkInside(File base, File target, String name) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Zip entry outside of target directory: " + name);
		}
	}

}
