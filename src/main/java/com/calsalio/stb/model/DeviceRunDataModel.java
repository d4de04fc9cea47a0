/*
 * Holds one reading of a device's runtime state: the same eight setting bytes as DeviceConfigModel
 * plus sensor values such as humidification, ozone, temperature, humidity and pm. DeviceInPacket
 * fills every field except deviceId and recordTime, which stay null and 0 unless set elsewhere.
 * getPmStr turns pm into a display label, using marker to decide whether pm holds a grade code or
 * a numeric reading.
 */
package com.calsalio.stb.model;

import java.io.Serializable;

public class DeviceRunDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceId;
	private long recordTime;
	/**
	 * These twelve byte fields take packet bytes 1 to 12, in this order.
	 */
	private byte boot;
	private byte thirstWarn;
	private byte leave;
	private byte childLock;
	private byte work;
	private byte wind;
	private byte reservationTime;
	private byte thirstVoice;
	private byte humidification;
	private byte greenPlants;
	private byte ozone;
	private byte currentTemp;
	/**
	 * Filled from a single signed byte, so a decoded packet gives it a value from -128 to 127 even
	 * though the type could hold more.
	 */
	private short currentHumidity;
	/**
	 * Decoded from two big-endian bytes as a signed short.
	 */
	private short pm;
	private byte marker;// 2 pm2.5 1 空气品质

	public byte getMarker() {
		return marker;
	}

	public void setMarker(byte marker) {
		this.marker = marker;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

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

	public byte getHumidification() {
		return humidification;
	}

	public void setHumidification(byte humidification) {
		this.humidification = humidification;
	}

	public byte getGreenPlants() {
		return greenPlants;
	}

	public void setGreenPlants(byte greenPlants) {
		this.greenPlants = greenPlants;
	}

	public byte getOzone() {
		return ozone;
	}

	public void setOzone(byte ozone) {
		this.ozone = ozone;
	}

	public byte getCurrentTemp() {
		return currentTemp;
	}

	public void setCurrentTemp(byte currentTemp) {
		this.currentTemp = currentTemp;
	}

	public short getCurrentHumidity() {
		return currentHumidity;
	}

	public void setCurrentHumidity(short currentHumidity) {
		this.currentHumidity = currentHumidity;
	}

	public short getPm() {
		return pm;
	}

	public void setPm(short pm) {
		this.pm = pm;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * With marker 2, pm is a grade: 1, 2 and 3 give the 优, 良 and 中 labels, and any other value
	 * gives 差. Otherwise pm is compared to thresholds: below 80 gives 优, 80-149 gives 良, 150-249
	 * gives 中, and 250 and up gives 差. For example, pm 120 with marker 1 gives 良, and a negative
	 * pm gives 优.
	 */
	public String getPmStr() {
		if (marker == 2) {
			if (pm == 1) {
				return "PM2.5值：优";
			} else if (pm == 2) {
				return "PM2.5值：良";
			} else if (pm == 3) {
				return "PM2.5值：中";
			} else {
				return "PM2.5值：差";
			}
		} else {
			if (pm < 80) {
				return "PM2.5值：优";
			} else if (pm < 150) {
				return "PM2.5值：良";
			} else if (pm < 250) {
				return "PM2.5值：中";
			} else {
				return "PM2.5值：差";
			}
		}

	}


    /**
     * Includes deviceId and recordTime, which packet decoding leaves unset.
     */
    @Override
    public String toString() {
        return "MKDeviceRunDataModel [deviceId=" + deviceId + ", recordTime="
                + recordTime + ", boot=" + boot + ", thirstWarn=" + thirstWarn
                + ", leave=" + leave + ", childLock=" + childLock + ", work="
                + work + ", wind=" + wind + ", reservationTime="
                + reservationTime + ", thirstVoice=" + thirstVoice
                + ", humidification=" + humidification + ", greenPlants="
                + greenPlants + ", ozone=" + ozone + ", currentTemp="
                + currentTemp + ", currentHumidity=" + currentHumidity
                + ", pm=" + pm + ", marker=" + marker + "]";
    }
}
