/*
 * Appends each formatted log line to a file in the app's cache directory, opening the file in
 * append mode on every call and closing it after the write. A line holds a US-locale timestamp
 * with milliseconds and zone offset, a tab, the tag, " : " and the message.
 */
package com.obravia.android.services.logging;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLoggingService extends FormattedLoggingService {
	
	private File mFile;
	private String mFilename;
	private BufferedWriter mPrintWriter;
	
	
	public FileLoggingService(@NonNull Context context) {
		// The default file name is the package name followed by "-logs".
		this(context, context.getPackageName() + "-logs");
	}

	public FileLoggingService(@NonNull Context context, @NonNull String filename) {
		this.mFilename = filename;
		this.mFile = new File(context.getCacheDir(), filename);
	}

	@Override
	protected void log(int level, String tagString, String messageString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
		
		try {
			// The true flag appends to existing content; no writer stays open between calls.
			mPrintWriter = new BufferedWriter(new FileWriter(mFile, true));
			StringBuffer logMessage = new StringBuffer();
			logMessage.append(sdf.format(new Date()));
			logMessage.append(" \t ");
			logMessage.append(tagString);
			logMessage.append(" : ");
			logMessage.append(messageString);
			logMessage.append("\n");
			mPrintWriter.append(logMessage.toString());
			// Closing also flushes the buffered line to the file.
			mPrintWriter.close();
		} catch (FileNotFoundException e) {
			// At this point we do nothing to handle the error;
		} catch (IOException e) {
			// At this point we do nothing to handle the error;
		}
	}
	
}
