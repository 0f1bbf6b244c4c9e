package com.mirevik.boris.data;

import android.graphics.drawable.Drawable;

/**
 * One row of the task killer list as first loaded: a running process with its package, label,
 * size and time texts, icon, and whether it is selected to be killed (false until set).
 */
public class Installed_App_Data {

    private String processName;
    private String packageName;
    private String appName;
    private String size;
    private String updateTime;
    private Drawable app_icon;
    private boolean flag_kill;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public boolean isFlag_kill() {
        return flag_kill;
    }

    public void setFlag_kill(boolean flag_kill) {
        this.flag_kill = flag_kill;
    }
}
