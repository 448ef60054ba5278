/*
 * Stand-in for IBM's MQTT client (com.ibm.mqtt, wmqtt), which is not served: the failure of an
 * MQTT operation.
 */
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(String message) {
        super(message);
    }

    public MqttException(String message, Throwable cause) {
        super(message, cause);
    }
}
