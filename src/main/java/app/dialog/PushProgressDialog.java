/*
 * Shows a progress popup for a push that by default ignores taps outside it. The constructor only
 * keeps the context; onCreate, which Dialog runs when the popup is first shown, inflates the
 * layout, sizes and centres the window, looks up the title, progress bar, spinning indicator and
 * dismiss text, and starts the indicator's rotation. The title and progress setters write into
 * those views, so values set before the first show are dropped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlebex.wowmewear.R;

import app.anim.RotateAnimUtil;
import app.prefs.DisplayUtil;

/**
 * 推送进度弹窗
 */
public class PushProgressDialog extends Dialog
{
    /**标题**/
    public TextView titleView;

    /** 旋转图标**/
    public ImageView indicatorView;

    /** 进度信息**/
    public ProgressBar progressBar;

    /** 取消提示**/
    public TextView dismissView;

    /** 上下文信息**/
    public Context context;

    /**
     * 推送进度弹窗构造函数
     * @param context 上下文信息
     */
    public PushProgressDialog(Context context)
    {
        super(context);

        // Kept for inflating the layout and converting dp sizes in onCreate.
        this.context = context;
    }

    /**
     * 设置提示的文字
     * @param title 提示的文字
     */
    public void setTitleText(String title)
    {
        // titleView stays null until onCreate has run, so a call before the first show is ignored
        // rather than failing.
        if(titleView != null)
        {
            titleView.setText(title);
        }
    }

    /**
     * 设置进度的数值
     * @param progressValue 进度的百分比
     */
    public void setProgressValue(int progressValue)
    {
        if(progressBar != null)
        {
            progressBar.setProgress(progressValue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(context, R.layout.dialog_dial_push, null);
        setContentView(contentView);

        // 设置弹窗的宽高与位置
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is fixed at 270 by 209 dp, turned into pixels for the current screen density.
        params.height = DisplayUtil.getInstance().dp2pxByDpi(209.0F, context);
        params.width = DisplayUtil.getInstance().dp2pxByDpi(270.0F, context);
        params.gravity = Gravity.CENTER;

        // 设置点击外面弹窗无法关闭
        setCanceledOnTouchOutside(false);

        // 获取标题
        titleView = contentView.findViewById(R.id.tv_title);

        // 获取进度条
        progressBar = contentView.findViewById(R.id.pb_pushWatch);

        // 获取旋转图标
        indicatorView = contentView.findViewById(R.id.iv_indicator);

        // 获取关闭按钮
        dismissView = contentView.findViewById(R.id.tv_dimiss);

        // 设置旋转图标的旋转
        RotateAnimUtil.startRotation(indicatorView);
    }

    /**
     * 点击外部是否开启关闭
     * @param isCanceled 点击外部是否开启
     */
    public void setCancelOnOutside(boolean isCanceled)
    {
        // onCreate sets this to false, so a call made before the first show is overwritten; call
        // it after showing to let outside taps close the popup.
        setCanceledOnTouchOutside(isCanceled);
    }
}
