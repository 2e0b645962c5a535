/*
 * Recolors named layers of a vector icon shown in an ImageView, and maps component type ids to
 * home-screen drawables. Each recolor builds a WidgetIconLoader for the icon and view, fetches
 * layers by name, sets their color, and then invalidates the view so it redraws.
 */
package app.home2;

import android.content.Context;
import android.widget.ImageView;

import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.wowmewear.R;

import app.vector.WidgetIconLoader;
import app.vector.WidgetIconSet;

/**
 * 首页图标辅助类，提供图标图层着色及组件图标查询功能
 */
public class HomeIconHelper {

    /**
     * 为指定图层设置颜色
     * @param context 上下文
     * @param imageView 目标ImageView
     * @param iconId 图标ID
     * @param color 目标颜色值
     * @param styleName 图层名称
     */
    public void applyIconStyle(Context context, ImageView imageView, int iconId, int color, String styleName) {
        // Any exception from loading or coloring is swallowed, which leaves the view unchanged.
        try {
            // 创建图标加载器
            WidgetIconLoader loader = new WidgetIconLoader(context, iconId, imageView);

            // 获取图标对象并设置颜色
            WidgetIconSet.WidgetIcon icon = loader.getIcon(styleName);
            icon.setColor(color);

            // 刷新控件
            imageView.invalidate();
        } catch (Exception ignored) {
        }
    }

    /**
     * 应用首页配置项的图标样式和颜色
     * @param context 上下文
     * @param imageView 目标ImageView
     * @param iconId 图标ID
     * @param color 目标颜色值
     */
    public void applyHomeIcons(Context context, ImageView imageView, int iconId, int color) {
        // 创建图标加载器
        WidgetIconLoader loader = new WidgetIconLoader(context, iconId, imageView);

        // 设置home_b_1图层颜色
        WidgetIconSet.WidgetIcon icon1 = loader.getIcon("home_b_1");
        // Layer home_b_1 is colored without a null check and outside any try. Layers 2 and 3 are
        // skipped when the loader returns null for them.
        icon1.setColor(color);

        // 设置home_b_2图层颜色
        WidgetIconSet.WidgetIcon icon2 = loader.getIcon("home_b_2");
        if (icon2 != null) {
            icon2.setColor(color);
        }

        // 设置home_b_3图层颜色
        WidgetIconSet.WidgetIcon icon3 = loader.getIcon("home_b_3");
        if (icon3 != null) {
            icon3.setColor(color);
        }

        // Invalidation triggers a redraw so the new layer colors show.
        imageView.invalidate();
    }

    /**
     * 获取组件图标资源ID
     * 根据组件类型返回对应的图标资源ID
     * @param componentId 组件ID
     * @return 图标资源ID
     */
    public int getComponentIcon(int componentId) {
        // iconId is assigned on every branch, with the default case included, so the result is
        // always defined.
        int iconId;
        ComponentDataType dataType = ComponentDataType.valueOf(componentId);

        switch (dataType) {
            case HEART_RATE: // 心率
                iconId = R.drawable.home_heart_24;
                break;
            case SAO2: // 血氧
                iconId = R.drawable.home_spo2_24;
                break;
            case TEMPERATURE: // 体温
                iconId = R.drawable.home_temp_24;
                break;
            case STRESS: // 压力
                iconId = R.drawable.home_stress_24;
                break;
            case SLEEP: // 睡眠
                iconId = R.drawable.home_sleep_24;
                break;
            case SPORTS: // 运动
                iconId = R.drawable.home_sport_24;
                break;
            case MMHG: // 血压
                iconId = R.drawable.home_bp_24;
                break;
            case ICE:
                iconId = R.drawable.home_ice_24;
                break;
            case FEMALE_CARE: // 女性健康
                iconId = R.drawable.home_female_24;
                break;
            // Any type without its own case gets the alarm icon.
            default:
                iconId = R.drawable.home_alarm_24; // 默认图标
            }

        return iconId;
    }
}
