/*
 * Binds a dismissible home-list card with an action button that opens a web page and a close
 * button. bind redraws the card through refreshUi whenever the map is non-null. The action button
 * opens FindMyWebActivity with the URL held by WebUrlManager plus a langId query parameter. The
 * close button calls clearUrl on WebUrlManager and posts a Progress event on the default EventBus.
 * Both buttons go through DateTimeUtils.isIntervalYElapsed, with different arguments.
 */
package app.home.holder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.entity.Progress;
import app.listener.CallbackListener;
import app.main.WebUrlManager;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.personal.FindMyWebActivity;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class FindMyHolder extends BaseHolder implements View.OnClickListener {

    public View contentLayout;
    public ImageView iconImage, closeBtn;
    public TextView contentText, actionBtn;
    public CallbackListener listener;

    public FindMyHolder(View view) {
        super(view);
        context = view.getContext();
        actionBtn = (TextView) view.findViewById(R.id.tv_btn);
        contentLayout = view.findViewById(R.id.layout_find_content);
        iconImage = view.findViewById(R.id.iv_icon);
        closeBtn = view.findViewById(R.id.iv_close);
        contentText = view.findViewById(R.id.tv_content);
        // Each button gets its own lambda; the holder's onClick override is not used by either.
        closeBtn.setOnClickListener(v -> onCloseClick(v));
        actionBtn.setOnClickListener(v -> onActionClick(v));
    }

    /**
     * Static because it uses only the WebUrlManager singleton and the default EventBus, not holder
     * state; the event is posted after clearUrl, so subscribers run after the clear.
     */
    public static void onCloseClick(View view) {
        if (DateTimeUtils.isIntervalYElapsed(1000)) {
            WebUrlManager.getInstance().clearUrl();
            EventBus.getDefault().post(new Progress());
        }
    }

    private void onActionClick(View view) {
        // This button passes 800 to isIntervalYElapsed, while the close button passes 1000.
        if (DateTimeUtils.isIntervalYElapsed(800)) {
            Intent intent = new Intent(context, FindMyWebActivity.class);
            String url = WebUrlManager.getInstance().getUrl();
            // A blank URL makes the tap do nothing, so no activity opens without a page to load.
            if (!FormatUtils.isBlank(url)) {
                // langId is joined with & when the URL already has a query string, otherwise with
                // ?; for example "...?a=1" becomes "...?a=1&langId=N" and "...page" becomes
                // "...page?langId=N", where N is LanguageUtils.getLanguageIndex().
                if (url.contains("?")) {
                    url += "&langId=" + LanguageUtils.getLanguageIndex();
                } else {
                    url += "?langId=" + LanguageUtils.getLanguageIndex();
                }
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public <T> void bind(T data) {
        super.bind(data);
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        if (map != null) {
            refreshUi();
        }
    }

    public final void refreshUi() {
        int btnColor = SkinCompatResources.getColor(context, R.color.theme_color);
        int contentBgColor = Color.parseColor("#FFFFFF");
        int contentBorderColor = Color.parseColor("#DFDFDF");
        contentLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(context, 1.0F), DensityUtils.dp2px(context, 15.0F), 0, contentBorderColor, contentBgColor));
        actionBtn.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 6.0F), 0, 0, btnColor));
        actionBtn.setText(context.getString(R.string.deviceFunc_findMy_details));
        contentText.setText(context.getString(R.string.deviceFunc_findMy));
        Glide.with(context).load(R.drawable.find_my_icon).into(iconImage);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setCallback(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
    }
}
