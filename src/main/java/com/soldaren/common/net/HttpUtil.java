/*
 * Downloads a URL into a local file with resume support, and runs plain GET and POST requests that
 * return the response body as a string; each request kind also has an async form that reports
 * through a callback. The download checks a caller-held cancel flag at several points and reports
 * size, progress, stop, error or completion to a DownloadListener. Every request path first calls
 * initSsl, which installs a process-wide default HTTPS socket factory once. The async variants
 * just run the blocking methods off the calling thread and hand the result, possibly null, to
 * ResponseCallback.
 */
package com.soldaren.common.net;

import android.util.Log;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {

	private static final String TAG = "HttpUtil";

	//网络下载监听函数
	public interface DownloadListener {
		//下载完毕
		void onComplete();

		//下载发生错误
		void onError(int error);

		//发现文件大小
		void onFileSize(long fileSize);

		//下载进度,当前下载量和文件大小
		void onProgress(long curPos, long fileSize);

		//下载中断
		void onStop();
	}

	/**
	 * Receives the body from doGetAsync or doPostAsync on the worker thread, not the caller's
	 * thread.
	 */
	public interface ResponseCallback {
		void onResult(String result);
	}

	// http 以下载软件
	public static boolean downloadSoft(String url,
			final String localfile_path, long start_pos,
			final DownloadListener listener) {

		/*
		 * cancel[0] 作为取消标识，
		 * 外部置为 true 之后下载停止
		 */
		final Boolean[] cancel = new Boolean[] { false };

		// The flag array is local to this call, so no caller can set it and this overload runs
		// until it ends or fails.
		return downloadSoft(url, localfile_path, start_pos, cancel, listener);

	}

	/**
	 * Returns true only after the stream is read to its end. On cancel it calls onStop and returns
	 * false. Error codes passed to onError are 0 for an unknown or empty length, -1 for a
	 * malformed URL, -2 for I/O failures and -3 for anything else.
	 */
	public static boolean downloadSoft(String url,
			final String localfile_path, long start_pos,
			final Boolean[] cancel, final DownloadListener listener) {
		long fileSize = 0;
		long curPos = 0;

		initSsl();
		URL u = null;
		InputStream is = null;
		HttpURLConnection con = null;
		RandomAccessFile oSavedFile = null;

		curPos = start_pos;
		Logger.log("HttpUtil", "download soft: url = " + url);
		Logger.log("HttpUtil", "download soft: path = " + localfile_path);
		Logger.log("HttpUtil", "start_pos = " + start_pos);
		try {
			u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			Logger.log("HttpUtil", "download soft: conn = " + con.toString());

			// Cancel is polled before connecting, after connecting, after the size is known and
			// before each chunk is written, so a stop takes effect within one 10 KB chunk.
			if (cancel[0]) {
				if (listener != null) {
					listener.onStop();
				}
				return false;
			}

			// Asks the server for bytes from curPos onward. The seek below writes them at the same
			// file offset, so a partial file resumes in place; a server that ignores the range
			// sends the whole file, which is then written from the start.
			con.setRequestProperty("RANGE", "bytes=" + curPos + "-");
			con.connect();

			if (cancel[0]) {
				if (listener != null) {
					listener.onStop();
				}
				return false;
			}
			// Any reply other than 206 carries the full body, so writing must restart at offset 0
			// instead of start_pos.
			if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				curPos = 0;
			}

			Logger.log("HttpUtil", "download soft: connect finished!");
			// Content length covers only this response; for a 206 from start_pos 500 with 1500
			// bytes left, fileSize is 1500 here and becomes 2000 after adding curPos below.
			fileSize = con.getContentLength();

			// getContentLength returns -1 when the server sends no length, so chunked or
			// unknown-length replies are rejected here.
			if (fileSize <= 0) {
				Logger.log("HttpUtil", "download soft: filesize Error! filesize= "
						+ (int)fileSize);
				if (listener != null) {
					listener.onError(0);
				}
				return false;

			}
			if (cancel[0]) {
				if (listener != null) {
					listener.onStop();
				}
				return false;
			}
			if (listener != null) {
				listener.onFileSize(fileSize);
			}

			Logger.log("HttpUtil", "download soft: filesize = " + (int)fileSize);

			is = con.getInputStream();
			oSavedFile = new RandomAccessFile(localfile_path, "rw");

			byte[] b = new byte[1024 * 10];
			int nRead;

			// Truncates the file to curPos, so any bytes beyond it, or the whole old file when
			// curPos was reset to 0, are discarded before writing.
			oSavedFile.setLength(curPos);
			oSavedFile.seek(curPos);
			// Progress is counted in whole percent of fileSize, the whole file: the content length
			// of this response plus the bytes already there. onProgress fires only when the
			// percent rises by at least 2 over the last report. With fileSize 1000 and curPos 0,
			// the first report comes once curPos reaches 20 (percent 2).
			fileSize += curPos;
			// Starts from the percent already on disk, e.g. 500 of 2000 gives 25, so resumed
			// downloads don't report the existing part as progress.
			long reportedPercent = curPos * 100 / fileSize;
			while ((nRead = is.read(b, 0, 10 * 1024)) > 0) {

				if (cancel[0]) {
					if (listener != null) {
						listener.onStop();
					}
					return false;

				}
				oSavedFile.write(b, 0, nRead);
				curPos += nRead;
				long percent = curPos * 100 / fileSize;
				// The difference must exceed 1, which is the at-least-2 rule; a final partial step
				// below 2 percent produces no last onProgress, only onComplete.
				if ( listener != null  && percent - reportedPercent > 1 ) {
					listener.onProgress(curPos, fileSize);
					reportedPercent = percent;
				}
			}

			if (con != null)
				con.disconnect();
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			try {
				oSavedFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (listener != null) {
				listener.onComplete();
			}

			return true;
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
			if (listener != null) {
				listener.onError(-1);
			}

		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(-2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(-3);
			}
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oSavedFile != null) {
				try {
					oSavedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	//下载网页
	public static String doGet(String urlStr) {
		initSsl();
		Logger.log("HttpUtil", "doGet: urlStr = " + urlStr);
		// A null URL returns null before any connection or logging of a request beyond the line
		// above.
		if (urlStr == null)
			return null;
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");

			// Any non-200 status is thrown here and caught below, so the caller gets null rather
			// than an error body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException(" responseCode is not 200 ... ");
			}
			is = conn.getInputStream();
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();

			// The bytes are decoded with the platform default charset.
			return baos.toString();

		} catch (Exception e1) {
			Log.e(TAG, "doGet: e1 = " + e1.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
					Log.e(TAG, "doGet: e2 = " + e2.getMessage());
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e3) {
					Log.e(TAG, "doGet: e3 = " + e3.getMessage());
				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e4) {
					Log.e(TAG, "doGet: e4 = " + e4.getMessage());
				}
			}
		}
		return null;
	}

	private static boolean sslReady;
	/**
	 * Synchronized so concurrent first requests install the factory once; sslReady is set even if
	 * installing throws, so a failure is not retried.
	 */
	private static synchronized void initSsl() {
		if (!sslReady) {
			SslUtils.SocketFactoryHolder holder = SslUtils.createDefaultSocketFactory();
			try {
				HttpsURLConnection.setDefaultSSLSocketFactory(holder.socketFactory);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sslReady = true;
		}
	}

	//下载网页
	public static void doGetAsync(final String urlStr, final ResponseCallback callback) {
		Logger.log("HttpUtil", "doGetAsyn: urlStr = " + urlStr);
		if ( urlStr == null){
			return ;
		}

		// Uses the shared executor, so requests queue behind its other tasks; the callback gets
		// null when doGet fails.
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {

				try {
					String ret = doGet(urlStr);
					if (null != callback) {
						callback.onResult(ret);
					}
				} catch (Exception e) {
					Log.e(TAG, "run: " + e.getMessage());
				}
			}
		});
	}

	//提交网页
	public static String doPost(String url, String params) {

		// 初始化https ssl
		initSsl();

		Logger.log("HttpUtil", "doPost: url = " + url + " params = " + params);
		if ( null == url){
			return null;
		}

		PrintWriter out = null;
		StringBuilder builder = new StringBuilder();
		String line;
		BufferedReader input = null;

		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setUseCaches(false);

			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);

			// The body is written only when params has non-blank text; otherwise the POST goes out
			// with no body when getInputStream connects.
			if (params != null && !params.trim().equals("")) {
				out = new PrintWriter(conn.getOutputStream());
				// 发送请求参数
				out.print(params);
				// flush输出流的缓冲
				out.flush();
			}


			// 定义BufferedReader输入流来读取URL的响应
			input = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			// readLine drops line terminators, so a multi-line response comes back joined with no
			// newlines.
			while (true) {
				line = input.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
			}

		} catch (Exception e) {
			// Failures are only logged; the method then returns whatever was read so far, often an
			// empty string, and returns null only for a null URL.
			Log.e(TAG, "doPost: " + e.getMessage());
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				Log.e(TAG, new StringBuilder().append("doPost: ex = ")
						.append(ex.getMessage()).toString());
			}
		}
		return builder.toString();
	}

	//提交网页
	public static void doPostAsync(final String urlStr, final String params, final ResponseCallback callback) {
		Logger.log("HttpUtil", "doPostAsyn: urlStr = " + urlStr + "  params = " + params);
		if ( null == urlStr){
			return ;
		}
		// Starts a new thread for every call instead of using the executor that doGetAsync uses,
		// so concurrent posts are not queued.
		new Thread() {
			@Override
			public void run() {
				try {
					String ret = doPost(urlStr, params);
					if (null != callback) {
						callback.onResult(ret);
					}
				} catch (Exception e) {
					Log.e(TAG,"run: " + e.getMessage());
				}
			}
		}.start();
	}
}
