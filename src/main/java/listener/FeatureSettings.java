package listener;

import data.AvatarPlaceholder;

/**
 * Result of the firmware update check of the download service: an error code, or the project's
 * update information.
 */
public interface FeatureSettings {

    void onCheckError(int error);

    void onCheckSuccess(AvatarPlaceholder info);
}
