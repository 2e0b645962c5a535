/*
 * Shows watch-face classes as a list of sections, using each class's classifyType as the view
 * type. Type 0 becomes an ad card and type 99 an empty row. Any other type becomes a titled
 * section holding a nested three-column grid of up to six style previews, drawn by DialAdapter.
 * The constructor inserts a type-0 placeholder class into the caller's list. A style tap goes to
 * the callback and also stores the base URL under DIAL_STYLE_KEY. A "more" tap sends the whole
 * class to the callback as JSON. Closing the ad clears a shared flag and posts an EventBus event.
 */
package app.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import constants.IntentKeys;
import org.greenrobot.eventbus.EventBus;
import app.event.MessageEvent;
import app.prefs.BrowserOpener;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;
import share.ShareFlags;

public class HotWatchFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<WatchFaceClassMessage> classes;
    public HotWatchFaceCallback callback;
    public Context context;

    /**
     * The caller's list is changed in place: for a non-empty list, a placeholder is inserted at
     * index 1, so [A, B] becomes [A, placeholder, B]. Building a second adapter on the same list
     * inserts a second placeholder. A null list becomes an empty one with no ad row.
     */
    public HotWatchFaceAdapter(List<WatchFaceClassMessage> classes, HotWatchFaceCallback callback, Context context) {
        Log.d("devlog_0906", "HotWatchFaceAdapter: ");
        this.context =context;
        this.classes = classes;
        this.callback = callback;
        WatchFaceClassMessage classMessage = new WatchFaceClassMessage();
        // Type 0 makes getItemViewType pick the ad layout for this entry.
        classMessage.setClassifyType(0);
        if (this.classes == null) {
            this.classes = new ArrayList<>();
        }
        if (this.classes.size() > 0) {
            this.classes.add(1, classMessage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("devlog_0906", "onCreateViewHolder: ");
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo == null) {
            deviceWebInfo = new DeviceWebInfo();
            deviceWebInfo.setScreenId(1);
        }


        RecyclerView.ViewHolder holder;
        // These view types come straight from getItemViewType, which returns the class's
        // classifyType.
        if (viewType == 0) {
            View creationView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_creation, parent, false);
            holder = new AdViewHolder(creationView);
        } else if (viewType == 99) {
            View creationView = LayoutInflater.from(context).inflate(R.layout.adapter_sport_item_null, parent, false);
            holder = new EmptyViewHolder(creationView);

        } else {
            View dailView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_list, parent, false);
            holder = new ClassViewHolder(dailView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("devlog_0906", "onBindViewHolder: ");
        // The ad click listener captures this message, so it opens the content of the message
        // bound at this moment.
        WatchFaceClassMessage classMessage = classes.get(position);

        Log.v("DEV_TEST", "position = " + classes.size());

        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.closeButton.setOnClickListener(HotWatchFaceAdapter::closeAd);
            RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance()));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);

            if (!FormatUtils.isBlank(classMessage.getContent())) {
                Glide.with(HitFitApplication.getInstance()).load(classMessage.getContent()).apply(requestOptions).into(adHolder.bgImage);
            }
            // The description is stored in the tag and passed to openBrowser along with the
            // content string.
            adHolder.itemView.setTag(classMessage.getDescription());
            adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserOpener browserOpener = new BrowserOpener();
                    browserOpener.openBrowser(context, classMessage.getContent(), (String) v.getTag());
                }
            });
        } else if (holder instanceof EmptyViewHolder) {

        } else {
            ClassViewHolder classHolder = (ClassViewHolder) holder;
            classHolder.title.setText(classes.get(position).getTitle());
            // Blank content hides the view, but its text is still set below.
            if (FormatUtils.isBlank(classes.get(position).getContent())) {
                classHolder.content.setVisibility(View.GONE);
            } else {
                classHolder.content.setVisibility(View.VISIBLE);
            }
            classHolder.content.setText(classes.get(position).getContent());

            // A new layout manager and a new inner adapter are created on every bind, replacing
            // those of the recycled holder.
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            classHolder.recyclerView.setLayoutManager(manager);
            classHolder.recyclerView.setItemAnimator(new DefaultItemAnimator());

            List<WatchFaceItemMessage> briefs = new ArrayList<>();

            // All briefs are scanned, but only the first six are added, and each added brief gets
            // the class's classifyId written into it. With eight briefs, six are shown and "more"
            // is visible. When the brief list is null, the grid is empty and the button keeps its
            // visibility from the holder's previous bind.
            if (classMessage.getStyleBriefs() != null) {
                for (int index = 0; index < classMessage.getStyleBriefs().size(); index++) {
                    if (briefs.size() < 6) {
                        WatchFaceItemMessage briefMessage = classMessage.getStyleBriefs().get(index);
                        briefMessage.setClassifyId(classMessage.getClassifyId());
                        briefs.add(briefMessage);
                    }
                }
                if (classMessage.getStyleBriefs().size() > 6) {
                    classHolder.moreButton.setVisibility(View.VISIBLE);
                } else {
                    classHolder.moreButton.setVisibility(View.GONE);
                }
            }


            // Style taps from the inner grid go through dispatchStyleSelected, which also stores
            // the base URL.
            DialAdapter adapter = new DialAdapter(briefs, context, (message, baseUrl) -> {
                dispatchStyleSelected(message, baseUrl);
            });
            adapter.setFilter(classes.get(position).getTitle());
            classHolder.recyclerView.setAdapter(adapter);

            // The class message rides in the tag and is serialized to JSON when "more" is tapped.
            classHolder.moreButton.setTag(classMessage);
            classHolder.moreButton.setOnClickListener(v -> dispatchClassTag(v));
        }
    }

    @Override
    public int getItemCount() {
        return classes == null ? 0 : classes.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Any classifyType other than 0 or 99 falls through to the section layout.
        WatchFaceClassMessage classMessage = classes.get(position);
        return classMessage.getClassifyType();
    }

    public static final class ClassViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public TextView moreButton;
        public RecyclerView recyclerView;

        public ClassViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_dialTitle);
            recyclerView = v.findViewById(R.id.rlv_dial);
            content = v.findViewById(R.id.tv_dialTitleContent);
            moreButton = v.findViewById(R.id.tv_more);
        }
    }

    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public View adLayout;
        public ImageView closeButton;
        public ImageView bgImage;

        public AdViewHolder(View v) {
            super(v);
            bgImage = v.findViewById(R.id.iv_bg);
            closeButton = v.findViewById(R.id.iv_close);
            adLayout = v.findViewById(R.id.layout_ad_dial);
        }
    }

    /**
     * Static because it uses no adapter state. It turns off a ShareFlags flag and posts
     * MessageEvent(1048834, 0) on the default EventBus for whatever subscribes to it.
     */
    public static void closeAd(View v) {
        ShareFlags.getInstance().setFlagThree(false);
        EventBus.getDefault().post(new MessageEvent(1048834, 0));
    }

    /**
     * Gson serializes the WatchFaceClassMessage held in the tag, so the callback receives JSON,
     * not the object.
     */
    private void dispatchClassTag(View v) {
        callback.onClassTagSelected(new Gson().toJson(v.getTag()));
    }


    /**
     * When no callback is set, nothing happens and the base URL is not stored. Otherwise the
     * callback runs first, then the URL is saved.
     */
    private void dispatchStyleSelected(WatchFaceItemMessage message, String baseUrl) {
        if (callback != null) {
            callback.onStyleSelected(message);
            PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.DIAL_STYLE_KEY, baseUrl);
        }
    }

    public interface HotWatchFaceCallback {
        void onClassTagSelected(String classTag);

        void onStyleSelected(WatchFaceItemMessage message);
    }
}
