/*
 * Holds the shared vocabulary of the poverty-archive screens: string keys for field attributes,
 * record lists, helper and change entries, integer codes for input types, date formats, selection
 * models, alignment, visibility and household states, and dp sizes for row layout. Nearly all
 * members are compile-time constants. The block of non-final static ID fields near the end is
 * mutable global state that starts null, except the head-of-household relationship name, so any
 * reader must cope with null until something assigns those fields.
 */
package com.cyvonia.aqfp.android.phone.poor.common;

/**
 * Has only static members, so it is never used through an instance.
 */
public class PoorCon {
	/**
	 * FAMILY_ID and FAMILY_IDS differ by one trailing letter, so picking the wrong one looks up a
	 * different key.
	 */
	public static final String FAMILY_ID = "familyid";
	/**
	 * Holds the same string as POOR_FAMILYNUMBER, so either constant reaches the same entry.
	 */
	public static final String FAMILY_NUMBER = "familynumber";
	public static final String ID = "id";
	public static final String CODE = "code";
	/**
	 * VALUE and KEY equal POORDETAIL_VALUE and POORDETAIL_KEY, so entries written under one name
	 * are read under the other.
	 */
	public static final String VALUE = "value";
	public static final String KEY = "key";
	public static final String INPUT_TYPE = "inputtype";
	public static final String PARENT_CODE = "parentcode";
	/**
	 * Same string as POOR_NAME.
	 */
	public static final String NAME = "name";
	public static final String HINT = "hint";
	public static final String NOT_NULL = "notnull";
	public static final String ALIGNMENT = "alignment";
	public static final String MIN_LENGTH = "minlength";
	public static final String MAX_LENGTH = "maxlength";
	public static final String DATE_TYPE = "datetype";
	public static final String MIN_VALUE = "minvalue";
	public static final String MAX_VALUE = "maxvalue";
	public static final String MODEL = "model";
	public static final String PAGE_TITILE = "pagetitle";
	public static final String MAX_LINES = "maxlines";
	public static final String BASEDATA_ID = "basedataid";
	/**
	 * An int, unlike the string keys around it, so compare it as a number, not with equals against
	 * a key.
	 */
	public static final int BASE_DATA_ID_RELATIONSHIP = 0;
	public static final String DEFAULT_VALUE = "defaultvalue";
	public static final String REGULAR_EXPRESSION = "regularexpression";
	public static final String ITEM_VALUE = "itemvalue";
	public static final String INDICATOR_VALUE = "indicatorvalue";
	public static final String SUB_INDICATOR_VALUE = "subindicatorvalue";
	public static final String INDICATOR_ID = "indicatorid";
	public static final String SUB_INDICATOR = "subindicator";
	public static final String ITEM_ID = "itemid";
	public static final String INDICATOR_UNIT = "indicatorunit";
	public static final String ITEM_NAME = "itemname";
	/**是否只读*/
	public static final String ONLY_READ = "onlyread";
	public static final String IS_SHOW_SEPARATOR = "isshowseparator";
	public static final String IS_TREE = "istree";
	public static final String IS_VISIBLE = "isvisible";
	/**
	 * A prefix joined in front of an id, for example "tempid_" plus "12" gives "tempid_12".
	 */
	public static final String TEMPID_PREFIX = "tempid_";
	/**组合录入(一条数据中能录入多条详细数据)*/
	public static final String GROUP_INPUT_TYPE = "groupinputtype";
	/**详细参数ID*/
	public static final String ITEM_DETAIL = "itemdetail";
	/**详细规则*/
	public static final String ITEM_RULE = "itemrule";
	public static final String MODIFY_ENABLE = "modifyenable";
	public static final String EDL_ENABLE = "delenable";
	public static final String ONLY_REACH_STANDARD = "onlyreachstandard";
	/*分隔符*/
	public static final String OPTIONS_SEPARATOR = "，";
	/**选项无*/
	public static final String EMPTY = "无";
	/**
	 * The string "0", not the int 0, so an int comparison will not match it.
	 */
	public static final String EMPTY_EDIT = "0";
	/**
	 * These constants are key names, while the static fields hasInSchoolId and hasNotInSchoolId
	 * below hold values.
	 */
	public static final String HAS_IN_SCHOOL_ID = "hasinschoolid";
	public static final String HAS_NOT_IN_SCHOOL_ID = "hasnotinschoolid";
	
	public static final String DEFINITIONS = "definitions";
	public static final String FAMILIES = "families";
	public static final String DEL_FAMILIES = "delfamilies";
	public static final String NEED_DEL = "needdel";
	public static final String ITEMS = "items";
	public static final String FAMILY_LEADER_CODE = "familyleadercode";
	public static final String FAMILY_INFO = "familyinfo";
	/**
	 * The key is "cause", not "poorcause", so a lookup built from the constant's name would miss.
	 */
	public static final String POOR_CAUSE = "cause";
	public static final String POOR_FAMILYNUMBER = "familynumber";
	public static final String POOR_LIST = "poorlist";
	/*行显示文字大小*/
	/**数据录入界面首部title*/
	public static final int TITLE_LINE_TEXTSIZE_DP=15;
	/** 控件文字大小 14 DP*/
	public final static int LINE_TEXTSIZE_DP=14;
	/** 控件文字大小 16 DP*/
	public final static int ITEM_TEXTSIZE_DP=16;
	/** 控件左右两边距离*/
	public final static int PADDING_DP=12;
	public static final int BETWEEN_EDGE=20;
	public static final int RIGHT_EDGE=20;
	/** 控件文字大小 14 DP*/
	public final static int ITEM_TEXTSIZE_DP_14=14;
	public final static int DECIMAL_LEFT_NUMBER_MAX=11;
	//录入类型
	/** int字符串录入 */
	public static final int INPUT_TYPE_INT = 3;
	/** 小数字符串录入 */
	public static final int INPUT_TYPE_DECIMAL = 4;
	/** 字符串录入*/
	public static final int INPUT_TYPE_STRING = 1;
	/** 单选多选的字符串录入类型*/
	public static final int INPUT_TYPE_BASEDATA = 0;
	/** 时间录入*/
	public static final int INPUT_TYPE_DATE = 2;
	/** 标题*/
	public static final int INPUT_TYPE_TITLE = 7;
	/** 分割线*/
	public static final int INPUT_TYPE_DIVISION = 5;
	/** 组*/
	public static final int INPUT_TYPE_ITEMS_LIST = 6;
	/*时间类型*/
	/**年-月-日*/
	public static final int DATE_TYPE_FORMAT_WITHOUT_TIME = 1;
	/**年-月-日 时:分:秒*/
	public static final int DATE_TYPE_FORMAT_ALL = 0;
	/**多选*/
	public static final int MODEL_MULTIPLE = 1;
	/**单选*/
	public static final int MODEL_SINGLE = 0;
	/**电话输入*/
	public static final int INPUT_TYPE_PHONE = 8;
	/**数据添加左右对齐*/
	public static final int ALIGNMENT_LEFT = 1;
	/**数据添加不对齐,随着单数据的样式跟随*/
	public static final int ALIGNMENT_FOLLOW = 0;
	/**扶贫档案填写控件可见范围  此处为正常可见*/
	public static final int VISIBLE = 0;
	/**扶贫档案填写控件可见范围  此处为只读可见*/
	public static final int VISIBLE_SHOW = 1;
	/**扶贫档案填写控件可见范围  此处为可编辑可见*/
	public static final int VISIBLE_EDIT = 2;
	/*扶贫档案详情*/
	public static final String POORDETAIL_LIST = "list";
	public static final String POORDETAIL_KEY = "key";
	public static final String POORDETAIL_VALUE = "value";
	public static final String POORDETAIL_GENDER = "gender";
	public static final String POORDETAIL_RELATIONSHIP = "relationship";
	/**
	 * Same string as FAMILY_INFO.
	 */
	public static final String POORDETAIL_FAMILYINFO = "familyinfo";
	public static final String POORDETAIL_FAMILY = "family";
	public static final String POORDETAIL_BASIC = "basic";
	public static final String POORDETAIL_TITLE = "title";
	/**换行符*/
	public static final String POORDETAIL_BR = "br";
	public static final String BASEDATA = "basedata";
	
	/**元素控件 显示文字 */
	public static final String BTN_TEXT = "btntext";

	/*扶贫档案定义版本与定义缓存*/
	public static final String SP_DEFINITION = "sp_poor_detail_defination";
	public static final String SP_DEFINITION_VERSION = "sp_poor_detail_defination_version";
	public static final String VERSION = "version";

	public static final String VALUES = "values";
	/**附件ID*/
	public static final String FILE_ID = "fileid";
	public static final String POOR_FACEID = "fileid";
	public static final String HOUSE_FILE_ID = "housefileid";
	public static final String POOR_FILE_ID = "poorfileid";
	public static final String DECIMAL_MAX = "decimalmax";
	public static final String ISHELPLOG = "ishelplog";
	/**最大值*/
	public static final String DECIMAL_MAX_VALUE = "decimalmaxvalue";
	/**最小值*/
	public static final String DECIMAL_MIN_VALUE = "decimalminvalue";
	/**小数位数*/
	public static final String DECIMAL_PLACES = "decimalplaces";
/*-------------------------------------------扶贫档案-------------------------------------------------*/	
	public static final String HELP_COUNT = "helpcount";
	public static final String HELP_PERIOD = "helpperiod";
	/**借款时间*/
	public static final String BORROWTIME = "borrowtime";
	/**借款额*/
	public static final String BORROWMONEY = "borrowmoney";
	/**还款时间*/
	public static final String EXPIRETIME = "expiretime";
	public static final String ITEM_RECOGNITIONYEAR_ID = "recognitionyear_id";
	/**摘帽年脱贫ID*/
	public static final String ITEM_REMOVEPOORYEAR_ID = "removepooryear_id";
	/**在校生ID*/
	public static final String IN_SCHOOL_ID = "inschoolid";
	/**未在校生ID*/
	public static final String NOT_IN_SCHOOL_ID = "notinschoolid";
	/**
	 * The indicator ids are strings, so compare them with equals, not as ints.
	 */
	public static final String INDICATOR_ID_COLLECT_PHOTO = "4";
	public static final String INDICATOR_ID_BASE = "0";
	public static final String INDICATOR_ID_FAMILY_MEMBER = "1";
	public static final String INDICATOR_ID_QUIT = "5";
	/*-------------------------------------------帮扶信息-------------------------------------------------*/
	/**帮扶成员名称*/
	public static String memberNameId;
	/**帮扶成员身份证*/
	public static String memberIdcardId;
	/**帮扶成员性别*/
	public static String memberGenderId;
	/**帮扶成员户主关系*/
	public static String memberRelationshipId;
	/**帮扶成员户主关系名称*/
	public static String memberRelationshipLeaderName="户主";
	/**帮扶成员户主关系CODE*/
	public static String memberRelationshipLeaderCode;
	/**家庭户主ID*/
	public static String familyLeaderId;
	/**离校未升学ID*/
	public static String hasNotInSchoolId;
	/**在校生ID*/
	public static String hasInSchoolId;
	/**在校生ID*/
	public static String inSchoolId;
	/**未在校生ID*/
	public static String notInSchoolId;
/*-------------------------------------------易返贫类型-------------------------------------------------*/
	public static final String FAMILYCHANGE = "familychange";
	/**贷款信息*/
	public static final String LOANCASE = "loancase";
	public static final String ABORTLASTTIME = "abortlasttime";
	public static final String PAYMENTMONEY = "paymentmoney";
	public static final String ADDUPDEBT = "addupdebt";
	/**风险类型*/
	public static final String RISKTYPE = "risktype";
	public static final String FAMILIESCHANGE = "familieschange";
	public static final String DELFAMILIESCHANGE = "delfamilieschange";
	public static final String STATE = "state";
	/**
	 * Household state codes run 0 to 4, and STATE and POOR_STATE hold the same key "state".
	 */
	public static final int STATE_POOR_ON = 0;
	public static final int STATE_POOR_OFF = 1;
	public static final int STATE_POOR_PLAN = 2;
	public static final int STATE_POOR_AGAIN = 3;
	public static final int STATE_POOR_OFF_REALY = 4;
	/**是否变动过*/
	public static final String CHANGES = "changes";
	public static final String CHANGETYPECODE = "changetypecode";
	public static final String CHANGETIME = "changetime";
	public static final String CHANGEREASON = "changereason";
	public static final String CHANGEREASONCODE = "changereasoncode";
	public static final String CHANGETYPE = "changetype";
	public static final String REMARK = "remark";
	/**
	 * The value is "poordetail", not "tag".
	 */
	public static final String TAG = "poordetail";
	/*贫困户搜索关键词*/
	public static final String POOR_SEARCH = "search";
	/*扶贫状态*/
	public static final String POOR_STATE = "state";
	/*姓名*/
	public static final String POOR_NAME = "name";
	/*地址*/
	public static final String POOR_ADDRESS = "address";
	public static final String POOR_EXPECTTIME = "expecttime";
	/**贫困户ID*/
	public static final String POOR_ID = "poorcode";
	public static final String POOR_HELPCOUNT = "helpcount";
	public static final String RELATION = "relation";
	public static final String RELATIONHSIP_OWNER_CODE = "relationshipownercode";
	public static final String RELATIONHSIP_OWNER_NAME = "relationshipownername";
	public static final String RELATIONCODE = "relationcode";
	public static final String RELATIONHSIP_ID = "relationshipid";
	public static final String HELPER_INFO = "helperinfo";
	public static final String HELPERID = "helperid";
	public static final String FAMILY_IDS = "familyids";
	public static final String NAME_ID = "nameid";
	public static final String IDCARD_ID = "idcardid";
	public static final String GENDER_ID = "genderid";
	/**
	 * IDCARDNUM, IDCARD and IDCARD_ID are three different keys.
	 */
	public static final String IDCARDNUM = "idcardnum";
	public static final String IDCARD = "idcard";
	public static final String REACHE_STANDARD = "reachstandard";
	/**
	 * END_DATE and START_DATE are plain key strings with no format attached.
	 */
	public static final String END_DATE = "enddate";
	public static final String START_DATE = "startdate";
}
