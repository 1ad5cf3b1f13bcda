/*
 * Logs to standard output. Plain, error and command-prompt messages are formatted by buildMessage
 * and printed by internalLog, which always prints a newline first. Command messages end without a
 * newline, so the user types on the same line.
 */
package goby.util;

public class Log{

	static final String ERROR = "ERROR";
	static final String COMMAND = ">";

	public static void log____(Object object){
		log____(object, true);
	}

	public static void log____(Object object, boolean println){
		String m = (object == null) ? "[NULL]" : object.toString();
		internalLog(buildMessage(null, m), println);
	}

	public static void error____(Object object){
		error____(object, true);
	}

	public static void error____(Object object, boolean println){
		// Passes the raw object, and buildMessage applies the [NULL] fallback.
		internalLog(buildMessage(ERROR, object), println);
	}

	public static void command____(Object object){
		internalLog(buildMessage(COMMAND, object), false);
	}

	static String buildMessage(String logLevel, Object object){
		String m = (object == null) ? "[NULL]" : object.toString();
		String format;
		if(ERROR.equals(logLevel)){
			format = " [%s] %s ??????????????????????????????????????????????????";
		}else if(COMMAND.equals(logLevel)){
			format = "%s %s";
		}else{
			format = " %s";
		}

		// Plain messages have a single placeholder, so no level is shown: log____("x") prints "
		// x", and command____("Name?") prints "> Name?".
		return (logLevel == null) ? String.format(format, m) : String.format(format, logLevel, m);
	}

	static void internalLog(String message, boolean println){
		System.out.println();
		if(println){
			System.out.println(message);
		}else{
			System.out.print(message);			
		}
	}
	
	public static void logln____(){
		System.out.println();
	}
}
