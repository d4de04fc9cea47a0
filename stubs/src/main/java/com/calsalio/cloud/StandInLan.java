package com.calsalio.cloud;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the purifiers on the user's LAN. A purifier in pairing mode joins the router
 * once it is handed ROUTER_SSID and ROUTER_PASSWORD (a wrong one leaves it silent); a joined
 * purifier answers the UDP probe "DISCOVER [deviceTypeId]" on 127.0.0.1:port() with "mac,productId".
 * A Bluetooth purifier answers from the start of its pairing mode, without a router password.
 * Seed: one purifier of product 101 waiting in pairing mode.
 */
public class StandInLan {
    public static String ROUTER_SSID = "STB-Home";
    public static String ROUTER_PASSWORD = "stb12345";

    static class Purifier {
        final String mac;
        final int productId;
        boolean joined;

        Purifier(String mac, int productId) {
            this.mac = mac;
            this.productId = productId;
            // The phone reaches a Bluetooth purifier in pairing mode directly, without the router.
            joined = StandInCloud.bluetooth(productId);
        }
    }

    private static final List<Purifier> purifiers = new ArrayList<>();
    private static DatagramSocket socket;

    /** Starts anew with only the seed. */
    static synchronized void start() throws Exception {
        if (socket != null) {
            socket.close();
        }
        purifiers.clear();
        purifiers.add(new Purifier("AC:CF:23:00:00:01", 101));
        final DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket = s;
        Thread answer = new Thread(() -> {
            byte[] buf = new byte[256];
            while (!s.isClosed()) {
                try {
                    DatagramPacket probe = new DatagramPacket(buf, buf.length);
                    s.receive(probe);
                    String[] words = new String(probe.getData(), 0, probe.getLength(), "UTF-8").split(" ");
                    if (!words[0].equals("DISCOVER") || (words.length > 1 && !words[1].equals(StandInCloud.PURIFIER_TYPE))) {
                        continue;
                    }
                    for (Purifier p : joined()) {
                        byte[] reply = (p.mac + "," + p.productId).getBytes("UTF-8");
                        s.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
                    }
                } catch (Exception e) {
                    // closed by the next start()
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    public static int port() {
        return socket.getLocalPort();
    }

    private static synchronized List<Purifier> joined() {
        List<Purifier> list = new ArrayList<>();
        for (Purifier p : purifiers) {
            if (p.joined) list.add(p);
        }
        return list;
    }

    /** Puts one more purifier into pairing mode, as its owner does with its button. */
    public static synchronized void pairing(String mac, int productId) {
        purifiers.add(new Purifier(mac, productId));
    }

    /** What a Wi-Fi configuration library hands the purifiers in pairing mode. */
    public static synchronized void configure(String ssid, String password) {
        for (Purifier p : purifiers) {
            if (ROUTER_SSID.equals(ssid) && ROUTER_PASSWORD.equals(password)) p.joined = true;
        }
    }
}
