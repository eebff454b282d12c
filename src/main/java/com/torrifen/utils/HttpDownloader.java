/*
 * Fetches HTTP resources and either returns their body as text, bytes or a stream, or copies them
 * into files on external storage, a given directory or the app's private storage. Text and stream
 * fetches use HttpURLConnection, while POST and the HttpClient GET build a new Apache HttpClient
 * per call. Every network call here sets the same CONNECTTIMEOUT for both connecting and reading,
 * and the class holds no other state. The file-writing methods open the stream with getInputStream
 * and hand it to a copy loop, and any failure is logged through Trace and reported as false, null
 * or an empty string rather than thrown.
 */
package com.torrifen.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 该类主要功能是提供一些网络请求、数据下载等功能：
 * 1. 下载http资源，保存在按照一定规则生成的文件名对应的文件中
 * 2. 下载http资源对应的InputStream
 * 
 */
public class HttpDownloader 
{    
	/** 日志tag */
    private static final String logTag = "HttpDownloader:";
    
    //网络连接超时 单位 毫秒
    private final static int CONNECTTIMEOUT = 30 * 1000;
    
    /**
     * download 功能说明：下载http资源
     * @param urlStr http链接地址
     * @return 下载的内容
     */
    public static String download(String urlStr) 
    {
        // Starts empty and is returned as is on any failure, so a failed fetch and an empty body
        // both give "".
        StringBuffer sb = new StringBuffer("");
        BufferedReader buffer = null;
        InputStream input = null;
        try 
        {
            URL url = new URL(urlStr);
            // The cast holds for http and https URLs; any other scheme throws ClassCastException,
            // which the catch below logs before "" is returned.
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            // Both limits are 30 000 ms; the read timeout applies to each blocking read, not to
            // the whole download.
            urlConn.setConnectTimeout(CONNECTTIMEOUT);
            urlConn.setReadTimeout(CONNECTTIMEOUT);
            input = urlConn.getInputStream();
            if(input != null)
            {
                // No charset is given, so bytes are decoded with the platform default charset
                // whatever the server declares.
                buffer = new BufferedReader(new InputStreamReader(input));
                char[] chars = new char[1024];
                int count;
                while((count = buffer.read(chars)) != -1)
                {
                    // Only the count characters just read are appended, so a final short read of
                    // e.g. 300 chars doesn't carry over stale chars from the earlier 1024-char
                    // fill.
                    sb.append(chars, 0, count);
                }
            }
        } 
        catch (Exception e) 
        {
            Trace.e(logTag, "download error ", e);
        }
        finally
        {
            try
            {
                // Closing the BufferedReader also closes the wrapped stream; the separate input
                // close covers the case where the reader was never built.
                if(buffer != null)
                {
                	buffer.close();
                	buffer = null;
                }
                if(input != null)
                {
                	input.close();
                	input = null;
                }
            }
            catch(IOException ioe)
            {
                // nothing
            }
        }
        return sb.toString();
    }
    
    /** 
     * 根据URL将文件写到SD卡上的指定文件
     * @param urlStr urlStr地址
     * @param fileName 文件名
     * @return  true or false.
     */
    public static boolean downFile2SD(String urlStr, String fileName)
    {
    	// Here fileName is a full path; the result is false when storage isn't mounted, the file
    	// already exists, the stream can't be opened or the copy fails.
    	boolean isSucceed = false;
        InputStream inputStream = null;
        try
        {
            // 判段是否有SDCard并可读写
            if (isSdcardAvailable()) 
            {
                // 文件已存在
                if (isFileExist(fileName))
                {
                	// An existing file is never overwritten, and this case returns the same false
                	// as a failed download.
                	Trace.e(logTag, "downFile2SD file is exist");
                    return false;
                }
                else
                {
                    // 获取输入流
                    inputStream = getInputStream(urlStr);
                    // 写入SDCard
                    if(inputStream != null)
                    {
                        isSucceed = write2SDFromInput(fileName, inputStream);
                    }
                }
            }
        }
        catch (Exception e) 
        {
            Trace.e(logTag, "downFile2SD Exception " + urlStr,e);
        }
        finally
        {
            try
            {
                if(inputStream != null)
                {
                 	// write2SDFromInput doesn't close the stream it is given, so each caller
                 	// closes it here.
                 	inputStream.close();
                }
            }
            catch (IOException ioe)
            {
                // nothing
            }
        }
        return isSucceed;
    }
    
    /** 
     * 根据URL将文件写到SD卡上的指定目录
     * @param urlStr urlStr地址
     * @param path 目录
     * @param fileName 文件名
     * @return  true or false.
     */
    public static boolean downFile2SD(String urlStr, String path, String fileName)
    {
    	// path and fileName are joined with plain concatenation, so path must end with a
    	// separator: "/sdcard/app/" + "a.apk" gives "/sdcard/app/a.apk", while "/sdcard/app" gives
    	// "/sdcard/appa.apk".
    	boolean isSucceed = false;
        InputStream inputStream = null;
        try
        {
            // 判段是否有SDCard并可读写
            if (isSdcardAvailable()) 
            {
            	// 如果目录不存在，则创建
                if (!isFolderExist(path))
                {
                	// The result of mkdirs is ignored; if the folder can't be made, opening the
                	// file in write2SDFromInput fails and false comes back.
                	createSDFolder(path);
                }
                // 文件已存在
                if (isFileExist(path + fileName))
                {
                	Trace.e(logTag, "downFile2SD file is exist");
                    return false;
                }
                else
                {
                    // 获取输入流
                    inputStream = getInputStream(urlStr);
                    // 写入SDCard
                    if(inputStream != null)
                    {
                        isSucceed = write2SDFromInput(path + fileName, inputStream);
                    }
                }
            }
        }
        catch (Exception e) 
        {
            Trace.e(logTag, "downFile2SD Exception",e);
        }
        finally
        {
            try
            {
                if(inputStream != null)
                {
                 	inputStream.close();
                }
            }
            catch (IOException ioe)
            {
                // nothing
            }
        }
        return isSucceed;
    }
    
    /** 
     * 根据URL将文件写到指定目录
     * @param urlStr urlStr地址
     * @param path 目录
     * @param fileName 文件名
     * @return false 已经存在此文件或下载失败
     *         true 下载成功
     */
    public static boolean downFile(String urlStr, String path, String fileName)
    {
    	// Same steps as the three-argument downFile2SD but without the external-storage mount
    	// check, so it works for any writable directory.
    	boolean isSucceed = false;
        InputStream inputStream = null;
        try
        {
        	// 如果目录不存在，则创建
            if (!isFolderExist(path))
            {
            	createSDFolder(path);
            }
            // 文件已存在
            if (isFileExist(path + fileName))
            {
            	Trace.e(logTag, "downFile file is exist");
                return false;
            }
            else
            {
                // 获取输入流
                inputStream = getInputStream(urlStr);
                // 写入文件
                if(inputStream != null)
                {
                    isSucceed = write2SDFromInput(path + fileName, inputStream);
                }
            }
        }
        catch (Exception e) 
        {
            Trace.e(logTag, "downFile Exception",e);
        }
        finally
        {
            try
            {
                if(inputStream != null)
                {
                 	inputStream.close();
                }
            }
            catch (IOException ioe)
            {
                // nothing
            }
        }
        return isSucceed;
    }
    
    /**
     * downFile2Decive 功能说明：下载http资源写文件到终端内存
     * @param context 上下文
     * @param url http链接
     * @param filename 文件名
     * @return true or false.
     */
    public static boolean downFile2Decive(Context context, String url, String filename)
    {
        InputStream input = null; 
        FileOutputStream fos = null;
        boolean isSucceed = false;
        int length = 0;
        try 
        {
            input = getInputStream(url);
            if(input != null)
            {
                // MODE_PRIVATE creates the file in the app's files directory and truncates an
                // existing one, unlike the SD variants, which refuse to overwrite.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);  
                byte[] buffer = new byte[1024];  
                int readCount = 0;  
                while ((readCount=input.read(buffer)) != (-1))
                {
                    fos.write(buffer, 0, readCount);
                    // length counts copied bytes so that a response with no body can be reported
                    // as failure.
                    length += readCount;
                }
                fos.flush();  
                // Set only after the whole stream is copied; an exception mid-copy returns false
                // and the bytes written so far stay in the file.
                isSucceed = true;
            }
        }
        catch (Exception e) 
        {
            Trace.e(logTag, "downFile2Decive Exception",e);
        }
        finally
        {
            try  
            {
                if (fos != null)  
                {
                    // The output is closed before the input, and each is closed only if it was
                    // opened.
                    fos.close();  
                    fos = null;  
                }  
                if (input != null) 
                {
                    input.close();
                    input = null;
                } 
            } 
            catch (IOException ioe) 
            {
                // nothing
            } 
        }
        // Both must hold: an empty body copies without error (isSucceed true, length 0) and still
        // returns false.
        return isSucceed && (length > 0);
    }
    
    /** 
     * 根据URL获取InputStream
     * @param urlStr urlStr地址
     * @return InputStream对象
     */
    public static InputStream getInputStream(String urlStr)
    {
        // Returns null on a malformed URL or any connection error; a non-null stream belongs to
        // the caller, who must close it.
        InputStream inputStream = null;
        URL url;
        try
        {
            url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setConnectTimeout(CONNECTTIMEOUT);
            urlConn.setReadTimeout(CONNECTTIMEOUT);
            // HttpURLConnection throws an IOException here for error statuses such as 404, so
            // those end in the IOException catch and null.
            inputStream = urlConn.getInputStream();
        }
        catch(MalformedURLException murle)
        {
            Trace.e(logTag, "getInputStreamFromURL MalformedURLException " + urlStr, murle);
        }
        catch(IOException ioe)
        {
            Trace.e(logTag, "getInputStreamFromURL IOException ", ioe);
        }
        catch(Exception e)
        {
            Trace.e(logTag, "getInputStreamFromURL Exception ", e);
        }
        return inputStream;
    }
    
    /**
     * Copies the stream into fileName, returning true only when at least one byte was written; the
     * stream itself is left open for the caller.
     */
    private static boolean write2SDFromInput(String fileName,InputStream input)
    {
    	boolean isSucceed = false;
        OutputStream output = null;
        int length = 0;
        try
        {
            File file = new File(fileName);
            // FileOutputStream creates or truncates the file, and its parent directory must
            // already exist or this throws.
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int iLength = 0;
            while ((iLength = input.read(buffer)) != -1) 
            {
                output.write(buffer, 0, iLength);
                // The running total decides below whether the file is kept.
                length += iLength;
            }
            output.flush();
            isSucceed = true;
        } 
        catch (Exception e) 
        {
            Trace.e(logTag, "write2SDFromInput Exception", e);
        } 
        finally
        {
            try
            {
                if(output != null)
                {
                 	output.close();
                }
            }
            catch (IOException ioe)
            {
            	// Unlike the other close failures in this class, this one is logged.
            	Trace.e(logTag, "write2SDFromInput IOException", ioe);
            }
        }
        // A failed or empty download leaves no file behind, so a later call can fetch it again.
        if (!isSucceed || length <= 0)
        {
            new File(fileName).delete();
        }
        return isSucceed && (length > 0);
    }
    
    /** 
     * 判断sdcard存在
     * @return 
     */
    public static boolean isSdcardAvailable() 
    {
        // Only MEDIA_MOUNTED passes; a read-only mount counts as unavailable, which suits the
        // writers that check it.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /** 
     * 判断SDCard上的文件夹是否已经存在
     * @param path
     * @return 
     */
    public static boolean isFolderExist(String path) 
    {
        File file = new File(path);
        // exists() is true for a plain file too, so a file at path counts as the folder being
        // present and mkdirs is skipped.
        return file.exists();
    }
    
    /** 
     * 判断SDCard上的文件是否已经存在
     * @param fileName
     * @return 
     */
    public static boolean isFileExist(String fileName)
    {
        File file = new File(fileName);
        return file.exists();
    }
    
    /** 
     * 在SD卡上创建文件夹 
     * @param dirName
     * @return 
     */
    public static boolean createSDFolder(String dirName)
    {
        File dir = new File(dirName);
        // mkdirs creates any missing parents; it returns false both when the directory already
        // exists and when creation fails.
        return dir.mkdirs();
    }
    
    /** 
     * 判断url是否可用 
     * @param url
     * @return 
     */
    public static boolean isUrlAvailable(String url)
    {
        return (url != null) && (url.indexOf("http://") == 0);
    }
    
    /**
     * 将url转换成具体的文件名
     * @param url
     * @return 
     */
    public static String url2FileName(String url)
    {
    	// Stays "" for a null url; otherwise the name is the url's hashCode followed by everything
    	// from the last dot, e.g. "<hash>.png" for a url ending in "a.png".
    	String fileName = "";
    	if(url != null)
    	{
    		// 获取字符串hashCode作为存储名
            fileName = String.valueOf(url.hashCode());
            // 获取客户端文件类型
            int nIndex = url.lastIndexOf(".");
            // lastIndexOf gives -1 when there is no dot, leaving the hash alone; a dot at index 0
            // is also skipped.
            if(nIndex > 0)
            {
                fileName += url.substring(nIndex);
            }
    	}
    	return fileName;
    }
    
    /**
     * 将输入流转化为byte数组
     * @param inStream
     * @return 
     */
    public static byte[] readStream(InputStream inStream) 
    { 
        // Reads the stream to its end into memory and returns the bytes, or null on a read error;
        // the input stream is closed in both cases.
        ByteArrayOutputStream outSteam = null; 
        try 
        { 
        	outSteam = new ByteArrayOutputStream(); 
            byte[] buffer = new byte[1024]; 
            int len = -1; 
            while ((len = inStream.read(buffer)) != -1) 
            { 
                outSteam.write(buffer, 0, len); 
            } 
            // toByteArray copies the buffer, so the array stays valid after the stream is closed
            // in finally.
            return outSteam.toByteArray();
        } 
        catch (Exception e) 
        {
        	// finally still runs and closes the input before this null reaches the caller.
        	return null; 
        } 
        finally 
        { 
            try
            { 
                inStream.close(); 
            }
            catch(IOException ioe) 
            {
            	// nothing
            } 
            if(outSteam != null)
            {
            	try
                { 
                    // Closing a ByteArrayOutputStream has no effect; it is kept only for symmetry.
                    outSteam.close();
                }
                catch(IOException ioe) 
                {
                	// nothing
                }
            }
        } 
    }
    
    /**
     * 
     * @param url 链接地址
     * @param headers header值，可空
     * @param params post参数
     * @return String 返回内容
     */
    public static String post(String url, Map<String, String> headers, Map<String, String> params)
    {
        // Returns the response body only for status 200; any other status or exception gives null.
        String strResult = null;
       
        HttpClient httpClient = null;
        HttpPost httpPost = null;
        try 
        { 
        	List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();  
        	// params is iterated without a null check, so a null map throws and the catch turns it
        	// into a null result.
        	for(Map.Entry<String, String> entry:params.entrySet())
        	{
        		formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));  
        	}
        	
            HttpParams httpParam = new BasicHttpParams();  
            HttpConnectionParams.setConnectionTimeout(httpParam, CONNECTTIMEOUT);  
            HttpConnectionParams.setSoTimeout(httpParam, CONNECTTIMEOUT);
            httpPost = new HttpPost(url);  
            // The pairs are URL-encoded as UTF-8 form data, e.g. {q: "a b"} is sent as "q=a+b".
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");  
            // 设置请求参数（模拟post提交的时候，table标签内的数据）  
            httpPost.setEntity(entity);  
            
            // A new client per call, shut down in finally, so no connections are pooled between
            // calls.
            httpClient = new DefaultHttpClient(httpParam);
            // 发送post请求  
            HttpResponse httpResponse = httpClient.execute(httpPost);  
            // getStatusCode 获取请求的状态，200表示成功   
            int status = httpResponse.getStatusLine().getStatusCode();
            Trace.d(logTag, "post status = " + status);
            if(status == HttpStatus.SC_OK)
            {
                // EntityUtils.toString uses the charset from the response's Content-Type and falls
                // back to ISO-8859-1 when none is given.
                strResult = EntityUtils.toString(httpResponse.getEntity());  
                return strResult;
            }  
            else
            {  
                return null; 
            }   
        }
        catch (Exception e)
        {
            Trace.e(logTag, "post error", e);
            return null;
        }
        finally
        {
        	if(httpClient != null)
        	{
        		// The return value in the try is computed before this runs, so the body has
        		// already been fully read when the connections close.
        		httpClient.getConnectionManager().shutdown();
        	}
        	httpClient = null;
        	httpPost = null;
        }
    }
    
    /**
     * 
     * @param url
     * @param headers
     * @param params
     * @return
     */
    public static InputStream postForStream(String url, Map<String, String> headers, Map<String, String> params)
    {
    	// Returns the content stream of the entity from postForEntity, or null; the caller must
    	// read and close it.
    	InputStream in = null;
    	try
    	{
    		HttpEntity entity = postForEntity(url, headers, params);
    		if(entity != null)
    			in = entity.getContent();
    	}
    	catch(Exception e)
    	{
    		Trace.e(logTag, "post stream error", e);
    	}
    	return in;
    }
    
    /**
     * 
     * @param url
     * @param headers
     * @param params
     * @return
     */
    public static String postForString(String url, Map<String, String> headers, Map<String, String> params)
    {
    	String retStr = null;
    	try
    	{
    		// Because it goes through postForEntity, status 206 is accepted here as well as 200,
    		// unlike post.
    		HttpEntity entity = postForEntity(url, headers, params);
    		if(entity != null)
    		{
    			retStr = EntityUtils.toString(entity);
    		}
    	}
    	catch(Exception e)
    	{
    		Trace.e(logTag, "post string error", e);
    	}
    	return retStr;
    }
    
    /**
     * 
     * @param url
     * @param headers
     * @param params
     * @return
     */
    public static HttpEntity postForEntity(String url, Map<String, String> headers, Map<String, String> params)
    {
    	// Returns the response entity for status 200 or 206, otherwise null; a null params map
    	// sends an empty form body.
    	HttpEntity entity = null;
    	
    	try 
        {
            List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
            
            if(params != null)
            {
            	for(Map.Entry<String, String> entry:params.entrySet())
            	{
            		formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));  
            	}
            }
            
            HttpParams httpParam = new BasicHttpParams();  
            HttpConnectionParams.setConnectionTimeout(httpParam, CONNECTTIMEOUT);  
            HttpConnectionParams.setSoTimeout(httpParam, CONNECTTIMEOUT);          
            HttpPost httppost = new HttpPost(url);
            
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formparams,"UTF-8");  
            httppost.setEntity(formEntity);             
            // The client is not shut down here because the returned entity's content is still read
            // from its connection afterward.
            HttpClient httpclient = new DefaultHttpClient(httpParam); 
            HttpResponse response = httpclient.execute(httppost);
            int status = response.getStatusLine().getStatusCode();
            Trace.i(logTag, "post status " + status);
            // 206 Partial Content is accepted alongside 200, e.g. for a response to a range
            // request.
            if(status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT)
            {   
            	entity = response.getEntity();
            }
        } 
        catch (Exception e) 
        { 
            // 记录异常信息
            Trace.e(logTag, "post entity error", e);
        }
        
        return entity;
    }
    
    /**
     * Writes the stream into the file starting at currentSize, so an interrupted download can be
     * continued; the stream is always closed here.
     */
    public static boolean writeFile(InputStream input, long currentSize, String apkPathAndName)
    {
    	Trace.i(logTag, "writeFile " + apkPathAndName);
    	
    	File apkFile = null;
    	boolean bFinish = false;
    	int count = 0;
    	
    	RandomAccessFile out = null;
		
		try
		{
			apkFile = new File(apkPathAndName);
			// apkPathAndName needs a directory part; a bare name gives a null parent, and the
			// resulting exception is caught and false returned.
			File folder = apkFile.getParentFile();
			
			if(!folder.exists())
			{
				folder.mkdirs();
			}
			
			// "rws" writes content and metadata to storage synchronously on each write; opening
			// doesn't truncate, so bytes past the rewritten range stay.
			out = new RandomAccessFile(apkPathAndName, "rws");
			
			// 从已下载的位置继续写入
			out.seek(currentSize);
			
			// 128 KiB per read, larger than the 1 KiB buffers used elsewhere in this class.
			byte []buff = new byte[128 * 1024];
			int rc = 0;
			while((rc = input.read(buff)) != -1)
			{
				out.write(buff, 0, rc);
				count += rc;
			}
			
			bFinish = true;
			
			Trace.i(logTag, "writeFile " + count + "bytes");
		}
		catch(Exception e)
		{
			Trace.e(logTag, "", e);
		}
		finally
		{
			try
			{
				if(out != null)
				{
					out.close();
				}
				if(input != null)
				{
					input.close();
				}
			}
			catch(IOException ioe)
			{
				// nothing
			}
		}
		
		// count covers only this call's bytes, so a resume that receives nothing new returns false
		// even if the file is complete.
		return bFinish && count > 0;
    }
    
    /**
     * Copies the stream into an app-private file and closes the stream; true only when at least
     * one byte was written.
     */
    public static boolean write2Device(Context context, InputStream input, String filename)
    {
    	boolean result = false;
    	
        String filePath = context.getFilesDir() + "/";
        
        FileOutputStream out = null;
        int count = 0;
        try
        {
        	if(input != null)
        	{
        		// MODE_PRIVATE replaces any existing file of this name in the app's files
        		// directory.
        		out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        		
        		byte []buff = new byte[128 * 1024];
				int rc = 0;
				while((rc = input.read(buff)) != -1)
				{
					out.write(buff, 0, rc);
					count += rc;
				}
				out.flush();
				
				// Set only after the copy loop reaches the end of the stream, so an exception
				// mid-copy yields false.
				result = true;
        	}
		}
		catch(Exception e)
		{
			Trace.e(logTag, "Exception", e);
		}
		finally
		{
			try
			{
				if(out != null)
				{
					out.close();
				}
				if(input != null)
				{
					input.close();
				}
			}
			catch(IOException ioe)
			{
				// nothing
			}
		}
		
		// An empty stream copies without error but still returns false, because count stays 0.
		return result && count > 0;
    }
    
    /**
     * httpGet 功能说明：以GET方式请求http资源
     * @param url http链接
     * @return 返回内容，请求失败时为null
     */
    public static String httpGet(String url)
    {
        // Returns the body of a 200 response, or null for any other status or error.
        String strResult = null;
        HttpClient httpClient = null;
        try
        {
            HttpGet httpRequest = new HttpGet(url);
            HttpParams httpParam = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParam, CONNECTTIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParam, CONNECTTIMEOUT);
            httpClient = new DefaultHttpClient(httpParam);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // Other statuses such as 404 return null without being logged.
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        }
        catch (ClientProtocolException e)
        {
            Trace.e(logTag, "ClientProtocolException", e);
        }
        catch (IOException e)
        {
            Trace.e(logTag, "IOException", e);
        }
        catch (Exception e)
        {
            Trace.e(logTag, "Exception", e);
        }
        finally
        {
            if(httpClient != null)
            {
                // Runs after the body has been read into strResult, releasing the connections of
                // this one-off client.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return strResult;
    }

}
