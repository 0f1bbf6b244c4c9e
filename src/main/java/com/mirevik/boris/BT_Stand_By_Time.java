package com.mirevik.boris;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirevik.boris.data.ConstantData;

/**
 * Standby-time picker of BT_Advance_Customized_Mode: a tap on one of ConstantData.values returns
 * RESULT_OK with the launching intent (it carries the extra "Stand_by_time") and the index in its
 * flags.
 */
public class BT_Stand_By_Time extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_stand_by_time);

        ListView liststandby = (ListView) findViewById(R.id.liststandby);
        liststandby.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, ConstantData.values));
        liststandby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getIntent().setFlags(position);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }
}
