/**
 * Wraps the input between ">" and "<", so "ab" becomes ">ab<".
 */
public final class Formatter {
    public static String formatText(String in){
	return new StringBuffer(">").append(in).append("<").toString();
    }
}
