/*
 * Shows a policy-update notice as a dialog as soon as the screen opens. The dialog cannot be
 * cancelled with back or by tapping outside, so only its two buttons close it. Any dismissal then
 * opens AuthorizationAct with "from" set to "main" and finishes this activity, making it a
 * pass-through screen.
 */
package com.dorlebex.hitfitpro.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlebex.hitfitpro.main.side.AuthorizationAct;
import com.dorlebex.wowmewear.R;

import dialog.CommonDialog;

public class PolicySystemTempActivity extends Activity {

    /**
     * Kept in a field so the button listeners and later calls can reach the current dialog.
     */
    public CommonDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_system);
        showTipDialog(this,getString(R.string.authorie_policyUpdateTip));
    }

    /**
     * 提示框
     *
     * @param str 提示
     */
    public void showTipDialog(Context mContext, String str) {
        // A null context returns without showing anything, so no navigation happens either.
        if (mContext == null) {
            return;
        }
        // An old dialog that is still showing is closed before the field is replaced with the new
        // one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // setCancelable(false) blocks back-press and outside-tap dismissal, leaving tv_cancel and
        // iv_close as the only exits.
        dialog = new CommonDialog.CommonDialogBuilder(mContext)
                .setStyle(R.style.Dialog)
                .setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog_tip)
                .setText(R.id.tv_tipMessageMain, str)
                .setText(R.id.tv_cancel, mContext.getResources().getString(R.string.dialog_action))
                .setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build();
        // A failed show is printed and not rethrown, and the dismiss listener below is still
        // attached.
        try {
            dialog.show();
        } catch (Exception el) {
            el.printStackTrace();
        }
        // Because navigation lives in the dismiss listener, both buttons lead to the same result:
        // AuthorizationAct opens and this activity finishes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent prefIntent = new Intent(PolicySystemTempActivity.this, AuthorizationAct.class);
                prefIntent.putExtra("from", "main");
                startActivity(prefIntent);
                finish();

            }
        });
    }
}
