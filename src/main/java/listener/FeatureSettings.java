package listener;

import com.beltefen.iport.info.UpdateInfo;

/**
 * Result of the firmware update check of the download service: an error code, or the project's
 * update information.
 */
public interface FeatureSettings {

    void onCheckError(int error);

    void onCheckSuccess(UpdateInfo info);
}
