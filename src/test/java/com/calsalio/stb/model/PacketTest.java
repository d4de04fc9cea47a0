/*
 * Checks the byte layout of purifier packets: DeviceOutPacket.toConfigBytes writes a 16-byte
 * config packet, and DeviceInPacket reads config and run data back into models. It also checks the
 * PM text bands that DeviceRunDataModel.getPmStr gives, in plain JUnit without Robolectric.
 */
package com.calsalio.stb.model;

import org.junit.Test;

import java.nio.BufferUnderflowException;

import static org.junit.Assert.*;

public class PacketTest {

    @Test
    public void configSurvivesTheRoundTrip() {
        DeviceConfigModel conf = new DeviceConfigModel();
        conf.setBoot((byte) 1);
        conf.setThirstWarn((byte) 2);
        conf.setLeave((byte) 3);
        conf.setChildLock((byte) 4);
        conf.setWork((byte) 5);
        conf.setWind((byte) 6);
        conf.setReservationTime((byte) 24);
        conf.setThirstVoice((byte) 8);
        // The asserts below find this flag in the last two bytes, high byte first: 0x01 at index
        // 14 and 0x30 at index 15.
        conf.setUpdateFlag((short) 0x0130);
        byte[] bytes = DeviceOutPacket.toConfigBytes(conf);
        assertEquals(16, bytes.length);
        assertEquals(0x29, bytes[0]);
        assertEquals(0x01, bytes[14]);
        assertEquals(0x30, bytes[15]);
        DeviceConfigModel back = DeviceInPacket.toConfigModel(bytes);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 24, 8}, new byte[]{back.getBoot(), back.getThirstWarn(),
                back.getLeave(), back.getChildLock(), back.getWork(), back.getWind(), back.getReservationTime(),
                back.getThirstVoice()});
    }

    @Test
    public void shortInput() {
        try {
            // The config reader throws java.nio's BufferUnderflowException when given fewer bytes
            // than it reads.
            DeviceInPacket.toConfigModel(new byte[10]);
            fail();
        } catch (BufferUnderflowException expected) {
        }
        // The run reader accepts short input: from these 6 bytes boot comes from index 0 and wind
        // from index 5, and PM stays 0; null input gives null.
        DeviceRunDataModel run = DeviceInPacket.toRunModel(new byte[]{1, 0, 0, 1, 2, 3});
        assertEquals(1, run.getBoot());
        assertEquals(3, run.getWind());
        assertEquals(0, run.getPm());
        assertNull(DeviceInPacket.toRunModel(null));
    }

    @Test
    public void runDataIsReadInOrderWithABigEndianPm() {
        // Temperature 25 sits at index 11; humidity 0xC8 at index 12 is read as a signed byte,
        // -56; PM is 0x01, 0x2C big-endian = 256 + 44 = 300.
        byte[] bytes = {1, 0, 0, 0, 2, 3, 0, 1, 0, 0, 0, 25, (byte) 0xC8, 0x01, 0x2C, 0};
        DeviceRunDataModel run = DeviceInPacket.toRunModel(bytes);
        assertEquals(25, run.getCurrentTemp());
        assertEquals(-56, run.getCurrentHumidity());
        assertEquals(300, run.getPm());
        // 300 is at or above 250, so it lands in the worst band.
        assertEquals("PM2.5值：差", run.getPmStr());
    }

    @Test
    public void pmBands() {
        DeviceRunDataModel run = new DeviceRunDataModel();
        // Values straddle each band edge: below 80 (negative too) is 优, 80 to 149 良, 150 to 249 中,
        // 250 and up 差.
        int[] values = {-5, 79, 80, 149, 150, 249, 250};
        String[] bands = {"优", "优", "良", "良", "中", "中", "差"};
        for (int i = 0; i < values.length; i++) {
            run.setPm((short) values[i]);
            assertEquals("PM2.5值：" + bands[i], run.getPmStr());
        }
        // With marker 2 the PM field is read as a level from 1 to 4, not a concentration, so 1 to
        // 4 map straight to the four bands.
        run.setMarker((byte) 2);
        String[] levels = {"优", "良", "中", "差"};
        for (int i = 0; i < levels.length; i++) {
            run.setPm((short) (i + 1));
            assertEquals("PM2.5值：" + levels[i], run.getPmStr());
        }
    }
}
