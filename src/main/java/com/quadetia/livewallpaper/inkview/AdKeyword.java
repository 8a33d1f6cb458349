/*
 * Fetches one line of text from a fixed HTTP address through a single shared instance that is
 * created on first use. Any failure, either building the URL or reading from it, is logged through
 * GParamter.ErrorPrint and yields null.
 */
package com.quadetia.livewallpaper.inkview;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * 获取广告关键词
 * 
 *
 */
public class AdKeyword {
	
	private static final String URL_STR = "http://adkeyword.example/s/k.txt";
	private static AdKeyword _instance = null;
	private URL _url = null;
	
	/**
	 * 构造函数
	 */
	private AdKeyword() {
		try {
			// If the URL cannot be built, _url stays null and every later getKeyword call returns
			// null without touching the network.
			_url = new URL(URL_STR);
		}
		catch (Exception e) {
			GParamter.ErrorPrint(this, e);
		}
	}
	
	/**
	 * 创建新的实例
	 * @return 新实例
	 */
	public static AdKeyword newInstance() {
		if ( _instance == null ) {
			_instance = new AdKeyword();
		}
		return _instance;
	}
	
	/**
	 * 取得广告关键词
	 * @return 关键词
	 */
	public String getKeyword() {
		String keyword = null;
		
		if ( _url == null ) {
			keyword = null;
		}
		else {
			try {
				// A new connection is opened on every call, so each keyword is fetched fresh
				// rather than cached.
				URLConnection urlConn = _url.openConnection();
				urlConn.connect();
				
				InputStream is = urlConn.getInputStream();
				try {
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(isr);
					// Only the first line is kept; an empty response gives null.
					keyword = br.readLine();
				} finally {
					// Closing in finally releases the stream even when reading throws.
					is.close();
				}

			}
			catch (Exception e) {
				keyword = null;
				GParamter.ErrorPrint(this, e);
			}	
		}
		return keyword;
	}
}
