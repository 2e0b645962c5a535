/*
 * Shows a single reward popup. It parses a GiftEntity with Gson from the JSON string extra "data"
 * and uses only the first item of its list. It sets a tip text according to the item's type and
 * plays the item's picture as a GIF through Glide. The close button finishes the screen. The
 * underlined detail text acts only when the item type is 1: it then opens MainActivity with the
 * JUMP_WATCH extra and posts a JumpWatchEvent on the event bus.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bus.EventDispatcher;
import jump.JumpWatchEvent;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.wowmewear.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GiftOpenActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public TextView detailText;
    public ImageView textImage;
    public ImageView gifView;
    public TextView tipText;

    /**
     * Stays 0 when the entity has no items, in which case tapping the detail text does nothing.
     */
    public int type;//1时点击详情跳转到watch

    /**
     * Both callbacks return false, so Glide keeps its default handling: it sets the drawable on
     * the target on success and takes its normal error path on failure.
     */
    public RequestListener glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_gift_open);
        detailText = findViewByIds(R.id.tv_text_detail);
        closeButton = findViewByIds(R.id.iv_close);
        textImage = findViewByIds(R.id.iv_text_img);
        gifView = findViewByIds(R.id.gif_view);
        tipText = findViewByIds(R.id.tv_text);

        String data = getIntent().getStringExtra("data");
        GiftEntity giftEntity = null;
        try {
            giftEntity = new Gson().fromJson(data, GiftEntity.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON ends the screen at once. The return skips the rest of the setup on an
            // activity that is already finishing.
            e.printStackTrace();
            finish();
            return;
        }
        detailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        detailText.getPaint().setAntiAlias(true);//抗锯齿

        closeButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        // The color is resolved through the skin library, so the close button background follows
        // the active skin.
        int bgColor = SkinCompatResources.getColor(this, R.color.personal_back_bg);
        Drawable background = DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 15), 0, 0, bgColor);
        closeButton.setBackground(background);
        // The entity is null when the "data" extra is absent or holds JSON null. The popup then
        // shows only its layout defaults.
        if (giftEntity != null) {
            List<GiftEntity.DataItem> items = giftEntity.getData2();
            if (items != null && items.size() > 0) {
                GiftEntity.DataItem item = items.get(0);
                textImage.setVisibility(View.VISIBLE);
                // Saved so onClick can decide whether the detail text leads anywhere.
                type = item.getType();
                switch (item.getType()) {
                    case 1://watch keys
                        // Only type 1 uses a localized string, formatted with the count "1". Types
                        // 2 to 4 use fixed English texts. Any other type leaves the tip text as
                        // the layout set it.
                        String text = String.format(getString(R.string.pkLeader_getwatchfaceKey), "1");
                        tipText.setText(text);
                        break;
                    case 2:
                        tipText.setText("Get 1 game theme key");
                        break;
                    case 3:
                        tipText.setText("Get 1 app theme key");
                        break;
                    case 4:
                        tipText.setText("Get 1 sleep music key");
                        break;
                    default:
                }
                // DiskCacheStrategy.NONE keeps the GIF out of Glide's disk cache, so each opening
                // fetches it again.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this).asGif().apply(options).listener(glideListener).load(item.getPicUrl()).into(gifView);

            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        // The two ids differ, so at most one of these branches acts on a click.
        if (v.getId() == R.id.tv_text_detail) {
            if (type == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                // The extra reaches MainActivity through its intent, and the bus event reaches any
                // subscriber already registered. Both signal the same jump.
                intent.putExtra("JUMP_WATCH", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                EventDispatcher.getInstance().post(new JumpWatchEvent());
            }
        }
    }
}
