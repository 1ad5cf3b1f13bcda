/*
 * Adds HTTP request headers read from a UTF-8 text file to an Apache HttpClient request, an
 * HttpURLConnection or a jsoup connection. Each line holds a name and a value separated by a tab.
 * Lines whose name starts with '#' are skipped.
 */
package goby.util;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTP 工具类
 */
public class HttpUtil {
	
	public static void applyHeaders(HttpRequestBase httpRequest, String httpRequestHeaderSource) throws Exception{
		List<String> headers = FileUtil.readFileAsLines(httpRequestHeaderSource);
		for (String header : headers) {
			// Every non-'#' line, blank lines included, must contain a tab, or kv[1] throws
			// ArrayIndexOutOfBoundsException; text after a second tab is ignored.
			String[] kv = header.split("\t");
			if (!kv[0].startsWith("#")) {
				httpRequest.addHeader(kv[0], kv[1]);
			}
		}
	}

	public static void applyHeaders(HttpURLConnection urlConnection, String httpRequestHeaderSource) throws Exception{
		List<String> headers = FileUtil.readFileAsLines(httpRequestHeaderSource);
		for (String header : headers) {
			String[] kv = header.split("\t");
			if (!kv[0].startsWith("#")) {
				urlConnection.addRequestProperty(kv[0], kv[1]);
			}
		}
	}
	
	public static void applyHeaders(org.jsoup.Connection jsoupConnection, String httpRequestHeaderSource) throws Exception{
		List<String> headers = FileUtil.readFileAsLines(httpRequestHeaderSource);
		for (String header : headers) {
			String[] kv = header.split("\t");
			if (!kv[0].startsWith("#")) {
				jsoupConnection.header(kv[0], kv[1]);
			}
		}
	}
}
