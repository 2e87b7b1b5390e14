/*
 * Wraps Apache HttpClient for GET, form POST, a raw file upload and a file download. Each call
 * builds its own DefaultHttpClient and shuts its connection manager down in a finally block. One
 * instance is made by initHelper and fetched with getInstance; its constructor also sets the
 * static Handler, so initHelper must run before any request, including the static downloadFile.
 * Request methods return the response body as a String, or null on failure, and on several failure
 * paths send code 0, 1 or 2 to that Handler. handleMessage then turns each code into a message for
 * U.sysOut on the thread that called initHelper.
 */
package com.quavavel.yuxintong.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavavel.yuxintong.utils.FileUtils;
import com.quavavel.yuxintong.utils.U;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient请求封装
 * 
 *
 */
public class HttpClientHelper implements Handler.Callback{

	private static HttpClientHelper helper = null;//实例对象
	/**
	 * Static because the static downloadFile posts to it as well; only the constructor assigns it.
	 */
	private static Handler mHandler;/* 网络错误提示消息通知器 */
	private Context mContext;
	
	private HttpClientHelper(Context context){
		this.mContext = context;
		// Handler(Callback) binds to the calling thread's Looper, so initHelper must be called on
		// a thread that has one. Messages sent from worker threads are then handled on that
		// thread.
		mHandler = new Handler(this);
	}
	
	public static void initHelper(Context context){
		// Later calls do nothing, so the Context from the first call is the one kept.
		if(helper==null){
			helper = new HttpClientHelper(context);
		}
	}
	
	public static HttpClientHelper getInstance(){
		// Null until initHelper has run.
		return helper;
	}
	
	/**
	 * HttpClient.Get
	 * 
	 * @param url  地址
	 * @param encoder  编码
	 * @return 请求返回结果
	 */
	public String doGet(String url,String encoder){
		String strRtn = "";
		HttpClient httpclient = new DefaultHttpClient(); 
		// Times are in milliseconds: 15 s to connect, and 30 s of waiting for data on the socket.
		httpclient.getParams().setParameter("http.connection.timeout", 15000);
		httpclient.getParams().setParameter("http.socket.timeout", 30000);
		try{
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {// 判断是否请求成功
				mHandler.sendEmptyMessage(2);
			}
			HttpEntity resEntity = response.getEntity();
			if(resEntity!=null){
				strRtn = EntityUtils.toString(resEntity,encoder);
			}
		}
		catch(Exception e){
			// Any exception, such as a timeout or an unknown host, returns null without posting a
			// message, unlike doPost.
			return null;
		}
		finally{
			// Runs on every path, including the return inside catch, and releases this one-off
			// client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return strRtn;
		
    }
	
    /**
     * Request a url with param,Map<String, String>
     * @param httpUrl
     * @param params
     * @return get response in string
     * @throws Exception
     */  
    public String doGet(String httpUrl, HashMap<String, String> params,String encoder) throws Exception {   
        // Keys and values are URL-encoded with encoder; an empty map leaves the query empty.
        StringBuilder    urlBuilder = new StringBuilder(httpUrl);   
        String paramString = getParamString(params, encoder);   
        // The "?" is added even when the query is empty, so the URL then ends in "?".
        urlBuilder.append("?")   
                .append(paramString);   
        return doGet(urlBuilder.toString(),encoder);
    }   

	
	/**
	 * HttpClient.Post
	 * @param url  地址
	 * @param encoder  编码
	 * @return 请求返回结果
	 */
	public String doPost(String url, Map<String, String> params,String encoder){
		String strRtn = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 15000);
		httpclient.getParams().setParameter("http.socket.timeout", 30000);
		try{
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			// params must not be null; a null map throws inside the try, which returns null and
			// posts code 0.
			Iterator<Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it
						.next();
				formParams.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			// Pairs are URL-encoded with encoder and sent as an application/x-www-form-urlencoded
			// body; the reply is decoded with the same encoder.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams,encoder);
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);
			HttpResponse response = httpclient.execute(request);
			
			// Unlike doGet, a non-200 status returns null instead of the body.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {// 判断是否请求成功
				strRtn = null;
				mHandler.sendEmptyMessage(2);
				return strRtn;
			}
			HttpEntity resEntity = response.getEntity();
			
			if(resEntity!=null){
				strRtn = EntityUtils.toString(resEntity,encoder);
			}
		}catch (Exception e) {
			strRtn = null;
			// Code 0 covers encoding, connection, timeout and read failures alike.
			mHandler.sendEmptyMessage(0);
			return strRtn;
		} finally {
			httpclient.getConnectionManager().shutdown();// 关闭连接，释放资源
		}
		return strRtn;
	}
	
	/**
	 * 读写流
	 * @param url
	 * @param params
	 * @param encoder
	 * @return
	 */
	public String doPostInputStream(String url, Map<String, String> params,String encoder){
		// Sends the same request as doPost; only the reading of the body differs.
		String strRtn = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 15000);
		httpclient.getParams().setParameter("http.socket.timeout", 30000);
		try{
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			Iterator<Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it
						.next();
				formParams.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams,encoder);
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);
			HttpResponse response = httpclient.execute(request);
			
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {// 判断是否请求成功
				strRtn = null;
				mHandler.sendEmptyMessage(2);
				return strRtn;
			}
			HttpEntity resEntity = response.getEntity();
			
			if(resEntity!=null){
				StringBuffer builder = new StringBuffer();
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line. The reader decodes with encoder.
				BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent(), encoder));
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				strRtn = builder.toString();
			}
		}catch (Exception e) {
			strRtn = null;
			mHandler.sendEmptyMessage(0);
			return strRtn;
		} finally {
			httpclient.getConnectionManager().shutdown(); // 关闭连接，释放资源
		}
		return strRtn;
	}
	
	/**
	 * 上传文件：先发送按length补齐'-'的协议头，再发送文件内容
	 */
	public String uploadFile(String url,final int length,final String protocolContent,final String fileFullPath){
		// Sends one POST whose body is a header of exactly length bytes followed by the raw file
		// bytes. A null or empty protocolContent skips the header, so the body is the file alone.
		// No timeouts are set here, so the client's defaults apply.
		String strRtn = "";
    	HttpClient httpclient = new DefaultHttpClient();
		try{
			HttpPost request = new HttpPost(url);
			// EntityTemplate calls writeTo only when execute sends the request, so the file is
			// opened and streamed at that time. The entity declares no length, so the body goes
			// out chunked.
			ContentProducer cp = new ContentProducer() {
			    public void writeTo(OutputStream outstream) throws IOException
			    {
			    	if(protocolContent!=null&&!protocolContent.equals("")){
			    	    // Encoded as UTF-8, so length counts bytes, not characters. Example:
			    	    // length 8 and header "ab" give a, b and then six '-' bytes (45); a
			    	    // Chinese character takes three of the eight bytes.
			    	    byte[] bfileInfo = protocolContent.getBytes("UTF-8");
			    	    byte[] bBag = new byte[length]; 
			    	    for (int i = 0; i < bfileInfo.length; i++)
			    	    {
			    	        bBag[i] = bfileInfo[i];
			    	    }
			    	    for (int nstart = bfileInfo.length; nstart < length; nstart++)
			    	    {
			    	        bBag[nstart] = 45;
			    	    }
			    	    outstream.write(bBag, 0, bBag.length);
			            outstream.flush();
			    	}
	    	        FileInputStream instream = new FileInputStream(fileFullPath);
	    	        try {
	    	        	FileUtils.getFileLength(fileFullPath);
	    	        	// Copies in 32 KB blocks and writes only the nread bytes each read
	    	        	// returns, so the last partial block adds no stale bytes.
	    	        	byte[] btemp = new byte[32768];
	    	        	int nread;
	    	        	while ((nread = instream.read(btemp,0,btemp.length)) != -1) {
	    	        		outstream.write(btemp, 0, nread);
	    	        		outstream.flush();
	    	        	}
	    	        } finally {// 发送失败时也关闭文件
	    	        	instream.close();
	    	        }
			    }					    
			};
			HttpEntity entity = new EntityTemplate(cp);			
			request.setEntity(entity);
			HttpResponse response = httpclient.execute(request);
			// A non-200 status returns null and posts no toast here. A 200 body, if any, is decoded
			// with the charset from its header or the library default.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {// 判断是否请求成功
				strRtn = null;
				return strRtn;
			}
			HttpEntity resEntity = response.getEntity();
			if(resEntity!=null){
				strRtn = EntityUtils.toString(resEntity);
			}
		}catch (Exception e) {
			// A missing file or a read error inside writeTo is thrown out of execute and ends up
			// here as code 0.
			strRtn = null;
			mHandler.sendEmptyMessage(0);
			return strRtn;
		} finally {
			httpclient.getConnectionManager().shutdown(); // 关闭连接，释放资源
		}
		return strRtn;
	}
	
	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param fileSavePath
	 *            文件保存路径
	 */
	public static void downloadFile(String url, String fileSavePath) {
		
		HttpClient httpclient = new DefaultHttpClient();
		// Longer limits than the request methods: 20 s to connect and 60 s of waiting for data.
		httpclient.getParams().setParameter("http.connection.timeout", 20000);
		httpclient.getParams().setParameter("http.socket.timeout", 60000);
		try {
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {// 判断是否请求成功
				mHandler.sendEmptyMessage(2);
				return;// 错误页不存为文件
			}
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				// -1 when the server sends no length; count then never equals it, and the loop
				// runs until the stream ends.
				long length = resEntity.getContentLength();
				InputStream is = resEntity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					File file = new File(fileSavePath);
					// The file is created, or truncated if it exists, only after a 200 response
					// with a body.
					fileOutputStream = new FileOutputStream(file);
					try {
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// Stops once the declared byte count has arrived, e.g. length 2500
							// read as 1024, 1024 and 452 ends with count 2500.
							if(length==count){
								break;
							}
						}
					} finally {// 读写失败时也关闭文件
						fileOutputStream.flush();
						fileOutputStream.close();
					}
				}
			}
		} catch (Exception e) {
			// Any connection, read or write error posts code 1; the method returns nothing either
			// way.
			mHandler.sendEmptyMessage(1);
		} finally {
			httpclient.getConnectionManager().shutdown(); 
		}
	}
	
	/**  
     * get request string
     * @param params props
     * @return param string   
     */  
    private String getParamString(HashMap<String, String> params, String encoder) throws UnsupportedEncodingException {   
    	StringBuilder content = new StringBuilder();   
        Iterator<Entry<String, String>> it = params.entrySet().iterator();   
        Map.Entry<String, String> entry = null;   
        while(it.hasNext()) {   
            entry = it.next();   
            // Example: {a=1, b=2} becomes "a=1&b=2&", and the trailing "&" is cut below. Pair
            // order follows HashMap iteration, not insertion. A value "a b" is sent as "a+b".
            content.append(URLEncoder.encode(entry.getKey(), encoder) + "=" + URLEncoder.encode(entry.getValue(), encoder) + "&");   
        }   
        String strContent = content.toString();  
        // Cuts the final "&"; an empty map returns "" unchanged, so substring never runs on an
        // empty string.
        return strContent.isEmpty() ? strContent : strContent.substring(0,strContent.length()-1);  
    }  
	
	/**
	 * 网络错误提示消息通知
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Code 0 is a failed request, 1 a failed download and 2 a non-200 server reply; any other
		// code is ignored.
		switch (msg.what) {
		case 0:
			U.sysOut(mContext,"请求网络数据失败，请检查网络设置");
			break;
		case 1:
			U.sysOut(mContext,"下载操作失败，请检查网络设置");
			break;
		case 2:
			U.sysOut(mContext,"服务器连接失败");
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; this Handler is not
		// subclassed, so nothing more happens.
		return false;
	}

}
