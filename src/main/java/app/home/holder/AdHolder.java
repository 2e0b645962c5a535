/*
 * Shows one home-screen advert card. bind takes a map whose "data" entry is a MiddleConfig, loads
 * its background image with rounded corners, and stores the link and the image path as view tags.
 * Tapping the card hands both tags to BrowserOpener. The close button clears a shared flag and
 * posts a Progress event for other components. The click handler reads the tags that bind writes,
 * so a tap does nothing until bind has stored a URL.
 */
package app.home.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.wowmewear.R;

import java.util.HashMap;

import app.entity.Progress;

import org.greenrobot.eventbus.EventBus;

import app.prefs.BrowserOpener;
import app.prefs.DisplayUtil;

import share.ShareFlags;

import app.util2.FormatUtils;

public class AdHolder extends BaseHolder {

    public ImageView adImage;
    public View closeButton;
    public View adLayout;
    public View topView;

    public AdHolder(View itemView) {
        super(itemView);
        adImage = itemView.findViewById(R.id.iv_image);
        context = itemView.getContext();
        closeButton = itemView.findViewById(R.id.iv_close);
        adLayout = itemView.findViewById(R.id.layout_ad);
        topView = itemView.findViewById(R.id.top_view);

        // The ad handler is an instance method because it reads this holder's adImage and topView;
        // the close handler needs no holder state and is static.
        adLayout.setOnClickListener(this::onAdClick);
        closeButton.setOnClickListener(AdHolder::onCloseClick);
    }

    /**
     * Opens the advertisement link stored in the clicked view's tag.
     */
    private void onAdClick(View v) {
        // The instanceof test also rejects a null tag, so the tap is ignored until bind stores a
        // String on adLayout.
        if (v.getTag() != null && v.getTag() instanceof String && adImage != null) {
            BrowserOpener opener = new BrowserOpener();
            opener.openBrowser(context, (String) topView.getTag(), (String) v.getTag());
        }
    }

    /**
     * Handles the close button: clears the shared flag and posts a {@link Progress} event.
     *
     * @param view clicked close button
     */
    public static void onCloseClick(View view) {
        // Flag two on the ShareFlags singleton is cleared before the post, so Progress subscribers
        // on the default EventBus already see the new value.
        ShareFlags.getInstance().setFlagTwo(false);
        EventBus.getDefault().post(new Progress());
    }

    @Override
    public <T> void bind(T datal) {
        super.bind(datal);
        HashMap<String, Object> map = (HashMap<String, Object>) datal;
        MiddleConfig data = (MiddleConfig) map.get("data");

        if (data != null && data.getBackground() != null) {
            // The URL is stored whether or not an image is set, so the card can open a link even
            // without a picture.
            adLayout.setTag(data.getBackground().getUrl());
            if (!FormatUtils.isBlank(data.getBackground().getImage())) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));

                // A path containing http is loaded as a remote URL; anything else is resolved
                // under the config's local path, e.g. localPath /skin and image ad.png give
                // /skin/ad.png. The same string is kept on topView for the click handler.
                if (data.getBackground().getImage().contains("http")) {
                    topView.setTag(data.getBackground().getImage());

                    Glide.with(context).load(data.getBackground().getImage()).apply(requestOptions).into(adImage);
                } else {
                    topView.setTag(data.getLocalPath() + "/" + data.getBackground().getImage());

                    Glide.with(context).load(data.getLocalPath() + "/" + data.getBackground().getImage() + "").apply(requestOptions).into(adImage);

                }
            }
        }


    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
