/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served and ships with
 * shortened class names; the names here are the ones the app uses. A request Yixin sends to the app.
 */
package im.yixin.sdk.api;

public class a_2 {
}
