/*
 * Builds the entry screen that offers sign-in, guest ("tourist") entry and the policy pages, above
 * a banner of skin-configured ads or a bundled default picture. onCreate wires the views and the
 * policy checkbox, then initView styles the buttons from the skin color map and fills the banner
 * from getAdConfigs. A guest tap goes through onTouristClick, which picks registerTourist,
 * retryTouristRegister or loginAsTourist; their network callbacks save the user, write
 * CURRENT_USER_ID and end in finishLogin, which routes by profile progress. The fields currentUser
 * and progress are shared state that those callbacks read and write.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.account.AccountManager;
import app.account.LoginCallback;
import app.account.UserSessionManager;
import app.account.WelcomeBannerAdapter;
import api.ApiCallbacks;
import app.ble.BleController;
import app.config.SkinConfigStore;
import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.dial2.DialStore;
import app.log.LogHelper;
import logging.LogManager;
import app.pair.ValueHolder;
import app.policy.PolicyManager;
import app.prefs.BrowserOpener;
import app.prefs.PrefsHelper;
import response.BaseResponse;
import app.font.FontUtils;
import app.util2.AppInfo2;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.guide.entity.AdConfigBean;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.hitfitpro.skin.layout.BrandElement;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.start.view.IndicatorView;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.DayDataInfo;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own click listener, so the single onClick below dispatches taps on sign-in, guest
 * entry, the content text and the policy layout by view id.
 */
public class LoginChoiceActivity extends BaseActivity implements View.OnClickListener {
    public TextView contentText;
    public TextView signUpText;
    public TextView signInText;
    public View selectViewClick;
    public CustomSelectView selectView;
    /**
     * Mirrors the agreement stored in PolicyManager; guest entry is refused while it is false, and
     * only the selectViewClick overlay flips it.
     */
    public boolean policyAgreed;
    public BannerViewPager bannerPager;
    public IndicatorView indicatorView;
    /**
     * Profile progress taken from a successful server login; saveTouristUser copies this field
     * into the saved user, so it must be assigned before that call. It stays 0 until a login
     * succeeds.
     */
    public int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be attached before any findViewByIds lookup below, or the lookups have
        // nothing to search.
        addContentView(R.layout.layout_login_home_page);
        bannerPager = (BannerViewPager) findViewByIds(R.id.bvp_picture);
        signInText = (TextView) findViewByIds(R.id.tv_signIn);
        signUpText = (TextView) findViewByIds(R.id.tv_signUp);
        contentText = (TextView) findViewByIds(R.id.tv_content);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        policyLayout = (LinearLayout) findViewByIds(R.id.layout_policy);
        selectView = (CustomSelectView) findViewByIds(R.id.select_view);
        selectViewClick = findViewByIds(R.id.select_view_click);
        bgImage = (ImageView) findViewByIds(R.id.iv_bg_cb);
        titleText2 = (TextView) findViewByIds(R.id.tv_title2);
        termsText = (TextView) findViewByIds(R.id.tv_terms);
        dataPolicyText = (TextView) findViewByIds(R.id.tv_data_policy);
        privacyText = (TextView) findViewByIds(R.id.tv_privacy);
        indicatorView = (IndicatorView) findViewByIds(R.id.view_indicator);
        // The color is resolved through the skin library, so the indicator follows the active
        // skin's theme_color.
        indicatorView.setMainColor(SkinCompatResources.getColor(LoginChoiceActivity.this, R.color.theme_color));

        signInText.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        // Starts with three dots; initView replaces the count when at least one configured ad
        // image exists.
        indicatorView.setCount(3);
        indicatorView.setCurrent(0);

        // initView reads termsText, privacyText, dataPolicyText, the buttons, bannerPager and
        // indicatorView, so it has to run after all of them are assigned above.
        initView();
        termsText.setText(getString(R.string.login_choice_termsOfService) + " / " + getString(R.string.login_choice_dataUsePolicy) + " / " + getString(R.string.login_choice_privacyAgreement));
        titleText.setText(getString(R.string.login_choice_welcomeTip).toUpperCase());
        titleText2.setText(getString(R.string.login_choice_welcomeTip));

        // App id 4 swaps the banner for a static background and the second title. INVISIBLE keeps
        // the title and banner occupying layout space, while the other branch uses GONE so the
        // background and second title take none.
        if (ServerConfigManager.getInstance().getAppId() == 4) {
            bgImage.setVisibility(View.VISIBLE);
            titleText2.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            bannerPager.setVisibility(View.INVISIBLE);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.otf");
            titleText2.setTypeface(typeface);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Light.ttf");
            termsText.setTypeface(typeface);
            contentText.setTypeface(typeface);
            contentText.setTextColor(Color.WHITE);
            termsText.setTextColor(Color.WHITE);
        } else {
            bgImage.setVisibility(View.GONE);
            titleText2.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.VISIBLE);
        }

        // setCanTouch(false) stops the check view from handling touches itself; taps land on
        // selectViewClick, which flips the flag, redraws the check and persists the new state in
        // PolicyManager.
        policyAgreed = PolicyManager.getInstance().isCurrentPolicyAgreed();
        selectView.setSelect(policyAgreed);
        selectView.setColor(SkinCompatResources.getColor(LoginChoiceActivity.this, R.color.theme_color));
        selectView.setCanTouch(false);
        selectViewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyAgreed = !policyAgreed;
                selectView.setSelect(policyAgreed);
                PolicyManager.getInstance().updateAgreeStatus(policyAgreed);
            }
        });
    }

    public TextView titleText;
    public TextView titleText2;
    public ImageView bgImage;
    public TextView termsText;
    public TextView privacyText;
    public TextView dataPolicyText;
    public LinearLayout policyLayout;

    /**
     * Styles the three policy links and both buttons, then builds the banner pages and sets the
     * indicator for them.
     */
    public final void initView() {
        // setFlags replaces the whole flag set with underline only, which is why anti-aliasing is
        // switched back on in the next call.
        termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsText.getPaint().setAntiAlias(true);

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setAntiAlias(true);

        dataPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dataPolicyText.getPaint().setAntiAlias(true);


        // Color.parseColor throws IllegalArgumentException on a malformed skin color string. The
        // outer catch means such a failure skips every styling step after it, while the inner try
        // lets a bad sign-in text color fail alone without skipping the sign-in background.
        try {
            HashMap<String, String> map = FontUtils.getInstance().getColorMap();
            if (map.get("LoginGuestBtnBg") != null) {
                // When the skin map has no guest button background, theme_color is used instead;
                // the sign-in button falls back to theme_text_color5 the same way.
                signUpText.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dpToPx(this, 22), 0, 0, Color.parseColor(map.get("LoginGuestBtnBg"))));
            } else {
                signUpText.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(LoginChoiceActivity.this, R.color.theme_color)));
            }

            if (map.get("LoginGuestBtnText") != null) {
                signUpText.setTextColor(Color.parseColor(map.get("LoginGuestBtnText")));
            }
            try {
                if (map.get("LoginSignInBtnText") != null) {
                    signInText.setTextColor(Color.parseColor(map.get("LoginSignInBtnText")));
                }
            } catch (Exception e) {
            }
            if (map.get("LoginSignInBtnBg") != null) {
                signInText.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dpToPx(this, 22), 0, 0, Color.parseColor(map.get("LoginSignInBtnBg"))));
            } else {
                signInText.setBackground(DrawableUtils.createDrawable(0, DensityUtils.dpToPx(this, 22), 0, 0, SkinCompatResources.getColor(LoginChoiceActivity.this, R.color.theme_text_color5)));
            }
        } catch (Exception e) {
        }


        // Each entry becomes one banner page: either an ad image string or, when none qualify, the
        // bundled login_1 drawable id.
        List<ValueHolder> value = new ArrayList<ValueHolder>();

        List<AdConfigBean> adConfigs = getAdConfigs();
        // Only ads with a non-blank image become pages, so the page list can be shorter than
        // adConfigs.
        if (adConfigs != null && adConfigs.size() > 0) {
            for (AdConfigBean adConfigBean : adConfigs) {
                if (!FormatUtils.isBlank(adConfigBean.getAdImage())) {
                    ValueHolder valueHolder = new ValueHolder(adConfigBean.getAdImage());
                    value.add(valueHolder);
                }
            }
        }

        // The indicator is shown only for two or more pages. Example: two ad images give count 2
        // and a visible indicator, while one image hides it. In the default-picture branch the
        // indicator keeps the count of 3 set in onCreate.
        if (value.size() > 0) {
            indicatorView.setCount(value.size());
            indicatorView.setCurrent(0);
            if (value.size() > 1) {
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        } else {
            // no configured ads: show the bundled default picture
            value.add(new ValueHolder(R.drawable.login_1));
        }


        WelcomeBannerAdapter welcomeBannerAdapter = new WelcomeBannerAdapter(this);
        // Both slider colors are fully transparent (alpha 00), so the banner's built-in indicator
        // draws nothing and the separate IndicatorView is the visible one.
        bannerPager.setIndicatorSlideMode(4)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorSliderColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"))
                .setPageMargin(0)
                .setIndicatorSliderRadius(BannerUtils.dp2px(4))
                .setRevealWidth(BannerUtils.dp2px(0))
                .setAdapter(welcomeBannerAdapter)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // When no ads were configured, adConfigs is empty, so any tap on the
                        // default picture returns here without opening a browser.
                        if (position >= adConfigs.size()) {
                            return;
                        }
                        AdConfigBean adConfigBean = adConfigs.get(position);
                        if (!FormatUtils.isBlank(adConfigBean.getAdLink())) {
                            BrowserOpener browserOpener = new BrowserOpener();
                            browserOpener.openBrowser(LoginChoiceActivity.this, adConfigBean.getAdImage(), adConfigBean.getAdLink());
                        }
                    }
                }).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        LogHelper.logDebug(TAG, "onPageSelected: " + position);
                        // Keeps the custom indicator in step with the page the banner settles on.
                        indicatorView.setCurrent(position);
                    }
                })
                .setPageMargin(0)
                .setRevealWidth(0, getResources().getDimensionPixelOffset(R.dimen.theme_component_space_0))
                .setInterval(10000).create(value);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sends the user to the home screen in a new task and does not call super, so this activity is
     * not finished and is shown again on return.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_signIn) {
            // Each branch records its action under LogDataType.CONNECT with the key "action_" plus
            // this activity's local class name.
            LogManager.getInstance().record(LogDataType.CONNECT, "action_" + getLocalClassName(), " sign in ");
            startActivity(new Intent(this, LoginActivity.class));
        } else if (view.getId() == R.id.tv_signUp) {
            // Guest entry is blocked until the policy box is ticked; the tip is shown and nothing
            // is logged or requested.
            if (!policyAgreed) {
                DialogManager.getInstance().showTip(this, getString(R.string.authorie_policyDisagreeTip));
                return;
            }
            LogManager.getInstance().record(LogDataType.CONNECT, "action_" + getLocalClassName(), " tourist ");
            onTouristClick();
        } else if (view.getId() == R.id.layout_policy) {
            // The policy screen opens only when DateTimeUtils.isIntervalElapsed(800L) returns
            // true; otherwise the tap is dropped.
            if (DateTimeUtils.isIntervalElapsed(800L)) {
                LogManager.getInstance().record(LogDataType.CONNECT, "action_" + getLocalClassName(), " policy ");
                startActivity(new Intent(this, AuthorizationAct.class));
            }
        }
    }

    /**
     * The guest user the tourist flow works on; it is set in onTouristClick or by
     * registerTourist's success callback and then read inside the network callbacks.
     */
    public User currentUser;


    /**
     * Marks the app for a first connection only after MainActivity is started, and passes the
     * boolean extra "flag" as true.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
        HitFitApplication.getInstance().setFirstConnect(true);
    }


    /**
     * Looks up the local user by the server account and creates a default user keyed by that
     * account when none exists. It then overwrites web id, email, account, progress and server,
     * saves the user, makes it current and clears the login device held by DialStore.
     */
    public final void saveTouristUser(UserLoginEntity userEntity) {
        UserLoginData data = userEntity.getData2();

        User temp = DataManager.getInstance().findUser("" + data.getAccount());
        if (temp == null) {
            temp = UserSessionManager.createDefaultUser();
            temp.setUserId(String.valueOf(data.getAccount()));
        }
        temp.setWebId(String.valueOf(data.getId()));
        temp.setEmail(data.getAccount());
        temp.setAccount(data.getAccount());
        // Reads the progress field rather than the response, which is why both login success
        // callbacks assign progress first.
        temp.setProgress(progress);
        temp.setServer("OEM");

        DataManager.getInstance().saveUser(temp);
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", temp.getUserId());

        DialStore.getInstance().clearLoginDevice();
    }

    /**
     * Chooses the guest path: with no local guest it registers a new one; a guest whose web id is
     * blank has no server id recorded and is registered again; any other guest logs in.
     */
    public final void onTouristClick() {
        currentUser = DataManager.getInstance().findTouristOrDefaultUser();
        if (currentUser == null) {
            registerTourist();
            LogHelper.logDebug(TAG, "tourist : null ");
        } else if (currentUser != null && FormatUtils.isBlank(currentUser.getWebId())) {
            retryTouristRegister();
        } else {
            LogHelper.logDebug(TAG, "tourist : has ");
            //tourist login
            loginAsTourist();
        }
    }

    /**
     * Logs the guest in with its account and an empty password and shows a loading dialog. The two
     * branches differ only in which client performs the request, and both handle the results in
     * the same way.
     */
    public final void loginAsTourist() {
        if (currentUser != null) {
            showLoadingDialog();
            if (ServerConfigManager.getInstance().getAppId() == 4) {
                AccountManager accountManager = new AccountManager();
                accountManager.checkAndLogin(LoginChoiceActivity.this, currentUser.getAccount(), "", new LoginCallback() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        dismissLoadDialog();
                        LogHelper.logDebug(TAG, "getPostTourist : onSuccess ");
                        UserLoginEntity datas = (UserLoginEntity) data;
                        if (datas != null) {
                            UserLoginData usedata = datas.getData2();
                            // progress must be assigned before saveTouristUser, which copies the
                            // field into the stored user.
                            progress = usedata.getProgress();
                            saveTouristUser(datas);
                            saveDailyData(datas);
                            // Writes the current user id again, this time from currentUser, after
                            // saveTouristUser has already written the id of the user it saved.
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                                    currentUser.getUserId());
                            finishLogin(usedata.getProgress(), true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorInfo) {
                        dismissLoadDialog();
                        // Code 2002 sends the guest through registration again; any other failure
                        // continues offline with the locally stored progress.
                        if (code == 2002) {
                            retryTouristRegister();
                        } else {
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                            finishLogin(currentUser.getProgress(), true);
                        }
                    }
                });
            } else {
                new UserUtils().loginByPassword(currentUser.getAccount(), "", HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onFail(T t) {
                        dismissLoadDialog();
                        // The cast comes before the null check, but casting a null reference does
                        // not throw, so a null t falls to the offline branch.
                        BaseResponse response = (BaseResponse) t;
                        if (t != null && response.getCode() == 2002) {
                            retryTouristRegister();
                        } else {
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                            finishLogin(currentUser.getProgress(), true);
                        }
                        LogHelper.logDebug(TAG, "getPostTourist : onFail ");
                    }

                    @Override
                    public <T> void onSuccess(T t) {
                        dismissLoadDialog();
                        LogHelper.logDebug(TAG, "getPostTourist : onSuccess ");
                        UserLoginEntity data = (UserLoginEntity) t;
                        if (data != null) {
                            UserLoginData usedata = data.getData2();
                            progress = usedata.getProgress();
                            saveTouristUser(data);
                            saveDailyData(data);
                            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID",
                                    currentUser.getUserId());
                            finishLogin(usedata.getProgress(), true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the BLE controller and marks a first connection before routing. Progress below 7
     * opens LoginSetUserInfoActivity, and 7 or more opens the main screen. Example: progress 3
     * goes to user info, while 7 or 9 go to main.
     */
    public final void finishLogin(int progress, boolean success) {
        BleController.getInstance().reset();
        HitFitApplication.getInstance().setFirstConnect(true);
        if (progress < 7) {
            Intent intent = new Intent(LoginChoiceActivity.this, LoginSetUserInfoActivity.class);
            startActivity2(intent);
        } else if (progress == 7) {
            goToMain();
        } else {
            goToMain();
        }
    }

    /**
     * Runs when no local guest exists. A failure only shows a network tip and saves nothing. On
     * success a default user is built with the server account as user id, account and email and
     * the server id as web id, saved and made current, and user-info setup always follows, without
     * checking progress.
     */
    public final void registerTourist() {
        showLoadingDialog();
        new UserUtils().registerTourist(HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T t) {
                dismissLoadDialog();
                DialogManager.getInstance().showTip(LoginChoiceActivity.this, getString(R.string.network_abnormality));
            }

            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "postTourist : onSuccess ");
                UserLoginEntity data = (UserLoginEntity) t;
                // currentUser is replaced here, so later steps of the guest flow work on this new
                // user.
                currentUser = UserSessionManager.createDefaultUser();
                UserLoginData datas = data.getData2();
                currentUser.setEmail(datas.getAccount());
                currentUser.setAccount(datas.getAccount());
                currentUser.setUserId(datas.getAccount());
                currentUser.setWebId(String.valueOf(datas.getId()));
                currentUser.setServer("OEM");
                DataManager.getInstance().saveUser(currentUser);
                PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());

                Intent intent = new Intent(LoginChoiceActivity.this, LoginSetUserInfoActivity.class);
                startActivity2(intent);
            }
        });
    }


    /**
     * Registers a new server guest for an existing local guest that has no usable server identity;
     * on either outcome the local user keeps its user id unless it had none.
     */
    public final void retryTouristRegister() {
        showLoadingDialog();
        new UserUtils().registerTourist(HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T t) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "postTourist : onFail ");
                // offline: keep a local tourist account
                String username = "tourist:" + System.currentTimeMillis();
                // Only fills identity when the account is blank: an existing user id becomes the
                // account, and otherwise the generated name is used for both. The email is set to
                // the generated name in both of those cases.
                if (FormatUtils.isBlank(currentUser.getAccount())) {
                    if (!FormatUtils.isBlank(currentUser.getUserId())) {
                        currentUser.setAccount(currentUser.getUserId());
                    } else {
                        currentUser.setAccount(username);
                        currentUser.setUserId(username);
                    }
                    currentUser.setEmail(username);
                }


                currentUser.setServer("OEM");
                DataManager.getInstance().saveUser(currentUser);
                PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                finishLogin(currentUser.getProgress(), true);

            }

            @Override
            public <T> void onSuccess(T t) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "postTourist : onSuccess ");
                UserLoginEntity data = (UserLoginEntity) t;
                UserLoginData datas = data.getData2();
                // The user id is left unchanged here; only email, account and web id take the new
                // server values.
                currentUser.setEmail(datas.getAccount());
                currentUser.setAccount(datas.getAccount());
                currentUser.setWebId(String.valueOf(datas.getId()));
                currentUser.setServer("OEM");
                DataManager.getInstance().saveUser(currentUser);
                PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());

                // Routing happens before the progress upload below, so the next screen does not
                // wait for that request.
                finishLogin(currentUser.getProgress(), true);

                // Pushes the locally stored progress to the server under the new web id. The web
                // id comes from String.valueOf of the server id, and parseInt turns it back into
                // an int. Both callbacks are empty, so the upload's outcome does not change
                // anything here.
                new UserUtils().updateProfileProgress(currentUser.getLastName(), Integer.parseInt(currentUser.getWebId()), currentUser.getProgress(), FormatUtils.getCountryCode(HitFitApplication.getInstance()), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T t) {

                    }

                    @Override
                    public <T> void onFail(T t) {

                    }
                });
            }
        });
    }

    /**
     * Copies the server's per-day steps and sleep into local storage, filling only days that have
     * no local record or an all-zero one, so non-zero local data is kept. Records are tagged with
     * the current user id and the BLE device address.
     */
    public final void saveDailyData(UserLoginEntity datas) {
        if (datas != null) {
            UserLoginData data = datas.getData2();
            if (data != null) {
                List<DayDataInfo> dayDataInfos = data.getDayDataList();
                if (dayDataInfos != null) {
                    Calendar calendar = Calendar.getInstance();
                    String userId = DataManager.getInstance().getCurrentUserId();
                    String mac = BleController.getInstance().getDeviceAddress();
                    for (DayDataInfo datainfo : dayDataInfos) {
                        // The day's millis are turned into a yyyy-MM-dd string and parsed back, so
                        // the calendar fields come from that formatted date. Calendar.MONTH counts
                        // from 0, hence the +1: a date in March gives 3.
                        String date = DateTimeUtils.formatMillis(datainfo.getDate(), "yyyy-MM-dd");
                        // A step record is replaced only when distance, calories and steps are all
                        // zero. The last argument passes sport time divided by 60.
                        DailySteps dailySteps = DataManager.getInstance().findDailySteps(userId, date);
                        if (dailySteps == null || (dailySteps.getTotalDistance() == 0 && dailySteps.getTotalCalorie() == 0
                                && dailySteps.getTotalSteps() == 0)) {
                            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
                            dailySteps = new DailySteps(userId, mac, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                                    + 1, calendar.get(Calendar.DAY_OF_MONTH), datainfo.getSteps(), datainfo.getCalorie(), datainfo.getDistance(), datainfo.getSportTime() / 60);
                            DataManager.getInstance().saveDailySteps(dailySteps);
                        }
                        // The sleep lookup is by date alone, while the step lookup above also uses
                        // the user id.
                        Sleep mSleep = DataManager.getInstance().findSleepByDate(date);
                        if (mSleep == null || mSleep.getTotalTime() == 0) {
                            calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(date));
                            mSleep = new Sleep(userId, mac,
                                    datainfo.getStartTime(), datainfo.getEndTime(), datainfo.getTotalTime(),
                                    datainfo.getDeepSleepTime(), datainfo.getLightSleepTime(),
                                    datainfo.getAwakeSleepTime(), date, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                            DataManager.getInstance().saveSleep(mSleep);
                        }
                    }
                }
            }
        }
        // Runs even when the response or its day list is null, so HttpManager always receives the
        // current user's web id and the app version name.
        HttpManager.getInstance().setUserIdAndVersion(DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()), AppInfo2.getVersionName());
    }

    /**
     * Collects banner ads from up to three sources in priority order: the brand element of the
     * last stored project id, then that of the connected device's project id, then the locally
     * stored skin. A later source is read only if the earlier ones produced nothing. The method
     * returns an empty list, never null, when nothing qualifies.
     */
    public final List<AdConfigBean> getAdConfigs() {
        List<AdConfigBean> bannerAdConfigBeanList = new ArrayList<>();
        // The project id is derived from the connected device's name, and it also selects the
        // local skin in the last step.
        int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        BrandElement brandElement = SkinConfigStore.getInstance().findBrandElement(String.valueOf(projectId));
        // LAST_PROJECT_ID_SKIN_AD defaults to 0 when never stored, so lookup then uses the key
        // "0".
        int lastProjectId = PrefsHelper.getInt2(HitFitApplication.getInstance(), "LAST_PROJECT_ID_SKIN_AD", 0);
        BrandElement lastBrandElement = SkinConfigStore.getInstance().findBrandElement(String.valueOf(lastProjectId));
        // Set once either of the first two sources adds an item. The third source never sets it,
        // because nothing is consulted after that source.
        boolean hasUpgrade = false;
        // ads of the last project's skin come first
        if (lastBrandElement != null && lastBrandElement.getAd() != null) {
            for (ADConfig adConfig : lastBrandElement.getAd()) {
                // Only entries with inUse equal to 0 are taken. funcId 1 yields one item, even
                // when its image is blank, because initView filters blank images later.
                if (adConfig.getFuncId() == 1 && adConfig.getInUse() == 0) {
                    AdConfigBean adConfigBean = new AdConfigBean();
                    if (!FormatUtils.isBlank(adConfig.getLink())) {
                        adConfigBean.setAdLink(adConfig.getLink());
                    }
                    if (!FormatUtils.isBlank(adConfig.getImage())) {
                        adConfigBean.setAdImage(adConfig.getImage());
                    }
                    bannerAdConfigBeanList.add(adConfigBean);
                    hasUpgrade = true;

                } else if (adConfig.getFuncId() == 4 && adConfig.getInUse() == 0) {
                    try {
                        // funcId 4 holds parallel JSON arrays of images and links paired by index.
                        // If the link array is shorter, getString throws and the catch ends the
                        // loop, but items added before stay: 3 images with 2 links give 2 items.
                        JSONArray imgJSONArray = new JSONArray(adConfig.getImage());
                        JSONArray linkJSONArray = new JSONArray(adConfig.getLink());
                        for (int i = 0; i < imgJSONArray.length(); i++) {
                            AdConfigBean adConfigBean = new AdConfigBean();
                            adConfigBean.setAdImage(imgJSONArray.getString(i));
                            adConfigBean.setAdLink(linkJSONArray.getString(i));
                            bannerAdConfigBeanList.add(adConfigBean);
                            hasUpgrade = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // then the current project's brand element
        if (!hasUpgrade && brandElement != null && brandElement.getAd() != null) {
            // Reached only when the last project's skin yielded nothing, so the two sources are
            // never mixed.
            for (ADConfig adConfig : brandElement.getAd()) {
                if (adConfig.getFuncId() == 1 && adConfig.getInUse() == 0) {
                    AdConfigBean adConfigBean = new AdConfigBean();
                    if (!FormatUtils.isBlank(adConfig.getLink())) {
                        adConfigBean.setAdLink(adConfig.getLink());
                    }
                    if (!FormatUtils.isBlank(adConfig.getImage())) {
                        adConfigBean.setAdImage(adConfig.getImage());
                    }
                    bannerAdConfigBeanList.add(adConfigBean);
                    hasUpgrade = true;
                } else if (adConfig.getFuncId() == 4 && adConfig.getInUse() == 0) {
                    try {
                        JSONArray imgJSONArray = new JSONArray(adConfig.getImage());
                        JSONArray linkJSONArray = new JSONArray(adConfig.getLink());
                        for (int i = 0; i < imgJSONArray.length(); i++) {
                            AdConfigBean adConfigBean = new AdConfigBean();
                            adConfigBean.setAdImage(imgJSONArray.getString(i));
                            adConfigBean.setAdLink(linkJSONArray.getString(i));
                            bannerAdConfigBeanList.add(adConfigBean);
                            hasUpgrade = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        // finally the locally stored skin; "res" images are relative to its path
        if (!hasUpgrade) {
            // getSkinEntity receives the current project id, so this fallback matches the device's
            // own skin rather than the last stored project.
            SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
            if (skinEntity != null) {
                BrandElement element = skinEntity.getBrandElement();
                if (element != null && element.getAd() != null) {
                    for (ADConfig adConfig : element.getAd()) {
                        if (adConfig.getFuncId() == 1 && adConfig.getInUse() == 0) {
                            AdConfigBean adConfigBean = new AdConfigBean();
                            if (!FormatUtils.isBlank(adConfig.getLink())) {
                                adConfigBean.setAdLink(adConfig.getLink());
                            }

                            if (!FormatUtils.isBlank(adConfig.getImage())) {
                                // Image paths starting with "res" are joined to the skin's local
                                // path, e.g. "res/a.png" under skinDir becomes
                                // "skinDir/res/a.png"; any other value is used as is.
                                if (adConfig.getImage().startsWith("res")) {
                                    adConfigBean.setAdImage(skinEntity.getLocalPath() + "/" + adConfig.getImage());
                                } else {
                                    adConfigBean.setAdImage(adConfig.getImage());
                                }
                            }
                            bannerAdConfigBeanList.add(adConfigBean);
                        } else if (adConfig.getFuncId() == 4 && adConfig.getInUse() == 0) {
                            try {
                                JSONArray imgJSONArray = new JSONArray(adConfig.getImage());
                                JSONArray linkJSONArray = new JSONArray(adConfig.getLink());
                                for (int i = 0; i < imgJSONArray.length(); i++) {
                                    AdConfigBean adConfigBean = new AdConfigBean();
                                    // Unlike the first two sources, this one skips entries whose
                                    // image string is blank, so it never produces an item without
                                    // an image.
                                    if (!FormatUtils.isBlank(imgJSONArray.getString(i))) {
                                        if (imgJSONArray.getString(i).startsWith("res")) {
                                            adConfigBean.setAdImage(skinEntity.getLocalPath() + "/" + imgJSONArray.getString(i));
                                        } else {
                                            adConfigBean.setAdImage(imgJSONArray.getString(i));
                                        }
                                        adConfigBean.setAdLink(linkJSONArray.getString(i));
                                        bannerAdConfigBeanList.add(adConfigBean);
                                    }

                                }
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            }
        }
        // The caller's null check never triggers, because a list is always returned, even an empty
        // one.
        return bannerAdConfigBeanList;
    }
}
