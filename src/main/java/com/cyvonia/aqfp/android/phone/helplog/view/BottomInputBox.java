/*
 * Builds a bottom comment bar with a text field, a face button, a send button and a hidden panel
 * of face pages, and sends the typed text to the Handler passed in. The constructor copies the
 * app's face map keys, then runs initView, initFacePage, initParam and initEvent in that order;
 * initView must come first because it looks up every child view the other three use. The face
 * button toggles between the soft keyboard and the face panel, with isFaceShow recording which one
 * is up. Tapping a face cell either removes text before the cursor or adds a face, as a scaled
 * image span when a bitmap exists or as plain key text otherwise. The send button puts non-empty
 * text in a Message with what = SEND_MSG and obj = the text.
 */
package com.cyvonia.aqfp.android.phone.helplog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.helplog.adapter.FaceAdapter;
import com.cyvonia.aqfp.android.phone.helplog.adapter.FacePageAdeapter;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>输出内容及文字表情发送 组件
 */
public class BottomInputBox extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Value placed in Message.what when the send button posts the typed text to mHandler.
	 */
	public static final int SEND_MSG = 0;
	
	/*查看全部评论时：  输出内容及表情发送*/
	public static final int NUM = 20;
	/**
	 * NUM is the number of face cells per page and also the position of the delete cell; with 7
	 * grid columns, position 20 is the 21st cell. NUM_PAGE pages are built, so at most 6 * 20 =
	 * 120 faces can be reached.
	 */
	public static final int NUM_PAGE = 6;
	private FPApp app;
	private LayoutProportion lp;
	private ImageView faceBtn;
	private EditText inputBox;
	private Button sendBtn;
	private JazzyViewPager facePage;
	private LinearLayout faceLay;
	private Context mContext;
	private CirclePageIndicator indicator;
	private List<String> keys;
	private Handler mHandler;
	private InputMethodManager imm;
	/**
	 * Page index last reported by the indicator's page listener; face item clicks use it to turn a
	 * cell position into an index across all pages.
	 */
	private int currentPage = 0;
	private boolean isFaceShow = false;
	private LinearLayout body;
	private LinearLayout item;
	/**
	 * Transition table for the face pager; initFacePage applies entry 0.
	 */
	private JazzyViewPager.TransitionEffect mEffects[] = {
			JazzyViewPager.TransitionEffect.Standard,
			JazzyViewPager.TransitionEffect.Tablet,
			JazzyViewPager.TransitionEffect.CubeIn,
			JazzyViewPager.TransitionEffect.CubeOut,
			JazzyViewPager.TransitionEffect.FlipVertical,
			JazzyViewPager.TransitionEffect.FlipHorizontal,
			JazzyViewPager.TransitionEffect.Stack,
			JazzyViewPager.TransitionEffect.ZoomIn,
			JazzyViewPager.TransitionEffect.ZoomOut,
			JazzyViewPager.TransitionEffect.RotateUp,
			JazzyViewPager.TransitionEffect.RotateDown,
			JazzyViewPager.TransitionEffect.Accordion };

	/**
	 * <p>
	 * 初始化内容输出框
	 * 
	 * @param context
	 * @param handler
	 *            发送消息
	 */
	public BottomInputBox(Context context, Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		app = FPApp.getInstance();
		lp = app.getProportion();
		// keys holds the face map's keys in the map's own iteration order; a face index taken from
		// the map's values is later used to index this list too.
		Set<String> keySet = FPApp.getInstance().getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// initView has to run before the other init steps, since they all use the fields it
		// assigns.
		initView();
		initFacePage();
		initParam();
		initEvent();
	}

	public EditText getInputBox() {
		return inputBox;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyBoard() {
		if (imm != null) {
			imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
		}
	}

	/**
	 * 重置输入框
	 */
	public void reset() {
		// Unlike reset(String), this also clears the hint, then shows the keyboard with the face
		// panel closed.
		inputBox.setText("");
		inputBox.setHint("");
		inputBox.requestFocus();
		faceLay.setVisibility(View.GONE);
		isFaceShow = false;
		imm.showSoftInput(inputBox, 0);
	}

	/**
	 * 重置输入框
	 * 
	 * @param hint
	 *            输入框提示文字
	 */
	public void reset(String hint) {
		inputBox.setText("");
		// A null or empty hint leaves whatever hint was set before.
		if (!StringUtil.isEmpty(hint)) {
			inputBox.setHint(hint);
		}
		inputBox.requestFocus();
		faceLay.setVisibility(View.GONE);
		isFaceShow = false;
		imm.showSoftInput(inputBox, 0);
	}

	/**
	 * <p>
	 * 设置输入框文字最大限制
	 */
	public void setMaxInputLenth(int inputLenth) {
		if (inputBox != null) {
			// Replaces any filters already on the field with one length filter, so input beyond
			// inputLenth characters is not accepted.
			inputBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					inputLenth) });
		}
	}

	/**
	 * <p>
	 * 隐藏表情视窗
	 */
	public void hideFaceLay() {
		faceLay.setVisibility(View.GONE);
		isFaceShow = false;
	}

	/**
	 * 绑定事件
	 */
	private void initEvent() {
		inputBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text field always brings up the keyboard and closes the face panel,
				// so the two never show together from this path.
				imm.showSoftInput(inputBox, 0);
				showFaceLayout(false);
			}
		});
		faceBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	/**
	 * <p>
	 * 显示或者隐藏表情视窗
	 */
	private void showFaceLayout(boolean isVisible) {
		if (faceLay != null) {
			if (isVisible) {
				faceLay.setVisibility(View.VISIBLE);
				isFaceShow = true;
			} else {
				faceLay.setVisibility(View.GONE);
				isFaceShow = false;
			}
		}
	}

	/**
	 * <p>
	 * 初始化表情翻页视窗
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < NUM_PAGE; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv, facePage);
		// Top padding of 15 dp sits between the face grid and the top of the panel.
		facePage.setPadding(0, DensityUtil.dip2px(mContext, 15), 0, 0);
		facePage.setAdapter(adapter);
		facePage.setCurrentItem(currentPage);
		facePage.setTransitionEffect(mEffects[0]);
		// The indicator is found through this layout and bound to the pager, so its page listener
		// is what keeps currentPage up to date.
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(facePage);
		adapter.notifyDataSetChanged();
		// The panel starts hidden; only the face button opens it.
		faceLay.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * <p>
	 * 初始化表情视窗
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(mContext);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(DensityUtil.dip2px(mContext, 15));
		// Local lp here is a plain LayoutParams that shadows the LayoutProportion field of the
		// same name.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		gv.setLayoutParams(lp);
		gv.setGravity(Gravity.CENTER);
		// FaceAdapter receives the page index i to fill this page's cells.
		gv.setAdapter(new FaceAdapter(mContext, i));
		// Blocks move events so dragging on a grid does not scroll it.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Delete cell: it removes the character before the cursor, or a whole bracketed
				// token when that character is "]". Example: text "ab[x]" with cursor at 5 gives
				// text2 "]", lastIndexOf("[") in "ab[x]" is 2, so chars 2..5 are deleted, leaving
				// "ab". With the cursor at 0 nothing is deleted.
				if (position == NUM) {
					int selection = inputBox.getSelectionStart();
					String text = inputBox.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						// Cutting the text at the cursor makes lastIndexOf find the nearest "["
						// before the cursor, not one after it.
						text = text.substring(0, selection);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[");
							// 没有匹配的 "[" 时只删除一个字符
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							inputBox.getText().delete(start, end);
						} else {
							inputBox.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Index across all pages from the page the indicator last reported; e.g. page
					// 1, cell 3 gives 1 * 20 + 3 = 23. Cells past the end of the face map are
					// ignored by the next check.
					int count = currentPage * NUM + position;
					if (count < FPApp.getInstance().getFaceMap().values()
							.size()) {
						// The n-th value of the face map is an id used to look up the face bitmap.
						int faceId = (Integer) FPApp.getInstance().getFaceMap()
								.values().toArray()[count];
						Bitmap bitmap = FPApp.getInstance()
								.getFaceDrawableMap().get(faceId);
						if (bitmap != null) {
							int rawHeigh = bitmap.getHeight();
							int rawWidth = bitmap.getWidth();
							int newHeight = DensityUtil.dip2px(mContext, 30);
							int newWidth = DensityUtil.dip2px(mContext, 30);
							// Scale factors bring the bitmap to a 30 dp square; e.g. a target of
							// 90 px over a raw width of 45 px gives 2.0.
							float heightScale = ((float) newHeight) / rawHeigh;
							float widthScale = ((float) newWidth) / rawWidth;
							Matrix matrix = new Matrix();
							matrix.postScale(widthScale, heightScale);
							Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0,
									0, rawWidth, rawHeigh, matrix, true);
							ImageSpan imageSpan = new ImageSpan(mContext,
									newBitmap);
							String emojiStr = keys.get(count);
							SpannableString spannableString = new SpannableString(
									emojiStr);
							// The image covers the key from its first "[" to its first "]"
							// inclusive, so the key text stays in the field under the picture.
							spannableString.setSpan(imageSpan,
									emojiStr.indexOf('['),
									emojiStr.indexOf(']') + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// append always adds the face at the end of the text, not at the
							// cursor.
							inputBox.append(spannableString);
						} else {
							// Without a bitmap the key text is inserted at the cursor, and the
							// cursor is moved to just past it.
							String ori = inputBox.getText().toString();
							int index = inputBox.getSelectionStart();
							StringBuilder stringBuilder = new StringBuilder(ori);
							stringBuilder.insert(index, keys.get(count));
							inputBox.setText(stringBuilder.toString());
							inputBox.setSelection(index + keys.get(count)
									.length());
						}
					}
				}
			}
		});
		return gv;
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true only for ACTION_MOVE consumes drags; down and up still reach the
				// grid, so taps still fire item clicks.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		};
	}

	/**
	 * <p>
	 * 初始化组件尺寸
	 */
	private void initParam() {
		// Bar height is at least 9/8 of the app's title height; e.g. a titleH of 96 gives 108.
		body.setMinimumHeight(lp.titleH * 9 / 8);
		inputBox.setMinHeight(DensityUtil.dip2px(mContext, 35));
		int voiceBtnWidth = DensityUtil.dip2px(mContext, 34);
		// 发送按钮
		Helper.setHeightAndWidth(sendBtn, DensityUtil.dip2px(mContext, 34),
				DensityUtil.dip2px(mContext, 60));
		// 设定表情按钮尺寸
		Helper.setHeightAndWidth(faceBtn, voiceBtnWidth, voiceBtnWidth);
	}

	/**
	 * <p>
	 * 初始化并将组件添加到主体
	 */
	private void initView() {
		// The inflated layout is added as the single child, filling the width and wrapping its
		// height.
		item = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.bottom_input_box, null);
		LayoutParams fillparent = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(item, fillparent);
		body = (LinearLayout) item.findViewById(R.id.input_bar);
		faceLay = (LinearLayout) item.findViewById(R.id.face_lay);
		inputBox = (EditText) item.findViewById(R.id.input_edt);
		faceBtn = (ImageView) item.findViewById(R.id.face_btn);
		sendBtn = (Button) item.findViewById(R.id.send_btn);
		facePage = (JazzyViewPager) item.findViewById(R.id.face_pager);
		indicator = (CirclePageIndicator) item.findViewById(R.id.indicator);
	}

	/**
	 * <p>
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face_btn:
			// isFaceShow decides the toggle: hidden panel means close the keyboard and open faces,
			// shown panel means force the keyboard and close faces.
			inputBox.requestFocus();
			// isFaceShow is set by showFaceLayout and cleared when hideFaceLay or reset hide the
			// panel.
			if (!isFaceShow) {
				imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
				try {
					// Pauses the calling thread 80 ms after asking the keyboard to hide, before
					// the panel is made visible.
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				showFaceLayout(true);
			} else {
				inputBox.requestFocus();
				inputBox.setFocusable(true);
				imm.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED);
				showFaceLayout(false);
			}
			break;
		case R.id.send_btn:
		    String msg = inputBox.getText().toString();
    		// Empty text shows a short toast and posts nothing; the field is not cleared on either
    		// path.
    		if(StringUtil.isEmpty(msg)){
    		    T.showShort(getContext(), "评论内容不可为空");
    		}else{
    		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			// With a null handler the keyboard still hides but the text is not sent.
    			if(mHandler!=null){
    				Message message=new Message();
    				message.what=SEND_MSG;
    				message.obj=msg;
    				mHandler.sendMessage(message);
    			}
    		}
			break;
		}
	}
}
