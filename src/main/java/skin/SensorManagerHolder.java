package skin;

/** Told when SkinFixManager's on-demand skin fix request has been applied (onResult(1)). */
public interface SensorManagerHolder {
    void onResult(int result);
}
