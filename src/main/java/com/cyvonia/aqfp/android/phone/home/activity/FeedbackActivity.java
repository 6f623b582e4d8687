/*
 * A feedback screen with a navigation bar offering back and send, a text box with a
 * remaining-character counter, and a waiting overlay. Navigation bar actions arrive as messages on
 * naviHandler. Send checks that text is present, blocks repeats while a submission is running, and
 * starts FeedbackCommitTask, which reports to commitHandler. A success message closes the screen;
 * failure shows a toast and leaves the text for another try.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.task.FeedbackCommitTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends Activity {
    private NavigationViewCommon navView;
    private RelativeLayout waitLay;
    private EditText feedbackEdt;
    private TextView wordCount;

    /** 标题：意见反馈 */
    private final String TITLE_FEEDBACK = "　意见反馈　";
    /** 发送 */
    private final String COMMIT = "发送";
    /** 200字以内 */
    private final String WORD_COUNT_DEFAULT = "200字以内";
    /** 提示：请输入反馈内容 */
    private final String TIP_EMPTY = "请输入反馈内容";
    /** 提示：反馈成功 */
    private final String TIP_SUCCESS = "反馈成功";
    /** 提示：反馈失败，请稍后再试 */
    private final String TIP_FAIL = "反馈失败，请稍后再试";

    /** 最多字 */
    private final int MAX_WORD = 200;

    /**
     * Set when a FeedbackCommitTask starts and cleared by any commitHandler message, so only one
     * submission runs at a time.
     */
    private boolean isCommiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate and setContentView.
        CheckHitUtil.initSystemBar(FeedbackActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        this.feedbackEdt.addTextChangedListener(new FeedbackOnChangeListener());
    }

    private void initData() {
    }

    private void initView() {
        LayoutProportion lp = FPApp.getInstance().getProportion();
        RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
        // NavigationViewCommon reports its back and send actions as messages to naviHandler.
        this.navView = new NavigationViewCommon(FeedbackActivity.this, naviHandler, null, TITLE_FEEDBACK);
        naviLay.addView(navView);
        navView.showRightTv(COMMIT);

        this.feedbackEdt = (EditText) findViewById(R.id.feedback);
        this.wordCount = (TextView) findViewById(R.id.word_count);
        this.wordCount.setText(WORD_COUNT_DEFAULT);

        // waitting
        this.waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
        WaitingForView waitView = new WaitingForView(FeedbackActivity.this, null);
        this.waitLay.addView(waitView);

        // Minimum height is 21.69% of the layout height from LayoutProportion.
        feedbackEdt.setMinHeight((int) (lp.layoutH * 0.2169));
    }

    private Handler naviHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 返回
                Helper.hideInputMethod(FeedbackActivity.this, feedbackEdt);
                finish();
                break;
            case 2:// 发送
                // The overlay is shown before the checks and hidden again on each early exit, so
                // it stays up only while a task is running.
                waitLay.setVisibility(View.VISIBLE);
                if (isCommiting) {
                    waitLay.setVisibility(View.GONE);
                    break;
                }
                String feedback = feedbackEdt.getText().toString();
                if (StringUtil.isEmpty(feedback)) {
                    T.showLong(FeedbackActivity.this, TIP_EMPTY);
                    waitLay.setVisibility(View.GONE);
                    break;
                }
                Helper.hideInputMethod(FeedbackActivity.this, feedbackEdt);
                isCommiting = true;
                FeedbackCommitTask task = new FeedbackCommitTask(FeedbackActivity.this, commitHandler, null);
                task.exe(feedback);
                break;
            default:
                break;
            }
        }
    };

    /**
     * isCommiting is cleared before the switch, so any result code, including unexpected ones,
     * allows another send.
     */
    private Handler commitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isCommiting = false;
            switch (msg.what) {
            case 0:// 成功
                T.showShort(FeedbackActivity.this, TIP_SUCCESS);
                waitLay.setVisibility(View.GONE);
                finish();
                break;
            case 2:// 失败
                waitLay.setVisibility(View.GONE);
                T.showLong(FeedbackActivity.this, TIP_FAIL);
                break;
            default:
                break;
            }
            // Hides the overlay for every message code, covering codes the switch does not handle.
            waitLay.setVisibility(View.GONE);
        }
    };

    private class FeedbackOnChangeListener implements TextWatcher {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        /**
         * Shows characters left as 200 minus the text's length in UTF-16 units. For example, 150
         * characters show "50", and 210 show "-10", since nothing here caps the length. Empty text
         * restores the default hint.
         */
        @Override
        public void afterTextChanged(final Editable edt) {
            String feedback = edt.toString();
            if (StringUtil.isEmpty(feedback)) {
                wordCount.setText(WORD_COUNT_DEFAULT);
            } else {
                wordCount.setText(String.valueOf(MAX_WORD - feedback.length()));
            }
        }
    };

}
