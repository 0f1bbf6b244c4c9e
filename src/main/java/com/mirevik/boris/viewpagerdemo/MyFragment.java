/*
 * Shows one of two pages of battery information, chosen by the "current_page" argument. Page 1
 * shows estimated hours left for standby, talk, internet, music and video, each scaled by the
 * current battery level. Page 2 shows health, remaining mAH, temperature, voltage, technology,
 * charge status and plug type. Values come from static fields in ConstantData and from a
 * "battery_details" JSON string in the default SharedPreferences, which Gson parses into
 * Battery_Details. The JSON string must be loaded, by the one-argument constructor or by onCreate,
 * before onCreateView fills the views.
 */
package com.mirevik.boris.viewpagerdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevik.boris.R;
import com.mirevik.boris.data.Battery_Details;
import com.mirevik.boris.data.ConstantData;
import com.google.gson.Gson;

public class MyFragment extends Fragment {

    private int mCurrentPage;
    /**
     * Set only by the one-argument constructor, so it stays null in a fragment the system
     * recreates.
     */
    Activity mainActivity;
    /**
     * Empty means no saved details; onCreateView then skips both JSON branches.
     */
    private String strbattery_details="";
    private SharedPreferences preferences ;
    private SharedPreferences.Editor editor;
    private Battery_Details get_battery_details;
    /**
     * Non-null only when the one-argument constructor ran, so onCreate uses null as the sign to
     * load the JSON itself.
     */
    private Gson gson;
    /**
     * The system uses this constructor when it recreates the fragment; it leaves gson and
     * preferences null and strbattery_details empty.
     */
    public MyFragment()
    {}

    /**
     * This constructor reads the saved battery_details JSON once. A fragment that the system
     * recreates through the no-arg constructor reads it in onCreate.
     */
    @SuppressLint("ValidFragment")
    public MyFragment(Activity activity)
    {
        this.mainActivity=activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        editor = preferences.edit();
        strbattery_details=preferences.getString("battery_details","");
        gson = new Gson();
    }

    /**
     * Battery level in percent, set on page 1; page 2 declares a local of the same name instead.
     */
    private int intLevel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null or this throws NullPointerException; a missing key gives
        // page 1, and a page other than 1 or 2 gives no view.
        mCurrentPage = getArguments().getInt("current_page", 1);
        if (gson == null) {
            strbattery_details = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("battery_details", "");
            gson = new Gson();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;
        // Page 1: each value is a whole number of hours at full charge, scaled down to the current
        // level.
        if (mCurrentPage == 1) {
            v = inflater.inflate(R.layout.betteryinfo, container, false);

            LinearLayout llstandby = (LinearLayout) v.findViewById(R.id.llstandby);
            LinearLayout llphone = (LinearLayout) v.findViewById(R.id.llphone);
            LinearLayout llnetwork = (LinearLayout) v.findViewById(R.id.llnetwork);
            LinearLayout llmusic = (LinearLayout) v.findViewById(R.id.llmusic);
            LinearLayout llvideo = (LinearLayout) v.findViewById(R.id.llvideo);

            TextView lblstandby = (TextView) v.findViewById(R.id.lblstandby);
            TextView lblphone = (TextView) v.findViewById(R.id.lblphone);
            TextView lblNetwork = (TextView) v.findViewById(R.id.lblNetwork);
            TextView lblmusic = (TextView) v.findViewById(R.id.lblmusic);
            TextView lblvideo = (TextView) v.findViewById(R.id.lblvideo);

            TextView txtstandby = (TextView) v.findViewById(R.id.txtstandby);
            TextView txtphone = (TextView) v.findViewById(R.id.txtphone);
            TextView txtNetwork = (TextView) v.findViewById(R.id.txtNetwork);
            TextView txtMusic = (TextView) v.findViewById(R.id.txtMusic);
            TextView txtVideo = (TextView) v.findViewById(R.id.txtVideo);

            // Flag values above 2 add 10 pixels of top and bottom padding to each row.
            if (ConstantData.devicesize_flag > 2) {
                llstandby.setPadding(0, 10, 0, 10);
                llphone.setPadding(0, 10, 0, 10);
                llnetwork.setPadding(0, 10, 0, 10);
                llmusic.setPadding(0, 10, 0, 10);
                llvideo.setPadding(0, 10, 0, 10);
            }

            // btInfo_Data must already be set, and every time string must be a plain integer, or
            // parseInt throws NumberFormatException.
            if (ConstantData.standbytime != null) {
                Log.e("ConstantData.standbytime", "" + ConstantData.standbytime);

                intLevel = ConstantData.btInfo_Data.getLevel();
                Log.e("intLevel", "" + intLevel);

                // Multiplying before dividing keeps integer precision: "300" at level 45 gives 13
                // 500 / 100 = 135 h, while "10" at level 15 truncates to 1 h.
                int standbydisplay = (Integer.parseInt(ConstantData.standbytime)) * intLevel / 100;

                txtstandby.setText("" + standbydisplay + " h");

                int phonedisplay = (Integer.parseInt(ConstantData.talktime)) * intLevel / 100;

                txtphone.setText("" + phonedisplay + " h");

                int Networkdisplay = (Integer.parseInt(ConstantData.internet)) * intLevel / 100;

                txtNetwork.setText("" + Networkdisplay + " h");

                int Musicdisplay = (Integer.parseInt(ConstantData.music)) * intLevel / 100;

                txtMusic.setText("" + Musicdisplay + " h");

                int Videodisplay = (Integer.parseInt(ConstantData.video)) * intLevel / 100;
                Log.e("Videodisplay", "" + ConstantData.video);
                Log.e("intLevel", "" + intLevel);

                txtVideo.setText("" + Videodisplay + " h");
            }

            // Runs after the ConstantData branch, so when both sources exist the saved JSON values
            // replace the texts set above.
            if(!strbattery_details.equalsIgnoreCase(""))
            {
                get_battery_details = gson.fromJson(strbattery_details, Battery_Details.class);

                intLevel=ConstantData.btInfo_Data.getLevel();
                Log.e("intLevel",""+intLevel);

                // Same scaling as above, using the strings parsed from the saved JSON.
                int standbydisplay=(Integer.parseInt(get_battery_details.getStandbytime()))*intLevel/100;

                txtstandby.setText(""+standbydisplay + " h");

                int phonedisplay=(Integer.parseInt(get_battery_details.getTalktime()))*intLevel/100;

                txtphone.setText(""+phonedisplay+" h");

                int Networkdisplay=(Integer.parseInt(get_battery_details.getInternet()))*intLevel/100;

                txtNetwork.setText(""+Networkdisplay+" h");

                int Musicdisplay=(Integer.parseInt(get_battery_details.getMusic()))*intLevel/100;

                txtMusic.setText(""+Musicdisplay+" h");

                int Videodisplay=(Integer.parseInt(get_battery_details.getVideo()))*intLevel/100;
                Log.e("Videodisplay",""+ConstantData.video);
                Log.e("intLevel",""+intLevel);

                txtVideo.setText(""+Videodisplay+" h");
            }

        }

        // Page 2: status codes are turned into text and raw readings into display units.
        if (mCurrentPage == 2) {
            v = inflater.inflate(R.layout.betterystatus, container, false);

            LinearLayout llhealth = (LinearLayout) v.findViewById(R.id.llhealth);
            LinearLayout llcurrentbattery = (LinearLayout) v.findViewById(R.id.llcurrentbattery);
            LinearLayout lltempture = (LinearLayout) v.findViewById(R.id.lltempture);
            LinearLayout llvoltage = (LinearLayout) v.findViewById(R.id.llvoltage);
            LinearLayout lltechnology = (LinearLayout) v.findViewById(R.id.lltechnology);
            LinearLayout llstatus = (LinearLayout) v.findViewById(R.id.llstatus);
            LinearLayout llplugged = (LinearLayout) v.findViewById(R.id.llplugged);

            TextView lblhealth = (TextView) v.findViewById(R.id.lblhealth);
            TextView lblcurrentbattery = (TextView) v.findViewById(R.id.lblcurrentbattery);
            TextView lbltemperature = (TextView) v.findViewById(R.id.lbltemperature);
            TextView lblvoltage = (TextView) v.findViewById(R.id.lblvoltage);
            TextView lbltechonlogy = (TextView) v.findViewById(R.id.lbltechonlogy);
            TextView lblstatus = (TextView) v.findViewById(R.id.lblstatus);
            TextView lblplugged = (TextView) v.findViewById(R.id.lblplugged);

            TextView txthealth = (TextView) v.findViewById(R.id.txthealth);
            TextView txtcrntbattery = (TextView) v.findViewById(R.id.txtcrntbattery);
            TextView txttemperature = (TextView) v.findViewById(R.id.txttemperature);
            TextView txtvoltage = (TextView) v.findViewById(R.id.txtvoltage);
            TextView txttechonlogy = (TextView) v.findViewById(R.id.txttechonlogy);
            TextView txtstatus = (TextView) v.findViewById(R.id.txtstatus);
            TextView txtplugged = (TextView) v.findViewById(R.id.txtplugged);

            if (ConstantData.devicesize_flag > 2) {
                llhealth.setPadding(0, 10, 0, 10);
                llcurrentbattery.setPadding(0, 10, 0, 10);
                lltempture.setPadding(0, 10, 0, 10);
                llvoltage.setPadding(0, 10, 0, 10);
                lltechnology.setPadding(0, 10, 0, 10);
                llstatus.setPadding(0, 10, 0, 10);
                llplugged.setPadding(0, 10, 0, 10);
            }

            // Health, status and plug codes are looked up by their decimal string; a code with no
            // table entry gives null.
            int inthealth = ConstantData.btInfo_Data.getHealth();
            String strhealth = ConstantData.bat_health_hashTable.get(inthealth + "");

            int Temperature = ConstantData.btInfo_Data.getTemperature();
            // temperature is reported in tenths of a degree
            float fltTemperature = Float.parseFloat(String.valueOf(Temperature)) / (10);

            String strTemperature = fltTemperature + "℃";

            int intvoltage = ConstantData.btInfo_Data.getVoltage();
            String strtvoltage = intvoltage + "mV";

            String strtechonlogy = ConstantData.btInfo_Data.getTechnology();

            // Local copy of the level used for the mAH estimate, separate from the page 1 field.
            int intLevel = ConstantData.btInfo_Data.getLevel();

            int intstatus = ConstantData.btInfo_Data.getStatus();
            String strstatus = ConstantData.bat_status_hashTable.get(intstatus + "");

            int intplugged = ConstantData.btInfo_Data.getPlugged();
            String strplugged = ConstantData.bat_plugged_hashTable.get(intplugged + "");

            // Stays when neither ConstantData.batterymAH nor saved JSON is available.
            txtcrntbattery.setText("Unknown mAH");

            if (ConstantData.batterymAH != null) {
                // Capacity scaled by level: "3000" at 45 % gives 135 000 / 100 = 1350 mAH.
                int calulatemAH = Integer.parseInt(ConstantData.batterymAH) * intLevel / 100;

                txtcrntbattery.setText(calulatemAH + "mAH");
            }

            // Saved JSON capacity takes priority over the ConstantData value set just above.
            if (!strbattery_details.equalsIgnoreCase("")) {
                get_battery_details = gson.fromJson(strbattery_details, Battery_Details.class);

                int calulatemAH = Integer.parseInt(get_battery_details.getBatterymAH()) * intLevel / 100;

                txtcrntbattery.setText("" + calulatemAH + "mAH");
            }

            txthealth.setText(strhealth);

            txttemperature.setText(strTemperature);

            txtvoltage.setText(strtvoltage);

            txttechonlogy.setText(strtechonlogy);

            txtstatus.setText(strstatus);

            txtplugged.setText(strplugged);

        }

        // Null when the page number is neither 1 nor 2.
        return v;
    }

}
