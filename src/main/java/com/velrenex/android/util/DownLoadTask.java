/*
 * A first connection only reads Content-Length, and the file is pre-sized to it. The byte range is
 * then split into equal blocks. Each block is fetched by a PartThread that writes through its own
 * RandomAccessFile at its offset. The byte count is shared and updated under the task's lock, and
 * mFailed is set by any part that throws. The coordinating thread joins the parts in 500 ms slices
 * and sends progress after each slice.
 */
package com.velrenex.android.util;

import android.os.Handler;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into filePath with threadNum threads, each fetching one byte range. The handler
 * gets what 1 when the download starts, 2 about twice a second while bytes arrive (read
 * getDownFileSize()/getFileSize()), 3 when it is complete and 4 when it failed.
 */
public class DownLoadTask extends Thread {

	private final String mUrl;
	private final Handler mHandler;
	private final int mThreadNum;
	private final String mFilePath;
	private int mFileSize;
	private int mDownFileSize;
	private volatile boolean mFailed;

	public DownLoadTask(String url, Handler handler, int threadNum, String filePath) {
		mUrl = url;
		mHandler = handler;
		mThreadNum = threadNum;
		mFilePath = filePath;
	}

	public int getFileSize() {
		return mFileSize;
	}

	public synchronized int getDownFileSize() {
		return mDownFileSize;
	}

	private synchronized void addDownFileSize(int size) {
		mDownFileSize += size;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			mFileSize = conn.getContentLength();
			conn.disconnect();
			// Without Content-Length the length is -1 and nothing could be split, so this ends in
			// message 4.
			if (mFileSize <= 0) {
				throw new Exception("unknown size: " + mUrl);
			}
			RandomAccessFile file = new RandomAccessFile(mFilePath, "rw");
			file.setLength(mFileSize);
			file.close();
			mHandler.sendEmptyMessage(1);
			// Ceiling division: 10 bytes over 3 threads gives block 4, so the ranges are 0-3, 4-7
			// and 8-9.
			int block = (mFileSize + mThreadNum - 1) / mThreadNum;
			Thread[] parts = new Thread[mThreadNum];
			for (int i = 0; i < mThreadNum; i++) {
				// With more threads than bytes the last ranges come out empty. For 2 bytes and 3
				// threads the block is 1, and part 2 gets 2..1, which PartThread skips.
				parts[i] = new PartThread(i * block, Math.min((i + 1) * block, mFileSize) - 1);
				parts[i].start();
			}
			for (Thread part : parts) {
				while (part.isAlive()) {
					part.join(500);
					mHandler.sendEmptyMessage(2);
				}
			}
			// Checked only after every part has ended, so one failure still waits for the rest.
			if (mFailed) {
				throw new Exception("part failed: " + mUrl);
			}
			// A last progress message, so the listener sees the final count before completion.
			mHandler.sendEmptyMessage(2);
			mHandler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
	}

	/** Fetches bytes start..end (inclusive) and writes them at the same place in the file. */
	private class PartThread extends Thread {
		private final int mStart, mEnd;

		PartThread(int start, int end) {
			mStart = start;
			mEnd = end;
		}

		@Override
		public void run() {
			if (mStart > mEnd) {
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setRequestProperty("Range", "bytes=" + mStart + "-" + mEnd);
				// A plain 200 reply would send the file from byte 0, and this part would write it
				// at mStart. With one thread the range already covers the whole file, so the
				// status is not checked.
				if (mThreadNum > 1 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					throw new Exception("range not served: " + conn.getResponseCode());
				}
				RandomAccessFile file = new RandomAccessFile(mFilePath, "rw");
				file.seek(mStart);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					addDownFileSize(len);
				}
				in.close();
				file.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				mFailed = true;
			}
		}
	}
}
