/*
 * Feeds a list view one row per household with its name, its cost formatted as yuan, and a hidden
 * panel holding a FamilyPersonView built from the household's members. Rows are recycled through a
 * view holder kept in each row's tag, so every bind rewrites the text, rebuilds the panel and
 * collapses it. Tapping a row's header toggles the panel, the divider line and the arrow together.
 * The handler, help id and year given to the constructor are passed unchanged to every
 * FamilyPersonView it creates.
 */
package com.cyvonia.aqfp.android.phone.helpcost.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpFamily;
import com.cyvonia.aqfp.android.phone.helpcost.view.FamilyPersonView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HelpFamilyAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so later edits to
     * that list change what getCount and getView see. The list must not be null, since getCount
     * reads its size directly.
     */
    private ArrayList<HelpFamily> helpFamilies = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    private String helpId;
    private int year;
    private FPApp app;
    private LayoutProportion lp;

    public HelpFamilyAdapter(Context context, Handler handler, ArrayList<HelpFamily> lists, String helpid, int year) {
        this.mHandler = handler;
        this.mContext = context;
        this.helpFamilies = lists;
        this.helpId = helpid;
        this.year = year;
        this.app = FPApp.getInstance();
        this.lp = app.getProportion();
    }

    @Override
    public int getCount() {
        return helpFamilies.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        HelpFamilyViewHolder helpFamilyViewHolder = new HelpFamilyViewHolder();
        final RelativeLayout familyList_lay;
        final ImageView entry_iv;
        final View min_line;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_helpcostfamily, null);
            helpFamilyViewHolder.main_rl = (RelativeLayout) convertView.findViewById(R.id.main_layout);
            helpFamilyViewHolder.houseHolder_tv = (TextView) convertView.findViewById(R.id.name_tv);
            helpFamilyViewHolder.cost_tv = (TextView) convertView.findViewById(R.id.cost_tv);
            helpFamilyViewHolder.list_lay = (RelativeLayout) convertView.findViewById(R.id.familylist_lay);
            helpFamilyViewHolder.main_entry = (ImageView) convertView.findViewById(R.id.main_enty);
            helpFamilyViewHolder.mid_line = convertView.findViewById(R.id.helpcost_line);
            familyList_lay = helpFamilyViewHolder.list_lay;
            entry_iv = helpFamilyViewHolder.main_entry;
            min_line = helpFamilyViewHolder.mid_line;
            // The tag lets the recycled branch below skip every findViewById call.
            convertView.setTag(helpFamilyViewHolder);

        } else {
            helpFamilyViewHolder = (HelpFamilyViewHolder) convertView.getTag();
            familyList_lay = helpFamilyViewHolder.list_lay;
            entry_iv = helpFamilyViewHolder.main_entry;
            min_line = helpFamilyViewHolder.mid_line;
        }
        helpFamilyViewHolder.houseHolder_tv.setText(helpFamilies.get(position).getHouseHold());
        helpFamilyViewHolder.cost_tv.setText(getTotalCost(helpFamilies.get(position).getFamilyCost()));
        // a recycled row still holds the member views of its previous family
        familyList_lay.removeAllViews();
        // A household with no members carries a null list. Its panel stays empty and only the
        // header shows, though a tap still toggles the empty panel.
        if (helpFamilies.get(position).getFamilyList() != null && helpFamilies.get(position).getFamilyList().size() > 0) {
            FamilyPersonView familyPersonView = new FamilyPersonView(mContext, helpFamilies.get(position).getFamilyList(), helpId, year, helpFamilies.get(position).getHelperId(), mHandler);
            familyList_lay.addView(familyPersonView);
        }
        // The panel starts collapsed on every bind. This holds even for a recycled row that was
        // left open.
        familyList_lay.setVisibility(View.GONE);
        min_line.setVisibility(View.GONE);

        // The arrow gets the collapsed image and size of 11 and 6 dp. The expanded arrow uses the
        // same two values in swapped order.
        entry_iv.setBackgroundResource(R.drawable.rightarrow_family);
        Helper.setHeightAndWidth(entry_iv, DensityUtil.dip2px(mContext,11),DensityUtil.dip2px(mContext,6));
        final RelativeLayout layout = familyList_lay;
        final ImageView entryIv = entry_iv;
        final View minLine = min_line;
        // A new listener is set on each bind so that it closes over this row's views, and it
        // replaces the one a recycled row held. The panel's current visibility is the only state
        // that decides which way the toggle goes.
        helpFamilyViewHolder.main_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout.getVisibility() == View.VISIBLE) {
                    entryIv.setBackgroundResource(R.drawable.rightarrow_family);
                    Helper.setHeightAndWidth(entryIv,DensityUtil.dip2px(mContext,11),DensityUtil.dip2px(mContext,6));

                    layout.setVisibility(View.GONE);
                    minLine.setVisibility(View.GONE);
                } else {
                    entryIv.setBackgroundResource(R.drawable.downarrow);
                    minLine.setVisibility(View.VISIBLE);
                    Helper.setHeightAndWidth(entryIv, DensityUtil.dip2px(mContext,6),DensityUtil.dip2px(mContext,11));
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });
        return convertView;
    }


    /**
     * Formats with grouping and exactly two decimals using the default locale's symbols, then
     * appends the yuan sign: 1234567.5 becomes 1,234,567.50元 and 0 becomes 0.00元. Rounding uses
     * DecimalFormat's default half-even mode, so 0.125 becomes 0.12.
     */
    public static String getTotalCost(double totalCost) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(totalCost) + "元";
    }
    /**
     * Caches a row's child views so that rebinding a recycled row needs no lookups; one instance
     * is kept in each row's tag.
     */
    private class HelpFamilyViewHolder {
        private RelativeLayout main_rl;
        private TextView houseHolder_tv;
        private TextView cost_tv;
        private RelativeLayout list_lay;
        private ImageView main_entry;
        private ListView familyList_lv;
        private View mid_line;
    }
}
