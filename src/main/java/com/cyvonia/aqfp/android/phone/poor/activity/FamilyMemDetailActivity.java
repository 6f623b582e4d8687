/*
 * Shows one family member's fields for viewing or editing and reports the outcome to other screens
 * through in-app broadcasts instead of an activity result. onCreate reads the member and flags
 * from the Intent, builds a DrawUtil that renders the fields, and then wires the finish and delete
 * buttons. Finishing validates the changed values and asks for confirmation when the member gains
 * or loses household-head status. It then sends a member broadcast and, when head status is
 * involved, a head broadcast with the name and ID card. Deleting sends a delete broadcast and
 * clears the head when the member was head on opening.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.aqfp.android.phone.poor.util.DrawUtil;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

public class FamilyMemDetailActivity extends Activity {

    private final String TITLE_POOR = "家庭成员";
    private final int CHANGE_LEADER_CONTINUE = 0;
    private final int CHANGE_LEADER_STOP = 1;
    public final static String EXTRA_MEMBER = "extra_member";
    public final static String EXTRA_IS_ADD = "extra_is_add";
    public final static String EXTRA_EDITABLE = "extra_is_editable";
    /**
     * Extra in the member broadcast that holds ACTION_MODIFY or ACTION_DELETE.
     */
    public final static String EXTRA_ACTION = "action";
    public final static String EXTRA_CHANGED_ITEMS = "extra_changed_items";
    public final static String EXTRA_OLD_LEADER_NAME = "extra_old_leader_name";
    public static final String EXTRA_MEMBER_ID = "extra_member_id";
    // 修改成员
    public static final int ACTION_MODIFY = 0;
    // 删除成员
    public static final int ACTION_DELETE = 1;
    /**
     * Broadcast actions for member changes and head changes; receivers must register for these
     * exact strings.
     */
    public static final String FAMILY_MEMBER_FILTER = "family_member_filter";
    public static final String FAMILY_LEADER_FILTER = "family_leader_filter";
    public static final String EXTRA_LEADER_NAME = "extra_leader_name";
    public static final String EXTRA_LEADER_IDCARD = "extra_leader_idcard";

    private DrawUtil drawUtil;
    private LinearLayout itemsLay;
    private NavigationViewCommon navView;
    private RelativeLayout waitLay;
    private TextView finishTv;
    private TextView delTv;
    private RelativeLayout submitLay;
    private boolean editable = false;
    private boolean isAdd = false;
    private FamilyMember member;
    private FamilyMember changedMember;
    /**
     * Head status when the page opened; comparing it with the edited member shows whether head
     * status changed.
     */
    private boolean isLeaderBeforeChanged;
    private CornerDialog delConfirmDialog;
    /**
     * Current head's name supplied by the caller; it is used only in the confirmation text.
     */
    private String oldFamilyLeader;

    private Intent familyMemberIntent;
    private Intent familyLeaderIntent;

    private FPApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate and setContentView.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member);
        initData();
        // initData leaves drawUtil null and calls finish when the member is missing or has no id;
        // returning here skips view setup that would dereference drawUtil.
        if (drawUtil == null) {
            return;
        }
        initView();
        setView();
    }

    private void initData() {
        // With no extra, the page opens editable.
        editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, true);
        isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, false);
        member = (FamilyMember) getIntent().getSerializableExtra(EXTRA_MEMBER);
        oldFamilyLeader = getIntent().getStringExtra(EXTRA_OLD_LEADER_NAME);
        if (member != null && !StringUtil.isEmpty(member.getId())) {
            app = FPApp.getInstance();
            drawUtil = new DrawUtil(this, editable, member);
            isLeaderBeforeChanged = member.isLeader();
        } else {
            finish();
        }
    }

    private void setView() {
        drawUtil.drawItems(itemsLay, false);
        familyMemberIntent = new Intent(FAMILY_MEMBER_FILTER);
        // setPackage limits the broadcast to receivers in this app's own package.
        familyMemberIntent.setPackage(getPackageName());
        familyLeaderIntent = new Intent(FAMILY_LEADER_FILTER);
        familyLeaderIntent.setPackage(getPackageName());
        finishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (drawUtil != null) {
                    FamilyMember changedMember = drawUtil.getChangedMember();
                    // Validation applies only when the changed member has items; any non-empty
                    // error text blocks saving and is shown to the user.
                    if (changedMember != null && changedMember.getItems() != null) {
                        // 判断数据是否合法
                        String error = PoorUtil.isValuesLegal(changedMember.getItems());
                        if (!StringUtil.isEmpty(error)) {
                            T.showLong(FamilyMemDetailActivity.this, error);
                            return;
                        }
                    }
                    // 判断户主是否有变化
                    if (changedMember != null && !isLeaderBeforeChanged && changedMember.isLeader()) {
                        // With no known previous head, the message names only the new head.
                        if (StringUtil.isEmpty(oldFamilyLeader)) {
                            showChooseLeaderDialog("是否确认将" + changedMember.getName() + "选为户主?");
                        } else {
                            showChooseLeaderDialog("是否确认将户主从" + oldFamilyLeader + "变更为" + changedMember.getName()
                                + "?");
                        }
                    } else if (changedMember != null && isLeaderBeforeChanged && !changedMember.isLeader()) {
                        showChooseLeaderDialog("是否确认" + changedMember.getName() + "不再是户主?");
                    } else {
                        // With no head change, saving proceeds without a dialog.
                        whenChangeLeader();
                    }
                }
            }
        });
        delTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (member != null && !StringUtil.isEmpty(member.getId())) {
                    showDialog("确定删除" + member.getName() + "吗？");
                }
            }
        });
    }

    /**
     * Always sends the modify broadcast first, then reads the edited member again so the head
     * broadcast reflects the final values.
     */
    private void whenChangeLeader() {
        sendFamilyMemberActionBroad(ACTION_MODIFY);

        changedMember = drawUtil.getChangedMember();
        // 判断户主是否有变化
        if (changedMember != null) {
            // A head broadcast goes out only if the member was or now is head. If the member
            // became or stays head, the name and ID card are sent; if the member is no longer
            // head, empty strings clear the head.
            if (isLeaderBeforeChanged || changedMember.isLeader()) {
                if (changedMember.isLeader()) {
                    sendFamilyLeaderBroad(changedMember.getName(), changedMember.getIdcard());
                } else {
                    sendFamilyLeaderBroad("", "");
                }
            }
        }
        finish();
    }

    // 显示修改户主提示对话框，点击确定时保存修改并更新户主
    private void showChooseLeaderDialog(String msg) {
        final CornerDialog dialog = new CornerDialog(FamilyMemDetailActivity.this);
        dialog.setTitle("提示");
        // The dialog cannot be dismissed by back or an outside touch, so the user must choose one
        // of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTextContent(msg);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming saves, sends the broadcasts and closes the activity.
                whenChangeLeader();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * Asks for confirmation before deleting the member shown on this page.
     */
    private void showDialog(String msg) {
        final CornerDialog delConfirmDialog = new CornerDialog(FamilyMemDetailActivity.this);
        delConfirmDialog.setTitle("提示");
        delConfirmDialog.setCancelable(false);
        delConfirmDialog.setCanceledOnTouchOutside(false);
        delConfirmDialog.setTextContent(msg);
        delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // changedMember is refreshed here because clearLeaderInBaseIndicator checks it for
                // null.
                changedMember = drawUtil.getChangedMember();
                // The delete broadcast goes out before any head-clearing broadcast.
                sendFamilyMemberActionBroad(ACTION_DELETE);
                clearLeaderInBaseIndicator();
                finish();
            }
        });
        delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();
            }
        });
        delConfirmDialog.showDialog();
    }

    /**
     * 删除成员时，若该成员原为户主则清空基本信息表中户主姓名和证件号，否则不清空
     */
    private void clearLeaderInBaseIndicator() {
        // Only head status at opening counts: a member who was made head during this edit and then
        // deleted does not clear the head.
        if (isLeaderBeforeChanged) {
            if (changedMember != null) {
                if (isLeaderBeforeChanged) {
                    sendFamilyLeaderBroad("", "");
                }
            }
        } else {
            return;
        }
    }

    /**
     * The same Intent is reused, so each call overwrites its extras. The member id is always
     * attached, and the changed items only for ACTION_MODIFY.
     */
    private void sendFamilyMemberActionBroad(int action) {
        familyMemberIntent.putExtra(EXTRA_ACTION, action);
        familyMemberIntent.putExtra(EXTRA_MEMBER_ID, member.getId());
        if (action == ACTION_MODIFY) {
            familyMemberIntent.putExtra(EXTRA_CHANGED_ITEMS, drawUtil.getChangedItems());
        }
        sendBroadcast(familyMemberIntent);
    }

    /**
     * Empty name and ID card tell receivers that there is no head.
     */
    private void sendFamilyLeaderBroad(String name, String idcard) {
        familyLeaderIntent.putExtra(EXTRA_LEADER_NAME, name);
        familyLeaderIntent.putExtra(EXTRA_LEADER_IDCARD, idcard);
        sendBroadcast(familyLeaderIntent);
    }

    /**
     * The navigation bar posts what 1 to close this page; other codes are ignored.
     */
    private Handler naviHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        FPApp.getInstance().getProportion();
        RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);

        navView = new NavigationViewCommon(this, naviHandler, null, TITLE_POOR);
        naviLay.addView(navView);

        itemsLay = (LinearLayout) findViewById(R.id.items_lay);
        finishTv = (TextView) findViewById(R.id.finish);
        delTv = (TextView) findViewById(R.id.delete);
        submitLay = (RelativeLayout) findViewById(R.id.submit_lay);
        // In add mode the delete button is hidden; in read-only mode the whole submit bar is
        // hidden.
        if(editable){
            if(isAdd){
                delTv.setVisibility(View.GONE);
            }
        }else{
            submitLay.setVisibility(View.GONE);
        }


        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);

        WaitingForView waitView = new WaitingForView(this, null);
        waitLay.addView(waitView);
    }

}
