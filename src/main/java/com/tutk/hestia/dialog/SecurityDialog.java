/*
 * Modal dialog, 300dp wide and centered, that shows terms text with two blue clickable links and
 * Exit/Allow buttons. The constructor fills a string template with the terms and privacy-policy
 * labels. It finds each label by its first occurrence and puts a click span and a colour span on
 * it. Link taps only notify the listener. Each button dismisses the dialog, then calls leftClick
 * (Exit) or rightClick (Allow). Back and outside taps do not close it.
 */
package com.tutk.hestia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.hestia.utils.DensityUtil;
import com.tutk.kalayapp.R;

public class SecurityDialog extends Dialog implements View.OnClickListener {
    private Button btn_exit;
    private Button btn_allow;

    /**
     * May be null; every callback checks it first.
     */
    private OnDialogClickLister mOnDialogClickLister;

    public SecurityDialog(Context context) {
        this(context, R.style.Vsaas_Theme_Dialog);
    }

    public void setOnDialogListener(OnDialogClickLister listener) {
        mOnDialogClickLister = listener;
    }

    /**
     * The two span fields are instance initializers, so they are built after super() returns and
     * are already set when the body below uses them.
     */
    private SecurityDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_dialog_security);

        WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
        windowParams.gravity = Gravity.CENTER;
        this.getWindow().setLayout(DensityUtil.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setWindowAnimations(R.style.VsaasDialogAnim);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        btn_allow = (Button) findViewById(R.id.btn_allow);
        btn_allow.setOnClickListener(this);

        String tipsInstructionsContent = getContext().getString(R.string.tips_instructions_content);
        String string1 = getContext().getString(R.string.text_terms);
        String string2 = getContext().getString(R.string.text_privacy_policy);
        String format = String.format(tipsInstructionsContent, string1, string2);
        SpannableString spannableString = new SpannableString(format);
        // The formatted text must contain each label: a -1 index would make setSpan throw. If a
        // label appears more than once, only its first occurrence is linked.
        int i = format.indexOf(string1);
        spannableString.setSpan(mTermsSpan, i, i + string1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue)), i, i + string1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int i2 = format.indexOf(string2);
        spannableString.setSpan(mPolicySpan, i2, i2 + string2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue)), i2, i2 + string2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.tv_user_content);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reports taps on the terms label. It does not dismiss the dialog.
     */
    private ClickableSpan mTermsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (mOnDialogClickLister != null) {
                mOnDialogClickLister.termsClick(SecurityDialog.this);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The underline is removed, which leaves the link marked only by the blue
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }
    };

    /**
     * Reports taps on the privacy-policy label, in the same way as the terms span.
     */
    private ClickableSpan mPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (mOnDialogClickLister != null) {
                mOnDialogClickLister.policyClick(SecurityDialog.this);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_allow:
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss();
                if (mOnDialogClickLister != null) {
                    mOnDialogClickLister.rightClick(this);
                }
                break;
            case R.id.btn_exit:
                dismiss();
                if (mOnDialogClickLister != null) {
                    mOnDialogClickLister.leftClick(this);
                }
                break;
        }
    }

    /**
     * termsClick and policyClick come from the two links; leftClick and rightClick come from the
     * Exit and Allow buttons.
     */
    public static interface OnDialogClickLister {
        void termsClick(final DialogInterface dialog);

        void policyClick(final DialogInterface dialog);

        void leftClick(final DialogInterface dialog);

        void rightClick(final DialogInterface dialog);
    }

}
