/*
 * Renders a two-column grid of function tiles inside a card container. bind reads a MiddleConfig
 * from the map and uses HomeModuleHelper to turn its entity list into ThemeItem tiles and into
 * entities with the local path assigned, then hands both to bindGrid. bindGrid refills itemList
 * and funcList in place, pairing entity i with item i, styles the container and notifies the
 * adapter, which received these same two list objects at construction. The click callback can
 * arrive after construction and setCallback forwards it to the adapter.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ComponentAdapter;

import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.settings.ThemeList;
import app.settings.ThemeItem;

import app.layout.HomeModuleHelper;

import app.decoration.SpaceDecoration;

import skin.support.widget.SkinCompatSupportable;

public class FuncGridHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    public Context mContext;
    public String date;
    public RecyclerView recyclerView;
    public ComponentAdapter adapter;
    public List<ThemeList> itemList = new ArrayList<>();
    public List<FuncConfigEntity> funcList = new ArrayList<>();
    public CallbackListener callback;
    public View container;
    public boolean upperCase;
    public MiddleConfig config;

    public FuncGridHolder(View view) {
        super(view);
        mContext = view.getContext();
        // Both fields point at the view's context; context is the one passed to the adapter and
        // the helpers.
        context = view.getContext();
        recyclerView = view.findViewById(R.id.recycler_view);
        container = view.findViewById(R.id.layout_device_content);
        date = DateTimeUtils.currentIsoDate();
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        // Puts 15 dp of spacing between cells, converted to pixels for the current density.
        recyclerView.addItemDecoration(new SpaceDecoration(DensityUtils.dpToPx(context,15f)));
        // callback is still null at this point; setCallback gives it to the adapter later.
        adapter = new ComponentAdapter(context, itemList, funcList,date, callback);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
        if (adapter!=null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>) data;
        if (stringObjectHashMap != null) {
            // Used only for the helpers. The date field keeps its construction-time value, and
            // that value is what bindGrid passes as the adapter's cache key.
            String selectedDate = (String) stringObjectHashMap.get("date");
            config = (MiddleConfig) stringObjectHashMap.get("data");
            if (config != null && config.getList() != null && config.getList().size() > 0) {
                // Only the value 1 turns this flag on.
                upperCase = config.getUpperCase() == 1;
                HomeModuleHelper helper = new HomeModuleHelper(selectedDate);
                List<ThemeItem> items = helper.buildSummaryComponents(context, config.getList());
                List<FuncConfigEntity> funcConfigEntities = new HomeModuleHelper(selectedDate)
                        .assignLocalPath(config.getList(), config.getLocalPath());
                bindGrid(items, funcConfigEntities, config.getLocalPath());
                if (funcConfigEntities!=null && funcConfigEntities.size()>0) {
                    if (rootView != null) {
                        // Tags the root with the first entity's id, e.g. id 7 gives "func_7"; this
                        // happens only when the helper returned at least one entity.
                        rootView.setTag("func_" + config.getList().get(0).getFuncId());
                    }
                }
            }
        }
    }

    @Override
    public void applySkin() {

    }

    public final void bindGrid(List<ThemeItem> items, List<FuncConfigEntity> funcConfigEntities, String localPath) {
        if (funcConfigEntities != null) {
            funcList.clear();
            funcList.addAll(funcConfigEntities);
            List<ThemeList> themeLists = new ArrayList<>();
            // An entity whose index is past the end of items gets no tile, so with 4 entities and
            // 3 items funcList holds 4 entries and itemList holds 3.
            for(int i=0; i<funcConfigEntities.size(); i++) {
                FuncConfigEntity funcConfigEntity = funcConfigEntities.get(i);
                ThemeList list = new ThemeList();
                list.setVersion(0);
                List<ThemeItem> themes = new ArrayList<>();
                if (items.size()>i) {
                    ThemeItem item = items.get(i);
                    // Copies the entity's function id into the tile's priority field, pairing each
                    // tile with its function.
                    item.setPriority(funcConfigEntity.getFuncId());
                    themes.add(item);
                    list.setThemes(themes);
                    themeLists.add(list);
                }
            }
            itemList.clear();
            itemList.addAll(themeLists);
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // configured color must be in a form it accepts.
        if (config!=null && config.getBackground()!=null && !FormatUtils.isBlank(config.getBackground().getColor())) {
            container.setBackground(DrawableUtils.createRoundRectDrawable(
                    0, DensityUtils.dpToPx(mContext,20f),
                    0, 0,
                    Color.parseColor(config.getBackground().getColor())));
        }
        // These two shadow-color setters exist only from API 28; the elevation set below applies
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置阴影颜色
            container.setOutlineSpotShadowColor(
                    Color.parseColor("#FFE9EEF2")); // 设置阴影颜色为#FFE9EEF2
            container.setOutlineAmbientShadowColor(
                    // 设置环境阴影颜色为#FFE9EEF2
                    Color.parseColor("#FFE9EEF2"));
        }
        container.setElevation(DensityUtils.dpToPx(mContext,10f));
        // Runs after the lists are refilled, so the adapter redraws every cell with the new data.
        adapter.setCacheKey(date);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (callback!=null) {
            // Expects an Integer tag on the clicked view; any other tag type throws
            // ClassCastException.
            callback.onCallBack((Integer) view.getTag());
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
