/*
 * Holds a device's settings, one byte each, plus a 16-bit update flag; MyDeviceManager converts it
 * to and from JSON. DeviceOutPacket writes the eight byte fields in declaration order as packet
 * bytes 5 to 12 and the flag as bytes 15 and 16. DeviceInPacket reads the same eight bytes back
 * but leaves updateFlag at 0.
 */
package com.calsalio.stb.model;

import java.io.Serializable;

public class DeviceConfigModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Values are signed Java bytes, so a wire value above 127 reads back negative; for example,
     * 0xC8 becomes -56.
     */
    private byte boot;// 开机
    private byte thirstWarn;
    private byte leave;
    private byte childLock;
    private byte work;
    private byte wind;
    private byte reservationTime;
    private byte thirstVoice;
    /**
     * Sent high byte first: 0x0102 goes out as 0x01 then 0x02.
     */
    private short updateFlag;

    public byte getBoot() {
        return boot;
    }

    public void setBoot(byte boot) {
        this.boot = boot;
    }

    public byte getThirstWarn() {
        return thirstWarn;
    }

    public void setThirstWarn(byte thirstWarn) {
        this.thirstWarn = thirstWarn;
    }

    public byte getLeave() {
        return leave;
    }

    public void setLeave(byte leave) {
        this.leave = leave;
    }

    public byte getChildLock() {
        return childLock;
    }

    public void setChildLock(byte childLock) {
        this.childLock = childLock;
    }

    public byte getWork() {
        return work;
    }

    public void setWork(byte work) {
        this.work = work;
    }

    public byte getWind() {
        return wind;
    }

    public void setWind(byte wind) {
        this.wind = wind;
    }

    public byte getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(byte reservationTime) {
        this.reservationTime = reservationTime;
    }

    public byte getThirstVoice() {
        return thirstVoice;
    }

    public void setThirstVoice(byte thirstVoice) {
        this.thirstVoice = thirstVoice;
    }

    public short getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(short updateFlag) {
        this.updateFlag = updateFlag;
    }


    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Lists every instance field for logging; the serialVersionUID constant is left out.
     */
    @Override
    public String toString() {
        return "DeviceConfigModel [boot=" + boot + ", thirstWarn=" + thirstWarn
                + ", leave=" + leave + ", childLock=" + childLock
                + ", work=" + work + ", wind=" + wind
                + ", reservationTime=" + reservationTime + ", thirstVoice="
                + thirstVoice + ", updateFlag=" + updateFlag + "]";
    }

}
