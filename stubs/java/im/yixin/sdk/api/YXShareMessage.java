/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served; its real class names are
 * not known here, so the names here tell what each type does. The share message kind; its answer
 * (YXShareMessage.Response) carries the result code in resultCode (0 done, -1 failed, -2 cancelled,
 * -3 refused).
 */
package im.yixin.sdk.api;

public final class YXShareMessage {
    public static class Response extends YXResponse {
        public int resultCode;

        @Override
        public int getType() {
            return 1;
        }
    }
}
