/*
 * Shows a cancelable rating dialog with good comment, feedback and cancel buttons, and forwards
 * each tap to an optional listener before closing. The constructor inflates the layout and binds
 * all three buttons to the dialog itself, so onClick routes taps by view id. The listener can be
 * set at any time before a tap; without one, a tap only dismisses the dialog.
 */
package com.calrilin.pdfconvert.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.calrilin.pdfconvert.R;

import java.util.Objects;

/**
 * 评论对话框
 */

public class CommentDialog extends AlertDialog implements View.OnClickListener {

    OnItemClickListener onItemClickListener;

    public CommentDialog(Context context) {
        super(context);
        // The transparent window background lets the layout's own shape show in place of the
        // default dialog frame; if getWindow returns null, construction throws here.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        View view = View.inflate(context, R.layout.dialog_comment, null);
        setView(view);
        setCancelable(true);
        Button btGoodComment = view.findViewById(R.id.bt_good_comment);
        Button btFeedback = view.findViewById(R.id.bt_feedback);
        Button btCancel = view.findViewById(R.id.bt_cancel);
        btGoodComment.setOnClickListener(this);
        btFeedback.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_good_comment:
                if (onItemClickListener != null) {
                    onItemClickListener.onGoodCommentClick();
                }
                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
                break;
            case R.id.bt_feedback:
                if (onItemClickListener != null) {
                    onItemClickListener.onFeedBackClick();
                }
                dismiss();
                break;
            case R.id.bt_cancel:
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
                dismiss();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onGoodCommentClick();

        void onFeedBackClick();

        void onCancelClick();
    }
}
