/*
 * Shows a contact directory with three tabs (by division, by unit and by person) and a search box
 * that switches the list to matching people. On create a loading baffle is shown, and
 * InitBaseDataTask works on a thread pool. It picks the visible divisions from the app's root
 * codes, filters and sorts the contacts, and builds the division rows and the unit tree. It then
 * shows the division tab on the UI thread and builds the name and phonetic search indexes. Tab
 * clicks set navTag and rebuild the list. Adapters post selections to `handler`, which draws the
 * breadcrumb rows, while `getContacts` applies change sets and reloads every adapter.
 */
package com.cyvonia.aqfp.android.phone.contact.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.contact.adapter.ContactListAdapter;
import com.cyvonia.aqfp.android.phone.contact.adapter.DivisionContactAdapter;
import com.cyvonia.aqfp.android.phone.contact.adapter.UnitContactAdapter;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.bean.DivisionContacts;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.contact.utils.ContactSort;
import com.cyvonia.aqfp.android.phone.contact.utils.CreContactIndex;
import com.cyvonia.aqfp.android.phone.contact.utils.FirstVisibleOnScroll;
import com.cyvonia.aqfp.android.phone.contact.utils.SearchContactByType;
import com.cyvonia.aqfp.android.phone.contact.view.ContactNavView;
import com.cyvonia.aqfp.android.phone.contact.view.SideBar;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.JudgeSearchType;
import com.cyvonia.aqfp.android.phone.home.task.GenerateSpellTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ContactListActivity extends Activity {
	private NavigationViewCommon viewCommon;
	private RelativeLayout contactNavBar;
	private ContactNavView navView;
	private LinearLayout nav_unit;
	private HorizontalScrollView scrollViewOfUnit;
	private HorizontalScrollView scrollView; // 水平滚动条
	private LinearLayout nav_divisions;// 显示选择的地区
	private ListView listView;
	private DivisionContactAdapter divisionContactAdapter;
	private UnitContactAdapter unitContactAdapter;
	private ContactListAdapter contactListAdapter; // 人员通讯录适配器
	private RelativeLayout navBar;
	private RelativeLayout baffleLayout;
	private ArrayList<UnitBean> unitBeans;
	/**
	 * Values compared with the result of JudgeSearchType.judgeType in afterTextChanged. Any value
	 * other than 0, 1 or 2 matches no case, so searchResult stays null and the no-data layout is
	 * shown.
	 */
	private final int TYPE_CHINESE = 0;
	private final int TYPE_PHONETIC = 1;
	private final int TYPE_MOBILE = 2;
	private final int TYPE_OTHER = 3;

	/**
	 * Division currently opened in the division tab. handler case 0 sets it from the adapter's
	 * message, and breadcrumb clicks set it too; it stays null until the adapter reports a
	 * selection.
	 */
	private AdmDivision division;
	/**
	 * Flat list of the divisions the user may browse, filled by InitBaseDataTask. initTreeDatas
	 * makes one row per entry, in this order.
	 */
	private ArrayList<AdmDivision> divisions;
	/**
	 * Set when a root code is a top-level division (no parent code) or when there are no root
	 * codes. While it is non-null, contacts are not filtered by division.
	 */
	private AdmDivision belongDivision;

	/**
	 * Tab index from ContactNavView: 0 division, 1 unit, 2 person. It starts at 0, which matches
	 * the division view shown after loading.
	 */
	private int navTag;
	private EditText search_edt;
	private SideBar sideBar;
	private RelativeLayout noDataLayout;
	private ImageView delIcon;
	private FPApp app;
	/**
	 * Breadcrumb chain of units sent by the unit adapter in handler case 1; the last entry is the
	 * selected unit.
	 */
	private ArrayList<UnitBean> parentUnits = new ArrayList<UnitBean>();
	private UnitBean selectedUnit;

	private ArrayList<Contact> contacts;
	private ArrayList<DivisionContacts> cons;
	/**
	 * Breadcrumb chain of divisions sent by the division adapter in handler case 0; the last entry
	 * is the current division.
	 */
	private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();
	/**
	 * Set only when there is a single root code that is not top-level. It is that division, or its
	 * parent when it has no children, and initDivisionContactView uses it as the adapter's first
	 * current division.
	 */
	private AdmDivision parentDivision;

	// 联系人拼音索引
	private Index4phonetic index4phonetic;
	// 联系人姓名索引
	private Index4Str index4name;
	/**
	 * Maps a division code to its contacts and is rebuilt by each initTreeDatas call. A contact
	 * carrying several codes appears in several lists.
	 */
	HashMap<String, ArrayList<Contact>> contactmap;
	// 区划字典
	private HashMap<String, AdmDivision> admDivisionMap;

	/**
	 * The division map and the empty divisions list must exist before the task starts, because the
	 * task reads and appends to them. initView must also run first, since the task's UI runnable
	 * touches the views.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_layout);
		app = (FPApp) getApplication();
		admDivisionMap = app.getDivisionMap();
		divisions = new ArrayList<AdmDivision>();
		initView();
		// Runs on the shared thread pool rather than the serial executor, so it does not wait
		// behind other tasks.
		InitBaseDataTask task = new InitBaseDataTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// A tab click rebuilds the list from the already loaded fields. Before loading finishes,
		// the null checks in the init methods keep the list empty or show no data.
		navView.setListener(new ContactNavView.OnTagClickListener() {

			@Override
			public void onClick(int tag) {
				navTag = tag;
				switch (navTag) {
				case 0: // 地区
					initDivisionContactView();
					break;
				case 1:// 单位
					initUnitContactView();
					break;
				case 2:// 人员
					initPeopleContactView();
					break;
				default:
					break;
				}
			}
		});
	}

	private void initView() {
		// finishHandler goes to the navigation bar; any message it receives finishes this
		// activity.
		viewCommon = new NavigationViewCommon(this, finishHandler, "", "通讯录");
		viewCommon.setBackLayInVisisible();

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView view = new BaffleView(this);
		view.setTipText("加载中");
		baffleLayout.addView(view);
		// Stays visible until InitBaseDataTask hides it, either in its UI runnable or in
		// onPostExecute.
		baffleLayout.setVisibility(View.VISIBLE);

		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);

		navBar = (RelativeLayout) findViewById(R.id.navigation_bar);
		navBar.addView(viewCommon);

		delIcon = (ImageView) findViewById(R.id.del_btn);
		delIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text fires afterTextChanged with an empty string, which restores
				// the current tab's list.
				search_edt.setText("");
				delIcon.setVisibility(View.GONE);
			}
		});
		contactNavBar = (RelativeLayout) findViewById(R.id.contact_nav_bar);
		navView = new ContactNavView(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contactNavBar.addView(navView, params2);

		nav_unit = (LinearLayout) findViewById(R.id.sel_unit);
		scrollViewOfUnit = (HorizontalScrollView) findViewById(R.id.nav_unit_view);
		search_edt = (EditText) findViewById(R.id.et_search_text);

		sideBar = (SideBar) findViewById(R.id.side_bar);
		sideBar.setOnTouchingLetterChangedListener(new SliderbarListener());
		sideBar.setVisibility(View.GONE);
		search_edt.addTextChangedListener(new TextChangeListener());

		// 45 dp converted to pixels for the current screen density, then used as the tab bar
		// height.
		int navHeight = DensityUtil.dip2px(this, 45f);
		scrollView = (HorizontalScrollView) findViewById(R.id.nav_division);
		nav_divisions = (LinearLayout) findViewById(R.id.sel_divisions);
		contactNavBar.getLayoutParams().height = navHeight;

		listView = (ListView) findViewById(R.id.contact_list);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// The keyboard is hidden as soon as the user starts dragging the list, so the list
				// is not covered.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Helper.hideInputMethod(ContactListActivity.this, search_edt);
				}
			}

			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			};
		});

	}

	/**
	 * Applies server change sets (what 0) and reloads all views from the app's data (what 100).
	 */
	Handler getContacts = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				Bundle bundle = msg.getData();
				@SuppressWarnings("unchecked")
				ArrayList<Contact> contactList = (ArrayList<Contact>) bundle.getSerializable("changelist");
				@SuppressWarnings("unchecked")
				ArrayList<String> deleteIdList = (ArrayList<String>) bundle.getSerializable("deletelist");
				// Defaults to 0 when the bundle has no version. It is handed on unchanged to
				// GenerateSpellTask together with this same handler.
				long version = bundle.getLong("version", 0);
				// 删除服务器已删除的数据
				FPApp.getInstance().getContactListDbHelperMap().deleteContactList(deleteIdList);
				GenerateSpellTask task = new GenerateSpellTask(ContactListActivity.this, getContacts, version);
				task.execute(contactList);
			}
				break;
			// Rebuilds all three adapters from the app's current contacts, then installs the one
			// for navTag. The division filter reuses tempAdmDivisionMap as filled by
			// InitBaseDataTask, so it only has entries when belongDivision was null during
			// loading.
			case 100: {
				contacts = FPApp.getInstance().getContacts();
				if (belongDivision == null) {
					HashMap<String, Contact> contactHashMap = getTempContacts();
					Iterator ite = contactHashMap.keySet().iterator();
					ArrayList<Contact> cs = new ArrayList<Contact>();
					while (ite.hasNext()) {
						Contact contact = contactHashMap.get(ite.next());
						cs.add(contact);
					}
					contacts = cs;
				}
				// Sorting must come before indexing and before the adapters are built, because
				// getTempContacts returns contacts in hash order.
				ContactSort.sort(contacts);
				cons = initTreeDatas(divisions, contacts);
				createIndex();
				divisionContactAdapter = new DivisionContactAdapter(ContactListActivity.this, divisions, contacts,
						handler, cons);
				initUnitData();
				unitContactAdapter = new UnitContactAdapter(unitBeans, ContactListActivity.this, handler, contacts);
				contactListAdapter = new ContactListAdapter(contacts, ContactListActivity.this, listView);

				// 更新List数据
				switch (navTag) {
				case 0: // 地区
					listView.setAdapter(divisionContactAdapter);
					break;
				case 1:// 单位
					listView.setAdapter(unitContactAdapter);
					break;
				case 2:// 人员
					listView.setAdapter(contactListAdapter);
					break;
				default:
					break;
				}
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives selections from the adapters. what 0 carries "currDivision" and "parent_divisions"
	 * and rebuilds the division breadcrumbs; what 1 carries "selectUnit" and "parentUnits" and
	 * rebuilds the unit breadcrumbs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				scrollViewOfUnit.setVisibility(View.GONE);
				Bundle bundle = msg.getData();
				division = (AdmDivision) bundle.getSerializable("currDivision");
				parentDivisions = (ArrayList<AdmDivision>) bundle.getSerializable("parent_divisions");

				// 父级区划为顶级区划时
				if (division.getParentCode() != null && division.getParentDivision() != null
						&& (division.getParentDivision().getParentCode() == null || division.getParentDivision()
								.getParentCode().equals(""))) {
					// This branch runs when the chosen division has a parent and that parent has
					// no parent code. It draws exactly two crumbs: the parent, which can be
					// clicked, and the current division. It is taken only when getParentDivision()
					// is non-null.
					nav_divisions.removeAllViews();
					scrollView.setVisibility(View.VISIBLE);
					final AdmDivision parentDivision = division.getParentDivision();
					for (int i = 0; i < 2; i++) {
						final int finalI = i;
						TextView view = new TextView(ContactListActivity.this);
						ImageView img = new ImageView(ContactListActivity.this);
						img.setImageResource(R.drawable.right_arrow_large);
						int arrowWidth = DensityUtil.dip2px(ContactListActivity.this, 8);
						int arrowHeight = DensityUtil.dip2px(ContactListActivity.this, 15);
						img.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
						int paddingPx = DensityUtil.dip2px(ContactListActivity.this, 5);
						view.setPadding(paddingPx, 0, paddingPx, 0);
						view.setTextSize(15); // 15

						if (i == 0) {
							view.setText(parentDivision.getName());
							view.setTextColor(Color.parseColor("#2366A0"));
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									nav_divisions.removeAllViews();
									// Returns to the first crumb and drops the second from the
									// adapter's path. For example, with parentDivisions [province,
									// city], city is removed and province becomes current.
									division = parentDivisions.get(0);
									divisionContactAdapter.removeDivision(parentDivisions.get(finalI + 1));
									if (parentDivisions.size() == 1) {
										scrollView.setVisibility(View.GONE);
									}
									((TextView) view).setTextColor(Color.parseColor("#666666"));
									divisionContactAdapter.setCurrDivision(parentDivision);
									divisionContactAdapter.notifyDataSetChanged();
								}
							});
							nav_divisions.addView(view);
							nav_divisions.addView(img);
						} else {
							view.setText(division.getName()); // i == 1
							view.setTextColor(Color.parseColor("#666666"));
							nav_divisions.addView(view);
						}
					}
				} else {
					nav_divisions.removeAllViews();
					scrollView.setVisibility(View.VISIBLE);
					// One crumb per entry in parentDivisions. Every crumb except the last is blue,
					// is followed by an arrow and can be clicked; the last crumb is grey and has
					// no arrow.
					if (parentDivisions != null && parentDivisions.size() > 0) {
						for (int i = 0; i < parentDivisions.size(); i++) {

							TextView view = new TextView(ContactListActivity.this);
							ImageView img = new ImageView(ContactListActivity.this);
							img.setImageResource(R.drawable.right_arrow_large);
							int arrowWidth = DensityUtil.dip2px(ContactListActivity.this, 8);
							int arrowHeight = DensityUtil.dip2px(ContactListActivity.this, 15);
							img.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
							view.setTextSize(15); // 15
							int paddingPx = DensityUtil.dip2px(ContactListActivity.this, 5);
							view.setPadding(paddingPx, 0, paddingPx, 0);
							if (i == parentDivisions.size() - 1) {
								view.setTextColor(Color.parseColor("#666666"));
							} else {
								view.setTextColor(Color.parseColor("#2366A0"));
							}
							view.setText(parentDivisions.get(i).getName());
							final int k = i;
							nav_divisions.addView(view);
							if (i != parentDivisions.size() - 1) {
								nav_divisions.addView(img);
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										final AdmDivision admDivision = parentDivisions.get(k);
										division = admDivision;

										// A top-level crumb resets the whole path. The breadcrumb
										// bar is hidden and the adapter's parent list is cleared.
										if (admDivision.getParentCode() == null
												|| admDivision.getParentCode().equals("")) {
											nav_divisions.removeAllViews();
											scrollView.setVisibility(View.GONE);
											divisionContactAdapter.clearParentDivisions();
											divisionContactAdapter.setCurrDivision(admDivision);
											divisionContactAdapter.notifyDataSetChanged();
										} else {
											// 通过层级次序删除当前页面展示的每一个子级区划
											for (int i = parentDivisions.size() - 1; i > k; i--) {
												divisionContactAdapter.removeDivision(parentDivisions.get(i));
											}

											if (parentDivisions.size() == 1) {
												nav_divisions.removeAllViews();
												scrollView.setVisibility(View.GONE);
											} else {
												scrollView.setVisibility(View.VISIBLE);
												// Removes every view after crumb k, last first, so
												// the lower indexes still point at the same views.
												// The row holds crumb i at index 2i and the arrow
												// after it at 2i+1, so crumb k stays at index 2k.
												for (int j = nav_divisions.getChildCount() - 1; j > k * 2; j--) {
													nav_divisions.removeViewAt(j);
												}
											}

											divisionContactAdapter.setCurrDivision(admDivision);
											divisionContactAdapter.notifyDataSetChanged();
										}
										((TextView) view).setTextColor(Color.parseColor("#666666"));
									}
								});
							}
						}
					}
				}
				// The timer fires 200 ms later on its own thread and cancels itself. It then posts
				// fullScroll to the UI thread, so the newest crumb is in view once the row has
				// been laid out.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scrollView.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}, 200);
			}
				break;
			// The unit path replaces the division breadcrumbs, so the division row is hidden
			// first.
			case 1: {
				scrollView.setVisibility(View.GONE);
				Bundle bundle = msg.getData();
				selectedUnit = (UnitBean) bundle.getSerializable("selectUnit");
				parentUnits = (ArrayList<UnitBean>) bundle.getSerializable("parentUnits");

				if (selectedUnit != null) {
					scrollViewOfUnit.setVisibility(View.VISIBLE);
					nav_unit.setVisibility(View.VISIBLE);
					nav_unit.removeAllViews();
					// The first crumb has no arrow, and each later crumb is an arrow followed by
					// text. Crumb i therefore sits at child index 2i, with its arrow at 2i-1.
					for (int i = 0; i < parentUnits.size(); i++) {
						final UnitBean bean2 = parentUnits.get(i);
						TextView view = new TextView(ContactListActivity.this);
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params2.setMargins(2, 0, 7, 2);
						view.setLayoutParams(params2);
						if (i == 0) {
							view.setTextSize(15); // 15
							view.setTextColor(Color.parseColor("#2366A0"));
							view.setText(parentUnits.get(i).getUnitName());
							nav_unit.addView(view);
						} else {
							ImageView img = new ImageView(ContactListActivity.this);
							img.setImageResource(R.drawable.right_arrow_large);
							int arrowWidth = DensityUtil.dip2px(ContactListActivity.this, 8);
							int arrowHeight = DensityUtil.dip2px(ContactListActivity.this, 15);
							img.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
							nav_unit.addView(img);
							view.setTextSize(15); // 15
							view.setTextColor(Color.parseColor("#2366A0"));
							view.setText(parentUnits.get(i).getUnitName());
							nav_unit.addView(view);
						}

						/**
						 * 在这里控制点击附级是否可以继续点击单位
						 * */
						final int finalI = i;
						// Every crumb except the last (the selected unit) can be clicked; the last
						// one is drawn grey.
						if (i < parentUnits.size() - 1) {
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									unitContactAdapter.setCurrUnitBean(bean2);
									// A crumb with no parent code is the root. Clicking it clears
									// the selection, the breadcrumb row and the adapter's parent
									// list.
									if (bean2.getParentCode() == null || bean2.getParentCode().equals("")) {
										scrollViewOfUnit.setVisibility(View.GONE);
										selectedUnit = null;
										nav_unit.removeAllViews();
										unitContactAdapter.clearParentUnits();
									} else {

										selectedUnit = bean2;
										// 通过层级次序删除当前页面展示的每一个子级单位
										for (int i = nav_unit.getChildCount() - 1; i >= finalI * 2 + 1; i--) {
											nav_unit.removeViewAt(i);
										}
										// Removes the clicked unit and every deeper unit from the
										// adapter's path. setCurrUnitBean has already been called
										// with the clicked unit.
										for (int i = parentUnits.size() - 1; i >= finalI; i--) {
											unitContactAdapter.removeUnit(parentUnits.get(i));
										}
									}
									unitContactAdapter.notifyDataSetChanged();
									listView.setAdapter(unitContactAdapter);
									((TextView) view).setTextColor(Color.parseColor("#666666"));
								}
							});
						} else {
							view.setTextColor(Color.parseColor("#666666"));
						}
					}
				}
				// Same delayed scroll as for divisions, using a 400 ms delay for the unit row.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scrollViewOfUnit.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}, 400);

			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Any message finishes the activity; the message content is ignored.
	 */
	Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		};
	};

	/**
	 * Collects the contacts from the `contacts` field that have at least one code present in
	 * tempAdmDivisionMap. Results are keyed by contact id, so a contact matching several codes is
	 * kept once. The map is empty when contacts or divisions is null, and its order is lost, so
	 * both callers sort afterwards. The elapsed milliseconds are logged.
	 */
	private HashMap<String, Contact> getTempContacts() {
		long s = System.currentTimeMillis();
		HashMap<String, Contact> tempContacts = new HashMap<String, Contact>();
		if (contacts != null && divisions != null) {
			for (int i = 0; i < contacts.size(); i++) {
				Contact contact = contacts.get(i);
				if (contact.getCodes() != null && contact.getCodes().size() > 0) {
					for (int k = 0; k < contact.getCodes().size(); k++) {
						if (!tempContacts.containsKey(contact.getId())
								&& tempAdmDivisionMap.containsKey(contact.getCodes().get(k))) {
							tempContacts.put(contact.getId(), contact);
						}
					}
				}
			}
		}
		long e = System.currentTimeMillis();
		FPLog.i("useTime3", e - s + "");
		return tempContacts;
	}

	/**
	 * Code-to-division lookup used by getTempContacts. It is filled only in InitBaseDataTask, and
	 * only when belongDivision is null.
	 */
	private HashMap<String, AdmDivision> tempAdmDivisionMap = new HashMap<String, AdmDivision>();

	class InitBaseDataTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			int count = 0;
			// 添加数据
			ArrayList<String> codes = FPApp.getInstance().getRootAdmDivisionCode();
			if (codes != null) {
				// With several codes, a top-level code switches to the app's full division list
				// and stops the loop. A code with children adds itself and its children. A
				// childless code adds its parent and the parent's children. The contains check on
				// the head entry prevents adding the same group twice.
				if (codes.size() > 1) {
					for (int i = 0; i < codes.size(); i++) {
						String code = codes.get(i);
						AdmDivision division = admDivisionMap.get(code);
						if (division != null) {
							if (division.getParentCode() == null || division.getParentCode().equals("")) {
								if (FPApp.getInstance().getDivisions() != null) {
									divisions = FPApp.getInstance().getDivisions();
								}
								belongDivision = division;
								break;
							} else {
								if (division.getChilds() != null && division.getChilds().size() != 0) {
									if (!divisions.contains(division)) {
										divisions.add(division);
										divisions.addAll(division.getChilds());
									}
								} else {
									if (!divisions.contains(division.getParentDivision())) {
										divisions.add(division.getParentDivision());
										divisions.addAll(division.getParentDivision().getChilds());
									}
								}
							}
						}
					}
					// Counts the groups that have children, but only when the built list is
					// smaller than the app's full list. When more than one group is found, the
					// app's first division is later put in front as a shared root. For example,
					// two cities with districts give count 2.
					if (FPApp.getInstance().getDivisions() != null
							&& divisions.size() < FPApp.getInstance().getDivisions().size()) {
						for (int i = 0; i < divisions.size(); i++) {
							AdmDivision d = divisions.get(i);
							if (d.getChilds() != null && d.getChilds().size() > 0) {
								count++;
							}
						}
					}
				} else {
					// With one code, the rules are the same as above, but the group head is also
					// kept in parentDivision.
					if (codes.size() > 0) {
						String code = codes.get(0);
						AdmDivision ad = admDivisionMap.get(code);
						if (ad != null) {
							if (ad.getParentCode() == null || ad.getParentCode().equals("")) {
								divisions = FPApp.getInstance().getDivisions();
								belongDivision = ad;
							} else {
								if (ad.getChilds() != null && ad.getChilds().size() != 0) {
									parentDivision = ad;
									divisions.add(parentDivision);
									divisions.addAll(ad.getChilds());
								} else {
									parentDivision = ad.getParentDivision();
									divisions.add(parentDivision);
									divisions.addAll(parentDivision.getChilds());
								}
							}
						}
					} else {
						// With no codes, the user belongs to the app's first division. divisions
						// stays the empty list from onCreate, so the division tab shows no data.
						belongDivision = FPApp.getInstance().getDivisions().get(0);
					}
				}
			}

			contacts = FPApp.getInstance().getContacts();
			// Only users not bound to a top-level division get a filtered contact list: the
			// division codes are indexed and the contacts are kept if any of their codes match.
			if (belongDivision == null) {
				for (int i = 0; i < divisions.size(); i++) {
					tempAdmDivisionMap.put(divisions.get(i).getCode(), divisions.get(i));
				}
				HashMap<String, Contact> contactHashMap = getTempContacts();
				Set keys = contactHashMap.keySet();
				Iterator ite = keys.iterator();
				ArrayList<Contact> cs = new ArrayList<Contact>();
				while (ite.hasNext()) {
					Contact contact = contactHashMap.get(ite.next());
					cs.add(contact);
				}
				contacts = cs;
			}
			ContactSort.sort(contacts);
			if (count > 1) {
				// Prepended after the groups were built, so it becomes row 0 in initTreeDatas and
				// divisions.get(0) in the search-clear logic.
				divisions.add(0, FPApp.getInstance().getDivisions().get(0));
			}
			try {
				cons = initTreeDatas(divisions, contacts);
				initUnitData();
				// 更新状态
				runOnUiThread(new Runnable() {
					public void run() {
						initDivisionContactView();
						baffleLayout.setVisibility(View.GONE);
					}
				});
				createIndex();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return null;
		};

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			runOnUiThread(new Runnable() {
				public void run() {
					baffleLayout.setVisibility(View.GONE);
				}
			});
		};
	}

	/**
	 * Replaces both indexes with fresh ones built from the current contacts. The CreContactIndex
	 * object itself is not kept.
	 */
	private void createIndex() {
		index4phonetic = new Index4phonetic();
		index4name = new Index4Str();
		new CreContactIndex(contacts, index4phonetic, index4name);
	}

	private class TextChangeListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Lowercased so that phonetic input matches regardless of letter case.
			String text = editable.toString().toLowerCase();
			// Empty text restores the current tab, which is chosen by navTag, and hides the clear
			// icon.
			if (text == null || text.length() == 0) {
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				delIcon.setVisibility(View.GONE);
				switch (navTag) {
				case 0:
					sideBar.setVisibility(View.GONE);
					if (divisionContactAdapter != null) {
						// When the current division is the first row (the root), the breadcrumbs
						// are hidden and the adapter goes back to the last entry of
						// parentDivisions.
						if (division != null && TextUtils.equals(division.getCode(), divisions.get(0).getCode())) {
							scrollView.setVisibility(View.GONE);
							scrollViewOfUnit.setVisibility(View.GONE);
							divisionContactAdapter.setCurrDivision(parentDivisions.get(parentDivisions.size() - 1));
							divisionContactAdapter.notifyDataSetChanged();
						} else {
							if (division == null) {
								scrollView.setVisibility(View.GONE);
							} else {
								scrollView.setVisibility(View.VISIBLE);
								divisionContactAdapter.setCurrDivision(division);
								divisionContactAdapter.notifyDataSetChanged();
							}
						}
						listView.setAdapter(divisionContactAdapter);
					}
					break;
				case 1:
					sideBar.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					if (unitContactAdapter != null) {
						if (selectedUnit != null) {
							scrollViewOfUnit.setVisibility(View.VISIBLE);
							// With a unit selected, only that unit's own contacts are shown again;
							// otherwise the whole unit list is shown.
							unitContactAdapter.setCurrentContacts(selectedUnit.getChildren());
						} else {
							unitContactAdapter.setUnitBeans(unitBeans);
						}
						unitContactAdapter.notifyDataSetChanged();
						listView.setAdapter(unitContactAdapter);
					}
					break;
				case 2:
					scrollView.setVisibility(View.GONE);
					scrollViewOfUnit.setVisibility(View.GONE);
					if (contactListAdapter != null) {
						contactListAdapter.setContacts(contacts);
						contactListAdapter.notifyDataSetChanged();
					} else {
						// First use of the person tab via search: the adapter is created here, and
						// setAdapter below installs it.
						contactListAdapter = new ContactListAdapter(contacts, ContactListActivity.this, listView);
					}
					sideBar.setVisibility(View.VISIBLE);
					listView.setAdapter(contactListAdapter);
					break;
				default:
					break;
				}
			} else {
				delIcon.setVisibility(View.VISIBLE);
				JudgeSearchType jst = new JudgeSearchType();
				int type = jst.judgeType(text);
				SearchContactByType sbt = new SearchContactByType(contacts);
				ArrayList<Contact> searchResult = null;
				switch (type) {
				case TYPE_CHINESE: // 按姓名搜索
					searchResult = sbt.getByName(text, index4name);
					break;
				case TYPE_PHONETIC: // 按拼音搜索
					// The input is split into syllables and searched in the phonetic index. Name
					// matches are then moved to the end without duplicates. For example, phonetic
					// [A, B] and name [B, C] give [A, B, C].
					searchResult = sbt.getByPhonetic(PinYin.splitConsecutiveSpell(text), index4phonetic);
					if (searchResult == null) {
						searchResult = sbt.getByName(text, index4name);
					} else {
						ArrayList<Contact> list = sbt.getByName(text, index4name);
						if (list != null && list.size() > 0) {
							searchResult.removeAll(list);
							searchResult.addAll(list);
						}
					}
					break;
				case TYPE_MOBILE: // 按手机号搜索
					searchResult = sbt.getByMobile(text);
					break;
				}
				sideBar.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE); // 隐藏面包屑导航
				scrollViewOfUnit.setVisibility(View.GONE);
				// Results always use the person adapter, whatever tab is active, and the
				// breadcrumbs and sidebar stay hidden.
				if (searchResult != null && searchResult.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if (contactListAdapter != null) {
						contactListAdapter.setContacts(searchResult);
						contactListAdapter.notifyDataSetChanged();
					} else {
						contactListAdapter = new ContactListAdapter(searchResult, ContactListActivity.this, listView);
					}
					listView.setAdapter(contactListAdapter);
				} else {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * "#" jumps to the top of the list. Any other letter jumps to the adapter's first position for
	 * that section, and -1 (no such section) is ignored.
	 */
	private class SliderbarListener implements SideBar.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (contactListAdapter != null) {
				if (s.equals("#") && listView != null) {
					listView.setSelection(0);
				} else {
					int position = contactListAdapter.getPositionForSection(s.charAt(0));
					if (position != -1 && listView != null) {
						listView.setSelection(position);
					}
				}
			}
		}
	}

	/**
	 * 初始化树结构的地区通讯录,列表数据
	 */
	private ArrayList<DivisionContacts> initTreeDatas(ArrayList<AdmDivision> divisions, ArrayList<Contact> contacts) {
		// Makes one pass over the contacts to fill contactmap, then builds one row per division
		// that holds the contacts listed under its code. The elapsed time is logged.
		long s = System.currentTimeMillis();
		ArrayList<DivisionContacts> divisionContactses = new ArrayList<DivisionContacts>();
		// key为地区编码
		contactmap = new HashMap<String, ArrayList<Contact>>();
		for (int j = 0; j < contacts.size(); j++) {
			Contact contact = contacts.get(j);
			if (contact.getCodes() != null && contact.getCodes().size() > 0) {
				for (int k = 0; k < contact.getCodes().size(); k++) {
					String code = contact.getCodes().get(k);
					if (!contactmap.containsKey(code)) {
						contactmap.put(code, new ArrayList<Contact>());
						contactmap.get(code).add(contact);
					} else {
						contactmap.get(code).add(contact);
					}
				}
			}
		}

		// Every division gets a row, with an empty list when no contact carries its code, so the
		// row count always equals divisions.size().
		for (int i = 0; i < divisions.size(); i++) {
			AdmDivision division = divisions.get(i);
			DivisionContacts contactss = new DivisionContacts();
			contactss.setAdmDivision(division);
			ArrayList<Contact> list = contactmap.get(division.getCode());
			if (list == null) {
				list = new ArrayList<Contact>();
			}
			contactss.setChildContacts(list);
			divisionContactses.add(contactss);
		}
		long e = System.currentTimeMillis();
		FPLog.i("useTime2", (e - s) + "");
		return divisionContactses;
	}

	/**
	 * Clears the search and shows the division list. No data is shown when either divisions or
	 * contacts is empty.
	 */
	private void initDivisionContactView() {
		scrollViewOfUnit.setVisibility(View.GONE);
		Helper.hideInputMethod(ContactListActivity.this, search_edt);
		search_edt.setText("");
		search_edt.clearFocus();
		sideBar.setVisibility(View.GONE);
		if (divisions == null || divisions.size() == 0 || contacts == null || contacts.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			// A top-level division is open, so only the adapter's current division is reset and no
			// breadcrumbs are shown.
			if (division != null && (division.getParentCode() == null || division.getParentCode().equals(""))) {
				// 选择父级区划的时候
				if (division == null || divisionContactAdapter == null) {
				} else {
					divisionContactAdapter.setCurrDivision(division);
					listView.setAdapter(divisionContactAdapter);
				}
			} else {
				if (parentDivisions != null && parentDivisions.size() > 1) {
					scrollView.setVisibility(View.VISIBLE);
				}
				// First display: the adapter is created when none exists and nothing has been
				// selected yet. It starts at parentDivision when the single-code branch set one.
				if ((divisionContactAdapter == null && division == null)) {
					divisionContactAdapter = new DivisionContactAdapter(ContactListActivity.this, divisions, contacts,
							handler, cons);
					if (parentDivision != null) {
						divisionContactAdapter.setCurrDivision(parentDivision);
					}
				} else if (division != null) {
					divisionContactAdapter.setCurrDivision(division);
					divisionContactAdapter.notifyDataSetChanged();
				}
				listView.setAdapter(divisionContactAdapter);
			}
		}
	}

	/**
	 * Person tab: clears the search, shows the letter sidebar and highlights the letter of the
	 * first visible contact as the list scrolls.
	 */
	private void initPeopleContactView() {
		Helper.hideInputMethod(ContactListActivity.this, search_edt);
		search_edt.setText("");
		search_edt.clearFocus();
		scrollView.setVisibility(View.GONE);
		scrollViewOfUnit.setVisibility(View.GONE);
		sideBar.setVisibility(View.VISIBLE);
		if (contacts == null || contacts.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			if (contactListAdapter == null) {
				contactListAdapter = new ContactListAdapter(contacts, ContactListActivity.this, listView);
			} else {
				contactListAdapter.setContacts(contacts);
				contactListAdapter.notifyDataSetChanged();
			}
			contactListAdapter.setFirstVisibleOnScroll(new FirstVisibleOnScroll() {
				@Override
				public void onScroll(char letter) {
					if (sideBar != null) {
						sideBar.setLightLetter(letter);
					}
				}
			});
			listView.setAdapter(contactListAdapter);
		}
	}

	/**
	 * For each unit, collects the contacts whose unit field equals the unit code, skipping
	 * duplicates, then stores each unit's total contact count including sub-units. The UnitBean
	 * objects come from unitBeans and are changed in place.
	 */
	private ArrayList<UnitBean> initUnitBean() {
		ArrayList<UnitBean> c = new ArrayList<UnitBean>();
		for (int i = 0; i < unitBeans.size(); i++) {
			UnitBean unitBean = unitBeans.get(i);
			ArrayList<Contact> childrenContact = new ArrayList<Contact>();
			for (int j = 0; j < contacts.size(); j++) {
				if (contacts.get(j).getUnit() != null && unitBean.getCode() != null
						&& contacts.get(j).getUnit() != null && !contacts.get(j).getUnit().equals("")
						&& contacts.get(j).getUnit().equals(unitBean.getCode())
						&& !childrenContact.contains(contacts.get(j))) {
					childrenContact.add(contacts.get(j));
				}
			}
			unitBean.setChildren(childrenContact);
			c.add(unitBean);
		}
		// 遍历计算所有包括子节点的人员数目
		for (UnitBean unitBean : c) {
			unitBean.allchildcontact = calcUnitCount(unitBean);
		}
		return c;
	}

	/**
	 * Recursive total of direct contacts plus those of all sub-units. For example, a unit with 3
	 * contacts and two sub-units holding 2 and 1 gives 6.
	 */
	private int calcUnitCount(UnitBean unitBean) {
		int count = 0;
		count += unitBean.getChildren().size();
		if (unitBean.getChildrenUnit() != null && unitBean.getChildrenUnit().size() > 0) {
			for (UnitBean unitBean1 : unitBean.getChildrenUnit()) {
				count += calcUnitCount(unitBean1);
			}
		}
		return count;
	}

	private boolean judgeEmpty() {
		boolean result = false;
		return result;
	}

	/**
	 * Loads the units, attaches their contacts and then adds a synthetic root with code "all".
	 * Every unit without a parent code, or already pointing at "all", is re-parented to it. The
	 * root is inserted at index 0, so it is the first entry.
	 */
	private void initUnitData() {
		unitBeans = FPApp.getInstance().getUnits();
		unitBeans = initUnitBean();
		// 构造所有单位共同的父单位
		UnitBean parentBean = new UnitBean();
		parentBean.setCode("all");
		parentBean.setUnitName("全部");
		if (parentBean.getChildrenUnit() == null || parentBean.getChildrenUnit().size() == 0) {
			for (int i = 0; i < unitBeans.size(); i++) {
				if (unitBeans.get(i).getParentCode() == null || unitBeans.get(i).getParentCode().equals("")
						|| unitBeans.get(i).getParentCode().equals("all")) {
					unitBeans.get(i).setParentCode("all");
					unitBeans.get(i).setParentUnitBean(parentBean);
				}
			}
			unitBeans.add(0, parentBean);
		}
	}

	/**
	 * Clears the search and shows the unit list. It resumes at the selected unit's contacts when
	 * one is selected, and otherwise shows the full unit list.
	 */
	private void initUnitContactView() {
		scrollView.setVisibility(View.GONE);
		sideBar.setVisibility(View.GONE);
		Helper.hideInputMethod(ContactListActivity.this, search_edt);
		search_edt.setText("");
		search_edt.clearFocus();
		if (unitBeans == null || unitBeans.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else if (judgeEmpty()) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			// The unit breadcrumbs are shown again only when a path deeper than one unit is
			// stored.
			if (parentUnits != null && parentUnits.size() > 1) {
				scrollViewOfUnit.setVisibility(View.VISIBLE);
			}
			if (unitBeans == null) {
				unitBeans = initUnitBean();
			}
			if (unitContactAdapter == null) {
				unitContactAdapter = new UnitContactAdapter(unitBeans, this, handler, contacts);
			} else {
				if (selectedUnit != null) {
					scrollViewOfUnit.setVisibility(View.VISIBLE);
					if (selectedUnit != null) {
						unitContactAdapter.setCurrentContacts(selectedUnit.getChildren());
					}
				} else {
					scrollViewOfUnit.setVisibility(View.GONE);
					unitContactAdapter.setUnitBeans(unitBeans);
				}
				unitContactAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(unitContactAdapter);
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Wrapped so that a failure while clearing cannot stop super.onDestroy from running.
		try {
			clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Empties the activity's lists, maps and search indexes and sets the indexes and contactmap to
	 * null, then requests a garbage collection. It is called from onDestroy, after which these
	 * fields are no longer used.
	 */
	public void clear() {
		if (cons != null) {
			for (DivisionContacts dc : cons) {
				for (Contact contact : dc.getChildContacts()) {
					contact = null;
				}
				dc.setAdmDivision(null);
			}
			cons.clear();
		}
		if (parentDivisions != null) {
			for (AdmDivision division : parentDivisions) {
				division = null;
			}
			parentDivisions.clear();
		}
		if (divisions != null) {
			for (AdmDivision division : divisions) {
				division = null;
			}
			divisions.clear();
		}
		if (contacts != null) {
			for (Contact contact : contacts) {
				contact = null;
			}
			contacts.clear();
		}
		if (parentUnits != null) {
			for (UnitBean bean : parentUnits) {
				bean = null;
			}
			parentUnits.clear();
		}
		if (unitBeans != null) {
			for (UnitBean bean : unitBeans) {
				bean = null;
			}
			unitBeans.clear();
		}
		if (index4phonetic != null) {
			index4phonetic.clear();
			index4phonetic = null;
		}
		if (index4name != null) {
			index4name.clear();
			index4name = null;
		}
		// Each per-division contact list is emptied before the map itself is cleared and dropped.
		if (contactmap != null) {
			Set keys = contactmap.keySet();

			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				ArrayList<Contact> contactlist = contactmap.get(key);
				if (contactlist != null) {
					for (Contact contact : contactlist) {
						contact = null;
					}
				}
				contactlist.clear();
			}
			contactmap.clear();
			contactmap = null;
		}
		// 开启GC
		System.gc();
	}
}
