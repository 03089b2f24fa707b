package com.tutk.IOTC;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the devices the vendor's P2P SDK talks to (no device is rebuilt here): one small
 * in-memory device per UDID, shared by the IOTCAPIs, AVAPIs, Nebula*APIs and P2PTunnelAPIs
 * stand-ins. Every UDID answers as an online device unless {@link #setOnline} says otherwise.
 * A JSON command "setX"/"enableX"/"addX" stores its args; "getX"/"isXEnabled"/"queryX" returns them;
 * a vendor's "X_vendor_getY"/"X_vendor_setY" is "getY"/"setY". Each device has a profile of its own
 * (getProfile: its UDID and firmware version 1.0.0, which setProfile changes). "updateFace" and
 * "deleteFace" change the face of that id in its list of faces (getFaces). "upgradeFirmware" leaves the
 * device at the version its firmware file names (".../1.1.0.bin"), unless the device's state
 * "FirmwareUpgradeFails" is set: then it keeps its firmware.
 * A doorbell's call is answered once: the first "answerDoorBell" gets result 0 (OK), later ones 2
 * (answered already).
 * An IO-control request of type T is answered with type T + 1 carrying the request's bytes.
 * Audio and video give no frames; the audio sent to a device is counted (its speaker's bytes).
 */
public final class P2PStandInDevices {
    private P2PStandInDevices() {}

    public static final class Device {
        public final String udid;
        volatile boolean online = true;
        final AtomicBoolean callAnswered = new AtomicBoolean();
        final AtomicLong speakerBytes = new AtomicLong();
        /** The device's state under its commands' keys (e.g. "Profile" for getProfile), as JSON. */
        public final Map<String, String> settings = new ConcurrentHashMap<>();
        /** The name it answers a LAN search with; null while it is not on this machine's LAN. */
        volatile String lanName;
        /** What the device hands over when bound (Iris hands it to the cloud as the device's secret). */
        public String credential;

        Device(String udid) {
            this.udid = udid;
            this.credential = "{\"udid\":\"" + udid + "\"}";
            settings.put("Profile", "{\"udid\":\"" + udid + "\",\"fwVer\":\"1.0.0\"}");
        }
    }

    /** An IO-control message waiting to be received. */
    static final class IOMessage {
        final int type;
        final byte[] data;

        IOMessage(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final Map<String, Device> devices = new ConcurrentHashMap<>();
    static final Map<Integer, String> sessions = new ConcurrentHashMap<>();
    static final Map<Long, String> nebulaClients = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> avChannels = new ConcurrentHashMap<>(); // avIndex -> session
    static final Map<Integer, LinkedBlockingQueue<IOMessage>> avIOQueues = new ConcurrentHashMap<>();
    static final LinkedBlockingQueue<IOMessage> lanIOQueue = new LinkedBlockingQueue<>();
    static final AtomicInteger nextSession = new AtomicInteger(0);
    static final AtomicInteger nextAvIndex = new AtomicInteger(0);
    static final AtomicLong nextNebulaContext = new AtomicLong(0x1000);
    static volatile String lanConnectedUdid;

    public static Device device(String udid) {
        return devices.computeIfAbsent(udid, Device::new);
    }

    public static void setOnline(String udid, boolean online) {
        device(udid).online = online;
    }

    /** Puts the device on this machine's LAN, where a LAN search finds it under [name]. */
    public static void putOnLan(String udid, String name) {
        device(udid).lanName = name;
    }

    static java.util.List<Device> onLan() {
        java.util.List<Device> found = new java.util.ArrayList<>();
        for (Device d : devices.values()) if (d.lanName != null && d.online) found.add(d);
        return found;
    }

    public static boolean isOnline(String udid) {
        return udid != null && device(udid).online;
    }

    /** Forgets every device, session and channel. */
    public static void reset() {
        devices.clear();
        sessions.clear();
        nebulaClients.clear();
        avChannels.clear();
        avIOQueues.clear();
        lanIOQueue.clear();
        lanConnectedUdid = null;
    }

    static String udidOfAvIndex(int avIndex) {
        Integer sid = avChannels.get(avIndex);
        return sid == null ? null : sessions.get(sid);
    }

    private static final Pattern FUNC = Pattern.compile("\"func\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern FIRMWARE_FILE = Pattern.compile("([^/\"]+)\\.bin\"");

    /**
     * Runs a JSON command {"func": ..., "args": {...}} on the device and returns its answer.
     */
    static String runCommand(String udid, String command) {
        Device device = device(udid);
        Matcher m = FUNC.matcher(command == null ? "" : command);
        String func = m.find() ? m.group(1) : "";
        if (func.contains(":")) func = func.substring(func.indexOf(':') + 1);
        func = func.replaceFirst("^X_[A-Za-z0-9]+_", "");
        String args = extractArgs(command);
        if (func.equals("answerDoorBell")) {
            return answer(200, "OK", "{\"result\":" + (device.callAnswered.getAndSet(true) ? 2 : 0) + "}");
        }
        if (func.equals("updateFace") || func.equals("deleteFace")) {
            JsonObject sent = JsonParser.parseString(args).getAsJsonObject();
            JsonObject kept = JsonParser.parseString(device.settings.getOrDefault("Faces", "{\"faces\":[]}")).getAsJsonObject();
            JsonArray faces = kept.getAsJsonArray("faces");
            for (int i = faces.size() - 1; i >= 0; i--) {
                JsonObject face = faces.get(i).getAsJsonObject();
                if (face.get("id").getAsInt() != sent.get("id").getAsInt()) continue;
                if (func.equals("deleteFace")) faces.remove(i);
                else sent.entrySet().forEach(e -> face.add(e.getKey(), e.getValue()));
            }
            device.settings.put("Faces", kept.toString());
            return answer(200, "OK", null);
        }
        if (func.equals("upgradeFirmware")) {
            Matcher file = FIRMWARE_FILE.matcher(String.valueOf(args));
            if (file.find() && !device.settings.containsKey("FirmwareUpgradeFails")) {
                JsonObject profile = JsonParser.parseString(device.settings.getOrDefault("Profile", "{}")).getAsJsonObject();
                profile.addProperty("fwVer", file.group(1));
                device.settings.put("Profile", profile.toString());
            }
            return answer(200, "OK", null);
        }
        String key = settingKey(func);
        if (key != null && isWrite(func)) {
            device.settings.put(key, args == null ? "{}" : args);
            return answer(200, "OK", null);
        }
        if (key != null) {
            return answer(200, "OK", device.settings.get(key));
        }
        return answer(200, "OK", null);
    }

    private static boolean isWrite(String func) {
        return func.startsWith("set") || func.startsWith("enable") || func.startsWith("add");
    }

    /** setFoo/getFoo share "Foo"; enableFoo/isFooEnabled share "FooEnabled"; addFoo/queryFoo share "Foo". */
    private static String settingKey(String func) {
        String[] prefixes = {"set", "get", "enable", "add", "query"};
        if (func.startsWith("is") && func.length() > 2 && Character.isUpperCase(func.charAt(2))) {
            return func.substring(2);
        }
        for (String p : prefixes) {
            if (func.startsWith(p) && func.length() > p.length() && Character.isUpperCase(func.charAt(p.length()))) {
                String rest = func.substring(p.length());
                return p.equals("enable") ? rest + "Enabled" : rest;
            }
        }
        return null;
    }

    private static String answer(int code, String msg, String content) {
        StringBuilder sb = new StringBuilder("{\"statusCode\":").append(code).append(",\"statusMsg\":\"").append(msg).append('"');
        if (content != null) sb.append(",\"content\":").append(content);
        return sb.append('}').toString();
    }

    /** The JSON value of "args", found by matching brackets; null when absent. */
    private static String extractArgs(String command) {
        if (command == null) return null;
        int i = command.indexOf("\"args\"");
        if (i < 0) return null;
        i = command.indexOf(':', i) + 1;
        while (i < command.length() && Character.isWhitespace(command.charAt(i))) i++;
        if (i >= command.length()) return null;
        char open = command.charAt(i);
        if (open != '{' && open != '[') {
            int end = i;
            while (end < command.length() && command.charAt(end) != ',' && command.charAt(end) != '}') end++;
            return command.substring(i, end).trim();
        }
        int depth = 0;
        boolean inString = false;
        for (int j = i; j < command.length(); j++) {
            char c = command.charAt(j);
            if (c == '"' && command.charAt(j - 1) != '\\') inString = !inString;
            if (inString) continue;
            if (c == '{' || c == '[') depth++;
            if (c == '}' || c == ']') {
                depth--;
                if (depth == 0) return command.substring(i, j + 1);
            }
        }
        return null;
    }

    static IOMessage poll(LinkedBlockingQueue<IOMessage> queue, int timeoutMs) {
        try {
            return queue.poll(Math.max(timeoutMs, 0), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
