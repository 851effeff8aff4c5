/*
 * Carries one saved contact between screens and the database: names and administrative codes for
 * province, city and county, the street address in location, and a type.
 * DBHelper.updateSenderMessage sets every column it writes from these fields except userId and
 * isDef, matching the row whose sid equals id. Being Serializable, the whole object can travel as
 * one Intent extra; the tests read it back with getSerializableExtra("info").
 */
package com.ems.express.bean;

import java.io.Serializable;

/** A sender's or receiver's contact details. */
public class PeopleInfo implements Serializable {
    /**
     * Server-side id of the address; DBHelper compares it with the sid column, so an id with no
     * matching sid changes no row.
     */
    private String id;
    private String userId;
    private String name;
    private String phone;
    private String prov;
    private String city;
    private String county;
    /**
     * Codes are strings here, while City reads its code from the database as an int.
     */
    private String provCode;
    private String cityCode;
    private String countyCode;
    /**
     * The street address, written to the address column of sender_message.
     */
    private String location;
    /**
     * Bound as a number into the text column type by DBHelper.updateSenderMessage.
     */
    private int type;
    private int isDef;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsDef(int isDef) {
        this.isDef = isDef;
    }
}
