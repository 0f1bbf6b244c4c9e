package com.mirevik.boris.data;

/**
 * One Model entry of raw/android_devices.xml: the model name (make attribute) and the texts of
 * its data elements in file order (capacity mAh, standby h, talk h, internet h, unused, music h,
 * video h).
 */
public class MakedataModel {

    private String makename;
    private String[] modelname;

    public String getMakename() {
        return makename;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }

    public String[] getModelname() {
        return modelname;
    }

    public void setModelname(String[] modelname) {
        this.modelname = modelname;
    }
}
