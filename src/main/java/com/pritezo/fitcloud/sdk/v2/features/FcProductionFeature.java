package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.v2.model.production.FcAssistInfo;
import com.pritezo.fitcloud.sdk.v2.model.production.FcSleepRawItem;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FcProductionFeature {

    /**
     * 设置工程模式
     */
    @NotNull
    Completable setEngineeringMode();

    // ---------------------------------------------------------------------------------- subProjectNum

    /**
     * 设置子项目编号
     *
     * @param subProjectNum 子项目编号
     * @return 设置结果 参考{@link SetSubProjectNumResult}
     */
    @NotNull
    Single<Integer> setSubProjectNum(@NotNull String subProjectNum);

    /**
     * Codes are sparse: 0, 1, 3, 5, 7. The result is a plain Integer, so handle any other value as
     * unknown.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface SetSubProjectNumResult {
        int SUCCESS = 0x00;
        int FAILED = 0x01;
        int UN_SUPPORT = 0x03;
        int NOT_ALLOWED = 0x05;
        int DENIED = 0x07;

        /**
         * Mirrors the annotation constants for callers that use Companion.
         */
        final class Companion {
            public final static int SUCCESS = 0x00;
            public final static int FAILED = 0x01;
            public final static int UN_SUPPORT = 0x03;
            public final static int NOT_ALLOWED = 0x05;
            public final static int DENIED = 0x07;
            public final static Companion INSTANCE = new Companion();
        }

        /**
         * Static access path to the same values.
         */
        @NotNull
        Companion COMPANION = Companion.INSTANCE;
    }


    // --------------------------------------------------------------------------------- SuccessPage

    /**
     * 设置成功时要显示的页面和相应的事件
     *
     * @param pageId     成功时要显示的页面, 参见{@link SuccessPage}
     * @param guidePages 显示的引导页数.
     * @param action     成功后采取的操作, 参见{@link SuccessAction}
     */
    @NotNull
    Completable setSuccessPage(@SuccessPage int pageId, int guidePages, @SuccessAction int action);

    /**
     * Page ids are odd, 1 to 7; 0 is not a listed page.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface SuccessPage {
        int UPGRADE_FIRMWARE = 0x01;
        int UPGRADE_UI = 0x03;
        int MODIFY_NAME = 0x05;
        int MODIFY_ADDRESS = 0x07;

        /**
         * Mirrors the page ids above; keep the values equal.
         */
        final class Companion {
            public final static int UPGRADE_FIRMWARE = 0x01;
            public final static int UPGRADE_UI = 0x03;
            public final static int MODIFY_NAME = 0x05;
            public final static int MODIFY_ADDRESS = 0x07;
            public final static Companion INSTANCE = new Companion();
        }

        @NotNull
        Companion COMPANION = Companion.INSTANCE;
    }

    /**
     * Shared by setSuccessPage, setDeviceName, setDeviceAddress and setAudioDeviceName. Values run
     * 0 to 4 with no gaps; NONE is 0.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface SuccessAction {
        int NONE = 0x00;
        int REBOOT = 0x01;
        int SHUTDOWN = 0x02;
        int RESET_AND_REBOOT = 0x03;
        int RESET_AND_SHUTDOWN = 0x04;

        /**
         * Mirrors the actions above; keep the values equal.
         */
        final class Companion {
            public final static int NONE = 0x00;
            public final static int REBOOT = 0x01;
            public final static int SHUTDOWN = 0x02;
            public final static int RESET_AND_REBOOT = 0x03;
            public final static int RESET_AND_SHUTDOWN = 0x04;
            public final static Companion INSTANCE = new Companion();
        }

        @NotNull
        Companion COMPANION = Companion.INSTANCE;
    }

    // --------------------------------------------------------------------------------------- Name

    /**
     * Set up a secondary device name.
     *
     * @param mode name mode. refer to {@link SetNameMode}
     * @param action action after success. refer to {@link SuccessAction}
     * @param newLeName new device name
     * @return is set success
     */
    @NotNull
    Single<Boolean> setDeviceName(@SetNameMode int mode, @SuccessAction int action, boolean appendUrl, boolean dataBits, byte lenField, @Nullable String newLeName);

    /**
     * Device Name Enum
     */
    @Retention(RetentionPolicy.CLASS)
    @interface SetNameMode {
        /**
         * Used by both setDeviceName and setAudioDeviceName. Only two modes: CLEAR is 0 and NORMAL
         * is 0x5A, which is 90 in decimal.
         */
        int CLEAR = 0x00;
        int NORMAL = 0x5A;

        /**
         * Mirrors the two modes above; keep the values equal.
         */
        final class Companion {
            public final static int CLEAR = 0x00;
            public final static int NORMAL = 0x5A;
            public final static Companion INSTANCE = new Companion();
        }

        @NotNull
        Companion COMPANION = Companion.INSTANCE;
    }

    // --------------------------------------------------------------------------------- MAC Address

    /**
     * Used to correct the device MAC address
     *
     * @param newAddress new address Value
     * @param action action after success. refer to {@link SuccessAction}
     * @return is address set success
     */
    @NotNull
    Single<Boolean> setDeviceAddress(long newAddress, @SuccessAction int action);


    // ----------------------------------------------------------------------------------- Audio Name

    /**
     * Set name for BT audio
     *
     * @param mode name mode. refer to {@link SetNameMode}
     * @param suffix name suffix
     * @return is set success
     */
    @NotNull
    Single<Boolean> setAudioDeviceName(@SetNameMode int mode, @SuccessAction int action, @AudioBtSuffix int suffix, byte lenField, @Nullable String newName);

    /**
     * Device audio name enum
     */
    @Retention(RetentionPolicy.CLASS)
    @interface AudioBtSuffix {
        /**
         * Suffix values run 0 to 2; NONE is 0.
         */
        int NONE = 0x00;
        int MASTER = 0x01;
        int AUDIO = 0x02;

        /**
         * Mirrors the suffix values above; keep the values equal.
         */
        final class Companion {
            public final static int NONE = 0x00;
            public final static int MASTER = 0x01;
            public final static int AUDIO = 0x02;
            public final static Companion INSTANCE = new Companion();
        }

        @NotNull
        Companion COMPANION = Companion.INSTANCE;
    }

    // -------------------------------------------------------------------------------- sleep raw

    /**
     * Fetch Sleep Monitoring raw data from device
     */
    @NotNull
    Single<List<FcSleepRawItem>> requestSleepRaw();

    // -------------------------------------------------------------------------------- gsensor

    /**
     * open gsensor realtime data
     */
    @NotNull
    Observable<byte[]> openGSensorRealTimeData();

    // -------------------------------------------------------------------------------- assist

    @NotNull
    Single<FcAssistInfo> requestAssistInfo();
}
