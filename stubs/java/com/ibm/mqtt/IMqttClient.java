/*
 * Stand-in for IBM's MQTT client (com.ibm.mqtt, wmqtt), which is not served: the client's
 * operations.
 */
package com.ibm.mqtt;

public interface IMqttClient {

    void registerSimpleHandler(MqttSimpleCallback callback);

    void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic, int willQos,
                 String willMessage, boolean willRetain) throws MqttException;

    int publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

    void disconnect() throws MqttPersistenceException;

    boolean isConnected();
}
