/*
 * Binds a list of ThemeList entries to a RecyclerView, showing each as one of two card layouts
 * that alternate by position, or as a placeholder layout for footer entries. A second list of
 * FuncConfigEntity is matched to the items by position, and each card receives its themes, that
 * config and the shared CallbackListener.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.entity.CombinationType;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.wowmewear.R;

import app.home.holder.FuncCardHolder;
import app.home.holder.FuncSimpleHolder;
import app.home.holder.PlaceholderHolder;
import app.listener.CallbackListener;
import app.settings.ThemeList;

import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public String date;
    public List<ThemeList> items;
    /**
     * May be null or shorter than items; any position without an entry is bound with a null
     * config.
     */
    public List<FuncConfigEntity> configs;
    public CallbackListener listener;

    public FuncAdapter(Context context, List<ThemeList> items, List<FuncConfigEntity> configs, String date, CallbackListener listener) {
        this.context = context;
        this.items = items;
        this.configs = configs;
        this.listener = listener;
        this.date = date;
    }

    public void setListener(CallbackListener listener) {
        this.listener = listener;
    }

    public void setDate(String date) {
        this.date = date;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }


    @Override
    public int getItemViewType(int position) {
        // FOOT_VIEW entries take type 4 whatever their position; other entries get position % 2,
        // so positions 0, 1, 2 give 0, 1, 0, which is card, simple, card. A footer in between does
        // not shift that pattern.
        if (items.get(position).getVersion() == CombinationType.FOOT_VIEW.value()) {
            return 4;
        } else {
            // alternate between the two card layouts
            return position % 2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields 4, 0 or 1, and each of those codes has one branch below.
        RecyclerView.ViewHolder holder = null;

        if (viewType == 4) {
            holder = new PlaceholderHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        } else if (viewType == 0) {
            holder = new FuncCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_three, parent, false));
        } else if (viewType == 1) {
            holder = new FuncSimpleHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2_three, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // PlaceholderHolder rows match neither branch and receive no data.
        if (holder instanceof FuncCardHolder) {
            FuncConfigEntity entity = null;
            // A config is taken only when the list reaches this position; the size check keeps a
            // shorter configs list from throwing IndexOutOfBoundsException.
            if (configs != null && configs.size() > position)
                entity = configs.get(position);
            FuncCardHolder cardHolder = (FuncCardHolder) holder;
            cardHolder.setData(items.get(position).getThemes(), entity);
            cardHolder.setCallback(listener);

        } else if (holder instanceof FuncSimpleHolder) {
            FuncConfigEntity entity = null;
            if (configs != null && configs.size() > position)
                entity = configs.get(position);
            FuncSimpleHolder simpleHolder = (FuncSimpleHolder) holder;
            simpleHolder.setData(items.get(position).getThemes(), entity);
            simpleHolder.setCallback(listener);


        }
    }
}
