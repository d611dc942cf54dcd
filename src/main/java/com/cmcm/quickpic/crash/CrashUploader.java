/*
 * Zips log files from a directory and posts the archive as a multipart upload, deleting the source
 * logs only when the server accepts it. startUpload claims the uploading flag under lock and, on
 * Wi-Fi, starts an UploadThread that calls uploadFiles once per log directory; that thread clears
 * the flag when done. The three upload URLs are static and are overwritten by each constructor
 * call from the provider.
 */
package com.cmcm.quickpic.crash;

import android.content.Context;

import com.cmcm.cloud.common.CloudConfig;
import com.cmcm.cloud.common.context.AppContext;
import com.jalmebex.ui.backup.storagetips.NetworkUtil;
import com.cmcm.cloud.common.util.PathUtils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashUploader {

	static String crashUploadUrl;

	static String mdUploadUrl;

	static String anrUploadUrl;

	/**
	 * Read and written only while holding lock; true from the moment startUpload claims a run
	 * until UploadThread's finally block resets it.
	 */
	Boolean uploading = false;

	final Object lock = new Object();

	public CrashUploader(AppInfoProvider config) {
		crashUploadUrl = config.getDumpUrl();
		mdUploadUrl = config.getCrashExtra();
		anrUploadUrl = config.getAnrUrl();
	}

	/**
	 * A null directory gives null, which makes uploadFiles skip the upload; otherwise the archive
	 * is crash.zip inside that directory.
	 */
	private String zipPathFor(String dir) {
		return dir != null ? (PathUtils.addTrailingSeparator(dir) + "crash.zip") : dir;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	private static void disconnectQuietly(HttpURLConnection conn) {
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any earlier archive is deleted first so zipping starts fresh, and it is deleted again at the
	 * end whether zipping or posting failed. The upload name joins the app version and a
	 * yyyyMMdd_HHmmss local timestamp.
	 */
	void uploadFiles(File[] logFiles, String logDir, String url) {
		if (logFiles == null || logFiles.length == 0) {
			return;
		}
		String zipFilePath = zipPathFor(logDir);
		if (zipFilePath != null) {
			File zipfile = new File(zipFilePath);
			zipfile.delete();
			if (zipFiles(logFiles, zipfile)) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");
				String fileName = "crash___" + CloudConfig.VERSION_NAME + "___"
						+ format.format(new Date()) + ".zip";
				if (postZip(fileName, url, zipfile)) {
					// Logs are removed only after the server confirmed, so a failed post leaves
					// them for the next run.
					CrashHandler.getInstance().deleteOldFiles(true, logFiles);
				}
			}
			zipfile.delete();
		}
	}

	/**
	 * Returns false without connecting if the file is missing; otherwise sends one multipart part
	 * named filename, streams the file, closes the boundary and reads the reply. Any exception,
	 * including a connect or read taking over 10 seconds, yields false.
	 */
	private static boolean postZip(String filename, String url, File file) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "7d51e5840296";
		URL urlObject;
		HttpURLConnection conn = null;
		DataOutputStream outputStream = null;
		FileInputStream fileInputStream = null;
		DataInputStream inputStream = null;
		boolean success = true;
		if (file == null || !file.exists()) {
			return false;
		}
		try {
			urlObject = new URL(url);
			conn = (HttpURLConnection) urlObject.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;");
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			// add header
			outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.writeBytes(twoHyphens + boundary + end);

			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"filename\"; filename="
							+ "\"" + filename + "\"" + end);
			outputStream.writeBytes(end);
			outputStream.flush();

			// The file is checked again after the part header is sent; if it vanished, false is
			// returned and the finally block still closes the connection.
			if (!file.exists()) {
				return false;
			}
			fileInputStream = new FileInputStream(file);
			while ((length = fileInputStream.read(buffer, 0, bufferSize)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.writeBytes(end);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
			outputStream.flush();

			inputStream = new DataInputStream(conn.getInputStream());
			// the server answers "0" on the first line when the upload succeeded
			String tmpString = inputStream.readLine();
			if (tmpString == null || !tmpString.trim().equals("0")) {
				success = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			success = false;
		} finally {
			closeQuietly(fileInputStream);
			closeQuietly(outputStream);
			closeQuietly(inputStream);
			disconnectQuietly(conn);
		}
		return success;
	}

	/**
	 * Each existing file becomes an entry named after its base name, and missing ones are skipped.
	 * True only if the whole archive was written and closed without an exception; the finally
	 * block closes whatever stream was left open.
	 */
	private static boolean zipFiles(File[] files, File zipFile) {
		boolean result = false;
		ZipOutputStream outputStream = null;
		FileInputStream inputStream = null;
		try {
			ZipEntry zipEntry = null;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			outputStream = new ZipOutputStream(new FileOutputStream(zipFile));

			int fileSize = files.length;
			for (int i = 0; i < fileSize; i++) {
				File file = files[i];
				if (file.exists()) {
					int length;
					inputStream = new FileInputStream(file);
					zipEntry = new ZipEntry(file.getName());
					outputStream.putNextEntry(zipEntry);
					while ((length = inputStream.read(buffer, 0, bufferSize)) > 0) {
						outputStream.write(buffer, 0, length);
					}
					inputStream.close();
				}
			}
			outputStream.flush();
			outputStream.close();
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
		return result;
	}

	/**
	 * The check and set of uploading happen in one synchronized block, so concurrent callers start
	 * at most one run.
	 */
	public void startUpload() {
		synchronized (lock) {
			if (uploading) {
				return;
			}
			uploading = true;
		}
		Context context = AppContext.getContext();
		boolean cntWiFi = NetworkUtil.hasWifi(context);
		if (cntWiFi) {
			UploadThread isAlive = new UploadThread(this);
			isAlive.start();
		} else { synchronized (lock) { uploading = false; } } // off Wi-Fi nothing runs that would clear the flag
	}
}
