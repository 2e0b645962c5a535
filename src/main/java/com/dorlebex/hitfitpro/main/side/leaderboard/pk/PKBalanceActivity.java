/*
 * Shows the result screen of a two-player PK match. The match arrives as JSON in the "data" intent
 * extra and is parsed into a BalanceEntity; the screen closes if parsing fails or the user list is
 * null. The entry whose user id matches the current user's web id fills the blue side and the
 * other entry fills the red side. From those two entries the code sets the progress bar, the
 * scores and the win or loss panel. Each avatar is loaded with Glide, and a listener swaps in the
 * name's capitalised first letter when an image fails to load.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.PkUser;
import com.dorlebex.wowmewear.R;

import java.util.List;

import app.data.DataManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class PKBalanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * blueIcon shows the current user's avatar and redIcon the opponent's, which is the reverse of
     * the order the entries may have in the list.
     */
    public ImageView closeBtn;
    public ImageView redIcon;
    public ImageView blueIcon;

    public ImageView iconView;
    public ImageView failIconView;
    /**
     * Each of these text views sits over one avatar and is shown, holding the user's initial, only
     * when that avatar's image fails to load.
     */
    public TextView redIconText, blueIconText, iconText;
    public TextView redValueText, blueValueText;
    /**
     * Its progress comes from calculateProgress, where values above 50 mean the current user is
     * ahead.
     */
    public PKProgressView progressView;
    public TextView textView1;
    public TextView tvName;
    public ImageView winBg;

    /**
     * Only the close button is wired to this listener, so any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_balance_1);

        closeBtn = (ImageView) findViewByIds(R.id.iv_close);
        redIconText = (TextView) findViewByIds(R.id.tv_red_icon);
        blueIconText = (TextView) findViewByIds(R.id.tv_blue_icon);
        iconView = (ImageView) findViewByIds(R.id.iv_icon);
        failIconView = (ImageView) findViewByIds(R.id.pk_fail);
        redIcon = (ImageView) findViewByIds(R.id.red_icon);

        blueIcon = (ImageView) findViewByIds(R.id.blue_icon);

        winBg = (ImageView) findViewByIds(R.id.pk_win_bg);

        blueValueText = (TextView) findViewByIds(R.id.tv_blue_value);
        redValueText = (TextView) findViewByIds(R.id.tv_red_value);

        iconText = (TextView) findViewByIds(R.id.tv_icon);

        progressView = (PKProgressView) findViewByIds(R.id.view_pk_progress);

        textView1 = (TextView) findViewByIds(R.id.tv_text1);

        tvName = (TextView) findViewByIds(R.id.tv_name);

        closeBtn.setOnClickListener(this);
        closeBtn.setBackground(DrawableUtils.createRoundDrawable(
                0,
                DensityUtils.dpToPx(this, 15.0F),
                0,
                0,
                SkinCompatResources.getColor(this, R.color.personal_back_bg)
        ));

        // Colours are read through SkinCompatResources so they follow the active skin.
        progressView.setBgColor(SkinCompatResources.getColor(this, R.color.theme_text_color3));

        String json = getIntent().getStringExtra("data");
        BalanceEntity data = null;
        // Gson returns null for a null or empty extra, and a syntax error is caught and printed,
        // so both cases reach the null check below and close the screen.
        try {
            data = new Gson().fromJson(json, BalanceEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (data == null) {
            finish();
            return;
        }

        List<PkUser> dataList = data.getData2();
        if (dataList == null) {
            finish();
            return;
        }

        boolean isWin = false;
        PkUser win = null;
        // With an empty list none of the views below are filled, so they keep their layout
        // defaults.
        if (dataList.size() > 0) {
            String userId = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
            PkUser myUser;
            PkUser otherUser;
            // The current user is found by comparing the first entry's user id with the web id of
            // the logged-in user; if it does not match, the second entry is taken as the current
            // user.
            if (dataList.get(0).getUserId().equals(userId)) {
                // 自己的数据
                myUser = dataList.get(0);
                otherUser = dataList.get(1);
            } else {
                otherUser = dataList.get(0);
                myUser = dataList.get(1);
            }
            // The current user's score is passed as the first argument, so a lead for the current
            // user pushes the bar above 50.
            progressView.setProgress(calculateProgress(myUser.getData(), otherUser.getData()));

            redIconText.setBackground(DrawableUtils.createRoundDrawable(
                    0,
                    DensityUtils.dpToPx(this, 30.0F),
                    0,
                    0,
                    SkinCompatResources.getColor(this, R.color.theme_color)
            ));
            blueIconText.setBackground(DrawableUtils.createRoundDrawable(
                    0,
                    DensityUtils.dpToPx(this, 40.0F),
                    0,
                    0,
                    SkinCompatResources.getColor(this, R.color.theme_color)
            ));
            iconText.setBackground(DrawableUtils.createRoundDrawable(
                    0,
                    DensityUtils.dpToPx(this, 66.0F),
                    0,
                    0,
                    SkinCompatResources.getColor(this, R.color.theme_color)
            ));
            // One circle-crop option set is shared by all three avatar loads.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // The initials stay hidden until a load fails, when the listener for that avatar makes
            // them visible.
            redIconText.setVisibility(View.GONE);
            blueIconText.setVisibility(View.GONE);

            PkUser leftUser = myUser;
            Glide.with(this)
                    .load(myUser.getHeadUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            blueIcon.setVisibility(View.INVISIBLE);
                            blueIconText.setVisibility(View.VISIBLE);
                            // An empty name leaves the fallback text unchanged, because
                            // substring(0, 1) would throw on it.
                            if (leftUser.getName().length() > 0) {
                                blueIconText.setText(leftUser.getName().substring(0, 1).toUpperCase());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options).into(blueIcon);

            PkUser rightUser = otherUser;
            Glide.with(this).load(otherUser.getHeadUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            redIcon.setVisibility(View.INVISIBLE);
                            redIconText.setVisibility(View.VISIBLE);
                            if (rightUser.getName().length() > 0) {
                                redIconText.setText(rightUser.getName().substring(0, 1).toUpperCase());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options).into(redIcon);

            // The cast truncates, so a score of 12.9 is shown as "12".
            blueValueText.setText(String.valueOf((int) myUser.getData()));
            redValueText.setText(String.valueOf((int) otherUser.getData()));

            // A tie counts as a win only when the scores are above zero. For example, 300 vs 300
            // wins, 0 vs 0 loses and 299 vs 300 loses.
            if (myUser.getData() + otherUser.getData() > 0.0F && myUser.getData() >= otherUser.getData()) {
                // 胜利
                isWin = true;
                win = myUser;
            } else {
                // 失败
                win = otherUser;
            }

            // winOrFail makes iconText visible, so it must run before the win branch below hides
            // iconText again until the avatar load fails.
            winOrFail(isWin);

            if (isWin) {
                // 胜利
                tvName.setText(win.getName());
                iconText.setVisibility(View.GONE);
                String headImage = win.getHeadUrl();

                String name = win.getName();
                Glide.with(this).load(headImage)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                iconView.setVisibility(View.INVISIBLE);
                                iconText.setVisibility(View.VISIBLE);
                                if (name.length() > 0) {
                                    iconText.setText(name.substring(0, 1).toUpperCase());
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options).into(iconView);


                String win_string = "“1”";
                // The string is substituted into the format placeholder of the win message and
                // then coloured.
                showBigWinText(win_string);
            } else {
                // 失败
                textView1.setText(getString(R.string.pkLeader_loseBattleDesc));
            }
        }
    }

    /**
     * Joins three string resources into one line, then the text uses String.format to put
     * winString into its format placeholder. The span colours the first place winString appears in
     * the formatted text. If it does not appear, indexOf gives -1, setSpan throws and the catch
     * prints the error. The final setText still shows the formatted text, only without the colour.
     */
    public final void showBigWinText(String winString) {
        String winSt = getResources().getString(R.string.pkLeader_bigWin);
        String callSt = getString(R.string.pkLeader_winnerGet);
        String result = winSt + "\n" + callSt + " " + getString(R.string.pkLeader_congratulate);
        String result2 = String.format(result, winString);
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(result2);
            int start = result2.indexOf(winString);
            spannableString.setSpan(
                    new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.personal_rank_game_bg)),
                    start,
                    start + winString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            textView1.setText(result);
        }

        textView1.setText(spannableString);
    }

    /**
     * Toggles between the winner panel (background, avatar, name and initial) and the fail icon.
     * The hidden views are set INVISIBLE, so they keep their space in the layout.
     */
    public void winOrFail(boolean isWin) {
        if (isWin) {
            failIconView.setVisibility(View.INVISIBLE);
            winBg.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            iconText.setVisibility(View.VISIBLE);
        } else {
            winBg.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.INVISIBLE);
            iconText.setVisibility(View.INVISIBLE);
            failIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the score difference onto a 0 to 100 scale, where 50 is a tie and a lead of 8000 or
     * more reaches an end. For example, 5000 vs 1000 gives 4000 / 8000 = 0.5, then 25 + 50 = 75.
     * 12000 vs 0 is clamped to 100 and 0 vs 8000 gives 0.
     */
    public final int calculateProgress(float redCount, float blueCount) {
        float difference = redCount - blueCount;
        float normalized = difference / 8000.0f;
        if (normalized < -1.0f) {
            normalized = -1.0f;
        } else if (normalized > 1.0f) {
            normalized = 1.0f;
        }
        // The int cast truncates toward zero, so a difference of 100 gives 0.625, which becomes 0,
        // and the bar stays at 50.
        int progress = (int) (normalized * 50.0f) + 50;
        return progress;
    }
}
