/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served and ships with
 * shortened class names; the names here are the ones the app uses. An answer Yixin sends back; a() tells its kind (1: a share).
 */
package im.yixin.sdk.api;

public abstract class b_2 {
    public abstract int a();
}
