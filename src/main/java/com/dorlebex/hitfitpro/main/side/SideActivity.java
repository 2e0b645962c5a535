/*
 * Hosts PersonalFragment in the side container and registers itself with the application's
 * activity list. It also enables skin changes for this screen. Every finish also starts
 * MainActivity, so leaving this screen returns there. Each resume reapplies the background after a
 * 200 ms delay.
 */
package com.dorlebex.hitfitpro.main.side;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import personal2.PersonalFragment;

public class SideActivity extends BaseActivity {

    public PersonalFragment contentFragment;
    public boolean skinChanged = false;
    @Override
    public void finish() {
        super.finish();
        // MainActivity is started after super.finish(), so closing this screen always reopens the
        // main screen.
        startActivity(new Intent(this, MainActivity.class));
    }
    @Override
    public void hasChangeSkin(){
        super.hasChangeSkin();
        // Records that a skin change happened while this screen existed.
        skinChanged = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_side);
        HitFitApplication.getInstance().addActivity2(this);
        setCanChangeSkin(true);
        initUI();
    }

    @Override
    public void initUI(){
        Log.d(TAG, "initUI: **");
        // Cleared so showFragment creates and adds a new fragment.
        contentFragment = null;
        showFragment();
   }

    @Override
    public void onResume() {
        super.onResume();

        // Waits 200 ms before setting the background. Any exception is printed so it cannot break
        // the resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setBgDrawable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },200);
    }

    public void showFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added only when none exists, but every call shows it.
        if (contentFragment == null) {
            contentFragment = new PersonalFragment();
            transaction.add(R.id.layout_content_side, contentFragment);
        }
        transaction.show(contentFragment);
        transaction.commit();
    }

}
