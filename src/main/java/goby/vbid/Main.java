/*
 * Repeatedly sends one configured GET request and counts a bid only when the response body
 * contains "accepted", stopping at a maximum count. main takes the url, header file, maximum and
 * interval from the parsed arguments, then waits for Enter. It then loops: send the request, log
 * the body, and sleep for the interval. At the maximum it asks whether to restart, and after ten
 * request failures in a row it waits for a key and ends.
 */
package goby.vbid;

import goby.util.Assert;
import goby.util.CmdUtil;
import goby.util.HttpUtil;
import goby.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Vbid main
 */
public class Main {

	private static final String BID_FILE = "./config/vbid.txt"; 
	
	public static void main(String args[]) {
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(
				System.in));
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = null;
		// Defaults of 20 counted bids, two seconds apart, unless -bidmax or -bidinterval is given.
		int maxbid = 20;
		float bidinterval = 2;
		try {
			Map<String, String> argsMap = CmdUtil.parseArgs(args);
			Assert.isTrue____(argsMap.containsKey("-url"), "Bidding Url NOT passed!");
			httpget = new HttpGet(argsMap.get("-url"));
			String headersFile = null;
			if(argsMap.containsKey("-session")) {
				headersFile = argsMap.get("-session");
			} else {
				headersFile = BID_FILE;
			}	
			if(argsMap.containsKey("-bidmax")) {
				maxbid = Integer.parseInt(argsMap.get("-bidmax"));
			}	
			if(argsMap.containsKey("-bidinterval")) {
				bidinterval = Float.parseFloat(argsMap.get("-bidinterval"));
			}
			HttpUtil.applyHeaders(httpget, headersFile);
		} catch (Exception e) {
			Log.error____(e.getMessage());
			try {
				// After a setup error, one character of input ends the program.
				inputReader.read();
				System.exit(0);
			} catch (IOException ex) {
			}
		}
		
		HttpResponse response = null;
		HttpEntity entity = null;
		int bidcount = 0;
		Log.log____("/*-----------------------------------------------------------*/");
		Log.log____("               Welcome to Vbid tool.");
		Log.log____("               Written by Sample Author <dev@tools.example>");
		Log.log____("/*-----------------------------------------------------------*/");
		Log.logln____();
		Log.log____("Ready to bid?..........");
		try {
			inputReader.readLine();
		} catch (IOException e) {
		}

		int err = 0;
		long lastt = System.currentTimeMillis();
		while(true) { 
			try {
				do {
					bidcount ++;
					long t = System.currentTimeMillis();
					// Prints the seconds since the previous request; with the default interval
					// this is about 2 plus the request time.
					Log.log____(String.format("Bidding ... %d ... %f ...", bidcount, (t-lastt)/(double)1000));
					lastt = t;
					response = httpclient.execute(httpget);
					entity = response.getEntity();
					err = 0;
					// A response with no entity still counts as a bid.
					if (entity != null) {
						String msg = IOUtils.toString(entity.getContent());
						if(msg.indexOf("accepted") < 0) {
							// Undoing the increment means the bid is retried and only accepted
							// bids count toward maxbid.
							bidcount --; // bid not count
						}	
						Log.log____(msg);
						Log.logln____();
					}			
					if(bidcount >= maxbid) {
						try {
							Log.log____(String.format("Max bid (%d) reached!. Re-start? [Y]", maxbid));
							// the whole line is the answer, so its Enter is not taken as the next one
							String answer = inputReader.readLine();
							if(answer != null && answer.toUpperCase().startsWith("Y")) {
								bidcount = 0;
								err = 0;
								lastt = System.currentTimeMillis();
								// In a do-while, continue jumps to the always-true condition, so
								// the next bid is sent at once without sleeping.
								continue;
							}
							break;
						} catch (IOException ex) {
						}
					} else {
						// The interval is in seconds and may be fractional, so 0.5 waits 500 ms.
						Thread.sleep((long)(bidinterval * 1000));
					}					
				} while (true);				
			} catch (Exception e) {
				// a failed request is no bid
				bidcount --;
				Log.error____(e.getMessage());
				// err counts consecutive failures, since each successful request resets it;
				// retries happen immediately, with no sleep.
				if(++err < 10) {
					continue;
				}
				try {
					Log.log____(String.format("Max error (%d) reached!!!!!!!!!!", err));
					inputReader.read();
				} catch (IOException ex) {
					continue;
				} 
			} 
			// Reached after declining a restart or after the tenth failure in a row.
			break;
		}
		try {
			inputReader.read();
		} catch (IOException e) {
		}
	}
}
