/*
 * Calls ColorExtractor.pickImage with request code 160 in onCreate, and finishes when
 * onActivityResult receives that code. The chosen Uri is kept in the static imageUri field, and
 * the result code set is 160 rather than RESULT_OK.
 */
package com.dorlebex.hitfitpro.dial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorlebex.wowmewear.R;

import app.util2.ColorExtractor;

/**
 * 系统图库返回临时中转activity
 */
public class WatchSystemTempActivity extends Activity {

    public static Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_system);
        ColorExtractor.pickImage(this, 160);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160) {
            // Reset before reading, so a cancelled pick or a result without data leaves imageUri
            // null instead of holding a previous selection.
            imageUri = null;
            try {
                Intent intent = new Intent();
                if (data != null) {
                    intent.setData(data.getData());
                    imageUri = data.getData();
                }
                setResult(160);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
