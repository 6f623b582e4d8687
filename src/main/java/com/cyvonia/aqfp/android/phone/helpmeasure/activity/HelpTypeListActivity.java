/*
 * Shows the cached help measure types in a list, with a breadcrumb bar above it. onCreate loads
 * the cached beans and marks those whose code matches the "measureType" extra as selected. It then
 * hands the beans to TypeItemAdapter together with handler. Each message to handler carries a list
 * of beans, and the bar is rebuilt from it as "全部" followed by the bean names joined by arrows.
 * Tapping an earlier name moves the adapter to that bean and trims the bar, and tapping "全部"
 * resets the adapter and hides the bar.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.adapter.TypeItemAdapter;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

/* * 选择帮扶措施类型页面
 */
public class HelpTypeListActivity extends Activity {
    private RelativeLayout titleLayout;

    NavigationViewCommon titleView;

    private HorizontalScrollView scrollView;

    private LinearLayout navLayout;

    private ArrayList<HelpTypeBean> beans;

    private HelpTypeBean typeBean;

    private TypeItemAdapter adapter;

    private ListView typeList;

    private View divider;

    private String measureType;

    /**
     * Names shown in the bar, in order; trimmed in place when an earlier name is tapped, so its
     * entries keep matching the labels after the arrow at view index 1.
     */
    private ArrayList<HelpTypeBean> parentBeans;

    private HelpTypeBean currBean;

    public static final String CHOOSETYPEOBJECT = "choosetype";

    /**
     * A null or empty list leaves the bar as it was. Otherwise the bar is cleared and rebuilt with
     * this child layout: index 0 "全部", index 1 an arrow, then label k at 2k+2 and its following
     * arrow at 2k+3. The last label has no arrow.
     */
    Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parentBeans = (ArrayList<HelpTypeBean>) msg.obj;
            if (parentBeans != null && parentBeans.size() > 0) {
                navLayout.removeAllViews();
                scrollView.setVisibility(View.VISIBLE);
                final TextView textView_quanbu = new TextView(HelpTypeListActivity.this);
                int textPadding = DensityUtil.dip2px(HelpTypeListActivity.this, 5);
                textView_quanbu.setPadding(textPadding, 0, textPadding, 0);
                textView_quanbu.setTextSize(15);
                textView_quanbu.setTextColor(Color.parseColor("#2366A0"));
                textView_quanbu.setText("全部");
                // Tapping "全部" empties the bar, resets the adapter to all data and hides the bar
                // until the next non-empty message.
                textView_quanbu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        navLayout.removeAllViews();
                        adapter.resetAllData();
                        scrollView.setVisibility(View.GONE);
                    }
                });
                navLayout.addView(textView_quanbu);

                final ImageView arrowImageView = new ImageView(HelpTypeListActivity.this);
                arrowImageView.setImageResource(R.drawable.right_arrow_large);
                int width = DensityUtil.dip2px(HelpTypeListActivity.this, 8);
                int height = DensityUtil.dip2px(HelpTypeListActivity.this, 15);
                arrowImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                navLayout.addView(arrowImageView);
                for (int i = 0; i < parentBeans.size(); i++) {

                    final TextView textView = new TextView(HelpTypeListActivity.this);
                    textView.setPadding(textPadding, 0, textPadding, 0);
                    textView.setTextSize(15);
                    textView.setText(parentBeans.get(i).name);
                    navLayout.addView(textView);
                    final int finalI = i;
                    // Every label but the last is blue and tappable, with an arrow after it; the
                    // last is grey and gets no listener.
                    if (i != parentBeans.size() - 1) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The adapter moves to the tapped bean before the bar is trimmed.
                                adapter.setCurrBeans(parentBeans.get(finalI));
                                // Removes the entries after the tapped one, working from the end
                                // backwards. For each j the label at 2j+2 goes first, then the
                                // arrow before it at 2j+1, so the lower index is still valid.
                                // Example with three names and finalI 0: j=2 removes views 6 and
                                // 5, j=1 removes 4 and 3. That leaves "全部", an arrow and the first
                                // name, which is turned grey.
                                for (int j = parentBeans.size() - 1; j > finalI; j--) {
                                    parentBeans.remove(j);
                                    ((TextView) v).setTextColor(Color.parseColor("#666666"));
                                    navLayout.removeViewAt(j * 2 + 2);
                                    navLayout.removeViewAt(j * 2 + 1);
                                }
                            }
                        });
                        textView.setTextColor(Color.parseColor("#2366A0"));
                        final ImageView imageView = new ImageView(HelpTypeListActivity.this);
                        imageView.setImageResource(R.drawable.right_arrow_large);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        navLayout.addView(imageView);
                    } else {
                        textView.setTextColor(Color.parseColor("#666666"));
                    }

                }
            }
        };
    };

    /**
     * Given to the title bar; any message closes the page.
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typelist);

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = new NavigationViewCommon(HelpTypeListActivity.this, finishHandler, null, "选择帮扶措施");
        titleLayout.addView(titleView);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollbar_type);
        navLayout = (LinearLayout) findViewById(R.id.nav_type);

        // 获取所有措施类型
        beans = HelpTypeCache.getHelpTypeBeans();
        // 获取上一个页面所选中的措施类型
        measureType = getIntent().getStringExtra("measureType");
        typeList = (ListView) findViewById(R.id.typelist);
        // A non-empty type code also marks the matching entry in the cache's map as selected.
        if (measureType != null && !measureType.equals("")) {
            typeBean = HelpTypeCache.getHelpTypeMap().get(measureType);
            typeBean.select = true;
        }

        // Beans whose code equals measureType get select true and every other bean is reset to
        // false; with no extra, measureType is null and no bean is selected.
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).code.equals(measureType)) {
                    beans.get(i).select = true;
                }else {
                    beans.get(i).select = false;
                }
    

            }
            
            // handler is given to the adapter here and nowhere else in this class.
            adapter = new TypeItemAdapter(this, beans, handler);
            typeList.setAdapter(adapter);
        }
        // The bar stays hidden until handler receives a non-empty list.
        scrollView.setVisibility(View.GONE);
        divider = findViewById(R.id.divider);
    };
}
