/*
 * Backs a list that lets the user drill down through administrative divisions. Each screen shows
 * the child divisions of the current division first, then the contacts attached to that division.
 * The first entry of the constructor's division list is taken as the root. Tapping a division row
 * that has contacts replaces both lists, appends the division to the parentDivisions trail and
 * posts a DIVISIONTAG message to the given Handler. setCurrDivision, removeDivision and
 * clearParentDivisions let the receiver of that message move back up, and per-division counts come
 * from the DivisionContacts list.
 */
package com.cyvonia.aqfp.android.phone.contact.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.bean.DivisionContacts;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人的适配器,主要是显示行政区划
 */
public class DivisionContactAdapter extends BaseAdapter {
    /**
     * View type ids are used as indices, so they must stay 0 and 1 to fit within the count of 2
     * that getViewTypeCount returns.
     */
    private final int TYPE_DIVISION = 0;
    private final int TYPE_CONTACT = 1;
    private int VIEW_COUNT = 2;

    private Context mContext;
    /**
     * 上级行政区划的集合
     */
    private ArrayList<AdmDivision> parentDivisions = new ArrayList<>();
    /**
     * 当前展示的所有行政区划实体以及联系人实体
     */
    private ArrayList<AdmDivision> currentDivisions;
    /**
     * Positions 0 to currentDivisions.size()-1 map to currentDivisions and later positions map to
     * this list; getCount tolerates it being null.
     */
    private ArrayList<Contact> currentContacts;

    /**
     * 联系人
     */
    private ArrayList<Contact> contacts;
    /**
     * 行政区划集合
     */
    private ArrayList<AdmDivision> divisions;
    /**
     * 有联系人的行政区划包括联系人
     */
    private ArrayList<DivisionContacts> contactses;
    /**
     * 单位集合
     */
    private HashMap<String, UnitBean> unitMap;
    /**
     * 重置默认值
     */
    private AdmDivision resetDivision;

    /**
     * 用于将当前的行政区划实体传递出去的Handler
     */
    private Handler mHandler;
    /**
     * Message code and Bundle keys a Handler receiver uses to read the selected division and the
     * parent trail.
     */
    public static final int DIVISIONTAG = 0;//message.what
    public static final String CURRDIVISION = "currDivision";//当前行政区划
    public static final String PARENTDIVISIONS = "parent_divisions";//父级行政区划集合

    /**
     * Requires a non-empty admDivisions whose first entry is the root; that entry becomes the
     * current division, the reset target and the first item of the trail.
     */
    public DivisionContactAdapter(Context context, ArrayList<AdmDivision> admDivisions, ArrayList<Contact> contacts, Handler mHandler, ArrayList<DivisionContacts> divisionContactses) {
        mContext = context;
        this.contacts = contacts;
        this.mHandler = mHandler;
        this.divisions = admDivisions;
        this.contactses = divisionContactses;
        currDivision = admDivisions.get(0);
        unitMap = FPApp.getInstance().getUnitMap();

        resetDivision = admDivisions.get(0);

        parentDivisions.add(currDivision);

        ArrayList<AdmDivision> tempDivisions = new ArrayList<>();
        ArrayList<AdmDivision> childDivisions = admDivisions.get(0).getChilds();

        // Keeps only root children whose code also appears in admDivisions. The inner loop
        // compares codes, while contains (AdmDivision.equals) stops the same child being added
        // twice when several entries share its code.
        for (int i = 0; i < childDivisions.size(); i++) {
            AdmDivision c = childDivisions.get(i);
            for (int j = 0; j < admDivisions.size(); j++) {
                if (c.getCode().equals(admDivisions.get(j).getCode())) {
                    if (!tempDivisions.contains(c)) {
                        tempDivisions.add(c);
                    }
                }
            }
        }
        DivisionSort.sort(tempDivisions);
        currentDivisions = tempDivisions;
        // Contacts come from the DivisionContacts entry whose division code matches the current
        // division.
        DivisionContacts dc = getCurrentDivision(currDivision);
        currentContacts = getChildContact(dc);
        divisionMap = FPApp.getInstance().getDivisionMap();
    }

    /**
     * 当前选中的行政区划
     */
    private AdmDivision currDivision;
    private HashMap<String, AdmDivision> divisionMap;

    /**
     * 获取指定行政区划对应的联系人集合
     */
    public DivisionContacts getCurrentDivision(AdmDivision division) {
        // Scans every entry without breaking, so with duplicate codes the last match wins. With no
        // match, the freshly constructed DivisionContacts is returned instead of null.
        DivisionContacts currd = new DivisionContacts();
        for (int i = 0; i < contactses.size(); i++) {
            if (division.getCode().equals(contactses.get(i).getAdmDivision().getCode())) {
                currd = contactses.get(i);
            }
        }
        return currd;
    }

    /**
     * Unlike the constructor, children are kept only when divisions.contains finds them, which
     * relies on AdmDivision.equals rather than on comparing codes; a childless division leaves an
     * empty division list. The trail in parentDivisions is not changed, and the list is redrawn at
     * the end.
     */
    public void setCurrDivision(AdmDivision currDivision) {
        this.currDivision = currDivision;
        ArrayList<AdmDivision> tempDivisions = new ArrayList<>();
        if (currDivision != null && currDivision.getChilds() != null && currDivision.getChilds().size() > 0)
            for (int i = 0; i < currDivision.getChilds().size(); i++) {
                if (divisions.contains(currDivision.getChilds().get(i))) {
                    tempDivisions.add(currDivision.getChilds().get(i));
                }
            }
        DivisionSort.sort(tempDivisions);
        currentDivisions = tempDivisions;
        DivisionContacts dc = getCurrentDivision(currDivision);
        currentContacts = getChildContact(dc);
        notifyDataSetChanged();
    }

    /**
     * 清除已选中的行政区划
     */
    public void clearParentDivisions() {
        // The trail goes back to holding only the root division kept by the constructor.
        parentDivisions.clear();
        parentDivisions.add(resetDivision);
    }

    /**
     * 获取当前行政区划下的所有联系人
     */
    private ArrayList<Contact> getChildContact(DivisionContacts dc) {
        return dc.getChildContacts();
    }

    @Override
    public int getCount() {
        // Division rows come first, then contact rows. For example, 3 child divisions and 5
        // contacts give 8 rows, with positions 0-2 being divisions and 3-7 contacts; a null list
        // adds nothing.
        return currentDivisions != null && currentContacts != null ? currentDivisions.size() + currentContacts.size() :
                currentDivisions != null ? currentDivisions.size() :
                        currentContacts != null ? currentContacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * currentDivisions is never null here, since every assignment in this class stores a list;
     * with 3 division rows, position 3 is TYPE_CONTACT.
     */
    public int getItemViewType(int position) {
        return position < currentDivisions.size() ? TYPE_DIVISION : TYPE_CONTACT;
    }

    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        DivisionViewHolder divisionViewHolder = null;
        ContactViewHolder contactViewHolder = null;
        // A new row inflates the layout for its type and caches its child views in a holder stored
        // as the view tag, so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_DIVISION:
                    convertView = mInflater.inflate(R.layout.parent_item_layout, parent, false);
                    divisionViewHolder = new DivisionViewHolder();
                    divisionViewHolder.main = (RelativeLayout) convertView.findViewById(R.id.main);
                    divisionViewHolder.childrenCount = (TextView) convertView.findViewById(R.id.child_count);
                    divisionViewHolder.divisionName = (TextView) convertView.findViewById(R.id.parent_name);
                    convertView.setTag(divisionViewHolder);
                    break;
                case TYPE_CONTACT:
                    convertView = mInflater.inflate(R.layout.contact_item_layout, parent, false);
                    contactViewHolder = new ContactViewHolder();
                    contactViewHolder.main = (RelativeLayout) convertView.findViewById(R.id.main);
                    contactViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    contactViewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                    contactViewHolder.address = (TextView) convertView.findViewById(R.id.division_info);
                    contactViewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
                    convertView.setTag(contactViewHolder);
                    break;
            }
        } else {
            // Because two view types are reported, the ListView only hands back a recycled view of
            // the same type, so the tag cast matches the holder built for that type.
            switch (type) {
                case TYPE_DIVISION:
                    divisionViewHolder = (DivisionViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTACT:
                    contactViewHolder = (ContactViewHolder) convertView.getTag();
                    break;
            }
        }
        // Only the holder matching type is non-null, and initDivisionList uses only that one.
        initDivisionList(type, position, divisionViewHolder, contactViewHolder);
        return convertView;
    }

    private void initDivisionList(int type, int position, DivisionViewHolder divisionViewHolder, final ContactViewHolder contactViewHolder) {
        switch (type) {
            case TYPE_DIVISION:
                // The count covers the division's own contacts plus those of its direct children.
                // A new click listener is set on each bind so a recycled row acts on the division
                // it now shows.
                AdmDivision d = currentDivisions.get(position);
                int childrenCount = calculateChildrenCount(getCurrentDivision(d));
                divisionViewHolder.childrenCount.setText(childrenCount + "人");
                divisionViewHolder.divisionName.setText(d.getName());
                divisionViewHolder.main.setOnClickListener(new OnDivisionClickListener(d));
                break;
            case TYPE_CONTACT:
                // Contact rows are offset by the number of division rows; for example, position 4
                // with 3 divisions reads currentContacts index 1.
                final Contact c = currentContacts.get(position - currentDivisions.size());
                contactViewHolder.name.setText(c.getName());
                contactViewHolder.phone.setText(c.getPhone());

                // Each division code of the contact is looked up in divisionMap and its name
                // collected. list.toString() gives "[A, B]", and stripping the brackets leaves "A,
                // B", or an empty string when the contact has no codes.
                ArrayList<String> list = new ArrayList<>();
                if (c.getCodes() != null && c.getCodes().size() > 0) {
                    for (int j = 0; j < c.getCodes().size(); j++) {
                        AdmDivision division = divisionMap.get(c.getCodes().get(j));
                        list.add(division.getName());
                    }
                }

                contactViewHolder.address.setText(list.toString().replace("[", "").replace("]", ""));

                // With no unit code the unit view is hidden. If the code is not in unitMap, the
                // view is hidden as well.
                if (null != c.getUnit() && !c.getUnit().equals("")) {
                    contactViewHolder.unit.setVisibility(View.VISIBLE);
                    UnitBean unitBean = unitMap.get(c.getUnit());
                    if (unitBean != null) {
                        contactViewHolder.unit.setText(unitBean.getUnitName());
                    } else {
                        contactViewHolder.unit.setVisibility(View.GONE);
                    }
                } else {
                    contactViewHolder.unit.setVisibility(View.GONE);
                }

                // On tap, the contact id is compared with the current user id from FPApp. A match
                // shows a toast instead of the PhoneUtil call dialog, and an empty id always goes
                // to the dialog.
                contactViewHolder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (c != null) {
                            if (!StringUtil.isEmpty(c.getId()) && c.getId().equals(FPApp.getInstance().getUserId_2())) {
                                T.showShort(mContext, "不能给自己打电话哦！");
                            } else {
                                PhoneUtil.showMsgDialog(c.getName(), c.getPhone(), mContext);
                            }
                        }
                    }
                });

                break;
        }
    }

    /**
     * Removes the first trail entry equal to the given division, if any; entries after it stay.
     */
    public void removeDivision(AdmDivision division) {
        parentDivisions.remove(division);
    }

    /**
     * Handles taps on a division row, holding the division that row showed when it was last bound.
     */
    class OnDivisionClickListener implements View.OnClickListener {

        AdmDivision division;

        public OnDivisionClickListener(AdmDivision division) {
            this.division = division;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is the row's main layout; only when its parent's tag is a
            // DivisionViewHolder does anything happen.
            View convertView = (View) v.getParent();
            Object object = convertView.getTag();
            if (object instanceof DivisionViewHolder) {
                int count = calculateChildrenCount(getCurrentDivision(division));
                // A division with no contacts in itself or its direct children only shows a toast,
                // and the list stays as it is.
                if (count > 0) {
                    currDivision = division;
                    // The contains check keeps the trail free of duplicates when the same division
                    // is tapped again.
                    if (!parentDivisions.contains(currDivision)) {
                        parentDivisions.add(division);
                    }
                    // The message is sent before the lists are swapped; it carries the current
                    // division under CURRDIVISION and the whole trail under PARENTDIVISIONS.
                    Message message = Message.obtain();
                    message.what = DIVISIONTAG;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CURRDIVISION, currDivision);
                    bundle.putSerializable(PARENTDIVISIONS, parentDivisions);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                    // Here every child of the division is listed, without the filtering against
                    // divisions that the constructor and setCurrDivision apply. A null child list
                    // becomes an empty one, so getItemViewType always has a list to measure.
                    ArrayList<AdmDivision> cds = division.getChilds();
                    if (cds == null) {
                        cds = new ArrayList<>();
                    }
                    DivisionSort.sort(cds);
                    currentDivisions = cds;
                    DivisionContacts dc = getCurrentDivision(division);
                    currentContacts = getChildContact(dc);
                    notifyDataSetChanged();
                } else {
                    T.showShort(mContext, division.getName() + "没有联系人");
                }
            }
        }
    }

    /**
     * 统计行政区划及其直接下级的联系人数
     */
    private int calculateChildrenCount(DivisionContacts tcd) {
        // Adds the division's own count, then getChildCount of every DivisionContacts entry whose
        // code matches a direct child; grandchildren are not added. For example, 2 own contacts
        // and children with 3 and 0 give 5, and a child code appearing twice in contactses is
        // counted twice.
        int total = 0;
        total += tcd.getChildCount();
        if (tcd != null && tcd.getAdmDivision() != null && tcd.getAdmDivision().getChilds() != null && tcd.getAdmDivision().getChilds().size() > 0) {
            ArrayList<AdmDivision> childDivisions = tcd.getAdmDivision().getChilds();
            for (int i = 0; i < childDivisions.size(); i++) {
                AdmDivision d = childDivisions.get(i);
                for (int j = 0; j < contactses.size(); j++) {
                    if (d.getCode().equals(contactses.get(j).getAdmDivision().getCode()))
                        total += contactses.get(j).getChildCount();
                }
            }
        }
        return total;
    }

    /**
     * Views of a division row, cached as the row's tag so recycled rows skip findViewById.
     */
    class DivisionViewHolder {
        RelativeLayout main;
        TextView divisionName;
        TextView childrenCount;
    }

    class ContactViewHolder {
        RelativeLayout main;
        TextView name;
        TextView phone;
        TextView address;
        TextView unit;
    }
}
