package com.mirevik.boris.data;

/**
 * Full-charge figures of the device, filled by Gson from the JSON saved under the preference
 * "battery_details". The field names are the JSON keys. Hours (standbytime, talktime, internet,
 * music, video) and capacity (batterymAH) are kept as the strings they were saved as; a key
 * missing from the JSON reads as null.
 */
public class Battery_Details {

    private String standbytime;
    private String talktime;
    private String internet;
    private String music;
    private String video;
    private String batterymAH;

    public String getStandbytime() {
        return standbytime;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getInternet() {
        return internet;
    }

    public String getMusic() {
        return music;
    }

    public String getVideo() {
        return video;
    }

    public String getBatterymAH() {
        return batterymAH;
    }
}
