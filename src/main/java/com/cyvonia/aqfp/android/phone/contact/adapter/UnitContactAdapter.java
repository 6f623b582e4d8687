/*
 * Backs a list for browsing a tree of units. The child units of the current unit are listed first,
 * followed by the contacts belonging to that unit. The first entry of the unit list is the root,
 * whose children are shown at the start with no contacts. Tapping a unit with contacts pushes it
 * onto parentUnits, switches both lists and posts a UNITTAG message to the Handler. removeUnit,
 * clearParentUnits, setCurrUnitBean and setUnitBeans let the receiver move back or reload, and
 * unit names come from the unit map in FPApp.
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
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.contact.utils.UnitSort;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitContactAdapter extends BaseAdapter {
    /**
     * View type ids double as indices below VIEW_COUNT, so unit rows are type 0 and contact rows
     * type 1.
     */
    private final int TYPE_UNIT = 0;
    private final int TYPE_CONTACT = 1;
    private int VIEW_COUNT = 2;

    private Context mContext;
    private ArrayList<UnitBean> unitBeans;
    private ArrayList<UnitBean> parentUnits = new ArrayList<>();//父级单位集合
    private ArrayList<UnitBean> currUnitBeans;
    /**
     * 单位下的联系人
     */
    private ArrayList<Contact> currentContacts;
    /**
     * 用于将当前点击的单位实体传递出去的Handler
     */
    private Handler mHandler;

    private ArrayList<Contact> contacts;//联系人
    /**
     * Unit map from FPApp keyed by unit code; it resolves the display names of unit rows and of
     * each contact's unit.
     */
    private HashMap<String, UnitBean> beanMap;

    public static final int UNITTAG = 1;//message.what
    public static final String SELECTUNIT = "selectUnit";//被选中的单位
    public static final String PARENTUNITS = "parentUnits";//父级单位集合

    /**
     * unitBeans must be non-empty. Its first entry becomes the root and the only trail element,
     * and the root's own child list is passed to UnitSort.sort before being shown.
     */
    public UnitContactAdapter(ArrayList<UnitBean> unitBeans, Context mContext, Handler mHandler, ArrayList<Contact> contacts) {
        this.unitBeans = unitBeans;
        this.mHandler = mHandler;
        this.contacts = contacts;
        beanMap = FPApp.getInstance().getUnitMap();

        this.mContext = mContext;
        ArrayList<UnitBean> bs = unitBeans.get(0).getChildrenUnit();
        UnitSort.sort(bs);
        this.currUnitBeans = bs;
        parentUnits.add(unitBeans.get(0));
        currentContacts = new ArrayList<>();
    }

    /**
     * Switches to the given unit's children and contacts but leaves parentUnits as it is and does
     * not call notifyDataSetChanged, so the caller has to refresh the list.
     */
    public void setCurrUnitBean(UnitBean unit) {
        ArrayList<UnitBean> bs = unit.getChildrenUnit();
        UnitSort.sort(bs);
        currUnitBeans = bs;
        currentContacts = unit.getChildren();//单位的联系人
    }

    /**
     * Reloads from a new unit list and shows the new root's children with no contacts; parentUnits
     * keeps its entries.
     */
    public void setUnitBeans(ArrayList<UnitBean> unitBeans) {
        this.unitBeans = unitBeans;

        ArrayList<UnitBean> bs = unitBeans.get(0).getChildrenUnit();
        UnitSort.sort(bs);
        currUnitBeans = bs;
        currentContacts = new ArrayList<>();
    }

    public void setCurrentContacts(ArrayList<Contact> currentContacts) {
        this.currentContacts = currentContacts;
    }

    @Override
    public int getCount() {
        // Unit rows come first, then contacts, and currUnitBeans must not be null here. For
        // example, 4 units and 2 contacts give 6 rows, with positions 4 and 5 being contacts.
        return (currentContacts == null || currentContacts.size() == 0) ? currUnitBeans.size() : currentContacts.size() + currUnitBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return position < currUnitBeans.size() ? TYPE_UNIT : TYPE_CONTACT;
    }

    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder unitViewHolder = null;
        ContactViewHolder contactViewHolder = null;
        int type = getItemViewType(position);
        // A new row gets a holder of its type stored as its tag, and a recycled row of the same
        // type hands that holder back.
        if (convertView == null) {
            switch (type) {
                case TYPE_UNIT:
                    unitViewHolder = new UnitViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_item_layout, parent, false);
                    unitViewHolder.main = (RelativeLayout) convertView.findViewById(R.id.main);
                    unitViewHolder.unitName = (TextView) convertView.findViewById(R.id.parent_name);
                    unitViewHolder.childrenCount = (TextView) convertView.findViewById(R.id.child_count);
                    convertView.setTag(unitViewHolder);
                    break;
                case TYPE_CONTACT:
                    contactViewHolder = new ContactViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_layout, parent, false);
                    contactViewHolder.main = (RelativeLayout) convertView.findViewById(R.id.main);
                    contactViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    contactViewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                    contactViewHolder.address = (TextView) convertView.findViewById(R.id.division_info);
                    contactViewHolder.division = (RelativeLayout) convertView.findViewById(R.id.division);
                    contactViewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
                    convertView.setTag(contactViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_UNIT:
                    unitViewHolder = (UnitViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTACT:
                    contactViewHolder = (ContactViewHolder) convertView.getTag();
                    break;
            }
        }
        initView(unitViewHolder, contactViewHolder, position, type);
        return convertView;
    }

    private void initView(UnitViewHolder unitViewHolder, final ContactViewHolder contactViewHolder, int position, int type) {
        switch (type) {
            case TYPE_UNIT:
                UnitBean unit = currUnitBeans.get(position);

                // The count shown is the unit's allchildcontact field as stored, not recomputed.
                // The name comes from beanMap by unit code and is left untouched when the code is
                // not in the map.
                int childrenCount = unit.allchildcontact;
                unitViewHolder.childrenCount.setText(childrenCount + "人");

                UnitBean unitBean = beanMap.get(unit.getCode());
                if (unitBean != null) {
                    unitViewHolder.unitName.setText(unitBean.getUnitName());
                }

                unitViewHolder.main.setOnClickListener(new OnUnitClick(unit));

                break;
            case TYPE_CONTACT:
                // The contact index is the position minus the number of unit rows.
                final Contact c = currentContacts.get(position - currUnitBeans.size());
                contactViewHolder.name.setText(c.getName());
                contactViewHolder.phone.setText(c.getPhone());

                ArrayList<String> list = new ArrayList<>();

                // Each division code is resolved through the FPApp division map and the names are
                // joined as in "A, B".
                if (c.getCodes() != null && c.getCodes().size() > 0) {
                    for (int i = 0; i < c.getCodes().size(); i++) {
                        list.add((FPApp.getInstance().getDivisionMap().get(c.getCodes().get(i))).getName());
                    }
                }

                // With no division codes, the address view is cleared.
                if (list != null && list.size() > 0) {
                    contactViewHolder.address.setText(list.toString().replace("[", "").replace("]", ""));
                } else {
                    contactViewHolder.address.setText("");
                }

                contactViewHolder.unit.setText(beanMap.get(c.getUnit()).getUnitName());

                // A tap shows a toast when the contact id equals the current user id from FPApp,
                // otherwise the call dialog.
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
     * Walks the trail from the end down to index 1, removing entries until one has the given code;
     * the root at index 0 is never removed. For example, [root, A, B, C] with A leaves [root, A],
     * and a code not in the trail leaves only the root.
     */
    public void removeUnit(UnitBean Unit) {
        for (int i = parentUnits.size() - 1; i > 0; i--) {
            if (parentUnits.get(i).getCode().equals(Unit.getCode())) {
                break;
            } else if (!parentUnits.get(i).getCode().equals(Unit.getCode())) {
                parentUnits.remove(i);
            }
        }
    }

    /**
     * 清空父级单位
     */
    public void clearParentUnits() {
        // Resets to the root and its children with no contacts. Neither UnitSort.sort nor
        // notifyDataSetChanged is called here, so the caller refreshes the list.
        parentUnits.clear();
        parentUnits.add(unitBeans.get(0));
        currUnitBeans = unitBeans.get(0).getChildrenUnit();
        currentContacts = new ArrayList<>();
    }

    private class OnUnitClick implements View.OnClickListener {
        private UnitBean unitBean;

        public OnUnitClick(UnitBean unit) {
            this.unitBean = unit;
        }

        @Override
        public void onClick(View v) {
            // A unit whose allchildcontact is zero only shows a toast, and the list stays as it
            // is.
            if (unitBean.allchildcontact > 0) {
                // The unit is appended without checking whether it is already in the trail.
                parentUnits.add(unitBean);//选中的单位加入到父级单位集合
                ArrayList<UnitBean> bs = unitBean.getChildrenUnit();
                UnitSort.sort(bs);
                currUnitBeans = bs;//当前单位的所有子单位
                currentContacts = unitBean.getChildren();//当前单位的所有联系人
                // The lists are swapped before the message is sent. The receiver reads the unit
                // under SELECTUNIT and the trail under PARENTUNITS, and notifyDataSetChanged
                // redraws afterwards.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SELECTUNIT, unitBean);
                bundle.putSerializable(PARENTUNITS, parentUnits);
                message.setData(bundle);
                message.what = UNITTAG;
                mHandler.sendMessage(message);
                notifyDataSetChanged();
            } else {
                T.showShort(mContext, unitBean.getUnitName() + "没有联系人");
            }
        }
    }

    class UnitViewHolder {
        RelativeLayout main;
        TextView unitName;
        TextView childrenCount;
    }

    class ContactViewHolder {
        RelativeLayout main;
        TextView name;
        TextView phone;
        TextView address;
        TextView unit;
        RelativeLayout division;
    }
}
