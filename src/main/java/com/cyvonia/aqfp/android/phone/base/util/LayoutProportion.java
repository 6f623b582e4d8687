/*
 * Computes a fixed set of pixel sizes for screen elements from the device's screen height, width
 * and status-bar height. The constructor first fits a 2:3 layout box (640 by 960 design units)
 * inside the screen. It takes the width as the basis on tall screens and the height otherwise. It
 * then multiplies private constant ratios by that box, by the raw screen size, or by sizes already
 * assigned earlier in the constructor. Results are public final fields that callers read directly,
 * and only the static aaH changes after construction, being overwritten by each new instance.
 */
package com.cyvonia.aqfp.android.phone.base.util;

import java.io.Serializable;

/**
 * Apart from the static aaH, instances hold only values fixed by the constructor. As a
 * Serializable class, every non-static field, including the private constant ratios, belongs to
 * the serialized form.
 */
public class LayoutProportion implements Serializable{

	/**
	 * A fixed version id keeps previously serialized instances readable after rebuilds while the
	 * fields stay compatible; without it the runtime derives an id from the class shape.
	 */
	private static final long serialVersionUID = 5957084069457165445L;
	
	
	
	/**
	 * Ratios ending in HRate are multiplied by layoutH and those ending in WRate by layoutW unless
	 * the constructor picks another base; for a 1620-pixel layout height this gives
	 * (int)(0.085666664 * 1620) = (int)138.78 = 138.
	 */
	private final float titleHRate = 0.085666664f;
	/**
	 * With layoutH 1620 this yields (int)145.8 = 145 pixels; bottomH then feeds division_bodytopH,
	 * aaH and the position-screen heights, so changing it shifts all of those.
	 */
	private final float bottomHRate = 0.09f;
	/**
	 * Applied to layoutH, so the clock centre is measured from the top of the layout box, not from
	 * the top of the screen.
	 */
	private final float clockCenterYRate = 0.15520833f;
	private final float clockBackgroudHRate = 0.47708333f;
	private final float clockBackgroudWRate = 0.66875f;
	private final float checkinHRate = 0.16458334f;

	private final float digitalClockHRate = 0.052083332f;
	private final float digitalClockWRate = 0.265625f;
	/**
	 * Not read by the constructor; division_bodytopH is instead computed from the remaining screen
	 * height.
	 */
	private final float division_dclockHRate = 0.27604166f;
	private final float worktimeHRate = 0.026041668f;
	private final float worktimeWRate = 0.25f;
	/**
	 * Despite the H in its name, the constructor multiplies this ratio by layoutW when it computes
	 * division_bodytopH.
	 */
	private final float division_bodytopHRate = 0.078125f;
	/**
	 * Applied to worktimeH rather than to a layout dimension, so the character size follows the
	 * work-time row height.
	 */
	private final float worktimeCharRate = 0.68f;
	private final float auditSubWRate = 0.771875f;
	
	/**
	 * Unlike most ratios this one is height over width: the constructor multiplies it by
	 * spalashLogoW, so the logo keeps its aspect ratio whatever the layout height.
	 */
	private final float spalashLogoHRate = 0.79738563f;
	private final float spalashLogoWRate = 0.24558587f;
	private final float spalashLogoBottomHRate = 0.3051948f;
	/**
	 * Another height-over-width ratio, applied to spalashMindIW.
	 */
	private final float spalashMindIHRate = 0.3504672f;
	private final float spalashMindIWRate = 0.516908f;
	private final float spalashCopyrightBottomHRate = 0.048958f;
	private final float spalashMindBottomHRate = 0.2833333f;
	private final float spalashMindHRate = 0.07291667f;
	/**
	 * A width-over-height multiplier: spalashMindW is this value times spalashMindH, so it is
	 * greater than 1.
	 */
	private final float spalashMindWHRate = 5.714286f;
	private final float spalashCopyrightHRate = 0.1166667f;
	private final float spalashCopyrightWHRate = 3.92857f;
	private final float titleButtonHRate = 0.06666667f;
	private final float titleButtonWRate = 0.203125f;
	
	private final float titleSmallButtonWRate = 0.1875f;
	//审批统计条目按钮
	private final float auditItemButtonHRate = 0.06666667f;
	private final float auditItemButtonWRate = 0.1809375f;
	
	
	
	private final float  phonebookSearchRowHRate = 0.1f;	//通讯录搜索框高度
	private final float  phonebookSearchBtnHRate = 0.036458332f;	//通讯录搜索按钮高度
	private final float  phonebookSearchBtnMarginLeftWRate = 0.071875f;	//通讯录搜索按钮左边margin
	
	
	private final float  leaveTableHRate = 0.56875f; //请假列表背景框高度
	private final float  leaveTableWRate = 0.9090625f; //请假列表背景框宽度
	private final float  leaveTable_MarginTopRate = 0.04758333f; //请假列表框Margintop 
	private final float  submitHRate = 0.08541667f;
	private final float  submitWRate = 0.7209302f;
	private final float  submit_marginTopRate = 0.057f;
	
	
	private final float  tableRowHRate = 0.10104167f;//列表row高度(默认)
	private final float  tableRowH_ReasonRate = 0.16354166f; //列表row 请假原因高度
	private final float  leaveTableH_withStateRate = 0.67395836f; //请假列表带提交按钮高度
	
	
	private final float  reasonRowWRate = 0.6f; //请假原因输入框宽度
	private final float  locPickButtonHRate = 0.07604167f;
	private final float  locPickButtonWRate = 0.25f;
	private final float  leaveTable_newMarginTopRate = 0.03f;
	private final float  submit_newMarginTopRate = 0.035f;
	
	/**
	 * The aa ratios ending in HRate are fractions of aaH, the area between the status bar, title
	 * and bottom bar, not of layoutH.
	 */
	private final float  aaTopHRate = 0.035135135f;
	/**
	 * Multiplied by screenW, and the same margin is taken off both sides to get aaRowW.
	 */
	private final float  aaLeftWRate = 0.109375f;
	private final float  aaRowHRate = 0.12027027f;
	private final float  lineWRate = 0.7859375f;
	private final float  aaReansonHRate = 0.13513513f;
	private final float  aaReansonRowHRate = 0.1891892f;
	private final float  aaSubmitHRate = 0.12162162f;
	
	
	//考勤报表详情页与指纹考勤
	private final float  attbillWRate = 0.9f;
	
	//手机绑定
	private final float  bodyLayoutWRate = 0.9049375f;
	private final float  rowLefteWRate = 0.3225f; //邮箱， 防伪码，手机输入 输入框左边控件所占的宽度 
	private final float  rowHRate = 0.131458f;
	private final float  submitlayRate = 0.231458f;
	private final float  editWRate = 0.48125f;
	private final float  buttonWRate = 0.35f;
	private final float  editHRate =  0.075833f;
	private final float  dialongcenterHRate = 0.239167f;
	private final float  centerLayHRate = 0.822f;
	
	
	//边界线
	private final float  top_blank = 0.06564f;
	
	
	//考勤点名
	private final float baTypeTitleTopHRate = 0.03125f;
	/**
	 * The ba ratios are applied to screenH and screenW, so these sizes ignore the letterboxed
	 * layout box.
	 */
	private final float baTypeTitleHRate = 0.09375f;
	private final float baButtonHRate = 0.072916664f;
	private final float baButtonWRate = 0.2890625f;
	private final float baRemarkHRate = 0.1875f;
	
	// 手机绑定弹出框
	private final float  bindBodyTopMarginRate = 0.050034f;
	private final float  bindBodyLeftMarginRate = 0.075f;
	private final float  bindBodyPhoneBtnWRate = 0.4875f;
	private final float  bindBodyPhoneBtnHRate = 0.087473f;
	private final float  bindBodyRowPaddingRate =  0.032f;
	private final float  bindBodyEditTextWRate = 0.6296875f;
	private final float  bindBodyEditTextHRate = 0.087473f;
	private final float  bindActivityTitleHRate = 0.08423326f;
	private final float  bindActivityBodyHRate = 0.8509719f;
	private final float  bindActivityLeftMarginRate = 0.0234375f; //身份绑定邮箱前左右左右margin的大小
	private final float  bindActivityTopMarginRate = 0.0323974f;//身份绑定邮箱前的上方Margin
	
	
	//指纹考勤头部定位切换
	private final float checkTitleSwitchLayoutWRate = 0.1875f;  // 头部图标距离右边的Margnin
	/**
	 * Multiplied by layoutH to give checkTitleSwitchBtnH.
	 */
	private final float checkTitleSwichBtnHrate = 0.060416665f;
	
	private final float mapCheckLocBtnHRate = 0.077083334f;
	private final float mapCheckZoomBtnHRate = 0.08229167f;
	private final float mapCheckZoomBtnWRate = 0.1109375f;
	private final float mapCheckBtnHRate = 0.12083333f;
	
	/**
	 * Top and bottom map margins scale with layoutH, the left margins with layoutW.
	 */
	private final float mapCheckTopMarginHrate = 0.03125f;
	private final float mapCheckBottomMarginHrate = 0.059375f;
	private final float mapCheckLeftMarginWRate = 0.025f;
	private final float mapCheckBigLeftMarignWRate = 0.1921875f;  // 浮层地址切换圆点距离浮层背景左边的尺寸
	
	
	// 获取员工头像忘记打卡原因
	
	private final float staffMemoWRate = 0.084375f;
	private final float staffMemoHrate = 0.064583f;
	
	
	// 管理员提交申请
	private final float ManagersubmitWRate = 0.9f;
	
	// 二维码
	private final float shareLogo_WRate = 0.27083334f;
	/**
	 * Height-over-width ratio applied to shareLogo_W.
	 */
	private final float shareLogo_HWRate = 0.44102564f;
	
	// 检索通讯录好友
	private final float itemLayout_WRate = 0.948125f;
	private final float head_WRate = 0.10502325f; 
	private final float addressFlag_wRate = 0.0489375f;
	private final float image_WRate = 0.085f;
	
	private final float pupWindow_WRate = 0.459154f;
	private final float sendRemindPop_WRate = 0.409154f;
	private final float popwindow_HRate = 0.06027027f;
	private final float worklogLayout_HReate =  0.12513514f;
	private final float line_wRate = 0.3944444f;
	private final float line2_wRate = 0.4244444f;
	private final float content_wRate = 0.81535f;
	/**
	 * Gives xoff, a horizontal offset of about 57% of layoutW.
	 */
	private final float pop_XRate = 0.56544f;
	private final float popupview_WRate = 0.872315f;
	private final float popupview_img_HRate = 0.10127027f;
	
	//time_area
	private final float pop_yRate = 0.12153f;
	private final float pop_bg_h = 0.0127027f;
	private final float popupview_yRate = 0.068333f;
	private final float popupview_xRate = 0.16544f;
	
	//paraiseLayout
	private final float appraise_btn_wRate = 0.202315f;
	private final float appraise_btn_hRate = 0.0827027f;
	private final float edit_lay_hRate = 0.1227027f;
	private final float edittext_wRate = 0.7545222f;
	private final float calendarImg_wRate = 0.09f;
	private final float linearlay_hRate = 0.020545f;
	
	//TopLay
	private final float top_img_Rate = 0.03545f;
	private final float popview_hRate = 0.15125f;
	
	//Slide
	private final float paddingLet_Rate = 0.134545f;
	//BarChart
	private final float chart_HRate = 0.244583f;
	private final float y_unit_Rate = 0.14f;
	private final float x_unit_Rate = 0.12f;
	private final float lineChart_x_unit_Rate = 0.10f;
	private final float lineChart_HRate = 0.20856f;
	private final float blankNams_WRate = 0.7324f;
	private final float gridview_HRate = 0.15565f;
	private final float circleRate_Rate = 0.015625f;
	
	//Circle
	private final float paddingWidth_Rate = 0.0234375f;
	private final float paddingHeight_Rate = 0.030833f;
	private final float marger_Rate = 0.0546875f;
	private final float chartPadding_Rate = 0.046875f;
	private final float lineLeft_Rate = 0.0359375f;
	private final float chartNameMargin_Rate = 0.072916f;
	private final float unitHeight_Rate = 0.019625f;
	private final float unit_yHeight_Rate = 0.00521f;

	//checkinDetail
	private final float groupBodyWRate = 0.9423f;
	private final float groupNameLayHRate = 0.10104167f;
	private final float groupGridViewWRate = 0.93f;
	private final float staff_headHRate = 0.0802325f;
	private final float gridView_WRate = 0.86421f;
	private final float delteImgHRate = 0.05645833f;
	
	//address
	private final float searchBoxWRate = 0.922345f;
	private final float searchBoxHRate = 0.07554f;
	private final float topH_rate = 0.0938f;
	private final float searchH_rate = 0.0838f;
	private final float itemH_rate = 0.1134f;
	/**
	 * Fraction of itemH, not of layoutH; item_face also uses itemH with the same 0.6.
	 */
	private final float face_rate = 0.6f;
	private final float titleW_rate = 0.2f;
	private final float titleH_rate = 0.55f;
	private final float deptLineW_rate = 0.6f;
	
	private final float select_titleHRate = 0.55f;
	private final float titleLayoutH_rate = 0.0936f;
	private final float backH_rate = 0.6f;
	private final float searchLayoutH_rate = 0.1042f;
	private final float searchBgLayoutH_rate = 0.8f;
	private final float iv_searchH_rate = 0.6f;
	private final float et_searchH_rate = 0.9f;
	private final float iv_refreshH_rate = 0.079f;
	
	//ChatMuh
	private final float zoomH_rate = 0.076f;
	private final float markH_rate = 0.0773f;
	
	private final float popview_faceH_rate = 0.0891f;
	private final float popview_imageH_rate = 0.058f;
	private final float loadH_rate = 0.5f;
	
	//Calendar
	private final float mates_itemH_rate = 0.1134f;
	private final float item_faceH_rate = 0.6f;
	private final float body_more_second_itemH_rate = 0.0977f;

	//More
	private final float more_itemW_rate = 0.9444f;
	/**
	 * The More-screen heights multiply layoutW by the item width rate and then by this
	 * height-to-width rate, so they depend only on the width.
	 */
	private final float more_item_profileHW_rate = 0.2206f;
	private final float more_item_otherHW_rate = 0.1471f;
	
	//about
	private final float about_above_logoH_rate = 0.2219f;
	private final float about_logoW_rate = 0.192f;
	private final float about_textW_rate = 0.6773f;
	private final float about_below_textH_rate = 0.0674f;
	/**
	 * Height-over-width ratio for the about logo, above 1 because the logo is taller than it is
	 * wide.
	 */
	private final float about_logoHW_rate = 1.1791f;
	private final float about_textHW_rate = 0.2363f;
	
	//title
	private final float title_backH_rate = 0.45f;
	
	//setting
	private final float sliptButtonW_rate = 0.1444f;
	/**
	 * Height-over-width ratio applied to sliptButtonW.
	 */
	private final float sliptButtonHW_rate = 0.5962f;
	private final float setting_itemHW_rate = 0.1382f;
	private final float setting_itemW_rate = 0.9472f;
	
	//profile
	private final float profile_itemW_rate = 0.9444f;
	private final float profile_face_itemHW_rate = 0.2897f;
	private final float profile_itemHW_rate = 0.1493f;
	private final float profile_faceW_rate = 0.1471f;
	private final float profile_enterW_rate = 0.0551f;
	
	//profile
	private final float itemW_rate = 0.9444f;
	private final float itemHW_rate = 0.1471f;
	private final float item_enterH_rate = 0.5f;
	
	//office_phone
	private final float office_phone_centerW_rate = 0.9138f;
	private final float office_phone_centerHW_rate = 0.1398f;
	private final float office_phone_acodeW_rate = 0.1854f;
	private final float office_phone_noW_rate = 0.5623f;
	private final float office_phone_lineW_rate = 0.0152f;
	private final float office_phone_lineHW_rate = 0.3f;
	
	//staff_detail
	private final float staff_nameW_rate = 0.9444f;
	private final float staff_nameHW_rate = 0.1338f;
	private final float descriptionW_rate = 0.5625f;
	private final float bigFaceW_rate = 0.4334f;
	private final float staff_mobileW_rate = 0.6278f;
	private final float staff_mobileHW_rate = 0.2035f;
	
	//position
	private final float checkBtnHRate = 0.17083333f;
	/**
	 * Both checked background ratios are fractions of checkedLay_h, not of the layout box.
	 */
	private final float checkedbg1_HRate = 0.9f;
	private final float checkedbg2_HRate = 0.68f;
	private final float checked_hand_HRate = 0.16112f;
	private final float checkedLayHRate = 0.281f;
	private final float mapLayHRate = 0.3237f;
	private final float timeLay_HRate = 0.04566667f;
	private final float arrowsLay_WRate = 0.1024f;
	private final float arrows_WRate = 0.075f;
	private final float excursionWRate = 0.140625f;
	/**
	 * Evaluated at compile time as float division, 5.0f/320f = 0.015625, so 1080 pixels of layout
	 * width give (int)16.875 = 16.
	 */
	private final float randomErrorWRate = 5.0f/320f;
	
	//AuditDetail
	private final float functionHRate = 0.3922f;
	
	//audit
	private final float auditHeadRate = 0.43891f;
	
	/**
	 * These home, login, check-in and menu ratios are applied to screenH rather than layoutH, so
	 * they include any letterbox margin.
	 */
	private final float homePageSlideViewHRate = 0.18070444f;
	private final float homePageFucViewHRate = 0.2618683f;
	private final float homePagePieViewHRate = 0.13782541f;
	private final float loginTopViewHRate = 0.14854518f;
	private final float loginEdtTopViewHRate = 0.099540584f;
	private final float checkinTopViewHRate = 0.5084227f;
	private final float slideMenuHeightRate = 0.59016395f;

	/**
	 * Despite the Width in its name, the constructor multiplies it by screenH to get
	 * downuparrowWidth.
	 */
	private final float arrowWidthRatio = 0.02613f;
	public final float downuparrowHeightRatio = 9f/16f;
	
	
	/**
	 * Height of the bottom bar in pixels, computed before aaH and the position heights that
	 * subtract it.
	 */
	public final int bottomH;
	

	/**
	 * Pixels per design unit: layoutW / 640 on tall screens and layoutH / 960 otherwise, e.g. 1080
	 * / 640 = 1.6875 for a 1080-wide phone; the constructor stores it without using it further.
	 */
	public final float rate;
	/**
	 * Static and therefore shared by all instances: each constructor call overwrites it with the
	 * content height of the screen just measured, so readers see the most recently built
	 * instance's value, or 776 if none has been built.
	 */
	public static int aaH = 776;
	
	public final int aduitSubW;
	/**
	 * Half of the screen height left over below the 2:3 layout box on tall screens, and 0
	 * otherwise; splash positions add it so they are measured from the real bottom edge.
	 */
	public final int bottomMargin;
	/**
	 * Used only to compute aaH.
	 */
	public final int statusH;
	public final int screenH;
	public final int screenW;
	/**
	 * Width of the 2:3 layout box; equals screenW on tall screens and about two thirds of screenH
	 * otherwise.
	 */
	public final int layoutW;
	public final int layoutH;
	/**
	 * Uses screenW rather than layoutW, so it is not limited to the layout box.
	 */
	public final int auditHeadWidth;
	public final int titleH;
	public final int phonebookSearchRowH;
	public final int phonebookSearchBtnH;
	public final int phonebookSearchBtnMarginLeftW;
	public final int clockBackgroudH; 
	public final int clockBackgroudW; 
	public final int clockCenterY; 
	public final int checkinH;
	public final int digitalClockH;
	public final int digitalClockW;
	public final int division_dclockH;
	public final int worktimeH;
	public final int worktimeW;
	public final int division_bodytopH;
	/**
	 * Derived from the already truncated worktimeH, so it is assigned after it.
	 */
	public final int worktimeChar;
	
	public final int spalashLogoW;
	public final int spalashLogoH;
	public final int spalashLogoBottomH;
	public final int spalashMindBottomH;
	public final int spalashCopyrightBottomH;
	public final int spalashCopyRightH;
	public final int spalashCopyRightW;
	public final int spalashMindH;
	public final int spalashMindW;
	public final int spalashMindIW;
	public final int spalashMindIH;
	
	public final int titleButtonH;
	public final int titleButtonW;
	public final int titleSmallBtnW;
	
	/**
	 * Scaled from titleButtonH with the fixed proportion 130:64 in integer arithmetic.
	 */
	public final int versionButtonW;
	public final int auditItemButtonH;
	public final int auditItemButtonW;
	
	/**
	 * The combobox sizes use screenW and integer design units (300 of 640, then parts of 380), not
	 * the layout box.
	 */
	public final int comboboxW;
	public final int comboButtonW;
	public final int comboButtonH;
	public final int comboButtonBottomMarginH;
	public final int comboboxH2;
	public final int comboboxH3;
	public final int comboboxH4;
	/**
	 * Computed in float before truncation, unlike the other combobox sizes, which use integer
	 * multiply-then-divide.
	 */
	public final int comboButtonTop;
    public final int comboButtonBottom;
	//通用
	public final int leaveTableH;
	public final int leaveTableW;
	public final int leaveTable_MarginTop;
	public final int leaveTable_newMarginTop;
	public final int submit_newMarginTop;

	public final int submitH;
	public final int submitW;
	public final int submit_marginTop;
	
	
	
	public final int tableRowH;
	public final int tableRowH_Reason; //请假原因输入框高度
	public final int leaveTableH_withState; //审核详情高度
	public final int reasonRowW;
	public final int locPickButtonH;
	public final int locPickButtonW;
	
	
	public final int aaTopH;
	public final int aaLeftW;
	public final int aaRowH;
	/**
	 * Full screen width minus the left margin taken twice, so the row is centred.
	 */
	public final int aaRowW;
	public final int mangerSubmitW; //管理员每个款式框的宽度
	public final int attBillW;
	public final int lineW;
	public final int aaReansonH;
	public final int aaReansonRowH;
	public final int aaSubmitH;
	
	//日历
	public final int calendarInfoH;
	/**
	 * Whatever height remains below calendarInfoH and the title bar.
	 */
	public final int calendarH;
	
	//考勤点名
	public final int baTypeTitleTopH;
	public final int baTypeTitleH;
	public final int baButtonH;
	public final int baButtonW;
	public final int baRemarkH;
	// 手机绑定
	public final int bindDialogBodyLeftMargin;
	public final int bindDialogBodyPhonebtnH;
	public final int bindDialogBodyPhoneBtnW;
	public final int bindDialogBodyRowPadding;
	public final int bindDialogBodyTopMargin;
	public final int bindBodyBtnH;
	public final int bindBodyBtnW;
	public final int bindBodyEditH;
	public final int bindBodyEditW;
	// 身份绑定界面:头部title和尾部body
	public final int bindActivityTitleH;
	public final int bindActivityBodyH;
	/**
	 * Each bind size comes from layoutW or layoutH, with the same fixed ratios applied to both.
	 */
	public final int bindActivityLeftMargin; // 该属性主要用于直接在该Activity下显示的邮箱，防伪码手机输入框
	public final int bindActivityTopMargin;
	
	
	//指纹考勤头部定位切换
	public final int checkTitleSwitchBtnH;
	public final int checkTitleSwitchLayoutW;
	public final int mapCheckLocBtnH;
	public final int mapCheckBigLeftMarignW;
	public final int mapCheckBottomMarginH;
	public final int mapCheckBtnH;
	public final int mapCheckTopMarginH;
	public final int mapCheckLeftMarginW;
	public final int mapCheckZoomBtnH;
	public final int mapCheckZoomBtnW;
	

	
	// 获取员工头像忘记打卡原因
	public final int staffMemoPinH;
	public final int staffMemoPinW;
	
	// 二维码
	public final int shareLogo_W;
	public final int shareLogo_H;
	
	
	public final int bodyLayout_W;
	public final int rowLeft_W;
	public final int edit_W;
	public final int edit_H;
	public final int button_W;
	public final int row_H;
	public final int dialogCenter_H;
	public final int centerlay_H;
	
	public final int submitlay_h;
	public final int top_margin;
	
	// 检索联系人
	public final int itemLayoutWidth;
	public final int headWidth;
	public final int addressFlagWidth;
	public final int imgeWidth;
	
	// comment
	public final int pupWindowWidth;
	public final int sendRemindPopupView_w;
	
	public final int	pupWindowHeight;
	public final int 	worklogLayoutHeight;
	public final int 	line_width;
	public final int 	line_width2;
	public final int 	contentWidth;
	/**
	 * Horizontal offset for a popup, a fixed fraction of layoutW.
	 */
	public final int 	xoff;
	public final int 	popupView_w;
	public final int 	popupView_y; 
	public final int 	popupView_img_h;
	public final int popupView_x;
	
	//time_area
	public final int 	popu_y;
	public final int 	popup_H;
	

	//paraiseLayout
	public final int 	Edit_lay_h;
	public final int 	appraise_btn_h;
	public final int 	appraise_btn_w;
	public final int 	EditText_w;
	public final int 	calendarImg_w;
	public final int 	linearlay_height;
	
	//TopLay
	public final int 	topImge_h;
	public final int 	popView_h;

	//Slide
	public final int 	paddingleft;
	
	//BarChart
	public final int 	chartHeight;
	public final int 	x_unit;
	public final int 	lineChart_x_unit;
	public final int 	lineChartHeight;
	public final int 	blankNamsWidth;
	public final int 	gridview_h;
	public final int 	circleRate;
	
	//Circle
	public final int paddingWidth;
	public final int paddingHeight;
	public final int barChartBetweenMargin;
	public final int chartPadding;
	public final int lineLeft;
	public final int chartNameMargin;
	public final int unitHeight;
	public final int unit_yHeight;
	/**
	 * Kept as a float: 90% of x_unit without truncation.
	 */
	public final float barChartStaffName_input_width;
	
	//checkinDetail
	public final int groupBodyW;
	public final int groupNameLayH;
	public final int groupGridViewW;
	public final int staff_headH;
	public final int gridView_W;
	public final int deleteImgH;
	
	//addressh
	public final int searchBoxW;
	public final int searchBoxH;
	public final int topH;
	public final int searchH;
	public final int itemH;
	public final int face;
	public final int titleW;
	public final int deptLineW;
	/**
	 * Layout height minus one search bar.
	 */
	public final int lucency;
	
	public final int select_titleH;
	/**
	 * Layout height minus two search bar heights.
	 */
	public final int sideBarH;
	public final int titleLayoutH;
	public final int back; 
	
	public final int searchLayoutH;
	public final int searchBgLayoutH;
	public final int iv_search;
	public final int et_searchH;
	public final int refresh;

	//ChatMenu
	public final int zoom;
	public final int mark;
	public final int popview_face;
	public final int popview_image;
	public final int loadH;
	
	//calendar
	public final int mates_itemH;
	public final int item_face;
	public final int body_more_second_itemH;
	
	// More
	public final int more_item_profileH;
	public final int more_item_otherH;
	
	//about
	public final int about_above_logoH;
	public final int about_logoW;
	public final int about_logoH;
	public final int about_below_textH;
	public final int about_textW;
	public final int about_textH;
	
	//title
	public final int title_back;
	public final int title_backH;
	public final int title_backW;
	
	//setting
	public final int sliptButtonW;
	public final int sliptButtonH;
	public final int setting_itemH;
	
	//profile
	public final int profile_face_itemH;
	public final int profile_itemH;
	public final int profile_face;
	public final int profile_enter;
	
	public final int more_itemH;
	public final int item_enter;
	
	//office_phone
	public final int office_phone_centerH;
	public final int office_phone_acodeW;
	public final int office_phone_numberW;
	public final int office_phone_lineW;
	public final int office_phone_lineH;
	
	//staff_detail
	public final int staff_nameW;
	public final int staff_nameH;
	public final int staff_descriptionW;
	public final int bigFace;
	public final int staff_mobileW;
	public final int staff_mobileH;
	
	//splash
	public final int progressH;
	public final int progressW;
	
	//position
	public final int checked_hand_h;
	public final int timeLay_h;
	public final int functionH;
	public final int checkedMap_h;
	public final int checkedLay_h;
	public final int checkedbg1_h;
	public final int checkedbg2_h;
	public final int arrowsLayW;
	public final int arrowsW;
	public final int excursionW;
	public final int checkedBtnH;
	/**
	 * About 5/320 of layoutW.
	 */
	public final int randomErrorW;
	public final int moodComboboxW;
	/**
	 * Four equal columns after 25 pixels are reserved, truncated by integer division.
	 */
	public final int gridPicW;
	public final int homePageSlideViewH;
	public final int homePageFucViewH;
	public final int homePagePieViewH;
	public final int loginTopViewH;
	public final int loginEdtTopViewH;
	public final int checkinTopViewH;
	public final int slideAreaMenuHeight;
	/**
	 * Scaled from screenH, not from the screen width.
	 */
	public final int downuparrowWidth;
	
	
	/**
	 * Takes the screen height first, then the width, then the status-bar height in pixels. Fields
	 * read other fields, and Java rejects a read of a blank final before it is assigned, so moving
	 * an assignment above the fields it uses will not compile. Every (int) cast truncates toward
	 * zero, so derived sizes round down.
	 */
	public LayoutProportion(int startScreenHeight, int startScreenWidth, int statusH){
		this.statusH = statusH;
		screenH = startScreenHeight;
		screenW = startScreenWidth;
		
		// 宽高比不小于1.5时按宽度计算布局尺寸，否则按高度计算
		if(((float)screenH/(float)screenW)>= 1.5f){
			layoutW = startScreenWidth;
			rate = layoutW / 640f;
			layoutH = (int) (layoutW * 1.5f);
			// Integer division centres the box vertically; an odd remainder drops one pixel.
			bottomMargin = (startScreenHeight - layoutH)/2;
		}else{
			layoutH = startScreenHeight;
			bottomMargin = 0;
			rate = layoutH / 960f;
			// 0.66667 stands in for 2/3, so 1080 high gives (int)720.0036 = 720.
			layoutW = (int) (layoutH * 0.66667f);
		}
		
		auditHeadWidth = (int) (auditHeadRate*screenW);
		titleH = (int) (titleHRate*layoutH);
		phonebookSearchRowH = (int) (phonebookSearchRowHRate * layoutH);
		phonebookSearchBtnH = (int) (phonebookSearchBtnHRate * layoutH);
		phonebookSearchBtnMarginLeftW = (int) (phonebookSearchBtnMarginLeftWRate * layoutW);
		bottomH = (int) (bottomHRate*layoutH);
		clockBackgroudH = (int) (clockBackgroudHRate * layoutH); 
		clockBackgroudW = (int) (clockBackgroudWRate * layoutW); 
		clockCenterY = (int) (clockCenterYRate * layoutH); 
		checkinH = (int) (checkinHRate * layoutH); 
		digitalClockH = (int) (digitalClockHRate * layoutH);
		digitalClockW = (int) (digitalClockWRate * layoutW);
		division_dclockH = (int) (division_dclockHRate * layoutH);
		// The 1.2 factor is a double literal, so this is computed in double: 0.026041668 * 1620 *
		// 1.2 = 50.625 becomes 50.
		worktimeH = (int) (worktimeHRate * layoutH * 1.2);
		worktimeW = (int) (worktimeWRate * layoutW * 1.2);
		// Splits the height left after the bottom bar, title, clock background, check-in area and
		// a width-scaled gap into two halves. For 1080x1920: (1920 - 145 - 138 - 772 - 266 -
		// 84.375) / 2 = 257.3 becomes 257. If those parts exceed screenH the result is negative.
		division_bodytopH = (int) ((screenH - bottomH - titleH - clockBackgroudH - checkinH - layoutW * division_bodytopHRate) / 2);
		worktimeChar = (int) (worktimeH * worktimeCharRate * 1.2);
		 
		aduitSubW = (int) (auditSubWRate * layoutW);
		spalashLogoW = (int) (spalashLogoWRate * layoutW);
		// Derived from the logo width, so spalashLogoW must be assigned first.
		spalashLogoH = (int) (spalashLogoHRate * spalashLogoW);
		spalashLogoBottomH = (int) (spalashLogoBottomHRate * layoutH);
		spalashMindBottomH = (int) (spalashMindBottomHRate * layoutH + bottomMargin);
		spalashCopyrightBottomH = (int) (spalashCopyrightBottomHRate * layoutH + bottomMargin);
		spalashCopyRightH = (int) (spalashCopyrightHRate * layoutH);
		// Width follows from the already truncated height, keeping the image's proportion.
		spalashCopyRightW = (int) (spalashCopyrightWHRate * spalashCopyRightH);
		spalashMindH = (int) (spalashMindHRate * layoutH);
		spalashMindW = (int) (spalashMindWHRate * spalashMindH);
		spalashMindIW = (int) (spalashMindIWRate*layoutW);
		spalashMindIH = (int) (spalashMindIHRate*spalashMindIW);
		
		titleButtonH = (int) (titleButtonHRate * layoutH);
		titleButtonW = (int) (titleButtonWRate * layoutW);
		titleSmallBtnW = (int) (titleSmallButtonWRate * layoutW);
		// Integer arithmetic: a 108-pixel title button gives 108 * 130 / 64 = 219.
		versionButtonW = titleButtonH * 130/64;
		auditItemButtonH = (int) (auditItemButtonHRate * layoutH);
		auditItemButtonW = (int) (auditItemButtonWRate * layoutW);
		
		// Multiply before divide keeps precision: 1080 * 300 / 640 = 506, then the button width is
		// 506 * 342 / 380 = 455.
		comboboxW = screenW * 300 / 640;
		comboButtonW = comboboxW * 342 / 380;
		comboButtonH = comboboxW * 62 / 380;
		comboButtonBottomMarginH = comboboxW * 11 / 380;
		comboboxH2 = comboboxW * 180 / 380;
		comboboxH3 = comboboxW * 255/380;
		comboboxH4 = comboboxW * 350/380;
		// Float division before truncation: 506 / 380 * 21 = 27.96 becomes 27.
		comboButtonTop = (int)(comboboxW/380f*21f);
		comboButtonBottom = (int)(comboboxW/380f*24f);
		
		leaveTableH = (int) (leaveTableHRate * layoutH);
		leaveTableW = (int) (leaveTableWRate * layoutW);
		leaveTable_MarginTop = (int) (leaveTable_MarginTopRate*layoutH);
		leaveTable_newMarginTop = (int) (leaveTable_newMarginTopRate*layoutH);
		submit_newMarginTop = (int) (submit_newMarginTopRate*layoutH);
		submitH = (int) (submitHRate * layoutH);
		submitW = (int) (submitWRate * layoutW);
		submit_marginTop = (int) (submit_marginTopRate*layoutH);
		tableRowH = (int) (tableRowHRate*layoutH);
		tableRowH_Reason = (int) (tableRowH_ReasonRate*layoutH);
		leaveTableH_withState = (int) (leaveTableH_withStateRate*layoutH);
		reasonRowW = (int) (reasonRowWRate * layoutW);
		locPickButtonH = (int) (locPickButtonHRate * layoutH);
		locPickButtonW = (int) (locPickButtonWRate * layoutW);
		
		
		// Writes the shared static: screen height minus status bar, title and bottom bar. For 1920
		// high with status 60, title 138 and bottom 145 this is 1577, giving aaTopH (int)55.4 = 55
		// and aaRowH (int)189.7 = 189.
		aaH = screenH - statusH - titleH - bottomH;
		aaTopH = (int) (aaTopHRate*aaH);
		aaLeftW = (int) (aaLeftWRate*screenW);
		aaRowH = (int) (aaRowHRate*aaH);
		// For 1080 wide the margin is (int)118.125 = 118, leaving 1080 - 236 = 844.
		aaRowW = screenW - aaLeftW - aaLeftW;
		mangerSubmitW = (int) (screenW * ManagersubmitWRate);
		attBillW = (int) (screenW * attbillWRate);
		
		lineW =(int) (lineWRate*screenW);
		aaReansonH = (int) (aaReansonHRate*aaH);
		aaReansonRowH = (int) (aaReansonRowHRate*aaH);
		aaSubmitH = (int) (aaSubmitHRate*aaH);
		
		// Integer design fraction 200/960 of the full screen height: 1920 gives 400 and calendarH
		// 1920 - 400 - 138 = 1382.
		calendarInfoH = screenH*200/960;
		calendarH = (screenH - calendarInfoH - titleH);
		
		
		// These sizes use screenH and screenW, so they grow into the letterbox margin on tall
		// screens.
		baTypeTitleTopH = (int) (baTypeTitleTopHRate * screenH);
		baTypeTitleH = (int) (baTypeTitleHRate * screenH);
		baButtonH = (int) (baButtonHRate * screenH);
		baButtonW = (int) (baButtonWRate * screenW);
		baRemarkH = (int) (baRemarkHRate * screenH);
		
		bindDialogBodyLeftMargin = (int) (bindBodyLeftMarginRate * layoutW);
		bindDialogBodyPhonebtnH = (int) (bindBodyPhoneBtnHRate * layoutH);
		bindDialogBodyPhoneBtnW = (int) (bindBodyPhoneBtnWRate * layoutW);
		bindDialogBodyRowPadding = (int) (bindBodyRowPaddingRate * layoutH);
		bindDialogBodyTopMargin = (int) (bindBodyTopMarginRate * layoutH);
		bindBodyEditH = (int) (bindBodyEditTextHRate * layoutH);
		bindBodyEditW = (int) (bindBodyEditTextWRate * layoutW);
		// Uses the same phone-button ratios as bindDialogBodyPhonebtnH and
		// bindDialogBodyPhoneBtnW, so the two pairs always hold equal values.
		bindBodyBtnH = (int) (bindBodyPhoneBtnHRate * layoutH);
		bindBodyBtnW = (int) (bindBodyPhoneBtnWRate * layoutW);
		
		bindActivityTitleH = (int) (bindActivityTitleHRate * layoutH);
		bindActivityBodyH = (int) (bindActivityBodyHRate * layoutH);
		bindActivityLeftMargin = (int) (bindActivityLeftMarginRate * layoutW);
		bindActivityTopMargin = (int) (bindActivityTopMarginRate * layoutH);
		
		
		checkTitleSwitchBtnH = (int) (checkTitleSwichBtnHrate * layoutH);
		checkTitleSwitchLayoutW = (int) (checkTitleSwitchLayoutWRate * layoutW);
		mapCheckLocBtnH = (int) (mapCheckLocBtnHRate * layoutH);
		mapCheckBigLeftMarignW = (int) (mapCheckBigLeftMarignWRate * layoutW);
		mapCheckBottomMarginH = (int) (mapCheckBottomMarginHrate * layoutH);
		mapCheckBtnH = (int) (mapCheckBtnHRate * layoutH);
		mapCheckTopMarginH = (int) (mapCheckTopMarginHrate * layoutH);

		mapCheckLeftMarginW = (int) (mapCheckLeftMarginWRate * layoutW);
		mapCheckZoomBtnH = (int) (mapCheckZoomBtnHRate * layoutH);
		mapCheckZoomBtnW = (int) (mapCheckZoomBtnWRate * layoutW);
		
		//员工头像Memo
		staffMemoPinH = (int) (staffMemoHrate * layoutH);
		staffMemoPinW = (int) (staffMemoWRate * layoutW);
		
		//边框
		shareLogo_W = (int) (shareLogo_WRate * layoutW);
		// Height follows the truncated width to keep the logo's proportion.
		shareLogo_H = (int) (shareLogo_W * shareLogo_HWRate);
		
		//手机，邮箱，防伪码，签到 输入框
		bodyLayout_W = (int) (layoutW*bodyLayoutWRate);
		rowLeft_W = (int)( layoutW*rowLefteWRate);
		edit_W = (int) (layoutW* editWRate);
		edit_H = (int) (layoutH* editHRate );
		button_W = (int) (layoutW* buttonWRate);
		row_H = (int)(layoutH*rowHRate);
		
		dialogCenter_H = (int)(layoutH*dialongcenterHRate);
		centerlay_H = (int)(layoutH*centerLayHRate);
		submitlay_h =(int)(layoutH*submitlayRate);
		top_margin = (int)(layoutH*top_blank);
		
		// 检索联系人
		itemLayoutWidth = (int) (layoutW * itemLayout_WRate);
		headWidth = (int) (layoutW * head_WRate);
		addressFlagWidth = (int) (layoutW * addressFlag_wRate);
		imgeWidth = (int) (layoutW * image_WRate);
		
		// comment
		pupWindowWidth = (int) (layoutW * pupWindow_WRate);
		sendRemindPopupView_w = (int) (layoutW * sendRemindPop_WRate);
		pupWindowHeight = (int) (layoutH * popwindow_HRate);
		worklogLayoutHeight = (int) (layoutH * worklogLayout_HReate);
		
		line_width = (int) (layoutW * line_wRate);
		line_width2 = (int) (layoutW * line2_wRate);
		contentWidth = (int) (layoutW * content_wRate);
		
		xoff = (int) (layoutW * pop_XRate);
		popupView_w = (int) (popupview_WRate * layoutW);
		popupView_y = (int) (popupview_yRate * layoutH);
		popupView_img_h = (int) (popupview_img_HRate * layoutH); 
		popupView_x = (int) (popupview_xRate*layoutW);
		
		//time_area
		popu_y = (int) (layoutH * pop_yRate);
		popup_H = (int) (layoutH * pop_bg_h);
		
		//paraiseLayout
		Edit_lay_h = (int) (layoutH *edit_lay_hRate);
		appraise_btn_h = (int) (layoutH * appraise_btn_hRate);
		appraise_btn_w = (int) (layoutW * appraise_btn_wRate);
		EditText_w = (int) (layoutW * edittext_wRate);
		calendarImg_w = (int) (layoutW * calendarImg_wRate); 
		linearlay_height = (int) (layoutH * linearlay_hRate);
		
		//TopLay
		topImge_h = (int) (layoutH * top_img_Rate); 
		popView_h = (int) (layoutH * popview_hRate);
		
		//Slide
		paddingleft = (int) (layoutW * paddingLet_Rate);
		
		//BarChart
		chartHeight = (int) (layoutH * chart_HRate);
		// With layoutW 1080 this gives (int)129.6 = 129, and barChartStaffName_input_width below
		// becomes 116.1.
		x_unit = (int) (layoutW * x_unit_Rate);
		lineChart_x_unit = (int) (layoutW * lineChart_x_unit_Rate);
		lineChartHeight = (int) (layoutH * lineChart_HRate);
		blankNamsWidth = (int) ((layoutW * blankNams_WRate));
		gridview_h = (int) (layoutH * gridview_HRate);
		circleRate = (int) (layoutW * circleRate_Rate);
		
		//CircleChart
		paddingWidth = (int) (layoutW * paddingWidth_Rate);
		paddingHeight = (int) (layoutH * paddingHeight_Rate);
		barChartBetweenMargin = (int) (layoutW * marger_Rate);
		chartPadding = (int) (layoutW * chartPadding_Rate);
		lineLeft = (int) (layoutW * lineLeft_Rate);
		chartNameMargin = (int) (layoutH * chartNameMargin_Rate);
		unitHeight = (int) (layoutH * unitHeight_Rate);
		unit_yHeight = (int) (layoutH * unit_yHeight_Rate);
		barChartStaffName_input_width = x_unit * 0.9f;
		
		//checkinDetail
		groupBodyW = (int) (layoutW * groupBodyWRate);
		groupNameLayH = (int) (layoutH * groupNameLayHRate);
		groupGridViewW = (int) (layoutW * groupGridViewWRate);
		staff_headH = (int) (layoutH * staff_headHRate);
		gridView_W = (int) (layoutW * gridView_WRate);
		deleteImgH = (int) (layoutH * delteImgHRate);
		
		//addressh
		searchBoxW = (int) (layoutW * searchBoxWRate);
		searchBoxH = (int) (layoutH * searchBoxHRate);
		topH = (int) (layoutH * topH_rate);
		searchH = (int) (layoutH * searchH_rate);
		itemH = (int) (layoutH * itemH_rate);
		// Fraction of the item row height: itemH (int)183.7 = 183 gives a 109-pixel face.
		face = (int) (itemH * face_rate);
		titleW = (int) (layoutW * titleW_rate);
		deptLineW = (int) (layoutW * deptLineW_rate);
		// Relies on searchH being assigned just above.
		lucency = layoutH - searchH;
		select_titleH = (int) (titleH * select_titleHRate);
		sideBarH = layoutH - searchH * 2;
		titleLayoutH = (int) (layoutH * titleLayoutH_rate);
		// The back button height is 60% of titleLayoutH, so titleLayoutH must be assigned first.
		back = (int)(titleLayoutH*backH_rate);
		
		searchLayoutH = (int) (layoutH * searchLayoutH_rate);
		// A chain of fractions: searchLayoutH, then 80% of it for the background, then 60% and 90%
		// of that for the icon and the text box, each truncated in turn.
		searchBgLayoutH = (int) (searchLayoutH * searchBgLayoutH_rate);
		iv_search = (int) (searchBgLayoutH * iv_searchH_rate);
		et_searchH = (int) (searchBgLayoutH * et_searchH_rate);
		refresh = (int)(layoutH * iv_refreshH_rate);
		
		//ChatMenu
		zoom = (int)(layoutH * zoomH_rate);
		mark = (int)(layoutH * markH_rate);
		popview_face = (int)(layoutH * popview_faceH_rate);
		popview_image = (int) (layoutH * popview_imageH_rate);
		loadH = (int) (layoutH * loadH_rate);
		
		//calendar
		mates_itemH = (int) (layoutH * mates_itemH_rate);
		// Based on itemH rather than mates_itemH; both use the 0.1134 ratio, so the result is the
		// same.
		item_face = (int) (itemH * item_faceH_rate);
		body_more_second_itemH = (int) (layoutH * body_more_second_itemH_rate);
		
		//more
		more_item_profileH = (int)(layoutW * more_itemW_rate * more_item_profileHW_rate);
		// Row width times height-to-width ratio: 1080 * 0.9444 * 0.1471 = 150.03 becomes 150.
		more_item_otherH = (int)(layoutW * more_itemW_rate * more_item_otherHW_rate);
		
		//about
		about_above_logoH = (int)(layoutH * about_above_logoH_rate);
		about_logoW = (int)(layoutW * about_logoW_rate);
		// Height follows the truncated logo width to keep its proportion.
		about_logoH = (int)(about_logoW * about_logoHW_rate);
		about_below_textH = (int)(layoutH * about_below_textH_rate);
		about_textW = (int)(layoutW * about_textW_rate);
		about_textH = (int)(about_textW * about_textHW_rate);
		
		//title
		title_back = (int)(titleH * title_backH_rate);
		// Integer fractions of the title height: 138 gives 69 high and 138 * 3 / 11 = 37 wide.
		title_backH = titleH * 1 / 2;
		title_backW = titleH * 3/ 11;
		
		//setting
		sliptButtonW = (int)(layoutW * sliptButtonW_rate);
		// Height follows the truncated switch width to keep its proportion.
		sliptButtonH = (int)(sliptButtonW * sliptButtonHW_rate);
		setting_itemH = (int)(setting_itemW_rate * layoutW * setting_itemHW_rate);
		
		//profile
		profile_face_itemH = (int)(layoutW * more_itemW_rate * profile_face_itemHW_rate);
		// The profile-face row uses the More item width rate, while the other profile sizes use
		// profile_itemW_rate; both are 0.9444.
		profile_itemH = (int)(layoutW * profile_itemW_rate * profile_itemHW_rate);
		profile_face = (int)(layoutW * profile_itemW_rate * profile_faceW_rate);
		profile_enter = (int)(layoutW * profile_itemW_rate * profile_enterW_rate);
		
		//profile
		more_itemH = (int)(layoutW * itemW_rate * itemHW_rate);
		// Half of more_itemH, so it is assigned after it.
		item_enter = (int)(more_itemH * item_enterH_rate);

		//office_phone
		office_phone_centerH = (int)(layoutW * office_phone_centerW_rate * office_phone_centerHW_rate);
		office_phone_acodeW = (int)(office_phone_centerW_rate * office_phone_acodeW_rate * layoutW);
		office_phone_numberW = (int)(office_phone_centerW_rate * office_phone_noW_rate * layoutW);
		office_phone_lineW = (int)(office_phone_centerW_rate * office_phone_lineW_rate * layoutW);
		office_phone_lineH = (int) (office_phone_lineW * office_phone_lineHW_rate);
		
		//staff_detail
		staff_nameW = (int)(layoutW * staff_nameW_rate);
		// Height follows the truncated name width.
		staff_nameH = (int)(staff_nameW * staff_nameHW_rate);
		staff_descriptionW = (int)(layoutW * descriptionW_rate);
		bigFace = (int)(layoutW * bigFaceW_rate);
		staff_mobileW = (int)(layoutW * staff_mobileW_rate);
		staff_mobileH = (int)(staff_mobileW * staff_mobileHW_rate);
		
		//splash
		progressH = layoutH / 2;
		// The progress area takes the full layout width and half its height.
		progressW = layoutW;
		
		//position
		checked_hand_h = (int)(layoutH * checked_hand_HRate);
		timeLay_h = (int)(layoutH * timeLay_HRate);
		// Height left after title, bottom bar and three time rows: 1920 - 138 - 145 - 3 * 73 =
		// 1418, so functionH is (int)556.1 = 556.
		functionH = (int)((screenH - titleH - bottomH - timeLay_h*3) * functionHRate);
		// Same remaining height times the map ratio: (int)459.0 = 459.
		checkedMap_h = (int)((screenH - titleH - bottomH - timeLay_h*3) * mapLayHRate);
		// Taken as the remainder rather than by a ratio, so the three parts sum exactly to the
		// remaining height and truncation losses land here: 1418 - 556 - 459 = 403.
		checkedLay_h = screenH - titleH - bottomH - timeLay_h*3 - functionH - checkedMap_h;
		checkedbg1_h = (int)(checkedLay_h * checkedbg1_HRate);
		checkedbg2_h = (int)(checkedLay_h * checkedbg2_HRate);
		arrowsLayW = (int)(layoutW * arrowsLay_WRate);
		arrowsW = (int)(layoutW * arrows_WRate);
		excursionW = (int)(layoutW * excursionWRate);
		// Integer fraction 160/300 of the first checked background: 403 * 0.9 gives 362, then 362
		// * 160 / 300 = 193.
		checkedBtnH = checkedbg1_h*160/300;
		randomErrorW = (int) (layoutW * randomErrorWRate);
		// Based on screenW with integer design units 250 of 640, like the combobox sizes.
		moodComboboxW = screenW*250/640;
		
		// For layoutW 1080: (1080 - 25) / 4 = 263.
		gridPicW = (layoutW-25)/4;
		
		// These take fractions of screenH, including any letterbox margin, unlike the
		// layoutH-based sizes above.
		homePageSlideViewH = (int) (screenH * homePageSlideViewHRate);
		homePageFucViewH = (int) (screenH * homePageFucViewHRate);
		homePagePieViewH = (int) (screenH * homePagePieViewHRate);
		loginTopViewH =  (int) (screenH * loginTopViewHRate);
		loginEdtTopViewH = (int) (screenH * loginEdtTopViewHRate);
		checkinTopViewH =  (int) (screenH * checkinTopViewHRate);
		slideAreaMenuHeight = (int) (screenH * slideMenuHeightRate);
		downuparrowWidth = (int)(screenH * arrowWidthRatio);
	}

}
