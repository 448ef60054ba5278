/*
 * Stand-in for IBM's MQTT client (com.ibm.mqtt, wmqtt), which is not served: the failure of an
 * MQTT operation.
 */
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(String message) {
        super(message);
    }

    public MqttPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
