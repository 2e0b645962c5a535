/*
 * Shows a static no-network help page; the title text is set from a string resource, and a
 * skin-tinted back arrow finishes the activity.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class NetWorkHelpActivity extends BaseActivity {

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_net_work_help);

        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // The click handling lives in closeOnBack, and the tint follows the active skin's nav text
        // color.
        backButton.setOnClickListener(this::closeOnBack);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        TextView tvTitle = (TextView) findViewByIds(R.id.tv_title);
        tvTitle.setText(getString(R.string.network_noNetTitle));
    }

    private void closeOnBack(View view) {
        finish();
    }

}
