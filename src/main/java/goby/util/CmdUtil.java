/*
 * Console helpers that parse flag/value pairs from command-line arguments and read prompted
 * replies from a reader. Replies can be returned in lower or upper case, as an int or as a yes/no
 * answer. Every read goes through readLine, so typing X exits the program at any prompt.
 */
package goby.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CmdUtil {
	
	public static Map<String, String> parseArgs(String[] args) {
		Map<String, String> argsMap = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			// The last argument is never treated as a flag, and a flag followed by another flag
			// maps to null. For example, {"-a","1","-b","-c"} gives {-a=1, -b=null}.
			if (i < args.length - 1 && args[i].startsWith("-")) {
				if (args[i + 1].startsWith("-")) {
					argsMap.put(args[i], null);
				} else {
					argsMap.put(args[i], args[i + 1]);
				}
			}
		}
		return argsMap;
	}

	public static String readLCLine(String prompt, BufferedReader inputReader) throws IOException {
		return readLine(prompt, inputReader).toLowerCase();
	}

	public static String readUCLine(String prompt, BufferedReader inputReader) throws IOException {
		return readLine(prompt, inputReader).toUpperCase();
	}

	public static int readInt(String prompt, BufferedReader inputReader) throws IOException {
		String input = readLine(prompt, inputReader);
		// Non-numeric input throws NumberFormatException.
		return Integer.parseInt(input);
	}

	public static boolean readYesNo(String prompt, BufferedReader inputReader) throws IOException {
		String input = readLine(prompt, inputReader);
		// Only Y or y counts as yes; anything else, including an empty reply, counts as no.
		return "Y".equalsIgnoreCase(input);
	}

	/**
	 * Echoes the prompt and trims the reply. X in any case at any prompt, or the end of the input,
	 * exits the JVM with status 0.
	 */
	public static String readLine(String prompt, BufferedReader inputReader) throws IOException {
		Log.command____(prompt);
		String input = inputReader.readLine();
		input = input == null ? "X" : input.trim();
		if (input.equalsIgnoreCase("X")) {
			System.exit(0);
		}
		return input;
	}
}
