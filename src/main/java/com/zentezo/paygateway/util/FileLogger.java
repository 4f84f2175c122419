/*
 * Appends timestamped log lines to a file on external storage. init stores the name and suffix,
 * sets enabled from whether the log directory exists or can be made, touches the log file, and
 * sets the prefix. log assembles one line from prefix, name, suffix, date, tag and text, and
 * writeLine opens the file in append mode on each call. The static fields are shared by all
 * callers; a log call before init appends the text "null" for each unset part.
 */
package com.zentezo.paygateway.util;

import android.os.Environment;
import android.text.format.Time;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.permission.PermissionHelper;

public class FileLogger {
	private static String logName;
	private static String logSuffix;
	/**
	 * 前缀
	 */
	public static String prefix = null;

	/**
	 * 是否存储日志
	 */
	public static Boolean enabled = true;

	public static void log(String tag, String txt) {
		if (enabled) {
			Time t = new Time();
			t.setToNow();// 取得系统时间。
			SimpleDateFormat format = new SimpleDateFormat(ChannelKeys.decodeString(""));
			String date = format.format(Calendar.getInstance().getTime());
			StringBuilder builder = new StringBuilder();
			builder.append(prefix);
			builder.append(PermissionHelper.decodeString(""));
			builder.append(logName);
			builder.append(ChannelKeys.decodeString(""));
			builder.append(logSuffix);
			builder.append(PermissionHelper.decodeString(""));
			builder.append(date);
			builder.append(ChannelKeys.decodeString(""));
			builder.append(tag);
			builder.append(PermissionHelper.decodeString(""));
			builder.append(txt);
			writeLine(builder.toString());
		}
	}

	public static Boolean ensureLogDir() {
		String path = Environment.getExternalStorageDirectory() + ChannelKeys.decodeString("");
		File logDir = new File(path);
		if (logDir.exists()) {
			if (logDir.isDirectory()) {
				return true;
			} else {
				return logDir.mkdirs();
			}
		} else {
			return logDir.mkdirs();
		}
	}

	/**
	 * Returns null when logging is off. Otherwise it creates the file if absent, trying a second
	 * path when creation throws, and replaces an oversized file with a new empty one.
	 */
	private static File getLogFile() {
		if (!enabled) {
			return null;
		} else {
			String path = Environment.getExternalStorageDirectory() + PermissionHelper.decodeString("");
			File logFile = new File(path);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					logFile = new File(ChannelKeys.decodeString(""));
					if (!logFile.exists()) {
						try {
							logFile.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			} else {
				// 将日志大小转换为KB
				long maxSize = logFile.length() / 1024;
				// 如果超过10M则删掉，创建新的日志文件
				if (maxSize > 10240.0f) {
					// Size is whole KB from integer division, so rotation starts only above 10240
					// KB. A file of 10,485,760 bytes is 10240 KB and is kept, while 10241 KB
					// triggers deletion. The old content is discarded with no copy.
					logFile.delete();
					logFile = new File(path);
					try {
						logFile.createNewFile();
					} catch (IOException e) {
						logFile = new File(PermissionHelper.decodeString(""));
						if (!logFile.exists()) {
							try {
								logFile.createNewFile();
							} catch (IOException e1) {
								logFile = null;
							}
						}
					}
				}
			}
			return logFile;
		}
	}

	public static void init(String prefix, String logName, String logSuffix) {
		FileLogger.logName = logName;
		FileLogger.logSuffix = logSuffix;
		// If the directory cannot be created, enabled becomes false and log() does nothing until
		// init succeeds again.
		enabled = ensureLogDir();
		// Called only to create or rotate the file ahead of the first write; the returned File is
		// ignored.
		getLogFile();
		FileLogger.prefix = prefix;
	}

	/**
	 * Each line opens, appends, flushes and closes its own writer, so no handle is kept between
	 * calls. On an IOException the stack trace is printed and that line is lost.
	 */
	private static void writeLine(String txt) {
		ensureLogDir();
		File path = getLogFile();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(path, true));
			bw.append(txt);
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
