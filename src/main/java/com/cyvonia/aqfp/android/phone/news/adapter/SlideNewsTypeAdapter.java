/*
 * Drives a flat side-menu list of BaseDataBean entries in two levels: entries with an empty
 * parentcode are top rows, and the rest are child rows shown or hidden by their showChilds flag.
 * Tapping a top row expands it and collapses every other group, so only one is open at a time, or
 * collapses it if it was already open. The tap then reports the code, the name and whether the
 * entry has children to the OnCountryClickListener. updateSelect stores the selected code and
 * redraws so the matching row turns red. Click handlers change only the flags, so rows change on
 * the next redraw.
 */
package com.cyvonia.aqfp.android.phone.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

/**
 * 新闻类型侧滑菜单adapter
 */
public class SlideNewsTypeAdapter extends BaseAdapter {
    /**
     * A flat list holding top and child entries in display order; child visibility is read from
     * these entries.
     */
    private ArrayList<BaseDataBean> divisions;
    private Context mContext;
    /**
     * Left indents of 15, 30 and 45 dp, converted to pixels once per adapter.
     */
    private RelativeLayout.LayoutParams firstparams;
    private RelativeLayout.LayoutParams secondparams;
    private RelativeLayout.LayoutParams thirdparams;
    /**
     * Must be set before any row is tapped, since both click paths call it directly.
     */
    private OnCountryClickListener onCountryClickListener;
    /**
     * Code of the selected entry, set only through updateSelect and null until then.
     */
    private String code;

    public SlideNewsTypeAdapter(ArrayList<BaseDataBean> divisions, Context mContext) {
        this.divisions = divisions;
        this.mContext = mContext;
        //各级缩进
        firstparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin = DensityUtil.dip2px(mContext, 15);
        firstparams.setMargins(margin, 0, 0, 0);

        secondparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin2 = DensityUtil.dip2px(mContext, 30);
        secondparams.setMargins(margin2, 0, 0, 0);

        thirdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin3 = DensityUtil.dip2px(mContext, 45);
        thirdparams.setMargins(margin3, 0, 0, 0);
    }

    @Override
    public int getCount() {
        return divisions.size();
    }

    public void setDivisions(ArrayList<BaseDataBean> divisions) {
        this.divisions = divisions;
    }

    @Override
    public Object getItem(int i) {
        return divisions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled views keep their ViewHolder; inflating against viewGroup without attaching
        // gives the row the parent's layout params.
        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.slide_newstype_item, viewGroup, false);
            holder = new ViewHolder();
            holder.divisionLayout = (TextView) view.findViewById(R.id.item_content);
            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            holder.img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final BaseDataBean division = divisions.get(i);
        // An empty parentcode marks a top row.
        if (StringUtil.isEmpty(division.parentcode)) {
            final boolean hasChild = divisions.get(i).childdatas != null && divisions.get(i).childdatas.size() != 0;

            if (hasChild) {
                holder.img_arrow.setVisibility(View.VISIBLE);
                // The arrow state is read from the first child only: it points down when that
                // child's showChilds is true and right otherwise.
                if (divisions.get(i).childdatas.get(0).showChilds) {
                    holder.img_arrow.setBackgroundResource(R.drawable.arrow3_down);
                } else {
                    holder.img_arrow.setBackgroundResource(R.drawable.arrow3_right);
                }
            } else {
                holder.img_arrow.setVisibility(View.GONE);
            }

            // A selected top row turns red only when it has no children; a selected parent gets no
            // color call here.
            if (!StringUtil.isEmpty(code)&&code.equals(division.code)) {
                if(!hasChild){
                    holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
                }
            } else {
                holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
            }

            holder.divisionLayout.setLayoutParams(firstparams);
            holder.mainLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the group is already open, clearing the tags closes every group, this one
                    // included, so a second tap toggles it shut.
                    if (division.isSlide) {
                        clearSlideTag();
                        ArrayList<BaseDataBean> childs = division.childdatas;
                        if (childs != null) {
                            for (int j = 0; j < childs.size(); j++) {
                                BaseDataBean t = childs.get(j);
                                t.showChilds = false;
                            }
                        }
                    } else {
                        //先清空slide标记
                        clearSlideTag();
                        // The tags are cleared first so that only this group stays marked open,
                        // and then its children are shown.
                        division.isSlide = true;
                        ArrayList<BaseDataBean> childs = division.childdatas;
                        if (childs != null) {
                            for (int j = 0; j < childs.size(); j++) {
                                BaseDataBean t = childs.get(j);
                                t.showChilds = true;
                            }
                        }
                    }
                    // The flags take visual effect only once the list is redrawn, for example
                    // through updateSelect.
                    onCountryClickListener.onItemClick(division.code, division.name, hasChild);

                }
            });
        } else {


            // A child row turns red whenever its code equals the selected code.
            if (!StringUtil.isEmpty(code)&&code.equals(division.code)) {
                holder.divisionLayout.setTextColor(Color.parseColor("#E82121"));
            } else {
                holder.divisionLayout.setTextColor(Color.parseColor("#333333"));
            }
            //设置缩进及箭头
            holder.img_arrow.setVisibility(View.GONE);
            holder.divisionLayout.setLayoutParams(thirdparams);
            //根据标示显示子类的内容
            if (division.showChilds) {
                // Collapsed children stay in the count and are only made GONE, so positions never
                // shift. Expanding works only when childdatas holds the same objects as these flat
                // entries, because clicks set showChilds there.
                holder.mainLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mainLayout.setVisibility(View.GONE);
            }
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A child tap always reports hasChild as false and leaves the expand flags
                    // untouched.
                    onCountryClickListener.onItemClick(division.code, division.name, false);

                }
            });

        }


        holder.divisionLayout.setText(divisions.get(i).name);

        return view;
    }


    class ViewHolder {
        TextView divisionLayout;
        RelativeLayout mainLayout;
        ImageView img_arrow;
    }

    public void setOnCountryClickListener(OnCountryClickListener onCountryClickListener) {
        this.onCountryClickListener = onCountryClickListener;
    }

    /**
     * Resets isSlide on every top entry and hides every child group, which leaves all groups
     * collapsed.
     */
    private void clearSlideTag() {
        for (BaseDataBean d : divisions) {
            d.isSlide = false;
            ArrayList<BaseDataBean> childs = d.childdatas;
            if (childs != null && childs.size() > 0) {
                for (int j = 0; j < childs.size(); j++) {
                    BaseDataBean t = childs.get(j);
                    t.showChilds = false;
                }
            }
        }
    }

    /**
     * Receives the tapped entry's code as id, its name, and whether it has children.
     */
    public interface OnCountryClickListener {
        void onItemClick(String id, String name, boolean hasChild);
    }

    /**
     * Stores the selected code and redraws every row so the highlight and the expand flags are
     * shown.
     */
    public void updateSelect(String code) {
        this.code = code;
        this.notifyDataSetChanged();
    }
}
