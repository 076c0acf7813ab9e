package com.zenbefen.android.factory.bean;

/**
 * A saved weather city (a FinalDb row); position is its place in the grid when posted.
 */
public class WeatherCityBean {
    /**
     * Primary key, filled in by FinalDb.
     */
    private int id;
    private String city_name;
    /**
     * Grid position kept as text; parse it before using it as an index.
     */
    private String position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
