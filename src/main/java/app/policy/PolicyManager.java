/*
 * Decides which privacy policy URL and time apply, records which policies the user accepted, and
 * opens the consent screen when the current policy is not yet accepted. The device-reported policy
 * from BleAppInfoManager takes precedence. The fallbacks are the server URL and the theme config's
 * privacy link, and app id 10 takes its own route. Accepted policies are kept as a Gson JSON list
 * under AGREE_POLICY2: each read parses it fresh and each change rewrites the whole list, so the
 * object itself holds no state. A policy counts as accepted only when both its URL and time match
 * a stored entry.
 */
package app.policy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.guide.PolicySystemTempActivity;
import com.dorlebex.hitfitpro.guide.config.OtherSettingBean;
import com.dorlebex.hitfitpro.guide.config.PolicyBean;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.List;

import app.config.SkinConfigStore;
import app.config2.ServerConfigManager;
import app.device.battery.BleAppInfoManager;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;
import skin.support.R;

public class PolicyManager {
    public static PolicyManager instance;

    /**
     * Returns the static field when set, otherwise a new object. All state lives in preferences,
     * so any instance reads and writes the same accepted list.
     */
    public static PolicyManager getInstance() {
        return instance == null ? new PolicyManager() : instance;
    }

    /**
     * 添加同意的隐私条款编号
     */
    public void addAgreePolicy(PolicyBean bean) {
        Log.d("TAG", "addAgreePolicy: " + new Gson().toJson(bean));
        List<PolicyBean> agreeList = getAgreePolicies();
        // Returns before writing when an entry with the same URL and time already exists, so
        // accepting one version repeatedly leaves a single record.
        for (PolicyBean tempbean : agreeList) {
            if (tempbean != null && bean != null && tempbean.getUrl().equals(bean.getUrl()) && bean.getTime() == tempbean.getTime()) {
                return;
            }
        }
        agreeList.add(bean);
        // The whole list, including the new entry, replaces the previous stored value.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "AGREE_POLICY2", new Gson().toJson(agreeList));
    }


    /**
     * 显示隐私协议
     */
    public void showPolicyIfNeeded(Activity activity) {
        PolicyBean storePolicy = getStoredPolicy();
        // A prompt needs a device-supplied URL and a nonzero time. With only server or theme
        // defaults, getStoredPolicy returns null and nothing is launched.
        if (storePolicy != null && !isCurrentPolicyAgreed()) {
            Intent intent = new Intent(activity, PolicySystemTempActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 当前的协议是否被同意
     */
    public boolean isCurrentPolicyAgreed() {
        List<PolicyBean> agreeList = getAgreePolicies();
        Log.d("TAG", "currentPolicyAgreeStatus: " + new Gson().toJson(agreeList));
        // An empty list returns false before the current policy is computed.
        if (agreeList.size() <= 0) {
            return false;
        }
        PolicyBean bean = getCurrentPolicy();
        Log.d("TAG", "currentPolicyAgreeStatus: current: " + new Gson().toJson(bean));
        String url = bean.getUrl();
        for (PolicyBean tempbean : agreeList) {
            // A changed time with the same URL does not match, so it counts as a new version
            // needing fresh consent.
            if (tempbean != null && tempbean.getUrl().equals(url) && bean.getTime() == tempbean.getTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取同意的协议
     */

    public final List<PolicyBean> getAgreePolicies() {
        List<PolicyBean> agreeList = null;
        String policyStr = PrefsHelper.getString2(HitFitApplication.getInstance(), "AGREE_POLICY2", "");
        if (!FormatUtils.isBlank(policyStr)) {
            agreeList = new Gson().fromJson(policyStr, new TypeToken<List<PolicyBean>>() {
            }.getType());
        }
        // A blank stored value, or JSON that parses to null, yields an empty mutable list, so
        // callers can iterate, add and write back without checks.
        if (agreeList == null) {
            agreeList = new ArrayList<>();
        }
        return agreeList;
    }

    /**
     * 获取当前的隐私条款协议
     */
    public PolicyBean getCurrentPolicy() {

        String privacy = BleAppInfoManager.getInstance().getPrivacy();
        long privacyTime = BleAppInfoManager.getInstance().getPrivacyTime();
        // A device-supplied URL wins outright, and the fallbacks below run only when it is blank.
        // The time always comes from the device, even when the URL does not.
        if (FormatUtils.isBlank(privacy)) {
            privacy = ServerConfigManager.getInstance().getUrlConfig().getPrivacyUrl();

            //设备自主配置下版本回传的链接
            ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
            if (config != null) {
                OtherSettingBean other = config.getOther();
                if (other != null && !FormatUtils.isBlank(other.getPrivacy())) {
                    // For app id 10 a theme link is returned at once. Other ids adopt it and
                    // continue.
                    if (ServerConfigManager.getInstance().getAppId() == 10) {
                        return new PolicyBean(other.getPrivacy(), privacyTime);
                    } else {
                        privacy = other.getPrivacy();
                    }
                }
            }

            // App id 10 without a theme link gets the server URL. Example: device URL blank, app
            // id 5, theme link P, device time T gives PolicyBean(P, T).
            if (ServerConfigManager.getInstance().getAppId() == 10) {
                return new PolicyBean(ServerConfigManager.getInstance().getUrlConfig().getPrivacyUrl(), privacyTime);
            }
            return new PolicyBean(privacy, privacyTime);
        } else {
            return new PolicyBean(privacy, privacyTime);
        }
    }

    /**
     * 获取环境的协议
     */
    public String getPolicyUrl() {
        String privacy = BleAppInfoManager.getInstance().getPrivacy();
        if (FormatUtils.isBlank(privacy)) {
            // appName opens the query string, so later additions start with an ampersand. Example:
            // server URL U, app name A, theme other present with blank privacy, email E, language
            // index 3 gives U?appName=A&email=E&langId=3.
            privacy = ServerConfigManager.getInstance().getUrlConfig().getPrivacyUrl() + "?appName=" + HitFitApplication.getInstance().getString(R.string.app_name);

            //设备自主配置下版本回传的链接
            ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
            if (config != null) {
                OtherSettingBean other = config.getOther();
                if (other != null) {
                    if (!FormatUtils.isBlank(other.getPrivacy())) {
                        if (ServerConfigManager.getInstance().getAppId() == 10) {
                            return other.getPrivacy();
                        } else {
                            // A theme link replaces the server URL and gets its own query string,
                            // e.g. P?langId=3.
                            privacy = other.getPrivacy() + "?langId=" + getLangId();
                        }
                    } else {
                        //如果没有配置隐私条款的URL 这里使用厂商的邮箱地址
                        privacy = privacy + "&email=" + config.getEmail() + "&langId=" + getLangId();
                    }
                } else {
                    // Without an other section, the email and langId are added only when the theme
                    // email is not blank.
                    if (!FormatUtils.isBlank(config.getEmail())) {
                        privacy = privacy + "&email=" + config.getEmail() + "&langId=" + getLangId();
                    }
                }
            }

            // App id 10 drops every parameter built above and returns the bare server URL. For
            // that id a theme link was already returned earlier.
            if (ServerConfigManager.getInstance().getAppId() == 10) {
                privacy = ServerConfigManager.getInstance().getUrlConfig().getPrivacyUrl();
            }
        }

        return privacy;
    }

    /**
     * 获取存储的隐私条款协议
     */
    public PolicyBean getStoredPolicy() {
        String privacy = BleAppInfoManager.getInstance().getPrivacy();
        long privacyTime = BleAppInfoManager.getInstance().getPrivacyTime();
        // Unlike getCurrentPolicy, this has no fallback.
        if (!FormatUtils.isBlank(privacy) && privacyTime != 0) {
            return new PolicyBean(privacy, privacyTime);
        } else {
            return null;
        }
    }

    /**
     * 移除已经同意的编号
     */
    public void removeAgreePolicy(PolicyBean bean) {
        Log.d("TAG", "addAgreePolicy: " + new Gson().toJson(bean));
        List<PolicyBean> agreeList = getAgreePolicies();
        if (agreeList.size() > 0) {
            for (PolicyBean tempbean : agreeList) {
                // The break right after remove ends the for-each before its iterator advances
                // again, which would otherwise throw ConcurrentModificationException. Only the
                // first match is removed.
                if (bean.getUrl().equals(tempbean.getUrl()) && bean.getTime() == tempbean.getTime()) {
                    agreeList.remove(tempbean);
                    break;
                }
            }
        }
        // Written back even when nothing matched.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "AGREE_POLICY2", new Gson().toJson(agreeList));

    }

    /**
     * 更新最新的服务状态
     */
    public void updateAgreeStatus(boolean isAgree) {
        // Both branches resolve the current policy at call time, so revoking after the device or
        // config changed targets a different entry.
        if (isAgree) {
            addAgreePolicy(getCurrentPolicy());
        } else {
            removeAgreePolicy(getCurrentPolicy());
        }
    }

    public final String getLangId() {
        // The language index as a decimal string, used as the langId query value.
        return String.valueOf(LanguageUtils.getLanguageIndex());
    }
}
