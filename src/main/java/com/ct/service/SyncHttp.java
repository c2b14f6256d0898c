/*
 * Sends a blocking form POST and returns the response body as UTF-8 text. Callers run it on
 * background threads because it waits for the whole response.
 */
package com.ct.service;

import com.ct.model.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class SyncHttp {

	/**
	 * 以表单方式POST参数，返回服务器应答的文本
	 */
	public String httpPost(String url, List<Parameter> params) throws Exception {
		// Joins encoded name=value pairs with &; for example [(a,1),(b,"x y")] gives a=1&b=x+y.
		StringBuilder body = new StringBuilder();
		for (Parameter p : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(p.name, "UTF-8")).append('=').append(URLEncoder.encode(p.value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each time out after 10 seconds, and the timeout reaches the
		// caller as an exception.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Any status other than 200 throws, so callers never parse an error page as a result.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4 KB chunks until end of stream and decodes all the bytes at once, so a
		// multi-byte character split across chunks stays intact.
		for (int n; (n = in.read(buffer)) != -1;) {
			result.write(buffer, 0, n);
		}
		in.close();
		return result.toString("UTF-8");
	}
}
