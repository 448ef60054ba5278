/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served and ships with
 * shortened class names; the names here are the ones the app uses. The share message kind; its answer (f.b_2) carries the result code in a (0 done, -1 failed,
 * -2 cancelled, -3 refused).
 */
package im.yixin.sdk.api;

public final class f {
    public static class b_2 extends im.yixin.sdk.api.b_2 {
        public int a;

        @Override
        public int a() {
            return 1;
        }
    }
}
