/*
 * Recursive file helpers that report success as a boolean instead of throwing. stripStoragePrefix
 * removes a known storage root from a path. deleteDirectory and copyDirectory walk a tree
 * depth-first and stop at the first failure, using deleteFile and copyFile for plain files.
 */
package com.jalmebex.ui.cloud;

import android.text.TextUtils;

import com.cmcm.cloud.common.util.StoragePathFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static String stripStoragePrefix(String path) {
		// Storage roots come from StoragePathFinder; only the first root found is removed, and
		// only once.
		String[] storage = new StoragePathFinder().getStoragePaths().toArray(new String[0]);
		if (!TextUtils.isEmpty(path) && storage != null && storage.length > 0) {
			for (String st : storage) {
				// indexOf matches the root anywhere in the path, not just at its start; e.g. root
				// "/storage/emulated/0" and the same path give "", which becomes
				// File.separatorChar.
				if (path.indexOf(st) >= 0) {
					path = path.replaceFirst(st, "");
					break;
				}
			}
		}
		if (path.length() == 0) {
			path += File.separatorChar;
		}
		return path;
	}

	public static boolean deleteDirectory(File path) {
		// A missing path or a plain file returns false, as does a directory whose listing fails.
		if (path.exists() && path.isDirectory()) {
			File[] files = path.listFiles();
			if (files == null)
				return false;
			boolean result = true;
			int i = 0;
			// 遍历删除
			while (i < files.length) {
				if (files[i].isFile()) {
					// 调用删除文件方法
					result = deleteFile(files[i]);
					if (!result)
						break;
				} else {
					result = deleteDirectory(files[i]);
					if (!result)
						break;
				}
				i++;
			}
			// The directory itself is removed only after every child succeeded; an empty directory
			// skips the loop with result true and is then deleted.
			return result && path.delete() ? true : false;
		}
		return false;
	}

	/**
	 * targetPath is created with mkdir, so its parent must already exist. An empty source directory
	 * leaves flag false and returns false.
	 */
	public static boolean copyDirectory(String sourcePath, String targetPath) {
		boolean flag = false;

		// 如果targetPath不为空,检测targetPath指定的路径是否存在,如果不存在,新建文件夹
		if (!TextUtils.isEmpty(targetPath)) {
			File targetDir = new File(targetPath);
			if (!targetDir.exists()) {
				targetDir.mkdir();
			}
		}

		// 遍历sourcePath下的所有内容,拷贝到targetPath下
		if (!TextUtils.isEmpty(sourcePath)) {
			File file = new File(sourcePath);
			if (file != null) {
				File[] children = file.listFiles();
				// A null listing, from a missing source or a plain file, skips the loop and leaves
				// flag false.
				for (int i = 0; children != null && i < children.length; i++) {
					// 如果是文件，拷贝
					if (children[i].isFile()) {
						File sourceFile = children[i];
						File targetFile = new File(new File(targetPath)
								.getAbsolutePath()
								+ File.separator + children[i].getName());

						flag = copyFile(sourceFile.getPath(),
								targetFile.getPath());
						if (!flag)
							break;

					} else if (children[i].isDirectory()) {
						// Child paths are built with "/" and copied recursively; a false result
						// stops the loop.
						flag = copyDirectory(sourcePath + "/" + children[i].getName(),
								targetPath + "/" + children[i].getName());
						if (!flag)
							break;

					}
				}
			}
		}

		if (flag) {
			return true;
		}
		return false;

	}

	public static boolean deleteFile(File file) {
		if (file.exists()) {
			// A file that does not exist returns false rather than counting as already deleted.
			return file.delete() ? true : false;
		}
		return false;
	}

	public static boolean copyFile(String sourcePath, String targetPath) {

		boolean flag = false;

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(sourcePath);
			fos = new FileOutputStream(targetPath);
			// Copies in 4096-byte chunks; FileOutputStream creates the target or truncates an
			// existing one.
			byte[] buffer = new byte[1024 * 4];
			int count = -1;
			while ((count = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			// Set only after the whole stream is copied; failures while closing are ignored and do
			// not change the result.
			flag = true;
		} catch (IOException e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
				}
			}
		}
		return flag;
	}

}
