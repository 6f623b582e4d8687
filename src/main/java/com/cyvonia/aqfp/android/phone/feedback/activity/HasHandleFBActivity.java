/*
 * Shows one feedback record read-only: the FeedBackBean passed as the "data" extra fills the
 * state, type, content, author and handling text, and the handling input and submit button are
 * hidden. If the record has photo ids, they are shown in a grid whose cells open a full-size
 * viewer; otherwise the photo row and its divider are hidden. If the record carries a
 * SimplePoorBean, a block shows that person's avatar, name, state, family size, help count, cause
 * and expected date, and tapping the avatar opens the person's detail screen. Photo results coming
 * back from other screens are forwarded to PhotoUtil's handler, and baffleHandler hides the
 * waiting overlay.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.util.ArrayList;

/**
 * 已处理意见详情Activity
 */

public class HasHandleFBActivity extends Activity {

    private String titleStr = "意见处理详情";
    private RelativeLayout title_layout;
    private RelativeLayout baffleLay;
    private RelativeLayout picLayout;
    private View picline;
    /**
     * Text views filled once from bean in initData.
     */
    private TextView tv_state, tv_type, tv_opinion, tv_name, tv_handle, tv_handleTime;
    private ImageView img_phone;
    /**
     * Set in onCreate from the "data" extra. initData and the click listeners read it without a
     * null check, so the starting Intent must carry a FeedBackBean under that key.
     */
    private FeedBackBean bean;

    private NoScrollGrid photoGridView;
    private PicGridItemAdapter picGridItemAdapter;

    private PhotoUtil photoUtil;

    private FPApp app;
    private ImageFetcher imageFetcher, avatarImageFetcher;

    //帮扶人信息的布局
    private RelativeLayout helpPersonLinfoLay;
    private CircleTextImageView poorAvatarImg;
    private TextView personStateTv, personNameTv, personFamilyMemberTv, helpCountTv, poorReasonTv, removePoorDateTv;
    private View poorinfoLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_handlefeedback);
        this.bean = (FeedBackBean) getIntent().getSerializableExtra("data");

        app = FPApp.getInstance();
        imageFetcher = app.getThumbImageFetcher();
        imageFetcher.restore();
        imageFetcher.setLoadingImage(R.drawable.h);
        avatarImageFetcher = app.getPoorAvatarImageFetcher();
        avatarImageFetcher.restore();
        initView();
        initData();
    }

    private void initView() {

        title_layout = (RelativeLayout) findViewById(R.id.titleLayout);
        baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
        picLayout = (RelativeLayout) findViewById(R.id.picLayout);
        picline = findViewById(R.id.picline);
        findViewById(R.id.handleInputLayout).setVisibility(View.GONE);
        photoGridView = (NoScrollGrid) findViewById(R.id.photoGridView);

        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_opinion = (TextView) findViewById(R.id.tv_opinion);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        tv_handle = (TextView) findViewById(R.id.tv_handle);
        tv_handleTime = (TextView) findViewById(R.id.tv_time);

        NavigationViewCommon titleView = new NavigationViewCommon(this, new BackHandler(), null, titleStr);

        title_layout.addView(titleView);
        // PhotoUtil gets the same column width as the display grid and baffleHandler.
        // baffleHandler is a field initializer, so it is already non-null here, because field
        // initializers run before onCreate.
        photoUtil = new PhotoUtil(HasHandleFBActivity.this, photoGridView, 8, this.calcColumnWidth(), baffleHandler);
        WaitingForView waitingForView = new WaitingForView(this);
        baffleLay.addView(waitingForView);

        img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record with no phone number makes the phone icon do nothing.
                if (!TextUtils.isEmpty(bean.cellphone)) {
                    PhoneUtil.showMsgDialog(bean.username, bean.cellphone, HasHandleFBActivity.this);
                }
            }
        });
        findViewById(R.id.btn_submit).setVisibility(View.GONE);

        //帮扶人
        helpPersonLinfoLay = (RelativeLayout) findViewById(R.id.helpPersonLinfoLay);
        poorAvatarImg = (CircleTextImageView) findViewById(R.id.poorAvatarImg);
        personStateTv = (TextView) findViewById(R.id.personStateTv);
        personNameTv = (TextView) findViewById(R.id.personNameTv);
        personFamilyMemberTv = (TextView) findViewById(R.id.personFamilyMemberTv);
        helpCountTv = (TextView) findViewById(R.id.helpCountTv);
        poorReasonTv = (TextView) findViewById(R.id.poorReasonTv);
        removePoorDateTv = (TextView) findViewById(R.id.removePoorDateTv);
        poorinfoLine = findViewById(R.id.poorinfoLine);


    }

    /**
     * The width of one of three grid columns: the screen width minus 121dp of padding, split three
     * ways with integer division. Example: a 1080px screen at density 3 gives about 363px padding,
     * and (1080 - 363) / 3 = 239px per column.
     */
    private int calcColumnWidth() {
        int screenwidth = DensityUtil.getScreenWidth(this);
        int mPadding = DensityUtil.dip2px(this, 121.0f);
        return (screenwidth - mPadding) / 3;
    }

    private void initData() {
        // Only state 1 counts as pending; any other value, including 0 or a negative number, is
        // shown as handled.
        String stateStr = bean.state == 1 ? "待处理" : "已处理";
        tv_state.setText(stateStr);
        tv_type.setText(bean.typename);
        tv_opinion.setText(bean.content);
        tv_name.setText(bean.username);
        tv_handle.setText(bean.handlecontent);
        tv_handleTime.setText(bean.handletime);

        // A null id list is treated like an empty one, so the photo section is hidden in both
        // cases.
        int photoCount = 0;
        if (bean.fildids != null) {
            photoCount = bean.fildids.size();
        }

        if (photoCount > 0) {
            picGridItemAdapter = new PicGridItemAdapter(photoCount, getFileBeanList(bean.fildids), this,
                    imageFetcher, this.calcColumnWidth());
            photoGridView.setAdapter(picGridItemAdapter);
            photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The FileBean list is rebuilt from the ids on every tap rather than shared
                    // with the adapter.
                    imageBrower(i, getFileBeanList(bean.fildids));
                }
            });
        } else {
            picLayout.setVisibility(View.GONE);
            picline.setVisibility(View.GONE);
        }

        setPoorView(bean.poorBean);
    }

    /**
     * A null poor record hides the block and its divider. Otherwise both are made visible again,
     * so the method stays correct if it runs more than once.
     */
    private void setPoorView(final SimplePoorBean poor) {
        if (poor == null) {
            helpPersonLinfoLay.setVisibility(View.GONE);
            poorinfoLine.setVisibility(View.GONE);
        } else {
            poorinfoLine.setVisibility(View.VISIBLE);
            helpPersonLinfoLay.setVisibility(View.VISIBLE);
            //头像
            FileBean fileBean = new FileBean();
            fileBean.setId(poor.fileid);
            fileBean.setType(3); //人员头像
            avatarImageFetcher.restore();
            avatarImageFetcher.loadImage(fileBean, poorAvatarImg, 0);
            //姓名
            personNameTv.setText(poor.name);
            //状态
            personStateTv.setText(HelpLogUtil.getState(poor.state));
            //帮扶次数
            String textHelpCount = "帮扶次数：" + poor.helpcount + "次";
            //家庭人口
            String textFamilyMember = null;
            // Both 0 and -1 are shown as "无" rather than as a count.
            if (poor.familynumber == 0 || poor.familynumber == -1) {
                textFamilyMember = "家庭人口：无";
            } else {
                textFamilyMember = "家庭人口：" + poor.familynumber + "人";
            }
            String textTitle = "帮扶对象";
            // The three labels are measured with a Paint set to the pixel size of a throwaway 16sp
            // TextView, which estimates their on-screen widths in pixels.
            Paint paint = new Paint();
            TextView tvTextView = new TextView(this);
            tvTextView.setTextSize(16);
            paint.setTextSize(tvTextView.getTextSize());
            int textTitleLength = (int) Math.ceil(paint.measureText(textTitle));
            int textHelpCountLength = (int) Math.ceil(paint.measureText(textHelpCount));
            int textFamilyMemberLength = (int) Math.ceil(paint.measureText(textFamilyMember));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            //一行放不下时，帮扶次数换行显示
            int margin = DensityUtil.dip2px(HasHandleFBActivity.this, 63f);
            // If title, family size, help count and 63dp of spacing would fill the screen width,
            // the help count moves onto its own line under the family size. Example: widths 200 +
            // 280 + 300 plus 189px of spacing give 969, less than 1080, so it stays on the same
            // line to the right of the family size.
            if (textTitleLength + textHelpCountLength + textFamilyMemberLength + margin >= DensityUtil.getScreenWidth(this)) {
                params.addRule(RelativeLayout.BELOW, personFamilyMemberTv.getId());  //将帮扶次数放到家庭人口的下边
                params.setMargins(0, DensityUtil.dip2px(this, 6), 0, 0);
            } else {
                params.addRule(RelativeLayout.BELOW, personNameTv.getId()); //将帮扶次数放到姓名的下边
                params.addRule(RelativeLayout.RIGHT_OF, personFamilyMemberTv.getId()); //将帮扶次数放到家庭人口的右边
                params.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 6), 0, 0);
            }
            helpCountTv.setLayoutParams(params);

            SpannableString ss = new SpannableString(textHelpCount);
            // The prefix "帮扶次数：" is five characters long, so the span from 5 to 5 + digit count
            // colours just the number. For helpcount 12 it covers characters 5 to 7, which is
            // "12".
            int numLength = String.valueOf(poor.helpcount).length();
            ss.setSpan(new ForegroundColorSpan(0XFFE61616), 5, 5 + numLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            personFamilyMemberTv.setText(textFamilyMember);
            helpCountTv.setText(ss);

            //致贫原因
            if (StringUtil.isEmpty(poor.cause)) {
                poorReasonTv.setText("致贫原因：无");
            } else {
                poorReasonTv.setText("致贫原因：" + poor.cause);
            }
            //预期脱贫时间
            if (poor.expecttime == 0 || poor.expecttime == -1) {
                removePoorDateTv.setText("预计脱贫时间：无");
            } else {
                removePoorDateTv.setText("预计脱贫时间：" + Helper.formatTime(poor.expecttime, "yyyy年M月d日"));
            }
            //点击头像，进入贫困户详情
            poorAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HasHandleFBActivity.this, PoorDetailFragmentActivity.class);
                    //贫困户bean
                    intent.putExtra("extra_poor", HelpLogUtil.buildPoor(poor));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 浏览大图
     *
     * @param position
     * @param picInfoList
     */
    private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
        Intent intent = new Intent(this, PhotoFilterActivity.class);
        intent.putExtra("image_urls", picInfoList);
        intent.putExtra("image_index", position);
        intent.putExtra("is_self_can_del", false);
        intent.putExtra("function", 0); //浏览大图
        startActivity(intent);
    }

    /**
     * 将图片id列表转为FileBean的Arraylist
     *
     * @param picIds
     * @return
     */
    private ArrayList<FileBean> getFileBeanList(ArrayList<String> picIds) {
        ArrayList<FileBean> fileBeens = new ArrayList<FileBean>();
        int length = picIds.size();
        for (int i = 0; i < length; i++) {
            FileBean fileBean = new FileBean();
            fileBean.setId(picIds.get(i));
            fileBean.setType(0);
            fileBeens.add(fileBean);
        }
        return fileBeens;
    }

    /**
     * Finishes the activity on message what == 1; it is handed to the title bar view.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HasHandleFBActivity.this.finish();
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each request code is forwarded to PhotoUtil's handler as a message with the same what
        // value, carrying the returned file list where there is one.
        switch (requestCode) {
            case 3001: {
                ArrayList<FileBean> fileBeens = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
                Message msg = new Message();
                msg.what = 3001;
                msg.obj = fileBeens;
                photoUtil.getNotifyChangePhoto().sendMessage(msg);
                break;
            }
            case 3002: //删除图片
                photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
                break;
            case 3003: //选取图片
                // A missing result here shows a short toast and stops before the waiting overlay
                // is shown, so the overlay is not left up with nothing to hide it.
                if (data == null) {
                    T.showShort(FPApp.getInstance(), "获取图片失败");
                    return;
                }
                // The overlay stays visible until baffleHandler receives a message.
                baffleLay.setVisibility(View.VISIBLE);
                ArrayList<FileBean> files = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
                Message msg1 = new Message();
                msg1.what = 3003;
                msg1.obj = files;
                photoUtil.getNotifyChangePhoto().sendMessage(msg1);
                break;
            default:
                break;
        }
    }

    /**
     * Any message, whatever its what value, hides the waiting overlay. Returning true marks the
     * message as handled, so the Handler's own handleMessage is not called.
     */
    private Handler baffleHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            return true;
        }
    });

}
