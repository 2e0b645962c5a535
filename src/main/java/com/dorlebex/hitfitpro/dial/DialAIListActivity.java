/*
 * Shows a two-column grid of AI-generated watch-face designs and sends the chosen one to the
 * watch. onCreate reads a Gson-encoded list of colour entries from the intent, and requestDialInfo
 * sends the first entry's hue, saturation and brightness to the dial service on a new thread.
 * applyDialInfo turns each returned item into an ImageHolder of colour layers (built by
 * parseColorItems) plus a zip resource, and the GalvoVia instance fetches those resources before
 * the grid refreshes. generateDial then composes the selected design into two images and hands
 * them, with the unpacked bin file and background path, to DialDfuManager.
 */
package com.dorlebex.hitfitpro.dial;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogHelper;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.model2.ImageHolder;
import app.watchface.PairCallback;
import app.adapter2.DiyAiAdapter;
import app.ble.BleController;
import app.sync3.DialDfuManager;
import galvovia.ColorLayer;
import galvovia.GalvoVia;
import galvovia.GalvoViaCallback;
import galvovia.DialResource;
import api.DialApiClient;
import api.ApiCallbacks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.dial.entity.ColorEntity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;
import com.dorlebex.http.utils.dial.entity.AIDialInfoItem;
import com.dorlebex.wowmewear.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class DialAIListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backs the grid adapter directly: the adapter is built over this same list, so applyDialInfo
     * refills it in place and the grid only needs notifyDataSetChanged afterwards.
     */
    public List<ImageHolder> dialGroups = new ArrayList<>();
    public ImageView backButton;
    public RecyclerView recyclerView;
    public DiyAiAdapter listAdapter;
    public TextView generateButton;
    public TextView retryButton;
    /**
     * Fetches and unpacks the dial zips, maps a zip URL to its unpack folder and composes layers
     * into bitmaps; released in onDestroy.
     */
    public GalvoVia resourceManager;

    /**
     * Builds the groups and the download list item by item, so group n and resource n come from
     * the same AIDialInfoItem. A null list returns at once and leaves dialGroups as it was.
     */
    public final void applyDialInfo(List<AIDialInfoItem> dataList2) {
        if (dataList2 == null) {
            return;
        }

        List<DialResource> resourceInfoList = new ArrayList<>();
        // Cleared before the loop so a repeated response replaces the groups instead of appending
        // to them.
        dialGroups.clear();


        for (AIDialInfoItem dialInfo : dataList2) {
            ImageHolder imageHolder = new ImageHolder();
            // The layer paths point into the zip's unpack folder, which only holds the images once
            // resourceManager.start has finished.
            List<ColorLayer> colorInfoList = parseColorItems(dialInfo);
            DialResource  resourceInfo = new DialResource();
            resourceInfo.setUrl(dialInfo.getZipUrl());
            resourceInfo.setChecksum(dialInfo.getZipMd5());
            resourceInfoList.add(resourceInfo);

            imageHolder.setItems(colorInfoList);
            dialGroups.add(imageHolder);
        }

        // Move the fifth group one place back when there are more than six
        if (dialGroups.size() > 6) {
            // Removing index 4 and reinserting it at index 5 swaps the fifth and sixth groups:
            // a,b,c,d,e,f,g becomes a,b,c,d,f,e,g.
            ImageHolder temp = dialGroups.remove(4);
            dialGroups.add(5, temp);
        }

        if (resourceInfoList.size() > 0) {
            // Both outcomes dismiss the loading dialog through the handler; only onFinished
            // refreshes the grid, once the layer images exist on disk.
            resourceManager.start(resourceInfoList, new GalvoViaCallback() {
                @Override
                public void onFailed() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                }

                @Override
                public void onFinished() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            // With nothing to fetch, the loading dialog opened by requestDialInfo is still
            // dismissed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadDialog();
                }
            });
        }

    }

    /**
     * Builds one ColorLayer per entry of the "color" array in the item's URL-encoded JSON data,
     * reading only the first object of the outer array. Layer i points at i.png in the zip's
     * unpack folder, so three entries give 0.png, 1.png and 2.png, and generateDial treats the
     * last as the background. Any parse error is printed and the layers built so far are returned,
     * possibly none.
     */
    public final List<ColorLayer> parseColorItems(AIDialInfoItem info) {
        List<ColorLayer> list = new ArrayList<>();

        try {
            String decoded = URLDecoder.decode(info.getData());
            JSONArray firstArray = new JSONArray(decoded);
            JSONArray colorArray = firstArray.getJSONObject(0).getJSONArray("color");
            for (int i = 0; i < colorArray.length(); i++) {
                ColorLayer colorInfo = new ColorLayer();
                int id = i;
                String cachePath = resourceManager.getUnzipPath(resourceManager.getBaseName(info.getZipUrl()));
                File file = new File(cachePath, "/" + id + ".png");
                colorInfo.setPath(file.getAbsolutePath());
                JSONObject json = colorArray.getJSONObject(i);
                // "pc" becomes the main colour and "wc" the alternate one; getString throws if
                // either key is missing, which ends the loop through the catch below.
                String colorStr = json.getString("pc");
                String altColorStr = json.getString("wc");
                colorInfo.setColor(colorStr);
                colorInfo.setAltColor(altColorStr);
                list.add(colorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * An empty list does nothing. Only the first entry is sent: hue as an int, saturation and
     * brightness scaled by 100, so S 0.45 and B 0.8 go out as 45 and 80. The request is made only
     * when BleController has device web info.
     */
    public final void requestDialInfo(List<ColorEntity> colorEntityList) {
        if (colorEntityList.size() > 0) {
            showLoadingDialog();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    DeviceWebInfo webInfo = BleController.getInstance().getDeviceWebInfo();
                    if (webInfo != null) {

                        new DialApiClient().requestAiDialList(webInfo.getSdkId(), webInfo.getScreenId(), 1, (int) colorEntityList.get(0).getH(),
                                (int) (colorEntityList.get(0).getS() * 100), (int) (colorEntityList.get(0).getB() * 100), new ApiCallbacks.ResponseCallback() {
                                    @Override
                                    public <T> void onFail(T body) {
                                        // A failed request only dismisses the dialog; the grid
                                        // keeps whatever it already held.
                                        LogHelper.logDebug(TAG, "onFail: ");
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoadDialog();
                                            }
                                        });
                                    }

                                    @Override
                                    public <T> void onSuccess(T body) {
                                        // The generic body is cast to AIDialInfo, and its data
                                        // list goes straight to applyDialInfo.
                                        AIDialInfo dialInfo = (AIDialInfo) body;
                                        List<AIDialInfoItem> dataList = dialInfo.getData2();
                                        LogHelper.logDebug(TAG, "onSuccess: ");
                                        applyDialInfo(dataList);
                                    }
                                });
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Works on the group the adapter marks as selected. The first layer's folder is searched for a
     * file whose name contains "bin", and if several match, the last one listed wins. The last
     * layer is the background: it is passed on separately as bgPath and left out of the first
     * composite, while the second composite uses every layer.
     */
    public final void generateDial() {
        try {
            int position = listAdapter.getSelectedPosition();
            File file = new File(dialGroups.get(position).getItems().get(0).getPath());
            if (file.getParentFile() == null) {
                file.mkdirs();
            }
            String binPath = "";
            for (File file1 : file.getParentFile().listFiles()) {
                if (file1.getName().contains("bin")) {
                    binPath = file1.getAbsolutePath();
                }
            }

            List<ColorLayer> tempList = new ArrayList<>();
            String bgPath = dialGroups.get(position).getItems().get(dialGroups.get(position).getItems().size() - 1).getPath();
            tempList.addAll(dialGroups.get(position).getItems());
            tempList.remove(tempList.size() - 1);
            File cacheDir = new File(getCacheDir(), "dial_ai_temp");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Both names come from the clock, and the second adds 1 to a reading taken no earlier
            // than the first, so the two files always differ.
            File path = new File(cacheDir, System.currentTimeMillis() + "_temp.png");
            File dialPath = new File(cacheDir, (System.currentTimeMillis() + 1) + "_temp.png");
            Bitmap bitmap = resourceManager.composeBitmap(tempList, false);
            saveBitmap(bitmap, path);
            Bitmap dialBitmap = resourceManager.composeBitmap(dialGroups.get(position).getItems(), false);
            saveBitmap(dialBitmap, dialPath);

            // Hands the foreground-only image, the full image, the bin file and the background
            // path to DialDfuManager. Any exception above is printed and nothing is sent.
            DialDfuManager.getInstance().startAiDiyDialog(true, path.getAbsolutePath(), dialPath.getAbsolutePath(),
                    binPath, bgPath, false, DialAIListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Retry and back both just close the screen.
        if (v.getId() == R.id.tv_retry) {
            finish();
        } else if (v.getId() == R.id.tv_generate) {
            generateDial();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceManager = new GalvoVia();
        addContentView(R.layout.activity_dial_ailist);

        backButton = findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        generateButton = findViewByIds(R.id.tv_generate);
        retryButton = findViewByIds(R.id.tv_retry);
        generateButton.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        retryButton.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.btn_bg_gray)));
        generateButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The colour list arrives as a JSON string under "dataList"; malformed JSON closes the
        // activity before any request is made.
        String resultStr = getIntent().getStringExtra("dataList");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ColorEntity>>() {
        }.getType();
        List<ColorEntity> dataList = null;
        try {
            dataList = gson.fromJson(resultStr, type);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        recyclerView = findViewByIds(R.id.recycler_view);

        // The request starts before the adapter below exists; results land in dialGroups, the list
        // the adapter is built over.
        requestDialInfo(dataList);


        // Tapping a design only records its position as selected; generateDial reads it later.
        listAdapter = new DiyAiAdapter(this, dialGroups, new PairCallback() {
            @Override
            public void onCallBacK(int i, int p) {
                listAdapter.setSelectedPosition(p);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resourceManager.release();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into the given file; errors are printed and not
     * rethrown, so callers carry on with the path either way.
     */
    public void saveBitmap(Bitmap bitmap, File path) {
        try {
            //Create a new file output stream and compress the image into the file stream.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
