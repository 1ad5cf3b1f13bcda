package goby.youtube;

import goby.util.CmdUtil;
import goby.util.HttpUtil;
import goby.util.Log;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Youtube url main
 */
public class Main {

	public static final String YOUTUBE_FILE = "./config/youtube.txt";

	public static void main(String args[]) {

		try {
			Log.log____("/*-----------------------------------------------------------*/");
			Log.log____("               Welcome to Youtube URL Extractor Tool.");
			Log.log____("               Written by Sample Author <dev@tools.example>");
			Log.log____("/*-----------------------------------------------------------*/");
			Log.logln____();
			BufferedReader inputReader = new BufferedReader(
					new InputStreamReader(System.in));
			Map<String, String> argsMap = CmdUtil.parseArgs(args);
			String headersFile = null;
			if (argsMap.containsKey("-session")) {
				headersFile = argsMap.get("-session");
			} else {
				headersFile = YOUTUBE_FILE;
			}

			Log.logln____();
			while (true) {
				String youtubeurl = CmdUtil.readLine("Enter Youtube Url: ", inputReader);
				try {
					URL url = new URL(youtubeurl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					HttpUtil.applyHeaders(connection, headersFile);
					BufferedReader in = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String inputLine;
					// The set drops duplicate links, but its iteration order is unspecified, so
					// output does not follow page order.
					Set<String> vList = new HashSet<String>();
					while ((inputLine = in.readLine()) != null) {
						// every match on the line, as a minified page holds many on one
						for (int i = inputLine.indexOf("/watch?v="); i >= 0; i = inputLine.indexOf("/watch?v=", i + 9)) {
							try {
								// Skips the 9 characters of "/watch?v=" and takes the id up to the
								// next double quote. With no quote after it, substring gets -1 and
								// throws, and the match is silently skipped.
								String videoId = inputLine.substring(i + 9,
										inputLine.indexOf('"', i + 9));
								vList.add("http://www.youtube.com/watch?v="
										+ videoId);
							} catch (Exception e) {
							}
						}
					}
					StringBuffer sb = new StringBuffer();
					for (String v : vList) {
						sb.append(v).append("\r\n");
						Log.log____(v);
					}
					// Each round replaces the clipboard with that round's links, one per
					// CRLF-terminated line.
					Toolkit.getDefaultToolkit().getSystemClipboard()
							.setContents(new StringSelection(sb.toString()),
									null);
					Log.logln____();
					Log.log____(vList.size() + " found.");
					in.close();
				} catch (MalformedURLException e) {
					Log.error____("Url is invalid.");
				} catch (IOException e) {
					// a page that fails or cannot be reached asks for the next url
					Log.error____(e.toString());
				}
			}
		} catch (Exception e) {
			Log.error____(e.getMessage());
		}
	}
}
