/*
 * Shows a home-screen card that prompts the user to connect a device. bind takes a MiddleConfig
 * from the "data" key of the bound map, styles the card from the config's first FuncConfigEntity
 * through applyStyle, and tags the root view with that entity's function id. applyStyle starts
 * from fixed default colors and typefaces and replaces each one only when the config holds a
 * non-blank value. It then builds rounded backgrounds and loads an optional icon from the config's
 * local folder. Tapping the connect button opens the scan screen only when BleController reports
 * no bound device.
 */
package app.home.holder;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.CallbackListener;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.ble.BleController;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import app.font.FontUtils;

import java.util.HashMap;

public class ConnectHolder extends BaseHolder implements View.OnClickListener {
    public TextView connectBtn;
    public ImageView stateIcon;
    public TextView tipText;
    public CallbackListener listener;
    public View connectContent;

    public ConnectHolder(View view) {
        super(view);
        // Stores the view's context in the inherited field, which is later used to start
        // activities, convert dp sizes and load fonts and images.
        this.context = view.getContext();
        connectBtn = view.findViewById(R.id.tv_connect_btn);
        connectContent = view.findViewById(R.id.layout_connect_content);
        stateIcon = view.findViewById(R.id.iv_connect_state);
        tipText = view.findViewById(R.id.tv_connect_tip);
        // Clicks on the button go to onConnectClick through this lambda, not through the holder's
        // own onClick.
        connectBtn.setOnClickListener(v -> onConnectClick(v));
    }

    private void onConnectClick(View view) {
        boolean hasBond = BleController.getInstance().hasBoundDevice();
        // When a device is already bound, the tap does nothing.
        if (!hasBond) {
            context.startActivity(new Intent(context, ScanActivity.class));
        }
    }

    @Override
    public <T> void bind(T dataSource) {
        super.bind(dataSource);
        // This is an unchecked cast, so a dataSource that is not a HashMap throws
        // ClassCastException here.
        HashMap<String, Object> dataMap = (HashMap<String, Object>) dataSource;
        if (dataMap != null) {
            MiddleConfig middleConfig = (MiddleConfig) dataMap.get("data");
            // With a null or empty list nothing is styled, and the views keep whatever they
            // already show.
            if (middleConfig != null && middleConfig.getList() != null && middleConfig.getList().size() > 0) {
                // The first list element may be null; applyStyle then applies only its defaults,
                // and the tag below is skipped.
                applyStyle(middleConfig.getList().get(0), middleConfig.getLocalPath());
                if (middleConfig.getList().get(0) != null && rootView != null) {
                    // A function id of 5, for example, gives the tag "func_5".
                    rootView.setTag("func_" + middleConfig.getList().get(0).getFuncId());
                }
            }
        }
    }

    /**
     * Every local below starts at a default value, so a config that sets nothing still produces a
     * fully styled card.
     */
    public final void applyStyle(FuncConfigEntity entity, String localPath) {
        boolean hasIcon = false;
        String iconPath = "";
        int bgColor = Color.parseColor("#FAFAFA");
        // The typeface codes are passed unchanged to FontUtils.getTypeface.
        int btnTypeFace = 3;
        int btnTextColor = Color.parseColor("#FFFFFF");
        int iconBgColor = Color.parseColor("#A7A7A7");
        int btnBgColor = Color.parseColor("#BDA27C");
        int tipTypeFace = 3;
        int tipTextColor = Color.parseColor("#1A1913");
        int borderColor = Color.parseColor("#DFDFDF");
        if (entity != null) {
            if (entity.getBackground() != null) {
                if (!FormatUtils.isBlank(entity.getBackground().getColor())) {
                    // Color.parseColor throws IllegalArgumentException for a malformed string, so
                    // every non-blank color in the config must be a valid color value.
                    bgColor = Color.parseColor(entity.getBackground().getColor());
                }
            }

            if (!FormatUtils.isBlank(entity.getTintColor())) {
                btnBgColor = Color.parseColor(entity.getTintColor());
            }

            // The first font entry styles the tip text and the second styles the button. The
            // typeface changes only together with a non-blank color, so an entry whose color is
            // blank keeps the default typeface.
            if (entity.getFont() != null && entity.getFont().size() > 0) {
                if (!FormatUtils.isBlank(entity.getFont().get(0).getColor())) {
                    tipTextColor = Color.parseColor(entity.getFont().get(0).getColor());
                    tipTypeFace = entity.getFont().get(0).getType();
                }
            }

            if (entity.getFont() != null && entity.getFont().size() > 1) {
                if (!FormatUtils.isBlank(entity.getFont().get(1).getColor())) {
                    btnTextColor = Color.parseColor(entity.getFont().get(1).getColor());
                    btnTypeFace = entity.getFont().get(1).getType();
                }
            }

            if (entity.getIcon() != null && entity.getIcon().size() > 0) {
                if (!FormatUtils.isBlank(entity.getIcon().get(0).getBackgroundColor())) {
                    iconBgColor = Color.parseColor(entity.getIcon().get(0).getBackgroundColor());
                }
            }

            if (entity.getIcon() != null && entity.getIcon().size() > 0) {
                if (!FormatUtils.isBlank(entity.getIcon().get(0).getImage())) {
                    hasIcon = true;
                    // Builds the icon path by joining the folder and file name, for example local
                    // path "skin" and image "icon.png" give "skin/icon.png".
                    iconPath = localPath + "/" + entity.getIcon().get(0).getImage();
                }
            }

            if (entity.getColor() != null && entity.getColor().size() > 0) {
                if (!FormatUtils.isBlank(entity.getColor().get(0))) {
                    borderColor = Color.parseColor(entity.getColor().get(0));
                }
            }
        }

        // The dp sizes are converted to pixels for the current screen density before the drawables
        // are built.
        connectContent.setBackground(DrawableUtils.createRoundRect(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 15),
                0, borderColor, bgColor));
        stateIcon.setBackground(DrawableUtils.createRoundRect(0,
                DensityUtils.dp2px(context, 17), 0, 0, iconBgColor));
        connectBtn.setBackground(DrawableUtils.createRoundRect(0,
                DensityUtils.dp2px(context, 6), 0, 0, btnBgColor));
        tipText.setTextColor(tipTextColor);
        tipText.setTypeface(FontUtils.getTypeface(context, tipTypeFace));
        connectBtn.setTextColor(btnTextColor);
        connectBtn.setTypeface(FontUtils.getTypeface(context, btnTypeFace));
        // Without a configured image, stateIcon keeps whatever drawable it already has.
        if (hasIcon) {
            Glide.with(context).load(iconPath).into(stateIcon);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * 设置一个方法的回调
     * @param listener 回调方法
     */
    @Override
    public void setCallback(CallbackListener listener) {
        // Stores the listener in the listener field.
        this.listener = listener;
    }

}
