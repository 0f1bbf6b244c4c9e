package com.mirevik.boris.data;

/**
 * Last battery reading, copied field by field from an ACTION_BATTERY_CHANGED intent. The ints
 * start at 0 and technology at null until a reading has been stored; temperature is in tenths of
 * a degree Celsius and voltage in millivolts, as the intent reports them.
 */
public class Battery_Info_Data {

    private int health;
    private int level;
    private int plugged;
    private int scale;
    private int status;
    private int temperature;
    private int voltage;
    private String technology;

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPlugged() {
        return plugged;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }
}
