/*
 * Lets the user pick one data type from a list passed in as JSON in the "data" extra, with the
 * starting row taken from the "index" extra. Tapping a row only records the choice. Save returns
 * result code 1 with the chosen data type under "position" and its row under "index". Any other
 * click returns the values the screen started with.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.TypeSelectEntity;
import com.dorlebex.wowmewear.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.log.LogHelper;

import skin.support.content.res.SkinCompatResources;

public class RankSelectActivity extends BaseActivity implements TypeSelectAdapter.OnTypeClickListener, View.OnClickListener {

    public ImageView backIcon;
    public TextView saveText;
    public TextView titleText;
    public RecyclerView listView;

    /**
     * selectedIndex and selectedDataType follow row taps. initialIndex and currentDataType keep
     * the starting values for the cancel path.
     */
    public int selectedIndex = 0;

    public List<TypeSelectEntity> typeList = new ArrayList<>();

    public int initialIndex = 0;
    public int currentDataType = 0;
    public int selectedDataType;
    public TypeSelectAdapter adapter;

    /**
     * The data types are copied only when initialIndex is inside the list. For example, index 5
     * with 3 rows leaves both types at 0 while the returned index is still 5.
     */
    public final void setupList() {
        adapter = new TypeSelectAdapter(this, this.typeList, initialIndex, this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        if (typeList.size() > initialIndex) {
            this.selectedDataType = typeList.get(initialIndex).getDataType();
            this.currentDataType = selectedDataType;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_save) {
            Intent intent = new Intent();
            intent.putExtra("position", selectedDataType);
            intent.putExtra("index", selectedIndex);
            setResult(1, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", currentDataType);
            intent.putExtra("index", initialIndex);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_rank_select);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        listView = (RecyclerView) findViewByIds(R.id.recycler_view);

        saveText.setText(getString(R.string.user_gender_save));
        titleText.setText(R.string.pkLeader_dataType);

        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        saveText.setVisibility(View.VISIBLE);

        String title = getIntent().getStringExtra("data");
        // Both indexes start from the same extra, with a default of 0.
        this.selectedIndex = this.initialIndex = getIntent().getIntExtra("index", 0);

        Type type1 = new TypeToken<List<TypeSelectEntity>>() {
        }.getType();
        // Gson returns null for a missing or empty extra, and the fallback to an empty list keeps
        // setupList and onItemClick from getting null.
        typeList = new Gson().fromJson(title, type1);
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        setupList();
    }

    @Override
    public void onItemClick(int position) {
        LogHelper.logDebug("jdoe1108", "onItemClick: " + typeList.get(position).getDataType());
        // Tapping a row only updates the selection; nothing is returned until Save is pressed.
        this.selectedIndex = position;
        this.selectedDataType = typeList.get(selectedIndex).getDataType();
    }
}
