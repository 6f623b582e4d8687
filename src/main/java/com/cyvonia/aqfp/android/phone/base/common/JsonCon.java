/*
 * Collects the key strings used for fields in JSON exchanged over the network. It also holds a few
 * int codes for groups, access levels, ZAN actions, paging size and base data types, plus some
 * underscore-named keys for reminders and extras. JSON member names match case-sensitively, so
 * each string must equal the field's name exactly, and every value here is lowercase except
 * TYPEARRAY's. Several constants share one string: STAFFID, STAFF_ID and JK_STAFFID all hold
 * "staffid", so they reach the same member, but editing one leaves its twins unchanged. The int
 * constants are values, not keys, and several of their sets reuse the same numbers.
 */
package com.cyvonia.aqfp.android.phone.base.common;

/**
 * 网络交互中使用的常量<br/>
 * 保存json格式的关键词<br/>
 */
public class JsonCon {

    /**
     * Stands apart from the KEY_Host_ keys below, which hold texts such as "domainname" and
     * "ipadress"; KEY_Host_result's "result" is the same text as TAG.
     */
    public static final String KEY_messagegateway = "messagegateway";
    // 域名 key
    public static final String KEY_Host_domainname = "domainname";
    //端口
    public static final String KEY_Host_port = "port";
    //地址
    public static final String KEY_Host_path = "path";
    //ipadress
    public static final String KEY_Host_ipadress = "ipadress";
    //result
    public static final String KEY_Host_result = "result";
    //value
    public static final String KEY_Host_value = "value";

    /**
     * Holds "code", while JK_RETCODE holds "retcode", so the two reach different members.
     */
    public static final String CODE = "code";

    // 服务端交互的字段
    // tag-login
    public static final String TAG = "result";
    /**
     * Holds "mytag"; TAG just above holds "result" rather than "tag", so TAG and KEY_Host_result
     * read one member.
     */
    public static final String TAG2 = "mytag";
    public static final String AREACODE = "areacode";
    public static final String ID = "id";
    public static final String TYPENAME = "typename";
    /**
     * Holds "parent", not "parentid", so the name and the text differ; PARENTCODE and PARENTTYPE
     * do carry their suffixes.
     */
    public static final String PARENTID = "parent";
    public static final String PARENTCODE = "parentcode";
    public static final String PARENTTYPE = "parenttype";
    /**
     * STAFF_ID and JK_STAFFID hold the same "staffid" text, so any of the three reaches this
     * member.
     */
    public static final String STAFFID = "staffid";
    /**
     * POORID near the end also holds "poorcode", so either constant reads this field.
     */
    public static final String POORCODE = "poorcode";


    // tag-gettoken
    public static final String TOKEN = "token";
    /**
     * Holds "files"; FILELIST, FILEID and FILEIDS further down are separate keys with their own
     * texts.
     */
    public static final String FILES = "files";


    // update
    public static final String USERID = "userid";
    public static final String PREFIX = "prefix";
    public static final String URL = "url";

    // POOR
    public static final String POOR = "poor";
    public static final String POORITEM = "pooritem";
    public static final String POORLIST = "poorlist";
    public static final String MEMBERNAME = "membername";
    public static final String CATEGORY = "category";
    public static final String MAILINGADDRESS = "mailingaddress";
    public static final String TELEPHONE = "telephone";
    public static final String CELLPHONE = "cellphone";
    public static final String HOUSEHOLDER = "householder";
    public static final String FAMILYLEADERCODE = "familyleadercode";
    // members 成员情况
    public static final String MEMBERCODE = "membercode";
    public static final String GRADE = "grade";
    public static final String RELATION = "relation";
    public static final String IDCODE = "idcode";
    public static final String FAMILYID = "familyid";

    // 日志记录查询
    public static final String LOCATION = "location";
    /**
     * JK_APPNAME also holds "name", so both constants reach the same member.
     */
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String CAUSE = "cause";
    /**
     * ATT_START_TIME also holds "starttime", but its partner ATT_FINISH_TIME holds "finishtime",
     * not the "endtime" text on the next line.
     */
    public static final String STARTTIME = "starttime";
    public static final String ENDTIME = "endtime";
    public static final String COMMANDER = "commander";

    public static final String WATER_SAFE = "waterissafety";
    public static final String WATER_DIFF = "waterisisdifficult";
    public static final String WORRIEDEAT = "worriedeat";
    public static final String WORRIEDWEAR = "worriedwear";

    // checklist
    public static final String CHECK_ID = "checkrecordid";
    /**
     * CHECK_ID above holds "checkrecordid", while MAP_CHECKID holds "checkid"; the two reach
     * different members.
     */
    public static final String CHECK_TIME = "checktime";
    public static final String CHECK_LIST = "checklist";
    public static final String CHECK_TYPE = "checktype";
    // checkitem
    public static final String CHECKITEM = "checkitem";
    /**
     * JK_TYPE holds the same "type" text; CHECK_TYPE, ACL_TYPE and the other typed keys use their
     * own texts.
     */
    public static final String TYPE = "type";
    public static final String ITEMS = "items";
    /**
     * JK_CONTENT and JK_FEEDCONTENT also hold "content", so all three name one member; LOG_CONTENT
     * and HANDLECONTENT are separate.
     */
    public static final String CONTENT = "content";
    public static final String CHECKRESULT = "checkresult";
    public static final String EXCEPTION = "exception";

    // 新闻列表/详情
    public static final String SOURCE = "source";// 来源
    public static final String PUBLISHTIME = "publishtime";// 发布时间
    public static final String IS_NEWS = "isnews";// 是否有网页
    public static final String FILELIST = "filelist";// 附件列表

    public static final String LIST = "list";
    public static final String HASMORE = "hasmore";
    /**
     * Same "hasmore" text as HASMORE on the line above, so the two constants can be swapped
     * freely.
     */
    public static final String HAS_MORE = "hasmore";

    // 通知
    public static final String IS_PUBLISH = "ispublish";
    public static final String IS_DELETED = "isdeleted";
    public static final String THUMBPATH = "thumbpath";
    public static final String TITLE = "title";
    public static final String CREATETIME = "createtime";
    /**
     * Holds "funtion", which is not the "function" text of JK_FUNCTION and HOMEFUNCTION, so
     * lookups by these constants reach different members.
     */
    public static final String FUNCTION = "funtion";
    public static final String MSG = "msg";
    public static final String COUNT = "count";
    public static final String ISQUALIFIED = "isqualified";
    // 扶贫日志
    public static final String MAP_PICINFOS = "picinfos";
    /**
     * PIC_INFOS further down holds the same "picinfos" text.
     */
    public static final String MAP_CHECKID = "checkid";
    public static final String MAP_CHECK_LOC = "checkloc";
    public static final String MAP_SUBLEFT = "subleft";
    public static final String MAP_SUBRIGHT = "subright";
    public static final String VIDEOID = "videoid";
    public static final String VIDEOPATH = "videopath";
    public static final String LACK = "lack";
    public static final String LACKNIGHT = "lacknight";
    public static final String MEMO = "memo";

    public static final String ISCHECK = "ischeck";
    public static final String ALIAS = "alias";
    public static final String UNIT = "unit";

    // 分组设置
    public static final int GROUP_STAFF = 0;
    /**
     * The GROUP_ codes are the ints 0 to 4, each distinct; they are values, not key texts.
     */
    public static final int GROUP_DEPARTMENT = 1;
    public static final int GROUP_DESIGNATE_DEPARTMENT = 2;
    public static final int GROUP_DESIGNATE_DEPARTMENT_AND_SUB = 3;
    public static final int GROUP_COMMUNICATE_GROUP = 4;

    // 权限设置
    public static final int ACL_PUBLIC = 0;
    /**
     * The ACL_ codes are the ints 0 to 2; ACLS and ACL_TYPE further down are separate string keys.
     */
    public static final int ACL_PROTECT = 1;
    public static final int ACL_EXCEPT = 2;
    /**
     * REPLY_ZAN, ACTION_ZAN and ACL_PROTECT are all 1, so a number here means something only
     * within its own set.
     */
    public static final int REPLY_ZAN = 1;
    public static final int ACTION_ZAN = 1;
    public static final int REPLY_COMMENT = 2;
    /**
     * ACTION_ZAN and ACTION_CANCEL_ZAN differ only in sign, 1 against -1.
     */
    public static final int ACTION_CANCEL_ZAN = -1;
    /**
     * The key text "action"; the ACTION_ ints above are values, not this key.
     */
    public static final String ACTION = "action";
    // 时间相关
    public static final String ATT_START_TIME = "starttime";
    public static final String ATT_FINISH_TIME = "finishtime";
    public static final String DATE = "date";
    /**
     * DATE and TIME are the bare keys; CHECK_TIME, CREATETIME and ATT_START_TIME use their own
     * texts.
     */
    public static final String TIME = "time";

    // 登录后用户的状态
    public static final String STAFF_ID = "staffid";

    //remind
    public static final String WILLTARGET = "willtarget";
    public static final String WILLCOUNT = "willcount";
    /**
     * TODAYTARGET is the only target key here with no matching count key; the others pair up, such
     * as VISITTARGET with VISITCOUNT.
     */
    public static final String TODAYTARGET = "todaytarget";
    public static final String VISITTARGET = "visittarget";
    public static final String VISITCOUNT = "visitcount";
    public static final String TELEPHONETARGET = "telephonetarget";
    public static final String TELEPHONECOUNT = "telephonecount";
    public static final String RECEPTIONTARGET = "receptiontarget";
    public static final String RECEPTIONCOUNT = "receptioncount";

    public static final String LIMIT = "limit";
    /**
     * An int, 20, rather than a key; LIMIT on the line above is the key text.
     */
    public static final int LIMIT_SIZE = 20;

    public static final String DATA = "data";
    public static final String FID = "fid";
    public static final String FUNCNAME = "funcname";
    public static final String TOTALROUTINE = "totalroutine";

    public static final String POINTING = "pointing";
    public static final String REGULAR = "regular";
    public static final String ROUTINE = "routine";
    public static final String ORDINARY = "ordinary";
    public static final String SPECIAL = "special";
    public static final String TODAYSALETARGET = "todaysaletarget";
    /**
     * DAYSALETARGET and TODAYSALETARGET hold distinct texts, so they reach different members.
     */
    public static final String DAYSALETARGET = "daysaletarget";
    public static final String WEEKSALETARGET = "weeksaletarget";

    // 用户交互用字段
    public static final String JK_RETCODE = "retcode";
    public static final String JK_PACKAGE = "package";
    public static final String JK_MESSAGE = "message";
    public static final String JK_CURRENTDATE = "currentdate";
    // 问题id
    public static final String JK_SERVERPATH = "feedbackid";
    // 记录id
    public static final String JK_RECORDID = "recordid";
    /**
     * JK_SERVERPATH above holds "feedbackid" and JK_RECORDID holds "recordid"; the texts, not the
     * names, decide which member is read.
     */
    public static final String JK_UPLOADTIME = "uploadtime";
    public static final String JK_USERAPP = "userapp";
    public static final String JK_APPINFOS = "appinfos";
    public static final String JK_UPLOADCRASH = "uploadcrash";
    public static final String JK_APPNAME = "name";
    /**
     * JK_APPVERCODE holds "versioncode" and JK_APPVERSION holds "version"; VERSION further down
     * also holds "version".
     */
    public static final String JK_APPVERCODE = "versioncode";
    public static final String JK_APPVERSION = "version";
    public static final String JK_CRASHNAME = "crashname";
    public static final String JK_PICNAME = "picname";
    public static final String JK_CONTENT = "content";
    public static final String JK_DEVICEINFO = "deviceinfo";
    public static final String JK_STAFFID = "staffid";
    // 机构 id
    public static final String JK_DW = "dw";
    // 地区 id
    public static final String JK_DH = "dh";
    // 应用请求类型
    public static final String JK_TYPE = "type";
    /**
     * HOMEFUNCTION near the end holds the same "function" text.
     */
    public static final String JK_FUNCTION = "function";

    public static final String JK_FACEIDENTIFY = "faceidentify";
    public static final String JK_LOGIN_PROFILE = "profile";
    /**
     * EXPLANATION further down holds the same "explanation" text.
     */
    public static final String JK_EXPLANATION = "explanation";
    public static final String JK_TENANTID = "tenantid";
    public static final String JK_IMMOBILIZE = "immobilize";

    public static final String JK_FEEDCONTENT = "content";

    // layout
    public static final String LAYOUT = "layout";
    public static final String TURN_NAME = "turnname";
    /**
     * OFFSET further down holds the same "offset" text.
     */
    public static final String OFF_SET = "offset";
    public static final String SHOPID = "shopid";
    public static final String SLOGAN = "slogan";
    public static final String THUMB = "thumb";
    public static final String UNITNAME = "unitname";
    public static final String INVOICE = "invoice";
    public static final String MONEYCOUNT = "moneycount";
    public static final String DAYBILLCOUNT = "daybillcount";
    public static final String WEEKBILLCOUNT = "weekbillcount";
    public static final String DAYSALEROOM = "daysaleroom";
    public static final String WEEKSALEROOM = "weeksaleroom";
    public static final String TOPLEFT = "topleft";
    public static final String TOPRIGHT = "topright";
    public static final String LOWERLEFT = "lowerleft";
    public static final String LOWERRIGHT = "lowerright";
    /**
     * Only the lower corners have FORMAT keys, and only the lower-left one has a TEXT key;
     * LEFTTEXT and RIGHTTEXT are separate keys.
     */
    public static final String LOWERLEFTFORMAT = "lowerleftformat";
    public static final String LOWERRIGHTFORMAT = "lowerrightformat";
    public static final String LOWERLEFTTEXT = "lowerlefttext";
    public static final String LEFTTEXT = "lefttext";
    public static final String RIGHTTEXT = "righttext";

    /**
     * 含有帖子信息的key
     */

    // 发射者姓名
    public static final String USER_NAME = "username";
    // 图片信息
    public static final String PIC_INFOS = "picinfos";
    // 帖子内容
    public static final String DESCRIPTION = "description";
    // 帖子列表
    public static final String POST_LIST = "postlist";
    // 点赞列表
    public static final String LIKES = "likes";
    // 点赞者ID
    public static final String LIKED_USER_ID = "likeduserid";
    // 点赞者姓名
    public static final String LIKE_USER_NAME = "likeusername";
    public static final String OFFSET = "offset";
    public static final String IS_DANGER = "isdanger";
    public static final String DANGER_LEVEL = "dangerlevel";
    /**
     * 评论部分
     */

    // 评论列表
    public static final String COMMENTS = "comments";
    // 评论时间
    public static final String COMMENT_TIME = "commenttime";
    // 评论者名
    public static final String COMMENT_USER_NAME = "commentusername";
    // 评论者ID
    public static final String COMMENT_USER_ID = "commentuserid";
    // 回复的评论者名
    public static final String REPLY_USER_NAME = "replyusername";
    // 被回复的评论ID
    public static final String REPLY_COMMENT_ID = "replycommentid";
    // 评论ID
    public static final String COMMENT_ID = "commentid";
    public static final String MESSAGE_F_ID = "messagefid";
    /**
     * msgList拆分
     */
    // 信息数字
    public static final String MESSAGE_NUMBER = "messagenumber";
    // 帖子位置信息
    public static final String LAT = "lat";
    /**
     * LATITUDE and LONGITUDE further down hold the same "lat" and "lng" texts as LAT and LNG.
     */
    public static final String LNG = "lng";

    // acls类型
    public static final String ACLS = "acls";
    // 组ID数组
    public static final String GROUPS = "groups";
    // 是否可以编辑
    public static final String ISEDITABLE = "caneditor";
    /**
     * ISEDITABLE above holds "caneditor" while this holds "canedit"; the two reach different
     * members.
     */
    public static final String CANEDIT = "canedit";
    // 存放组ID的特定KEY
    public static final String GROUP = "group";
    // acls类型
    public static final String ACL_TYPE = "acltype";
    /**
     * Plural "areacodes", distinct from AREACODE's "areacode".
     */
    public static final String AREACODES = "areacodes";

    // 位置信息部分
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String ACCURACY = "accuracy";

    /**
     * The INTENT_, EXTRA_ and WORKLOG_REMIND texts use underscores, unlike most keys in this
     * class.
     */
    public static final String INTENT_REMIND_TYPE = "remind_type";
    public static final String INTENT_ALERT_TIME = "next_alert_time";
    public static final String INTENT_DELTA_TIME = "delta";

    public static final String EXTRA_CHATMSG = "extra_chatmsg";
    public static final String EXTRA_RECORDID = "extra_recordid";

    public static final String WORKLOG_REMIND = "remind_writelog";
    public static final String WORKLOG_REMIND_TIME = "remind_writelog_time";
    // 成员部分
    public static final String WORKLOG_STAFF_COUNT = "staffcount";
    public static final String WORKLOG_LIMIT_DATE = "limitday";
    public static final String YEAR = "year";
    public static final String WORKLOG_SETTING = "setting";
    public static final String ISMINE = "ismine";
    public static final String WORKLOG_NEXT_TIME = "lognexttime";
    public static final String BASEDATA_TYPE = "basedatatype";
    /**
     * The BASEDATA_TYPE_ values are ints, 17 and 19, not key texts; BASEDATA_TYPE above is the key
     * string.
     */
    public static final int BASEDATA_TYPE_HELP_LOG_TYPE = 17;
    public static final int BASEDATA_TYPE_ROLE = 19;

    public static final String SENDTYPE = "sendtype";
    public static final String ISSHOW = "isshow";
    public static final String ISVIEW = "isview";
    public static final String ISTREE = "istree";
    public static final String ISCHILDREN = "ischildren";
    public static final String CHILDDATA = "childdata";
    public static final String NEXTDIRECTORY = "nextdirectory";
    public static final String RECEIVER = "receiver";
    public static final String SHOWPAGE = "showpage";
    public static final String DETAIL = "detail";
    public static final String SEARCH = "search";
    public static final String FILTER = "filter";
    public static final String ORDERTYPE = "ordertype";
    /**
     * Holds a charset name rather than a field name; Java charset names match regardless of case,
     * so "utf-8" names the same charset as "UTF-8".
     */
    public static final String UTF8 = "utf-8";
    // 头部信息
    public static final String HEAD = "head";
    // 版本号
    public static final String VERSION = "version";
    // 公司
    public static final String COMPANYNAME = "companyname";
    // 职称
    public static final String SALUTATION = "salutation";
    // 电子邮箱
    public static final String EMAIL = "email";
    /**
     * EMAIL, EMAILADDRESS and MAIL are three distinct texts, each reaching its own member.
     */
    public static final String EMAILADDRESS = "emailaddress";
    public static final String MAIL = "mail";
    public static final String MAC = "mac";
    public static final String CONTACT = "contact";
    // 邮编
    public static final String POSTCODE = "postcode";
    // 部门
    public static final String DIVISIONLIST = "divisionlist";
    /**
     * Holds "faceid", distinct from JK_FACEIDENTIFY's "faceidentify".
     */
    public static final String FACEID = "faceid";
    // 协助人Id
    public static final String ASSIST_ID = "assistid";
    // 协助人姓名
    public static final String ASSIST_NAME = "assistname";
    // 协助类型
    public static final String ASSIST_TYPE = "assisttype";
    /**
     * BASEDATAID, BASEDATA and BASEDATA_TYPE are three separate keys, each with its own text.
     */
    public static final String BASEDATAID = "basedataid";
    public static final String HELPER_ID = "helperid";
    // 角色
    public static final String ROLE = "role";
    // 角色类型
    public static final String ROLE_TYPE = "roletype";
    // 角色名称
    public static final String ROLENAME = "rolename";

    // 日志记录Id
    public static final String LOG_ID = "logid";
    // 工作内容
    public static final String LOG_CONTENT = "logcontent";
    // 能否上传日志
    public static final String CAN_UPLOAD_LOG = "canuploadlog";
    // 说明
    public static final String EXPLANATION = "explanation";
    // 非空标志
    public static final String LOGVALID = "logvalid";
    public static final String TYPEVALID = "typevalid";
    public static final String TYPELIST = "typelist";

    public static final String CYCLE = "cycle";

    public static final String BASEDATA = "basedata";

    public static final String POSTINFO = "postinfo";

    // 脱贫人
    public static final String PERSONDATA = "persondata";

    // 脱贫单位
    public static final String UNITLIST = "unitlist";

    // 认定年份
    public static final String RECOGNITIONYEAR = "recognitionyear";

    // 摘帽时间
    public static final String REMOVEPOORYEAR = "removepooryear";

    public static final String ISINCOME = "isincome";
    public static final String INANDEXCODE = "inandexcode";
    public static final String INANDEXNAME = "inandexname";
    public static final String JDLKINCOME = "jdlkincome";
    public static final String JDLKPAY = "jdlkpay";

    /**
     * With case-sensitive matching the capital A is required; a lookup by "typearray" would not
     * find this member.
     */
    public static final String TYPEARRAY = "typeArray";

    // 具体帮助
    public static final String HELPLOGLIST = "helploglist";
    public static final String HELPCOUNT = "helpcount";
    // 待办事项
    public static final String TODOLIST = "todolist";
    public static final String MORNINGEXERCISE = "morningexercise";

    public static final String EDUCATION = "education";
    public static final String SCHOOL = "school";
    public static final String STATE = "state";
    public static final String MEDICALCARE = "medicalcare";
    public static final String DISEASE = "disease";
    public static final String INCOME = "income";
    public static final String SUBSIDYLIST = "subsidylist";
    public static final String SUPPORT = "support";
    public static final String RESCUE = "rescue";

    public static final String VIPCUSTOMER = "vipcustomer";

    public static final String DELEDUCATUON = "deleducation";
    public static final String DELMEDICALCARE = "delmedicalcare";
    public static final String REIMBURSEMENT = "reimbursement";
    public static final String HOUSE_STRUCTURE = "housestructure";
    public static final String HOUSE_AREA = "housearea";
    public static final String MONEY = "money";
    public static final String AMOUNT = "amount";
    public static final String PERCAPITA = "percapita";
    public static final String PERCENTUM = "percentum";
    public static final String TODAYPENALTY = "todaypenalty";
    public static final String FUNDFROM = "fundfrom";
    public static final String ACTUALINCOME = "actualincome";
    public static final String ACTUALPAY = "actualpay";
    public static final String INVOICETYPE = "invoicetype";
    public static final String COST = "cost";
    public static final String TAXPAYERNO = "taxpayerno";
    public static final String INVOICEAMOUNT = "invoiceamount";
    public static final String INVOICECOUNT = "invoicecount";
    public static final String BANKNAME = "bankname";
    public static final String BANKACCOUNT = "bankaccount";
    public static final String EXPRESSNO = "expressno";
    public static final String FAMILYNUMBER = "familynumber";
    public static final String TOTALPEOPLE = "totalpeople";
    public static final String REACHPEOPLE = "reachpeople";
    public static final String FILEID = "fileid";
    /**
     * Same "fileid" text as FILEID on the line above; FILEIDS and IDS are different keys.
     */
    public static final String FILE_ID = "fileid";
    public static final String IDS = "ids";
    public static final String FILEIDS = "fileids";
    public static final String COMMAND = "command";
    public static final String HANDLETIME = "handletime";
    public static final String HANDLECONTENT = "handlecontent";
    public static final String ACCEPTANCE = "acceptance";
    public static final String REMARK = "remark";

    // 项目
    public static final String PROJECTNAME = "projectname";
    public static final String PROJECTCONTENT = "projectcontent";
    public static final String EXEUNIT = "exeunit";
    public static final String EXECONTENT = "execontent";
    public static final String EXEFILES = "exefiles";
    public static final String EXPECTTIME = "expecttime";

    // 问题
    public static final String PROBLEM = "problem";
    public static final String PROBLEMID = "problemid";
    public static final String SOLUTION1 = "solution1";
    public static final String SOLUTION2 = "solution2";
    public static final String SOLUTION3 = "solution3";

    public static final String LEAVEID = "leaveid";
    public static final String NEEDCONTENT = "needcontent";
    public static final String NEEDPICTURE = "needpicture";
    public static final String NEEDVIDEO = "needvideo";

    // 反馈列表
    public static final String FEEDBACK = "feedback";
    public static final String HOMEFUNCTION = "function";

    /**
     * The name ends in ID, but the text is "poorcode", matching POORCODE at the top of the class.
     */
    public static final String POORID = "poorcode";

}
