package com.calsalio.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for a bound purifier as the cloud reaches it. It keeps the 8 config bytes (boot,
 * thirstWarn, leave, childLock, work, wind, reservationTime, thirstVoice; boot 2 is on) and its
 * readings, which move while it is on (the air clears faster at higher wind, humidify mode raises
 * humidity) and hold while it is off. It speaks the app's 16-byte packets.
 */
class StandInPurifier {
    private static final String[] FIELDS = {"boot", "thirstWarn", "leave", "childLock", "work", "wind", "reservationTime", "thirstVoice"};
    final byte[] config = {1, 1, 1, 1, 3, 1, 0, 1};
    boolean online = true;
    private int temp = 25, humidity = 45, pm = 180;
    private long last = System.currentTimeMillis();

    /** Advances the readings by the whole seconds passed since the last call. */
    private void tick() {
        long steps = (System.currentTimeMillis() - last) / 1000;
        last += steps * 1000;
        if (config[0] == 2) {
            pm = (int) Math.max(12, pm - steps * 3 * Math.max(1, config[5]));
            if (config[4] == 1) humidity = (int) Math.min(70, humidity + steps);
        }
    }

    /** Header (0x29 and three zero bytes), the 8 fields, two spare bytes and an update flag of 0. */
    byte[] configPacket() {
        byte[] p = new byte[16];
        p[0] = 0x29;
        System.arraycopy(config, 0, p, 4, 8);
        return p;
    }

    /** The 8 fields, humidification, greenPlants, ozone, temperature, humidity, pm (2 bytes, high first), marker. */
    synchronized byte[] runPacket() {
        tick();
        byte[] p = new byte[16];
        System.arraycopy(config, 0, p, 0, 8);
        p[8] = (byte) (config[4] == 1 ? 2 : 1);
        p[9] = 1;
        p[10] = 1;
        p[11] = (byte) temp;
        p[12] = (byte) humidity;
        p[13] = (byte) (pm >> 8);
        p[14] = (byte) pm;
        p[15] = 1;
        return p;
    }

    /** Takes field i of a config packet where bit i of its update flag (the last two bytes) is set. */
    synchronized void apply(byte[] packet) {
        tick();
        int flag = ((packet[14] & 0xff) << 8) | (packet[15] & 0xff);
        for (int i = 0; i < 8; i++) {
            if ((flag & (1 << i)) != 0) config[i] = packet[4 + i];
        }
    }

    Map<String, Object> configJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < 8; i++) {
            m.put(FIELDS[i], config[i]);
        }
        return m;
    }

    Map<String, Object> runJson(String deviceId) {
        byte[] p = runPacket();
        Map<String, Object> m = configJson();
        m.put("deviceId", deviceId);
        m.put("recordTime", System.currentTimeMillis());
        m.put("humidification", p[8]);
        m.put("greenPlants", p[9]);
        m.put("ozone", p[10]);
        m.put("currentTemp", p[11]);
        m.put("currentHumidity", p[12]);
        m.put("pm", pm);
        m.put("marker", p[15]);
        return m;
    }
}
