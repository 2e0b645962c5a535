/*
 * Shows a skin-defined grid of function icons. bind reads the MiddleConfig under "data", and
 * updateItems converts each FuncConfigEntity into a NamedItem in the shared items list that the
 * IconGridAdapter was built with. Grid taps come back from the adapter as positions passed to the
 * CallbackListener, and the root view is tagged with the first function's id.
 */
package app.home.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import app.home.IconGridAdapter;

import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.listener.CallbackListener;

import app.settings.NamedItem;
import app.util2.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public class GridFuncHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    public GridView gridView;
    public List<NamedItem> items = new ArrayList<>();
    public IconGridAdapter adapter;

    public CallbackListener callback;

    public Context context;

    public GridFuncHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        gridView = itemView.findViewById(R.id.grid_view);
        // The adapter receives the same items list instance that updateItems later refills. Its
        // tap index goes through notifyCallback, so a callback set after construction is still
        // used.
        adapter = new IconGridAdapter(context, items, index -> notifyCallback(index));
        gridView.setAdapter(adapter);
    }

    @Override
    public <T> void bind(T modle) {
        super.bind(modle);
        HashMap<String, Object> map = (HashMap<String, Object>) modle;
        if (map != null) {
            MiddleConfig middleConfig = ((MiddleConfig) map.get("data"));
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                List<FuncConfigEntity> list = middleConfig.getList();
                updateItems(list, middleConfig.getLocalPath());
                if (list != null && list.size() > 0) {
                    // The tag has the form func_ plus the first entry's funcId, e.g. func_7 for
                    // funcId 7. It is set only when the base holder's rootView exists.
                    if (null != rootView) {
                        rootView.setTag("func_" + list.get(0).getFuncId());
                    }
                }
            }
        }
    }

    /**
     * A null list leaves the grid unchanged. Items are built into a temporary list first, so a
     * malformed background color, which makes Color.parseColor throw, aborts before items is
     * cleared.
     */
    public final void updateItems(List<FuncConfigEntity> funcConfigs, String localPath) {
        if (funcConfigs != null) {
            List<NamedItem> tmpItems = new ArrayList<>();
            for (FuncConfigEntity configEntity : funcConfigs) {
                NamedItem item = new NamedItem();
                // NamedItem fields are reused here: count carries the function id, index the
                // parsed background color, and label the icon path.
                item.setCount(configEntity.getFuncId());
                if (configEntity.getBackground() != null && configEntity.getBackground().getColor() != null) {
                    item.setIndex(Color.parseColor(configEntity.getBackground().getColor()));
                }
                if (configEntity.getIcon() != null && configEntity.getIcon().size() > 0) {
                    if (!FormatUtils.isBlank(configEntity.getIcon().get(0).getImage())) {
                        // An image string containing http is used as given; any other is joined to
                        // the skin's local path, so a.png under localPath /skin becomes
                        // /skin/a.png. Only the first icon entry is read.
                        if (configEntity.getIcon().get(0).getImage().contains("http")) {
                            item.setLabel(configEntity.getIcon().get(0).getImage());
                        } else {
                            item.setLabel(localPath + "/" + configEntity.getIcon().get(0).getImage());
                        }
                    }
                }
                tmpItems.add(item);
            }
            items.clear();
            items.addAll(tmpItems);
            adapter.setItems(items);
        }
    }


    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void applySkin() {
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer, which is unboxed as the callback index.
        if (callback != null) {
            callback.onCallBack((int) v.getTag());
        }
    }

    private void notifyCallback(int index) {
        if (callback != null) {
            callback.onCallBack(index);
        }
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }
}
