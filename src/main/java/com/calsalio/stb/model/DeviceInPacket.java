/*
 * Decodes device packets into models, reading big-endian (ByteBuffer's default order) from a copy
 * of the input array. toConfigModel and toRunModel each wrap the bytes and pass them to a parse
 * routine that reads fields in a fixed order; a null array yields null.
 */
package com.calsalio.stb.model;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 设备配置包接收
 *
 */
public class DeviceInPacket {
    private static final boolean IS_CS = true;

    /**
     * Needs at least 16 bytes: a leading byte and three more are skipped, eight setting bytes
     * follow, then two shorts are read and discarded. A shorter array throws
     * BufferUnderflowException to the caller, and extra bytes are ignored.
     */
    public static DeviceConfigModel toConfigModel(byte[] bytes) {
        DeviceConfigModel conf = null;
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            conf = new DeviceConfigModel();
            buffer.put(bytes);
            buffer.flip();
            parseConfig(conf, buffer, IS_CS);
        }
        return conf;
    }

    private static void parseConfig(DeviceConfigModel conf, ByteBuffer buffer,
                                    boolean isCs) {
        buffer.get();//1b
        byte[] skipped = new byte[3];
        buffer.get(skipped);//3b
        conf.setBoot(buffer.get());
        conf.setThirstWarn(buffer.get());
        conf.setLeave(buffer.get());
        conf.setChildLock(buffer.get());
        conf.setWork(buffer.get());
        conf.setWind(buffer.get());
        conf.setReservationTime(buffer.get());
        conf.setThirstVoice(buffer.get());

        buffer.getShort();
        buffer.getShort();
    }





    /**
     * Reads 16 bytes: twelve single bytes, a humidity byte widened to short with its sign kept, a
     * two-byte pm value and a marker byte; for example, pm bytes 0x00 0x96 give 150.
     */
    private static void parseRun(DeviceRunDataModel run, ByteBuffer buffer,
                                 boolean isCs) {
        run.setBoot(buffer.get());//1
        run.setThirstWarn(buffer.get());//2
        run.setLeave(buffer.get());//3
        run.setChildLock(buffer.get());//4
        run.setWork(buffer.get());//5
        run.setWind(buffer.get());//6
        run.setReservationTime(buffer.get());//7
        run.setThirstVoice(buffer.get());//8
        run.setHumidification(buffer.get());//9
        run.setGreenPlants(buffer.get());//10
        run.setOzone(buffer.get());//11
        run.setCurrentTemp(buffer.get());//12
        run.setCurrentHumidity((short) buffer.get());//13
        run.setPm(buffer.getShort());//14
        run.setMarker(buffer.get());//15


    }

    private static int read3ByteInt(ByteBuffer bb){
        byte[] nums = new byte[3];
        bb.get(nums);
        byte[] t = new byte[4];
        System.arraycopy(t,1,nums,0,3);
        ByteBuffer b = ByteBuffer.allocate(4);
        b.put(t);
        b.flip();
        return b.getInt();
    }

//runData



    public static DeviceRunDataModel toRunModel(byte[] bytes) {
        DeviceRunDataModel run = null;

        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            run = new DeviceRunDataModel();
            buffer.put(bytes);
            buffer.flip();
            // On a short packet, parsing stops at the first missing field, and the model comes
            // back with the remaining fields still 0 instead of failing.
            try {
                parseRun(run, buffer, IS_CS);
            } catch (BufferUnderflowException e) {

            }
        }
        return run;
    }



}
