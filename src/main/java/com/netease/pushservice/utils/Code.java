/*
 * Maps the push service's numeric result codes to fixed English descriptions for logs and errors.
 */
package com.netease.pushservice.utils;

/**
 * Descriptions of the result codes the push service and its server report.
 */
public class Code {

    /**
     * 200 is success and 400 and 440 are request problems; 500 to 530 describe the network or
     * connection, and 540 to 560 a failed send with its cause. Any other code falls to default,
     * which keeps the number, so getDes(404) returns "unknown error: 404".
     */
    public static String getDes(int code) {
        switch (code) {
            case 200:
                return "success";
            case 400:
                return "bad request";
            case 440:
                return "domain has registered before";
            case 500:
                return "network is not available";
            case 510:
                return "connection is lost";
            case 520:
                return "connect to the server failed";
            case 530:
                return "service is not connected";
            case 540:
                return "send message failed: persistence error";
            case 550:
                return "send message failed: illegal argument";
            case 560:
                return "send message failed: mqtt error";
            default:
                return "unknown error: " + code;
        }
    }
}
