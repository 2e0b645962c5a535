/*
 * Shows a configurable image ad in a home list row. bind reads an ADConfig and a local image
 * folder from a map, loads the image with Glide, and stores the link and the resolved image
 * location as view tags. A tap on the ad passes those two tags to BrowserOpener. The close button
 * clears a shared flag and posts a Progress event.
 */
package app.home.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

import app.entity.Progress;

import org.greenrobot.eventbus.EventBus;

import app.prefs.BrowserOpener;
import app.prefs.DisplayUtil;

import share.ShareFlags;

import app.util2.FormatUtils;

public class AdViewHolder2 extends BaseHolder {

    public ImageView adImage;
    public View closeButton;
    public View adLayout;
    public View topView;

    public AdViewHolder2(@NonNull View itemView) {
        super(itemView);

        adImage = itemView.findViewById(R.id.iv_image);
        context = itemView.getContext();
        closeButton = itemView.findViewById(R.id.iv_close);
        adLayout = itemView.findViewById(R.id.layout_ad);
        topView = itemView.findViewById(R.id.top_view);

        // Clicks read their data from view tags that bind sets, so a tap before any bind finds no
        // tag on the ad layout and does nothing.
        adLayout.setOnClickListener(v -> onAdClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    private void onAdClick(View v) {
        // Opens only when bind has left a String link on the ad layout; the image location comes
        // from topView's tag, which bind sets only for a non-blank image.
        if (v.getTag() != null && v.getTag() instanceof String && adImage != null) {
            new BrowserOpener().openBrowser(context, (String) topView.getTag(), (String) v.getTag());
        }
    }

    /**
     * Static, so it needs no holder instance; it only switches the shared flag off and posts a
     * fresh Progress event on the default EventBus for subscribers to react to.
     */
    public static void onCloseClick(View v) {
        ShareFlags.getInstance().setFlagOne(false);
        EventBus
                .getDefault().post(new Progress());
    }

    @Override
    public <T> void bind(T t) {
        super.bind(t);
        // Unchecked cast: callers must pass a HashMap with an ADConfig under "data" and the local
        // image folder under "path".
        HashMap<String, Object> map = (HashMap<String, Object>) t;
        if (map != null && map.get("data") != null) {
            ADConfig adConfig = (ADConfig) map.get("data");
            String localPath = (String) map.get("path");
            if (adConfig != null) {
                // The link is stored on the view that will be clicked, so onAdClick can read it
                // later without keeping the config.
                adLayout.setTag(adConfig.getLink());

                if (!FormatUtils.isBlank(adConfig.getImage())) {
                    // Both branches below share this transform, which rounds corners by 10dp
                    // converted to pixels.
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10f, HitFitApplication.getInstance())));
                    // Any image string containing "http" is loaded as a URL. Anything else is a
                    // file name joined to the local folder, so folder "/a" and image "b.png" give
                    // "/a/b.png".
                    if (adConfig.getImage().contains("http")) {
                        topView.setTag(adConfig.getImage());
                        Glide.with(context)
                                .load(adConfig.getImage())
                                .apply(requestOptions)
                                .into(adImage);
                    } else {
                        topView.setTag(localPath + "/" + adConfig.getImage());
                        Glide.with(context)
                                .load(localPath + "/" + adConfig.getImage())
                                .apply(requestOptions)
                                .into(adImage);
                    }
                }
            }
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
