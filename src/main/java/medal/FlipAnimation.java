/*
 * Spins a view one full turn about its vertical axis, with the turn centred on the view's middle.
 * The Android animation framework calls initialize with the view size before any frame, which sets
 * the pivot. It then calls applyTransformation once per frame, which uses the shared Camera to
 * build that frame's 3D rotation and shifts it so the view turns about the pivot.
 */
package medal;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public  class FlipAnimation extends Animation{

    public Camera camera;

    /**
     * Pivot in the view's own pixels, written by initialize and read each frame; a 200x100 view
     * gives (100, 50), and the integer division drops the half pixel of odd sizes.
     */
    public int pivotX;
    public int pivotY;

    public FlipAnimation() {
        camera = new Camera();
    }


    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The rotation is written straight into the frame's own matrix, replacing whatever it
        // held.
        final Matrix matrix = t.getMatrix();
        //保存摄像机状态，使接下来的改变不会影响matrix
        camera.save();
        //这一步是为了使旋转角度大一点时观察的全面性
        camera.setLocation(0.0F, 0.0F, 180.0F);
        //绕Y轴旋转一整圈
        camera.rotateY(360.0F * interpolatedTime);

        //把索引好的camera矩阵变换存储到matrix中
        camera.getMatrix(matrix);
        //因为旋转必须要从0，0处旋转，-pivotX,-pivotY作用是把中心点设置为0，0
        matrix.preTranslate(-pivotX, -pivotY);
        //旋转完后，反转成原来的位置
        matrix.postTranslate(pivotX, pivotY);

        //恢复摄像机状态，使得下次可以继续使用
        camera.restore();
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        //该旋转为从中点开始，可按需求旋转起始点
        pivotX = width / 2;
        pivotY = height / 2;
    }
}
