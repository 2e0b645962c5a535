/*
 * Shows the dial push layout and adds no behaviour of its own.
 */
package com.dorlebex.hitfitpro.dial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlebex.wowmewear.R;

public class DialPushActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_push);

    }
}
