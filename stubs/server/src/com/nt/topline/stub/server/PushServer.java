/*
 * Stand-in for the app's push server, which can't be had. It speaks the MQTT 3.1 subset that the
 * push service's client uses over TCP (CONNECT with a will, PUBLISH at QoS 0/1, PUBACK, PINGREQ,
 * DISCONNECT) and answers the push protocol: "<domain>/register" with "<domain>/registerack",
 * "<domain>/bind" and "<domain>/reg_bind" with "<domain>/bindack", "<domain>/cancel_bind" with
 * "<domain>/cancel_bindack", "<domain>/reportInfo" with "<domain>/reportInfoack", "ping" with
 * "pong", "uninstall" with "uninstallack" and "reconnect2" with "reconnect2_ack". What the clients
 * publish is kept and can be read back; push(topic, payload) sends a message to every client.
 */
package com.nt.topline.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer {

    /** One message a client published, or the will it connected with. */
    public static class Published {
        public final String clientId;
        public final String topic;
        public final String payload;

        Published(String clientId, String topic, String payload) {
            this.clientId = clientId;
            this.topic = topic;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return clientId + " " + topic + " " + payload;
        }
    }

    private final ServerSocket socket;
    private final List<Client> clients = Collections.synchronizedList(new ArrayList<Client>());
    private final List<Published> received = Collections.synchronizedList(new ArrayList<Published>());
    private volatile boolean running = true;

    /** Listens on the given local address and port (0 for a free one). */
    public PushServer(InetAddress address, int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        Thread accept = new Thread(this::acceptLoop, "PushServer accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
            // closed
        }
        synchronized (clients) {
            for (Client c : clients) {
                c.close();
            }
            clients.clear();
        }
    }

    /** The clients connected now. */
    public int connectedClients() {
        return clients.size();
    }

    /** What the clients published so far, oldest first (a will counts as published on connect). */
    public List<Published> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The messages published to topics that end with the given suffix. */
    public List<Published> received(String topicSuffix) {
        List<Published> out = new ArrayList<>();
        for (Published p : received()) {
            if (p.topic.endsWith(topicSuffix)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Sends a message to every connected client at QoS 1; returns how many got it. */
    public int push(String topic, String payload) {
        int count = 0;
        // Every connected client gets the message whatever it subscribed to, unlike an MQTT
        // broker, which delivers a PUBLISH only to clients subscribed to a matching topic.
        synchronized (clients) {
            for (Client c : clients) {
                if (c.publish(topic, payload)) {
                    count++;
                }
            }
        }
        return count;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                Client c = new Client(s);
                Thread t = new Thread(c, "PushServer client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Client implements Runnable {
        private final Socket s;
        private OutputStream out;
        private String clientId = "";
        private int nextId = 1;
        private final Set<String> domains = new LinkedHashSet<>();

        Client(Socket s) {
            this.s = s;
        }

        @Override
        public void run() {
            try {
                out = s.getOutputStream();
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (running) {
                    int header = in.readUnsignedByte();
                    byte[] body = new byte[readLength(in)];
                    in.readFully(body);
                    // Only CONNECT, PUBLISH, PINGREQ and DISCONNECT are handled here; a SUBSCRIBE
                    // or UNSUBSCRIBE falls to the default and gets no SUBACK or UNSUBACK, unlike
                    // an MQTT broker, which answers each of them.
                    switch (header & 0xf0) {
                        case 0x10:
                            connect(body);
                            break;
                        case 0x30:
                            publishReceived(header, body);
                            break;
                        case 0xc0:
                            write(0xd0, new byte[0]);
                            break;
                        case 0xe0:
                            return;
                        default:
                            break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                clients.remove(this);
                close();
            }
        }

        private void connect(byte[] body) throws IOException {
            int pos = 0;
            int nameLength = u16(body, pos);
            // The protocol name and version are skipped without being checked, so every client is
            // accepted, unlike an MQTT 3.1 broker, which refuses an unacceptable protocol version
            // with return code 1.
            pos += 2 + nameLength + 1;
            int flags = body[pos] & 0xff;
            // The keep-alive is skipped, so a silent client is never dropped, unlike an MQTT 3.1
            // broker, which disconnects a client it has heard nothing from for one and a half
            // keep-alive periods.
            pos += 1 + 2;
            clientId = str(body, pos);
            pos += 2 + u16(body, pos);
            if ((flags & 0x04) != 0) {
                String willTopic = str(body, pos);
                pos += 2 + u16(body, pos);
                // The will is kept at once, while an MQTT broker publishes a will only when the
                // connection ends without a DISCONNECT.
                received.add(new Published(clientId, willTopic, str(body, pos)));
            }
            write(0x20, new byte[]{0, 0});
            clients.add(this);
        }

        private void publishReceived(int header, byte[] body) throws IOException {
            int qos = (header >> 1) & 0x03;
            String topic = str(body, 0);
            int pos = 2 + u16(body, 0);
            if (qos > 0) {
                write(0x40, new byte[]{body[pos], body[pos + 1]});
                pos += 2;
            }
            String payload = new String(body, pos, body.length - pos, StandardCharsets.UTF_8);
            received.add(new Published(clientId, topic, payload));
            answer(topic, payload);
        }

        /** The server's side of the push protocol. */
        private void answer(String topic, String payload) {
            JSONObject msg;
            try {
                msg = new JSONObject(payload);
            } catch (JSONException e) {
                msg = new JSONObject();
            }
            try {
                int slash = topic.indexOf('/');
                if (slash < 0) {
                    if ("ping".equals(topic)) {
                        publish("pong", "{}");
                    } else if ("uninstall".equals(topic)) {
                        publish("uninstallack", new JSONObject().put("code", 200).toString());
                    } else if ("reconnect2".equals(topic)) {
                        publish("reconnect2_ack", new JSONObject().put("code", 200)
                                .put("domains", String.join(";", domains)).put("users", "").toString());
                    }
                    return;
                }
                String domain = topic.substring(0, slash);
                String type = topic.substring(slash + 1);
                JSONObject ack = new JSONObject().put("code", 200).put("msgId", msg.optString("msgId"));
                switch (type) {
                    case "register":
                        domains.add(domain);
                        publish(domain + "/registerack", ack.toString());
                        break;
                    case "bind":
                    case "reg_bind":
                        domains.add(domain);
                        publish(domain + "/bindack", ack.put("user", msg.optString("user")).toString());
                        break;
                    case "cancel_bind":
                        publish(domain + "/cancel_bindack", ack.put("user", msg.optString("user")).toString());
                        break;
                    case "reportInfo":
                        publish(domain + "/reportInfoack", ack.toString());
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized boolean publish(String topic, String payload) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                writeString(body, topic);
                int id = nextId++;
                body.write(id >> 8);
                body.write(id & 0xff);
                body.write(payload.getBytes(StandardCharsets.UTF_8));
                write(0x32, body.toByteArray());
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private synchronized void write(int header, byte[] body) throws IOException {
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

        void close() {
            try {
                s.close();
            } catch (IOException e) {
                // closed
            }
        }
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

    private static int u16(byte[] b, int pos) {
        return ((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff);
    }

    private static String str(byte[] b, int pos) {
        return new String(b, pos + 2, u16(b, pos), StandardCharsets.UTF_8);
    }

    private static void writeString(ByteArrayOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >> 8);
        out.write(bytes.length & 0xff);
        out.write(bytes);
    }
}
