/*
 * Downloads HTTP resources to local files, sending a fixed user-agent and the application's
 * session cookie with each request. URLs and file names queued through addItem are kept in two
 * parallel Vectors and fetched in order by downLoadByList through saveToFile. saveToFile3 instead
 * derives the file name from the response and records that path both in the Constant instance and
 * in downloadFileName. Failures are printed and swallowed, so callers get no error signal.
 */
package com.brilarix.app.tps.util;

import android.util.Log;

import com.brilarix.app.tps.app.IApplication;
import com.brilarix.common.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * 
 * 类描述:
 * <p>下载工具</p>
 * 
 *
 */
public class DownloadUtils {

	// constant
	public static final boolean DEBUG = true;

	/** 下载时的数据缓冲大小 */
	private static int BUFFER_SIZE = 8096;

	/** 要下载的资源列表 */
	private Vector vDownLoad = new Vector();

	/** 要保存的文件列表 */
	private Vector vFileList = new Vector();
	
	private Constant constant = new Constant();
	
	/**
	 * Field initializers run in declaration order, so constant already exists here; placing this
	 * line above it would call a method on null.
	 */
	String downloadFileName=constant.getDownloadFileName();

	/**
	 * 重置下载资源及保存文件列表
	 */
	public void resetList() {
		// Both lists are cleared together so that positions stay paired.
		vDownLoad.clear();
		vFileList.clear();
	}// resetList

	/**
	 * 
	 * <p>方法详细描述：向下载列表加入下载地址及保存的文件名</p>
	 */
	public void addItem(String url, String filename) {
		// The URL and the file name land at the same index, which is how downLoadByList pairs
		// them.
		vDownLoad.add(url);
		vFileList.add(filename);
	}

	/**
	 * 
	 * <p>方法详细描述：启动资源下载</p>
	 */
	public void downLoadByList() {
		// saveToFile handles its own exceptions, so one failed URL does not stop the rest. The
		// completion log is written whatever the outcome.
		for (int i = 0; i < vDownLoad.size(); i++) {
			String url = (String) vDownLoad.get(i);
			String filename = (String) vFileList.get(i);
			try {
				saveToFile(url, filename);
			} catch (Exception e) {
				if (DEBUG) {
					Log.i("test","资源["+ url + "]下载失败!!!");
				}
			}
		}
		Log.i("test","下载完成!!!");
	}// downLoadByList

	/**
	 * 根据URL下载文件并保存到指定文件 1.创建一个URL对象 2.通过URL对象，创建一个HttpURLConnection对象
	 * 3.得到InputStram 4.从InputStram当中读取数据写入文件
	 * 
	 * @param destUrl
	 * @param fileName
	 */
	public void saveToFile(String destUrl, String fileName) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpURLConnection httpUrl = null;
		URL url = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;

		try {
			url = new URL(destUrl);

			httpUrl = (HttpURLConnection) url.openConnection();

			httpUrl.setRequestProperty("user-agent","APP-Android");
			
			// The session id is read when the request is made, so the download uses whatever
			// session is current at that moment.
			httpUrl.setRequestProperty("Cookie","JSESSIONID="+IApplication.casesessionId);
			// 建立链接
			httpUrl.connect();

			// 连接指定的资源
			bis = new BufferedInputStream(httpUrl.getInputStream());

			// 建立一个新的文件
			fos = new FileOutputStream(new File(fileName));

			// 保存文件
			while ((size = bis.read(buf)) != -1)
				fos.write(buf, 0, size);

			// Reached only after the read loop has copied chunks of up to BUFFER_SIZE bytes until
			// read returned -1.
			fos.flush();
			fos.close();
			bis.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
		}
	}
	
	/**
	 * 
	 * <p>方法详细描述：下载文件到fileParentPath下的tmp文件，扩展名取自Content-Disposition或URL</p>
	 * @param destUrl
	 * @param fileParentPath
	 */
	public  void saveToFile3(String destUrl, String fileParentPath) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpURLConnection httpUrl = null;
		URL url = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;

		try {
			Logger.d("下载地址：：：："+destUrl);
			url = new URL(destUrl);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.setRequestProperty("user-agent","APP-Android");
			httpUrl.setRequestProperty("Cookie","JSESSIONID="+IApplication.casesessionId);		
			// 设置超时问题
			httpUrl.setConnectTimeout(1000*100);
			// Both timeouts are 1000*100 ms, which is 100 seconds.
			httpUrl.setReadTimeout(1000*100);
			// 建立链接
			httpUrl.connect();
			Logger.d("下载的URL::"+httpUrl);
			// URL的文件资源
			bis = new BufferedInputStream(httpUrl.getInputStream());
			httpUrl.getHeaderField ("filename");
			Logger.d ( "httpUrl.getHeaderFields======" + httpUrl.getHeaderFields());
			List<String > names =httpUrl.getHeaderFields().get("Content-Disposition");
			String docType = "";
			if (null != names) {
				String name = names.get(0);
				int dot = name.lastIndexOf(".");
				if (dot >= 0) {
					// Example: the header value attachment; filename="report.pdf" gives ".pdf\""
					// from the last dot, and the regex cuts everything from the first quote,
					// semicolon or whitespace, leaving ".pdf".
					docType = name.substring(dot).replaceAll("[\";\\s].*$", "");
				}
			}
			String target = null;
			if (!com.brilarix.common.utils.StringUtil.isNullOrEmpty(docType)) {
				// The path is concatenated directly, so fileParentPath needs a trailing separator,
				// e.g. "/data/dl/" + "tmp" + ".pdf".
				target = fileParentPath  + "tmp" + docType;
			} else {
				// The fallback takes everything from the last dot of the whole URL. If the URL has
				// no dot, substring(-1) throws, the catch prints it, and no file is written.
				target = fileParentPath  + "tmp" + destUrl.substring(destUrl.lastIndexOf("."));
			}
			Logger.d ( "target==" + target);
			constant.setDownloadFileName(target);
			downloadFileName=target;
			// 保存文件
			fos = new FileOutputStream(new File(downloadFileName));
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			fos.flush();
			fos.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
		}
	}


	/**
	 * 
	 * <p>方法详细描述：设置代理服务器</p>
	 */
	public void setProxyServer(String proxy, String proxyPort) {
		// These are process-wide System properties, so they stay in effect for the whole process
		// and not only this instance.
		System.getProperties().put("proxySet", "true");
		System.getProperties().put("proxyHost", proxy);
		System.getProperties().put("proxyPort", proxyPort);
	}

	public static void main(String[] argv) {
		DownloadUtils utils = new DownloadUtils();
		try {
			// An empty parent path makes the target relative to the process's working directory.
			utils.saveToFile3("http://203.0.113.41:8180/lsp/attachment/download.action?resource.id=LSP14066117861966FD21872D5","");
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

}
