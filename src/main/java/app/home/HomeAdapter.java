/*
 * Feeds the home screen RecyclerView from a list of HomeItem configs by turning each item's class
 * and id into a numeric view type, then turning that type into a holder inflated from a matching
 * layout. getItemViewType and onCreateViewHolder must agree on the code scheme: negative codes for
 * special rows, raw TopConfig ids for headers, and MiddleConfig ids plus 100 for middle
 * components. onBindViewHolder then gives every holder a map with the shared date, the item and
 * its local path. The adapter also keeps the last header holder it created and an optional refresh
 * view, which outside code and holders given this adapter can read.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.HomeHeadType;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.HomeMiddleType;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.hitfitpro.skin.layout.FindMyConfig;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;

import app.home.holder.AdHolder;
import app.home.holder.AdViewHolder;
import app.home.holder.AdViewHolder2;
import app.home.holder.BannerHolder;
import app.home.holder.BannerHolder2;
import app.home.holder.BannerViewHolder;
import app.home.holder.BannerViewHolder2;
import app.home.holder.BannerViewHolder3;
import app.home.holder.BaseHolder;
import app.home.holder.CalendarHeaderViewHolder;
import app.home.holder.ConnectHolder;
import app.home.holder.ConnectHolder2;
import app.home.holder.DailyBannerHolder;
import app.home.holder.DailyCardHolder;
import app.home.holder.DataCardHolder;
import app.home.holder.DateMiddleHolder;
import app.home.holder.DialUpdateHolder;
import app.home.holder.DoubleCardViewHolder;
import app.home.holder.DoubleFuncHolder;
import app.home.holder.DoubleFuncViewHolder;
import app.home.holder.DualCardHolder;
import app.home.holder.DualCardTypedHolder;
import app.home.holder.DualFuncViewHolder;
import app.home.holder.DualFuncViewHolder2;
import app.home.holder.EmptyHolder;
import app.home.holder.FindMyHolder;
import app.home.holder.FuncCardViewHolder;
import app.home.holder.FuncGridHolder;
import app.home.holder.FuncHolder;
import app.home.holder.FuncItemHolder;
import app.home.holder.FuncItemHolder2;
import app.home.holder.FuncItemHolder3;
import app.home.holder.FuncItemHolder4;
import app.home.holder.FuncListViewHolder;
import app.home.holder.FunctionGridHolder;
import app.home.holder.GridFuncHolder;
import app.home.holder.HeadViewHolder;
import app.home.holder.HeadViewHolder2;
import app.home.holder.HeaderViewHolder;
import app.home.holder.HeaderViewHolder2;
import app.home.holder.HomeHeaderHolder;
import app.home.holder.HomeHeaderViewHolder;
import app.home.holder.HomeStatsHolder;
import app.home.holder.HomeSummaryHolder;
import app.home.holder.HomeTopViewHolder;
import app.home.holder.IndicatorBannerHolder;
import app.home.holder.MiddlePagerViewHolder;
import app.home.holder.PlaceholderHolder;
import app.home.holder.ProgressCardHolder;
import app.home.holder.SingleFuncHolder;
import app.home.holder.SyncStatusHolder;
import app.home.holder.TopHeaderHolder;
import app.home.holder.TopHeaderHolder2;
import app.home.holder.TopHeaderHolder3;
import app.home.holder.TopHeaderViewHolder;
import app.home.holder.UserInfoHolder;
import home.HomeItem;
import app.listener.CallbackListener;
import app.listener.SleepListener;
import app.log.LogHelper;

import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<BaseHolder> {

    /**
     * The list reference is stored as given and read directly by getItemCount and every position
     * lookup, so the caller must notify this adapter after changing it.
     */
    public List<HomeItem> items;
    public Context context;
    public CallbackListener listener;
    public Lifecycle lifecycle;
    /**
     * Copied into each bind map under "date". setDate changes it without notifying, so visible
     * rows only show a new date when they are bound again.
     */
    public String date;
    /**
     * Passed to header holders and several middle holders in their constructors rather than at
     * bind time, so replacing it later does not reach holders that already exist.
     */
    public SleepListener callback;
    /**
     * Holds the last holder made by the header branch of onCreateViewHolder and is overwritten on
     * each header creation. It is null if that branch matched no case.
     */
    public BaseHolder currentViewHolder = null;
    /**
     * Stays null until setRefreshView is called; holders constructed with this adapter can read it
     * through getRefreshView.
     */
    public XRefreshView refreshView;

    public void setRefreshView(XRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public XRefreshView getRefreshView() {
        return refreshView;
    }


    /**
     * Only stores references; nothing is inflated or bound until RecyclerView asks for it.
     */
    public HomeAdapter(Lifecycle lifecycle, Context context, List<HomeItem> items,
                       String date, CallbackListener listener, SleepListener callback) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.lifecycle = lifecycle;
        this.date = date;
        this.callback = callback;

    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Each bind gets a fresh raw HashMap with the keys "date", "data" and "path". The date is
        // read at bind time, so a row shows whatever setDate last stored.
        HashMap map = new HashMap<>();
        map.put("date", date);
        map.put("data", items.get(position));
        map.put("path", items.get(position).getLocalPath());
        holder.bind(map);
        // With a null listener, a recycled holder keeps whatever callback it was given in an
        // earlier bind, because nothing clears it here.
        if (null != listener) {
            holder.setCallback(listener);
        }
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null if viewType matches no branch or enum case, and in that case null is returned
        // to RecyclerView.
        BaseHolder holder = null;
        // The negative codes are the special rows from getItemViewType: -2 for a visible ad, -3
        // for an ad with hide set to 1, -4 for the find-my card, -99 for items with config type 1,
        // and -1 for the final placeholder row.
        if (viewType == -2) {
            holder = new AdViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_component_ad, parent, false));
        } else if (viewType == -3) {
            holder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_ad2, parent, false));
        } else if (viewType == -4) {
            holder = new FindMyHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_find_my, parent, false));
        } else if (viewType == -99) {
            holder = new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_main_head_null, parent, false));
        } else if (viewType == -1) {
            holder = new PlaceholderHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component5, parent, false));
        }
        // middle components are offset by 100, see getItemViewType
        else if (viewType >= 100 && viewType != 1209) {
            LogHelper.logDebug("tobin", "onCreateViewHolder: " + viewType);
            HomeMiddleType type = HomeMiddleType.valueOf(viewType);
            switch (type) {
                // Banner-style holders get the lifecycle and this adapter, header-like holders get
                // the context and the sleep callback, and plain cards get only the inflated view.
                case MIDDLE_1:
                    holder = new BannerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_2:
                    holder = new BannerHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_3:
                    holder = new DailyBannerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_4:
                    holder = new BannerViewHolder3(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_5:
                    holder = new MiddlePagerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_one_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_6:
                    holder = new IndicatorBannerHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_four_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_7:
                    holder = new ProgressCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component10, parent, false));
                    break;
                case MIDDLE_8:
                    holder = new DateMiddleHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component12, parent, false));
                    break;
                case MIDDLE_9:
                    holder = new GridFuncHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component11, parent, false));
                    break;
                case MIDDLE_10:
                    holder = new FuncItemHolder4(LayoutInflater.from(context).inflate(R.layout.item_main_component2, parent, false));
                    break;
                case MIDDLE_11:
                    holder = new FuncItemHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_component2_one, parent, false));
                    break;
                case MIDDLE_12:
                    holder = new FuncItemHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component8, parent, false));
                    break;
                case MIDDLE_13:
                    holder = new FunctionGridHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component3, parent, false));
                    break;
                case MIDDLE_14:
                    holder = new DoubleFuncViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component4, parent, false));
                    break;
                // MIDDLE_15 and MIDDLE_16 build the same holder type from the same layout.
                case MIDDLE_15:
                    holder = new FuncListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component9, parent, false));
                    break;
                case MIDDLE_16:
                    holder = new FuncListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component9, parent, false));
                    break;
                case MIDDLE_17:
                    holder = new DoubleCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_one, parent, false));
                    break;
                case MIDDLE_18:
                    holder = new DualFuncViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_two, parent, false));
                    break;
                case MIDDLE_19:
                    holder = new DualCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1, parent, false));
                    break;
                case MIDDLE_20:
                    holder = new ConnectHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false));
                    break;
                case MIDDLE_21:
                    holder = new HeaderViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_top_two21, parent, false), context, callback);
                    break;
                case MIDDLE_22:
                    holder = new SingleFuncHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_four, parent, false), context);
                    break;
                case MIDDLE_23:
                    holder = new FuncHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component2_teentwo, parent, false), context);
                    break;
                case MIDDLE_24:
                    holder = new UserInfoHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_teen_two, parent, false), context, callback);
                    break;
                case MIDDLE_25:
                    holder = new DoubleFuncHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component1_teentwo, parent, false), context);
                    break;
                case MIDDLE_26:
                    holder = new BannerViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_27:
                    holder = new DualCardTypedHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_cb, parent, false));
                    break;
                case MIDDLE_28:
                    holder = new DataCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component28, parent, false));
                    break;
                case MIDDLE_29:
                    holder = new FuncGridHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component29, parent, false));
                    break;
                case MIDDLE_30:
                    holder = new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_banner, parent, false), lifecycle, this);
                    break;
                case MIDDLE_31:
                    holder = new FuncCardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component31, parent, false));
                    break;
                case MIDDLE_32:
                    holder = new AdHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_ad, parent, false));
                    break;
                case MIDDLE_1225:
                    holder = new DualFuncViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_component1_xmas, parent, false), context);
                    break;
                case MIDDLE_1223:
                    holder = new FuncItemHolder3(LayoutInflater.from(context).inflate(R.layout.item_main_component2_xmas, parent, false), context);
                    break;
                case MIDDLE_1224:
                    holder = new DailyCardHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_xmas, parent, false), context, callback);
                    break;
                // MIDDLE_20, MIDDLE_SKIN and MIDDLE_UPDATE all inflate item_main_component_connect
                // but wrap it in different holders.
                case MIDDLE_SKIN:
                    holder = new ConnectHolder2(LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false));
                    break;
                case MIDDLE_UPDATE:
                    holder = new DialUpdateHolder(LayoutInflater.from(context).inflate(R.layout.item_main_component_connect, parent, false));
                    break;
                case MIDDLE_SYNC_STATE:
                    holder = new SyncStatusHolder(LayoutInflater.from(context).inflate(R.layout.item_main_componet_sync_state, parent, false));
                    break;
            }
        } else {
            LogHelper.logDebug("tobin", "onCreateViewHolder: " + viewType);
            // Reached by TopConfig ids, which getItemViewType returns unchanged, by code 1209, and
            // by any other code below 100 that is not one of the special negative codes.
            HomeHeadType type = HomeHeadType.valueOf(viewType);
            switch (type) {
                case HEAD_1:
                    holder = new HomeTopViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_one, parent, false), context, callback);
                    break;
                case HEAD_2:
                    holder = new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_four, parent, false), context, callback);
                    break;
                case HEAD_3:
                    holder = new HeadViewHolder2(LayoutInflater.from(context).inflate(R.layout.layout_main_title_teen, parent, false), context, callback);
                    break;
                case HEAD_4:
                    holder = new HomeHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_three, parent, false), context, callback, lifecycle);
                    break;
                case HEAD_5:
                    holder = new HomeSummaryHolder(LayoutInflater.from(context).inflate(R.layout.item_main_top_two, parent, false), context, callback);
                    break;
                case HEAD_6:
                    holder = new TopHeaderHolder2(LayoutInflater.from(context).inflate(R.layout.layout_main_title_man, parent, false), context, callback);
                    break;
                case HEAD_7:
                    holder = new HomeHeaderHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_one, parent, false), context, callback);
                    break;
                case HEAD_8:
                    holder = new TopHeaderHolder3(LayoutInflater.from(context).inflate(R.layout.layout_main_title_n, parent, false), context, callback);
                    break;
                case HEAD_9:
                    holder = new TopHeaderHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_teentwo, parent, false), context, callback);
                    break;
                case HEAD_CB:
                    holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_cb, parent, false), context, callback);
                    break;
                case HEAD_CB2:
                    holder = new TopHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_cb2, parent, false), context, callback);
                    break;
                case HEAD_11:
                    holder = new HomeStatsHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_11, parent, false), context, callback);
                    break;
                case HEAD_XMAS:
                    holder = new CalendarHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_title_xmas, parent, false), context, callback);
                    break;

            }
            // Set after the switch, so getCurrentViewHolder returns the newest header holder;
            // middle and special holders never replace it.
            currentViewHolder = holder;
        }
        // Tagging the root view with its view type lets code that holds only the View find out
        // which layout it is. A null holder or item view is skipped so the tag call cannot throw.
        if (null != holder && null != holder.getItemView()) {
            holder.getItemView().setTag(viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so config type 1 wins even on the last row, and the last
        // row becomes the placeholder whatever its class. With three items, positions 0 and 1 go
        // through the class checks, and position 2 returns -1 unless its config type is 1.
        if (items.get(position).getConfigType() == 1) {
            return -99;
        } else if (position == items.size() - 1) {
            return -1; //占位
        } else if (items.get(position) instanceof ADConfig && ((ADConfig) items.get(position)).getHide() == 1) {
            return -3;
        } else if (items.get(position) instanceof ADConfig) {
            return -2;
        } else if (items.get(position) instanceof FindMyConfig) {
            return -4;
        } else if (items.get(position) instanceof TopConfig) {
            // Header ids are returned as they are, so they must be below 100 (or exactly 1209) to
            // reach the header branch of onCreateViewHolder.
            return ((TopConfig) items.get(position)).getId();
        } else {
            // Any item that reaches this line is cast to MiddleConfig, so the list may hold only
            // the classes tested above or MiddleConfig. The id gets 100 added, so id 12 becomes
            // 112.
            return ((MiddleConfig) items.get(position)).getId() + 100;
        }
    }

    /**
     * Null until a header row has been created.
     */
    public BaseHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing placeholder row, because that row is simply the last
        // entry of the list.
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseHolder holder) {
        super.onViewAttachedToWindow(holder);

    }
}
