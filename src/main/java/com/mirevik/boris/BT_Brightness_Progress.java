package com.mirevik.boris;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Brightness picker of BT_Advance_Customized_Mode. OK returns RESULT_OK with the launching intent
 * (it carries the extra "Brightness") and the picked percent, 10 to 100, in its flags.
 */
public class BT_Brightness_Progress extends FragmentActivity {

    private int percent = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_brightness_progress);

        final TextView txtbrightnessvalue = (TextView) findViewById(R.id.txtbrightnessvalue);
        SeekBar seekbrightness = (SeekBar) findViewById(R.id.seekbrightness);
        // The bar runs 0..90 and is shown as 10..100 %, so a pick never turns the screen dark.
        seekbrightness.setMax(90);
        seekbrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percent = progress + 10;
                txtbrightnessvalue.setText(percent + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekbrightness.setProgress(percent - 10);
        txtbrightnessvalue.setText(percent + " %");

        ((Button) findViewById(R.id.btnok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntent().setFlags(percent);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        ((Button) findViewById(R.id.btncancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
