/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served; its real class names are
 * not known here, so the names here tell what each type does. An answer Yixin sends back; getType()
 * tells its kind (1: a share).
 */
package im.yixin.sdk.api;

public abstract class YXResponse {
    public abstract int getType();
}
