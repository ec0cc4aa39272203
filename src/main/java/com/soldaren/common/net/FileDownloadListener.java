/*
 * Receives the total size when a download starts, the loaded and total byte counts as it proceeds,
 * and an error code when it fails.
 */
package com.soldaren.common.net;

/**
 * Called synchronously on the downloading thread. One of onFinish, onError or onCancel ends each
 * download.
 */
public interface FileDownloadListener {
	public void onFinish();
	public void onStart(long filesize);
	public void onProgress(long loadsize, long filesize);
	public void onError(int errcode);
	public void onCancel();
}
