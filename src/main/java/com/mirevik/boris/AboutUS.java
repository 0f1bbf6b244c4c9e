/*
 * Shows the about screen: it loads the about_us layout, puts the app's name into its title text,
 * and makes the settings icon close the screen so the user returns to whichever activity opened
 * it.
 */
package com.mirevik.boris;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * About screen, opened by the home screen's about button and the menu item "About us".
 */
public class AboutUS extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
        txtinfoname.setText(getString(R.string.app_name));
        ImageView imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);
        imgsettingicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the screen without setting a result, just as the back key would.
                finish();
            }
        });
    }
}
