/*
 * Builds a title bar with a back button, two title tabs with underlines, and an optional
 * right-hand text or icon button, and reports each user action by sending a message to the Handler
 * passed in. The function value picks which pair of strings the tabs show. titleType records the
 * selected tab, whose underline is the visible one. Clicks send MESSAGE_GOBACK,
 * MESSAGE_NAVIGATION_RIGHT, or MESSAGE_SWITCH_TITLE with the new tab type in arg1. The right-hand
 * area gets a click listener only once showRightTextView or showRightIcon is called.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;

/**
 * 带有切换Tab的标题栏视图
 */
public class TabNavigationView extends RelativeLayout {

  /**
   * These are the what values the Handler receives. MESSAGE_SWITCH_TITLE carries TITLE_TYPE_LEFT
   * or TITLE_TYPE_RIGHT in arg1.
   */
  public final static int MESSAGE_GOBACK = 1;
  /**
   * 切换标题页签的消息
   */
  public final static int MESSAGE_SWITCH_TITLE = 2;
  /**
   * 点击右侧导航
   */
  public final static int MESSAGE_NAVIGATION_RIGHT = 4;

  /**
   * 检查记录功能
   */
  public final static int FUCTION_CHECK_RECORD = 0;

  /**
   * Selects the second pair of tab strings in initView. Any other value than these two keeps the
   * layout's own texts.
   */
  public final static int FUCTION_HELP_LOG = 1;

  /**
   * Values held in titleType and sent in arg1 of MESSAGE_SWITCH_TITLE.
   */
  public final static int TITLE_TYPE_LEFT = 0;
  public final static int TITLE_TYPE_RIGHT = 1;

  private Handler mHandler;

  private View titleLeftLine;
  private View titleRightLine;

  private TextView titleLeftTv;
  private TextView titleRightTv;
  private TextView rightTv;

  private ImageView rightIcon;
  private RelativeLayout rightLay;
  /**
   * 默认为检查记录功能
   */
  private int function = FUCTION_CHECK_RECORD;
  /**
   * 默认为左侧页签
   */
  private int titleType = TITLE_TYPE_LEFT;
  private Context mContext;

  // constructors
  public TabNavigationView(Context context, Handler handler) {
    super(context);
    // getContext() returns the context given to super, so mContext is the same object as context.
    mContext = getContext();
    mHandler = handler;
    initView();
  }

  public TabNavigationView(Context context,
      Handler handler,
      int function) {
    super(context);
    mContext = getContext();
    mHandler = handler;
    // function must be set before initView, because initView reads it to choose the tab strings.
    this.function = function;
    this.initView();
  }

  /**
   * Inflates the layout and adds it to this view, then looks up children through this view, so the
   * lookups work only after addView. The title bar height and the back icon size come from the
   * app-wide LayoutProportion and replace the sizes in the layout.
   */
  private void initView() {
    LayoutProportion lp = FPApp.getInstance().getProportion();
    RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_navigation_tab, null);
    addView(bodyView);
    RelativeLayout titleLay = (RelativeLayout)findViewById(R.id.navigation_title_layout);
    titleLeftTv = (TextView)findViewById(R.id.title_left);
    titleLeftLine = findViewById(R.id.title_left_underline);
    titleRightTv = (TextView)findViewById(R.id.title_right);
    titleRightLine = findViewById(R.id.title_right_underline);
    switch (function) {
      case FUCTION_CHECK_RECORD:
        titleLeftTv.setText(mContext.getResources().getString(R.string.check_record_today));
        titleRightTv.setText(mContext.getResources().getString(R.string.check_record_history));
        break;
      case FUCTION_HELP_LOG:
        titleLeftTv.setText(mContext.getResources().getString(R.string.title_public));
        titleRightTv.setText(mContext.getResources().getString(R.string.log_mine));
        break;
      default:
        break;
    }
    RelativeLayout backLay = (RelativeLayout)findViewById(R.id.navigation_back_layout);
    ImageView backImg = (ImageView)findViewById(R.id.navigation_back_icon);
    TextView backTv = (TextView)findViewById(R.id.navigation_back_text);
    // The back button shows only its icon, since its text is cleared.
    backTv.setText("");
    rightLay = (RelativeLayout) findViewById(R.id.navigation_right_layout);
    rightTv = (TextView)findViewById(R.id.navigation_right_text);
    rightIcon = (ImageView)findViewById(R.id.navigation_right_create);
    titleLay.getLayoutParams().height = lp.titleH;
    backImg.getLayoutParams().height = lp.title_backH;
    backImg.getLayoutParams().width = lp.title_backW;
    backLay.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // With no Handler, back clicks do nothing.
        if (mHandler != null) {
          mHandler.sendEmptyMessage(MESSAGE_GOBACK);
        }
      }
    });
    // 切换Title的监听器
    RelativeLayout titleLeftLay = (RelativeLayout) findViewById(R.id.title_left_layout);
    RelativeLayout titleRightLay = (RelativeLayout) findViewById(R.id.title_right_layout);
    // true marks the left tab and false the right one.
    titleLeftLay.setOnClickListener(new TitleTabSwitchOnClickListener(true));
    titleRightLay.setOnClickListener(new TitleTabSwitchOnClickListener(false));

  }

  public int getTitleType() {
    return titleType;
  }

  /**
   * Replaces the tab strings that initView chose from function.
   */
  public void showTitleTextViews(int leftStringRecId ,int rightStringRecId) {
	  titleLeftTv.setText(mContext.getResources().getString(leftStringRecId));
	  titleRightTv.setText(mContext.getResources().getString(rightStringRecId));
  }
  /**
   * 显示右侧导航文本
   */
  public void showRightTextView(int stringRecId) {
    rightLay.setVisibility(View.VISIBLE);
    rightTv.setText(getContext().getString(stringRecId));
    rightTv.setVisibility(View.VISIBLE);
    // showRightIcon sets the same kind of listener on rightLay, and both send
    // MESSAGE_NAVIGATION_RIGHT.
    rightLay.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mHandler != null) {
          mHandler.sendEmptyMessage(MESSAGE_NAVIGATION_RIGHT);
        }
      }
    });
  }

  public void showRightIcon(int stringRecId) {
    rightLay.setVisibility(View.VISIBLE);
    rightIcon.setBackgroundResource(stringRecId);
    rightIcon.setVisibility(View.VISIBLE);
    rightLay.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mHandler != null) {
          mHandler.sendEmptyMessage(MESSAGE_NAVIGATION_RIGHT);
        }
      }
    });
  }

  /**
   * Hides the whole right area, text and icon together, along with its click target.
   */
  public void hideNavigationRight() {
    rightLay.setVisibility(View.GONE);
  }

  /**
   * Only updates the underlines to match titleType and sends no message.
   */
  private void switchTitle() {
    switch (titleType) {
      case TITLE_TYPE_LEFT:
        swith2Left();
        break;
      case TITLE_TYPE_RIGHT:
        swith2Right();
        break;
      default:
        break;
    }

  }

  /**
   * Stores the type, updates the underlines and sends MESSAGE_SWITCH_TITLE on every call, even
   * when the type has not changed. mHandler must be non-null here.
   */
  public void switchTitle(int titleType) {
    this.titleType = titleType;
    switchTitle();
    Message msg = new Message();
    msg.what = MESSAGE_SWITCH_TITLE;
    msg.arg1 = titleType;
    mHandler.sendMessage(msg);

  }
  private void swith2Left() {
    titleLeftLine.setVisibility(View.VISIBLE);
    titleRightLine.setVisibility(View.INVISIBLE);
  }


  private void swith2Right() {
    titleLeftLine.setVisibility(View.INVISIBLE);
    titleRightLine.setVisibility(View.VISIBLE);
  }

  /**
  * 切换页签的监听。
  *
  */
  private class TitleTabSwitchOnClickListener implements OnClickListener {
    private boolean switch2Left;
    public TitleTabSwitchOnClickListener(boolean switch2Left) {
      this.switch2Left = switch2Left;
    }
    @Override
    public void onClick(View v) {
      // Acts only when a Handler exists and the tapped tab is not already selected, so tapping the
      // current tab sends nothing. Example: titleType is LEFT and the right tab is tapped, so the
      // type becomes RIGHT, the underlines swap, and arg1 is 1.
      if (mHandler != null &&
          !(titleType == TITLE_TYPE_LEFT && switch2Left)&&
          !(titleType == TITLE_TYPE_RIGHT && !switch2Left)) {
        if (switch2Left) {
          titleType = TITLE_TYPE_LEFT;
        } else {
          titleType = TITLE_TYPE_RIGHT;
        }
        switchTitle();
        Message msg = new Message();
        msg.what = MESSAGE_SWITCH_TITLE;
        msg.arg1 = titleType;
        mHandler.sendMessage(msg);
      }
    }
}
}
