/*
 * Builds a queue of watch faces by walking the classes in the cached watch face data and fetching
 * each style's details from the server. It then either checks the local bin files against their
 * MD5 or pushes the queued styles one at a time. The walk is a chain of calls: processNextClass
 * pops a class, processNextItem pops one of its styles, and the async callback in fetchDialInfo
 * appends the returned styles to pendingList and calls processNextItem again. The MD5 check and
 * the push both drain a queue from the front and wait for a message before they continue.
 */
package com.dorlebex.hitfitpro.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.ble.BleController;
import app.dial2.DialDfuManager;
import app.dial2.WatchFaceManager;
import app.util.FileDownloader;
import app.log.LogHelper;
import app.dial2.DialDfuManager;
import app.sync2.SyncItem;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessageBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItemDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItemMessage;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import api.ApiCallbacks;
import api.DialApiClient;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    public static final boolean test = false;
    public TextView statusText;
    public List<WatchFaceClassMessage> classList;
    public List<WatchFaceItemMessage> styleList;
    public int retryCount = 0;
    public int successCount = 0;
    public WatchFaceStyleItem currentItem;
    public int errorCount = 0;
    public List<WatchFaceStyleItem> md5CheckList = new ArrayList<>();
    /**
     * Bound to the main looper, so a resumed MD5 check and its statusText updates run on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // download callback: continue verifying unless arg1 is -1
            if (msg.what == 1052929) {
                if (msg.arg1 != -1) {
                    continueMd5Check(TestActivity.this);
                }
            }
        }
    };
    public List<WatchFaceStyleItem> pendingList = new ArrayList<>();
    /**
     * Number of popped styles to skip before pushing starts: with 54, the first 53 items are only
     * counted, and the 54th and every later one goes to showWatchFaceDialog.
     */
    public int pushLimit = 54;
    public int pushCount = 0;

    /**
     * Takes the last path segment: "a/b/c.bin" gives "c.bin", and because split drops trailing
     * empty strings, "a/b/" gives "b".
     */
    public String getBinName(String binUrl) {
        String[] split = binUrl.split("/");
        return split[split.length - 1];
    }


    /**
     * Returns the local path only when the cached file exists and matches binMd5. A mismatched
     * file is deleted and downloaded again, returning "". A missing file starts a download and
     * returns null.
     */
    public String getFilePath(WatchFaceStyleItem styleItem) {
        String binName = getBinName(styleItem.getBinUrl());
        File externalFilesDir = HitFitApplication.getInstance().getFilesDir();
        // Files are kept in dailM1 under the app's internal files dir, created on first use and
        // keyed by bin name alone, so two URLs ending in the same name share one file.
        File dailM1 = new File(externalFilesDir, "dailM1");
        if (!dailM1.exists()) {
            dailM1.mkdirs();
        }
        File binFile = new File(dailM1, binName);
        LogHelper.logDebug("dev_test", "getFilePath: " + WatchFaceManager.getInstance().getBaseUrl2() + styleItem.getBinUrl());

        if (binFile.exists()) {
            boolean isSuc = DialDfuManager.getInstance().verifyMd5(binFile.getAbsolutePath(), styleItem.getBinMd5());
            if (isSuc) {
                return binFile.getAbsolutePath();
            } else {
                binFile.delete();
                downloadBin(styleItem, handler, binFile);
                return "";
            }
        } else {
            LogHelper.logDebug("watch_dial", "run: " + binFile.exists());
            downloadBin(styleItem, handler, binFile);
        }
        return null;
    }

    /**
     * Starts the walk from onCreate; classList is consumed by remove(0) as the walk goes on.
     */
    public final void initView() {
        classList = WatchFaceManager.getInstance().getWatchFaceDataCache().getData().getClassifies();
        processNextClass();
    }


    /**
     * Runs the download off the main thread and hands the main-looper handler to FileDownloader.
     * Any exception is only printed, so nothing here resumes the check.
     */
    public final void downloadBin(WatchFaceStyleItem styleItem, Handler handler, File binFile) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String baseUrl = WatchFaceManager.getInstance().getBaseUrl2();
                    String downLoadUrl = baseUrl + styleItem.getBinUrl();
                    FileDownloader.download(downLoadUrl, binFile.getAbsolutePath(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static void continueMd5Check(TestActivity testActivity) {

        testActivity.verifyNextMd5();

    }

    /**
     * Pops one item per call. A file that already matches recurses straight to the next item,
     * while one that needs downloading ends the call and leaves the handler message to continue.
     * When the queue is empty, it appends the completion text.
     */
    public final void verifyNextMd5() {
        if (md5CheckList.size() > 0) {
            WatchFaceStyleItem remove = md5CheckList.remove(0);
            String filePath = getFilePath(remove);
            // an empty path means a download was started; the handler resumes the check
            if (FormatUtils.isBlank(filePath)) {
                return;
            }
            verifyNextMd5();
        } else {
            statusText.append(" verifyMd5 over ");
        }
    }


    public void processNextItem() {
        if (styleList != null && styleList.size() > 0) {
            WatchFaceItemMessage remove = styleList.remove(0);
            // successCount counts items whose fetch was started, before their result is known.
            successCount++;
            fetchDialInfo(remove.getId());
        } else {
            processNextClass();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_test);

        statusText = (TextView) findViewByIds(R.id.tv_area);
        initView();
    }

    /**
     * Pops the next style into currentItem. Below pushLimit it recurses without pushing; once a
     * dialog is shown, the chain waits for message 32 in onElegant to call this again.
     */
    public void pushNextStyle() {
        if (pendingList != null && pendingList.size() > 0) {
            currentItem = pendingList.remove(0);
            pushCount++;
            if (pushCount >= pushLimit) {
                app.sync3.DialDfuManager.getInstance().showWatchFaceDialog(currentItem, this);
            } else {
                pushNextStyle();
            }
        } else {
            statusText.append(" push over ");
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void processNextClass() {
        if (classList != null && classList.size() > 0) {
            WatchFaceClassMessage remove = classList.remove(0);
            styleList = remove.getStyleBriefs();
            processNextItem();
        } else {
            LogHelper.logDebug("push_test", "recursionWatchFace: ");
            // Reached once no class is left; it reports the queue size together with both
            // counters.
            statusText.append(" all list size : " + pendingList.size() + "  count :" + successCount + "    error:" + errorCount);
        }
    }

    public void onElegant(int msgType, Object data) {
        // message 32: push the next watch face
        if (msgType == 32) {


            // Re-posts to the main looper, so pushNextStyle runs on the UI thread whatever thread
            // delivered the message.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pushNextStyle();
                }
            });
        }
    }


    public void verifyMd5(View view) {
        // Clearing first and then copying pendingList means repeated calls do not stack
        // duplicates, and pendingList stays intact for a later push.
        md5CheckList.clear();
        md5CheckList.addAll(pendingList);
        verifyNextMd5();
    }

    public void startPush(View view) {
        pushNextStyle();
    }

    /**
     * The request carries the connected device id. Both callbacks feed back into processNextItem,
     * except the two null-data returns below, which end the walk at that item.
     */
    public void fetchDialInfo(final int shopId) {
        DialApiClient dialApiClient = new DialApiClient();
        dialApiClient.getDialInfo(shopId, BleController.getInstance().getDeviceId(), new ApiCallbacks.ResponseCallback() {

            @Override
            public <T> void onError(T errorMessage) {
                statusText.append(" getDialInfo  error  id:" + shopId);
                errorCount++;
                processNextItem();
                return;
            }

            @Override
            public <T> void onSuccess(T data) {
                WatchFaceShopMessageBean shopMessageBean = (WatchFaceShopMessageBean) data;
                if (shopMessageBean == null) {
                    LogHelper.logDebug("push_test", " shopMessageBean = null  shopId=" + shopId);
                    return;
                }
                WatchFaceStyleItemMessage styleItemMessage = shopMessageBean.getData2();
                if (styleItemMessage == null) {
                    LogHelper.logDebug("push_test", " styleItemMessage = null  shopId=" + shopId);
                    return;
                }
                List<WatchFaceStyleItemDataMessage> items = styleItemMessage.getItems();
                // Each returned item becomes one WatchFaceStyleItem in pendingList, named "test";
                // items repeated across styles are not filtered.
                for (WatchFaceStyleItemDataMessage item : items) {
                    WatchFaceStyleItem style = new WatchFaceStyleItem();
                    style.setPicUrl(item.getPic());
                    style.setBinMd5(item.getBinMd5());
                    style.setBinUrl(item.getBin());
                    style.setCount(item.getCount());
                    style.setId(item.getId());
                    style.setName("test");
                    pendingList.add(style);
                }
                processNextItem();

            }
        });
    }

    /**
     * Status changes from the sync flow are moved onto the main handler. A dialog is shown only
     * while activityAct is set, and FAIL and FINISH only log currentItem.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(SyncItem syncItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (syncItem.getStatus() == SyncStatusType.SHOW_DIALOG) {
                    if (activityAct) {
                        showDialog(syncItem.isSelected());
                    } else {
                        return;
                    }
                } else if (syncItem.getStatus() == SyncStatusType.FAIL) {
                    LogHelper.logDebug("push_test", "push FINISH id:" + currentItem.getId() + " url:" + currentItem.getPicUrl());
                } else if (syncItem.getStatus() == SyncStatusType.FINISH) {
                    LogHelper.logDebug("push_test", "push FINISH id:" + currentItem.getId() + " name:" + currentItem.getName());
                }
            }
        });
    }
}
