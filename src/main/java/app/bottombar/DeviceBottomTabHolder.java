/*
 * Runs a five-tab bottom bar (data, theme, game, watch, device) with fixed drawables and skin
 * colour resources, not per-config images. The constructor wires click handling, paints both
 * background layers from skin colours and calls refresh. refresh redraws the icons for
 * selectedIndex and then works out which tabs show. onClick turns a tap into selectedIndex, sends
 * funcId 3 or 4 to ScanActivity when no device is bound, and otherwise highlights the tab and
 * calls activity.clickPage with the funcId minus one.
 */
package app.bottombar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.ble.entity.ModuleOtherType;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.device.battery.FeatureFlags;
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.GlideImageLoader;

import java.util.Arrays;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DeviceBottomTabHolder extends BottomTabBase implements View.OnClickListener {
    public ImageView dataIcon;
    public ImageView themeIcon;
    public ImageView gameIcon;
    public ImageView watchIcon;
    public ImageView deviceIcon;
    public LinearLayout themeLayout;
    public LinearLayout gameLayout;
    public LinearLayout watchLayout;
    public ConstraintLayout bottomLayout;
    public LinearLayout backgroundLayout;
    public Context context;
    /**
     * Ranges from -1 to 4 over the five icons, and -1 draws the data icon as selected.
     */
    public int selectedIndex = -1; // 默认未选中
    public View leftDivider;
    public View rightDivider;
    /**
     * One id per icon position 0 to 4; this class never writes to it, so the device icon at
     * position 4 has id 6 and a device tap calls clickPage(5).
     */
    public int funcIds[] = {1, 2, 3, 4, 6};
    public BaseActivity activity;
    public GlideImageLoader imageHelper;

    public DeviceBottomTabHolder(View itemView, BaseActivity activity, BottomConfig config) {
        super(itemView);
        this.activity = activity;
        this.context = activity;
        dataIcon = itemView.findViewById(R.id.data_page);
        themeIcon = itemView.findViewById(R.id.theme_page);
        gameIcon = itemView.findViewById(R.id.game_page);
        watchIcon = itemView.findViewById(R.id.watch_page);
        deviceIcon = itemView.findViewById(R.id.device_page);
        themeLayout = itemView.findViewById(R.id.layout_theme_page);
        gameLayout = itemView.findViewById(R.id.layout_game_page);
        watchLayout = itemView.findViewById(R.id.layout_watch_page);
        bottomLayout = itemView.findViewById(R.id.layout_main_bottom);
        backgroundLayout = itemView.findViewById(R.id.layout_bg_2);
        leftDivider = itemView.findViewById(R.id.left);
        rightDivider = itemView.findViewById(R.id.right);

        bottomLayout.setOnClickListener(this);
        dataIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        watchIcon.setOnClickListener(this);
        deviceIcon.setOnClickListener(this);
        // Colours are read through SkinCompatResources once, at construction; refresh does not
        // repaint these backgrounds.
        bottomLayout.setBackgroundColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));

        // A white shape behind the icons, built with 20dp converted to pixels and the other
        // numeric arguments at zero.
        backgroundLayout.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(context, 20f),
                0, 0, SkinCompatResources.getColor(context, R.color.color_white)));
        // Runs after every view is found and every listener is set, since updateSelection and
        // computeVisibility use those views.
        refresh();
    }

    @Override
    public void onBind() {
        super.onBind();
        // Connection, feature and style state can change between binds, so visibility is
        // recomputed on each one.
        computeVisibility();
    }

    @Override
    public void refresh() {
        // Icons are redrawn before visibility is set; neither step reads the result of the other.
        updateSelection(selectedIndex);
        computeVisibility();
    }

    /**
     * True only when the stored style_list has more than one entry; otherwise the tab at a funcId
     * of 2 is hidden.
     */
    public boolean hasMultipleStyles() {
        List<String> styleList = (List<String>) PrefsHelper.getObject(HitFitApplication.getInstance(), "style_list");
        if (styleList != null && styleList.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same scheme as the four-tab bar but uses fixed _s and _us drawables: the chosen
     * icon gets its selected drawable, and any other icon currently marked selected is switched
     * back. Positions outside -1 to 4 change nothing.
     */
    public void updateSelection(int position) {
        if (imageHelper == null) {
            imageHelper = new GlideImageLoader();
        }
        switch (position) {
            case 0:
                dataIcon.setSelected(true);
                dataIcon.setImageResource(R.drawable.home_data_s);
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    themeIcon.setImageResource(R.drawable.home_theme_us);
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    watchIcon.setImageResource(R.drawable.home_dial_us);
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    gameIcon.setImageResource(R.drawable.home_game_us);
                }
                if (deviceIcon.isSelected()) {
                    deviceIcon.setSelected(false);
                    deviceIcon.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 1:
                themeIcon.setSelected(true);
                themeIcon.setImageResource(R.drawable.home_theme_s);
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    dataIcon.setImageResource(R.drawable.home_data_us);
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    watchIcon.setImageResource(R.drawable.home_dial_us);
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    gameIcon.setImageResource(R.drawable.home_game_us);
                }
                if (deviceIcon.isSelected()) {
                    deviceIcon.setSelected(false);
                    deviceIcon.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 2:
                gameIcon.setSelected(true);
                gameIcon.setImageResource(R.drawable.home_game_s);
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    dataIcon.setImageResource(R.drawable.home_data_us);
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    watchIcon.setImageResource(R.drawable.home_dial_us);
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    themeIcon.setImageResource(R.drawable.home_theme_us);
                }
                if (deviceIcon.isSelected()) {
                    deviceIcon.setSelected(false);
                    deviceIcon.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 3:
                watchIcon.setSelected(true);
                watchIcon.setImageResource(R.drawable.home_dial_s);
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    dataIcon.setImageResource(R.drawable.home_data_us);
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    gameIcon.setImageResource(R.drawable.home_game_us);
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    themeIcon.setImageResource(R.drawable.home_theme_us);
                }
                if (deviceIcon.isSelected()) {
                    deviceIcon.setSelected(false);
                    deviceIcon.setImageResource(R.drawable.home_device_us);
                }
                break;
            case 4:
                deviceIcon.setSelected(true);
                deviceIcon.setImageResource(R.drawable.home_device_s);
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    dataIcon.setImageResource(R.drawable.home_data_us);
                }
                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    gameIcon.setImageResource(R.drawable.home_game_us);
                }
                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    themeIcon.setImageResource(R.drawable.home_theme_us);
                }
                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    watchIcon.setImageResource(R.drawable.home_dial_us);
                }
                break;
            // Before any tap, the data icon is drawn selected and the other four get unselected
            // drawables without any isSelected check.
            case -1:
                dataIcon.setSelected(true);
                dataIcon.setImageResource(R.drawable.home_data_s);
                themeIcon.setImageResource(R.drawable.home_theme_us);
                watchIcon.setImageResource(R.drawable.home_dial_us);
                gameIcon.setImageResource(R.drawable.home_game_us);
                deviceIcon.setImageResource(R.drawable.home_device_us);
                break;

        }

    }

    /**
     * Only positions 0 to 3 are checked, so the device icon at position 4 (funcId 6) is never
     * hidden here. With the defaults, position 1 (funcId 2) hides unless there are several styles,
     * and position 2 (funcId 3) hides unless the game skin is available.
     */
    public final void computeVisibility() {
        boolean[] visibleArray = new boolean[4]; // 可见性数组（0-3对应tabs的position）
        LogHelper.logDebug("navlog1", "setUI: " + Arrays.toString(funcIds));
        // 遍历 funcIds 数组（0~3，对应 tabs 的前 4 项）
        for (int i = 0; i < 4; i++) {
            visibleArray[i] = true; // 默认可见
            // 检查 i 位置的 funcId 是否需要隐藏
            if (funcIds[i] == 3 && !isGameSkinEnabled()) {
                visibleArray[i] = false; // 隐藏该 tab
            }
            if (funcIds[i] == 2 && !hasMultipleStyles()) {
                visibleArray[i] = false; // 隐藏该 tab
            }
        }
        updateLayoutVisibility(visibleArray);
    }

    // 根据 visibleArray 控制对应 tab 的布局可见性，分割线始终隐藏
    public final void updateLayoutVisibility(boolean[] visibleArray) {
        // Only the theme and game layouts are switched, and the dividers are forced to GONE
        // whatever the array holds.
        themeLayout.setVisibility(visibleArray[1] ? View.VISIBLE : View.GONE); // tab 1
        gameLayout.setVisibility(visibleArray[2] ? View.VISIBLE : View.GONE);  // tab 2
        rightDivider.setVisibility(View.GONE);
        leftDivider.setVisibility(View.GONE);
    }

    /**
     * A tap on the bar container matches no branch and keeps the current index. Unlike the
     * four-tab bar, the data branch does not redraw right away, so each tap redraws only through
     * the single call below.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (selectedIndex != 0) {
                selectedIndex = 0;
            }
        } else if (v.getId() == R.id.theme_page) {
            if (selectedIndex != 1) {
                selectedIndex = 1;
            }
        } else if (v.getId() == R.id.game_page) {
            if (selectedIndex != 2) {
                selectedIndex = 2;
            }
        } else if (v.getId() == R.id.watch_page) {
            if (selectedIndex != 3) {
                selectedIndex = 3;
            }
        } else if (v.getId() == R.id.device_page) {
            if (selectedIndex != 4) {
                selectedIndex = 4;
            }
        }
        // With no bound device, game (funcId 3) and watch (funcId 4) taps open ScanActivity and
        // return before any redraw or clickPage, leaving selectedIndex at the tapped position.
        if (selectedIndex != -1 && !BleController.getInstance().hasBoundDevice()) {
            if (funcIds[selectedIndex] == 4 || funcIds[selectedIndex] == 3) {
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
            }
        }
        updateSelection(selectedIndex);
        if (selectedIndex != -1) {
            // Example: a data tap (funcId 1) calls clickPage(0), and a watch tap (funcId 4) calls
            // clickPage(3).
            activity.clickPage(funcIds[selectedIndex] - 1);
        }
    }

    /**
     * Needs both a connected watch and the GAME_SKIN feature; if either is missing, the tab whose
     * funcId is 3 is hidden.
     */
    public boolean isGameSkinEnabled() {
        return BleController.getInstance().isWatchConnected() && FeatureFlags.hasOtherFeature(ModuleOtherType.GAME_SKIN.value());
    }
}
