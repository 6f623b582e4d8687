/*
 * Builds a three-tab navigation bar whose tabs split the screen width minus 70 dp in a 2:2:1
 * ratio. The constructor inflates the contact_type layout, sizes each tab and its underline, wires
 * the clicks and adds the inflated view as this layout's child. A click first resets every tab to
 * the unselected look through clearAllChooseTag. It then reports the tab's constant to the
 * optional OnTagClickListener, and finally shows that tab's underline and colours its text with
 * title_bg.
 */
package com.cyvonia.aqfp.android.phone.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

public class ContactNavView extends RelativeLayout {
	public static final int DIVISION_TAG = 0;
	public static final int UNIT_TAG = 1;
	public static final int PEOPLE_TAG = 2;
	private Context mContext;
	private RelativeLayout divisionLayout;
	private RelativeLayout helpWorkLayout;
	private RelativeLayout peopleLayout;
	private View divisionDivider;
	private View helpworkDivider;
	private View peopleDivider;
	private TextView tv_division;
	private TextView tv_helpwork;
	private TextView tv_people;
	private OnTagClickListener listener;

	public ContactNavView(Context context) {
		this(context, null);
	}

	public ContactNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Relies on FPApp already holding a proportion object with the screen width; the
		// navigation width is that width less 70 dp.
		int screenWidth = FPApp.getInstance().getProportion().screenW;
		int naviWidth = screenWidth - DensityUtil.dip2px(context, 70);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.contact_type, null);
		this.divisionLayout = (RelativeLayout) view.findViewById(R.id.division);
		this.helpWorkLayout = (RelativeLayout) view.findViewById(R.id.helpwork);
		this.peopleLayout = (RelativeLayout) view.findViewById(R.id.people);
		//2:2:1，计算出每等分的宽度
		int averageWidth = (int) (naviWidth * 0.2f);
		helpWorkLayout.getLayoutParams().width = averageWidth * 2;
		divisionLayout.getLayoutParams().width = averageWidth * 2;
		peopleLayout.getLayoutParams().width = averageWidth * 1;
		this.divisionDivider = view.findViewById(R.id.division_line);
		this.helpworkDivider = view.findViewById(R.id.helpwork_line);
		this.peopleDivider = view.findViewById(R.id.people_line);
		// Each underline is its tab width less one margin per share; if the margin comes to 45 px
		// with averageWidth 200, the underlines are 310, 310 and 155 px.
		int margin = DensityUtil.dip2px(context, 15);
		divisionDivider.getLayoutParams().width = (averageWidth - margin) * 2;
		helpworkDivider.getLayoutParams().width = (averageWidth - margin) * 2;
		peopleDivider.getLayoutParams().width = (averageWidth - margin);
		this.tv_division = (TextView) view.findViewById(R.id.tv_division);
		this.tv_helpwork = (TextView) view.findViewById(R.id.tv_helpwork);
		this.tv_people = (TextView) view.findViewById(R.id.tv_people);
		initEvent();
		addView(view);
	}

	/**
	 * The listener may stay null; the click handlers check for that and still apply the selected
	 * style.
	 */
	public void setListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The help-work tab reports UNIT_TAG. In every handler the listener receives the constant
	 * after the reset but before the new selection is drawn.
	 */
	private void initEvent() {
		divisionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAllChooseTag();
				if (listener != null) {
					listener.onClick(DIVISION_TAG);
				}
				divisionDivider.setVisibility(View.VISIBLE);
				tv_division.setTextColor(mContext.getResources().getColor(
						R.color.title_bg));
			}
		});
		helpWorkLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAllChooseTag();
				if (listener != null) {
					listener.onClick(UNIT_TAG);
				}
				helpworkDivider.setVisibility(View.VISIBLE);
				tv_helpwork.setTextColor(mContext.getResources().getColor(
						R.color.title_bg));
			}
		});
		peopleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAllChooseTag();
				if (listener != null) {
					listener.onClick(PEOPLE_TAG);
				}
				peopleDivider.setVisibility(View.VISIBLE);
				tv_people.setTextColor(mContext.getResources().getColor(
						R.color.title_bg));
			}
		});
	}

	/**
	 * 间接操作 将所有选中样式全部清除
	 */
	private void clearAllChooseTag() {
		// Restores text_color and hides all three underlines, so after each click only the clicked
		// tab looks selected.
		tv_division.setTextColor(mContext.getResources()
				.getColor(R.color.text_color));
		tv_helpwork.setTextColor(mContext.getResources()
				.getColor(R.color.text_color));
		tv_people.setTextColor(mContext.getResources()
				.getColor(R.color.text_color));

		divisionDivider.setVisibility(View.GONE);
		helpworkDivider.setVisibility(View.GONE);
		peopleDivider.setVisibility(View.GONE);
	}

	/**
	 * Receives DIVISION_TAG, UNIT_TAG or PEOPLE_TAG once per click, even when the clicked tab is
	 * already selected.
	 */
	public interface OnTagClickListener {
		/**
		 * 点击
		 * 
		 * @param tag
		 *            当前所点击的tag
		 */
		void onClick(int tag);
	}
}
