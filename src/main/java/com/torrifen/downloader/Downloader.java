/*
 * Starts HTTP GET downloads through one HttpUtils instance shared by every Downloader object, and
 * relays each library callback to the matching DownloadTask method, so the task alone tracks
 * start, progress, success and failure. startDownloadTask needs a task with its URL and save path
 * already set, and it stores the returned handler on that task. The static helpers stand apart
 * from that flow: one compares free external storage with the bytes still to fetch, and the others
 * derive a file name or an extension from a URL.
 */
package com.torrifen.downloader;

import android.os.Environment;
import android.os.StatFs;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrifen.browser.utils.Util;
import com.torrifen.utils.Trace;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Downloader{
	private static final String logTag = "Downloader:";

	private static HttpUtils HTTPUTILS = new HttpUtils();
	
	public void startDownloadTask(final DownloadTask task) {
		String url = task.getDownloadUrl().replaceAll(" ", "%20");
		RequestCallBack<File> callback = new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				task.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				task.onProgress(total, current);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Trace.i(logTag, "failure " + error.toString());
				int errCode = error.getExceptionCode();
				// HTTP 416 (range not satisfiable): the file is already fully downloaded
				if (errCode == 416) {
					// The library supplies no File on this path, so the task's own save path is
					// reported instead.
					task.onSuccess(task.getSavePath());
				} else {
					task.onFailure(errCode);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Trace.i(logTag, "success" + responseInfo.result + "len=" + responseInfo.contentLength);
				// String concatenation turns the File into its path; a null result would become
				// the text "null".
				task.onSuccess("" + responseInfo.result);
			}
		};

		HttpHandler<File> handler = HTTPUTILS.download(HttpRequest.HttpMethod.GET, url, task.getSavePath(), null, true, true, callback);
		task.setHttpHandler(handler);
	}

	
	public static boolean storageAvailableForDownload(DownloadTask task){
		boolean enoughSpace;
		
		if (!Util.externalStorageAvailable()) {// 先查看sdcard状态，状态不正常直接return
            enoughSpace = false;
        } else{
		    // These are the bytes still missing. A 10,000-byte file with 4,000 bytes already
		    // fetched needs more than 6,000 free bytes, because the comparison below is strict.
		    long remainingSize = task.getFileSize() - task.getRange();
		    File sdcardSystem = Environment.getExternalStorageDirectory();
		    StatFs statfs = new StatFs(sdcardSystem.getPath()); // 获取sdcard的文件系统状态
		    long blockSize = statfs.getBlockSize(); // 获取文件系统的block大小
		    long availableBlocks = statfs.getAvailableBlocks(); // 获取block的个数
		    // Both operands are long here, so the product is computed in 64 bits rather than in
		    // int.
		    long availableSize = blockSize * availableBlocks; // 计算sdcard的可使用空间
		    enoughSpace = (availableSize > remainingSize);
        }
		
		return enoughSpace;
	}
	
	
	
   public static String url2FileName(String url){
		String name = "";
		if(url!=null){
			name = String.valueOf(url.hashCode());
			int pos = url.lastIndexOf(".");
			if(pos>0){
				name += url.substring(pos);
			}
		}
		
		return name;
   }
   
   
   public static String getFileName(String url) {
       String originFileName = null;     
       
       if (url == null) {
           originFileName = null;
       } else {
    	   originFileName = "";
           int split = url.lastIndexOf("/");
           int params = url.lastIndexOf("?");
           if (split >= 0) {
        	   originFileName = url.substring(split + 1);
               if (params > split) {
            	   originFileName = url.substring(split + 1, params);
               }
            }

            try {
                originFileName = URLDecoder.decode(originFileName, "GBK");
             } catch (UnsupportedEncodingException e) {
                // keep the undecoded name
             }

        }        
        return originFileName;
    }   
   
   
   
   public static String getExtension(String url) {
       String extension = null;            
       if (url == null) {
           extension = null;
       } else {
    	   extension = "";
           int split = url.lastIndexOf(".");
           int params = url.lastIndexOf("?");
           if (split >= 0) {
        	   extension = url.substring(split);
               if (params > split) {
            	   extension = url.substring(split, params);
               }
            }
        }        
        return extension;
    }
}
