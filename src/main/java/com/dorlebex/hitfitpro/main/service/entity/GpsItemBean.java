package com.dorlebex.hitfitpro.main.service.entity;

/**
 * One GPS point of a GPS minute block (one point per second): coordinates in degrees and the
 * altitude in metres.
 */
public class GpsItemBean {

    private double latitude;
    private double longitude;
    private float altitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }
}
