// Stand-in for Android-skin-support (skin.support:skin-support), which no registry here serves.
// A view or screen that re-reads its skinned colours and drawables when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
