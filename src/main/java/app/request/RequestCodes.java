/*
 * Holds request codes 17 and 19 through 27, each equal to the number in its name, as non-final
 * statics that any code can reassign.
 */
package app.request;

public class RequestCodes {
    public static int requestCode17 = 17;

    public static int requestCode19 = 19;
    public static int requestCode20 = 20;
    public static int requestCode21 = 21;
    public static int requestCode22 = 22;
    public static int requestCode23 = 23;
    public static int requestCode24 = 24;
    public static int requestCode25 = 25;
    public static int requestCode26 = 26;
    public static int requestCode27 = 27;

}
