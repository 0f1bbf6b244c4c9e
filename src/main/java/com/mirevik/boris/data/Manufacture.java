package com.mirevik.boris.data;

import java.util.ArrayList;

/**
 * One Manufacturer entry of raw/android_devices.xml: the company name (kept as yearname) and its
 * models in file order.
 */
public class Manufacture {

    private String yearname;
    private ArrayList<MakedataModel> model;

    public String getYearname() {
        return yearname;
    }

    public void setYearname(String yearname) {
        this.yearname = yearname;
    }

    /**
     * Null until setModel is called.
     */
    public ArrayList<MakedataModel> getModel() {
        return model;
    }

    public void setModel(ArrayList<MakedataModel> model) {
        this.model = model;
    }
}
