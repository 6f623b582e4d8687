/*
 * Builds full request URLs for the server API by joining four parts: the server address from the
 * application object, the shared static homeUrl, an endpoint path, and a verification query
 * string. The endpoint path comes from the Path enum or a raw string. A caller constructs ReqUrl
 * with any Context and calls setIdentity once it has a verification value. It then calls req for
 * endpoints that carry that value, or reqBind when the query string must be left off.
 */
package com.cyvonia.aqfp.android.phone.base.util;

import android.content.Context;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;

import java.io.Serializable;

public class ReqUrl implements Serializable{
    private static final long serialVersionUID = 1L;
    
    /**
     * 填写服务器地址
     */
    public static String homeUrl = "www.service.example";
    
    /**
     * Each constant carries its relative endpoint path in p, which ReqUrl appends after homeUrl.
     * GetHelpType and HelpLogType map to the same path, so either constant reaches the same
     * endpoint.
     */
    public enum Path {

        GetBasedata("/mobile/basedata"), // 初始化
        GetAreaInfos("/mobile/division"), // 获取区域信息
        GetSummaryDivisionInfo("/mobile/poverty/divisionsuminfo"), // 获取行政区划统计相关信息
        GetDetailDivisionInfo("/mobile/poverty/divisionbaseinfo"), // 获取行政区划基本信息
        PutUrl("/mobile/file/puturl"), // 上传请求
        GetUrl("/mobile/file/geturl"), // 下载请求
        Upload("/mobile/file/upload"), // 上传文件
        GetContacts("/mobile/addressbook"), // 获取通讯录
        GetUnits("/mobile/helpunit"), // 获取帮扶单位
        OpePro("/mobile/project/operation"), // 项目操作（项目上报、审核等）
        NewCheck("/mobile/newcheck"), // 获取开展核实用户信息，并创建新待核实信息
        NewCheckList("/mobile/newcheck/list"), // 获取待核实贫困户列表信息，并且标记为回传
        NewCheckMap("/mobile/newcheck/map"), // 获取待核实和核实结果地图坐标信息
        Vefirication("/mobile/vefirication"), // 获取核实结果详细信息
        Bind("/mobile/bind"), // 绑定服务器
        MobileFwd("/mobile/mobilefwd"), // 服务器转发地址
        ValidCheck("/mobile/validcheck"), // 检测请求参数合法性
        Feedback("/mobile/feedback"), // 问题反馈
        PoorList("/mobile/poor/list"), // 贫困户列表
        PoorDetail("/mobile/poor/detail"), // 贫困户详情
        PoorBaseData("/mobile/poor/basedata"), // 获取行政区划下的基础数据
        PoorDetailHelpers("/mobile/poor/helpers"), // 获取帮扶人员列表
        PoorDetailDelFamily("/mobile/poor/delete"), // 删除贫困户及相关信息
        PoorReplace("/mobile/poor/replace"), // 贫困户置换
        PoorIndicator("/mobile/poor/indicator"), //贫困户指标信息
        PoorCheckLoc("/mobile/poor/checklocation"), //贫困户定位
        AttQZStatic("/mobile/att/qzstatistics"), // 扶持措施管理-扶持状态分类统计
        AttCStatic("/mobile/att/cstatistics"), // 扶持措施管理- 到户措施统计
        AttDetail("/mobile/att/detail"), // 到户措施详细信息
        AttHelpLogDetail("/mobile/att/helplogdetail"), // 帮扶日志详细信息
        AttSelectpage("/mobile/att/selectpage"), // 到户措施和帮扶日志统一列表
        HelpMeaure("/mobile/assisttype/lookup"),// 查询帮扶措施
        RemoveMeasure("/mobile/assisttype/delete"),// 删除帮扶措施
        ModifyMeasure("/mobile/assisttype/modify"),// 新增&修改帮扶措施
        TotalOfMeasure("/mobile/assisttype/costtotal"),// 帮扶措施查询该户的帮扶资金汇总
        GetHelpType("/mobile/assistlog/type"),//获取扶持状态的帮扶方式（用于帮扶日志的添加）
        TenassistList("/mobile/assisttype/tenassistlist"),//获取平台: 十大报表的数量
        PovertyStatus("/mobile/poverty/pstatus"),//贫困户脱贫标准
        PovertryChildStatus("/mobile/poverty/childstatus"),//获取详情页面 5大饼图数据
        ViewType("/mobile/view/type"),//获取上访请求类型
        ViewAdd("/mobile/view/add"),//添加上访请求
        ViewHandle("/mobile/view/handle"),//处理上访请求
        ViewList("/mobile/view/list"), //获取请求列表
        HelpLogList("/mobile/assistlog/lookup"),//获取帮扶日志列表
        HelpLogModify("/mobile/assistlog/modify"), // 添加 / 修改帮扶日志
        HelpLogDel("/mobile/assistlog/delete"),//删除帮扶日志
        HelpLogType("/mobile/assistlog/type"),//获取帮扶日志中帮扶方式
        HelpLogComment("/mobile/assistlog/comment"),//帮扶日志评论
        HelpLogLike("/mobile/assistlog/like"),//帮扶日志点赞
        HelpLogCommentDel("/mobile/assistlog/deletecomment"),//删除日志评论
        HelpLogLogType("/mobile/assistlog/category"),//获取帮扶日志分类
        HelpLogAboutMe("/mobile/assistlog/message"),//与我相关的日志
        HelpLogShareLink("/mobile/assistlog/sharelink"),//获取帮扶日志分享链接
        HelpLogAddEnable("/mobile/canuploadlog"),//判断是否允许写日志
        NewsAndNotify("/mobile/poverty/announcenews"),//首页通知和新闻
        QueryPoors("/mobile/helper/poors"),//更多帮扶户
        AffirmPoor("/mobile/helper/affirm"), //确认帮扶户
        CheckPoor("/mobile/helper/check"), //查看堪验报告
        LeaveReq("/mobile/leavereq"),//请假 ： 申请
        LeaveList("/mobile/leavelist"),//请假：请假列表
        LeaveType("/mobile/leavetype"),//请假：获取请假类型
        UploadDevice("/mobile/push"),//上传设备信息
        LeaveAudit("/mobile/leaveaudit"),//请假审核
        RedCount("/mobile/redcount"),//新消息数量
        FunctionRed("/mobile/functionred"),//页面项是否显示红点（信访 新闻）
        DataCollection("/mobile/datacollection"),//数据采集
        TodoDataCollection("/mobile/tododatacollection"),//帮扶户待数据完善列表
        CheckDataCollection("/mobile/checkdatacollection"),//提交采集数据
        ModifyBaseInfo("/mobile/country/modifyinfo"),//修改农村基本信息
        SetReaded("/mobile/poverty/readednotify"), // 设置被阅读了,自行发请求的情况
        HelpCost("/mobile/helpcost"), // 获取帮扶资金信息列表
        HelpCostYear("/mobile/helpcostyear"), // 获取帮扶资金落实情况
        HelpFamilyList("/mobile/helpfamilylist"), // 获取帮扶对象列表
        InOutList("/mobile/inandex/carddata"), // 收支管理列表
        InOutModify("/mobile/inandex/modify"), //收支管理-修改
        ClearCard("/mobile/clearcard/querydata"),//清卡-列表，确认
        ClearcardModify("/mobile/clearcard/modify"),  // 修改清卡数据 
        ClearcardQPData("/mobile/clearcard/querypersondata"), //获取个人信息
        ClearcardQInandex("/mobile/clearcard/queryinandex"), //获取清卡收支信息
        ClearcardModifyInfo("/mobile/clearcard/modifyinfo"), //获取个人清卡收支信息
        OnecardData("/mobile/onecard/carddata"), //获取业务办理数据
        OnecardModify("/mobile/onecard/modify"), //提交修改业务办理数据
        NewCardData("/mobile/onecard/newcarddata"), //添加一卡通移动端时获取现有的展示字段
        HELPPLANLIST("/mobile/helpplan/list"), //获取帮扶计划列表数据
        HELPPLANEDIT("/mobile/helpplan/modify"), //修改帮扶计划
        GuaranteeQuery("/mobile/guarantee/query"), //保障病险户帮扶信息列表
        GuaranteeAdd("/mobile/guarantee/add"), //新增一条病险户帮扶
        GuaranteeQueryPoor("/mobile/guarantee/querybypoor"),//查询某贫困户相关信息
        HomeFucTip("/mobile/function"), //功能提示信息获取
        GetAreaPermission("/mobile/functionarea"),
        ;

        /**
         * Package-private so ReqUrl can read it directly. It is set by the constructor from each
         * constant's path literal.
         */
        String p = null;

        private Path(String p) {
            this.p = p;
        }
    }

    private FPApp mApp;
    private Context mContext;
    /**
     * Holds the full query string, including the "?verifycontent=" prefix, as built by
     * setIdentity. It stays null until setIdentity is called, and req appends it unchanged.
     */
    private String identity;
    private final String TAG = "ReqUrl";

    public ReqUrl(Context ctx) {
        this.mContext = ctx;
        // The application context is cast to FPApp, so the Context must belong to an application
        // whose Application class is FPApp, or this throws ClassCastException.
        this.mApp = (FPApp) mContext.getApplicationContext();
    }

    /**
     * Appends the given path unchanged. The log line leaves out homeUrl and identity, so the
     * logged text differs from the returned URL.
     */
    public String req(String path) {
        String homeurl = mApp.getServerIP();
        FPLog.v(TAG, "homeurl=" + homeurl + path);
        return homeurl + homeUrl + path + identity;
    }

    /**
     * Example: after setIdentity("abc"), req(Path.Bind) returns the server address + homeUrl +
     * "/mobile/bind" + "?verifycontent=abc". The server address is read from FPApp on every call,
     * so a changed address takes effect without creating a new ReqUrl.
     */
    public String req(Path path) {
        String homeurl = mApp.getServerIP();
        FPLog.v(TAG, "path.p=" + path.p);
        FPLog.v(TAG, "path=" + homeurl + homeUrl + path.p + identity);
        return homeurl + homeUrl + path.p + identity;
    }

    /**
     * Builds the same URL as req(Path) but without the identity query string, for requests that
     * must not carry the verification value.
     */
    public String reqBind(Path path) {
        FPLog.v(TAG, "path.p=" + path.p);
        String homeurl = mApp.getServerIP();
        FPLog.v(TAG, "url=" + homeurl + homeUrl + path.p);
        return homeurl + homeUrl + path.p;
    }

    /**
     * The raw value is not URL-encoded, so characters such as "&" or spaces go into the query
     * string as they are.
     */
    public void setIdentity(String identity) {
        this.identity = "?verifycontent=" + identity;
    }

    /**
     * Returns the prefixed form, for example "?verifycontent=abc", not the raw value passed to
     * setIdentity.
     */
    public String getIdentity() {
        return this.identity;
    }
}
