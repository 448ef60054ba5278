/*
 * Stand-in for IBM's MQTT client (com.ibm.mqtt, wmqtt), which is not served: the callbacks a
 * client hands its incoming messages and a lost connection to.
 */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

    void connectionLost() throws Exception;

    void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
}
