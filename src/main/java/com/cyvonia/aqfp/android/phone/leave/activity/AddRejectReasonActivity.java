/*
 * Shows a screen where an approver enters a reject reason of up to 30 characters for the leave
 * request whose id arrives in the "id" intent extra. On submit, the id and the text are checked,
 * the waiting overlay is shown, and the reject goes through LeaveAuditTask with RejectLeaveHandler
 * as the callback. On result code 0 it broadcasts "upload_todo_list_filter" with function 1 and
 * state 2, sets RESULT_OK and closes. Any other code shows msg.obj as a toast. EditWatcher keeps
 * the remaining-character label current and trims input that goes past the limit.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.view.InstantAutoComplete;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveAuditTask;

public class AddRejectReasonActivity extends Activity {
    /**
     * Upper bound on reason length, in characters; the label shows this minus the current length,
     * so 25 typed characters shows 5.
     */
    private static final int      MAX_FONT_NUM         = 30;
    /**
     * 导航的布局
     */
    private RelativeLayout        title_layout;
    /**
     * 等待遮罩的布局
     */
    private RelativeLayout        baffle_layout;
    /**
     * 导航"返回"标题
     */
    private TextView              goback_tv;
    /**
     * 驳回原因编辑框
     */
    private InstantAutoComplete   contentText          = null;
    /**
     * 驳回原因剩余字数
     */
    private TextView              numTip_tv;
    /**
     * 布局比例类
     */
    private LayoutProportion      lp;
    /**
     * 待审批的id
     */
    private String                leaveId;
    /**
     * 返回的布局
     */
    private RelativeLayout        goback_layout;
    /**
     * 驳回原因内容
     */
    private String                reasonStr;
    /**
     * Application singleton, used here only to get the layout proportions.
     */
    private FPApp                 app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrejectreason);
        // Can be null if the caller gave no "id" extra; submit then shows the "id is empty" toast
        // and sends no request.
        this.leaveId = getIntent().getStringExtra("id");
        app = FPApp.getInstance();
        // Must be set before initView, which reads lp.titleH and lp.screenW.
        lp = app.getProportion();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // BackHandler receives this bar's messages, and only what == 1 leads to goback.
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, new BackHandler(), null, "驳回原因");
        WaitingForView waitingForView = new WaitingForView(this);

        title_layout = (RelativeLayout) findViewById(R.id.addrejectreason_reject_reason_title);
        baffle_layout = (RelativeLayout) findViewById(R.id.addrejectreason_reject_reason_baffle);
        contentText = (InstantAutoComplete) findViewById(R.id.addrejectreason_reject_reason_edittext);
        numTip_tv = (TextView) findViewById(R.id.addrejectreason_reject_reason_edit_numtip);
        title_layout.addView(navigationViewCommon);
        baffle_layout.addView(waitingForView);
        RelativeLayout editReasonLayout = (RelativeLayout) findViewById(R.id.addrejectreason_reject_reason_edit_layout);
        // The edit area is at least a quarter of the screen height below the title bar; for
        // example, a 1920 px screen with titleH 160 gives (1920 - 160) / 4 = 440.
        int oneOfFourPartHeight = (DensityUtil.getScreenHeight(this) - lp.titleH) / 4;
        editReasonLayout.setMinimumHeight(oneOfFourPartHeight);
        contentText.addTextChangedListener(new EditWatcher());

        Button submitBtn = (Button) findViewById(R.id.addrejectreason_reject_reason_submit);
        // The button is about 72% of the screen width; for example, 1080 px gives (int) 778.6 =
        // 778.
        submitBtn.getLayoutParams().width = (int) (lp.screenW * 0.7209302f);
        submitBtn.setOnClickListener(new SubmitListener());
    }

    /**
     * 点击返回的处理
     */
    private void goback() {
        // The keyboard is hidden before finish, and the slide-right animation is applied to the
        // closing transition.
        Helper.hideInputMethod(this, contentText);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 驳回请假单的网络请求
     * @param id  待审批的id
     * @param reason 驳回原因
     */
    private void rejectLeave(String id, String reason) {
        // Kept so RejectLeaveHandler can add the "reason" extra to the success broadcast.
        this.reasonStr = reason;
        // The result arrives on RejectLeaveHandler, which hides the overlay shown by
        // SubmitListener for every message.
        new LeaveAuditTask(this, new RejectLeaveHandler(), null).LeaveAudit(1, id, reason);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through goback, and the event is still passed to super afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 响应编辑框文字变化的类
     */
    private class EditWatcher implements TextWatcher {
        /**
         * Set in onTextChanged and read in afterTextChanged to decide whether the text is over the
         * limit.
         */
        private CharSequence temp;                                   // 变化后的文本
        private int          selectionEnd;
        private int          selectionStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            /* 剩余字数提示 */
            int number = MAX_FONT_NUM - s.length();
            numTip_tv.setText("" + number);
            selectionStart = contentText.getSelectionStart();
            selectionEnd = contentText.getSelectionEnd();
            // Over the limit, the span from one before the cursor to the selection end is deleted.
            // For example, with 31 characters and the cursor at 31, delete(30, 31) leaves 30 and
            // the cursor moves to 30. The setText call fires the watcher again, but the length is
            // now 30, so nothing more is deleted. Any exception here is caught and dropped.
            if (temp.length() > MAX_FONT_NUM) {
                try {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    contentText.setText(s);
                    contentText.setSelection(tempSelection);
                } catch (Throwable e) {
                }
            }
        }

    }

    /**
     *  返回键处理函数
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    goback();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *  提交按钮的点击事件类
     */
    private class SubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The id is checked before the text, so an empty id shows its toast even when a reason
            // is filled in.
            if (!StringUtil.isEmpty(leaveId)) {
                String reason = contentText.getText().toString();
                if (!StringUtil.isEmpty(reason)) {
                    baffle_layout.setVisibility(View.VISIBLE);
                    // The overlay becomes visible before the request and is hidden only in
                    // RejectLeaveHandler.
                    rejectLeave(leaveId, contentText.getText().toString());
                } else {
                    Toast.makeText(AddRejectReasonActivity.this, "驳回理由不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddRejectReasonActivity.this, "请假单id为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 驳回请假单的网络请求处理函数
     */
    private class RejectLeaveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The overlay is hidden for success and failure alike.
            baffle_layout.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Toast.makeText(AddRejectReasonActivity.this, "审批成功", Toast.LENGTH_SHORT).show();
                    // The list screens listen for this action. Function 1 removes the item from
                    // the pending tab, and state 2 sends the refresh to the rejected tab.
                    // "rejectreason" is read from the edit box when the response arrives, while
                    // "reason" is the submitted text and is added only when non-empty.
                    Intent broad = new Intent("upload_todo_list_filter");
                    broad.putExtra("function", 1);
                    broad.putExtra("id", leaveId);
                    broad.putExtra("rejectreason", contentText.getText().toString());
                    broad.putExtra("state", 2);
                    if (!TextUtils.isEmpty(reasonStr)) {
                        broad.putExtra("reason", reasonStr);
                    }
                    sendBroadcast(broad);
                    setResult(RESULT_OK);
                    goback();
                    break;
                default:
                    // Any non-zero code shows msg.obj's text and keeps the screen open, so the
                    // user can submit again.
                    Toast.makeText(AddRejectReasonActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

}
