package dial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dial2.DialDfuManager;
import app.util.FileDownloader;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import gameskin.GameSkin;

/**
 * The game skin being pushed to the watch, and the push state its screen sets (0 when a push
 * starts).
 */
public class DialPushState {

    private static final DialPushState INSTANCE = new DialPushState();

    private volatile int state;
    private volatile GameSkin pushData;

    public static DialPushState getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public GameSkin getPushData() {
        return pushData;
    }

    public void setPushData(GameSkin pushData) {
        this.pushData = pushData;
    }

    /**
     * Sends a game skin to the watch slot it names: its bin file is taken from the cache when it
     * is there with the right md5, else downloaded first. Progress and the result arrive as sync
     * status events; a failed download ends as FAIL.
     */
    public void startPush(final GameSkin skin) {
        if (skin == null) {
            return;
        }
        pushData = skin;
        state = 0;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != FileDownloader.MSG_DOWNLOAD) {
                    return;
                }
                if (msg.arg1 == 2 && msg.obj instanceof String) {
                    DialDfuManager.getInstance().startSyncWithIndex((String) msg.obj, skin.getFlag());
                } else if (msg.arg1 == -1) {
                    DialDfuManager.getInstance().postStatus(SyncStatusType.FAIL, 0);
                }
            }
        };
        String path = DialDfuManager.getInstance().getGameSkinPath(skin.getBinUrl(), skin.getBinMd5(), handler, true);
        if (path != null) {
            DialDfuManager.getInstance().startSyncWithIndex(path, skin.getFlag());
        }
    }
}
