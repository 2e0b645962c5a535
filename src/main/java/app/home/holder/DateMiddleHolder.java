/*
 * Turns a bound map into home module items for one day. The "date" entry seeds a HomeModuleHelper,
 * which builds ThemeItem entries from the MiddleConfig list under "data". showList then receives
 * those items with the raw config list and the skin's local path. Clicks go to the stored
 * CallbackListener.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;

import app.layout.HomeModuleHelper;

import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;

import app.listener.CallbackListener;

import java.util.HashMap;
import java.util.List;

import app.settings.ThemeItem;

import skin.support.widget.SkinCompatSupportable;

public class DateMiddleHolder extends BaseHolder implements SkinCompatSupportable, View.OnClickListener {

    public Context context;

    public CallbackListener callback;

    public DateMiddleHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public <T> void bind(T modle) {
        super.bind(modle);
        // The model must be a HashMap, or this cast throws ClassCastException. Items are built
        // only for a non-empty config list, so an empty or missing one leaves the current display
        // as it was.
        HashMap<String, Object> map = (HashMap<String, Object>) modle;
        if (map != null) {
            String date = (String) map.get("date");

            MiddleConfig middleConfig = ((MiddleConfig) map.get("data"));
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                List<ThemeItem> list = new HomeModuleHelper(date).buildHomeComponents(context, middleConfig.getList());
                showList(list, middleConfig.getList(),middleConfig.getLocalPath());
            }

        }
    }


    public final void showList(List<ThemeItem> list,List<FuncConfigEntity> funcConfigs,String localPath) {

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
        if (callback != null) {
            // The clicked view's tag must hold an Integer, which is unboxed as the callback index.
            callback.onCallBack((int) v.getTag());
        }
    }

    @Override
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }
}
