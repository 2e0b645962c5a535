/*
 * Collects a user feedback report (device name, firmware and UI versions, description, contact
 * details, up to four screenshots and an optional app log) and submits it through UploadLogUtil.
 * On open it pre-fills fields from the current user and bound device and asks LogManager to write
 * a log file into the cache directory. Submitting validates the form into the shared
 * FeedbackEntity, then runs a chain of asynchronous steps: the log upload when the switch is on,
 * then each queued image one at a time, then the feedback request itself. Each upload callback
 * starts the next step, so uploads never run in parallel and a failed upload is skipped rather
 * than ending the chain.
 */
package com.dorlebex.hitfitpro.main.side;

import app.log.CosFileUploader;
import app.log.LogHelper;
import app.log.UploadListener;

import app.home.FeedbackImageAdapter;

import app.util2.ColorExtractor;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;

import app.config.ApiEnvironment;
import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.ble.BleController;
import app.prefs.PrefsHelper;

import analytics.AnalyticsEvents;

import user.DialItemCallback;

import api.ApiCallbacks;

import logging.LogFileCallback;
import logging.LogManager;

import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.http.utils.log.UploadLogUtil;
import com.dorlebex.http.utils.log.entity.FeedbackEntity;
import com.dorlebex.wowmewear.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

/**
 * Screen for writing and sending a feedback report; view fields are bound in onCreate and used by
 * every later step.
 */
public class FeedBackActivity extends BaseActivity {

    public ImageView backImage;
    public TextView titleView;
    public TextView submitView;
    public EditText bleNameInput;
    public EditText firmwareVersionInput;
    public EditText uiVersionInput;
    public EditText describeInput;
    public TextView describeCountView;
    public EditText userNameInput;
    public EditText userEmailInput;
    public ConstraintLayout deviceLayout;
    public ConstraintLayout imageLayout;
    public ConstraintLayout contactLayout;
    public ConstraintLayout logLayout;
    public View faqView;
    public CustomSwitchButton logSwitch;
    public RecyclerView imageRecyclerView;
    public TextView imageTipView;


    /**
     * Adapter over imageItems; it must be notified after any change to that list so the grid and
     * the placeholder stay in sync.
     */
    public FeedbackImageAdapter imageAdapter;

    /**
     * Report being built: validateForm, fillUserInfo and the upload callbacks each set fields on
     * it before sendFeedback sends it.
     */
    public FeedbackEntity feedback = new FeedbackEntity();

    /**
     * Index 0 always holds the "add" placeholder made in setupImageList, so the number of real
     * images is size() - 1; adding stops once size reaches 5, which leaves at most 4 real images.
     */
    public List<FeedbackImageAdapter.FeedbackImage> imageItems = new ArrayList<>();
    /**
     * Queue filled by queueImages and drained from the front by uploadNextImage.
     */
    public List<FeedbackImageAdapter.FeedbackImage> pendingImages = new ArrayList<>();
    /**
     * Comma-joined URLs of the images that uploaded; each URL is followed by a comma, so two
     * successes give "a,b,".
     */
    public String uploadedPics = "";
    /**
     * Set in fillUserInfo, with a fallback in initView when it is still blank.
     */
    public String logFileName;
    /**
     * Stays empty until the LogManager callback finds the written file; an empty value makes
     * uploadLog skip straight to the images.
     */
    public String logFilePath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setupImageList must run after the views below are found, because it uses
        // imageRecyclerView and imageTipView.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_feedback);
        backImage = (ImageView) findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        submitView = (TextView) findViewByIds(R.id.tv_save);
        bleNameInput = (EditText) findViewByIds(R.id.et_ble_name);
        firmwareVersionInput = (EditText) findViewByIds(R.id.et_firmware_version);
        uiVersionInput = (EditText) findViewByIds(R.id.et_UI_version);
        describeInput = (EditText) findViewByIds(R.id.et_describe);
        describeCountView = (TextView) findViewByIds(R.id.tv_describe_count);
        imageTipView = (TextView) findViewByIds(R.id.tv_img_sub);
        userNameInput = (EditText) findViewByIds(R.id.et_user_name);
        userEmailInput = (EditText) findViewByIds(R.id.et_user_email);
        deviceLayout = (ConstraintLayout) findViewByIds(R.id.layout_device);
        imageLayout = (ConstraintLayout) findViewByIds(R.id.layout_img);
        contactLayout = (ConstraintLayout) findViewByIds(R.id.layout_contact_info);
        logLayout = (ConstraintLayout) findViewByIds(R.id.layout_log);
        faqView = findViewByIds(R.id.iv_faq);
        logSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_log);
        imageRecyclerView = (RecyclerView) findViewByIds(R.id.recycler_view_img);


        //默认添加日志
        logSwitch.setChecked(true);

        //初始化图片列表
        setupImageList();

        // setupImageList runs first so the placeholder is in imageItems before initView fills the
        // form.
        initView();

        setEtCursor(bleNameInput);
        setEtCursor(describeInput);
        setEtCursor(firmwareVersionInput);
        setEtCursor(uiVersionInput);
        setEtCursor(userEmailInput);
        setEtCursor(userNameInput);

        // Records that the feedback page was opened.
        sendFirebase(AnalyticsEvents.feedbackPage);
        getWindow().setStatusBarColor(SkinCompatResources.getColor(this, R.color.nav_bg_color));
        submitView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
    }


    /**
     * Wires the click listeners, gives the four section layouts the same themed stroke background,
     * pre-fills the form, and starts log file preparation.
     */
    public final void initView() {

        backImage.setOnClickListener(this::onBackClick);
        titleView.setText(getString(R.string.user_app_feedback));
        submitView.setText(getString(R.string.feedback_submit));
        submitView.setOnClickListener(this::onSubmitClick);
        faqView.setOnClickListener(this::onFaqClick);

        deviceLayout.setBackground(DrawableUtils.createStrokeDrawable
                (DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10)
                        , 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.translate_color)));
        imageLayout.setBackground(DrawableUtils.createStrokeDrawable
                (DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10)
                        , 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.translate_color)));
        contactLayout.setBackground(DrawableUtils.createStrokeDrawable
                (DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10)
                        , 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.translate_color)));
        logLayout.setBackground(DrawableUtils.createStrokeDrawable
                (DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 10)
                        , 0, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                        SkinCompatResources.getColor(this, R.color.translate_color)));

        // fillUserInfo sets logFileName, so it has to run before the blank check and
        // prepareLogFile.
        fillUserInfo();

        // Reached when fillUserInfo threw before naming the file, for example
        // "log--1700000000000.log".
        if (FormatUtils.isBlank(logFileName)) {
            logFileName = "log--" + System.currentTimeMillis() + ".log";
        }
        //准备日志文件
        prepareLogFile();
    }


    //日志上传回调
    public DialItemCallback uploadCallback = new DialItemCallback() {
        @Override
        public void onItemSelected(int position, String content) {

            if (position == 1) {
                //上传日志失败仍继续
                queueImages();
            }
        }

        @Override
        public void onItemRemoved(int position, String content) {

            if (position == 1) {
                queueImages();
            } else if (position == 0) {
                sendFeedback();
            }
        }
    };

    /**
     * 打开FAQ
     */
    public final void openFaq() {

        Intent intent = new Intent(FeedBackActivity.this, NewFeedBackActivity.class);
        String faqUrl = "https://faq.vendor.example/" +
                "H5/faq/faqDetail?appId=" + ServerConfigManager.getInstance().getAppId() +
                "&langId=" + LanguageUtils.getLanguageIndex() +
                "&projectId=0&faqFuncId=4" +
                "&faqType=1&faqId=81";

        intent.putExtra("url", faqUrl);
        startActivity(intent);
    }


    /**
     * 提交反馈
     */
    public final void submit() {

        // Stops at the first missing required field; validateForm has already shown the tip.
        if (!validateForm()) {
            return;
        }

        showLoadingDialog();

        if (logSwitch.isChecked()) {
            uploadLog();
        } else {
            queueImages();
        }
    }


    /**
     * 先上传日志 再上传图片
     */
    public final void uploadLog() {

        // Also covers the case where the LogManager callback has not yet found a file, so the
        // report goes on without a log.
        if (FormatUtils.isBlank(logFilePath)) {
            uploadCallback.onItemSelected(1, "file no exists");
            return;
        }

        File file = new File(logFilePath);

        CosFileUploader fileUploader = new CosFileUploader();
        // The listener is attached after the upload is started, so this relies on CosFileUploader
        // delivering its result asynchronously.
        fileUploader.uploadSdkFile(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
        fileUploader.setListener(new UploadListener() {
            @Override
            public void onUploadSuccess(String url) {

                LogHelper.logDebug(TAG, "onUploadCallBackSuccess: " + url);
                feedback.setLog(url);
                uploadCallback.onItemRemoved(1, "success");
            }

            @Override
            public void onUploadFailure(String errorMsg) {

                uploadCallback.onItemSelected(1, errorMsg);
            }
        });
    }


    // 准备要上传的图片
    public final void queueImages() {

        // A size of 1 means only the placeholder is present, so the queue stays empty and
        // uploadNextImage goes straight to sendFeedback.
        if (imageItems.size() > 1) {
            // 第一个是添加图标，不加入上传队列
            for (int i = 1; i < imageItems.size(); i++) {
                pendingImages.add(imageItems.get(i));
            }
        }
        LogHelper.logDebug("devuser_feedback", "sendFeedback: 6");
        // 开始上传图片
        uploadNextImage();
    }


    //上传图片
    public final void uploadNextImage() {

        if (pendingImages.size() > 0) {

            // Taking the head before uploading ensures each recursive call moves on to the next
            // image, even when an upload fails.
            FeedbackImageAdapter.FeedbackImage image = pendingImages.remove(0); // 从队列中取出一张图片
            File file = new File(image.getImageUrl()); // 创建文件对象

            CosFileUploader fileUploader = new CosFileUploader();
            fileUploader.uploadSdkFile(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
            fileUploader.setListener(new UploadListener() {
                @Override
                public void onUploadSuccess(String url) {

                    LogHelper.logDebug(TAG, "onUploadCallBackSuccess: " + url);
                    uploadedPics += url + ",";
                    //上传成功继续
                    uploadNextImage();
                }

                @Override
                public void onUploadFailure(String errorMsg) {

                    //上传失败继续
                    uploadNextImage();
                }
            });

        } else {
            //全部上传完成
            feedback.setPic(uploadedPics);
            sendFeedback();
        }
    }


    /**
     * 提交反馈
     */
    public final void sendFeedback() {

        LogHelper.logDebug("devuser_feedback", "sendFeedback: 1");
        new UploadLogUtil().submitFeedback(feedback, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {

                LogHelper.logDebug("devuser_feedback", "sendFeedback: 2");
                dismissLoadDialog();
                DialogManager.getInstance().showTip(FeedBackActivity.this,
                        getString(R.string.feedback_sendSuccess));
                // The confirm callback is set on the shared DialogManager after the tip is shown,
                // and it closes this screen.
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {

                        finish();
                    }
                });
            }

            @Override
            public <T> void onFailure(T result) {

                LogHelper.logDebug("devuser_feedback", "sendFeedback: 3");
                dismissLoadDialog();
                DialogManager.getInstance().showTip(FeedBackActivity.this,
                        getString(R.string.network_poorSignal));
            }

        });
    }


    /**
     * Asks LogManager to write the current log into the HitFit_Pro_Log folder under the cache
     * directory, named by logFileName; logFilePath is set only if the callback reports an existing
     * file.
     */
    public void prepareLogFile() {

        String log_temp_dir_path = new File(getCacheDir(), "HitFit_Pro_Log").getAbsolutePath();
        File logFile = new File(log_temp_dir_path, logFileName); // 要保存的 File 对象
        // The numeric argument is passed through to LogManager unchanged.
        LogManager.getInstance().fetchLogFile(logFile, 1536000L, new LogFileCallback() {
            @Override
            public void onLogFile(File logFile) {

                if (logFile.exists()) {
                    logFilePath = logFile.getAbsolutePath();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Handles the gallery result. A single pick arrives in getData(), and a multiple pick
        // arrives in getClipData().
        if (requestCode == PICK_IMAGE_REQUEST && data != null) {
            if (data.getData() != null) {
                //单张选
                Uri uri = Uri.parse(ColorExtractor.getFilePath(this, data.getData()));
                //获取文件file的绝对路径
                File f = new File(uri.getPath());
                int imageRole = 0;
                // A single pick is appended with no size check here; onAddClick only opens the
                // gallery while size is below 5.
                imageItems.add(new FeedbackImageAdapter.FeedbackImage(f.getAbsolutePath(), imageRole));
                imageAdapter.notifyDataSetChanged();
                imageTipView.setText(getString(R.string.feedback_imgTip, imageItems.size() - 1 + ""));
            } else {
                //多张选
                if (data.getClipData() != null) {
                    if (data.getClipData().getItemCount() > 0) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            // Checked per item, so a 6-image selection with only the placeholder
                            // present adds the first 4 and drops the rest.
                            if (imageItems.size() < 5) {
                                //图片地址
                                Uri uri = Uri.parse(ColorExtractor.getFilePath(this, data.getClipData().getItemAt(i).getUri()));
                                //获取文件file的绝对路径
                                File f = new File(uri.getPath());
                                int imageRole = 0;
                                imageItems.add(new FeedbackImageAdapter.FeedbackImage(f.getAbsolutePath(), imageRole));
                            }
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    // Shows size minus one so the placeholder is not counted.
                    imageTipView.setText(getString(R.string.feedback_imgTip, imageItems.size() - 1 + ""));
                }
            }
        }
    }


    /**
     * Request code matched in onActivityResult to recognise the gallery result.
     */
    private static final int PICK_IMAGE_REQUEST = 0x00A0;

    public final void pickImage() {

        //相册选图
        ColorExtractor.openGallery(this, PICK_IMAGE_REQUEST);
    }


    /**
     * 验证表单
     *
     * @return 表单是否填写完整
     */
    public final boolean validateForm() {

        // The app id field is filled from the API environment's protocol version.
        feedback.setAppId(ApiEnvironment.getInstance().getProtocolVersion());

        if (bleNameInput.getText() == null || FormatUtils.isBlank(bleNameInput.getText().toString())) {
            // Every missing required field shows the same tip, with "*" appended to point at the
            // starred fields.
            DialogManager.getInstance().showTip(this,
                    getString(R.string.feedback_fillAllListTip) + "*");
            return false;
        } else {
            feedback.setBluetooth(bleNameInput.getText().toString());
        }

        if (userEmailInput.getText() == null || FormatUtils.isBlank(userEmailInput.getText().toString())) {
            DialogManager.getInstance().showTip(this,
                    getString(R.string.feedback_fillAllListTip) + "*");
            return false;
        } else {
            feedback.setContact(userEmailInput.getText().toString());
        }

        feedback.setCountry(Locale.getDefault().getCountry());

        if (describeInput.getText() == null || FormatUtils.isBlank(describeInput.getText().toString())) {
            DialogManager.getInstance().showTip(this,
                    getString(R.string.feedback_fillAllListTip) + "*");
            return false;
        } else {
            feedback.setDescription(describeInput.getText().toString());
        }

        if (firmwareVersionInput.getText() == null || FormatUtils.isBlank(firmwareVersionInput.getText().toString())) {
            DialogManager.getInstance().showTip(this,
                    getString(R.string.feedback_fillAllListTip) + "*");
            return false;
        } else {
            feedback.setFirmVer(firmwareVersionInput.getText().toString());
        }

        if (uiVersionInput.getText() != null && !FormatUtils.isBlank(uiVersionInput.getText().toString())) {
            feedback.setUiVer(uiVersionInput.getText().toString());
        }

        if (userNameInput.getText() == null || FormatUtils.isBlank(userNameInput.getText().toString())) {
            DialogManager.getInstance().showTip(this,
                    getString(R.string.feedback_fillAllListTip) + "*");
            return false;
        } else {
            feedback.setName(userNameInput.getText().toString());
        }

        return true;
    }


    /**
     * 填充用户与设备信息
     */
    public final void fillUserInfo() {

        String deviceName = "";
        String ver = "";
        String lastName = "";
        String email = "";
        String uiVer = "";

        try {
            User user = DataManager.getInstance().getCurrentUser();

            if (user != null) {
                // Guest accounts, marked by "tourist" in the account string, are not offered as
                // the contact email.
                if (user.getAccount() != null && !user.getAccount().contains("tourist")) {
                    email = user.getAccount();
                }
                lastName = user.getLastName();
                feedback.setUserId(user.getWebId());
                //过滤游客id
                if (!FormatUtils.isBlank(email) && email.contains("tourist:")) {
                    email = "";
                }
            }

            // The stored UI version is only used while an SDK4 device is connected.
            if (BleController.getInstance().isSdk4Device() && BleController.getInstance().isBleConnected()) {
                uiVer = PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_UI_VERSION", "");
            }

            Device bindDevice = DataManager.getInstance().getBindDevice();
            if (bindDevice != null) {
                deviceName = bindDevice.getDeviceName();
                ver = bindDevice.getFirmwareVersion();
            }

            String uid;
            if (user == null) {
                uid = "0";
            } else {
                uid = user.getWebId();
            }

            // A missing user gives uid "0", for example "log_0_1700000000000.log"; a logged-in
            // user's web id appears in its place.
            logFileName = "log_" + uid + "_" + System.currentTimeMillis() + ".log";

            //获取相关信息
            DeviceWebInfo deviceInfo = BleController.getInstance().getDeviceWebInfo();
            if (deviceInfo != null) {
                feedback.setProjectId(deviceInfo.getProjectId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only non-blank values are written, so any field the user has already filled keeps its
        // text.
        if (!FormatUtils.isBlank(deviceName)) {
            bleNameInput.setText(deviceName);
        }

        if (!FormatUtils.isBlank(ver)) {
            firmwareVersionInput.setText(ver);
        }

        if (!FormatUtils.isBlank(uiVer)) {
            uiVersionInput.setText(uiVer);
        }

        if (!FormatUtils.isBlank(lastName)) {
            userNameInput.setText(lastName);
        }

        if (!FormatUtils.isBlank(email)) {
            userEmailInput.setText(email);
        }

        describeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Truncating with setText fires this watcher again, but the second pass sees at
                // most 1000 characters and does nothing more, so there is no loop.
                if (describeInput.getText().length() > 1000) {
                    describeInput.setText(describeInput.getText().subSequence(0, 1000));
                }
                // For example, 37 characters show as "37 / 1,000".
                describeCountView.setText(describeInput.getText().length() + " / 1,000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Seeds imageItems with the "add" placeholder and attaches the adapter in a 3-column grid.
     */
    public final void setupImageList() {

        FeedbackImageAdapter.FeedbackImage addImageItem = new FeedbackImageAdapter.FeedbackImage();
        imageItems.add(addImageItem);

        imageAdapter = new FeedbackImageAdapter(imageItems, this, new FeedbackImageAdapter.OnFeedbackActionListener() {
            @Override
            public void onAddClick() {

                // The limit counts the placeholder, so at most 4 real images can be picked this
                // way.
                if (imageItems.size() < 5) {
                    pickImage();
                }
            }

            @Override
            public void delete(int position) {

                // Adapter positions match list indexes because the placeholder is part of the same
                // list.
                imageItems.remove(position);
                imageAdapter.notifyDataSetChanged();
                imageTipView.setText(getString(R.string.feedback_imgTip, imageItems.size() - 1 + ""));
            }
        });

        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.setAdapter(imageAdapter);

        // Shows 0 at start, since only the placeholder is in the list.
        imageTipView.setText(getString(R.string.feedback_imgTip, imageItems.size() - 1 + ""));
    }


    /**
     * Leaves the screen without sending anything.
     */
    private void onBackClick(View view) {

        finish();
    }

    private void onSubmitClick(View view) {

        // Button handler; all validation and upload ordering live in submit.
        submit();
    }

    private void onFaqClick(View view) {

        // Button handler that opens the FAQ page.
        openFaq();
    }
}
