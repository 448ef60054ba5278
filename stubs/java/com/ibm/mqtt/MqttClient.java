/*
 * Stand-in for IBM's MQTT client (com.ibm.mqtt, wmqtt), which is not served. It speaks MQTT 3.1
 * over a plain TCP socket to the location "tcp://host@port": CONNECT (with its will message),
 * PUBLISH at QoS 0 or 1, PUBACK and DISCONNECT; incoming PUBLISH packets go to the registered
 * MqttSimpleCallback on a reader thread, and a connection that drops is reported by
 * connectionLost.
 */
package com.ibm.mqtt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class MqttClient implements IMqttClient {
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final String host;
    private final int port;
    private MqttSimpleCallback callback;
    private Socket socket;
    private OutputStream out;
    private volatile boolean connected;
    private int nextMessageId = 1;

    private MqttClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * The persistence argument is ignored here, so nothing in flight is stored; in wmqtt it keeps
     * QoS 1 and 2 messages.
     */
    public static IMqttClient createMqttClient(String location, Object persistence) throws MqttException {
        if (location == null || !location.startsWith("tcp://") || !location.contains("@")) {
            throw new MqttException("bad location: " + location);
        }
        String address = location.substring("tcp://".length());
        int at = address.lastIndexOf('@');
        try {
            return new MqttClient(address.substring(0, at), Integer.parseInt(address.substring(at + 1)));
        } catch (NumberFormatException e) {
            throw new MqttException("bad port: " + location, e);
        }
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void connect(String clientId, boolean cleanStart, short keepAlive, String willTopic,
                                     int willQos, String willMessage, boolean willRetain) throws MqttException {
        closeSocket();
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            out = socket.getOutputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            writeString(body, "MQIsdp");
            body.write(3);
            int flags = (cleanStart ? 0x02 : 0);
            if (willTopic != null) {
                flags |= 0x04 | ((willQos & 0x03) << 3) | (willRetain ? 0x20 : 0);
            }
            body.write(flags);
            // No ping is ever sent here, so the keep-alive is only announced; wmqtt pings the
            // broker, while with a nonzero keep-alive a silent client may be dropped after one and
            // a half periods.
            body.write((keepAlive >> 8) & 0xff);
            body.write(keepAlive & 0xff);
            writeString(body, clientId);
            if (willTopic != null) {
                writeString(body, willTopic);
                writeString(body, willMessage == null ? "" : willMessage);
            }
            writePacket(0x10, body.toByteArray());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int header = in.readUnsignedByte();
            byte[] ack = new byte[readLength(in)];
            in.readFully(ack);
            if ((header & 0xf0) != 0x20 || ack.length < 2 || ack[1] != 0) {
                throw new MqttException("connection refused");
            }
            connected = true;
            startReader(in);
        } catch (IOException e) {
            closeSocket();
            throw new MqttException("connect to " + host + ":" + port + " failed", e);
        }
    }

    @Override
    public synchronized int publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        if (topic == null || payload == null || qos < 0 || qos > 2) {
            throw new IllegalArgumentException("topic, payload and a qos of 0 to 2 are needed");
        }
        if (!connected) {
            throw new MqttNotConnectedException("not connected");
        }
        int messageId = 0;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            writeString(body, topic);
            if (qos > 0) {
                messageId = nextMessageId++;
                if (nextMessageId > 0xffff) {
                    nextMessageId = 1;
                }
                body.write(messageId >> 8);
                body.write(messageId & 0xff);
            }
            body.write(payload);
            writePacket(0x30 | (qos << 1) | (retained ? 1 : 0), body.toByteArray());
        } catch (IOException e) {
            connectionDropped();
            throw new MqttNotConnectedException("connection is broken", e);
        }
        return messageId;
    }

    @Override
    public synchronized void disconnect() throws MqttPersistenceException {
        if (connected) {
            connected = false;
            try {
                writePacket(0xe0, new byte[0]);
            } catch (IOException e) {
                // the connection is closed below either way
            }
        }
        closeSocket();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    private void startReader(final DataInputStream in) {
        final Socket own = socket;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        int header = in.readUnsignedByte();
                        byte[] body = new byte[readLength(in)];
                        in.readFully(body);
                        if ((header & 0xf0) == 0x30) {
                            receivePublish(header, body);
                        }
                    }
                } catch (IOException e) {
                    if (own == socket && connected) {
                        connectionDropped();
                    }
                }
            }
        }, "MqttClient reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void receivePublish(int header, byte[] body) throws IOException {
        int qos = (header >> 1) & 0x03;
        int topicLength = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
        String topic = new String(body, 2, topicLength, StandardCharsets.UTF_8);
        int offset = 2 + topicLength;
        if (qos > 0) {
            byte[] ack = new byte[]{body[offset], body[offset + 1]};
            offset += 2;
            synchronized (this) {
                writePacket(0x40, ack);
            }
        }
        byte[] payload = new byte[body.length - offset];
        System.arraycopy(body, offset, payload, 0, payload.length);
        if (callback != null) {
            try {
                callback.publishArrived(topic, payload, qos, (header & 1) != 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void connectionDropped() {
        connected = false;
        closeSocket();
        if (callback != null) {
            try {
                callback.connectionLost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void writePacket(int header, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(header);
        int length = body.length;
        do {
            int digit = length % 128;
            length /= 128;
            packet.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        packet.write(body);
        out.write(packet.toByteArray());
        out.flush();
    }

    private static int readLength(DataInputStream in) throws IOException {
        int length = 0;
        int multiplier = 1;
        int digit;
        do {
            digit = in.read();
            if (digit < 0) {
                throw new EOFException();
            }
            length += (digit & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((digit & 0x80) != 0);
        return length;
    }

    private static void writeString(ByteArrayOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >> 8);
        out.write(bytes.length & 0xff);
        out.write(bytes);
    }
}
