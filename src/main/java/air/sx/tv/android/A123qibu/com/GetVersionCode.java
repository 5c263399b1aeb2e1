/*
 * Prints the fixed version string 20.6.18 to standard output when run.
 */
package air.sx.tv.android.A123qibu.com;

public class GetVersionCode {
    public static void main(String[] args) {
        System.out.println("20.6.18");
    }
}
