/*
 * Callbacks through which a download reports start, progress, pause, cancel, success with a file
 * path, or failure with a code.
 */
package com.torrifen.downloader;

public interface IDownloadStateListener {
	
	public void onSuccess(String filePath);
	
	public void onFailure(int errCode);
	
	public void onStart();
	
	public void onProgress(long fileSize, long range);
	
	public void onPause();
	
	public void onCancel();
	
}
