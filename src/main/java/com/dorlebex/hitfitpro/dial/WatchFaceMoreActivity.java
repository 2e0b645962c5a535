/*
 * Shows every style in one watch-face category, passed as JSON in the "data" intent extra: the
 * category title, an optional description and a three-column grid of its style briefs. Each brief
 * is tagged with the category's classify id before display. A tap opens WatchFaceItemActivity for
 * that brief and stores the style name under dialTitleKey. A blank extra leaves the screen with
 * only the navigation bar set up.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.DialAdapter;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;
import app.watchface.WatchFaceItemCallback;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

public class WatchFaceMoreActivity extends BaseActivity {

    public ImageView backButton;
    public TextView titleView;
    public TextView contentView;
    public RecyclerView dialList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_more);
        contentView  = findViewByIds(R.id.tv_dialTitleContent);
        dialList  = findViewByIds(R.id.rlv_dial);
        backButton  = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(WatchFaceMoreActivity.this, R.color.nav_text_color));
        titleView  = findViewByIds(R.id.tv_title);
        // Back closes the screen through a method reference.
        backButton.setOnClickListener(this::closeActivity);
        titleView.setTextColor(SkinCompatResources.getColor(WatchFaceMoreActivity.this, R.color.nav_text_color));

        List<WatchFaceItemMessage> datas = new ArrayList<>();
        WatchFaceClassMessage watchFaceClassMessage;
        String data = getIntent().getStringExtra("data");
        // Nothing below runs for a blank extra, so the grid then gets no adapter.
        if(!FormatUtils.isBlank(data)) {
            watchFaceClassMessage = new Gson().fromJson(data, WatchFaceClassMessage.class);
            titleView.setText(watchFaceClassMessage.getTitle());
            // Copies the briefs into datas and stamps each one with the category's classifyId; the
            // briefs are the same objects held by the parsed message.
            for(int i = 0 ; i < watchFaceClassMessage.getStyleBriefs().size() ; i++) {
                WatchFaceItemMessage message = watchFaceClassMessage.getStyleBriefs().get(i);
                message.setClassifyId(watchFaceClassMessage.getClassifyId());
                datas.add(message);
            }

            GridLayoutManager manager = new GridLayoutManager(this, 3);
            dialList.setLayoutManager(manager);
            dialList.setItemAnimator(new DefaultItemAnimator());
            DialAdapter adapter = new DialAdapter(datas, this, new WatchFaceItemCallback() {
                @Override
                public void onWatchFaceItem(WatchFaceItemMessage message, String styleName) {
                    Intent intent = new Intent(WatchFaceMoreActivity.this, WatchFaceItemActivity.class);
                    intent.putExtra("isDiy",false);
                    intent.putExtra("WatchFaceMessage", message);
                    startActivity(intent);
                    PrefsHelper.putString2(HitFitApplication.getInstance(),IntentKeys.dialTitleKey,styleName);
                }
            });
            // The adapter receives the category title as its filter.
            adapter.setFilter(watchFaceClassMessage.getTitle());
            dialList.setAdapter(adapter);

            // Hides the description view when the category has no content text; the text is set
            // either way.
            if(FormatUtils.isBlank(watchFaceClassMessage.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            contentView.setText(watchFaceClassMessage.getContent());
        }
    }


    private void closeActivity(View view) {
        finish();
    }

}
