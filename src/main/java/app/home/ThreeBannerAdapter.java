/*
 * Binds each banner ThemeInfo into a card with six text views, two divider lines, an overlay and a
 * background picture, styled by an optional TopConfig. Text and line colours come from the first
 * entry of config.getList(). The background picture is chosen by data.getDownloads(): 0 selects
 * list entry 0, 1 selects entry 1 and any other value entry 2, each with its own skin drawable as
 * fallback. Configured pictures are decoded from disk by loadImage. The view type of each page is
 * the item's sort order.
 */
package app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.settings.ThemeInfo;
import app.drawable.GradientParams;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.RoundedCornerTransform;

import skin.support.content.res.SkinCompatResources;

public class ThreeBannerAdapter extends BaseBannerAdapter<ThemeInfo> {
    /**
     * May be null; then the text and line colours are left as they were, and each card gets its
     * fallback skin drawable.
     */
    public TopConfig config;

    public ThemeInfo currentItem = null;

    public ThreeBannerAdapter(TopConfig config) {
        this.config = config;
    }

    @Override
    public void bindData(BaseViewHolder<ThemeInfo> holder, ThemeInfo data, int i, int i1) {


        // Texts are set as given, without upper-casing: the centre pair from getIconUrl and
        // getZipUrl, the left pair from getMd5 and getTitle, and the right pair from getAuthor and
        // getDescription.
        TextView tv1 = holder.itemView.findViewById(R.id.tv_normalValue);
        tv1.setText(data.getIconUrl());

        TextView tv2 = holder.itemView.findViewById(R.id.tv_normalValueUnit);
        tv2.setText(data.getZipUrl());

        TextView tv3 = holder.itemView.findViewById(R.id.left_tv_value);
        tv3.setText(data.getMd5());

        TextView tv4 = holder.itemView.findViewById(R.id.left_tv_unit);
        tv4.setText(data.getTitle());


        TextView tv5 = holder.itemView.findViewById(R.id.right_tv_value);
        tv5.setText(data.getAuthor());

        TextView tv6 = holder.itemView.findViewById(R.id.right_tv_unit);
        tv6.setText(data.getDescription());

        ImageView iv_img = holder.itemView.findViewById(R.id.iv_img);

        View iv_img_bg = holder.itemView.findViewById(R.id.iv_img_bg);
        // line1 takes its id from com.facebook.R, while every other view uses the app's R, so the
        // layout must carry a view under that id.
        View line1 = holder.itemView.findViewById(com.facebook.R.id.line1);
        View line2 = holder.itemView.findViewById(R.id.line2);

        if(config!=null){
            // Both divider lines take the tint colour of list entry 0, or the fixed #FFB800 when
            // the list is empty or the tint is blank.
            if(config.getList()!=null && config.getList().size()>0 && !FormatUtils.isBlank(config.getList().get(0).getTintColor())){
                String color = config.getList().get(0).getTintColor();
                int textColor = Color.parseColor(color);
                line1.setBackgroundColor(textColor);
                line2.setBackgroundColor(textColor);
            }else{
                line1.setBackgroundColor(Color.parseColor("#FFB800"));
                line2.setBackgroundColor(Color.parseColor("#FFB800"));
            }
            // All six texts take the first font colour of list entry 0 as one shared colour, and
            // #ffffff when that colour is missing or blank.
            if(config.getList()!=null && config.getList().size()>0 && config.getList().get(0).getFont()!=null&&
                    config.getList().get(0).getFont().size()>0 && !FormatUtils.isBlank(config.getList().get(0).getFont().get(0).getColor())){
                String color = config.getList().get(0).getFont().get(0).getColor();
                int textColor = Color.parseColor(color);
                tv1.setTextColor(textColor);
                tv2.setTextColor(textColor);
                tv3.setTextColor(textColor);
                tv4.setTextColor(textColor);
                tv5.setTextColor(textColor);
                tv6.setTextColor(textColor);
            }else{
                tv1.setTextColor(Color.parseColor("#ffffff"));
                tv2.setTextColor(Color.parseColor("#ffffff"));
                tv3.setTextColor(Color.parseColor("#ffffff"));
                tv4.setTextColor(Color.parseColor("#ffffff"));
                tv5.setTextColor(Color.parseColor("#ffffff"));
                tv6.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        // The overlay is built for every card, config or not: GradientParams gets 20dp, converted
        // to pixels, in its second and fourth arguments and 0 in the others, and the drawable is
        // filled with the fixed colour #33000000.
        GradientParams gp = new GradientParams(0f, DensityUtils.dp2px(HitFitApplication.getInstance(), 20), 0f, DensityUtils.dp2px(HitFitApplication.getInstance(), 20));
        Drawable drawable = DrawableUtils.createCornerDrawable(0, 0, 0, Color.parseColor("#33000000"), gp);
        iv_img_bg.setBackground(drawable);
        // For example, getDownloads() of 1 uses list entry 1 when its background mode is 1 and its
        // image is not blank, loading localPath + "/" + image. Otherwise it shows
        // banner_cal_bg_three. Any value other than 0 or 1, including negatives, goes to entry 2.
        if (data.getDownloads() == 0) {
            if (config != null && config.getList()!=null && config.getList().size()>0 && config.getList().get(0)!=null &&
                    config.getList().get(0).getBackground() != null && config.getList().get(0).getBackground().getMode() == 1
                    && !FormatUtils.isBlank(config.getList().get(0).getBackground().getImage())) {//图片
                RoundedCornerTransform transform = new RoundedCornerTransform(HitFitApplication.getInstance(), DensityUtils.dp2px(HitFitApplication.getInstance(), 20));
                transform.setCorners(false, false, true, true);
                RequestOptions options = new RequestOptions().transform(transform);
                loadImage(HitFitApplication.getInstance(), config.getLocalPath() + "/" + config.getList().get(0).getBackground().getImage(),
                        iv_img);
            } else {
                // The fallback drawables are resolved through SkinCompatResources rather than
                // plain resources.
                Drawable dra = SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.banner_step_bg_three);
                iv_img.setImageDrawable(dra);
            }

        } else if (data.getDownloads() == 1) {
            if (config != null && config.getList()!=null && config.getList().size()>1 && config.getList().get(1)!=null &&
                    config.getList().get(1).getBackground() != null && config.getList().get(1).getBackground().getMode() == 1
                    && !FormatUtils.isBlank(config.getList().get(1).getBackground().getImage())) {//图片
                RoundedCornerTransform transform = new RoundedCornerTransform(HitFitApplication.getInstance(), DensityUtils.dp2px(HitFitApplication.getInstance(), 20));
                transform.setCorners(false, false, true, true);
                RequestOptions options = new RequestOptions().transform(transform);
                loadImage(HitFitApplication.getInstance(), config.getLocalPath() + "/" + config.getList().get(1).getBackground().getImage(),
                        iv_img);
            } else {
                Drawable dra = SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.banner_cal_bg_three);
                iv_img.setImageDrawable(dra);
            }

        } else {
            if (config != null && config.getList()!=null && config.getList().size()>2 && config.getList().get(2)!=null &&
                    config.getList().get(2).getBackground() != null && config.getList().get(2).getBackground().getMode() == 1
                    && !FormatUtils.isBlank(config.getList().get(2).getBackground().getImage())) {//图片
                RoundedCornerTransform transform = new RoundedCornerTransform(HitFitApplication.getInstance(), DensityUtils.dp2px(HitFitApplication.getInstance(), 20));
                transform.setCorners(false, false, true, true);
                RequestOptions options = new RequestOptions().transform(transform);
                loadImage(HitFitApplication.getInstance(), config.getLocalPath() + "/" + config.getList().get(2).getBackground().getImage(),
                        iv_img);
            } else {
                Drawable dra = SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.banner_distance_bg_three);
                iv_img.setImageDrawable(dra);
            }
        }

    }

    /**
     * Decodes the file synchronously on the calling thread. BitmapFactory.decodeFile returns null
     * for a missing or undecodable file, and the view then shows no bitmap. Exceptions are printed
     * and not passed on.
     */
    public void loadImage(Context context, String path, ImageView imageView) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId(int i) {
        // All three card kinds share this layout; only the picture and colours differ.
        return R.layout.item_center_three_banner;
    }

    @Override
    public int getViewType(int i) {
        // Pages whose items have different sort orders get different view types.
        return mList.get(i).getSortOrder();
    }
}
