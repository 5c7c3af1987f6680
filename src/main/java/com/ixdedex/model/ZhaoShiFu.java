/*
 * Holds one listing: a phone, price, place names and a map point, ids, a time, type, distance,
 * weight and two URLs. Only phone, price, sid, title, distance, picurl and url have getters. The
 * other fields have setters only, so values stored in them cannot be read back through this class.
 */
package com.ixdedex.model;

public class ZhaoShiFu {
    private String phone;
    private int price;
    private int uid;
    private String province;
    private String district;
    private int sid;
    /**
     * Stored as an int, so any time value set here must fit in 32 bits.
     */
    private int create_time;
    private String city;
    private String title;
    /**
     * The m_point passed to setLocation is kept as the same reference, and its x and y are public.
     */
    private m_point location;
    private int coord_type;
    private String direction;
    private int type;
    /**
     * Like price, distance is an int with no unit fixed here.
     */
    private int distance;
    private int weight;
    private String picurl;
    private String url;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(m_point location) {
        this.location = location;
    }

    public void setCoord_type(int coord_type) {
        this.coord_type = coord_type;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
