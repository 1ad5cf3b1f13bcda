/*
 * Argument guards that throw IllegalArgumentException when a condition fails. They use the
 * caller's message, or a default text when the message is null or empty. Each one-argument form
 * delegates to its two-argument form with a null message.
 */
package goby.util;

public class Assert {
	
	public static void notNull____(Object obj){
		notNull____(obj, null);
	}
	
	public static void notNull____(Object obj, String message){
		if(obj == null){
			// An empty message counts as no message, so passing "" also produces the default text.
			if(StringUtil.isEmpty(message)){
				message = "[Assert] The given object must be NOT NULL.";
			}
			throw new IllegalArgumentException(message);
		}
	}
	
	public static void notBlank____(String str){
		notBlank____(str, null);
	}
	
	public static void notBlank____(String str, String message){
		// null, "" and a string of spaces all fail.
		if(StringUtil.isBlank(str)){
			if(StringUtil.isEmpty(message)){
				message = "[Assert] The given object must be NOT BLANK.";
			}
			throw new IllegalArgumentException(message);
		}
	}
	
	public static void isTrue____(boolean booleanExpr){
		isTrue____(booleanExpr, null);
	}
	
	public static void isTrue____(boolean booleanExpr, String message){
		if(!booleanExpr){
			if(StringUtil.isEmpty(message)){
				message = "[Assert] The given expression must be TRUE.";
			}
			throw new IllegalArgumentException(message);
		}
	}
	
	public static void isFalse____(boolean booleanExpr){
		isFalse____(booleanExpr, null);
	}
	
	public static void isFalse____(boolean booleanExpr, String message){
		if(booleanExpr){
			if(StringUtil.isEmpty(message)){
				message = "[Assert] The given expression must be FALSE.";
			}
			throw new IllegalArgumentException(message);
		}
	}
}
