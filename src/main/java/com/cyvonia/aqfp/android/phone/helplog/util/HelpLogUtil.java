/*
 * Static helpers for help-log screens that turn server JSON into beans and back (households, help
 * types with costs, attached pictures and videos, likes and comments) and fill ChooseBean lists
 * for pickers. They also compare an edited value with the saved one and link flat lists into
 * parent/child trees. HelpTypeCache is the shared state: its list gives picker positions and its
 * map gives code lookups and the output order of the type-list converters. The type-path and
 * cost-sum helpers follow parentType/childTypes links like those buildHelpTypeTree sets, so those
 * links must exist before they are called.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.Like;
import com.cyvonia.aqfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpLogUtil
{
    /**
     * Household state codes that getState turns into display labels; a value outside 0..3 has no
     * label.
     */
    public static final int POOR_STATE_NOT = 0;
    public static final int POOR_STATE_LEAVE = 1;
    public static final int POOR_STATE_READY_LEAVE = 2;
    public static final int POOR_STATE_RETURN_POOR = 3;
    
    public static final int LOG_MODIFY_NO_MODIFY = 0;
    public static final int LOG_MODIFY_NO_LIMIT = -1;
    
    public static String[] types = {"产业扶贫", "金融扶贫", "电商扶贫", "就业创业扶贫", "易地搬迁扶贫", "教育扶贫", "社会扶贫", "兜底保障", "旅游扶贫", "光伏扶贫", "托管式", "菜单式"};

    /**
     * Maps each POOR_STATE_* code to its label; any other value, such as -1 or 4, falls to default
     * and returns the empty string, not null.
     */
    public static String getState(int state){
        String ret = "";
        switch(state){
        case POOR_STATE_NOT:
            ret = "未脱贫";
            break;
        case POOR_STATE_LEAVE:
            ret = "已脱贫";
            break;
        case POOR_STATE_READY_LEAVE:
            ret = "预脱贫";
            break;
        case POOR_STATE_RETURN_POOR:
            ret = "返贫";
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * Always returns one of two fixed labels, so the result is never empty.
     */
    public static String getAcceptance(boolean ac){
        String ret = "";
        if(ac){
            ret = "是";
        } else {
            ret = "否";
        }
        return ret;
    }
    
    /**
     * Builds one ChooseBean per household, in list order, copying poorid into id and name into
     * name. An entry is preselected when its id equals poorid, so with poorid "P2" only the bean
     * for P2 is marked. If several households share that id, all of them are marked. An empty
     * poorid marks none. A null or empty poorlist yields an empty list.
     */
    public static ArrayList<ChooseBean> getChooseBeansByPoorList(ArrayList<SimplePoorBean> poorlist, String poorid){
        ArrayList<ChooseBean> dataList = new ArrayList<ChooseBean>();
        if(poorlist != null && poorlist.size() > 0){
            for(int i = 0; i < poorlist.size(); i++){
                ChooseBean tempData = new ChooseBean();
                SimplePoorBean tempPoor = poorlist.get(i);
                tempData.id = tempPoor.poorid;
                tempData.name = tempPoor.name;
                if(!StringUtil.isEmpty(poorid)){
                    if(poorid.equals(tempData.id)){
                        tempData.isSelect = true;
                    }
                }
                dataList.add(tempData);
            }
        }
        return dataList;
    }
    
    /**
     * Builds the help-type picker from the cached type list. Each bean's type is its 1-based
     * position in that list and its id is the type code. An entry is preselected when its position
     * appears in select; for example select [2, 5] marks the second and fifth cached types. These
     * numbers only stay meaningful while the cache list keeps the same order between the build and
     * the later read-back.
     */
    public static ArrayList<ChooseBean> getChooseBeansByTypeList(ArrayList<Integer> select){
        ArrayList<ChooseBean> dataList = new ArrayList<ChooseBean>();
        ArrayList<HelpTypeBean> alltypes = HelpTypeCache.getHelpTypeBeans();
        for(int i = 0; i < alltypes.size(); i++){
            ChooseBean tempbean = new ChooseBean();
            tempbean.name = alltypes.get(i).name;
            tempbean.type = i+1;
            tempbean.id = alltypes.get(i).code;
            // A null select leaves every entry unselected, while duplicate numbers in select only
            // mark the same entry again.
            if(select != null){
                for (int j = 0; j < select.size(); j++) {
                    if(tempbean.type == select.get(j).intValue()){
                        tempbean.isSelect = true;
                    }
                }
            }
            dataList.add(tempbean);
        }
        return dataList;
    }
    
    /**
     * Linear search that returns the household whose poorid equals the chosen bean's id, or null
     * when the bean is null or nothing matches. poorlist must be non-null whenever tempbean is
     * non-null, because the loop reads its size directly.
     */
    public static SimplePoorBean convertChooseBean2Poor(ChooseBean tempbean, ArrayList<SimplePoorBean> poorlist){
        if(tempbean != null){
            for(int i = 0; i < poorlist.size(); i++){
                if(tempbean.id.equals(poorlist.get(i).poorid)){
                    return poorlist.get(i);
                }
            }
        }
        return null;
    }
    
    /**
     * Inverse of getChooseBeansByTypeList: collects the 1-based type number of each non-null
     * chosen bean, keeping list order. A null input gives an empty list.
     */
    public static ArrayList<Integer> convertChooseBeans2Types(ArrayList<ChooseBean> chooseBeanList){
        ArrayList<Integer> types = new ArrayList<Integer>();
        if(chooseBeanList != null){
            for(int i = 0; i < chooseBeanList.size(); i++){
                ChooseBean choosebean = chooseBeanList.get(i);
                if(choosebean != null){
                    types.add(choosebean.type);
                }
            }
        }
        return types;
    }
    
    /**
     * Renders the leaf types, meaning those with no children, as full paths separated by
     * full-width spaces. For a leaf C under B under A the result is "A-B-C". Each type is looked
     * up by code in the cache map, so parent links come from the cached bean, not from the passed
     * one. Types missing from the cache, and types that have children, add nothing.
     */
    public static String getTypeStringByList(ArrayList<HelpTypeBean> typelist){
        StringBuilder sb = new StringBuilder("");
        if(typelist != null){
            for(int i = 0; i < typelist.size(); i++){
                HelpTypeBean tempType = typelist.get(i);
                if(tempType != null){
                    HelpTypeBean temp = HelpTypeCache.getHelpTypeMap().get(tempType.code);
                    if(temp != null){
                        if(temp.childTypes == null || temp.childTypes.size() <= 0){
                            String tempParentCode = temp.parentcode;
                            if(StringUtil.isEmpty(tempParentCode)){
                                sb.append(temp.name);
                                sb.append("　");
                            } else {
                                // getAllParentType collects ancestors nearest first, for example
                                // [B, A], so the list is reversed to print from the root down. If
                                // parentcode is set but parentType was never linked, the list
                                // stays empty and only the name is printed.
                                ArrayList<HelpTypeBean> parents = new ArrayList<HelpTypeBean>();
                                getAllParentType(parents, temp);
                                Collections.reverse(parents); // 逆转parents
                                for (HelpTypeBean type : parents) {
                                    sb.append(type.name);
                                    sb.append("-");
                                }
                                sb.append(temp.name);
                                sb.append("　");
                            }
                        }
                    }
                }
            }
        }
        
        
        String type = sb.toString();
        // Strips the single trailing full-width separator left by the last appended entry; an
        // empty builder stays "".
        if(type.endsWith("　")){
            type = type.substring(0, type.length()-1);
        }
        return type;
    }

    /**
     * Walks parentType links upward and appends each ancestor, nearest first. The starting type
     * itself is not added. The recursion ends at a type whose parentType is null, so a cycle in
     * the links would never end.
     */
    public static void getAllParentType(ArrayList<HelpTypeBean> parents, HelpTypeBean typeBean){
        if(typeBean.parentType != null) {
            parents.add(typeBean.parentType);
            getAllParentType(parents, typeBean.parentType);
        }
    }
    
    /**
     * Reads one household object from server JSON. Keys poorcode and faceid map to poorid and
     * fileid. The opt* getters return "", 0 or false for missing keys instead of throwing. Unlike
     * buildSimplePoor, a null object still yields a non-null bean with default fields.
     */
    public static SimplePoorBean convertJson2Poor(JSONObject poorObject)
    {
        SimplePoorBean simplepoor = new SimplePoorBean();
        if(poorObject != null)
        {
            simplepoor.poorid = poorObject.optString("poorcode");
            simplepoor.name = poorObject.optString("name");
            simplepoor.fileid = poorObject.optString("faceid");
            simplepoor.familynumber = poorObject.optInt("familynumber");
            simplepoor.state = poorObject.optInt("state");
            simplepoor.cause = poorObject.optString("cause");
            simplepoor.helpcount = poorObject.optInt("helpcount");
            simplepoor.expecttime = poorObject.optLong("expecttime");
            simplepoor.address = poorObject.optString("address");
            simplepoor.modifyEnable = poorObject.optBoolean("modifyenable");
            simplepoor.delEnable = poorObject.optBoolean("delenable");
            simplepoor.needDel = poorObject.optBoolean("needdel", false);
            simplepoor.reachStandard = poorObject.optBoolean("reachstandard", false);
        }
        return simplepoor;
    }
    
    /**
     * Copies the same thirteen fields as convertJson2Poor from a Poor model into the lighter bean;
     * a null Poor gives null.
     */
    public static SimplePoorBean buildSimplePoor(Poor poor)
    {
        SimplePoorBean simplepoor = null;
        if(poor != null)
        {
            simplepoor = new SimplePoorBean();
            simplepoor.poorid = poor.getPoorId();
            simplepoor.name = poor.getName();
            simplepoor.fileid = poor.getFaceId();
            simplepoor.familynumber = poor.getFamilyNumber();
            simplepoor.state = poor.getState();
            simplepoor.cause = poor.getCause();
            simplepoor.helpcount = poor.getHelpCount();
            simplepoor.expecttime = poor.getExpecttime();
            simplepoor.address = poor.getAddress();
            simplepoor.modifyEnable = poor.isModifyEnable();
            simplepoor.delEnable = poor.isDelEnable();
            simplepoor.needDel = poor.isNeedDel();
            simplepoor.reachStandard = poor.isReachStandard();
        }
        return simplepoor;
    }
    
    /**
     * Reverse of buildSimplePoor, field for field, so a round trip keeps all thirteen copied
     * values; a null bean gives null.
     */
    public static Poor buildPoor(SimplePoorBean simplepoor){
        Poor poor = null;
        if(simplepoor != null){
            poor = new Poor();
            poor.setPoorId(simplepoor.poorid);
            poor.setName(simplepoor.name);
            poor.setFaceId(simplepoor.fileid);
            poor.setFamilyNumber(simplepoor.familynumber);
            poor.setState(simplepoor.state);
            poor.setCause(simplepoor.cause);
            poor.setHelpCount(simplepoor.helpcount);
            poor.setExpecttime(simplepoor.expecttime);
            poor.setAddress(simplepoor.address);
            poor.setModifyEnable(simplepoor.modifyEnable);
            poor.setDelEnable(simplepoor.delEnable);
            poor.setNeedDel(simplepoor.needDel);
            poor.setReachStandard(simplepoor.reachStandard);
        }
        return poor;
    }

    /**
     * Turns server type/cost pairs into help-type beans, keeping only codes the cache knows. The
     * outer loop walks the cache map, so the output follows the map's iteration order, not the
     * JSON order. A code listed twice in the array produces two beans. Each bean is a copy made by
     * cloneHelpTypeBean, so costs can be set without touching the cached bean.
     */
    public static ArrayList<HelpTypeBean> convertJsonArray2TypeList(JSONArray array)
    {
        ArrayList<HelpTypeBean> types = new ArrayList<HelpTypeBean>();
        if(array != null && array.length() >0 && HelpTypeCache.getHelpTypeMap() != null)
        {
            Iterator<Entry<String, HelpTypeBean>> iterator = HelpTypeCache.getHelpTypeMap().entrySet().iterator();
            while(iterator.hasNext())
            {
                Entry<String, HelpTypeBean> entry = iterator.next();
                HelpTypeBean temp = entry.getValue();
                for(int i =0; i < array.length(); i++)
                {
                    JSONObject object = array.optJSONObject(i);
                    if(object != null && temp != null)
                    {
                        String type = object.optString("type");
                        if(type.equals(temp.code))
                        {
                            // optDouble yields NaN when the cost key is missing or not a number,
                            // and that value is passed on to the formatter.
                            double cost = object.optDouble("cost");
                            HelpTypeBean helpTypeBean = HelpTypeCache.getHelpTypeMap().get(type);
                            if(helpTypeBean != null)
                            {
                                types.add(cloneHelpTypeBean(helpTypeBean, cost));
                            }
                        }
                    }
                }
            }
        }
        return types;
    }
    
    /**
     * Reorders origins to follow the cache map's iteration order, keeping the same bean objects.
     * Beans whose code is not in the cache are dropped. Duplicates in origins are all kept, next
     * to each other.
     */
    public static ArrayList<HelpTypeBean> sortHelpTypeList(ArrayList<HelpTypeBean> origins)
    {
        ArrayList<HelpTypeBean> types = new ArrayList<HelpTypeBean>();
        if(origins != null && origins.size() >0 && HelpTypeCache.getHelpTypeMap() != null)
        {
            Iterator<Entry<String, HelpTypeBean>> iterator = HelpTypeCache.getHelpTypeMap().entrySet().iterator();
            while(iterator.hasNext())
            {
                Entry<String, HelpTypeBean> entry = iterator.next();
                HelpTypeBean temp = entry.getValue();
                for(int i =0; i < origins.size(); i++)
                {
                    HelpTypeBean helpTypeBean = origins.get(i);
                    if(helpTypeBean != null && temp != null)
                    {
                        String type = helpTypeBean.code;
                        if (temp.code.equals(type))
                        {
                            types.add(helpTypeBean);
                        }
                    }
                }
            }
        }
        return types;
    }
    
    /**
     * Copies a help type with a new cost formatted by Helper.formatFreightNone. The parentType and
     * childTypes references are assigned, not rebuilt, so the copy shares its parent object and
     * its child list object with the source. Adding a child through the copy therefore changes the
     * source's list too.
     */
    public static HelpTypeBean cloneHelpTypeBean(HelpTypeBean helpTypeBean, double cost)
    {
        HelpTypeBean temp = new HelpTypeBean(helpTypeBean.name, helpTypeBean.code, helpTypeBean.parentcode);
        temp.isshow = helpTypeBean.isshow;
        temp.cost = Helper.formatFreightNone(cost);
        temp.parentType = helpTypeBean.parentType;
        temp.childTypes = helpTypeBean.childTypes;
        temp.level = helpTypeBean.level;
        return temp;
    }
    
    /**
     * Serialises each type as {"type": code, "cost": number}; an empty cost string is sent as 0.
     * Double.valueOf throws NumberFormatException for a non-numeric cost, and only JSONException
     * is caught here. A JSONException drops just that element, and the loop moves on to the rest.
     */
    public static JSONArray convertTypeList2JsonArray(ArrayList<HelpTypeBean> types)
    {
        JSONArray typeArray = new JSONArray();
        if(types != null && types.size() > 0)
        {
            for(int i = 0; i < types.size(); i++)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("type", types.get(i).code);
                    if(!StringUtil.isEmpty(types.get(i).cost))
                    {
                        object.put("cost", Double.valueOf(types.get(i).cost));
                    } else
                    {
                        object.put("cost", 0);
                    }
                    typeArray.put(object);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return typeArray;
    }

    /**
     * Parses attached files. Entries without a fileid are skipped. When type is 1 the entry is a
     * video: videoid becomes the bean id and fileid becomes the thumbnail id. Any other type is a
     * picture whose id is fileid. Every bean gets setType(1) whatever the JSON held.
     */
    public static ArrayList<FileBean> convertJsonArray2FileList(JSONArray array)
    {
        ArrayList<FileBean> pics = new ArrayList<FileBean>();
        if(array != null && array.length() > 0)
        {
            for(int i =0; i < array.length(); i++)
            {
                JSONObject fileObject = array.optJSONObject(i);
                if(fileObject != null)
                {
                    String id = fileObject.optString("fileid");
                    if(StringUtil.isEmpty(id))
                    {
                        continue;
                    }
                    
                    FileBean filebean = new FileBean();
                    filebean.isVideo = fileObject.optInt("type") == 1;
                    if(filebean.isVideo){
                        filebean.setId(fileObject.optString("videoid"));
                        filebean.setThumbId(id);
                    } else {
                        filebean.setId(id);
                    }
                    filebean.setType(1);
                    pics.add(filebean);
                }
            }
        }
        return pics;
    }
    
    /**
     * Inverse of convertJsonArray2FileList: videos are written with type 1, the thumbnail as
     * fileid and the bean id as videoid, and pictures with type 0 and their id as fileid. Reading
     * the result back restores isVideo, because only type 1 counts as video. Null entries are left
     * out.
     */
    public static JSONArray convertFileList2JsonArray(ArrayList<FileBean> piclist)
    {
        JSONArray picArray = new JSONArray();
        if(piclist != null && piclist.size() > 0)
        {
            for(int i = 0; i < piclist.size(); i++)
            {
                FileBean filebean = piclist.get(i);
                JSONObject fileObject;
                try
                {
                    if(filebean != null)
                    {
                        fileObject = new JSONObject();
                        if(filebean.isVideo){
                            fileObject.put("type", 1);
                            fileObject.put("fileid", filebean.getThumbId());
                            fileObject.put("videoid", filebean.getId());
                        } else {
                            fileObject.put("type", 0);
                            fileObject.put("fileid", filebean.getId());
                        }
                        picArray.put(fileObject);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return picArray;
    }

    /**
     * Decides whether the edited type list equals the saved one. Null matches only null, and empty
     * matches only empty, so null against an empty list is unequal. Non-empty lists must have the
     * same size, every saved code must appear among the shown codes, and costs are compared only
     * where the saved cost is non-empty.
     */
    public static boolean isSameTypes(ArrayList<HelpTypeBean> show, ArrayList<HelpTypeBean> save)
    {
        boolean isequal = true;
        if(show == null || save == null)
        {
            if(show == null && save != null)
            {
                isequal = false;
            } else if(show != null && save == null)
            {
                isequal = false;
            } else
            {
                isequal = true;
            }
        } else
        {
            int size1 = show.size();
            int size2 = save.size();
            if(size1 == 0 || size2 == 0)
            {
                if(size1 == 0 && size2 != 0)
                {
                    isequal = false;
                } else if(size1 != 0 && size2 == 0)
                {
                    isequal = false;
                } else
                {
                    isequal = true;
                }
            } else
            {
                if(size1 == size2)
                {
                    // Shown types are keyed by code, so duplicate codes collapse. Because only
                    // membership is tested afterwards, shown [A, B] and saved [A, A] pass the
                    // check.
                    HashMap<String, HelpTypeBean> idmap = new HashMap<String, HelpTypeBean>();
                    for(int i = 0; i < size1; i++)
                    {
                        idmap.put(show.get(i).code, show.get(i));
                    }
                    for(int i = 0; i < size2; i++)
                    {
                        if(!idmap.containsKey(save.get(i).code))
                        {
                            return false;
                        } else
                        {
                            // A saved cost is compared with Helper.isSame rather than ==, so
                            // values such as 0.1+0.2 and 0.3 can count as equal depending on that
                            // helper. A missing shown cost against a present saved one is a
                            // difference.
                            if(!StringUtil.isEmpty(save.get(i).cost))
                            {
                                double cost2 = Double.valueOf(save.get(i).cost);
                                String cost1Str = idmap.get(save.get(i).code).cost;
                                if(StringUtil.isEmpty(cost1Str))
                                {
                                    return false;
                                }
                                double cost1 = Double.valueOf(cost1Str);
                                if(!Helper.isSame(cost1, cost2))
                                {
                                    return false;
                                }
                            }
                        }
                    }
                    
                } else
                {
                    isequal = false;
                }
            }
        }
           
        return isequal;
    }
    
    /**
     * Same null/empty/size rules as isSameTypes, but compares only the ids of the files. The video
     * flag and thumbnail ids are ignored, and the order does not matter.
     */
    public static boolean isSamePics(ArrayList<FileBean> show, ArrayList<FileBean> save)
    {
        boolean isequal = true;
        if(show == null || save == null)
        {
            if(show == null && save != null)
            {
                isequal = false;
            } else if(show != null && save == null)
            {
                isequal = false;
            } else
            {
                isequal = true;
            }
        } else
        {
            int size1 = show.size();
            int size2 = save.size();
            if(size1 == 0 || size2 == 0)
            {
                if(size1 == 0 && size2 != 0)
                {
                    isequal = false;
                } else if(size1 != 0 && size2 == 0)
                {
                    isequal = false;
                } else
                {
                    isequal = true;
                }
            } else
            {
                if(size1 == size2)
                {
                    HashMap<String, String> idmap = new HashMap<String, String>();
                    for(int i = 0; i < size1; i++)
                    {
                        idmap.put(String.valueOf(show.get(i).getId()), show.get(i).getId());
                    }
                    for(int i = 0; i < size2; i++)
                    {
                        if(!idmap.containsKey(save.get(i).getId()))
                        {
                            return false;
                        }
                    }
                    
                } else
                {
                    isequal = false;
                }
            }
        }
           
        return isequal;
    }
    
    /**
     * 移出添加图片
     * @param pics
     */
    public static void removeAddImg(ArrayList<FileBean> pics)
    {
        // Removes only the first non-null entry whose id is empty and then returns, so at most one
        // entry goes per call. Returning right after remove(i) also avoids the index shift that
        // continuing the loop would cause.
        if(pics != null && pics.size() > 0){
            for(int i = 0; i < pics.size(); i++)
            {
                FileBean filebean = pics.get(i);
                if(filebean != null)
                {
                    if(StringUtil.isEmpty(filebean.getId())){
                        pics.remove(i);
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * 复制图片列表
     * @param pics
     * @return
     */
    public static ArrayList<FileBean> clonePiclist(ArrayList<FileBean> pics)
    {
        // Builds new FileBean objects that copy the video flag, id and type, plus the thumbnail
        // only for videos. pics and each of its elements must be non-null.
        ArrayList<FileBean> filebeans = new ArrayList<FileBean>();
        for(int i = 0; i < pics.size(); i++)
        {
            FileBean filebean = new FileBean();
            filebean.isVideo = pics.get(i).isVideo;
            if(filebean.isVideo){
                filebean.setThumbId(pics.get(i).getThumbId());
            }
            filebean.setId(pics.get(i).getId());
            filebean.setType(pics.get(i).getType());
            filebeans.add(filebean);
        }
        return filebeans;
    }
    
    /**
     * 复制帮扶措施列表
     * @param types
     * @return
     */
    public static ArrayList<HelpTypeBean> cloneTypelist(ArrayList<HelpTypeBean> types)
    {
        // Like cloneHelpTypeBean, but keeps the cost string unchanged instead of reformatting it.
        // Parent and child references are still shared with the source beans, and types must be
        // non-null.
        ArrayList<HelpTypeBean> helpTypes = new ArrayList<HelpTypeBean>();
        for(int i = 0; i < types.size(); i++)
        {
            HelpTypeBean helptypebean = types.get(i);
            HelpTypeBean temp = new HelpTypeBean(helptypebean.name, helptypebean.code, helptypebean.parentcode);
            temp.isshow = helptypebean.isshow;
            temp.cost = helptypebean.cost;
            temp.parentType = helptypebean.parentType;
            temp.childTypes = helptypebean.childTypes;
            temp.level = helptypebean.level;
            helpTypes.add(temp);
        }
        
        return helpTypes;
    }
    
    /**
     * Returns the longest name length in UTF-16 chars, or 0 for a null or empty list. Every bean
     * and its name must be non-null.
     */
    public static int getMaxHelpTypeNameLength(ArrayList<HelpTypeBean> types)
    {
        int length = 0;
        if(types != null && types.size() > 0)
        {
            for(int j = 0; j < types.size(); j++)
            {
                if (length < types.get(j).name.length())
                {
                    length = types.get(j).name.length();
                }
            }
        }
        return length;
    }
    
    /**
     * Sums the costs of leaf types whose ancestor chain contains rootcode. For leaves under the
     * root costing "1.5" and "2", the sum 3.5 goes through formatFreightNone and subZeroAndDot.
     * The root itself is never counted, since getAllParentType excludes the starting type. The
     * result is "" for a null or empty list, and "0" when nothing matches or rootcode is empty.
     */
    public static String getChildTypesSumCost(String rootcode, ArrayList<HelpTypeBean> types)
    {
        String rootTypeCost = "";
        if(types != null && types.size() > 0)
        {
            double rootsum = 0;
            if(!StringUtil.isEmpty(rootcode))
            {
                for(HelpTypeBean type : types)
                {
                    if(type != null){
                        // childTypes is read without a null check, so every bean in the list needs
                        // a non-null child list.
                        if(type.childTypes.size() <= 0){
                            if(isInHelpTypeRootCode(rootcode, type)){
                                if(!StringUtil.isEmpty(type.cost))
                                {
                                    rootsum += Double.valueOf(type.cost);
                                }
                            }
                        }
                    }
                }
            }
            if(Helper.isZero(rootsum)){
                rootTypeCost = "0";
            } else {
                rootTypeCost = Helper.subZeroAndDot(Helper.formatFreightNone(rootsum));
            }
        }
        return rootTypeCost;
    }
    
    /**
     * 判断是否在父节点的子树中
     * @param rootcode
     * @param type
     * @return
     */
    private static boolean isInHelpTypeRootCode(String rootcode, HelpTypeBean type){
        // Only ancestors are checked, so a type whose own code equals rootcode returns false.
        ArrayList<HelpTypeBean> parents = new ArrayList<HelpTypeBean>();
        getAllParentType(parents, type);
        for(HelpTypeBean tempType : parents){
            if(rootcode.equals(tempType.code)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * 得到剩余的时间
     * @param writetime
     * @param limithour
     * @return
     */
    public static String getRemainHour(long writetime, int limithour){
        // Returns the whole hours left in a window of limithour hours that starts at writetime
        // (epoch ms). For example, with 24 hours and 20.5 hours already gone, 3.5 hours remain and
        // the result is "3". Less than one full hour left, or the window already over, gives "".
        String ret = "";
        long currenttime = System.currentTimeMillis();
        // The product is computed in long. For example, 24 hours gives
        // 86,400,000 ms.
        long limittime = limithour * 60L*60*1000;
        if(writetime + limittime > currenttime)
        {
            long remainhour = (writetime + limittime - currenttime)/(60*60*1000);
            if(remainhour > 0){
                ret = String.valueOf(remainhour);
            }
        }
        
        return ret;
    }
    
    /**
     * 创建帮扶措施树
     */
    public static void buildHelpTypeTree(ArrayList<HelpTypeBean> types){
        // Links a flat list into a tree by comparing each unordered pair once. When one bean's
        // code equals the other's parentcode, the child is added to the parent's childTypes and
        // the parent is set on the child. The else-if makes at most one link per pair. childTypes
        // must already be non-null lists, and running it again on the same beans adds the children
        // a second time.
        if(types != null){
            for(int i = 0; i < types.size(); i++){
                HelpTypeBean n = types.get(i);
                for (int j = i + 1; j < types.size(); j++) {
                    HelpTypeBean m = types.get(j);
                    if (n.code.equals(m.parentcode)) {
                        n.childTypes.add(m);
                        m.parentType = n;
                    } else if (m.code.equals(n.parentcode)) {
                        m.childTypes.add(n);
                        n.parentType = m;
                    }
                }
            }
        }
    }
    
    /**
     * 创建角色树
     * 
     * @param types
     */
    public static void buildRoleTree(ArrayList<RoleBean> types)
    {
        // Same pairwise parent/child linking as buildHelpTypeTree, applied to roles through
        // childdatas and parentdata.
        if(types != null)
        {
            for(int i = 0; i < types.size(); i++)
            {
                RoleBean n = types.get(i);
                for(int j = i + 1; j < types.size(); j++)
                {
                    RoleBean m = types.get(j);
                    if(n.code.equals(m.parentcode))
                    {
                        n.childdatas.add(m);
                        m.parentdata = n;
                    } else if(m.code.equals(n.parentcode))
                    {
                        m.childdatas.add(n);
                        n.parentdata = m;
                    }
                }
            }
        }
    }

    /**
     * Same pairwise linking again, for help-log type beans; childdatas must be non-null before the
     * call.
     */
    public static void buildHelpLogTypeTree(ArrayList<HelpLogTypeBean> types){
        if(types != null){
            for(int i = 0; i < types.size(); i++){
                HelpLogTypeBean n = types.get(i);
                for (int j = i + 1; j < types.size(); j++) {
                    HelpLogTypeBean m = types.get(j);
                    if (n.code.equals(m.parentcode)) {
                        n.childdatas.add(m);
                        m.parentdata = n;
                    } else if (m.code.equals(n.parentcode)) {
                        m.childdatas.add(n);
                        n.parentdata = m;
                    }
                }
            }
        }
    }
    
    /**
     * 获取没有子节点的帮扶措施
     * @param types
     * @return
     */
    public static ArrayList<HelpTypeBean> removeParentType(ArrayList<HelpTypeBean> types){
        // Keeps leaf types, meaning those with a null or empty child list, as the same objects in
        // their original order; parents are dropped.
        ArrayList<HelpTypeBean> result = new ArrayList<HelpTypeBean>();
        if(types != null && types.size() > 0){
            for (HelpTypeBean type : types) {
                if(type.childTypes == null || type.childTypes.size() <= 0){
                    result.add(type);
                }
            }
        }
        return result;
    }

    /**
     * Keeps the beans whose isshow flag is set, as the same objects in their original order.
     */
    public static ArrayList<HelpTypeBean> removeNoShowType(ArrayList<HelpTypeBean> types){
        ArrayList<HelpTypeBean> result = new ArrayList<HelpTypeBean>();
        if(types != null && types.size() > 0){
            for (HelpTypeBean type : types) {
                if(type.isshow){
                    result.add(type);
                }
            }
        }
        return result;
    }
    
    public static boolean isSamePoorid(HelpLog oldlog, HelpLog newlog)
    {
        // Two logs count as the same household when both poorids are empty or both are equal. If
        // either log is null the method returns true.
        boolean issame = true;
        if(oldlog != null && newlog != null)
        {
            String oldpoorid = oldlog.poorid;
            String newpoorid = newlog.poorid;
            if(StringUtil.isEmpty(oldpoorid) || StringUtil.isEmpty(newpoorid))
            {
                if(StringUtil.isEmpty(oldpoorid) && !StringUtil.isEmpty(newpoorid)){
                    issame = false;
                }else if(!StringUtil.isEmpty(oldpoorid) && StringUtil.isEmpty(newpoorid)){
                    issame = false;
                }else {
                    issame = true;
                }
            } else 
            {
                if(oldpoorid.equals(newpoorid))
                {
                    issame = true;
                } else
                {
                    issame = false;
                }
            }
        }
        
        return issame;
    }
    
    public static boolean isLike(ArrayList<Like> likes) {
        // With no logged-in user nobody can have liked, so the result is false. Otherwise it is
        // true when any like's peopleId equals the current user's id.
        if (likes == null || FPApp.getInstance().getUser_2() == null) {
            return false;
        }

        for (int i = 0; i < likes.size(); i++) {
            Like like = likes.get(i);
            if (like == null) {
                continue;
            }
            String id = like.getPeopleId();
            if (id != null && id.equals(FPApp.getInstance().getUser_2().getId())) {
                return true;
            }
        }
        return false;
    }
    
    public static ArrayList<Like> convertJson2Likes(JSONArray jsonArr) {
        // Returns null, not an empty list, for a null array, so callers must check for null. Each
        // element is cast to JSONObject, and a non-object element throws ClassCastException.
        // Missing keys become "".
        if (jsonArr == null) {
            return null;
        }

        ArrayList<Like> list = new ArrayList<Like>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject likeJSONObj = (JSONObject) jsonArr.opt(i);
            if (likeJSONObj == null) {
                continue;
            }

            String id = likeJSONObj.optString("likeduserid");
            String name = likeJSONObj.optString("likeusername");
            list.add(new Like(id, name));
        }
        return list;
    }
    
    /**
     * Each comment gets the given help-log id, since the JSON entries do not carry it here. A
     * missing commenttime becomes 0, and a null array returns null.
     */
    public static ArrayList<Comment> convertJson2Comment(String helpLogId, JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }

        ArrayList<Comment> list = new ArrayList<Comment>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject comtsJSONObj = (JSONObject) jsonArr.opt(i);
            if (comtsJSONObj == null) {
                continue;
            }

            String id = comtsJSONObj.optString("commentid");
            String senderId = comtsJSONObj.optString("commentuserid");
            String senderName = comtsJSONObj.optString("commentusername");
            String replyTo = comtsJSONObj.optString("replyusername");
            String content = comtsJSONObj.optString("content");
            Long commentTime = comtsJSONObj.optLong("commenttime");
            
            list.add(new Comment(id, helpLogId, senderId, senderName, content, replyTo, commentTime));
        }
        return list;
    }
    
    /**
     * Joins like names with "、", so names A, B and C give "A、B、C". A null list gives null and an
     * empty list gives "". If the first name is empty, the result stays "", so the next name is
     * treated as the first.
     */
    public static String getLikeNames(ArrayList<Like> likes) {
        String likeNames = null;
        
        if (likes != null) {
            likeNames = "";
            for (int i = 0; i < likes.size(); i++) {
                Like like = likes.get(i);
                if (like == null) {
                    continue;
                }
                
                if ("".equals(likeNames)) {
                    likeNames = like.getPeopleName();
                }
                else {
                    likeNames += "、" + like.getPeopleName();
                }
            }
        }
        
        return likeNames;
    }
    
}
