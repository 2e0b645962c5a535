package data;

/**
 * Encryption state of the package the update server offered, taken from the check-version reply:
 * encryptType 1 means the downloaded file is encrypted and its key must be fetched; secretKey is
 * the server's half of that key and is cleared after one decryption attempt.
 */
public class AckQueue {

    private static volatile AckQueue instance;

    public int encryptType;
    public String secretKey = "";

    public static AckQueue getInstance() {
        if (instance == null) {
            synchronized (AckQueue.class) {
                if (instance == null) {
                    instance = new AckQueue();
                }
            }
        }
        return instance;
    }
}
