/*
 * Shows and edits the base information of one poor household inside a detail pager: the
 * head-of-household name, ID card number, avatar, state, help count, recognition and exit years,
 * the standard-reached flag and a delete button. refreshData draws the page from the inherited
 * indicator and poor objects, and the drawing branches on editable between the edit page and the
 * read-only card. Edits to the leader name and ID card are passed to drawUtil and broadcast under
 * LEADER_FILTER, while FamilyLeaderReceiver applies leader changes that arrive under
 * "family_leader_filter". Deletion, the reach-standard reload and the badge counts run as tasks
 * that report back through Handlers, where message code 0 carries the result.
 */
package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.aqfp.android.phone.home.util.HeadUtils;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.DelPoorTask;
import com.cyvonia.aqfp.android.phone.poor.task.PoorInfoTask;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 贫困户 基础信息
 */
public class BaseDataFragment extends BasePoorDetailFragment<Item> {

    /**户主广播 是否为户主姓名 */
    public static final String EXTRA_IS_NAME = "extra_isname";
    /**户主广播 户主姓名 */
    public static final String EXTRA_NAME = "extra_name_basedata";
    /**户主广播 户主身份证 */
    public static final String EXTRA_IDCARD = "extra_idcard_basedata";
    /**家庭成员 更改家庭户主 广播FIlter */
    public static final String LEADER_FILTER = "basedata_family_leader_filter";
    
    /**
     * Root view kept across onCreateView calls so the pager reuses the same inflated layout
     * instead of inflating it again.
     */
    private View mView;
    private ArrayList<FileBean> headFiles = null;
    /** 家庭成员 户主广播 */
    private FamilyLeaderReceiver familyLeaderReceiver;
    /** 家庭成员 发送更改户主广播 */
    private Intent leaderIntent;
    
    /**
     * Household id read from the "extra_poor_id" argument in onCreateView; the delete button is
     * only drawn when it is non-empty.
     */
    private String poorid;
    //更换头像
    public HeadUtils headUtil2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so the receiver lives from onCreate to
        // onDestroy even while the view is detached and returned again.
        if (familyLeaderReceiver == null) {
            registerFamilyLeaderReceiver();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; without one this line throws a
        // NullPointerException.
        poorid = getArguments().getString("extra_poor_id");
        if (mView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned; adding it again while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = initUI(inflater, container);
        }
        return mView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity()!=null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so both calls share one catch that only logs.
            try {
                if (familyLeaderReceiver != null) {
                    getActivity().unregisterReceiver(familyLeaderReceiver);
                }
                // The avatar helper's upload receiver is registered in initHeadUtil2 and is
                // released here together with the fragment.
                if (headUtil2 != null && headUtil2.getFileReceiver()!=null) {
                    getActivity().unregisterReceiver(headUtil2.getFileReceiver());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager moves away from this page the soft keyboard is hidden, since the leader
        // name or ID card field may still hold focus.
        if (!isVisibleToUser) {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }
    }
    
    @Override
    protected void requestData() {
    }
    
    @Override
    protected void refreshData() {
        // Nothing is drawn until both the drawing helper and the household indicator exist; the
        // leader block is filled first, then the item list is drawn into itemsLay.
        if (drawUtil != null && indicator != null) {
            setFamilyLeaderLay();
            drawUtil.drawItems(itemsLay,true);
            // The delete button and a bottom spacer appear only when the household is loaded, the
            // id from the arguments is non-empty and poor.isDelEnable() is true.
            if (poor!=null && !StringUtil.isEmpty(poorid) && poor.isDelEnable()) {
                drawUtil.drawBtn(itemsLay, "删除", new DelPoorOnClickListener(), true,false, false);
                drawUtil.drawBottomBlank(itemsLay);
            }
        }
    }
    
    /**
     * 设置家庭户长
     */
    @SuppressWarnings("deprecation")
    private void setFamilyLeaderLay(){
        if (indicator == null || getActivity() == null) {
            return;
        }
        //家庭户长 start
        if(editable){//编辑页面=可编辑
            // In edit mode the outer avatar editing row is shown; in card mode it keeps whatever
            // visibility the layout gives it.
            photoPoorFaceEditOuterLay.setVisibility(View.VISIBLE);
        }
        setFace();
        leaderNameTv.setEnabled(editable);
        leaderIdcardTv.setEnabled(editable);
        // The state field is read-only in both modes; only the name and ID card fields follow
        // editable.
        stateTv.setEnabled(false);
        
        //此处带广播没有名字加个判断为了保证名字一定有值
        setFamilyLeaderName();
        //给户长姓名设置文本监听器
        leaderNameTv.addTextChangedListener(new FamilyLeaderNameAndIdcardTextWatcher(true));
        //状态
        if (!StringUtil.isEmpty(PoorUtil.getStateStr(indicator.getPoorState()))) {
            // The state label is looked up from indicator.getPoorState(); an empty lookup leaves
            // the field's current text in place.
            stateTv.setText(PoorUtil.getStateStr(indicator.getPoorState()));
        }
        setFamilyLeaderIdcard();
        leaderIdcardTv.addTextChangedListener(new FamilyLeaderNameAndIdcardTextWatcher(false));
        if(!editable){//卡片详情=不可编辑
            helpCntLay.setVisibility(View.VISIBLE);
            // Card mode shows family size and help count, e.g. a family number of 4 reads
            // "家庭人口：4人".
            family.setText("家庭人口：" + indicator.getFamilyNumber()+"人");
            helpCount.setText(String.valueOf(indicator.getHelpCount()));
        }else{//编辑页面=可编辑
            helpCntLay.setVisibility(View.GONE);
        }
        setReachStandradView();
        //家庭户长 end
        if(editable){//编辑页面=可编辑
            expectTimeLay.setVisibility(View.GONE);
            tv_recognitionyear.setVisibility(View.GONE);
            tv_removepooryear.setVisibility(View.GONE);
        }else {
            tv_recognitionyear.setVisibility(View.VISIBLE);
            tv_removepooryear.setVisibility(View.VISIBLE);
            // Card mode reads poor without a null check, so it must be loaded here; a positive
            // year is shown after the label, while 0 or below shows "无".
            if (poor.recognitionyear > 0) {
                tv_recognitionyear.setText("识别年度：" + poor.recognitionyear);
            } else {
                tv_recognitionyear.setText("识别年度：无");
            }
            if (poor.removepooryear > 0) {
                tv_removepooryear.setText("脱贫年度：" + poor.removepooryear);
            } else {
                tv_removepooryear.setText("脱贫年度：无");
            }
            //卡片详情=不可编辑
            expectTimeLay.setVisibility(View.VISIBLE);
            //卡片详情=不可编辑 预期脱贫时间 有值再显示
            if (poor.getExpecttime() > 0) {
                // The expected exit time is only written when positive; otherwise the layout's
                // default text stays.
                expectTimeTv.setText(PoorUtil.getDateTextStr(poor.getExpecttime(), 1));
            }
        }

        if(editable){//编辑页面=可编辑
            delPoorImg.setVisibility(View.GONE);
        }else{//卡片详情=不可编辑
            // In card mode the delete marker follows poor.isNeedDel(); edit mode always hides it.
            if (poor.isNeedDel()) {
                delPoorImg.setVisibility(View.VISIBLE);
            } else {
                delPoorImg.setVisibility(View.GONE);
            }
        }
    }

    //卡片详情=是否达标
    private void setReachStandradView() {
        // Called from the full redraw and again from poorInfoHandler when only the flag changed;
        // card mode shows 是 or 否 from poor.isReachStandard().
        if(editable){//编辑页面=可编辑
            reachStandradLay.setVisibility(View.GONE);
        }else{//卡片详情=不可编辑
            reachStandradLay.setVisibility(View.VISIBLE);
            if (poor.isReachStandard()) {
                reachStandradTv.setText("是");
            } else {
                reachStandradTv.setText("否");
            }
        }
    }
    //隐藏添加头像按钮
    public void hideAddTv(){
            photoPoorFaceEditLay.setBackgroundResource(R.drawable.item_bg_white_n);
            photoPoorFaceAddTv.setVisibility(View.GONE);
        }
    //编辑页面=头像
    boolean isFirst = true;//是否是单纯第一次显示
    /**
     * With no pending avatar files the add prompt is shown; otherwise the prompt is hidden and the
     * stored face is loaded, but only while isFirst is true, so later redraws do not load it into
     * the image view again.
     */
    private void setFaceEdit(){
        faceShowOuterLay.setVisibility(View.GONE);
        if(headUtil2 == null || headUtil2.waitUploadFiles == null || headUtil2.waitUploadFiles.size() == 0){
            photoPoorFaceAddTv.setVisibility(View.VISIBLE);
        }else{
            photoPoorFaceEditLay.setBackgroundResource(R.drawable.item_bg_white_n);
            photoPoorFaceAddTv.setVisibility(View.GONE);
            ImageFetcher imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
            if (imageFetcher != null) {
                imageFetcher.restore();
                 if(isFirst && indicator!=null&& !StringUtil.isEmpty(indicator.getFaceId())){
                     imageFetcher.loadImage(PoorUtil.getPoorFileBean(indicator.getFaceId()), phtotPoorFaceImg, 0);
                     isFirst = false;
                 }
            }
        }
        // Tapping the avatar opens the helper's avatar dialog, building the helper first if it
        // does not exist yet.
        phtotPoorFaceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Poor head = new Poor();
                head.setPoorId(poorid);
                if(!StringUtil.isEmpty(indicator.getFaceId())){
                    head.setFaceId(indicator.getFaceId());
                }
                if(headUtil2 == null){
                    initHeadUtil2();
                }
                headUtil2.showAvatarDialog();
            }
        });
    }
    private void initHeadUtil2(){
        // The host activity is cast to PoorDetailFragmentActivity, so this helper can only be
        // built while the fragment sits in that activity.
        headUtil2 = new HeadUtils(getActivity(),phtotPoorFaceImg,poor);
        headUtil2.poorDetailAct = (PoorDetailFragmentActivity)getActivity();
        if (getActivity() != null) {
            // The helper's file receiver listens on "fileupload_update_filter" through
            // registerAppReceiver and is unregistered in onDestroy.
            IntentFilter filter = new IntentFilter("fileupload_update_filter");
            registerAppReceiver(headUtil2.getFileReceiver(), filter);
        }
        // An existing face id is placed in waitUploadFiles as a one-item list, which makes
        // setFaceEdit treat the avatar as present and hide the add prompt.
        if(indicator!=null && !StringUtil.isEmpty(indicator.getFaceId())){
            FileBean fe = PoorUtil.getPoorFileBean(indicator.getFaceId());
            ArrayList<FileBean>list = new ArrayList<FileBean>();
            list.add(fe);
            headUtil2.waitUploadFiles =list;
        }
        headUtil2.setIndicator(indicator);
        headUtil2.setPoor(poor);
    }
    private void setFace(){
        faceLay.setVisibility(View.VISIBLE);
        // The helper is built again on each setFace call, so it carries the current indicator and
        // poor.
        initHeadUtil2();
        if(editable){//编辑页面=可编辑
            setFaceEdit();
        }else{//卡片详情=不可编辑
            ImageFetcher imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
            if (imageFetcher != null) {
                imageFetcher.restore();
                // Card mode shows the face as a circle in faceImg; edit mode goes through
                // setFaceEdit instead.
                imageFetcher.loadCircleImage(PoorUtil.getPoorFileBean(indicator.getFaceId()), faceImg, 0);
            }
        }
    }
    
    /**
     * 发送家庭户长广播
     * @param leaderInfo
     * @param isLeaderName
     */
    private void sendLeaderBroad(String leaderInfo,boolean isLeaderName) {
        //广播 向家庭成员传递户长信息
        if (leaderIntent == null) {
            // One Intent is created on first use and reused; setPackage limits delivery to this
            // app's own package.
            leaderIntent = new Intent(LEADER_FILTER);
            leaderIntent.setPackage(getActivity().getPackageName());
        }
        // Because the Intent is reused, an earlier name or ID card extra stays attached, so
        // receivers must read EXTRA_IS_NAME to know which of the two this broadcast carries.
        leaderIntent.putExtra(EXTRA_IS_NAME,isLeaderName);
        if (isLeaderName) {
            leaderIntent.putExtra(EXTRA_NAME, leaderInfo);
        } else {
            leaderIntent.putExtra(EXTRA_IDCARD, leaderInfo);
        }
        getActivity().sendBroadcast(leaderIntent);
    }
    /**
     * 设置户主姓名
     */
    private void setFamilyLeaderName() {
        // The name comes from the indicator first, then from poor.getName(); if both are empty the
        // field keeps its current text.
        if (!StringUtil.isEmpty(indicator.getLeaderName())) {
            leaderNameTv.setText(indicator.getLeaderName());
        } else if (poor != null && !StringUtil.isEmpty(poor.getName())) {
            leaderNameTv.setText(poor.getName());
        }
    }
    /**
     * 设置户主身份证号
     */
    private void setFamilyLeaderIdcard() {
        if (!StringUtil.isEmpty(indicator.getLeaderIdcard())) {
                leaderIdcardTv.setText(indicator.getLeaderIdcard());
        }
    }
    private CornerDialog dialog;
    /**
     * 弹出提示框
     */
    private void showDialog(){
        // A new dialog is built on every call and cannot be dismissed by the back key or an
        // outside touch, only through its buttons.
        dialog = new CornerDialog(getActivity());
        dialog .setTitle("提示");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    
        dialog .setTextContent("确定删除该帮扶对象吗？");
        dialog .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts deletion for the inherited poorId field.
                delFamilyMember(poorId);
            }
        });
        dialog .setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog .showDialog();
    }
    /**
     * 删除帮扶对象
     */
    private void delFamilyMember(String poorId) {
        // Deletion runs as a DelPoorTask that reports to delMemberHandler; the baffle shown here
        // is hidden by that handler on any reply.
        DelPoorTask delPoorTask = new DelPoorTask(getActivity(),
                delMemberHandler, null);
        delPoorTask.exe(poorId);
        showHideBaffle(true);
    }
    private Handler delMemberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showHideBaffle(false);
            switch (msg.what) {
                // Success returns RESULT_OK with "set_result_poor_deleted" set to true to the
                // caller and closes the host activity.
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("set_result_poor_deleted", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;
                // Code 2 carries an error text in msg.obj, shown as a long toast when non-empty;
                // any other code only hides the baffle.
                case 2:
                    String line = (String) msg.obj;
                    if (!StringUtil.isEmpty(line)) {
                        T.showLong(getActivity(), line);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 移除帮扶对象
     */
    private class DelPoorOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The confirm dialog opens only once household data has been loaded.
            if (indicator != null) {
                showDialog();
            }
        }
    }
    /**
     * 模拟对话框的 baffleHandler
     */
    private Handler baffleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 raises the baffle and 1 lowers it; other codes are ignored.
            if (msg.what == 0) {
                showHideBaffle(true);
            } else if (msg.what == 1) {
                showHideBaffle(false);
            }
        }
    };
    
    /**
     * 根据家庭成员返回的数据刷新下家庭户主页面信息
     */
    private class FamilyLeaderReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String leaderName = intent.getStringExtra("extra_leader_name");
            String leaderIdcard = intent.getStringExtra("extra_leader_idcard");
            // Leader details from family members are applied only when the indicator id is the
            // string "0"; setting the text then fires the watchers added in setFamilyLeaderLay,
            // which pass the values to drawUtil and broadcast them under LEADER_FILTER.
            if(indicator != null && !StringUtil.isEmpty(indicator.getId()) && indicator.getId().equals("0")){
                //更新vo值
                indicator.setLeaderName(leaderName);
                indicator.setLeaderIdcard(leaderIdcard);
                leaderNameTv.setText(leaderName);
                leaderIdcardTv.setText(leaderIdcard);
            }
        }
    }
    
    class FamilyLeaderNameAndIdcardTextWatcher implements TextWatcher{
        private boolean isLeaderName;
        public FamilyLeaderNameAndIdcardTextWatcher(boolean isLeaderName) {
            this.isLeaderName = isLeaderName;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit passes the whole current text, not the changed part, to drawUtil and the
            // broadcast; isLeaderName picks the name or ID card slot.
            String valueStr = editable.toString();
            if(drawUtil != null){
                drawUtil.setLeaderName(valueStr,isLeaderName);
            }
            sendLeaderBroad(valueStr,isLeaderName);
        }
    }
    /** 家庭成员 户主 监听 */
    private void registerFamilyLeaderReceiver() {
        //广播    发送更改家庭户长信号 来自 家庭成员
        if (familyLeaderReceiver == null) {
            // Listens for leader changes sent from the family member page under
            // "family_leader_filter".
            IntentFilter filter = new IntentFilter("family_leader_filter");
            familyLeaderReceiver = new FamilyLeaderReceiver();
            registerAppReceiver(familyLeaderReceiver, filter);
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void updataView(ArrayList<CheckList> list, boolean hasMore) {

    }

    public class OnEmptyListListener implements BasePoorDetailFragment.OnEmptyList {
        @Override
        public void onEmptyList() {
            // An empty list reported by an adapter switches this page to the error view.
            showErrorPage();
        }
    }

    public void refresh() {
        requestData();
    }

    public void refreshAcceptance() {
        requestReachStandard();
    }
    private void requestReachStandard() {
        // Household info is reloaded only when poor has a non-empty id; the reply goes to
        // poorInfoHandler.
        if (poor != null && !StringUtil.isEmpty(poor.getPoorId())) {
            PoorInfoTask poorInfoTask = new PoorInfoTask(getActivity(), poorInfoHandler, null);
            poorInfoTask.exe(poor.getPoorId());
        }
    }
    private Handler poorInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Poor newPoor = (Poor) msg.obj;
                    // The two-sided condition holds only when the new flag differs from the stored
                    // one, e.g. stored false and new true updates and redraws, while equal flags
                    // leave the view alone.
                    if (newPoor != null &&
                            (newPoor.isReachStandard() && !poor.isReachStandard() || !newPoor.isReachStandard() && poor.isReachStandard())) {
                        poor.setReachStandard(newPoor.isReachStandard());
                        setReachStandradView();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private void requestBadge() {
        if (getActivity() != null) {
            // The counts arrive in showbadgeHandler, which stores them and redraws the tab badge.
            GetApplyRedCountTask task = new GetApplyRedCountTask(getActivity(), showbadgeHandler, null);
            task.exe(10);
        }
    }
    private Handler showbadgeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) { 
                case 0:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // On success the "agree" and "reject" counts are stored on the app
                        // instance; the badge is redrawn even when the bundle is missing, using
                        // the counts already stored.
                        FPApp.getInstance().setLeaveAffirmApproval(bundle.getInt("agree"));
                        FPApp.getInstance().setLeaveRejectApproval(bundle.getInt("reject"));
                    }
                    setTabBadge();
                    break;
    
                default:
                    break;
            }
        }
    };

    public void setTabBadge() {
        // Only a LeaveListFragmentActivity host has a badge to update; any other host is skipped.
        if (getActivity() != null && getActivity() instanceof LeaveListFragmentActivity) {
            ((LeaveListFragmentActivity) getActivity()).setBadge();
        }
    }
    
}
