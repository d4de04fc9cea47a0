/*
 * Builds the 16-byte config packet sent to a device from a DeviceConfigModel and stamps it with
 * the current local time of day.
 */
package com.calsalio.stb.model;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class DeviceOutPacket {
    private static final int MK_SIZE = 16;

    /**
     * 设置配置参数
     */
    public static byte[] toConfigBytes(DeviceConfigModel params) {
        byte[] out = null;
        if (params != null) {
            ByteBuffer buffer = ByteBuffer.allocate(MK_SIZE);
            putConfig(params, buffer);
            buffer.flip();
            out = buffer.array();
        }
        return out;
    }

    /**
     * Layout: a fixed leading byte; the hour (0-23), minute and second; the eight settings in
     * model order; two zero bytes; then the update flag, high byte first. This fills exactly
     * MK_SIZE bytes.
     */
    private static void putConfig(DeviceConfigModel conf, ByteBuffer buffer) {
        if (conf != null) {

            Calendar calendar = Calendar.getInstance();

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            buffer.put((byte) 0x29);//1
            buffer.put((byte) hour);//2
            buffer.put((byte) minute);//3
            buffer.put((byte) second);//4

            buffer.put(conf.getBoot());//5
            buffer.put(conf.getThirstWarn());//6
            buffer.put(conf.getLeave());//7
            buffer.put(conf.getChildLock());//8
            buffer.put(conf.getWork());//9
            buffer.put(conf.getWind());//10
            buffer.put(conf.getReservationTime());//11
            buffer.put(conf.getThirstVoice());//12
            buffer.put((byte) 0);//13
            buffer.put((byte) 0);//14

            byte[] flagBytes = short2bytes(conf.getUpdateFlag());
            buffer.put(flagBytes[0]);//15
            buffer.put(flagBytes[1]);//16

        }
    }

    /**
     * Keeps only the low 16 bits of s, high byte first: 0x1234 gives {0x12, 0x34}, and 0x10005
     * gives {0x00, 0x05}.
     */
    public static byte[] short2bytes(int s) {
        byte byte1 = (byte) (s & 0xff);
        byte byte0 = (byte) ((s >>> 8) & 0xff);
        byte[] bytes = new byte[2];
        bytes[0] = byte0;
        bytes[1] = byte1;
        return bytes;
    }
}
