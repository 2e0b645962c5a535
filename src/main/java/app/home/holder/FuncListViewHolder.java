/*
 * Shows a two-column staggered grid of function tiles for a home list row. bind takes a
 * MiddleConfig and a date from the row's map, asks HomeModuleHelper for one ThemeItem per function
 * entry, and stamps each entry with the config's local path. refreshList then pairs items and
 * entries by index into one-item ThemeList sections. The section and entry lists are the same
 * objects handed to FuncAdapter in the constructor, and they are refilled in place before
 * notifyDataSetChanged. setCallback hands click listeners to the adapter.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.home.FuncAdapter;

import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;

import app.settings.ThemeList;
import app.settings.ThemeItem;

import app.decoration.SpaceDecoration;

import skin.support.widget.SkinCompatSupportable;

import app.layout.HomeModuleHelper;

public class FuncListViewHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    public RecyclerView recyclerView;
    public FuncAdapter adapter;
    /**
     * Only cleared and refilled, never reassigned, because these exact list objects were given to
     * the adapter.
     */
    public List<FuncConfigEntity> funcList = new ArrayList<>();
    public List<ThemeList> sections = new ArrayList<>();
    public CallbackListener clickListener;
    /**
     * Set once to today's ISO date in the constructor and passed to the adapter on every refresh.
     */
    public String date;
    public Context context;

    public FuncListViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();

        recyclerView = itemView.findViewById(R.id.recycler_view);
        date = DateTimeUtils.currentIsoDate();

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceDecoration(DensityUtils.dp2px(context, 4f)));
        // clickListener is still null at this point, so the adapter gets a listener only through
        // setCallback.
        adapter = new FuncAdapter(context, sections, funcList, date, clickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setCallback(CallbackListener listener) {
        // Stored here for onClick and forwarded so that the adapter uses the same listener.
        clickListener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
        HashMap<String, Object> data = (HashMap<String, Object>) t;
        if (data != null) {
            String date = (String) data.get("date");
            MiddleConfig middleConfig = (MiddleConfig) data.get("data");
            if (middleConfig != null) {
                if (middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                    // The helper gets the date read from the map, while the adapter keeps the
                    // field date set in the constructor.
                    List<ThemeItem> items = new HomeModuleHelper(date).buildListComponents(context, middleConfig.getList());
                    List<FuncConfigEntity> newList = new ArrayList<>();
                    for (FuncConfigEntity entity : middleConfig.getList()) {
                        // Every entity is changed to carry the config's local path before it
                        // reaches the adapter.
                        entity.setLocalPath(middleConfig.getLocalPath());
                        newList.add(entity);
                    }
                    refreshList(items, newList);
                    if (newList.size() > 0 && rootView != null) {
                        rootView.setTag("func_" + newList.get(0).getFuncId());
                    }
                }
            }
        }
    }

    /**
     * itemList must have at least as many entries as pageConfig, matched by index, or get throws
     * IndexOutOfBoundsException. A null pageConfig skips the rebuild but still refreshes the
     * adapter.
     */
    public final void refreshList(List<ThemeItem> itemList, List<FuncConfigEntity> pageConfig) {
        if (pageConfig != null) {
            funcList.clear();
            funcList.addAll(pageConfig);
            List<ThemeList> list = new ArrayList<>();
            for (int i = 0; i < pageConfig.size(); i++) {
                FuncConfigEntity pageConfig1 = pageConfig.get(i);
                ThemeList resourceSection = new ThemeList();
                resourceSection.setVersion(0);
                List<ThemeItem> themeIconList = new ArrayList<>();
                ThemeItem themeIcon = itemList.get(i);
                // A path containing a hyphen is blanked, so "a-b" becomes an empty path.
                if (themeIcon.getPath().contains("-")) {
                    themeIcon.setPath("");
                }
                // Priority carries the function id: entries with ids 3 and 5 give two sections
                // whose single items have priorities 3 and 5.
                themeIcon.setPriority(pageConfig1.getFuncId());
                themeIconList.add(themeIcon);
                resourceSection.setThemes(themeIconList);
                list.add(resourceSection);
            }
            sections.clear();
            sections.addAll(list);
        }

        adapter.setDate(date);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applySkin() {
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The clicked view's tag must be an Integer; any other non-null tag makes this cast
            // throw ClassCastException.
            clickListener.onCallBack((Integer) v.getTag());
        }
    }
}
