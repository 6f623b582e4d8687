/*
 * Screen for writing and submitting a feedback entry. The user picks a type, writes up to 500
 * counted characters, may attach photos and may link a record chosen from ChoosePoorListActivity.
 * The pickers are started with startActivityForResult, and onActivityResult stores their results
 * in type, poorCode and PhotoUtil. submit validates the input, then either starts
 * FileUploadService for pending photos, after which FileUploadReceiver submits once all photos
 * have succeeded, or runs DoModifyFBTask directly. The task's reply goes to handler, which hides
 * the baffleLay overlay and finishes on success.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.feedback.task.DoModifyFBTask;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

/** 新建意见反馈
 */
public class AddFeedBackActivity extends Activity {
    private FPApp app;
    private PhotoUtil photoUtil;

    // 获取压缩图片
    private ImageFetcher imageFetcher;
    //帮扶对象头像图片加载器
    private ImageFetcher avatarImageFetcher;

    private RelativeLayout baffleLay;
    /**
     * Id of the linked record from the picker. It is null when none is chosen and is passed to the
     * task as it stands.
     */
    private String poorCode;
    /**
     * Kept in a field because FileUploadReceiver submits later and reads the text from here, not
     * from the edit box.
     */
    private String opinionStr;
    private LayoutProportion lp;
    //用于文件上传
    private FileUploadReceiver fileUploadReceiver;
    /**
     * -1 means no type has been chosen yet, and submit refuses to continue until a FOR_TYPE result
     * supplies a BaseDataBean.
     */
    private int type=-1;

    /**
     * These request codes let onActivityResult tell the type picker and the record picker apart
     * from the 3001–3003 photo results.
     */
    private final int FOR_TYPE = 1001;
    private final int FOR_HELPPERSON = 1002;

    private EditText edt_opinion;
    private TextView tv_num,tv_type;
    private RelativeLayout typeLayout;

    private NoScrollGrid photoGridView;
    
    //帮扶人
    private RelativeLayout helpPersonLinfoLay,helpPersonLSelectLay;
	
	private CircleTextImageView poorAvatarImg;
	private TextView personStateTv,helpCountTv,personNameTv,personFamilyMemberTv, poorReasonTv, removePoorDateTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfeedback);
        app = FPApp.getInstance();
        lp = app.getProportion();

        // 图片拉取器初始化
        imageFetcher = app.getThumbImageFetcher();
        imageFetcher.restore();
        // 设置载入图片
        imageFetcher.setLoadingImage(R.drawable.h);
        
        //头像图片拉取器初始化
        avatarImageFetcher = app.getPoorAvatarImageFetcher();
        avatarImageFetcher.restore();

        initView();
        IntentFilter intentFilter = new IntentFilter(
        		"fileupload_update_filter");
        // The flag overload of registerReceiver exists only from API 33. There,
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; older versions
        // use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(getFileUploadReceiverInstance(), intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(getFileUploadReceiverInstance(), intentFilter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled picker, leaves all current state
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FOR_HELPPERSON:
            	// A null Poor in an OK result means the user cleared the choice, so the id is
            	// dropped and the select prompt is shown again.
            	Poor pBean = (Poor) data.getSerializableExtra("extra_poor");
                if (pBean != null) {
                	SimplePoorBean tempPoorBean = pBean.getSimplePoor();
                    poorCode = tempPoorBean.poorid;
                    setPoorView(tempPoorBean);
                }
                else{
                	// 取消选择帮扶对象
                	poorCode = null;
                	setPoorView(null);
                }
                break;
            case FOR_TYPE:
                BaseDataBean bean = (BaseDataBean) data.getSerializableExtra("data");
                if (bean != null) {
                    tv_type.setText(bean.name);
                    type = bean.type;
                }
                break;
	        // Photo request codes are not handled here. They are forwarded as messages to
	        // PhotoUtil's handler, with the returned FileBean list as obj for 3001 and 3003.
	        case 3002:
	            photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
	            break;
	        case 3001:
	            @SuppressWarnings("unchecked")
				ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
	            Message msg = new Message();
	            msg.what = 3001;
	            msg.obj = list;
	            photoUtil.getNotifyChangePhoto().sendMessage(msg);
	            break;
	        case 3003:
                if (data != null) {
                    // The overlay stays visible while PhotoUtil handles the chosen paths, until
                    // baffleHandler receives a message and hides it.
                    baffleLay.setVisibility(View.VISIBLE);
                    @SuppressWarnings("unchecked")
                    ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
                    Message msg1 = new Message();
                    msg1.what = 3003;
                    msg1.obj = paths;
                    photoUtil.getNotifyChangePhoto().sendMessage(msg1);
                } else {
                    T.showShort(this, "获取图片失败");
                }
	            break;
            default:
                break;
        }

    }
    /** 获取FileUploadReceiver的一个实例
     */
    private FileUploadReceiver getFileUploadReceiverInstance() {
        // Creates the receiver lazily and keeps one instance, so registration in onCreate and
        // unregistration in onDestroy use the same object.
        if (fileUploadReceiver == null) {
            fileUploadReceiver = new FileUploadReceiver();
        }
        return fileUploadReceiver;
    }


    /**
     * A null argument shows the select prompt and hides the info block. Otherwise the info block
     * is filled with the avatar, name, state, family size, help count, cause and expected date.
     */
    private void setPoorView(SimplePoorBean poor){
    	if(poor == null){
    		helpPersonLSelectLay.setVisibility(View.VISIBLE);
    		helpPersonLinfoLay.setVisibility(View.GONE);
    	}
    	else{
    		helpPersonLSelectLay.setVisibility(View.GONE);
    		helpPersonLinfoLay.setVisibility(View.VISIBLE);
    		
    		FileBean avatar = new FileBean();
    		avatar.setId(poor.fileid);
    		avatar.setType(3);
    		
    		//加载头像图片
            avatarImageFetcher.restore();
            avatarImageFetcher.loadImage(avatar, poorAvatarImg, 0);
    		
            //姓名
    		personNameTv.setText(poor.name);
    		//状态
    		personStateTv.setText(HelpLogUtil.getState(poor.state));
    		
    		//帮扶次数
            String textHelpCount = "帮扶次数：" + poor.helpcount + "次";
            final String textFamilyMember;
            // Both 0 and -1 are shown as no family size.
            if(poor.familynumber == 0 || poor.familynumber == -1){
                textFamilyMember = "家庭人口：无";
            }
            else{
                textFamilyMember = "家庭人口：" + poor.familynumber + "人";
            }
            final String textTitle = "帮扶对象";
            // The three labels are measured at the pixel size of a throwaway 16 sp TextView, to
            // decide whether the help count fits on the family-size line.
            Paint paint = new Paint();
            TextView tvTextView = new TextView(this);
            tvTextView.setTextSize(16);
            paint.setTextSize(tvTextView.getTextSize());
            int titleWidth = (int)(Math.ceil(paint.measureText(textTitle)));
            int helpCountWidth = (int)(Math.ceil(paint.measureText(textHelpCount)));
            int familyMemberWidth = (int)(Math.ceil(paint.measureText(textFamilyMember)));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 文字放不下一行时，帮扶次数换到家庭人口下方
            if(helpCountWidth + familyMemberWidth + titleWidth + DensityUtil.dip2px(this, 60 + 3) >= DensityUtil.getScreenWidth(this)){
                params.addRule(RelativeLayout.BELOW, personFamilyMemberTv.getId());
                params.setMargins(0, DensityUtil.dip2px(this, 6), 0, 0);
            } else{
                params.addRule(RelativeLayout.BELOW, personNameTv.getId());
                params.addRule(RelativeLayout.RIGHT_OF, personFamilyMemberTv.getId());
                // 10dp left;6dp top;
                params.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 6), 0, 0);
            }
            helpCountTv.setLayoutParams(params);
            
            SpannableString ss = new SpannableString(textHelpCount);
            
            // The prefix is five characters long, so the colour span starts at 5 and covers only
            // the digits. For example, helpcount 12 spans 5 to 7.
            int length = String.valueOf(poor.helpcount).length();
            ss.setSpan(new ForegroundColorSpan(-1698282), 5, 5 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            personFamilyMemberTv.setText(textFamilyMember);
            helpCountTv.setText(ss);

            if(StringUtil.isEmpty(poor.cause))
            	poorReasonTv.setText("致贫原因：无");
            else 
                poorReasonTv.setText("致贫原因："+poor.cause);
            
            //预计脱贫时间
            if(poor.expecttime != 0 && poor.expecttime != -1)
            	removePoorDateTv.setText("预计脱贫时间：" + Helper.formatTime(poor.expecttime, "yyyy年M月d日"));
            else
            	removePoorDateTv.setText("预计脱贫时间：无");
    	}
    	
    }
    
    /**
     * Checks the type first, then the trimmed text. Each failed check shows a toast and returns
     * before the overlay is shown.
     */
    private void submit() {


        if (type ==-1){
            T.showShort(this,"请选择意见类型");
            return;
        }

        opinionStr =  edt_opinion.getText().toString().trim();
        if (TextUtils.isEmpty(opinionStr)) {
            T.showShort(this,"请填写意见");
            return;
        }
        // When photos exist and not all have uploaded, only the upload starts here. The feedback
        // itself is submitted from FileUploadReceiver once isAllSuccess returns true.
        if (photoUtil != null && photoUtil.getPicList().size() > 0 && !photoUtil.isAllSuccess()) {
            Intent fileupload = new Intent(
                    this,
                    FileUploadService.class);
            fileupload.putExtra("list", photoUtil.getPicList());
            startService(fileupload);
        } else {
            //发一个意见监督
            baffleLay.setVisibility(View.VISIBLE);

            ArrayList<String> fileIds = new ArrayList<String>();
            // File ids are collected only when every photo has succeeded. With no photos, the list
            // is sent empty.
            if (photoUtil != null && photoUtil.isAllSuccess()) {
                for (int i = 0; i < photoUtil.getPicList().size(); i++) {
                    fileIds.add(photoUtil.getPicList().get(i).getId());
                }
            }
            new DoModifyFBTask(this, handler, null).add(type, opinionStr,fileIds,poorCode);
        }
    }

    /**
     * Receives DoModifyFBTask's reply. what 0 means success and closes the screen with RESULT_OK.
     * Any other value shows msg.obj, which is cast to String, and keeps the screen open.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLay.setVisibility(View.GONE);
            if(msg.what == 0){
                T.showShort(AddFeedBackActivity.this, "提交成功");
                AddFeedBackActivity.this.setResult(RESULT_OK);
                AddFeedBackActivity.this.finish();
            }else {
                T.showShort(AddFeedBackActivity.this, (String)msg.obj);
            }
            return true;
        }
    });

    /** 用于获取拍照或选择照片结束后的回调
     */
    private Handler baffleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(baffleLay != null)
            {
                baffleLay.setVisibility(View.GONE);
            }
            return true;
        }
    });

    private void initView(){
        // title
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        // 返回健跳转
        NavigationViewCommon titleView = new NavigationViewCommon(AddFeedBackActivity.this,
                new BackHandler(), null, "新建意见反馈");
        titleLayout.addView(titleView);

        edt_opinion = (EditText) findViewById(R.id.edt_opinion);
        tv_num = (TextView) findViewById(R.id.tv_num);// 显示可输入字数
        edt_opinion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count ) {
				if (TextUtils.isEmpty(s)) {
					// Shows how many of 500 characters remain, never less than 0. For example, 498
					// characters show 2 and 520 show 0.
					tv_num.setText("500");
				} else {
					int num = 500 - s.length();
					if (num < 0) {
						num = 0;
					}
					tv_num.setText(num + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
        });

        typeLayout = (RelativeLayout) findViewById(R.id.typeLayout);
        tv_type = (TextView) findViewById(R.id.tv_type);

        photoGridView = (NoScrollGrid) findViewById(R.id.photoGridView);
        // Photo cells use the width from calcColumnWidth, and baffleHandler is the callback for
        // photo work finishing.
        photoUtil = new PhotoUtil(this, photoGridView,
                8,
                calcColumnWidth(), baffleHandler);
        photoUtil.setPhoto();

        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
        WaitingForView waitingForView = new WaitingForView(this);
        baffleLay.addView(waitingForView);

        typeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddFeedBackActivity.this,SelectFBTypeActivity.class);
                startActivityForResult(intent, FOR_TYPE);
            }
        });
        
        helpPersonLSelectLay = (RelativeLayout) findViewById(R.id.helpPersonLSelectLay);
        helpPersonLinfoLay = (RelativeLayout) findViewById(R.id.helpPersonLinfoLay);
        
        poorAvatarImg = (CircleTextImageView) findViewById(R.id.poorAvatarImg);
        personStateTv = (TextView) findViewById(R.id.personStateTv);
        personNameTv = (TextView) findViewById(R.id.personNameTv);
        personFamilyMemberTv = (TextView) findViewById(R.id.personFamilyMemberTv);
        helpCountTv = (TextView) findViewById(R.id.helpCountTv);
        poorReasonTv = (TextView) findViewById(R.id.poorReasonTv);
        removePoorDateTv = (TextView) findViewById(R.id.removePoorDateTv);

        findViewById(R.id.helpPersonLay).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //选择帮扶对象
                Intent intent = new Intent(AddFeedBackActivity.this, ChoosePoorListActivity.class);
                intent.putExtra("isview", true);
                startActivityForResult(intent, FOR_HELPPERSON);
            }
        });
    }

	/**
	 * Three columns share the screen width minus 117 dp. For example, 1080 px at density 3 gives
	 * (1080 - 351) / 3 = 243 px.
	 */
	private int calcColumnWidth() {
		int screenwidth = DensityUtil.getScreenWidth(this);
		return (screenwidth - DensityUtil.dip2px(this, 117)) / 3;
	}

	/** handler for back key
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AddFeedBackActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure to unregister is only printed, so onDestroy always completes.
        if (fileUploadReceiver != null) {
            try {
                unregisterReceiver(fileUploadReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /** 上传更新Receiver
     */
    private class FileUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileBean fileBean = (FileBean) intent.
                    getSerializableExtra("filebean");
            // The code treats status 3 as a failed upload: it hides the overlay and asks the user
            // to submit again.
            int status = fileBean.getStatus();
            String id = fileBean.getId();
            int progress = fileBean.getProgress();
            String newfileid = fileBean.newfileid;
            if (photoUtil != null) {
                photoUtil.updatePicState(false, id, status, progress, newfileid);
            }
            if (status == 3) {
                if (baffleLay != null) {
                    baffleLay.setVisibility(View.GONE);
                }
                T.showLong(FPApp.getInstance(),
                        "图片上传失败，请重新提交");
            }
            // 增加上传后提交数据
            else {
                // Every other status checks whether all photos have now succeeded, and if so sends
                // the feedback with the stored type, text and poorCode.
                if (photoUtil != null && photoUtil.isAllSuccess()) {
                    ArrayList<String> fileIds = new ArrayList<String>();
                    for (int i = 0; i < photoUtil.getPicList().size(); i++) {
                        fileIds.add(photoUtil.getPicList().get(i).getId());
                    }
                    //发一个意见监督
                    baffleLay.setVisibility(View.VISIBLE);
                    new DoModifyFBTask(AddFeedBackActivity.this, handler, null).add(type, opinionStr,fileIds,poorCode);
                }
            }
        }
    }

}
