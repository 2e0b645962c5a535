/*
 * Lays out banner pages in a pager by position: a page at or left of the current slot (position <=
 * 0) fades with its distance and stays clickable, pages up to three slots to the right stay opaque
 * and unclickable and are shrunk around their centre, and pages further right are left as they
 * are. Both branches compute a scale ratio from offsetDp and a leftward shift that stacks side
 * pages behind the current one, converting dp to pixels through the stored context.
 */
package app.banner;

import app.log.LogHelper;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.util2.DensityUtils;

public class BannerPageTransformer extends BasePageTransformer {

    public Context context;

    // 偏移

    public int offsetDp = 60;

    public int translationDp = 12;

    public BannerPageTransformer(Context ctx){
        this.context = ctx;
    }

    @Override
    public void onTransform(View view, float position) {
        // At position -0.5 alpha becomes 0.5; the scale ratio is used here only inside the shift
        // and is never applied to the view.
        if (position <= 0f){
            view.setAlpha(1 - Math.abs(position));

            Log.e("onTransform  ****1 ","position <= 0.0f ==>"+position);
            view.setTranslationX(0);
            view.setClickable(true);// 设置可点击
            // 获得缩放比例
            float scaleRatio = (float) (view.getWidth() - DensityUtils.dpToPx(context,offsetDp*position)) / view.getWidth();
            Log.d("TAG", "onTransform: " + scaleRatio);
            // 向左平移

            view.setTranslationX(-view.getWidth() * position + view.getWidth() * 0.5f * (1 - scaleRatio) + DensityUtils.dpToPx(context,translationDp) * position);
        } else if (position <= 3){
            Log.e("onTransform   ****2 ", "position <= 3.0f ==>"+position);
            // Before layout the width is 0, and the scale ratio below divides by it.
            if (view.getWidth() == 0){
                return;
            }
            // 获得缩放比例
            float scaleRatio = (float) (view.getWidth() - DensityUtils.dpToPx(context,offsetDp*position)) / view.getWidth();
            view.setAlpha(1);
            // 设置不可点击
            view.setClickable(false);
            // 设置缩放中心点
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);

            // If dpToPx turns 60 dp into 60 px on a 1000 px page at position 1, the ratio is (1000
            // - 60) / 1000 = 0.94, and at position 2 it is 0.88.
            view.setScaleX(scaleRatio);
            view.setScaleY(scaleRatio);
            LogHelper.logDebug("TAG","onTransform: ****3 "+ (-view.getWidth() * position + view.getWidth() * 0.5f * (1 - scaleRatio) + DensityUtils.dpToPx(context,translationDp) * position) );
            // 向左平移
            view.setTranslationX(-view.getWidth() * position + view.getWidth() * 0.5f * (1 - scaleRatio) + DensityUtils.dpToPx(context,translationDp) * position);
        }
    }
}
