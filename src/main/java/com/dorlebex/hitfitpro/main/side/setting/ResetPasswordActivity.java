/*
 * Lets the main user change their password in two server steps that run only after local checks
 * pass. A tap on proceed requires all three fields to be filled, an old password different from
 * the new one, and two matching new entries. A loading dialog is then shown, and verifyOldPassword
 * fetches the user record and compares its stored value with the MD5 of the typed old password. On
 * a match, changePassword sends the MD5 of the new password and closes the screen on success. Both
 * requests retry through the shared failCount, and three toggles switch each field between masked
 * and plain text.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.DataManager;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText etFirstPassword, etNewPassword, etNewPassword2;
    public ConstraintLayout layoutFirst, layoutNewFirst, layoutNewSecond;

    public ImageView ivBack;
    public TextView tvTitle, tvProceed, tvTip;
    /**
     * Failures of both requests add to this one counter and nothing here resets it, so the two
     * steps share three attempts; for example, one failed verify (1) followed by failed changes
     * (2, then 3) ends with the fail dialog.
     */
    public int failCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_reset_password);
        etFirstPassword = (EditText) findViewByIds(R.id.et_first_password);
        etNewPassword = (EditText) findViewByIds(R.id.et_new_password);
        etNewPassword2 = (EditText) findViewByIds(R.id.et_new_password2);

        layoutFirst = (ConstraintLayout) findViewByIds(R.id.layout_first);
        layoutNewFirst = (ConstraintLayout) findViewByIds(R.id.layout_new_first);
        layoutNewSecond = (ConstraintLayout) findViewByIds(R.id.layout_new_second);


        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle = (TextView) findViewByIds(R.id.tv_title);
        tvProceed = (TextView) findViewByIds(R.id.tv_proceed);
        tvTip = (TextView) findViewByIds(R.id.tv_tip);

        ivBack.setOnClickListener(this);
        tvProceed.setOnClickListener(this);

        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle.setText(getString(R.string.user_account_changePassTitle));
        tvProceed.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(this, 10.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));

        layoutFirst.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(this, 10.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        layoutNewFirst.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(this, 10.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        layoutNewSecond.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dp2px(this, 10.0F), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        // Typeface.DEFAULT is set on each field so that masked and plain text use the regular
        // font.
        etFirstPassword.setTypeface(Typeface.DEFAULT);
        // Marking the field selected makes togglePasswordVisibility choose the masked form, and
        // the next line also sets a new masked transformation, so the old-password field starts
        // hidden.
        etFirstPassword.setSelected(true);
        togglePasswordVisibility(etFirstPassword);
        etFirstPassword.setTransformationMethod(new PasswordTransformationMethod());

        etNewPassword.setTypeface(Typeface.DEFAULT);
        etNewPassword.setTransformationMethod(new PasswordTransformationMethod());

        etNewPassword2.setTypeface(Typeface.DEFAULT);
        etNewPassword2.setTransformationMethod(new PasswordTransformationMethod());

    }

    /**
     * Hashes the new entry with MD5 and sends it for the main user's web id. A blank web id closes
     * the screen without any request, and a non-numeric one makes Integer.parseInt throw.
     */
    public final void changePassword() {
        String password = FormatUtils.md5(etNewPassword.getText().toString());
        User mUser = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebId(String.valueOf(mUser.getUserId()));
        if (FormatUtils.isBlank(webId)) {
            finish();
            return;
        }
        new UserUtils().updatePassword(password, Integer.parseInt(webId), this, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T t) {
                // Success closes the screen, and the loading dialog shown at proceed is dismissed
                // here at the end of the chain.
                dismissLoadDialog();
                finish();
            }

            @Override
            public <T> void onFailure(T t) {
                dismissLoadDialog();
                failCount++;
                // Retries while fewer than three failures have been counted; the dialog was
                // dismissed above and is not shown again for the retry.
                if (failCount < 3) {
                    changePassword();
                } else {
                    showRequestFailDialog(t);
                }
            }
        });
    }

    /**
     * Fetches the main user's record by web id and checks the typed old password against it; a
     * blank web id returns without making a request.
     */
    public final void verifyOldPassword() {
        User mUser = DataManager.getInstance().getMainUser();
        String webId = DataManager.getInstance().getWebId(String.valueOf(mUser.getUserId()));
        if (FormatUtils.isBlank(webId)) {
            return;
        }
        new UserUtils().getUser(Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T t) {
                UserLoginEntity userLoginEntity = (UserLoginEntity) t;
                UserLoginData data = null;
                if (userLoginEntity != null) {
                    data = userLoginEntity.getData2();
                    // The typed old password is hashed with MD5 before it is compared with the
                    // record's password. On a match, the loading dialog stays up while
                    // changePassword runs.
                    if (data != null && data.getPassword().equals(FormatUtils.md5(etFirstPassword.getText().toString()))) {
                        changePassword();
                        return;
                    }
                }
                // Reached for a null response, null data or a mismatch; all three end with the
                // incorrect-old-password tip.
                dismissLoadDialog();
                //原始密码输入有误
                DialogManager.getInstance().showTip(ResetPasswordActivity.this, getString(R.string.dialog_incorrectOldPass));
            }

            @Override
            public <T> void onFailure(T t) {
                failCount++;
                // Uses the same shared limit as changePassword: the request is repeated while
                // failCount is below three, and otherwise the fail dialog is shown.
                if (failCount < 3) {
                    verifyOldPassword();
                } else {
                    showRequestFailDialog(t);
                }
                dismissLoadDialog();
            }
        });
    }

    /**
     * Masks a selected field and shows an unselected one in plain text, then moves the cursor to
     * the end of the text in both cases.
     */
    public final void togglePasswordVisibility(EditText text) {
        if (!text.isSelected()) {
            text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            text.setSelection(text.getText().toString().length());
        } else {
            text.setTransformationMethod(PasswordTransformationMethod.getInstance());
            text.setSelection(text.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_proceed) {
            // Checks run in this order, and the first that fails stops the tap: any blank field,
            // then new equal to old, then the two new entries differing.
            if (FormatUtils.isBlank(etFirstPassword.getText().toString()) ||
                    FormatUtils.isBlank(etNewPassword.getText().toString())
                    || FormatUtils.isBlank(etNewPassword2.getText().toString())) {
                DialogManager.getInstance().showTip(this,getString(R.string.user_account_inputPwdNotComplete));
                return;
            }
            if (etFirstPassword.getText().toString().equals(etNewPassword.getText().toString())) {
                DialogManager.getInstance().showTip(this,getString(R.string.user_account_samePass));
                return;
            }
            if (!etNewPassword.getText().toString().equals(etNewPassword2.getText().toString())) {
                // A mismatch of the new entries is reported inline in tvTip instead of in a
                // dialog, and no request is sent.
                tvTip.setText(getString(R.string.user_account_inputDifferentPassword));
                tvTip.setVisibility(View.VISIBLE);
            } else {
                // The loading dialog opened here is closed by the request callbacks.
                showLoadingDialog();
                verifyOldPassword();
            }
        }
    }

    /**
     * Toggles the tapped view's selected state and shows the old password in plain text while it
     * is selected; togglePasswordVisibility does the reverse and masks a selected field.
     */
    public void setPwdDisplay1(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            etFirstPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etFirstPassword.setSelection(etFirstPassword.getText().toString().length());
        } else {
            etFirstPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etFirstPassword.setSelection(etFirstPassword.getText().toString().length());
        }
    }

    /**
     * Same toggle as setPwdDisplay1, applied to the first new-password field.
     */
    public void setPwdDisplay2(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etNewPassword.setSelection(etNewPassword.getText().toString().length());
        } else {
            etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etNewPassword.setSelection(etNewPassword.getText().toString().length());
        }
    }

    /**
     * Same toggle, applied to the confirmation field.
     */
    public void setPwdDisplay3(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            etNewPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etNewPassword2.setSelection(etNewPassword2.getText().toString().length());
        } else {
            etNewPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etNewPassword2.setSelection(etNewPassword2.getText().toString().length());
        }
    }
}
