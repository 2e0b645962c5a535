/*
 * Binds a home-list card saying the theme needs updating, with a button that opens
 * SkinInitActivity. bind calls refreshUi whenever it gets a non-null map, without reading the
 * map's entries. refreshUi rebuilds the rounded card and button backgrounds from fixed and skin
 * colors, then sets the texts and loads the icon with Glide.
 */
package app.home.holder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.CallbackListener;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.common.scan.SkinInitActivity;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

public class ConnectHolder2 extends BaseHolder implements View.OnClickListener {

    public View contentLayout;
    public ImageView stateIcon;
    public TextView tipText, connectBtn;
    public CallbackListener listener;

    public ConnectHolder2(View view) {
        super(view);
        // context is inherited from BaseHolder and has to be set here, before refreshUi or
        // onConnectClick use it.
        context = view.getContext();
        connectBtn = (TextView) view.findViewById(R.id.tv_connect_btn);
        contentLayout = view.findViewById(R.id.layout_connect_content);
        stateIcon = view.findViewById(R.id.iv_connect_state);
        tipText = view.findViewById(R.id.tv_connect_tip);
        // The button is wired to this lambda, not to the holder's onClick override.
        connectBtn.setOnClickListener(v -> onConnectClick(v));
    }

    private void onConnectClick(View view) {
        // A tap starts the activity only when isIntervalYElapsed(1000) returns true, so taps that
        // come too soon after one another are dropped.
        if (DateTimeUtils.isIntervalYElapsed(1000)) {
            Intent intent = new Intent(context, SkinInitActivity.class); // 跳转至皮肤升级页
            context.startActivity(intent);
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
        int contentBgColor = Color.parseColor("#FAFAFA");
        int contentBorderColor = Color.parseColor("#DFDFDF");
        // The dp sizes are converted to pixels for the screen density before the drawables are
        // built, so the card and button keep the same rounded shape on every screen.
        contentLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(context, 1.0F), DensityUtils.dp2px(context, 15.0F), 0, contentBorderColor, contentBgColor));
        connectBtn.setBackground(DrawableUtils.createRoundRectDrawable(0, DensityUtils.dp2px(context, 6.0F), 0, 0, btnColor));
        connectBtn.setText(context.getString(R.string.firmware_update));
        // The tip is a fixed English string, while the button label comes from string resources.
        tipText.setText("Your theme needs updating");
        Glide.with(context).load(R.drawable.home_skin).into(stateIcon);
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
