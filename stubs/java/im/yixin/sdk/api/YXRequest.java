/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served; its real class names are
 * not known here, so the names here tell what each type does. A request Yixin sends to the app.
 */
package im.yixin.sdk.api;

public class YXRequest {
}
