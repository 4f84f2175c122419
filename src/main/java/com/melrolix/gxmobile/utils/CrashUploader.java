package com.melrolix.gxmobile.utils;

import android.content.Context;

import com.melrolix.gxmobile.entity.AddressInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Fault collection: logs the app's server calls to daily files when the fault-collection config
 * (cached from request 1502) switches it on, within its size and age limits.
 */
public class CrashUploader {
	private static CrashUploader instance;
	private final File dir;

	private CrashUploader(Context context) {
		dir = new File(context.getApplicationContext().getFilesDir(), "faultlog");
	}

	public static synchronized CrashUploader getInstance(Context context) {
		if (instance == null) {
			instance = new CrashUploader(context);
		}
		return instance;
	}

	/** One line per call: when, how long, request id, url, parameters, status and reply. */
	public void logRequest(String timestamp, Long startMs, String uuid, String url, String params,
			String status, String body) {
		AddressInfo config = ResponseParser.loadFaultCollectionConfig();
		// mainOnOff and faultLogOnOff
		if (config == null || !"1".equals(config.getStreet()) || !"1".equals(config.getDistrict())) {
			return;
		}
		dir.mkdirs();
		removeOldLogs(toLong(config.getPhone(), 7) * 24 * 60 * 60 * 1000);
		File file = new File(dir, DateUtils.format("yyyyMMdd") + ".log");
		if (file.length() > toLong(config.getZipCode(), 1024) * 1024) {
			return;
		}
		long took = startMs == null ? 0 : System.currentTimeMillis() - startMs;
		try (FileWriter w = new FileWriter(file, true)) {
			w.write(timestamp + "|" + took + "ms|" + uuid + "|" + url + "|" + params + "|" + status
					+ "|" + body + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void removeOldLogs(long maxAge) {
		File[] logs = dir.listFiles();
		if (logs == null) {
			return;
		}
		for (File log : logs) {
			if (System.currentTimeMillis() - log.lastModified() > maxAge) {
				log.delete();
			}
		}
	}

	private static long toLong(String value, long fallback) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}
}
