package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.model.DeviceModel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds purifiers that have joined the router: a UDP probe "DISCOVER [deviceTypeId]" to
 * DISCOVERY_ADDRESS, each purifier answering "mac,productId".
 */
public class LanScanner {
    /** host:port the probe goes to; the start and the tests point it at this machine. */
    public static String DISCOVERY_ADDRESS = "255.255.255.255:48899";

    /** Sends one probe and returns the answers that arrive within waitMillis. */
    public static List<DeviceModel> probe(String deviceTypeId, int waitMillis) throws Exception {
        List<DeviceModel> found = new ArrayList<>();
        int colon = DISCOVERY_ADDRESS.lastIndexOf(':');
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setBroadcast(true);
            byte[] probe = ("DISCOVER" + (deviceTypeId == null ? "" : " " + deviceTypeId)).getBytes("UTF-8");
            socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(DISCOVERY_ADDRESS.substring(0, colon)),
                    Integer.parseInt(DISCOVERY_ADDRESS.substring(colon + 1))));
            long end = System.currentTimeMillis() + waitMillis;
            byte[] buf = new byte[256];
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket answer = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String[] parts = new String(answer.getData(), 0, answer.getLength(), "UTF-8").split(",");
                DeviceModel device = new DeviceModel();
                device.setDeviceMac(parts[0]);
                device.setProductId(Integer.parseInt(parts[1]));
                found.add(device);
            }
        } finally {
            socket.close();
        }
        return found;
    }
}
