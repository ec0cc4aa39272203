/*
 * Downloads a URL into a local file over HTTP, continuing from a byte offset through a Range
 * request and reporting start, progress, finish, cancel or error to an optional listener. download
 * wraps downloadWithCancelFlag with a private flag set to false. Callers that want to cancel pass
 * their own one-element array and set its element to true while the download runs. The flag is
 * checked before connecting, after connecting and before each buffer is written. The result is
 * true only when the response body is read to its end.
 */
package com.soldaren.common.net;

import com.soldaren.common.net.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A downloader that supports pause & resume.
 */
public class FileDownloader {
	private final static String TAG = "FileDownloader";
	public static boolean download(String url, String file_path, long start_pos, FileDownloadListener listener){
		// The one-element array works as a mutable cancel flag; no caller holds this one, so a
		// download started here cannot be cancelled.
		Boolean[] cancel_flag = new Boolean[1];
		cancel_flag[0] = false;
		return downloadWithCancelFlag(url, file_path, start_pos, cancel_flag, listener);
	}
    public static boolean downloadWithCancelFlag(String url, String file_path, long start_pos,
			Boolean[] cancel_flag, FileDownloadListener listener){
		Logger.d(TAG, "download soft: url = " + url);
		Logger.d(TAG, "download soft: path = "+ file_path);
		Logger.d(TAG, "start_pos = " + start_pos);
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream is= null;
        URL u = null;
		int readBytes = 0;
		byte[] buf = new byte[10240];
		int filesize = 0;
        try {
			u= new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			Logger.d(TAG, "download soft: conn = " + conn.toString());

            if(cancel_flag[0])
            {
            	if(listener != null)
            		listener.onCancel();
            	if(conn != null)
                    conn.disconnect();
                return false;
            }
			// Asks the server for the bytes from start_pos onward. The seek below writes them at
			// the same offset, so an existing partial file is continued; a server that ignores
			// the range sends the whole file, which is then written from the start.
			conn.setRequestProperty("RANGE", "bytes=" + start_pos + "-");

            conn.connect();

            if(cancel_flag[0])
            {
            	if(listener != null)
            		listener.onCancel();
            	if(conn != null)
        			conn.disconnect();
        		return false;
            }
			// Any reply other than 206 Partial Content is treated as the body starting at byte 0,
			// so the offset is reset and the file is rewritten from the beginning.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
				start_pos = 0;
			Logger.d(TAG, "download soft: connect finished!");

			// getContentLength gives -1 when no length is sent, so an unknown size also takes the
			// error path with code 0. For a range reply it counts only the remaining bytes, hence
			// the later sum with start_pos.
			filesize = conn.getContentLength();
			if(filesize <= 0){
				Logger.d(TAG, "download soft: filesize Error! filesize= " + filesize);
				if(listener != null)
					listener.onError(0);
                if(conn != null)
    				conn.disconnect();
            	return false;
			}
			if(listener != null)
				listener.onStart(filesize);
			Logger.d(TAG, "download soft: filesize = " + filesize);
			is = conn.getInputStream();
			out = new RandomAccessFile(file_path, "rw");
			// setLength cuts off anything past start_pos, or pads the file up to it, before
			// writing; with start_pos reset to 0 the old content is emptied.
			out.setLength(start_pos);
			out.seek(start_pos);
			long length = start_pos + filesize;
			long loadlength = start_pos;
			// With start_pos 250 and 750 bytes to come, length is 1000 and progress starts at 25.
			long progress = loadlength * 100 / length;
			long new_progress = progress;
			// read returns -1 at end of stream, which ends the loop normally.
			while ((readBytes = is.read(buf, 0, 10240)) > 0) {
	            if(cancel_flag[0])
	            {
	            	if(listener != null)
	            		listener.onCancel();
	            	if(conn != null)
            			conn.disconnect();
            		if(is != null)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
	            	try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            	return false;
	            }
				out.write(buf, 0, readBytes);
				loadlength += readBytes;
				new_progress = loadlength * 100 / length;
				// Progress is reported only after it grows by at least 2 percent since the last
				// report, so 25 to 27 is reported but 25 to 26 is not; the last step before 100
				// may go unreported, and onFinish follows instead.
				if (listener != null && (new_progress - progress) > 1) {
					listener.onProgress(loadlength, length);
					progress = new_progress;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Error codes are -1 for a malformed URL, -2 for an I/O failure, -3 for any other
			// exception, and 0 for a missing or zero length.
			if (listener != null)
				listener.onError(-1);
            return false;
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null)
				listener.onError(-2);
            return false;
		}catch (Exception e){
			e.printStackTrace();
			if (listener != null)
				listener.onError(-3);
            return false;
		}finally{
			if(conn != null)
				conn.disconnect();
			if(is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Reached only when the read loop ends, since every other path returns earlier; the
		// finally block has already closed the connection, stream and file.
		if(listener != null)
			listener.onFinish();
		return true;
    }

}
