/*
 * Shows one entry of a grouped list as fields, edited through DrawUtil, and reports a change or
 * deletion to the opening screen through an in-app broadcast. initData reads from the Intent the
 * entry, its field list, the group position, the page title and the flags; the fields are then
 * drawn into itemsLay. Finishing validates values, requires a chosen option in every field of
 * input type 0, and rejects a choice already used by another group. It then broadcasts
 * ACTION_MODIFY with the fields, entry, index and add flag. Deleting, after confirmation,
 * broadcasts ACTION_DELETE with the entry and index.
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
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.util.DrawUtil;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

public class ItemDetailActivity extends Activity {

    private final String TITLE_POOR = "详情";
    public static final String EXTRA_POOR_ID = "extra_poor_id";
    public static final String EXTRA_IS_ADD = "extra_is_add";
    public static final String EXTRA_EDITABLE = "extra_is_editable";
    public final static String EXTRA_ACTION = "action";
    public static final String EXTRA_ITEMS = "extra_items";
    // 选中的item
    public static final String EXTRA_ITEM = "extra_item";
    // 当前点击所在的group的位置
    public static final String EXTRA_GROUP_INDEX = "extra_group_index";
    // 标题
    public static final String EXTRA_PAGE_TITLE = "extra_page_title";
    // 详情页修改广播的Filter
    public static final String ITEM_DETAIL_FILTER = "item_detail_modify_filter";

    // 修改
    public static final int ACTION_MODIFY = 0;
    // 删除
    public static final int ACTION_DELETE = 1;

    private DrawUtil drawUtil;
    private LinearLayout itemsLay;
    private NavigationViewCommon navView;
    private RelativeLayout waitLay;
    private TextView finishTv;
    private TextView delTv;
    private RelativeLayout submitLay;
    private boolean editable = false;
    private boolean isAdd;
    private Item item;
    private CornerDialog delConfirmDialog;

    /**
     * Intent for ITEM_DETAIL_FILTER broadcasts, built in setView and filled in by
     * sendItemDetailActionBroad.
     */
    private Intent familyMemberIntent;

    private FPApp app;
    private ArrayList<Item> detailItems;

    /**
     * Position of this entry among the entry's group values; a missing extra gives -1, which
     * closes the page.
     */
    private int groupIndex;
    private String pageTitle;
    private String poorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        initData();
        initView();
        setView();
    }

    private void initData() {
        editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, true);
        item = (Item) getIntent().getSerializableExtra(EXTRA_ITEM);
        detailItems = (ArrayList<Item>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        groupIndex = getIntent().getIntExtra(EXTRA_GROUP_INDEX, -1);
        isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, false);
        poorId = getIntent().getStringExtra(EXTRA_POOR_ID);

        // finish only schedules closing, so onCreate still goes on to initView and setView.
        if (item == null || groupIndex < 0) {
            finish();
        }
        pageTitle = getIntent().getStringExtra(EXTRA_PAGE_TITLE);
        // DrawUtil is created only for a non-empty field list; without it nothing is drawn and the
        // finish button does nothing.
        if (detailItems != null && detailItems.size() != 0) {
            app = FPApp.getInstance();
            drawUtil = new DrawUtil(this, editable, detailItems, poorId);
        }
    }

    private void setView() {
        if (drawUtil != null) {
            drawUtil.drawItems(itemsLay, false);
        }
        familyMemberIntent = new Intent(ITEM_DETAIL_FILTER);
        familyMemberIntent.setPackage(getPackageName());
        finishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (drawUtil != null) {
                    ArrayList<Item> items = drawUtil.getItems();
                    // 判断数据是否合法
                    if (items != null) {
                        String error = PoorUtil.isValuesLegal(items);
                        if (!StringUtil.isEmpty(error)) {
                            T.showLong(ItemDetailActivity.this, error);
                            return;
                        }
                    }

                    // 判断是否添加了家庭成员
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getInputType() == 0
                            && (items.get(i).getValue() == null || items.get(i).getValue().getOptionCodes() == null
                                || items.get(i).getValue().getOptionCodes().size() == 0)) {
                                T.showLong(ItemDetailActivity.this, "请选择家庭成员");
                            return;
                        }
                    }

                    // 判断添加的家庭成员是否已添加
                    if (item != null) {
                        // The duplicate check runs only when the entry already holds group values.
                        // The first selected code is compared with the first code of each group
                        // value, except the entry's own group when editing. Example: existing
                        // groups [A] and [B], choosing B shows the error.
                        if (item.getValue() != null && item.getValue().getGroupValue() != null
                            && item.getValue().getGroupValue().size() > 0) {
                            // stuCode becomes the first option code of the first input-type-0
                            // field that has one, or stays null, which skips the duplicate check.
                            String stuCode = null;
                            for (int i = 0; i < items.size(); i++) {
                                // 修改的item只有一个（家庭成员），根据inputType确定
                                if (items.get(i).getInputType() == 0
                                    && items.get(i).getValue() != null
                                    && items.get(i).getValue().getOptionCodes() != null
                                    && items.get(i).getValue().getOptionCodes().size() > 0) {
                                    stuCode = items.get(i).getValue().getOptionCodes().get(0);
                                    break;
                                }
                            }
                            if (!StringUtil.isEmpty(stuCode)) {
                                for (int i = 0; i < item.getValue().getGroupValue().size(); i++) {
                                    // Skipping the entry's own group lets an unchanged selection
                                    // be saved without reporting itself as a duplicate.
                                    if (!isAdd && i == groupIndex) {
                                        continue;
                                    }
                                    // Only the first option code of each group value is compared.
                                    if (item.getValue().getGroupValue().get(i).getOptionCodes().get(0)
                                        .equals(stuCode)) {
                                        T.showLong(ItemDetailActivity.this, "该家庭成员已添加,请重新选择");
                                        return;
                                    }
                                }
                            }
                        }

                        // 满足所有条件则发送广播，退出此Activity
                        sendItemDetailActionBroad(ACTION_MODIFY);
                    }
                    // The page closes even when item is null, and in that case no broadcast is
                    // sent.
                    finish();
                }
            }
        });
        delTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (item != null) {
                    // The page title makes the prompt name what is being deleted; without it a
                    // generic prompt is used.
                    if (!StringUtil.isEmpty(pageTitle)) {
                        showDialog("确定删除" + pageTitle + "吗？");
                    } else {
                        showDialog("确定删除吗？");
                    }
                }
            }
        });
    }

    private void showDialog(String msg) {
        final CornerDialog delConfirmDialog = new CornerDialog(ItemDetailActivity.this);
        delConfirmDialog.setTitle("提示");
        delConfirmDialog.setCancelable(false);
        delConfirmDialog.setCanceledOnTouchOutside(false);
        delConfirmDialog.setTextContent(msg);
        delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendItemDetailActionBroad(ACTION_DELETE);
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
     * The fields and add flag are attached only for ACTION_MODIFY; the entry and group index are
     * attached for both actions so the receiver can find the group.
     */
    private void sendItemDetailActionBroad(int action) {
        familyMemberIntent.putExtra(EXTRA_ACTION, action);
        if (action == ACTION_MODIFY) {
            familyMemberIntent.putExtra(EXTRA_ITEMS, detailItems);
            familyMemberIntent.putExtra(EXTRA_IS_ADD, isAdd);
        }
        familyMemberIntent.putExtra(EXTRA_ITEM, item);
        familyMemberIntent.putExtra(EXTRA_GROUP_INDEX, groupIndex);

        sendBroadcast(familyMemberIntent);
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

        // initData runs before initView, so pageTitle is already read here; an empty title falls
        // back to TITLE_POOR.
        navView = new NavigationViewCommon(this, naviHandler, null, StringUtil.isEmpty(pageTitle) ? TITLE_POOR
            : pageTitle);
        naviLay.addView(navView);

        itemsLay = (LinearLayout) findViewById(R.id.items_lay);
        finishTv = (TextView) findViewById(R.id.finish);
        delTv = (TextView) findViewById(R.id.delete);
        submitLay = (RelativeLayout) findViewById(R.id.submit_lay);
        // In add mode the delete button is hidden; in read-only mode the whole submit bar is
        // hidden.
        if (editable) {
            if (isAdd) {
                delTv.setVisibility(View.GONE);
            }
        } else {
            submitLay.setVisibility(View.GONE);
        }

        waitLay = (RelativeLayout) findViewById(R.id.wait_layout);

        WaitingForView waitView = new WaitingForView(this, null);
        waitLay.addView(waitView);
    }

}
