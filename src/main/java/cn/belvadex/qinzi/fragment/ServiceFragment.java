/*
 * Drives a list screen that searches services or shops across fourteen top-level category menus,
 * fetching results page by page from server endpoints through PublicService. Four parameter arrays
 * hold one query each: service education, service play, shop education and shop play. serviceType
 * picks service or shop, and menu_select picks education or play, where indices 9 to 13 count as
 * play. Menu taps, the filter and sort popups, the search-type switch, the text watcher and
 * pull-to-refresh all edit these arrays, swap in a fresh adapter and re-run the matching search
 * method. Category menu data and banner data are loaded once at setup and then read by index.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.AutoViewPagerAdapter;
import cn.belvadex.qinzi.adapter.ServiceGoodsEduAdapter;
import cn.belvadex.qinzi.adapter.ServiceGoodsPlayAdapter;
import cn.belvadex.qinzi.adapter.ServiceShopEduAdapter;
import cn.belvadex.qinzi.adapter.ServiceShopPlayAdapter;
import cn.belvadex.qinzi.config.Config;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.KeyboardUtil;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.PopWindowUtils;
import cn.belvadex.qinzi.utils.ServiceDataUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.view.AutoScrollViewPager;
import cn.belvadex.qinzi.web.JumpPageWebFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Works as its own click, refresh, list-item, popup-selection and action-view listener. Each of
 * these callbacks branches on the same two fields, serviceType and menu_select, so they must stay
 * in step with the adapter currently set on listView.
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OnActionViewClickListener, PopWindowUtils.RawChosePopWindowListener {

    /**
     * These values are stored in serviceType, read from the "searchType" argument, and sent as the
     * type segment of the category-count request in search(), so their numbers must match what the
     * server expects.
     */
    public static final int SERVICE_GOODS_TYPE = 1;
    public static final int SERVICE_SHOP_TYPE = 2;
    private View viewpager_layout;
    private AutoScrollViewPager auto_viewPager;
    private AutoViewPagerAdapter bannerAdapter;
    JSONArray banners = new JSONArray();
    private CirclePageIndicator pageIndicator;
    /**
     * These three lists run in parallel and are filled in initMenuView, in order, with fourteen
     * entries each. Index i in menus, menuTexts and menuCircles always refers to the same
     * category, which is also index i of classMenu.
     */
    private ArrayList<View> menus = new ArrayList<>();
    private ArrayList<TextView> menuTexts = new ArrayList<>();
    private ArrayList<ImageView> menuCircles = new ArrayList<>();
    /**
     * False while service results are shown and true while shop results are shown. The switch in
     * onClick flips it together with serviceType, and onItemClick uses it to pick which detail
     * page to open.
     */
    private boolean isSelect = false;
    /**
     * True when the screen was opened from a typed search (argument "search"). It decides whether
     * a count-driven search() runs, whether "no result" text is filled in, and whether banners are
     * updated.
     */
    private boolean isChose = false;
    /**
     * Index, from 0 to 13, of the highlighted top-level menu. Only changeBg, getMenuData and the
     * "menuSelect" argument change it. Values 9 to 13 select the play adapters and queries, and
     * all other values select the education ones.
     */
    private int menu_select = 0;
    private int serviceType = SERVICE_GOODS_TYPE;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private TextView searchType;
    private ServiceGoodsEduAdapter serviceGoodsEduAdapter;
    private ServiceGoodsPlayAdapter serviceGoodsPlayAdapter;
    private ServiceShopEduAdapter serviceShopEduAdapter;
    private ServiceShopPlayAdapter serviceShopPlayAdapter;
    private EditText search_content;
    private View footView;
    /**
     * Banner groups from getBannerTypeData. Entries 0 to 13 go with the service menus and entries
     * 14 to 27 with the shop menus, which is why shop lookups add 14 to menu_select.
     */
    private JSONArray bannerArray = new JSONArray();
    /**
     * Category tree from getMenuData: one object per top-level menu, each with "children"
     * second-level tags, which in turn hold "children" third-level tags. Until it loads it is
     * empty, and callers then fall back to an empty JSONObject.
     */
    private JSONArray menuArray = new JSONArray();
    private TextView empty_text;
    private boolean isHome = false;// 是否从首页跳转进来
    private PopupWindow leftMenuWindow;
    private TextView textViewWhiteBg;

    private PopupWindow chosePopWindow;
    /**
     * objectId is the second- or third-level tag to preselect when opened from home; menuId is the
     * top-level tag ID matched against menuArray in getMenuData. Both come from the arguments and
     * default to "".
     */
    private String objectId;
    private String menuId;
    private ImageView iv_pull;
    private PopupWindow orderPopWindow;
    private ImageView chose_menu_img;
    private ImageView order_menu_img;
    private TextView chose_menu;
    private TextView order_menu;

    /**
     * Service education query: search text, tag, class, area, sex, age,
     * order id, teach age, class id, skip, count
     */
    private String[] parmas1 = new String[11];

    /**
     * Service play query: search text, tag, class, area, age, order id, skip, count
     */
    private String[] parmas2 = new String[8];

    /**
     * Shop education query: search text, tag, class, area, check, order id, skip, count
     */
    private String[] parmas3 = new String[8];

    /**
     * Shop play query: search text, tag, class, area, order id, skip, count
     */
    private String[] parmas4 = new String[7];
    /**
     * The value sent as the class parameter for each menu index. showClassMenu holds the display
     * label for the same index. Both arrays have 14 entries and must stay aligned with the menus
     * list.
     */
    private String[] classMenu = new String[]{"外语", "舞台艺术", "运动", "舞蹈", "美术", "书法", "音乐", "学科", "早教", "乐园", "活动", "游玩", "DIY",
            "潜能开发"};
    private String[] showClassMenu = new String[]{"外语", "舞台艺术", "运动", "舞蹈", "美术", "书法", "音乐", "学科", "早教",
            "亲子乐园", "亲子活动", "亲子游玩", "亲子DIY", "潜能开发"};
    /**
     * Class value of the current top-level menu. It starts at classMenu[0] and is reassigned from
     * classMenu[menu_select] whenever the selected menu changes.
     */
    private String classMenuID = "外语";
    /**
     * 局部搜索框改变监听
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {

            final String str = s.toString();

            // Each keystroke schedules its own run after 500 ms, so typing "abc" quickly fires
            // three searches, for "a", "ab" and "abc", in that order. An empty string becomes "*",
            // the match-anything value used throughout the parameter arrays.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!"".equals(str)) {
                        parmas1[0] = str;
                        parmas2[0] = str;
                        parmas3[0] = str;
                        parmas4[0] = str;
                    } else {
                        parmas1[0] = "*";
                        parmas2[0] = "*";
                        parmas3[0] = "*";
                        parmas4[0] = "*";
                    }

                    search(str);

                }
            }, 500);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Hides the soft keyboard as soon as the user starts dragging the result list.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // These cases follow AbsListView's scroll states: 0 is idle, 1 is touch scroll and 2
            // is fling. Only the start of a finger drag reacts.
            switch (scrollState) {
                case 0:
                case 2:
                    break;
                case 1:
                    KeyboardUtil.hideKeyBoard(getActivity());
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };
    /**
     * Set by changeBg. It is false when the tapped menu is already the selected one, and then the
     * menu click handler skips re-querying.
     */
    private boolean isChange = true;
    /**
     * Sort ID sent in each query's order slot. "1" matches the default that initParmas writes, and
     * the order-menu click resets to it when the shared menuSelect differs from menu_select.
     */
    private String orderID = "1";
    /**
     * Handles a pick in the sort popup. It stores the row's "id" in the order slot of the active
     * query (index 5, 6, 4 or 5 in parmas2, parmas1, parmas4, parmas3), then reloads from the
     * first page.
     */
    AdapterView.OnItemClickListener orderItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
            orderID = jsonObject.getString("id");
            if (serviceType == SERVICE_GOODS_TYPE) {
                // Indices 9 to 13 are the play menus. For example, menu_select 11 uses parmas2 and
                // the play adapter, while 8 still uses the education query.
                if (menu_select > 8 && menu_select < 14) {
                    parmas2[5] = orderID;
                    searchServicePlay(true);
                } else {
                    parmas1[6] = orderID;
                    searchServiceEdu(true);
                }
            } else {
                if (menu_select > 8 && menu_select < 14) {
                    // 游玩
                    parmas4[4] = orderID;
                    searchShopPlay(true);
                } else {
                    // 周边
                    parmas3[5] = orderID;
                    searchShopEdu(true);
                }
            }
            orderPopWindow.dismiss();
        }
    };

    /**
     * Handles a third-level tag tapped in the left popup. It shows the tag name on the current
     * menu, marks only that tag with "select" 1 across every second-level group of the current top
     * menu so the popup can show the choice when reopened, and then filters by that tag.
     */
    AdapterView.OnItemClickListener leftItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
            String id = jsonObject.getString("objectId");
            menuTexts.get(menu_select).setText(jsonObject.getString("name"));
            JSONObject object = null;
            if (menuArray.size() > 0) {
                object = menuArray.getJSONObject(menu_select);
            } else {
                object = new JSONObject();
            }

            if (object != null) {
                // This loop reads "children" twice without null checks, so it relies on menuArray
                // entries always having a second- and third-level array once loaded.
                JSONArray array = object.getJSONArray("children");

                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject2 = array.getJSONObject(i);
                    JSONArray jsonArray = jsonObject2.getJSONArray("children");
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject o = jsonArray.getJSONObject(j);
                        if (id.equals(o.getString("objectId"))) {
                            o.put("select", 1);
                        } else {
                            o.put("select", 0);
                        }
                    }
                }
            }

            thirdSearch(jsonObject, id);
            leftMenuWindow.dismiss();
        }
    };
    /**
     * Handles tapping a second-level tag header in the left popup. The view's tag carries the
     * tag's JSON object, and a null tag does nothing.
     */
    View.OnClickListener leftSecondBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JSONObject jsonObject = (JSONObject) v.getTag();
            if (jsonObject != null) {
                menuTexts.get(menu_select).setText(jsonObject.getString("name"));
                secondSearch(jsonObject);
                leftMenuWindow.dismiss();
            }

        }
    };
    /**
     * Handles the search-type popup on the typed-search bar. Type 1 switches to services and type
     * 2 to shops, updates the label, and installs the adapter for the current menu.
     */
    PopWindowUtils.MenuSelectListener menuListener = new PopWindowUtils.MenuSelectListener() {

        @Override
        public void onItem(int type) {
            if (type == 1) {
                serviceType = SERVICE_GOODS_TYPE;
                searchType.setText(getActivity().getResources().getText(R.string.service_title_left));
                if (menu_select > 8 && menu_select < 14) {
                    // 游玩
                    serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                    listView.setDivider(null);
                    listView.setAdapter(serviceGoodsPlayAdapter);
                    // When the screen came from a typed search, the list query is skipped here
                    // because the search() call at the end picks a new menu and queries itself.
                    if (!isChose) {
                        searchServicePlay(true);
                    }
                } else {
                    // 周边
                    if (serviceType == SERVICE_SHOP_TYPE) {
                        listView.setDivider(ServiceFragment.this.getResources().getDrawable(R.drawable.drivercolor));
                        listView.setDividerHeight(2);
                        listView.setAdapter(serviceGoodsEduAdapter);
                        serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                        if (!isChose) {
                            searchServiceEdu(true);
                        }
                    }

                }

            } else if (type == 2) {
                serviceType = SERVICE_SHOP_TYPE;
                searchType.setText(getActivity().getResources().getText(R.string.service_title_right));

                listView.setDivider(null);
                if (menu_select > 8 && menu_select < 14) {
                    // 游玩
                    serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                    listView.setAdapter(serviceShopPlayAdapter);
                    if (!isChose) {
                        searchShopPlay(true);
                    }

                } else {
                    // 周边
                    if (serviceType == SERVICE_SHOP_TYPE) {
                        serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                        listView.setAdapter(serviceShopEduAdapter);
                        if (!isChose) {
                            searchShopEdu(true);
                        }
                    }
                }

            }
            // In typed-search mode, the per-category counts are re-requested for the new service
            // type, and search() then moves the selection to the first category with results.
            if (isChose)
                search(search_content.getText().toString().trim());
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false flag lets the fragment framework attach the inflated layout to the container.
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        try {
            initListView(view);
            choseActionbar(view);
            initRawMenu(view);
            initMenuView(view);
            initWhiteBg(view);
            initSearch();
            getMenuData();
            initBanner(view);
        } catch (Exception e) {
        }

    }

    /**
     * Skipped when opened from home, because getMenuData then runs the first search once the menu
     * tree arrives. A typed search uses search() so the category counts choose the starting menu.
     */
    private void initSearch() {

        if (!isHome) {
            super.showProgressDialog(getActivity());
            if (!isChose) {
                // 非输入搜索进来
                firstSearch();
            } else {
                Bundle bundle = getArguments();
                if (bundle != null && bundle.containsKey("searchStr")) {
                    // 输入搜索进来
                    String searchContent = bundle.getString("searchStr");
                    search(searchContent);
                }
            }
        }
    }

    /**
     * Runs the list query for the current serviceType and menu, with the category set to
     * classMenuID and the tag left as it is. Education and play lists use different adapters, and
     * only the service education list draws dividers.
     */
    private void firstSearch() {
        if (serviceType == SERVICE_GOODS_TYPE) {
            // 产品服务
            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                listView.setDivider(null);
                listView.setAdapter(serviceGoodsPlayAdapter);
                parmas2[2] = classMenuID;
                searchServicePlay(true);
            } else {
                // 周边
                listView.setDivider(ServiceFragment.this.getResources().getDrawable(R.drawable.drivercolor));
                listView.setDividerHeight(2);
                listView.setAdapter(serviceGoodsEduAdapter);
                serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                parmas1[2] = classMenuID;
                searchServiceEdu(true);

            }
        } else if (serviceType == SERVICE_SHOP_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                listView.setDivider(null);
                listView.setAdapter(serviceShopPlayAdapter);
                parmas4[2] = classMenuID;
                searchShopPlay(true);
            } else {
                // 周边
                serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                listView.setDivider(null);
                listView.setAdapter(serviceShopEduAdapter);
                parmas3[2] = classMenuID;
                searchShopEdu(true);
            }
        }
    }

    private void initParmas() {
        // Builds all four queries from scratch. For example, with a search "swim" and menu 0,
        // parmas1 becomes {"swim","*",classMenu[0],"*","*","-10","1","*","*","0","20"}: the tag is
        // unset, age is -10, order is 1, skip is 0 and 20 rows are fetched. Without a search, slot
        // 0 is "*".
        String searchContent = "*";
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isSearch = bundle.getBoolean("search", false);
            if (isSearch) {
                String content = bundle.getString("searchStr");
                if (!TextUtils.isEmpty(content))
                    searchContent = content;
            }

        }

        // Every page requests 20 rows. The search callbacks compare result size with 20 to decide
        // whether more pages exist.
        parmas1 = new String[]{searchContent, "*", classMenuID, "*", "*", "-10", "1", "*", "*", "0", "20"};
        parmas2 = new String[]{searchContent, "*", classMenuID, "*", "-10", "1", "0", "20"};
        parmas3 = new String[]{searchContent, "*", classMenuID, "*", "*", "1", "0", "20"};
        parmas4 = new String[]{searchContent, "*", classMenuID, "*", "1", "0", "20"};

    }

    /**
     * Asks the server how many results each of the 14 categories holds for this text and type. Red
     * dots mark categories with any hits, then the first such category is selected and its list is
     * loaded. If none match, the first menu is selected and the education query runs with class
     * and tag unset.
     */
    public void search(String searthStr) {
        if ("".equals(searthStr)) {
            searthStr = "*";
        }
        PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.SERVICE, String.valueOf(serviceType), searthStr),
                null, new JsonArrayListener() {

                    @Override
                    public void onJsonArray(int skip, JSONArray array) {
                        // Element i of the response is the count for menu i. A count of 0 or less
                        // hides that menu's dot.
                        int count = 0;
                        for (int i = 0; i < array.size(); i++) {
                            if (array.getIntValue(i) > 0) {
                                count++;
                                menuCircles.get(i).setVisibility(View.VISIBLE);
                            } else {
                                menuCircles.get(i).setVisibility(View.GONE);
                            }
                        }
                        // The loop breaks at the first positive count. For example, counts
                        // [0,0,3,5,...] select menu 2, and changeBg then sets menu_select to 2
                        // before classMenuID is read.
                        if (count > 0) {
                            for (int j = 0; j < menuCircles.size(); j++) {
                                if (array.getIntValue(j) > 0) {
                                    changeBg(menus.get(j));
                                    classMenuID = classMenu[menu_select];
                                    if (serviceType == SERVICE_GOODS_TYPE) {
                                        // 商品服务
                                        if (menu_select > 8 && menu_select < 14) {

                                            // The tag filter is cleared only when the category
                                            // actually changes, so a tag picked under the same
                                            // category survives a new text search.
                                            if (!parmas2[2].equals(classMenuID)) {
                                                parmas2[2] = classMenuID;
                                                parmas2[1] = "*";
                                            }
                                            serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                                            listView.setDivider(null);
                                            listView.setAdapter(serviceGoodsPlayAdapter);
                                            searchServicePlay(true);
                                        } else {
                                            if (!parmas1[2].equals(classMenuID)) {
                                                parmas1[2] = classMenuID;
                                                parmas1[1] = "*";
                                            }
                                            listView.setDivider(ServiceFragment.this.getResources().getDrawable(R.drawable.drivercolor));
                                            listView.setDividerHeight(2);
                                            serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
                                            listView.setAdapter(serviceGoodsEduAdapter);
                                            serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                                            searchServiceEdu(true);
                                        }
                                    } else if (serviceType == SERVICE_SHOP_TYPE) {
                                        if (menu_select > 8 && menu_select < 14) {
                                            // 商家服务游玩
                                            if (!parmas4[2].equals(classMenuID)) {
                                                parmas4[2] = classMenuID;
                                                parmas4[1] = "*";
                                            }
                                            serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                                            listView.setDivider(null);
                                            listView.setAdapter(serviceShopPlayAdapter);
                                            searchShopPlay(true);
                                        } else {
                                            // 商家服务周边
                                            if (!parmas3[2].equals(classMenuID)) {
                                                parmas3[2] = classMenuID;
                                                parmas3[1] = "*";
                                            }
                                            serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                                            listView.setDivider(null);
                                            listView.setAdapter(serviceShopEduAdapter);
                                            searchShopEdu(true);
                                        }
                                    }
                                    break;
                                }

                            }
                        } else {
                            // With zero hits everywhere, the class and tag are set to "*" and the
                            // education list for the current type is loaded, even though the
                            // highlighted menu is the first one.
                            changeBg(menus.get(0));
                            if (serviceType == SERVICE_GOODS_TYPE) {
                                parmas1[2] = "*";
                                parmas1[1] = "*";

                                listView.setDivider(ServiceFragment.this.getResources().getDrawable(R.drawable.drivercolor));
                                listView.setDividerHeight(2);
                                serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
                                listView.setAdapter(serviceGoodsEduAdapter);
                                serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                                searchServiceEdu(true);

                            } else if (serviceType == SERVICE_SHOP_TYPE) {

                                parmas3[2] = "*";
                                parmas3[1] = "*";

                                serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                                listView.setAdapter(serviceShopEduAdapter);
                                searchShopEdu(true);
                            }

                        }
                    }

                    @Override
                    public void onJsonArrayError() {
                        // On failure only the first menu's dot is shown, and the list is left
                        // unchanged.
                        menuCircles.get(0).setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Picks the text shown in the "nothing found" message: the search text if set, otherwise the
     * tag, otherwise the class. When all three are "*", the result is "".
     */
    private String getMenuSearchText(String[] array) {
        String string = "";
        if (!"*".equals(array[0])) {
            string = array[0];
        } else if (!"*".equals(array[1])) {
            string = array[1];
        } else if (!"*".equals(array[2])) {
            string = array[2];
        }
        return string;
    }

    /**
     * Loads one page of shop play results into serviceShopPlayAdapter. A refresh restarts at skip
     * 0, and a load-more skips the rows already in the adapter. The other three search methods
     * follow the same steps with their own arrays and adapters.
     */
    public void searchShopPlay(final boolean isRefresh) {
        super.showProgressDialog(getActivity());
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                empty_text.setVisibility(View.GONE);
            }
        });
        // Blocks the calling thread for 200 ms before the footer and pull state are reset.
        SystemClock.sleep(200);
        // The "no more" footer from a previous short page is removed so the new page starts
        // without it. It is added back only if this page also comes back short.
        listView.removeFooterView(footView);
        refreshLayout.releasePull();
        int skipCount = 0;
        // The skip value lives in parmas4[5] here. For example, with 40 rows showing, load-more
        // sends "40" and hands 40 to the request.
        if (isRefresh) {
            parmas4[5] = "0";
        } else {
            skipCount = serviceShopPlayAdapter.getCount();
            parmas4[5] = "" + serviceShopPlayAdapter.getCount();
        }

        PublicService.getInstance().postJsonArrayRequest(skipCount,
                StringUtils.makeUrl(ConfigUrls.SERVICE_SHOP_PLAY_LIST, parmas4[0],
                        parmas4[1], parmas4[2], parmas4[3], parmas4[4],
                        parmas4[5], parmas4[6]), null, new JsonArrayListener() {

                    @Override
                    public void onJsonArray(final int skip, final JSONArray array) {
                        ServiceFragment.this.dismissProgressDialog(200);
                        // A page of 1 to 19 rows is treated as the last page: it is appended, the
                        // "no more shops" footer is shown, and pull-up is disabled. A full page of
                        // 20, or an empty page past the start, takes the else branch.
                        if (array.size() < 20 && array.size() > 0) {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    serviceShopPlayAdapter.notifyDataSetChanged(skip, array);
                                    ((TextView) footView.findViewById(R.id.search_footer_text)).setText("没有更多店铺啦");
                                    listView.addFooterView(footView);
                                    refreshLayout.setOnlyCanPullDown();
                                }
                            });

                        } else if (array.size() == 0 && skip == 0) {
                            // 没搜到信息
                            if (isRefresh) {
                                new Handler().post(new Runnable() {

                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void run() {

                                        empty_text.setVisibility(View.VISIBLE);
                                        if (isChose) {
                                            empty_text.setText(Html.fromHtml("很抱歉，没有找到"
                                                    + "<font color=\"#1578CB\">\""
                                                    + getMenuSearchText(parmas4)
                                                    + "\"</font>"
                                                    + "相关结果！"));
                                        }
                                    }
                                });

                            }

                        } else {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    empty_text.setVisibility(View.GONE);
                                    serviceShopPlayAdapter.notifyDataSetChanged(skip, array);
                                }
                            });

                        }

                        // Ends the pull gesture: 0 after a response and 1 after an error, as
                        // refresh or load-more according to how the request started.
                        if (isRefresh) {
                            refreshLayout.refreshFinish(0);
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }

                    @Override
                    public void onJsonArrayError() {
                        ServiceFragment.this.dismissProgressDialog();
                        // On error the adapter is notified with skip 0 and an empty array.
                        serviceShopPlayAdapter.notifyDataSetChanged(0, new JSONArray());
                        if (isRefresh) {
                            refreshLayout.refreshFinish(1);
                        } else {
                            refreshLayout.loadmoreFinish(1);
                        }
                    }
                });
    }

    /**
     * Same flow as searchShopPlay, but for shop education with parmas3. Skip is index 6 and count
     * is index 7, and the request sends all eight slots.
     */
    public void searchShopEdu(final boolean isRefresh) {
        super.showProgressDialog(getActivity());
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                empty_text.setVisibility(View.GONE);
            }
        });
        SystemClock.sleep(200);
        listView.removeFooterView(footView);
        refreshLayout.releasePull();
        int SkipCount = 0;
        if (isRefresh) {
            parmas3[6] = "0";
        } else {
            SkipCount = serviceShopEduAdapter.getCount();
            parmas3[6] = "" + serviceShopEduAdapter.getCount();
        }

        PublicService.getInstance().postJsonArrayRequest(SkipCount,
                StringUtils.makeUrl(ConfigUrls.SERVICE_SHOP_EDU_LIST, parmas3[0],
                        parmas3[1], parmas3[2], parmas3[3], parmas3[4],
                        parmas3[5], parmas3[6], parmas3[7]), null, new JsonArrayListener() {

                    @Override
                    public void onJsonArray(final int skip, final JSONArray array) {
                        ServiceFragment.this.dismissProgressDialog(200);
                        if (array.size() < 20 && array.size() > 0) {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    serviceShopEduAdapter.notifyDataSetChanged(skip, array);
                                    ((TextView) footView.findViewById(R.id.search_footer_text)).setText("没有更多店铺啦");
                                    listView.addFooterView(footView);
                                    refreshLayout.setOnlyCanPullDown();
                                }
                            });


                        } else if (array.size() == 0 && skip == 0) {
                            // 没搜到信息
                            if (isRefresh) {
                                new Handler().post(new Runnable() {
                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void run() {
                                        empty_text.setVisibility(View.VISIBLE);
                                        if (isChose) {
                                            empty_text.setText(Html.fromHtml("很抱歉，没有找到"
                                                    + "<font color=\"#1578CB\">\""
                                                    + getMenuSearchText(parmas3)
                                                    + "\"</font>"
                                                    + "相关结果！"));
                                        }
                                    }
                                });
                            }

                        } else {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    empty_text.setVisibility(View.GONE);
                                    serviceShopEduAdapter.notifyDataSetChanged(skip, array);
                                }
                            });

                        }

                        if (isRefresh) {
                            refreshLayout.refreshFinish(0);
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }

                    @Override
                    public void onJsonArrayError() {
                        ServiceFragment.this.dismissProgressDialog();
                        serviceShopEduAdapter.notifyDataSetChanged(0, new JSONArray());
                        if (isRefresh) {
                            refreshLayout.refreshFinish(1);
                        } else {
                            refreshLayout.loadmoreFinish(1);
                        }
                    }
                });
    }

    /**
     * Same flow for the service education list with parmas1. Skip is index 9 and count is index
     * 10.
     */
    public void searchServiceEdu(final boolean isRefresh) {
        super.showProgressDialog(getActivity());
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                empty_text.setVisibility(View.GONE);
            }
        });
        SystemClock.sleep(200);
        listView.removeFooterView(footView);
        refreshLayout.releasePull();
        int skipCount = 0;
        if (isRefresh) {
            parmas1[9] = "0";
        } else {
            skipCount = serviceGoodsEduAdapter.getCount();
            parmas1[9] = "" + serviceGoodsEduAdapter.getCount();
        }

        PublicService.getInstance().postJsonArrayRequest(skipCount,
                StringUtils.makeUrl(ConfigUrls.SERVICE_EDU_LIST, parmas1[0],
                        parmas1[1], parmas1[2], parmas1[3], parmas1[4],
                        parmas1[5], parmas1[6], parmas1[7], parmas1[8],
                        parmas1[9], parmas1[10]), null, new JsonArrayListener() {

                    @Override
                    public void onJsonArray(final int skip, final JSONArray array) {
                        ServiceFragment.this.dismissProgressDialog(200);
                        if (array.size() < 20 && array.size() > 0) {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    serviceGoodsEduAdapter.notifyDataSetChanged(skip, array);
                                    ((TextView) footView.findViewById(R.id.search_footer_text)).setText("没有更多服务啦");
                                    listView.addFooterView(footView);
                                    // On a short first page the adapter is set again on the list
                                    // after the footer is added, and the action-view listener is
                                    // re-attached.
                                    if (isRefresh) {
                                        listView.setAdapter(serviceGoodsEduAdapter);
                                    }
                                    serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);

                                    refreshLayout.setOnlyCanPullDown();
                                }
                            });


                        } else if (array.size() == 0 && skip == 0) {
                            // 没搜到信息
                            if (isRefresh) {
                                new Handler().post(new Runnable() {
                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void run() {
                                        empty_text.setVisibility(View.VISIBLE);
                                        if (isChose) {
                                            empty_text.setText(Html.fromHtml("很抱歉，没有找到"
                                                    + "<font color=\"#1578CB\">\""
                                                    + getMenuSearchText(parmas1)
                                                    + "\"</font>"
                                                    + "相关结果！"));
                                        }

                                    }
                                });


                            }

                        } else {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    empty_text.setVisibility(View.GONE);
                                    serviceGoodsEduAdapter.notifyDataSetChanged(skip, array);
                                }
                            });

                        }

                        if (isRefresh) {
                            refreshLayout.refreshFinish(0);
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }

                    @Override
                    public void onJsonArrayError() {
                        ServiceFragment.this.dismissProgressDialog();
                        serviceGoodsEduAdapter.notifyDataSetChanged(0, new JSONArray());
                        if (isRefresh) {
                            refreshLayout.refreshFinish(1);
                        } else {
                            refreshLayout.loadmoreFinish(1);
                        }
                    }
                });
    }

    /**
     * Same flow for the service play list with parmas2. Skip is index 6 and count is index 7.
     */
    public void searchServicePlay(final boolean isRefresh) {
        super.showProgressDialog(getActivity());
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                empty_text.setVisibility(View.GONE);
            }
        });
        SystemClock.sleep(200);
        listView.removeFooterView(footView);
        refreshLayout.releasePull();
        int skipCount = 0;
        if (isRefresh) {
            parmas2[6] = "0";
        } else {
            skipCount = serviceGoodsPlayAdapter.getCount();
            parmas2[6] = "" + serviceGoodsPlayAdapter.getCount();
        }

        PublicService.getInstance().postJsonArrayRequest(skipCount,
                StringUtils.makeUrl(ConfigUrls.SERVICE_PLAY_LIST, parmas2[0],
                        parmas2[1], parmas2[2], parmas2[3], parmas2[4],
                        parmas2[5], parmas2[6], parmas2[7]), null, new JsonArrayListener() {

                    @Override
                    public void onJsonArray(final int skip, final JSONArray array) {
                        ServiceFragment.this.dismissProgressDialog(200);
                        if (array.size() < 20 && array.size() > 0) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    serviceGoodsPlayAdapter.notifyDataSetChanged(skip, array);
                                    ((TextView) footView.findViewById(R.id.search_footer_text)).setText("没有更多服务啦");
                                    listView.addFooterView(footView);
                                    refreshLayout.setOnlyCanPullDown();
                                }
                            });


                        } else if (array.size() == 0 && skip == 0) {
                            if (isRefresh) {
                                // 没搜到信息
                                new Handler().post(new Runnable() {

                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void run() {
                                        empty_text.setVisibility(View.VISIBLE);
                                        if (isChose) {
                                            empty_text.setText(Html.fromHtml("很抱歉，没有找到"
                                                    + "<font color=\"#1578CB\">\""
                                                    + getMenuSearchText(parmas2)
                                                    + "\"</font>"
                                                    + "相关结果！"));
                                        }

                                    }
                                });


                            }
                        } else {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    empty_text.setVisibility(View.GONE);
                                    serviceGoodsPlayAdapter.notifyDataSetChanged(skip, array);
                                }
                            });

                        }

                        if (isRefresh) {
                            refreshLayout.refreshFinish(0);
                        } else {
                            refreshLayout.loadmoreFinish(0);
                        }
                    }

                    @Override
                    public void onJsonArrayError() {
                        ServiceFragment.this.dismissProgressDialog();
                        serviceGoodsPlayAdapter.notifyDataSetChanged(0, new JSONArray());
                        if (isRefresh) {
                            refreshLayout.refreshFinish(1);
                        } else {
                            refreshLayout.loadmoreFinish(1);
                        }
                    }
                });
    }

    /**
     * Fetches the category tree into menuArray. When opened from home, it then selects the top
     * menu whose objectId equals menuId and applies the preselected tag in objectId. On failure it
     * falls back to the cached copy of the same URL.
     */
    public void getMenuData() {
        PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.SERVICE_MENU_LIST), null, new JsonArrayListener() {

            @Override
            public void onJsonArray(int skip, JSONArray array) {
                menuArray = array;
                ServiceFragment.this.dismissProgressDialog(200);
                if (isHome) {

                    // Logs the second top-level entry, so it assumes the tree has at least two
                    // entries.
                    LogManager.i(menuArray.getJSONObject(1).toJSONString());
                    if (menuArray != null) {
                        for (int k = 0; k < menuArray.size(); k++) {
                            // Every entry is checked, so if several share menuId, the last match
                            // wins menu_select.
                            if (menuId.equals(menuArray.getJSONObject(k).getString("objectId"))) {
                                menu_select = k;
                                changeBg(menus.get(k));
                            }
                        }
                    }
                    // Equal IDs mean the preselection is the top-level menu itself, so only its
                    // category is queried.
                    if (menuId.equals(objectId)) {
                        // 如果第一级标签ID和二级标签ID相等，说明只需要加载第一级标签ID，不需要加载二级标签ID
                        classMenuID = classMenu[menu_select];
                        firstSearch();
                    } else {
                        // 需要第二级标签联动
                        JSONObject object = null;
                        if (menuArray.size() > 0) {
                            object = menuArray.getJSONObject(menu_select);
                        } else {
                            object = new JSONObject();
                        }

                        JSONObject jsonObject = object;
                        if (jsonObject != null) {
                            JSONArray arraySe = jsonObject.getJSONArray("children");
                            /** 是否是某一个二级标签 */

                            for (int i = 0; i < arraySe.size(); i++) {
                                // Each second-level tag is checked first against objectId. If it
                                // does not match, its third-level children are scanned, and their
                                // "select" flags are reset so that only the matching tag stays 1.
                                jsonObject = arraySe.getJSONObject(i);
                                if (objectId.equals(jsonObject.getString("objectId"))) {
                                    menuTexts.get(menu_select).setText(jsonObject.getString("name"));
                                    secondSearch(jsonObject);
                                } else {
                                    // 是三级标签
                                    JSONArray childrenArray = jsonObject.getJSONArray("children");
                                    for (int j = 0; j < childrenArray.size(); j++) {
                                        JSONObject o = childrenArray.getJSONObject(j);
                                        if (objectId.equals(o.getString("objectId"))) {
                                            menuTexts.get(menu_select).setText(o.getString("name"));
                                            thirdSearch(o, objectId);
                                            o.put("select", 1);
                                        } else {
                                            o.put("select", 0);
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
            }

            @Override
            public void onJsonArrayError() {
                ServiceFragment.this.dismissProgressDialog();
                PublicService.getInstance();
                // The cache result only refills menuArray. No search is started here.
                PublicService.getUrlDataCache(StringUtils.makeUrl(ConfigUrls.SERVICE_MENU_LIST), null,
                        new JsonArrayListener() {
                            @Override
                            public void onJsonArray(int skip, JSONArray array) {
                                menuArray = array;
                            }

                            @Override
                            public void onJsonArrayError() {

                            }
                        });
            }
        });
    }

    /**
     * Loads all banner groups and shows the one at menu_select, which is the service-side index
     * even when the shop type is active. The pager auto-scrolls every 4000 ms.
     */
    public void getBannerTypeData() {
        PublicService.getInstance().postJsonArrayRequest(0, ConfigUrls.SERVICE_BANNER_TYPE, null, new JsonArrayListener() {

            @Override
            public void onJsonArray(int skip, JSONArray array) {
                ServiceFragment.this.dismissProgressDialog(200);
                bannerArray = array;
                // menu_select must be within the returned array. A null entry or a missing
                // "bannerList" leaves the pager unchanged.
                JSONObject jsonObject = array.getJSONObject(menu_select);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("bannerList")) {
                        JSONArray bannerArray = jsonObject.getJSONArray("bannerList");
                        bannerAdapter.updateNotifyDataSetChanged(bannerArray);
                        auto_viewPager.setInterval(4000);
                        auto_viewPager.startAutoScroll();
                        // The page dots are hidden for exactly one banner, and the whole banner
                        // area is hidden for zero. With three banners, both are visible.
                        if (bannerArray.size() == 1) {
                            pageIndicator.setVisibility(View.GONE);
                        } else {
                            pageIndicator.setVisibility(View.VISIBLE);
                        }
                        if (bannerArray.size() == 0) {
                            viewpager_layout.setVisibility(View.GONE);
                        } else {
                            viewpager_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onJsonArrayError() {
                ServiceFragment.this.dismissProgressDialog();
            }
        });
    }


    /**
     * Wires the filter and sort headers to onClick and keeps their labels and arrow icons so the
     * popups can update them.
     */
    private void initRawMenu(View view) {
        view.findViewById(R.id.chose_menu_view).setOnClickListener(this);
        view.findViewById(R.id.order_menu_view).setOnClickListener(this);
        chose_menu = (TextView) view.findViewById(R.id.chose_menu);
        order_menu = (TextView) view.findViewById(R.id.order_menu);
        chose_menu_img = (ImageView) view.findViewById(R.id.chose_menu_img);
        order_menu_img = (ImageView) view.findViewById(R.id.order_menu_img);

    }


    // 判断搜索内容
    private void choseActionbar(final View view) {
        // Reads the launch arguments into isHome, objectId, menuId, serviceType, menu_select and
        // isChose. With no arguments, only the find button is wired and defaults stay.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            isHome = bundle.getBoolean("isHome", false);
            objectId = bundle.getString("objectId", "");
            menuId = bundle.getString("menuId", "");
            serviceType = bundle.getInt("searchType",SERVICE_GOODS_TYPE);
            if (isHome) {
                menu_select = bundle.getInt("menuSelect", 0);
                view.findViewById(R.id.actionbar_find).setOnClickListener(this);
                view.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
                view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
            }

            boolean isSearch = bundle.getBoolean("search", false);
            isChose = isSearch;
            if (isSearch) {

                // Posted to run after initData finishes, so the search text written into slot 0
                // here overwrites whatever initParmas stored.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {

                        view.findViewById(R.id.actionbar_servicemenu).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.actionbar_service).setVisibility(View.GONE);
                        view.findViewById(R.id.choose_search_type).setOnClickListener(ServiceFragment.this);
                        iv_pull = (ImageView) view.findViewById(R.id.iv_pull);
                        searchType = (TextView) view.findViewById(R.id.search_type);
                        search_content = (EditText) view.findViewById(R.id.search_content);


                        String searchContent = bundle.getString("searchStr");

                        // With initial text, the box is not focusable and tapping it reopens the
                        // search page. Without text, typing drives live searches through watcher.
                        if (!TextUtils.isEmpty(searchContent)) {
                            search_content.setText(searchContent);
                            search_content.setOnClickListener(ServiceFragment.this);
                            search_content.setFocusable(false);
                            parmas1[0] = searchContent;
                            parmas2[0] = searchContent;
                            parmas3[0] = searchContent;
                            parmas4[0] = searchContent;
                        } else {
                            search_content.addTextChangedListener(watcher);
                            parmas1[0] = "*";
                            parmas2[0] = "*";
                            parmas3[0] = "*";
                            parmas4[0] = "*";
                        }
                        // Keeps isSelect in step with the starting serviceType so the later
                        // service/shop toggle flips in the right direction.
                        if (serviceType == SERVICE_GOODS_TYPE) {
                            searchType.setText(getActivity().getResources().getText(R.string.service_title_left));
                            isSelect = false;
                        } else {
                            searchType.setText(getActivity().getResources().getText(R.string.service_title_right));
                            isSelect = true;
                        }

                        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popBackStack();
                            }
                        });
                    }
                });
            }
        } else
            view.findViewById(R.id.actionbar_find).setOnClickListener(this);
    }

    /**
     * The highlight bar and both type buttons go to onClick, which moves the bar and switches
     * serviceType.
     */
    private void initWhiteBg(View view) {
        textViewWhiteBg = (TextView) view.findViewById(R.id.service_title_bg);
        textViewWhiteBg.setOnClickListener(this);
        TextView actionbarService = (TextView) view.findViewById(R.id.actionbar_service_btn);
        TextView actionbarShop = (TextView) view.findViewById(R.id.actionbar_shop_btn);
        actionbarService.setOnClickListener(this);
        actionbarShop.setOnClickListener(this);
    }

    /**
     * Creates all four adapters up front so load-more and refresh never find a null adapter, and
     * starts on the service education adapter with dividers.
     */
    private void initListView(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) view.findViewById(R.id.listview);
        serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
        serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
        serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
        serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
        listView.setDivider(this.getResources().getDrawable(R.drawable.drivercolor));
        listView.setDividerHeight(2);
        serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
        listView.setAdapter(serviceGoodsEduAdapter);
        listView.setOnItemClickListener(this);

        /**
         * 没有更多信息时的footview
         */
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.search_footview, null);
        // The empty-result text starts hidden and is shown only by a search that returns no rows
        // on its first page.
        empty_text = (TextView) view.findViewById(R.id.empty_text);
        empty_text.setVisibility(View.GONE);
        empty_text.setOnClickListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Collects the 14 menu views, labels and dots into the parallel lists by position, then sets
     * the starting highlight and class from the "menuSelect" argument.
     */
    private void initMenuView(View view) {
        View menu1_view = view.findViewById(R.id.menu1_view);
        View menu2_view = view.findViewById(R.id.menu2_view);
        View menu3_view = view.findViewById(R.id.menu3_view);
        View menu4_view = view.findViewById(R.id.menu4_view);
        View menu5_view = view.findViewById(R.id.menu5_view);
        View menu6_view = view.findViewById(R.id.menu6_view);
        View menu7_view = view.findViewById(R.id.menu7_view);
        View menu8_view = view.findViewById(R.id.menu8_view);
        View menu9_view = view.findViewById(R.id.menu9_view);
        View menu10_view = view.findViewById(R.id.menu10_view);
        View menu11_view = view.findViewById(R.id.menu11_view);
        View menu12_view = view.findViewById(R.id.menu12_view);
        View menu13_view = view.findViewById(R.id.menu13_view);
        View menu14_view = view.findViewById(R.id.menu14_view);

        ImageView menu1 = (ImageView) view.findViewById(R.id.menu1);

        menus.add(menu1_view);
        menus.add(menu2_view);
        menus.add(menu3_view);
        menus.add(menu4_view);
        menus.add(menu5_view);
        menus.add(menu6_view);
        menus.add(menu7_view);
        menus.add(menu8_view);
        menus.add(menu9_view);
        menus.add(menu10_view);
        menus.add(menu11_view);
        menus.add(menu12_view);
        menus.add(menu13_view);
        menus.add(menu14_view);

        // 添加菜单中要改变的TextView
        menuTexts.add((TextView) view.findViewById(R.id.menu_text1));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text2));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text3));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text4));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text5));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text6));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text7));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text8));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text9));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text10));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text11));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text12));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text13));
        menuTexts.add((TextView) view.findViewById(R.id.menu_text14));

        menuCircles.add((ImageView) view.findViewById(R.id.menu1_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu2_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu3_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu4_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu5_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu6_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu7_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu8_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu9_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu10_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu11_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu12_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu13_circle));
        menuCircles.add((ImageView) view.findViewById(R.id.menu14_circle));

        menu1_view.setOnClickListener(this);
        menu2_view.setOnClickListener(this);
        menu3_view.setOnClickListener(this);
        menu4_view.setOnClickListener(this);
        menu5_view.setOnClickListener(this);
        menu6_view.setOnClickListener(this);
        menu7_view.setOnClickListener(this);
        menu8_view.setOnClickListener(this);
        menu9_view.setOnClickListener(this);
        menu10_view.setOnClickListener(this);
        menu11_view.setOnClickListener(this);
        menu12_view.setOnClickListener(this);
        menu13_view.setOnClickListener(this);
        menu14_view.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("menuSelect")) {
            // The "menuSelect" argument is only put by the getInstance overload that takes an int.
            // It must be between 0 and 13, or the lookup throws.
            changeBg(menus.get(bundle.getInt("menuSelect", 0)));
            menus.get(bundle.getInt("menuSelect", 0)).setSelected(true);
            classMenuID = classMenu[bundle.getInt("menuSelect", 0)];
        } else {
            menu1.setImageResource(R.mipmap.waiyu_clicked);
        }

        // Must run after classMenuID is set above, because every query copies it into its class
        // slot.
        initParmas();
    }

    /**
     * Banners are not used for typed searches. In every other case the pager, adapter and
     * indicator are built and the banner data is requested.
     */
    private void initBanner(View view) {
        viewpager_layout = view.findViewById(R.id.viewpager_layout_id);
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isSearch = bundle.getBoolean("search", false);
            if (isSearch) {
                // 输入搜索跳转过来
                viewpager_layout.setVisibility(View.GONE);

            } else {
                // 非输入搜索，设置广告
                auto_viewPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
                bannerAdapter = new AutoViewPagerAdapter(getActivity());
                bannerAdapter.setType(1);
                auto_viewPager.setAdapter(bannerAdapter);
                bannerAdapter.setOnActionViewClickListener(this);
                pageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
                pageIndicator.setViewPager(auto_viewPager);
                getBannerTypeData();
            }
        } else {
            // 非输入搜索，设置广告
            auto_viewPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
            bannerAdapter = new AutoViewPagerAdapter(getActivity());
            bannerAdapter.setType(1);
            auto_viewPager.setAdapter(bannerAdapter);
            bannerAdapter.setOnActionViewClickListener(this);
            pageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
            pageIndicator.setViewPager(auto_viewPager);
            getBannerTypeData();
        }

    }

    /**
     * Highlights the given menu and clears all others. It also records whether it was already
     * selected in isChange before moving menu_select to it. Views not in menus clear every
     * highlight and leave menu_select as it was.
     */
    private void changeBg(View view) {
        for (int i = 0; i < menus.size(); i++) {
            if (view == menus.get(i)) {
                if (menu_select == i) {
                    isChange = false;
                } else {
                    isChange = true;
                }
                menu_select = i;
                menus.get(i).setBackgroundColor(this.getActivity().getResources().getColor(R.color.golden_text));
                menus.get(i).setSelected(true);
            } else {
                menus.get(i).setBackgroundColor(0);
                menus.get(i).setSelected(false);
            }

        }
    }

    /**
     * Restores the default label on every menu except the one given, undoing tag names written
     * there by earlier tag picks.
     */
    private void resetMenuTexts(View view) {
        for (int i = 0; i < menuTexts.size(); i++) {
            if (view != menus.get(i)) {
                menuTexts.get(i).setText(showClassMenu[i]);
            }
        }
    }

    /**
     * Filters by a third-level tag and clears the class. The shop education query receives the
     * tag's "name", while the other three receive its objectId.
     */
    private void thirdSearch(JSONObject jsonObject, String id) {
        if (serviceType == SERVICE_GOODS_TYPE) {
            // 产品服务
            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                parmas2[1] = id;
                parmas2[2] = "*";
                serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                listView.setAdapter(serviceGoodsPlayAdapter);
                searchServicePlay(true);
            } else {
                // 周边
                parmas1[1] = id;
                parmas1[2] = "*";
                serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
                listView.setAdapter(serviceGoodsEduAdapter);
                serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                searchServiceEdu(true);
            }
        } else if (serviceType == SERVICE_SHOP_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                // 游玩

                parmas4[1] = id;
                parmas4[2] = "*";
                serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                listView.setAdapter(serviceShopPlayAdapter);
                searchShopPlay(true);
            } else {
                // 周边

                parmas3[1] = jsonObject.getString("name");
                parmas3[2] = "*";
                serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                listView.setAdapter(serviceShopEduAdapter);
                searchShopEdu(true);
            }
        }
    }

    /**
     * Filters by a second-level tag by writing its name into the class slot and clearing the tag
     * slot, then refreshes the active list.
     */
    private void secondSearch(JSONObject jsonObject) {
        if (serviceType == SERVICE_GOODS_TYPE) {
            // 产品服务
            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                parmas2[1] = "*";
                parmas2[2] = jsonObject.getString("name");
                serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                listView.setAdapter(serviceGoodsPlayAdapter);
                searchServicePlay(true);
            } else {
                // 周边
                parmas1[1] = "*";
                parmas1[2] = jsonObject.getString("name");
                serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
                listView.setAdapter(serviceGoodsEduAdapter);
                serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                searchServiceEdu(true);
            }
        } else if (serviceType == SERVICE_SHOP_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                parmas4[1] = "*";
                parmas4[2] = jsonObject.getString("name");
                serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                listView.setAdapter(serviceShopPlayAdapter);
                searchShopPlay(true);
            } else {
                // 周边
                parmas3[1] = "*";
                parmas3[2] = jsonObject.getString("name");
                serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                listView.setAdapter(serviceShopEduAdapter);
                searchShopEdu(true);
            }
        }
    }

    /**
     * Closes any open popup when the fragment is hidden, so none stays over another screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (leftMenuWindow != null && leftMenuWindow.isShowing()) {
            leftMenuWindow.dismiss();
        }
        if (chosePopWindow != null && chosePopWindow.isShowing()) {
            chosePopWindow.dismiss();
        }
        if (orderPopWindow != null && orderPopWindow.isShowing()) {
            orderPopWindow.dismiss();
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Only the banner and empty-text cases break out to the keyboard hide at the end. Every
        // other case returns directly.
        switch (v.getId()) {
            case R.id.service_banner_img: {
                JSONObject jsonObject = (JSONObject) v.getTag();
                if (jsonObject != null) {
                    if (jsonObject.containsKey("contentUrl")) {
                        String url = jsonObject.getString("contentUrl");
                        if (!TextUtils.isEmpty(url)) {
                            addToBackStack(JumpPageWebFragment.getInstance(url,
                                    jsonObject.getString("bannerTitle")));
                        }
                    }

                }

                break;
            }
            case R.id.choose_search_type:
                // The popup reports the chosen type through menuListener, and iv_pull is the arrow
                // it updates.
                PopWindowUtils.showRearchPopWindow(getActivity(), R.layout.search_type_pop, v, menuListener, iv_pull);
                return;
            case R.id.search_content:
            case R.id.actionbar_find:
                if (leftMenuWindow != null && leftMenuWindow.isShowing()) {
                    leftMenuWindow.dismiss();
                }
                // Clears the back stack before opening the search page. In typed-search mode the
                // current text is passed along.
                popBackAllStack();
                String contentStr = "";
                if (isChose)
                    contentStr = search_content.getText().toString().trim();
                addToBackStack(SearchFragment.getInstance(serviceType, contentStr));
                return;
            case R.id.actionbar_service_btn:
            case R.id.actionbar_shop_btn:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textViewWhiteBg
                        .getLayoutParams();
                // The highlight bar moves by 115/1080 of the screen width. At 1080 px that is 115
                // px, and at 720 px it is 76 px after integer division.
                int width = Config.widthPixels * 115 / 1080;
                if (!isSelect) {
                    // 点击商家
                    serviceType = SERVICE_SHOP_TYPE;
                    textViewWhiteBg.setText("店铺");
                    isSelect = true;
                    params.leftMargin += width;
                    textViewWhiteBg.setLayoutParams(params);
                    if (menu_select > 8 && menu_select < 14) {
                        // 游玩
                        serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                        listView.setDivider(null);
                        listView.setAdapter(serviceShopPlayAdapter);
                        // A tag picked earlier is kept and the class cleared. With no tag, the
                        // current menu's class is used.
                        if (!"*".equals(parmas4[1])) {
                            parmas4[2] = "*";

                        } else {
                            parmas4[1] = "*";
                            parmas4[2] = classMenuID;
                        }

                        searchShopPlay(true);
                    } else {
                        // 周边
                        listView.setDivider(null);
                        serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                        listView.setAdapter(serviceShopEduAdapter);
                        if (!"*".equals(parmas3[1])) {
                            parmas3[2] = "*";

                        } else {
                            parmas3[1] = "*";
                            parmas3[2] = classMenuID;
                        }
                        searchShopEdu(true);
                    }

                    // Shop banners sit 14 entries after the service ones. For example, shop menu 3
                    // reads bannerArray entry 17.
                    int index = menu_select + 14;
                    if (bannerArray.size() > index) {
                        JSONObject obj = bannerArray.getJSONObject(index);
                        if (obj != null) {
                            if (obj.containsKey("bannerList")) {
                                JSONArray bannerArray = obj.getJSONArray("bannerList");
                                bannerAdapter.updateNotifyDataSetChanged(bannerArray);
                                pageIndicator.notifyDataSetChanged();
                                if (bannerArray.size() == 1) {
                                    pageIndicator.setVisibility(View.GONE);
                                } else {
                                    pageIndicator.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    serviceType = SERVICE_GOODS_TYPE;
                    textViewWhiteBg.setText("服务");
                    isSelect = false;
                    params.leftMargin -= width;
                    textViewWhiteBg.setLayoutParams(params);
                    if (menu_select > 8 && menu_select < 14) {
                        // 游玩
                        serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                        listView.setDivider(null);
                        listView.setAdapter(serviceGoodsPlayAdapter);
                        if (!"*".equals(parmas2[1])) {

                            parmas2[2] = "*";

                        } else {
                            parmas2[1] = "*";
                            parmas2[2] = classMenuID;
                        }
                        searchServicePlay(true);
                    } else {
                        // 周边
                        listView.setDivider(ServiceFragment.this.getResources().getDrawable(R.drawable.drivercolor));
                        listView.setDividerHeight(2);
                        listView.setAdapter(serviceGoodsEduAdapter);
                        serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);

                        if (!"*".equals(parmas1[1])) {

                            parmas1[2] = "*";

                        } else {
                            parmas1[1] = "*";
                            parmas1[2] = classMenuID;
                        }
                        searchServiceEdu(true);
                    }
                    if (bannerArray.size() > menu_select) {
                        JSONObject obj = bannerArray.getJSONObject(menu_select);
                        if (obj != null) {
                            if (obj.containsKey("bannerList")) {
                                JSONArray bannerArray = obj.getJSONArray("bannerList");
                                bannerAdapter.updateNotifyDataSetChanged(bannerArray);
                                pageIndicator.notifyDataSetChanged();
                                if (bannerArray.size() == 1) {
                                    pageIndicator.setVisibility(View.GONE);
                                } else {
                                    pageIndicator.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                return;
            case R.id.chose_menu_view:
                chosePopWindow = PopWindowUtils.getInstance().showRawChosePopWindow(
                        getActivity(), R.layout.popwindow_down_chose_layout, v, ServiceFragment.this,
                        chose_menu_img, chose_menu, isChose, isSelect, menu_select, isHome);
                return;
            case R.id.order_menu_view:
                // The sort choice resets to "1" when the shared menuSelect differs from
                // menu_select.
                if (ServiceDataUtils.getInstance().menuSelect != menu_select) {
                    orderID = "1";
                }
                orderPopWindow = PopWindowUtils.getInstance().showRawOrderPopWindow(
                        getActivity(), R.layout.popwindow_down_order_layout, v, orderItemClickListener,
                        order_menu_img, order_menu, isChose, orderID, isSelect, menu_select, isHome);
                return;

            case R.id.empty_text:
                break;
            case R.id.edu_child_item_parent:
                // The tag is an array whose element 1 is passed first and element 0 second.
                Object[] objs = (Object[]) v.getTag();
                if (objs != null) {
                    addToBackStack(GoodsDetailsEduFragment.newInstance((String) objs[1], (String) objs[0]));
                }
                return;
            case R.id.service_kz_parent:
                if (v.getTag() != null) {
                    // The tag holds the row position to collapse in the service education adapter.
                    int p = (int) v.getTag();
                    serviceGoodsEduAdapter.hideKZ(p);
                }
                return;
            case R.id.menu1_view:
            case R.id.menu2_view:
            case R.id.menu3_view:
            case R.id.menu4_view:
            case R.id.menu5_view:
            case R.id.menu6_view:
            case R.id.menu7_view:
            case R.id.menu8_view:
            case R.id.menu9_view:
            case R.id.menu10_view:
            case R.id.menu11_view:
            case R.id.menu12_view:
            case R.id.menu13_view:
            case R.id.menu14_view:
                // Order matters: changeBg sets menu_select and isChange before the class is read
                // and the query is chosen.
                changeBg(v);
                resetMenuTexts(v);
                classMenuID = classMenu[menu_select];
                if (serviceType == SERVICE_GOODS_TYPE) {
                    // 商品服务
                    if (v.getId() == R.id.menu10_view || v.getId() == R.id.menu11_view
                            || v.getId() == R.id.menu12_view || v.getId() == R.id.menu13_view
                            || v.getId() == R.id.menu14_view) {
                        if (isChange) {
                            parmas2[2] = classMenuID;
                            parmas2[1] = "*";
                            serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                            listView.setDivider(null);
                            listView.setAdapter(serviceGoodsPlayAdapter);
                            searchServicePlay(true);
                        }

                    } else {
                        if (isChange) {
                            parmas1[2] = classMenuID;
                            parmas1[1] = "*";
                            listView.setDivider(ServiceFragment.this.getResources().getDrawable(R.drawable.drivercolor));
                            listView.setDividerHeight(2);
                            serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
                            listView.setAdapter(serviceGoodsEduAdapter);
                            serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                            searchServiceEdu(true);
                        }
                    }
                } else if (serviceType == SERVICE_SHOP_TYPE) {
                    if (v.getId() == R.id.menu10_view || v.getId() == R.id.menu11_view
                            || v.getId() == R.id.menu12_view || v.getId() == R.id.menu13_view
                            || v.getId() == R.id.menu14_view) {
                        if (isChange) {
                            parmas4[2] = classMenuID;
                            parmas4[1] = "*";
                            serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                            listView.setDivider(null);
                            listView.setAdapter(serviceShopPlayAdapter);
                            searchShopPlay(true);
                        }

                    } else {
                        if (isChange) {
                            parmas3[2] = classMenuID;
                            parmas3[1] = "*";
                            serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                            listView.setDivider(null);
                            listView.setAdapter(serviceShopEduAdapter);
                            searchShopEdu(true);
                        }

                    }
                }

                // Banners are skipped in typed-search mode, where the banner area is hidden. The
                // index uses the shop offset of 14 when needed.
                if (!isChose) {
                    int index;
                    if (serviceType == SERVICE_GOODS_TYPE) {
                        index = menu_select;
                    } else {
                        index = menu_select + 14;
                    }
                    if (bannerArray.size() > index) {
                        JSONObject obj = bannerArray.getJSONObject(index);
                        if (obj != null) {
                            if (obj.containsKey("bannerList")) {
                                JSONArray bannerArray = obj.getJSONArray("bannerList");
                                bannerAdapter.updateNotifyDataSetChanged(bannerArray);
                                pageIndicator.notifyDataSetChanged();
                                if (bannerArray.size() == 1) {
                                    pageIndicator.setVisibility(View.GONE);
                                } else {
                                    pageIndicator.setVisibility(View.VISIBLE);
                                }
                                if (bannerArray.size() == 0) {
                                    viewpager_layout.setVisibility(View.GONE);
                                } else {
                                    viewpager_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                }

                if (leftMenuWindow != null && leftMenuWindow.isShowing()) {
                    leftMenuWindow.dismiss();
                    // Blocks 200 ms after closing the popup before a new one opens.
                    SystemClock.sleep(200);
                }

                JSONObject jsonObject;
                if (menuArray.size() > 0) {
                    jsonObject = menuArray.getJSONObject(menu_select);
                } else {
                    jsonObject = new JSONObject();
                }

                // The left popup opens only when the menu has second-level tags. Before the menu
                // data loads, the empty fallback has no "children" and nothing opens.
                JSONArray childrenArray = jsonObject.getJSONArray("children");
                if (childrenArray != null) {
                    int size = childrenArray.size();
                    if (size != 0) {
                        leftMenuWindow = PopWindowUtils.getInstance().showLeftMenuWindow(
                                getActivity(), R.layout.popwindow_left_layout, v,
                                isChose, jsonObject, isHome, leftSecondBackListener, leftItemClickListener, menu_select);
                    }
                }
                return;

            default:
                return;
        }
        // Reached only after the banner or empty-text cases, and hides the soft keyboard.
        KeyboardUtil.hideKeyBoard(getActivity());
    }


    /**
     * Pull-down reloads the first page of whichever list the type and menu select.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (serviceType == SERVICE_GOODS_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                searchServicePlay(true);
            } else {
                searchServiceEdu(true);
            }
        } else if (serviceType == SERVICE_SHOP_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                searchShopPlay(true);
            } else {
                searchShopEdu(true);
            }
        }

    }

    /**
     * Pull-up appends the next page to the same list, using the current adapter's row count as
     * skip.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        if (serviceType == SERVICE_GOODS_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                searchServicePlay(false);
            } else {
                searchServiceEdu(false);
            }
        } else if (serviceType == SERVICE_SHOP_TYPE) {
            if (menu_select > 8 && menu_select < 14) {
                searchShopPlay(false);
            } else {
                searchShopEdu(false);
            }
        }

    }

    /**
     * Opens the detail page for a tapped row. Services open the play goods page by "serviceSkuId"
     * or the education page by "storeId". Shops open the play merchant page by "businessId" or the
     * education page by "storeId".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        if (jsonObject != null) {
            if (!isSelect) {
                // 商品详细页面
                if (menu_select > 8 && menu_select < 14) {
                    addToBackStack(GoodsDetailsPlayFragment.newInstance(jsonObject.getString("serviceSkuId"), ""));
                } else {
                    addToBackStack(EducationFragment.newInstance(jsonObject.getString("storeId")));
                }

            } else {
                // 商家界面
                if (menu_select > 8 && menu_select < 14) {
                    // 游玩
                    addToBackStack(PlayMerchantFragment.newInstance(jsonObject.getString("businessId")));
                } else {
                    addToBackStack(EducationFragment.newInstance(jsonObject.getString("storeId")));
                }
            }
        }
    }

    /**
     * Applies the filter popup's choices to the active query and reloads from the first page. Only
     * the fields that query has are used, and the current class and sort are re-applied.
     */
    @Override
    public void onSelect(String age, String area, String classID, String teachAge, String sex, String check) {
        // Drops the last character of area, so area must be at least one character long. A
        // five-character value sends its first four.
        String s = area.substring(0, area.length() - 1);
        if (serviceType == SERVICE_GOODS_TYPE) {
            // 产品服务
            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                parmas2[2] = classMenuID;
                parmas2[3] = s;
                parmas2[4] = age;
                parmas2[5] = orderID;
                serviceGoodsPlayAdapter = new ServiceGoodsPlayAdapter(getActivity());
                listView.setAdapter(serviceGoodsPlayAdapter);
                searchServicePlay(true);
            } else {
                // 周边
                parmas1[2] = classMenuID;
                parmas1[3] = s;
                parmas1[4] = sex;
                parmas1[5] = age;
                parmas1[6] = orderID;
                parmas1[7] = teachAge;
                parmas1[8] = classID;
                serviceGoodsEduAdapter = new ServiceGoodsEduAdapter(getActivity());
                listView.setAdapter(serviceGoodsEduAdapter);
                serviceGoodsEduAdapter.setOnActionViewClickListener(ServiceFragment.this);
                searchServiceEdu(true);
            }
        } else if (serviceType == SERVICE_SHOP_TYPE) {

            if (menu_select > 8 && menu_select < 14) {
                // 游玩
                parmas4[2] = classMenuID;
                parmas4[3] = s;
                parmas4[4] = orderID;
                serviceShopPlayAdapter = new ServiceShopPlayAdapter(getActivity());
                listView.setAdapter(serviceShopPlayAdapter);
                searchShopPlay(true);
            } else {
                // 周边
                parmas3[2] = classMenuID;
                parmas3[3] = s;
                parmas3[4] = check;
                parmas3[5] = orderID;
                serviceShopEduAdapter = new ServiceShopEduAdapter(getActivity());
                listView.setAdapter(serviceShopEduAdapter);
                searchShopEdu(true);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start and end to the analytics SDK under a fixed page name.
        MobclickAgent.onPageStart("服务");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务");
    }

    /**
     * Creates the screen with a preselected top menu index. objectId names the second- or
     * third-level tag to preselect, and "menuId" is left unset.
     */
    public static ServiceFragment getInstance(boolean isSearch, String searchStr, int searchType,
                                              int menu_select, String objectId, boolean isHome) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("search", isSearch);// 是否是输入搜索
        bundle.putBoolean("isHome", isHome);
        bundle.putString("searchStr", searchStr);
        bundle.putInt("searchType", searchType);
        bundle.putInt("menuSelect", menu_select); // 当前选择的一级标签位置
        bundle.putString("objectId", objectId); // 当前选择的二级或者三级标签ID
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the screen with the top menu given by ID, which getMenuData resolves to an index
     * once the tree loads. "menuSelect" is not set, so initMenuView falls back to the first menu.
     */
    public static ServiceFragment getInstance(boolean isSearch, String searchStr, int searchType,
                                              String menuId, String objectId, boolean isHome) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("search", isSearch);// 是否是输入搜索
        bundle.putBoolean("isHome", isHome);
        bundle.putString("searchStr", searchStr);
        bundle.putInt("searchType", searchType);// 当前是商品服务还是商家服务
        bundle.putString("menuId", menuId); // 当前选择的一级标签ID
        bundle.putString("objectId", objectId); // 当前选择的二级或者三级标签ID
        fragment.setArguments(bundle);
        return fragment;
    }


}
