/*
 * Wraps file operations: checking that external storage is mounted writable, copying a file built
 * from directory and name strings, reading an app asset into one string, and downloading a URL to
 * a file on the calling thread or on an AsyncTask. Failures are logged or printed and reported as
 * false or null rather than thrown.
 */
package com.obravia.android.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

public class StorageUtils
{
	private static final String TAG = "obravia_storage";

	/* Checks if external storage is available for read and write */
	public static Boolean isExternalStoragWriteAble()
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageWriteable;

		// Only the fully mounted state counts as writable; a read-only mount and every other state
		// give false.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
			mExternalStorageWriteable = false;
		}

		return mExternalStorageWriteable;
	}

	public static Boolean copyFile(String sourcePath, String destinationPath, String filename) {
		OutputStream outputStream = null;
		InputStream inputStream = null;
		Boolean fileSuccessfullyCopied = true;

		try {

			// Paths are joined by plain concatenation, so destinationPath must end with a
			// separator, e.g. "/sdcard/out/" + "a.txt"; mkdirs also creates any missing parent
			// directories.
			File file = new File(destinationPath);
			if (!file.exists()) {
				file.mkdirs();
			}

			inputStream = new FileInputStream(sourcePath + filename);
			outputStream = new FileOutputStream(destinationPath + filename);

			byte[] buffer = new byte[1024];
			int read = 0;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}

			inputStream.close();
			// Nulling each stream once closed keeps the finally block from closing it a second
			// time.
			inputStream = null;

			outputStream.flush();
			outputStream.close();
			outputStream = null;
		} catch (FileNotFoundException fnfe1) {
			// Both catch branches log the message and mark the copy as failed, so a partial copy
			// still returns false.
			ServiceProvider.get(LoggingService.class).log(TAG, fnfe1.getMessage());
			fileSuccessfullyCopied = false;
		} catch (Exception e) {
			ServiceProvider.get(LoggingService.class).log(TAG, e.getMessage());
			fileSuccessfullyCopied = false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}

		return fileSuccessfullyCopied;
	}

	@Nullable
	public static String readAsset(@NonNull Context context, @NonNull String filename)
	{
		InputStream inputStream;
		BufferedReader reader = null;
		String json;

		try
		{
			inputStream = context.getAssets().open(filename);
			reader = new BufferedReader(new InputStreamReader(inputStream));

			StringBuilder sb = new StringBuilder();
			// readLine strips line terminators and lines are appended without them, so an asset
			// holding "a\nb" comes back as "ab".
			String line = reader.readLine();

			while (line != null)
			{
				sb.append(line);
				line = reader.readLine();
			}

			json = sb.toString();
		}
		catch (IOException e)
		{
			ServiceProvider.get(LoggingService.class).log(StorageUtils.class, e);

			// The finally block still closes the reader before this null reaches the caller.
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					ServiceProvider.get(LoggingService.class).log(StorageUtils.class, e);
				}
			}
		}

		return json;
	}

	public static boolean download(String url, File destination) {
		// try-with-resources closes both the network stream and the file stream, on success or
		// failure.
		try (InputStream is = new URL(url).openStream();
				FileOutputStream fos = new FileOutputStream(destination)) {
			DataInputStream dis = new DataInputStream(is);

			byte[] buffer = new byte[1024 * 4];
			int length;

			// Copying stops once read returns -1 at end of stream, writing only the bytes actually
			// read each pass.
			while ((length = dis.read(buffer))>0) {
				fos.write(buffer, 0, length);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Asynchronously call download()
	 *
	 * @param url
	 * @param destination
	 */
	public static void downloadAsync(final String url, final File destination) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The boolean result is dropped, so callers of the async form get no success or
				// failure signal.
				download(url, destination);

				return null;
			}
		}.execute();
	}
}
