/*
 * Callback that receives the number of running download tasks whenever it changes.
 */
package com.torrifen.downloader;

public interface IRunningTaskChangeListener {
	public void onRunningTaskChange(int runningTaskCount);
}
