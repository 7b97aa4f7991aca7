/*
 * Builds the quiz result dialog from an inflated layout. The Builder's chainable setters store the
 * time, the scores, the correctness of each question and three button listeners. create() then
 * fills the text views, adds a grid of numbered squares and wires up the buttons. Each button
 * either calls its listener with its own which value (positive, negative or neutral) or, if it has
 * no listener, dismisses the dialog. Everything is read once in create(), so setters called later
 * do not affect a dialog already built.
 */
package com.telnovel.myapplication.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.ScreenUtils;

/**
 * 交卷后的答题结果：用时、总分、得分、每道题的对错，以及错题解析、所有解析和完成三个按钮。
 */
public class AnswerResultDialog extends Dialog {
    // 每行显示的题号个数
    private static final int COLUMNS = 5;

    public AnswerResultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String testTime, testFullScore, testResultScore;
        private boolean[] testQuestionIsTrue;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, finishListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTestTime(String testTime) {
            this.testTime = testTime;
            return this;
        }

        public Builder setTestFullScore(String testFullScore) {
            this.testFullScore = testFullScore;
            return this;
        }

        public Builder setTestResultScore(String testResultScore) {
            this.testResultScore = testResultScore;
            return this;
        }

        /**
         * 每道题是否答对，下标即题号减一
         */
        public Builder setTestQuestionIsTrue(boolean[] testQuestionIsTrue) {
            this.testQuestionIsTrue = testQuestionIsTrue;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setFinishButton(DialogInterface.OnClickListener listener) {
            finishListener = listener;
            return this;
        }

        public AnswerResultDialog create() {
            AnswerResultDialog dialog = new AnswerResultDialog(context);
            // Must come before setContentView below; the window then has no title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated with no parent, so the root's layout params from the XML are ignored and
            // the dialog window sizes it.
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_answer_result, null);
            ((TextView) root.findViewById(R.id.tv_test_time)).setText("用时：" + (testTime == null ? "" : testTime));
            ((TextView) root.findViewById(R.id.tv_test_full_score)).setText("总分：" + testFullScore);
            ((TextView) root.findViewById(R.id.tv_test_result_score)).setText("得分：" + testResultScore);
            addQuestionResults((LinearLayout) root.findViewById(R.id.ll_question_result));
            button(dialog, (Button) root.findViewById(R.id.btn_wrong_resolve), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, (Button) root.findViewById(R.id.btn_all_resolve), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // No text is passed, so the finish button keeps the label from the layout.
            button(dialog, (Button) root.findViewById(R.id.btn_finish), null, finishListener, DialogInterface.BUTTON_NEUTRAL);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * 题号方块：答对蓝底，答错红底
         */
        private void addQuestionResults(LinearLayout container) {
            // Without a correctness array, the result area stays empty.
            if (testQuestionIsTrue == null) {
                return;
            }
            // Each square is 32dp on a side with a 4dp margin all round, both converted for the
            // screen density.
            int size = ScreenUtils.dipToPx(context, 32);
            int margin = ScreenUtils.dipToPx(context, 4);
            LinearLayout row = null;
            for (int i = 0; i < testQuestionIsTrue.length; i++) {
                // A new row starts every COLUMNS items: 12 questions give rows of 5, 5 and 2,
                // numbered 1 to 12.
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(context);
                    container.addView(row);
                }
                TextView tv = new TextView(context);
                tv.setText(String.valueOf(i + 1));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(context.getResources().getColor(R.color.white));
                tv.setBackgroundColor(context.getResources().getColor(testQuestionIsTrue[i] ? R.color.bluetheme : R.color.red));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                row.addView(tv, params);
            }
        }

        private void button(final AnswerResultDialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
            // A null text leaves the label from the layout in place.
            if (text != null) {
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default dismissal, so it must dismiss the dialog
                    // itself if the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
