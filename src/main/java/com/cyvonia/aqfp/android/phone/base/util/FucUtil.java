/*
 * Builds lists of feature entries (FucBean objects holding a tag, a label and an icon) and answers
 * questions about which administrative divisions the user's root codes cover. setFucPermission
 * decodes a permission value into boolean flags on the shared FPApp instance, and getFucs and
 * getHouseHoldFilesFucs read those flags to decide which entries to append, so the flags must be
 * set before either list is built. The division checks read the root division codes and the
 * division map held by FPApp. They classify each root by whether it has a parent code and child
 * divisions.
 */
package com.cyvonia.aqfp.android.phone.base.util;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.FucBean;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.login.util.RoleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 功能管理
 * 
 */
public class FucUtil {

    /**
     * 终端功能
     * 
     * @return 未登录时为null
     */
    public static ArrayList<FucBean> getFucs() {
        // Returns null rather than an empty list when there is no application instance or no
        // logged-in user, so callers must check for null before iterating.
        if (FPApp.getInstance() == null || FPApp.getInstance().getUser_2() == null) {
            return null;
        }
        ArrayList<FucBean> fucs = new ArrayList<FucBean>();
        // These five entries are added for every logged-in user, with no permission check.
        fucs.add(initFunction(9, "通知公告", R.drawable.notify));
        fucs.add(initFunction(8, "政策新闻", R.drawable.news));
        fucs.add(initFunction(19, "扶贫故事", R.drawable.story));
        fucs.add(initFunction(20, "典型事迹", R.drawable.deed));
        fucs.add(initFunction(26, "党建促脱贫", R.drawable.partybuilding_icon));
        // Each condition below reads a flag written by setFucPermission, so if that was not called
        // for the current user the flags keep whatever values they last held.
        if (FPApp.getInstance().isCountyTownInfo) {
            fucs.add(initFunction(3, "旗镇基本信息", R.drawable.divisioninfo));
        }
        // Either the view flag or the edit flag is enough to add this entry.
        if (FPApp.getInstance().canShowCountry || FPApp.getInstance().canEditCountry) {
            fucs.add(initFunction(5, "嘎查村基本信息", R.drawable.countryinfo));
        }

        // Added for every logged-in user, placed after the conditional division entries.
        fucs.add(initFunction(22, "电子档案", R.drawable.household_files_3x));

        if (FPApp.getInstance().isFeedBack) {
            fucs.add(initFunction(29, "意见反馈", R.drawable.feedbcak_icon));
        }
        if (FPApp.getInstance().isHandleFeedBack) {
            fucs.add(initFunction(30, "意见处理", R.drawable.handlefeedback_icon));
        }

        // One flag adds three entries together.
        if (FPApp.getInstance().isCheckIn) {
            fucs.add(initFunction(7, "签到", R.drawable.checkinfunction));
            fucs.add(initFunction(17, "签退", R.drawable.checkoutfunction3x));
            fucs.add(initFunction(28, "驻村打卡", R.drawable.icon_villagecheck));
        }
        // Check-in users get the record entry even without the separate lookup flag, and it is
        // added once whichever of the two is set.
        if (FPApp.getInstance().isLookupCheckRecord || FPApp.getInstance().isCheckIn) {
            fucs.add(initFunction(2, "打卡记录", R.drawable.check_record_3x));
        }
        if (FPApp.getInstance().isStorard){
            fucs.add(initFunction(27, "达标统计", R.drawable.icon_storard));
        }
        if (FPApp.getInstance().isSubmitLeave) {
            fucs.add(initFunction(10, "请假", R.drawable.leave_logo));
        }

        if (FPApp.getInstance().isApproveLeave) {
            fucs.add(initFunction(11, "请假审批", R.drawable.leaveaudit_logo));
        }
        return fucs;
    }

    /**
     * 立卡户功能
     * 
     * @return
     */
    public static ArrayList<FucBean> getHouseHoldFilesFucs() {
        // Has no null guard like getFucs, so it needs a non-null FPApp instance; the first entry
        // is unconditional, so the result is never empty.
        ArrayList<FucBean> fucs = new ArrayList<FucBean>();
        fucs.add(initFunction(1, "帮扶对象", R.drawable.poor_3x));
        if (FPApp.getInstance().isHelpMeasurePlan) {
            fucs.add(initFunction(21, "帮扶措施计划", R.drawable.help_plan));
        }
        if (FPApp.getInstance().isPayIncomeCard) {
            fucs.add(initFunction(18, "收支监测表", R.drawable.knowcard));
        }
        if (FPApp.getInstance().canShowHelpMeasure) {
            fucs.add(initFunction(15, "帮扶措施", R.drawable.help_measure));
        }
        if (FPApp.getInstance().isHelpCostPandect) {
            fucs.add(initFunction(16, "帮扶成本总览", R.drawable.helpcost));
        }
        // Either the add flag or the lookup flag adds this single entry.
        if (FPApp.getInstance().isAddHelpLog || FPApp.getInstance().isLookupHelpLog) {
            fucs.add(initFunction(6, "帮扶工作台账", R.drawable.helplog));
        }
        if(FPApp.getInstance().isGuarantee){
            fucs.add(initFunction(23, "两不愁三保障", R.drawable.guarantee));
        }
        if(FPApp.getInstance().isOnecard){
            fucs.add(initFunction(24, "一卡通", R.drawable.one_card_3x));
        }
        // The same flag also decides tag 15 above, so these two entries appear together or not at
        // all.
        if(FPApp.getInstance().canShowHelpMeasure){
            fucs.add(initFunction(25, "十大措施", R.drawable.tenmeasure_icon));
        }
        return fucs;
    }

    /**
     * Returns true at the first root that is a leaf (no children) whose parent is in the division
     * map and itself has a parent code, the same test getCountryCodes applies, but stopping at the
     * first match.
     */
    private static boolean isCountryDiv() {

        ArrayList<String> root = FPApp.getInstance().getRootAdmDivisionCode();
        if (root != null && root.size() > 0) {
            for (int i = 0; i < root.size(); i++) {
                String code = root.get(i);
                // Root codes missing from the map are skipped instead of failing.
                AdmDivision div = FPApp.getInstance().getDivisionMap().get(code);
                if (div != null) {
                    AdmDivision parentDiv = FPApp.getInstance().getDivisionMap().get(div.getParentCode());
                    if ((div.getChilds() == null || div.getChilds().size() == 0) && parentDiv != null
                            && !StringUtil.isEmpty(parentDiv.getParentCode())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Copies the three arguments into a new FucBean and returns it.
     */
    public static FucBean initFunction(int tag, String name, int icon) {
        FucBean fuc = new FucBean();
        fuc.setTag(tag);
        fuc.setName(name);
        fuc.setIconID(icon);
        return fuc;

    }

    /**
     * Overwrites every flag from one index of permision via RoleUtil.isRole; indexes 0 to 18 are
     * each read exactly once, and their order here does not follow the order of entries in
     * getFucs.
     */
    public static void setFucPermission(long permision) {
        FPApp.getInstance().isPovertyReduceOverview = RoleUtil.isRole(permision, 0);
        FPApp.getInstance().isCountyTownInfo = RoleUtil.isRole(permision, 1);
        FPApp.getInstance().isAddHelpLog = RoleUtil.isRole(permision, 2);
        FPApp.getInstance().isLookupHelpLog = RoleUtil.isRole(permision, 3);
        FPApp.getInstance().isCheckIn = RoleUtil.isRole(permision, 4);

        FPApp.getInstance().isLookupCheckRecord = RoleUtil.isRole(permision, 5);
        FPApp.getInstance().canShowCountry = RoleUtil.isRole(permision, 8);
        FPApp.getInstance().canEditCountry = RoleUtil.isRole(permision, 9);
        FPApp.getInstance().canShowHelpMeasure = RoleUtil.isRole(permision, 10);
        FPApp.getInstance().isSubmitLeave = RoleUtil.isRole(permision, 17);
        FPApp.getInstance().isApproveLeave = RoleUtil.isRole(permision, 18);

        FPApp.getInstance().isHelpMeasurePlan = RoleUtil.isRole(permision, 6);
        FPApp.getInstance().isPayIncomeCard = RoleUtil.isRole(permision, 7);

        FPApp.getInstance().isHelpCostPandect = RoleUtil.isRole(permision, 11);
        FPApp.getInstance().isGuarantee = RoleUtil.isRole(permision, 12);
        FPApp.getInstance().isOnecard = RoleUtil.isRole(permision, 13);
        FPApp.getInstance().isStorard = RoleUtil.isRole(permision, 14);
        FPApp.getInstance().isFeedBack = RoleUtil.isRole(permision, 15);
        FPApp.getInstance().isHandleFeedBack = RoleUtil.isRole(permision, 16);

    }

    /**
     * 是否有县权限（根区划无上级）
     * 
     * @return
     */
    public static boolean isCountyDataPermission() {

        // True as soon as any root code maps to a division with an empty parent code; a null or
        // empty root list gives false. Example: roots [X, Y] where X has a parent code and Y has
        // none returns true on Y.
        if (FPApp.getInstance().getRootAdmDivisionCode() != null
                && FPApp.getInstance().getRootAdmDivisionCode().size() > 0) {
            for (String div : FPApp.getInstance().getRootAdmDivisionCode()) {

                AdmDivision admDiv = FPApp.getInstance().getDivisionMap().get(div);
                if (admDiv != null && StringUtil.isEmpty(admDiv.getParentCode())) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 是否有镇权限（根区划有上级且有下级）
     * 
     * @return
     */
    public static boolean isTownDataPermission() {

        if (FPApp.getInstance().getRootAdmDivisionCode() != null
                && FPApp.getInstance().getRootAdmDivisionCode().size() > 0) {
            for (String div : FPApp.getInstance().getRootAdmDivisionCode()) {

                AdmDivision admDiv = FPApp.getInstance().getDivisionMap().get(div);
                // A root counts only when it has both a parent code and at least one child; a
                // childless root with a parent matches getCunDataPermission instead.
                if (admDiv != null && !StringUtil.isEmpty(admDiv.getParentCode()) && admDiv.getChilds() != null
                        && admDiv.getChilds().size() > 0) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 返回第一个有上级且无下级的根区划编码，没有时为null
     */
    public static String getCunDataPermission() {
        // Only the first matching root is returned even if several match. Example: roots [A, B, C]
        // where A has no parent and B and C are childless with parents returns B's code.
        if (FPApp.getInstance().getRootAdmDivisionCode() != null
                && FPApp.getInstance().getRootAdmDivisionCode().size() > 0) {
            for (String div : FPApp.getInstance().getRootAdmDivisionCode()) {
                AdmDivision admDiv = FPApp.getInstance().getDivisionMap().get(div);
                if (admDiv != null && !StringUtil.isEmpty(admDiv.getParentCode())
                        && (admDiv.getChilds() == null || admDiv.getChilds().size() == 0)) {
                    // Returns the division's own code field, not the key it was looked up by.
                    return admDiv.getCode();
                }

            }
        }
        return null;
    }

    public static ArrayList<String> getCountryCodes() {
        // Unlike getCunDataPermission this collects every matching root and also requires the
        // parent to be in the map with its own parent code. Example: root V under T under C gives
        // [V]; if T had an empty parent code, V would be left out.
        ArrayList<String> countryCodes = new ArrayList<String>();
        ArrayList<String> root = FPApp.getInstance().getRootAdmDivisionCode();
        HashMap<String, AdmDivision> map = FPApp.getInstance().getDivisionMap();
        if (root != null && root.size() > 0) {
            for (int i = 0; i < root.size(); i++) {
                AdmDivision div = map.get(root.get(i)) ;
                // Codes absent from the map are skipped so the lookup below cannot dereference
                // null.
                if(div == null){
                    continue;
                }
                AdmDivision parentDiv = map.get(div.getParentCode());
                if ((div.getChilds() == null || div.getChilds().size() == 0) && parentDiv != null
                        && !StringUtil.isEmpty(parentDiv.getParentCode())) {
                    // Adds the root code as stored in the root list.
                    countryCodes.add(root.get(i));
                }
            }
        }
        // Returns an empty list, never null, when nothing matches or the root list is null.
        return countryCodes;
    }

}
