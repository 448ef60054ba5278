/*
 * Stand-in for IBM's MQTT client (com.ibm.mqtt, wmqtt), which is not served: the failure of an
 * MQTT operation.
 */
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException(String message) {
        super(message);
    }

    public MqttNotConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
