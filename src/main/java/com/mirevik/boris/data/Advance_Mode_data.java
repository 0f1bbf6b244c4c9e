/*
 * Plain data holder for a set of device-setting choices: boolean on/off toggles plus two int
 * values. Each field has a getter and setter that store and return the value unchanged, with no
 * validation. Fields default to false and 0 until set.
 */
package com.mirevik.boris.data;

public class Advance_Mode_data {

    /**
     * Stored on its own; nothing in this class ties the other toggles to it.
     */
    private boolean advancemode;
    private boolean autosave;
    private boolean wifi;
    private boolean bluetooth;
    private boolean mute;
    private boolean vibrate;
    private boolean synch;
    /**
     * No range is enforced; any int, including a negative one, is stored and returned as given.
     */
    private int brightness;
    /**
     * Units are not fixed by this class; the value is kept exactly as set.
     */
    private int standbytime;
    private boolean mobiledata;
    /**
     * The underscore carries into the accessor names isFlight_mode and setFlight_mode, which
     * callers and any name-based mapping must match.
     */
    private boolean flight_mode;

    public boolean isAdvancemode() {
        return advancemode;
    }

    public void setAdvancemode(boolean advancemode) {
        this.advancemode = advancemode;
    }

    public boolean isAutosave() {
        return autosave;
    }

    public void setAutosave(boolean autosave) {
        this.autosave = autosave;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isSynch() {
        return synch;
    }

    public void setSynch(boolean synch) {
        this.synch = synch;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbytime() {
        return standbytime;
    }

    public void setStandbytime(int standbytime) {
        this.standbytime = standbytime;
    }


    public boolean isMobiledata() {
        return mobiledata;
    }

    public void setMobiledata(boolean mobiledata) {
        this.mobiledata = mobiledata;
    }

    public boolean isFlight_mode() {
        return flight_mode;
    }

    public void setFlight_mode(boolean flight_mode) {
        this.flight_mode = flight_mode;
    }
}
