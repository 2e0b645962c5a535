/*
 * Builds the medal screen's data from medals stored for each user and bound device. syncMedals
 * asks the watch for its records on a new thread, turns each record into a medal, and saveMedals
 * writes the list as JSON under MEDAL_DATA in a map keyed by user and device. getDeviceMedals
 * reads that list back sorted by time. buildMedalGroups lays out five fixed groups of expected
 * medals and uses findMedal to mark which ones are owned; for levelled (type 3) medals, findMedal
 * picks the highest owned level. getMedalImage maps a medal to its drawable.
 */
package medal;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.util2.FormatUtils;
import app.data.DataManager;
import app.medal.MedalBundle;
import app.prefs.PrefsHelper;
import scanner.model.PeriodRecord;
import callback.DataCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MedalManager {
    public static MedalManager instance = null;

    /**
     * Creates the shared instance on the first call and returns the same object after that.
     */
    public static MedalManager getInstance() {
        if (instance == null) {
            instance = new MedalManager();
        }
        return instance;
    }

    /**
     * Looks up the stored medal that answers the template um: an exact type and number match wins
     * and stops the scan; returns null for a null or empty list or when nothing fits.
     */
    public final MedalEntity findMedal(MedalEntity um, List<MedalEntity> sm) {
        MedalEntity m = null;
        boolean has = false;
        if (sm != null && sm.size() > 0) {
            for (MedalEntity item : sm) {
                if (item.getType() == um.getType() && item.getNumber() == um.getNumber()) {
                    m = item;
                    has = true;
                    break;
                } else if (um.getType() == 3 && item.getType() == um.getType()) {
                    has = true;
                    if (um.getNumber() == 1) {
                        if (item.getNumber() >= 20 && item.getNumber() <= 28) {
                            // Keeps the highest stored number in the block, because the list is
                            // ordered by time, not number; stored 22, 25, 21 for template 1 ends
                            // on 25 with level 25 - 19 = 6. setLevel changes the stored item
                            // itself.
                            if (m == null || m.getNumber() <= item.getNumber()) {
                                m = item;
                                m.setLevel(m.getNumber() - 19);
                            }
                        }
                    } else if (um.getNumber() == 2) {
                        if (item.getNumber() >= 29 && item.getNumber() <= 37) {
                            if (m == null || m.getNumber() <= item.getNumber()) {
                                m = item;
                                m.setLevel(m.getNumber() - 28);
                            }
                        }
                    } else if (um.getNumber() == 3) {
                        if (item.getNumber() >= 38 && item.getNumber() <= 46) {
                            if (m == null || m.getNumber() <= item.getNumber()) {
                                m = item;
                                m.setLevel(m.getNumber() - 37);
                            }
                        }
                    } else if (um.getNumber() == 4) {
                        if (item.getNumber() >= 47 && item.getNumber() <= 55) {
                            if (m == null || m.getNumber() <= item.getNumber()) {
                                m = item;
                                m.setLevel(m.getNumber() - 46);
                            }
                        }
                    }
                }
            }
        }
        // has also turns true for a type 3 item outside the wanted block, but m then stays null,
        // so the result is still null.
        if (has) {
            return m;
        }
        return null;
    }

    /**
     * Key under which medals are stored: user id, the device id from the device web info, and the
     * bound device's id, joined by underscores. Returns null when no device is bound or no web
     * info is available, and saveMedals then stores nothing new.
     */
    public String getDeviceKey() {

        Device pd = DataManager.getInstance().getBindDevice();
        String userId = DataManager.getInstance().getCurrentUserId();

        if (pd != null) {
            DeviceWebInfo dwi = BleController.getInstance().getDeviceWebInfo();
            if (dwi != null) {
                return userId + "_" + dwi.getDevice_id() + "_" + pd.getDeviceId();
            }
        }
        return null;
    }

    /**
     * Picks the drawable for a medal by type and number; a null medal or any unlisted pair falls
     * through to mode_img_1. For example, type 0 number 0, which buildMedalGroups creates, has no
     * case and gets that default.
     */
    public int getMedalImage(MedalEntity mm) {
        if (mm != null) {
            if (mm.getType() == 0) {
                int num = mm.getNumber();
                if (num == 1) {
                    return R.drawable.mode_img_2;
                } else if (num == 2) {
                    return R.drawable.mode_img_3;
                } else if (num == 3) {
                    return R.drawable.mode_img_4;
                } else if (num == 4) {
                    return R.drawable.mode_img_5;
                } else if (num == 5) {
                    return R.drawable.mode_img_6;
                }
            } else if (mm.getType() == 1) {
                switch (mm.getNumber()) {
                    case 8:
                        return R.drawable.mode_img_7;
                    case 9:
                        return R.drawable.mode_img_8;
                    case 10:
                        return R.drawable.mode_img_9;
                    case 11:
                        return R.drawable.mode_img_10;
                    case 12:
                        return R.drawable.mode_img_11;
                    case 13:
                        return R.drawable.mode_img_12;
                    case 14:
                        return R.drawable.mode_img_13;
                    case 15:
                        return R.drawable.mode_img_14;
                    case 16:
                        return R.drawable.mode_img_15;
                    case 17:
                        return R.drawable.mode_img_16;
                    case 18:
                        return R.drawable.mode_img_17;
                    case 19:
                        return R.drawable.mode_img_18;
                }
            } else if (mm.getType() == 2) {
                int num = mm.getNumber();
                if (num == 6) {
                    return R.drawable.mode_img_20;
                } else if (num == 7) {
                    return R.drawable.mode_img_19;
                }
            } else if (mm.getType() == 3) {

                // Levelled medals pick one of three images by level: 1 to 3, 4 to 6, or anything
                // higher. Number 2 at level 5 gives model_img_22_2, and any number other than 1 to
                // 3 uses the 24 set.
                if (mm.getNumber() == 1) {
                    if (mm.getLevel() <= 3) {
                        return R.drawable.model_img_21_1;
                    } else if (mm.getLevel() > 3 && mm.getLevel() <= 6) {
                        return R.drawable.model_img_21_2;
                    } else {
                        return R.drawable.model_img_21_3;
                    }
                } else if (mm.getNumber() == 2) {
                    if (mm.getLevel() <= 3) {
                        return R.drawable.model_img_22_1;
                    } else if (mm.getLevel() > 3 && mm.getLevel() <= 6) {
                        return R.drawable.model_img_22_2;
                    } else {
                        return R.drawable.model_img_22_3;
                    }
                } else if (mm.getNumber() == 3) {
                    if (mm.getLevel() <= 3) {
                        return R.drawable.model_img_23_1;
                    } else if (mm.getLevel() > 3 && mm.getLevel() <= 6) {
                        return R.drawable.model_img_23_2;
                    } else {
                        return R.drawable.model_img_23_3;
                    }
                } else {
                    if (mm.getLevel() <= 3) {
                        return R.drawable.model_img_24_1;
                    } else if (mm.getLevel() > 3 && mm.getLevel() <= 6) {
                        return R.drawable.model_img_24_2;
                    } else {
                        return R.drawable.model_img_24_3;
                    }
                }
            } else if (mm.getType() == 4) {
                switch (mm.getNumber()) {
                    case 56:
                        return R.drawable.mode_img_25;
                    case 57:
                        return R.drawable.mode_img_26;
                    case 58:
                        return R.drawable.mode_img_27;
                }
            }
        }
        return R.drawable.mode_img_1;
    }

    /**
     * Per-level goals for the four levelled medals, indexed by level - 1. The nine entries match
     * the nine numbers in each findMedal block, and each entry doubles the one before.
     */
    public int[] levelThresholds1 = {100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600};
    public int[] levelThresholds2 = {5, 10, 20, 40, 80, 160, 320, 640, 1280};
    public int[] levelThresholds3 = {8000, 16000, 32000, 64000, 128000, 256000, 512000, 1024000, 2048000};
    public int[] levelThresholds4 = {30, 60, 120, 240, 480, 960, 1920, 3840, 7680};
    /**
     * The texts are read from the application when the manager is built, so HitFitApplication must
     * exist before getInstance first runs. Array positions match the loop counters in
     * buildMedalGroups: 6 basic, 12 rank, 2 distance and 3 workout texts.
     */
    public String[] basicMedalContents = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent1),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent2),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent3),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent4),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent5),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent6)
    };
    public String[] rankMedalContents = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent7),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent8),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent9),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent10),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent11),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent12),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent13),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent14),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent15),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent16),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent17),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent18)
    };
    public String[] distanceMedalContents = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent19),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent20)
    };

    public String[] workoutMedalContents = {
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent25),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent26),
            HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent27)
    };


    /**
     * Returns five groups whose count is both the group index and the medal type of its entries:
     * type 0 numbers 0-5, type 1 numbers 8-19, type 2 numbers 6-7, type 3 numbers 1-4, type 4
     * numbers 56-58. Each entry is a new template marked owned, with its time copied, when
     * findMedal matches it against the stored list.
     */
    public List<MedalBundle> buildMedalGroups() {
        List<MedalEntity> sm = getDeviceMedals();
        List<MedalBundle> groups = new ArrayList<>();
        for (int d = 0; d < 5; d++) {
            MedalBundle mdt = new MedalBundle();
            mdt.setCount(d);
            List<MedalEntity> ml = new ArrayList<>();
            if (d == 0) {
                for (int c = 0; c < 6; c++) {
                    MedalEntity medal = new MedalEntity();
                    medal.setType(mdt.getCount());
                    medal.setNumber(c);
                    MedalEntity m = findMedal(medal, sm);
                    medal.setHas(m != null);
                    medal.setMedalContent(basicMedalContents[c]);
                    if (m != null) {
                        medal.setTime(m.getTime());
                    }
                    ml.add(medal);
                }
            } else if (d == 1) {
                for (int c = 0; c < 12; c++) {
                    MedalEntity medal = new MedalEntity();
                    medal.setType(mdt.getCount());
                    medal.setNumber(c + 8);
                    MedalEntity m = findMedal(medal, sm);
                    medal.setHas(m != null);
                    medal.setMedalContent(rankMedalContents[c]);
                    if (m != null) {
                        medal.setTime(m.getTime());
                    }
                    ml.add(medal);
                }
            } else if (d == 2) {
                for (int c = 0; c < 2; c++) {
                    MedalEntity medal = new MedalEntity();
                    medal.setType(mdt.getCount());
                    medal.setNumber(c + 6);
                    MedalEntity m = findMedal(medal, sm);
                    medal.setHas(m != null);
                    medal.setMedalContent(distanceMedalContents[c]);
                    if (m != null) {
                        medal.setTime(m.getTime());
                    }
                    ml.add(medal);
                }
            } else if (d == 3) {
                for (int c = 0; c < 4; c++) {
                    MedalEntity medal = new MedalEntity();
                    medal.setType(mdt.getCount());
                    medal.setNumber(c + 1);
                    MedalEntity m = findMedal(medal, sm);
                    medal.setHas(m != null);
                    // Level 1 is the default so that level - 1 indexes 0 when the medal is not
                    // owned; an owned one carries a level of 1 to 9 from findMedal. For example,
                    // number 3 at level 4 shows 64000.
                    int level = 1;
                    if (m != null && m.getLevel() >= 1) {
                        level = m.getLevel();
                    }
                    // the text shows the threshold of the current level
                    if (medal.getNumber() == 1) {
                        medal.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent21, String.valueOf(levelThresholds1[level - 1])));
                    } else if (medal.getNumber() == 2) {
                        medal.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent22, String.valueOf(levelThresholds2[level - 1])));
                    } else if (medal.getNumber() == 3) {
                        medal.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent23, String.valueOf(levelThresholds3[level - 1])));
                    } else if (medal.getNumber() == 4) {
                        medal.setMedalContent(HitFitApplication.getInstance().getString(R.string.deviceFunc_medal_medalContent24, String.valueOf(levelThresholds4[level - 1])));
                    } else {
                        medal.setMedalContent("");
                    }
                    if (m != null) {
                        medal.setTime(m.getTime());
                    }
                    // An unowned levelled medal keeps level 1, so getMedalImage shows its first
                    // image.
                    if (m != null) {
                        medal.setLevel(m.getLevel());
                    } else {
                        medal.setLevel(1);
                    }
                    ml.add(medal);
                }
            } else {
                for (int c = 0; c < 3; c++) {
                    MedalEntity medal = new MedalEntity();
                    medal.setType(mdt.getCount());
                    medal.setNumber(c + 56);
                    medal.setMedalContent(workoutMedalContents[c]);
                    MedalEntity m = findMedal(medal, sm);
                    medal.setHas(m != null);

                    if (m != null) {
                        medal.setTime(m.getTime());
                    }
                    ml.add(medal);
                }
            }
            mdt.setMedals(ml);
            groups.add(mdt);
        }
        return groups;
    }

    /**
     * Reads the whole user-and-device to medal-list map from the stored JSON. A blank string, or
     * JSON that parses to null, yields an empty map, so callers never get null.
     */
    public HashMap<String, List<MedalEntity>> loadMedalMap() {

        String medalJson = PrefsHelper.getString2(HitFitApplication.getInstance(), "MEDAL_DATA", "");
        HashMap<String, List<MedalEntity>> medalMap = null;
        if (!FormatUtils.isBlank(medalJson)) {
            Type type = new TypeToken<HashMap<String, List<MedalEntity>>>() {
            }.getType();
            medalMap = new Gson().fromJson(medalJson, type);
        }

        if (medalMap == null) {
            medalMap = new HashMap<>();
        }
        return medalMap;
    }


    /**
     * Counts earned medals: each entry of any other type counts once, while type 3 entries
     * collapse into at most four ladder buckets by number range. For example, type 0, type 3
     * number 21, type 3 number 25 and type 3 number 30 count 1 + 2 = 3.
     */
    public int countMedals(List<MedalEntity> sm) {
        int count = 0;
        HashMap<String, String> map = new HashMap<>();
        for (MedalEntity medal : sm) {
            if (medal.getType() == 3) {
                // Any number up to 28 falls in the first bucket, including numbers below 20.
                if(medal.getNumber()<=28){
                    map.put("20","");
                }
                if(medal.getNumber()>=29 && medal.getNumber()<=37){
                    map.put("29","");
                }
                if(medal.getNumber()>=38 && medal.getNumber()<=46){
                    map.put("38","");
                }
                if(medal.getNumber()>=47 && medal.getNumber()<=55){
                    map.put("47","");
                }
            } else {
                count = count + 1;
            }
        }
        return count + map.size();
    }

    /**
     * Returns this user and device's stored medals, or an empty list when there is no key or no
     * entry. The list is parsed fresh on each call, so sorting it changes nothing stored.
     */
    public List<MedalEntity> getDeviceMedals() {

        HashMap<String, List<MedalEntity>> medalMap = loadMedalMap();
        String key = getDeviceKey();
        List<MedalEntity> medalList = null;
        if (!FormatUtils.isBlank(key)) {
            medalList = medalMap.get(key);
        }
        if (medalList == null) {
            medalList = new ArrayList<>();
        }

        if (medalList.size() > 0) {
            Collections.sort(medalList, new Comparator<MedalEntity>() {
                @Override
                public int compare(MedalEntity o1, MedalEntity o2) {
                    // Orders medals by ascending time.
                    return o1.getTime() - o2.getTime() >= 0 ? 1 : -1;
                }
            });
        }
        return medalList;
    }

    /**
     * Runs the watch command on a new thread and reports back through callback. The callback gets
     * (0, null) whether the command returned -1 or succeeded, so it signals completion but not
     * success.
     */
    public void syncMedals(final DataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BleController.getInstance().sendWatchCommand(new DataCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        // Logs the raw result as JSON under an empty tag.
                        if (data != null) {
                            Log.d("", "onDataCallBack: " + new Gson().toJson(data));
                        }
                        if (code == -1) {
                            if (callback != null) {
                                callback.onResult(0, null);
                            }
                        } else {
                            if (data != null) {
                                // Success data is taken to be a list of PeriodRecord. Each
                                // record's start becomes the medal type, its end the number, and
                                // its time is copied.
                                List<PeriodRecord> resultList = (List<PeriodRecord>) data;
                                //save medals

                                List<MedalEntity> mList = new ArrayList<>();
                                if (resultList.size() > 0) {
                                    for (PeriodRecord pr : resultList) {
                                        MedalEntity mm = new MedalEntity();
                                        mm.setTime(pr.getTime());
                                        mm.setNumber(pr.getEnd());
                                        mm.setType(pr.getStart());
                                        mList.add(mm);
                                    }
                                }
                                // Also runs for an empty result, which replaces this key's stored
                                // medals with an empty list. Null data leaves the stored medals as
                                // they were.
                                saveMedals(mList);
                            }
                            if (callback != null) {
                                callback.onResult(0, null);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces the list stored under the current key with a copy of sm, or with an empty list when
     * sm is null, and keeps every other key's list. With no key, the map is written back
     * unchanged.
     */
    public void saveMedals(List<MedalEntity> sm) {
        HashMap<String, List<MedalEntity>> medalMap = loadMedalMap();
        String key = getDeviceKey();
        if (key != null) {
            List<MedalEntity> medalList = new ArrayList<>();
            if (sm != null) {
                medalList.addAll(sm);
            }
            medalMap.put(key, medalList);
        }

        PrefsHelper.putString2(HitFitApplication.getInstance(), "MEDAL_DATA", new Gson().toJson(medalMap));
    }
}
