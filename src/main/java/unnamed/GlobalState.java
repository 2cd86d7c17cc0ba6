/*
 * Process-wide mutable static strings and a flag, starting empty and false.
 */
package unnamed;

public class GlobalState {
    public static String firstValue = "";
    public static String secondValue = "";
    public static String thirdValue = "";
    public static boolean flag = false;
}
