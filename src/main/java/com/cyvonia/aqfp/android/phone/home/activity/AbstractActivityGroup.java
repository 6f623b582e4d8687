/*
 * Builds a bottom tab bar for an ActivityGroup and swaps the embedded child activity shown in the
 * container above it. onCreate runs initData, which sizes every per-tab array from
 * HomeUtil.getTabSize and fills icons and labels, and then calls the subclass hooks initBottom and
 * initBlank, for which initBottomBtn and initBlankLay are the helpers. A tab click goes through
 * ButtonOnclick to switchTabs, which restyles the old and new tab, records the index, maps it to a
 * child activity via switchContainerView and setContainerView, and starts a FunctionRedDotTask.
 * tabRed, bottomLay, bottomBaffler and tabSize are static, so each new instance overwrites what
 * earlier ones set. pushType is consumed by the next intent built and then reset to 0.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.contact.activity.ContactListActivity;
import com.cyvonia.aqfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 底部的导航
 * 
 * 
 */
public abstract class AbstractActivityGroup extends ActivityGroup {
    /**
     * Label colour for the selected tab; OTHER_TAB_COLOR is used for every other tab.
     */
    private final String CURRENT_TAB_COLOR = "#E7342C";
    private final String OTHER_TAB_COLOR = "#979797";

    /**
     * Keys under which LocalActivityManager keeps each child activity; with three tabs the
     * HomeActivity key is never used and tab indexes shift by one.
     */
    private static final String CONTENT_ACTIVITY_NAME_0 = "HomeActivity";
    private static final String CONTENT_ACTIVITY_NAME_1 = "FucActivity";
    private static final String CONTENT_ACTIVITY_NAME_2 = "ContactListActivity";
    private static final String CONTENT_ACTIVITY_NAME_3 = "MoreActivity";

    /**
     * Fully transparent colour, set once in the static block and used to clear the background of
     * the tab being deselected.
     */
    private static int lucency;

    public static final String EXTRA_HOME_INFO = "extra_home_info";

    private int[] images;
    private int[] pressedTabImages;
    private String[] texts;
    private RelativeLayout[] tabs;
    private ImageView[] tabIvs;
    private TextView[] tabTvs;
    /**
     * Replaced by a new array of length tabSize on every initData, so it refers to the most
     * recently created instance's red dots.
     */
    public static TextView[] tabRed;

    private ViewGroup container;

    private LocalActivityManager localActivityManager;
    protected int currentView = 0;

    /**
     * Default of 3 is overwritten in initData by HomeUtil.getTabSize; being static, every instance
     * sees the last value written.
     */
    protected static int tabSize = 3;// 有几个tab

    public static LinearLayout bottomLay;
    public static Button bottomBaffler;

    private Handler delayPauseHandler;
    private Handler delayAddViewHandler;

    /**
     * Set from outside through setPushType, copied into the next intent by initIntent, then
     * cleared to 0 there.
     */
    private int pushType;// 推送类型,有不同的值

    private final String TAG = "respone abstract";

    // 缓存执行耗时的task数据
    protected HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map = new HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>>();

    private LayoutInflater inflater = null;
    private FPApp app = null;
    private LayoutProportion proportion = null;

    static {
        lucency = Color.argb(0x00, 0x00, 0x00, 0x00);
    }

    public AbstractActivityGroup() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before the hooks, because initBottomBtn reads the arrays, inflater and
        // proportion it sets up.
        super.onCreate(savedInstanceState);
        initData();
        initBottom();
        initBlank();
    }

    protected abstract void initBottom();

    protected abstract void initBlank();

    /**
     * 底部按钮
     * 
     */
    protected void initBottomBtn(int bottomID) {
        // Depends on initData having run with tabSize > 0; otherwise the arrays and inflater are
        // still null.
        bottomLay = (LinearLayout) findViewById(bottomID);
        bottomLay.getLayoutParams().height = proportion.bottomH;
        // One LayoutParams with weight 1 is shared by all tabs, so the bar's width is split
        // equally between them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        for (int i = 0; i < tabSize; i++) {
            this.tabs[i] = (RelativeLayout) inflater.inflate(R.layout.view_fp_tab, null);
            this.tabIvs[i] = (ImageView) this.tabs[i].findViewById(R.id.tab_image);
            this.tabTvs[i] = (TextView) this.tabs[i].findViewById(R.id.tab_name);
            this.tabRed[i] = (TextView) this.tabs[i].findViewById(R.id.red_dot_host);
            // 红点大小
            tabRed[i].getLayoutParams().height = (int) (proportion.itemH * 0.3);
            tabRed[i].getLayoutParams().width = (int) (proportion.itemH * 0.3);
            // tab按钮大小
            this.tabIvs[i].getLayoutParams().height = (int) (proportion.bottomH * 0.5);
            this.tabIvs[i].getLayoutParams().width = (int) (proportion.bottomH * 0.5);
            this.tabs[i].setLayoutParams(layoutParams);
            this.tabs[i].setOnClickListener(new ButtonOnclick(i));
            this.tabTvs[i].setText(texts[i]);
            // Tab 0 starts in the selected style, matching the initial lastDisplay and currentView
            // of 0.
            if (i == 0) {
                ((ImageView) this.tabs[i].findViewById(R.id.tab_image)).setImageResource(pressedTabImages[i]);
                this.tabTvs[i].setTextColor(Color.parseColor(CURRENT_TAB_COLOR));
            } else {
                ((ImageView) this.tabs[i].findViewById(R.id.tab_image)).setImageResource(images[i]);
                this.tabTvs[i].setTextColor(Color.parseColor(OTHER_TAB_COLOR));
            }
            bottomLay.addView(this.tabs[i]);
        }
    }

    /**
     * Alpha 255 / 4 is integer division, giving 63, roughly a quarter opacity for the baffle
     * button's background.
     */
    protected void initBlankLay(int blankID) {
        bottomBaffler = (Button) findViewById(blankID);
        bottomBaffler.getLayoutParams().height = proportion.bottomH;
        bottomBaffler.getBackground().setAlpha(255 / 4);
    }

    /**
     * Returns the whole tab root; i must be below tabSize or the array access throws.
     */
    public View getShowBadgeView(int i) {
        return tabs[i];
    }

    /**
     * When tabSize is 0 or less nothing is allocated, so arrays, inflater, app and proportion all
     * stay null.
     */
    private void initData() {
        tabSize = HomeUtil.getTabSize();
        if (tabSize > 0) {
            images = new int[tabSize];
            pressedTabImages = new int[tabSize];
            texts = new String[tabSize];
            tabs = new RelativeLayout[tabSize];
            tabIvs = new ImageView[tabSize];
            tabTvs = new TextView[tabSize];
            tabRed = new TextView[tabSize];

            initImg();
            inflater = LayoutInflater.from(this);

            app = (FPApp) getApplication();
            proportion = app.getProportion();
        }
    }

    /**
     * Only sizes 4 and 3 are filled; the three-tab set drops the gn entry, keeping sy, txl and gd.
     * Any other size leaves the drawable IDs at 0 and the labels null.
     */
    private void initImg() {
        switch (tabSize) {
        case 4:
            images[0] = R.drawable.bottom_sy0;
            images[1] = R.drawable.bottom_gn0;
            images[2] = R.drawable.bottom_txl0;
            images[3] = R.drawable.bottom_gd0;
            pressedTabImages[0] = R.drawable.bottom_sy1;
            pressedTabImages[1] = R.drawable.bottom_gn1;
            pressedTabImages[2] = R.drawable.bottom_txl1;
            pressedTabImages[3] = R.drawable.bottom_gd1;
            texts[0] = getResources().getString(R.string.sy);
            texts[1] = getResources().getString(R.string.gn);
            texts[2] = getResources().getString(R.string.txl);
            texts[3] = getResources().getString(R.string.gd);
            break;
        case 3:
            images[0] = R.drawable.bottom_sy0;
            images[1] = R.drawable.bottom_txl0;
            images[2] = R.drawable.bottom_gd0;
            pressedTabImages[0] = R.drawable.bottom_sy1;
            pressedTabImages[1] = R.drawable.bottom_txl1;
            pressedTabImages[2] = R.drawable.bottom_gd1;
            texts[0] = getResources().getString(R.string.sy);
            texts[1] = getResources().getString(R.string.txl);
            texts[2] = getResources().getString(R.string.gd);
            break;
        default:
            break;
        }
    }

    /**
     * Holds the tab index it was created with and forwards each click to switchTabs with that
     * index.
     */
    class ButtonOnclick implements View.OnClickListener {
        int type;

        public ButtonOnclick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            AbstractActivityGroup.this.switchTabs(type);
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP lets LocalActivityManager reuse an already started child under the
     * same key and deliver the new intent to it. Only pushType 9 adds an action. Because pushType
     * is zeroed afterwards, only the first intent built after setPushType carries it:
     * setPushType(9) then a tab switch gives extra 9 and action NOTIFICATION_WORKLOG, and the next
     * switch gives 0 and no action.
     */
    private Intent initIntent(Class<?> activityclas) {
        Intent intent = new Intent(this, activityclas);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pushType", pushType);
        switch (pushType) {
        case 9:
            intent.setAction("NOTIFICATION_WORKLOG");
            break;
        default:
            break;
        }
        pushType = 0;
        return intent;
    }

    /**
     * With four tabs, indexes 0 to 3 map to Home, Fuc, ContactList and More. With three tabs, 0 to
     * 2 map to Fuc, ContactList and More. Any other index or tabSize does nothing.
     */
    public void switchContainerView(int i) {
        switch (tabSize) {
        case 4:
            switch (i) {
            case 0:
                setContainerView(CONTENT_ACTIVITY_NAME_0, HomeActivity.class);
                break;
            case 1:
                setContainerView(CONTENT_ACTIVITY_NAME_1, FucActivity.class);
                break;
            case 2:
                setContainerView(CONTENT_ACTIVITY_NAME_2, ContactListActivity.class);
                break;
            case 3:
                setContainerView(CONTENT_ACTIVITY_NAME_3, MoreActivity.class);
                break;
            default:
                break;
            }
            break;
        case 3:
            switch (i) {
            case 0:
                setContainerView(CONTENT_ACTIVITY_NAME_1, FucActivity.class);
                break;
            case 1:
                setContainerView(CONTENT_ACTIVITY_NAME_2, ContactListActivity.class);
                break;
            case 2:
                setContainerView(CONTENT_ACTIVITY_NAME_3, MoreActivity.class);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Same index mapping as the one-argument version, but routes to the setContainerView variant
     * that defers view removal and re-adding.
     */
    public void switchContainerView(int i, boolean isDelay) {
        switch (tabSize) {
        case 4:
            switch (i) {
            case 0:
                setContainerView(CONTENT_ACTIVITY_NAME_0, HomeActivity.class, isDelay);
                break;
            case 1:
                setContainerView(CONTENT_ACTIVITY_NAME_1, FucActivity.class, isDelay);
                break;
            case 2:
                setContainerView(CONTENT_ACTIVITY_NAME_2, ContactListActivity.class, isDelay);
                break;
            case 3:
                setContainerView(CONTENT_ACTIVITY_NAME_3, MoreActivity.class, isDelay);
                break;
            default:
                break;
            }
            break;
        case 3:
            switch (i) {
            case 0:
                setContainerView(CONTENT_ACTIVITY_NAME_1, FucActivity.class, isDelay);
                break;
            case 1:
                setContainerView(CONTENT_ACTIVITY_NAME_2, ContactListActivity.class, isDelay);
                break;
            case 2:
                setContainerView(CONTENT_ACTIVITY_NAME_3, MoreActivity.class, isDelay);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Index of the tab currently styled as selected; starts at 0 to match initBottomBtn.
     */
    private int lastDisplay = 0;

    /**
     * Resets the previous tab before styling the new one, so when i equals lastDisplay the
     * selected styling is applied last and wins. The selected tab is made unclickable and its icon
     * disabled, so tapping it again does nothing until another tab is chosen.
     */
    public void switchTabs(int i) {
        FPLog.i(TAG, "-----switchTabs i=----");
        this.tabs[lastDisplay].setBackgroundColor(lucency);
        this.tabIvs[lastDisplay].setImageResource(images[lastDisplay]);
        this.tabTvs[lastDisplay].setTextColor(Color.parseColor(OTHER_TAB_COLOR));

        this.tabIvs[i].setImageResource(pressedTabImages[i]);
        this.tabTvs[i].setTextColor(Color.parseColor(CURRENT_TAB_COLOR));

        tabIvs[lastDisplay].setEnabled(true);
        tabs[lastDisplay].setClickable(true);
        tabIvs[i].setEnabled(false);
        tabs[i].setClickable(false);

        currentView = i;
        // Stores the index in the application object as well as in currentView.
        app.setCurrentViewIndex(currentView);
        FPLog.i(TAG, "switchTabs lastDisplay=" + lastDisplay + "pushType=" + pushType);
        switchContainerView(i);

        // Starts a FunctionRedDotTask with the list returned by getFucArr after every tab switch.
        ArrayList<Integer> funArr = FPApp.getInstance().getFucArr();
        FunctionRedDotTask task = new FunctionRedDotTask(this, null, null);
        task.exe(funArr);

        // Updated last so that the next call clears the styling of this tab.
        lastDisplay = i;
    }

    /**
     * Fetches the manager and container lazily on first use. It then clears the container and adds
     * the started child's decor view, so only one child window is shown; -1 is MATCH_PARENT in
     * both directions.
     */
    protected void setContainerView(String key, Class<?> activityClasType) {
        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        if (container == null) {
            container = getContainer();
        }
        localActivityManager.startActivity(key, initIntent(activityClasType));
        container.removeAllViews();
        FPLog.d(TAG, "remove all views 0");
        View view = localActivityManager.getActivity(key).getWindow().getDecorView();
        container.addView(view, new LinearLayout.LayoutParams(-1, -1));
        FPLog.d(TAG, "add view 0");
    }

    /**
     * For any key other than the first tab's (Fuc with three tabs, Home with four), removing the
     * old views is deferred 100 ms, so the previous page stays visible while the new one is
     * attached. For the first tab's key the container is cleared at once.
     */
    protected void setContainerView(String key, Class<?> activityClasType, boolean isDelay) {
        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        if (container == null) {
            container = getContainer();
        }
        localActivityManager.startActivity(key, initIntent(activityClasType));

        if ((tabSize == 3 && !key.equals(CONTENT_ACTIVITY_NAME_1)) || (tabSize == 4 && !key.equals(CONTENT_ACTIVITY_NAME_0))) {
            getDelayHandlerInstance().postDelayed(delayRemoveViewsRunnable, 100);
        } else {
            container.removeAllViews();
            FPLog.d(TAG, "remove all views 1");
        }
        final View view = localActivityManager.getActivity(key).getWindow().getDecorView();
        // If the decor view is not already a child it is added now; otherwise adding is retried
        // after 200 ms, later than the 100 ms removal pass. Exceptions from addView, such as a
        // view that still has a parent, are ignored in both paths.
        if (!isExist(container, view)) {
            try {
                container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                FPLog.d(TAG, "add view");
            } catch (Exception e) {
            }
        } else {
            getDelayAddViewHandlerInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        FPLog.d(TAG, "delay add view");
                    } catch (Exception e) {
                    }
                }
            }, 200);
        }
    }

    /**
     * Walks children from last to first so removeViewAt does not shift indexes still to be
     * visited. It keeps only the decor view of LocalActivityManager's current activity, the one
     * most recently started.
     */
    private Runnable delayRemoveViewsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                View keep = localActivityManager.getCurrentActivity() == null ? null : localActivityManager.getCurrentActivity().getWindow().getDecorView();
                for (int i = container.getChildCount() - 1; i >= 0; i--) {
                    if (container.getChildAt(i) != keep) {
                        container.removeViewAt(i);
                    }
                }
                FPLog.d(TAG, "delay remove all views");
            } catch (Exception e) {
            }
        }
    };

    /**
     * Compares by identity rather than equals; a null container counts as not containing the view.
     */
    private boolean isExist(ViewGroup container, View view) {
        boolean result = false;
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) == view) {
                    return true;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Cancels every task still in map with interruption allowed and empties the map before the
     * superclass teardown.
     */
    @Override
    protected void onDestroy() {
        // 取消任务
        Collection<AsyncTask<HttpJson, Integer, JSONObject>> c = map.values();
        for (Iterator<AsyncTask<HttpJson, Integer, JSONObject>> iterator = c.iterator(); iterator.hasNext();) {
            iterator.next().cancel(true);
        }
        map.clear();
        super.onDestroy();
    }

    /**
     * Returns the live map rather than a copy, so tasks put through it are cancelled in onDestroy.
     */
    public HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> getTaskMap() {
        return map;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * Created on first use; a no-argument Handler binds to the looper of the calling thread.
     */
    private Handler getDelayHandlerInstance() {
        if (delayPauseHandler == null) {
            delayPauseHandler = new Handler();
        }
        return delayPauseHandler;
    }

    private Handler getDelayAddViewHandlerInstance() {
        if (delayAddViewHandler == null) {
            delayAddViewHandler = new Handler();
        }
        return delayAddViewHandler;
    }

    /**
     * Supplies the ViewGroup that hosts child activity windows; it is fetched once, on the first
     * setContainerView call.
     */
    protected abstract ViewGroup getContainer();
}
