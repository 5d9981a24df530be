/*
 * Builds a product screen with a banner carousel and up to three fair-phase sections, each a
 * header plus a grid of industries. afterSetContentView sizes the grid cells, wires the touch and
 * page-switch listeners, and starts two async requests. The action codes send each request through
 * onConnection, which does the HTTP GET, and its JSON result through onProcessData. The banner
 * result sets the static netSize, rebuilds the indicator dots and starts the ViewFlow. The
 * industry result goes to init, which filters a bundled industry list by the server's ids and
 * calls set once for each phase that keeps any entries.
 */
package com.obdaza.ecantonfair.fragment.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.ImageAdapter;
import com.obdaza.ecantonfair.adapter.TViewPagerAdapter;
import com.obdaza.ecantonfair.adapter.product.ProductAdapter;
import com.obdaza.ecantonfair.fragment.base.BaseFragment;
import com.obdaza.ecantonfair.model.cantonfair.Banners;
import com.obdaza.ecantonfair.model.cantonfair.Industry;
import com.obdaza.ecantonfair.model.cantonfair.NewProductIndustriesList;
import com.obdaza.ecantonfair.model.cantonfair.NewProductIndustriesListResponse;
import com.obdaza.ecantonfair.model.cantonfair.Phase;
import com.obdaza.ecantonfair.product.NewProductInformationActivity;
import com.obdaza.ecantonfair.utils.BitmapUtil;
import com.obdaza.ecantonfair.utils.CommonUtils;
import com.obdaza.ecantonfair.utils.HttpUtil;
import com.obdaza.ecantonfair.utils.JsonUtils;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.utils.handler.ViewPagerHandler;
import com.obdaza.ecantonfair.utils.properties.PropertiesUtil;
import com.obdaza.ecantonfair.view.MyScrollView;
import com.obdaza.ecantonfair.view.XListView;
import com.obdaza.ecantonfair.view.viewpager.ViewFlow;
import com.ta.annotation.TAInjectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment that also receives XListView refresh and load-more callbacks and view clicks; both list
 * callbacks are empty here.
 */
public class NewProductInformationFragment extends BaseFragment implements
        View.OnClickListener, XListView.IXListViewListener {
    private final static int ACTION_GET_PREFERENTIAL_ALL_LIST = 454541222;
    /**
     * Action codes given to async and matched in onConnection and onProcessData to pick the
     * request and the parser.
     */
    private static final int AC_GET_BANNERS = 1256980;
    private static final int AC_PRODUCT_NEWS_INDUSTRY_LIST_GET = 2598430;
    private LayoutInflater mInflater;
    private View view;
    /**
     * One inflated page view per banner slot, cleared and refilled by initImagView each time
     * banners arrive.
     */
    private ArrayList<View> views = new ArrayList<View>();

    private static NewProductInformationFragment instance;
    private AQuery aq;
    private TViewPagerAdapter adapter;
    /**
     * Counts how many phase sections set has built; it is only written to the log.
     */
    private int count;
    public Context mContext;
    private List<Banners> bannerList;
    /**
     * Static, so every instance shares it; it starts at 4 and is replaced by the banner count,
     * then sets both how many dots exist and the modulo used to pick the active dot.
     */
    public static int netSize = 4;

    @TAInjectView(id = R.id.viewflow)
    public ViewFlow viewFlow;

    @TAInjectView(id = R.id.ll_point)
    private LinearLayout ll_point;

    @TAInjectView(id = R.id.ll_phase)
    private LinearLayout ll_phase;

    @TAInjectView(id = R.id.myscrollview)
    private MyScrollView myscrollview;

    @TAInjectView(id = R.id.fl_viewpager)
    private FrameLayout fl_viewpager;
    /**
     * gridview的每个item的宽度
     */
    private int gridviewItemWidth;
    /**
     * 第一期的适配器
     */
    private ProductAdapter phasekAdapter1;
    /**
     * 第二期的适配器
     */
    private ProductAdapter phasekAdapter2;
    /**
     * 第三期的适配器
     */
    private ProductAdapter phasekAdapter3;
    /**
     * 第一期的数据
     */
    private List<Industry> industries1 = new ArrayList<Industry>();
    /**
     * 第二期的数据
     */
    private List<Industry> industries2 = new ArrayList<Industry>();
    /**
     * 第三期的数据
     */
    private List<Industry> industries3 = new ArrayList<Industry>();

    /**
     * For each industry a phase keeps, these lists hold that industry's index in the full bundled
     * phase list, so ProductAdapter gets the original positions (see init).
     */
    private List<Integer> phaseBg1 = new ArrayList<Integer>();

    private List<Integer> phaseIcon1 = new ArrayList<Integer>();

    private List<Integer> phaseBg2 = new ArrayList<Integer>();

    private List<Integer> phaseIcon2 = new ArrayList<Integer>();

    private List<Integer> phaseBg3 = new ArrayList<Integer>();

    private List<Integer> phaseIcon3 = new ArrayList<Integer>();
    /**
     * 判断是否是第一次进入本界面
     */
    private static boolean isFirst = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for inflation, string lookup and intents; onCreateView and the network callbacks
        // read it, so it must be set before they run.
        mContext = activity;
    }

    /**
     * Returns a new fragment on every call rather than a cached one.
     */
    public static NewProductInformationFragment getInstance() {
        return new NewProductInformationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // injectView then fills the @TAInjectView fields from this tree, so viewFlow, ll_point,
        // ll_phase and the other bound views are null until it has run.
        view = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_new_product_information, null);
        mInflater = LayoutInflater.from(mContext);
        injectView(view);
        return view;
    }

    @Override
    protected void afterSetContentView() {
        // Half the screen width minus 25 px per grid cell; on a 1080 px wide screen this gives 540
        // - 25 = 515, and set uses 75% of it, 386, as the height.
        gridviewItemWidth = (CommonUtils.getScreenWidth(mContext) / 2 - 25);
        // Created only once, so a second call reuses the same AQuery.
        if (aq == null) {
            aq = new AQuery(mContext);
        }
        // Listeners go on before the requests start, so the dot listener is in place before banner
        // pages begin switching.
        addListeners();
        initDatas();
    }

    private void setDatas() {
        // Hides the whole carousel frame when the banner list is null or empty; otherwise its
        // visibility is left as the layout set it.
        if (bannerList == null || bannerList.size() <= 0) {
            fl_viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * <p/>
     * 添加监听
     *
     * @MethodName addListeners
     */
    private void addListeners() {
        myscrollview.setTouchIntercept(true);
        // On a move event the carousel asks its parent not to intercept, so horizontal swipes
        // reach the ViewFlow instead of the scroll view; returning false lets the ViewFlow still
        // handle the event.
        viewFlow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    viewFlow.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int positon) {
                VLog.i(this,
                        "positon=" + positon);

                try {
                    // The ViewFlow position can be far larger than the banner count, so the modulo
                    // maps it to a dot index; with 4 banners, position 3002 selects dot 2.
                    int current = positon % netSize;
                    for (int i = 0; i < netSize; i++) {
                        // 获得每一个小圆点的引用
                        ImageView imageView = (ImageView) ll_point
                                .getChildAt(i);

                        // 设置当前小圆点的状态
                        if (current == i) {
                            // 选中
                            imageView.setImageDrawable(BitmapUtil.getDrawable(
                                    mContext, R.drawable.point_normal10));
                        } else {
                            imageView
                                    .setImageDrawable(BitmapUtil.getDrawable(
                                            mContext,
                                            R.drawable.point_pressed10));
                        }
                    }
                } catch (Exception e) {
                    // Also absorbs the ArithmeticException when netSize is 0 and the null child
                    // when netSize is 1, because initImagView adds no dots in that case.
                    e.printStackTrace();
                }
            }
        });
    }

    // 页面切换时更新小圆点的选中状态
    ViewPagerHandler.MyFunction function = new ViewPagerHandler.MyFunction() {
        @Override
        public void function(int num) {
            try {
                // Same dot update as the ViewFlow switch listener, keyed by the page number the
                // ViewPagerHandler passes in; point_normal10 marks the selected dot and
                // point_pressed10 every other dot.
                int current = num % netSize;
                for (int i = 0; i < netSize; i++) {
                    // 获得每一个小圆点的引用
                    ImageView imageView = (ImageView) ll_point.getChildAt(i);

                    // 设置当前小圆点的状态
                    if (current == i) {
                        // 选中
                        imageView.setImageDrawable(BitmapUtil.getDrawable(
                                mContext, R.drawable.point_normal10));
                    } else {
                        imageView.setImageDrawable(BitmapUtil.getDrawable(
                                mContext, R.drawable.point_pressed10));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * <p/>
     * 向界面中添加产品
     *
     * @param newProductIndustriesList
     * @MethodName init
     */
    private void init(NewProductIndustriesList newProductIndustriesList) {
        // The complete three-phase industry list comes from a bundled properties file, not from
        // the server; the server only says which ids to show.
        String json = PropertiesUtil.getJsonForProperties(mContext,
                "industries", "industries.properties");
        try {
            Phase phaseLists = JsonUtils.parseJson2Obj(json, Phase.class);
            industries1 = phaseLists.getPhase1();
            industries2 = phaseLists.getPhase2();
            industries3 = phaseLists.getPhase3();
            // With null input the fields keep the full bundled lists but no section is added to
            // ll_phase, so the screen shows no phase grids.
            if (newProductIndustriesList != null) {
                // 做一下处理
                List<Industry> tempList = new ArrayList<Industry>();
                // 第一期
                if (newProductIndustriesList.getPhase1() != null
                        && newProductIndustriesList.getPhase1().size() > 0) {
                    // Keeps a bundled industry only if its id, as a string, is in the server's
                    // phase list; with bundled ids [10, 11, 12] and server ids ["11", "12"],
                    // industries 11 and 12 are kept and phaseBg1 and phaseIcon1 become [1, 2].
                    for (int i = 0; i < industries1.size(); i++) {
                        if (newProductIndustriesList.getPhase1().contains(
                                industries1.get(i).getId() + "")) {
                            tempList.add(industries1.get(i));
                            phaseBg1.add(i);
                            phaseIcon1.add(i);
                        }
                    }
                    // A phase with no matches is emptied and gets no header or grid, so later
                    // sections move up in ll_phase.
                    if (tempList.size() > 0) {
                        industries1.clear();
                        industries1.addAll(tempList);
                        set(phasekAdapter1, industries1, phaseBg1, phaseIcon1,
                                R.string.phase_one, R.string.phase_date_one,
                                itemClickListener1, 1);
                        // tempList is shared by all three phases, so it must be emptied after each
                        // copy or the next phase would inherit these entries.
                        tempList.clear();
                    } else {
                        industries1.clear();
                    }
                } else {
                    industries1.clear();
                }
                // 第二期
                if (newProductIndustriesList.getPhase2() != null
                        && newProductIndustriesList.getPhase2().size() > 0) {
                    // Same filter as phase one; tempList is empty here because it was either
                    // cleared after phase one's section or never filled.
                    for (int i = 0; i < industries2.size(); i++) {
                        if (newProductIndustriesList.getPhase2().contains(
                                industries2.get(i).getId() + "")) {
                            tempList.add(industries2.get(i));
                            phaseBg2.add(i);
                            phaseIcon2.add(i);
                        }
                    }
                    if (tempList.size() > 0) {
                        industries2.clear();
                        industries2.addAll(tempList);
                        set(phasekAdapter2, industries2, phaseBg2, phaseIcon2,
                                R.string.phase_two, R.string.phase_date_two,
                                itemClickListener2, 2);
                        tempList.clear();
                    } else {
                        industries2.clear();
                    }
                } else {
                    industries2.clear();
                }
                // 第三期
                if (newProductIndustriesList.getPhase3() != null
                        && newProductIndustriesList.getPhase3().size() > 0) {
                    // Phase three follows the same filter, and its section is appended after any
                    // sections built for phases one and two.
                    for (int i = 0; i < industries3.size(); i++) {
                        if (newProductIndustriesList.getPhase3().contains(
                                industries3.get(i).getId() + "")) {
                            tempList.add(industries3.get(i));
                            phaseBg3.add(i);
                            phaseIcon3.add(i);
                        }
                    }
                    if (tempList.size() > 0) {
                        industries3.clear();
                        industries3.addAll(tempList);
                        set(phasekAdapter3, industries3, phaseBg3, phaseIcon3,
                                R.string.phase_three, R.string.phase_date_three,
                                itemClickListener3, 3);
                        tempList.clear();
                    } else {
                        industries3.clear();
                    }
                } else {
                    industries3.clear();
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure stops the rest of the filtering, but sections already
            // added to ll_phase stay on screen.
            e.printStackTrace();
        }
    }

    /**
     * <p/>
     * 用于填充数据
     *
     * @param adapter       适配器
     * @param industries    行业的数据集合
     * @param phaseBg       background
     * @param phaseIcon     icon
     * @param phaseId       期数标题的字符串资源
     * @param phaseDateId   期数日期的字符串资源
     * @param itemClickListener
     * @param phaseNum
     * @MethodName set
     */
    private void set(ProductAdapter adapter, final List<Industry> industries, final List<Integer> phaseBg, final List<Integer> phaseIcon,
                     final int phaseId, final int phaseDateId, final AdapterView.OnItemClickListener itemClickListener,
                     int phaseNum) {
        // Each call appends one header view and one grid to ll_phase, so repeated calls stack more
        // sections rather than replacing them.
        count++;
        View ll_gridview = mInflater.inflate(R.layout.view_gridview, null);
        GridView view_gridview = (GridView) ll_gridview
                .findViewById(R.id.mygridview);
        View view_phase = mInflater.inflate(R.layout.view_phase, null);
        TextView tv_phase = (TextView) view_phase.findViewById(R.id.tv_phase);
        TextView tv_date = (TextView) view_phase.findViewById(R.id.tv_date);
        tv_date.setVisibility(View.VISIBLE);
        // Header first, then grid, so each phase title sits directly above its own industries.
        ll_phase.addView(view_phase);
        ll_phase.addView(ll_gridview);
        tv_phase.setText(mContext.getString(phaseId));
        tv_date.setText(mContext.getString(phaseDateId));
        // A new adapter is built here; the grid holds it, and each cell is gridviewItemWidth wide
        // and three quarters of that tall.
        adapter = new ProductAdapter(mContext, industries, phaseBg, phaseIcon,
                gridviewItemWidth, (int) (gridviewItemWidth * 0.75), phaseNum);
        adapter.setType(1);
        view_gridview.setAdapter(adapter);
        view_gridview.setOnItemClickListener(itemClickListener);
        VLog.i(this, "-------------------------count=" + count);
    }

    /**
     * Rebuilds the page views and the dot row from scratch for the current netSize, so stale dots
     * from an earlier banner load are removed.
     */
    private void initImagView() {
        if (views != null && views.size() > 0)
            views.clear();
        ll_point.removeAllViews();
        for (int i = 0; i < netSize; i++) {
            View viewParent = mInflater.inflate(R.layout.item, null);
            ImageView view = (ImageView) viewParent.findViewById(R.id.iv_pic);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView point = (ImageView) mInflater
                    .inflate(R.layout.point, null);
            point.setScaleType(ImageView.ScaleType.FIT_XY);
            // With a single banner no dots are added, since one dot would carry no information.
            if (netSize > 1) {
                // The first dot starts selected to match the carousel's first page; the rest start
                // unselected.
                if (i == 0) {
                    point.setImageDrawable(BitmapUtil.getDrawable(mContext,
                            R.drawable.point_normal10));
                } else {
                    point.setImageDrawable(BitmapUtil.getDrawable(mContext,
                            R.drawable.point_pressed10));
                }
                ll_point.addView(point);
            }
            views.add(viewParent);
        }
    }

    @Override
    public void refresh(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the no-data group calls refresh, which does nothing here.
            case R.id.nodatas_group:
                refresh(v);
                break;

            default:
                break;
        }
    }

    private void initDatas() {
        // One progress dialog covers both requests; it is dismissed by whichever result arrives
        // first.
        showProgress(mContext, mContext.getString(R.string.loading), true);
        async(AC_GET_BANNERS);
        async(AC_PRODUCT_NEWS_INDUSTRY_LIST_GET);
    }

    @Override
    public Object onConnection(int action, Object... ob) throws Exception {
        VLog.i(this, "-----------onConnection--action=" + action);
        // An unknown action falls through and returns the empty string.
        String url = "";
        String jsonRes = "";
        List<String> kvs = new ArrayList<String>();
        switch (action) {
            case AC_GET_BANNERS:
                url = "index.php?ac=index_getBanners";
                kvs.clear();
                // The banner request sends type=1 and sid=0 as query pairs; the industry request
                // sends no parameters.
                kvs.add("type=1");
                kvs.add("sid=0");
                jsonRes = new HttpUtil().doCantonfairInsharezoneGet(mContext,
                        kvs, "http://m.tradeshow.example/", url, false);
                break;
            case AC_PRODUCT_NEWS_INDUSTRY_LIST_GET:
                url = "index.php?ac=index_getIndustryByNews";
                kvs.clear();
                jsonRes = new HttpUtil().doCantonfairInsharezoneGet(mContext,
                        kvs, "http://m.tradeshow.example/", url, false);
                break;
        }
        // Returns the raw JSON text; onProcessData receives it as data and parses it by action.
        return jsonRes;
    }

    @Override
    public void onProcessData(int action, Object data, Object... more) {
        VLog.i(this, "-----------onProcessData--action=" + action);

        String json = data.toString();
        // Dismissed before parsing, so the dialog closes even when the response fails validation.
        dismissProgress();
        switch (action) {
            case AC_GET_BANNERS:
                if (validateResponse(mContext, json)) {
                    try {
                        JsonUtils.getCode(json);
                        bannerList = JsonUtils.parseJsonData2List(json,
                                Banners.class);
                        // The banner count replaces the shared netSize before initImagView runs,
                        // so the number of dots matches the banners.
                        netSize = bannerList.size();
                        setDatas();
                        // 创建图片列表的对应的View
                        initImagView();
                        VLog.i("Banners", bannerList.toString());
                        // The ImageAdapter is fed the banner list directly; the page views built
                        // in initImagView are not passed to it.
                        ImageAdapter iAdapter = new ImageAdapter(getActivity(), bannerList);
                        viewFlow.setAdapter(iAdapter);
                        viewFlow.setmSideBuffer(2);
                        viewFlow.setTimeSpan(2000);
                        // Starts from a large position; the switch listener's modulo turns it into
                        // a dot index, so 3000 with 4 banners selects dot 0.
                        viewFlow.setSelection(3000);
                        // 设置定时滚动
                        viewFlow.startAutoFlowTimer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case AC_PRODUCT_NEWS_INDUSTRY_LIST_GET:
                VLog.i(this, "getNewsIndustryList: " + json);
                try {
                    if (validateResponse(mContext, json)) {
                        try {
                            NewProductIndustriesListResponse response = JsonUtils
                                    .parseJson2Obj(
                                            json,
                                            NewProductIndustriesListResponse.class);
                            // A null parse result is treated like an empty reply: init(null) loads
                            // the bundled data but adds no sections.
                            if (response != null) {
                                NewProductIndustriesList newProductIndustriesList = response
                                        .getData();

                                // 填充到界面
                                init(newProductIndustriesList);
                            } else {
                                init(null);
                            }

                        } catch (Exception e) {
                            // A parse failure shows a network error toast and falls back to
                            // init(null).
                            showToast(mContext, R.string.network_error);
                            init(null);
                            e.printStackTrace();
                        }
                    } else {
                        // A response that fails validation also falls back to init(null), with no
                        // toast from this branch.
                        init(null);
                    }
                } catch (Exception e) {
                    // Catches failures from the validation call or the fallback path itself,
                    // showing a network error toast.
                    showToast(mContext, R.string.network_error);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh callback from XListView; nothing is reloaded here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Load-more callback from XListView; nothing is loaded here.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Opens NewProductInformationActivity for the tapped phase-one industry, passing its id as
     * INDUSTRY_ID; a null item opens nothing.
     */
    AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Industry info = (Industry) parent.getItemAtPosition(position);
            if (info != null) {
                final Intent intent = new Intent(new Intent(mContext,
                        NewProductInformationActivity.class));
                intent.putExtra("INDUSTRY_ID", info.getId());
                startActivity(intent);
            }
        }
    };
    /**
     * Phase-two grid click handler; it opens the same activity with the same INDUSTRY_ID extra as
     * the phase-one handler.
     */
    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Industry info = (Industry) parent.getItemAtPosition(position);
            if (info != null) {
                final Intent intent = new Intent(new Intent(mContext,
                        NewProductInformationActivity.class));
                intent.putExtra("INDUSTRY_ID", info.getId());
                startActivity(intent);
            }

        }
    };
    /**
     * Phase-three grid click handler; it behaves the same as the other two and skips null items.
     */
    AdapterView.OnItemClickListener itemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Industry info = (Industry) parent.getItemAtPosition(position);

            if (info != null) {
                final Intent intent = new Intent(new Intent(mContext,
                        NewProductInformationActivity.class));
                intent.putExtra("INDUSTRY_ID", info.getId());
                startActivity(intent);
            }

        }
    };
}
