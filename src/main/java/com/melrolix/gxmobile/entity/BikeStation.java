/*
 * Carries one station as plain strings, filled field by field through setters. No value is parsed
 * or checked here, so counts, distance and coordinates stay text, and a field never set reads as
 * null. Because it is Serializable and has only String fields, a whole station can be written out
 * by Java serialization.
 */
package com.melrolix.gxmobile.entity;

import java.io.Serializable;

/**
 * A bike parking station near the user (request 1802): its docks by state, place and status
 * ("0" full, "1" empty, "2" abnormal).
 */
public class BikeStation implements Serializable {
    private String name;
    private String address;
    private String number;
    private String parkNo;
    private String distance;
    private String status;
    /**
     * Coordinates stay strings; turning them into numbers is left to whoever reads them.
     */
    private String longitude;
    private String latitude;
    /**
     * The four dock counts are independent strings; nothing here makes occupied, empty and fault
     * add up to the total.
     */
    private String totalCount;
    private String occupiedCount;
    private String emptyCount;
    private String faultCount;

    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
    public void setNumber(String v) { this.number = v; }
    public void setParkNo(String v) { this.parkNo = v; }
    public String getDistance() { return distance; }
    public void setDistance(String v) { this.distance = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String v) { this.longitude = v; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String v) { this.latitude = v; }
    public String getTotalCount() { return totalCount; }
    public void setTotalCount(String v) { this.totalCount = v; }
    public String getOccupiedCount() { return occupiedCount; }
    public void setOccupiedCount(String v) { this.occupiedCount = v; }
    public String getEmptyCount() { return emptyCount; }
    public void setEmptyCount(String v) { this.emptyCount = v; }
    public String getFaultCount() { return faultCount; }
    public void setFaultCount(String v) { this.faultCount = v; }
}
