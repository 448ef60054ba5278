/*
 * Stand-in for the password sign-in of the login server (accounts.example): the posted passport and password
 * (form fields username, password) are checked against the accounts of the data file accounts.example/users.json;
 * a known passport with its password is answered with retCode 200 and the account's token, a wrong password with
 * retCode 460 and an unknown passport with 420. The phone sign-in (GET /interfaces/yd/login1.do and login2.do, the
 * query's params holding mobile and, for login2, code) is checked against accounts.example/sms.json: sending the code
 * to a known number answers result 201, to another 401; the right code answers 201 with the entry's login text
 * AES-encrypted (ECB, PKCS5) with the key of services/initMobApp.post, in hex, a wrong code 413. Everything else is
 * answered from the data files.
 */
package com.nt.topline.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class AccountRoute implements LocalServer.Route {

    public static final String HOST = "accounts.example";
    private static final String LOGIN_PATH = "/services/safeUserLoginForMob";
    private static final String SEND_SMS_PATH = "/interfaces/yd/login1.do";
    private static final String SMS_LOGIN_PATH = "/interfaces/yd/login2.do";

    @Override
    public byte[] answer(LocalServer server, LocalServer.Request request) throws IOException {
        if (!HOST.equals(request.host)) {
            return null;
        }
        if ("GET".equals(request.method) && (SEND_SMS_PATH.equals(request.path) || SMS_LOGIN_PATH.equals(request.path))) {
            return phone(server, request);
        }
        if (!"POST".equals(request.method) || !LOGIN_PATH.equals(request.path)) {
            return null;
        }
        Map<String, String> form = LocalServer.form(request.body);
        String username = form.get("username");
        String password = form.get("password");
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 420);
        File users = server.file(HOST, "users.json");
        if (users != null && username != null) {
            JsonArray list = new JsonParser().parse(new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject user = e.getAsJsonObject();
                if (username.equalsIgnoreCase(user.get("username").getAsString())) {
                    if (user.get("password").getAsString().equals(password)) {
                        answer.addProperty("retCode", 200);
                        answer.addProperty("token", user.get("token").getAsString());
                    } else {
                        answer.addProperty("retCode", 460);
                    }
                    break;
                }
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] phone(LocalServer server, LocalServer.Request request) throws IOException {
        Map<String, String> query = LocalServer.form(request.query);
        Map<String, String> params = LocalServer.form(query.get("params"));
        String mobile = params.get("mobile");
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 401);
        File sms = server.file(HOST, "sms.json");
        if (sms != null && mobile != null) {
            JsonArray list = new JsonParser().parse(new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject entry = e.getAsJsonObject();
                if (!mobile.equals(entry.get("mobile").getAsString())) {
                    continue;
                }
                if (SEND_SMS_PATH.equals(request.path)) {
                    answer.addProperty("result", 201);
                } else if (entry.get("code").getAsString().equals(params.get("code"))) {
                    answer.addProperty("result", 201);
                    answer.addProperty("msg", encrypt(initKey(server), entry.get("login").getAsString()));
                } else {
                    answer.addProperty("result", 413);
                }
                break;
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String initKey(LocalServer server) throws IOException {
        File init = server.file(HOST, "services/initMobApp.post");
        return new JsonParser().parse(new String(Files.readAllBytes(init.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("key").getAsString();
    }

    private static String encrypt(String hexKey, String text) throws IOException {
        try {
            byte[] key = new byte[hexKey.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
