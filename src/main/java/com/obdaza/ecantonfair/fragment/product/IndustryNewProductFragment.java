/*
 * Shows a looping banner carousel with indicator dots and, under it, one titled grid per fair
 * phase listing only the industries the server reports as having new products. afterSetContentView
 * works out the grid cell width, wires the carousel touch and switch listeners, then sends two
 * requests. The same action codes pick the request in onConnection and the parsing in
 * onProcessData. The banner reply resets the static netSize, rebuilds the dots and starts
 * auto-scrolling. The industry reply is matched against the full per-phase industry list from a
 * properties file, and each non-empty phase gets a header and grid. Tapping a cell opens
 * IndustryNewProductActivity for that industry.
 */
package com.obdaza.ecantonfair.fragment.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.obdaza.ecantonfair.product.IndustryNewProductActivity;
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

public class IndustryNewProductFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {
    private static IndustryNewProductFragment instance;
    private static final int ACTION_GET_PREFERENTIAL_ALL_LIST = 454541222;
    /**
     * Action codes handed to async; onConnection and onProcessData switch on them, so each only
     * needs to be distinct from the others.
     */
    private static final int AC_GET_BANNERS = 1256930;
    private static final int AC_NEW_PRODUCT_INDUSTRY_LIST_GET = 5456;

    @TAInjectView(id = R.id.fl_viewpager)
    private FrameLayout fl_viewpager;

    @TAInjectView(id = R.id.viewpager)
    private ViewPager viewPager;

    @TAInjectView(id = R.id.viewflow)
    public ViewFlow viewFlow;

    @TAInjectView(id = R.id.ll_point)
    private LinearLayout ll_point;

    /**
     * Half the screen width minus 25 px, set in afterSetContentView; for a 1080 px screen this
     * gives 515.
     */
    int gridviewItemWidth;

    @TAInjectView(id = R.id.myscrollview)
    private MyScrollView myscrollview;

    @TAInjectView(id = R.id.ll_phase)
    private LinearLayout ll_phase;

    // 保存广告详情生成的view
    private ArrayList<View> views = new ArrayList<View>();
    private TViewPagerAdapter adapter;
    private LayoutInflater mInflater;
    public Context mContext;
    /**
     * Count of banners and of indicator dots. It starts at 4 until the banner reply replaces it
     * with the real count. Being static, it is shared by every instance of this fragment.
     */
    public static int netSize = 4;
    private AQuery aq;
    private View view;

    public ViewPagerHandler handler;
    private static boolean isFirst = true;
    private List<Banners> bannerList;

    private List<Industry> industries1 = new ArrayList<Industry>();
    private List<Industry> industries2 = new ArrayList<Industry>();
    private List<Industry> industries3 = new ArrayList<Industry>();

    private ProductAdapter phasekAdapter1;
    private ProductAdapter phasekAdapter2;
    private ProductAdapter phasekAdapter3;

    /**
     * For each phase, the positions, within the full configured list, of the industries that were
     * kept. They are filled alongside the filtered lists so the adapter can still reach the colour
     * and icon of the original slot. If only entries 0 and 3 of phase one match, phaseBg1 and
     * phaseIcon1 both become [0, 3].
     */
    private List<Integer> phaseBg1 = new ArrayList<Integer>();
    private List<Integer> phaseIcon1 = new ArrayList<Integer>();
    private List<Integer> phaseBg2 = new ArrayList<Integer>();
    private List<Integer> phaseIcon2 = new ArrayList<Integer>();
    private List<Integer> phaseBg3 = new ArrayList<Integer>();
    private List<Integer> phaseIcon3 = new ArrayList<Integer>();

    /**
     * Number of phase sections appended by set; it is only logged.
     */
    private int count;

    // 根据当前页更新下面的点
    ViewPagerHandler.MyFunction function = new ViewPagerHandler.MyFunction() {
        @Override
        public void function(int currentItem) {
            try {
                // The carousel index can run far past the banner count, so the modulo folds it
                // onto a dot. With 4 banners, item 3002 selects dot 2.
                int temp = currentItem % netSize;
                for (int i = 0; i < netSize; i++) {
                    ImageView point = (ImageView) ll_point.getChildAt(i);
                    if (temp == i) {
                        // The current dot gets point_normal10 and every other dot gets
                        // point_pressed10.
                        point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
                    } else {
                        point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreateView and all the later callbacks inflate views and load
        // resources through mContext, and Android attaches the fragment before creating its view.
        mContext = activity;
    }

    public static IndustryNewProductFragment getInstance() {
        // Each call builds a fresh fragment.
        return new IndustryNewProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_industry_new_product, null);
        mInflater = LayoutInflater.from(mContext);
        // 通过injectView()方法注入所有带注解的控件
        injectView(view);
        return view;
    }

    @Override
    protected void afterSetContentView() {
        // The grid cell width. set also derives the cell height from it, as three quarters of this
        // value.
        gridviewItemWidth = (CommonUtils.getScreenWidth(mContext)) / 2 - 25;
        if (aq == null) {
            aq = new AQuery(mContext);
        }
        // Listeners are attached before the requests go out, so the carousel already reacts to
        // touches and switches when the banner data arrives.
        addListeners();
        initDatas();
    }

    private void setDatas() {
        // An empty or missing banner list hides the whole carousel frame. A non-empty list leaves
        // it as inflated.
        if (bannerList == null || bannerList.size() <= 0) {
            fl_viewpager.setVisibility(View.GONE);
        }
    }

    private void addListeners() {
        myscrollview.setTouchIntercept(true);
        viewFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                // During a drag the carousel asks its parent not to intercept, so horizontal
                // swipes reach the carousel instead of scrolling the outer view.
                if (action == MotionEvent.ACTION_MOVE) {
                    viewFlow.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so ViewFlow still handles it
                // normally.
                return false;
            }
        });
        /** 为ViewFlow设置监听事件 **/
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

             @Override
             public void onSwitched(View view, int position) {
                 /* 随着viewFlow的滑动，下面的点就动起来 */
                 VLog.i(this, "positon=" + position);
                 try {
                     // Same folding as in function: the ViewFlow position grows past the banner
                     // count, so with 4 banners position 3000 lights dot 0.
                     int temp = position % netSize;
                     for (int i = 0; i < netSize; i++) {
                         ImageView point = (ImageView) ll_point.getChildAt(i);
                         if (temp == i) {
                             point.setImageDrawable(BitmapUtil
                                     .getDrawable(
                                             mContext,
                                             R.drawable.point_normal10));
                         } else {
                             point.setImageDrawable(BitmapUtil
                                     .getDrawable(
                                             mContext,
                                             R.drawable.point_pressed10));
                         }
                     }

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            }

        });
    }

    /**
     * Called only from the industry reply. The properties file gives every industry of each phase,
     * and the server list gives, per phase, the ids that have new products as strings. With a null
     * list, nothing is filtered and no section is added. Any exception is printed and stops the
     * remaining phases.
     */
    private void init(NewProductIndustriesList industriesList) {
        // 读取配置文件中的行业数据
        String jsonDataAll = PropertiesUtil.getJsonForProperties(mContext, "industries", "industries.properties");
        // 解析行业信息
        try {
            Phase phaseLists = JsonUtils.parseJson2Obj(jsonDataAll, Phase.class);
            // 三期的行业信息
            industries1 = phaseLists.getPhase1();
            industries2 = phaseLists.getPhase2();
            industries3 = phaseLists.getPhase3();
            if (industriesList != null) {
                // 第一期
                List<Industry> tempList = new ArrayList<Industry>();
                if (industriesList.getPhase1() != null && industriesList.getPhase1().size() > 0) {
                    for (int i = 0; i < industries1.size(); i++) {
                        // The numeric id is turned into a string to match the server list, so the
                        // comparison is an exact text match: "12" matches, while "012" or "12 "
                        // would not.
                        if (industriesList.getPhase1().contains(industries1.get(i).getId() + "")) {
                            // 由于显示已有新品的行业，记录其位置，去匹配对于的背景颜色
                            tempList.add(industries1.get(i));

                            phaseBg1.add(i);
                            phaseIcon1.add(i);
                        }
                    }
                    // tempList is shared by all three phases, so it is cleared after each copy.
                    // Otherwise phase two would also pick up phase one's matches.
                    if (tempList.size() > 0) {
                        // The configured list is emptied and refilled in place with only the
                        // matches, keeping the order of the properties file.
                        industries1.clear();
                        industries1.addAll(tempList);
                        set(phasekAdapter1, industries1, phaseBg1, phaseIcon1, R.string.phase_one, R.string.phase_date_one, itemClickListener1,
                                1);
                        tempList.clear();
                    } else {
                        // A phase with ids from the server but none that match the configuration
                        // is emptied and gets no section.
                        industries1.clear();
                    }
                } else {
                    industries1.clear();
                }

                // Same filtering for phase two, with its own position lists, titles and click
                // listener.
                if (industriesList.getPhase2() != null && industriesList.getPhase2().size() > 0) {
                    for (int i = 0; i < industries2.size(); i++) {
                        if (industriesList.getPhase2().contains(industries2.get(i).getId() + "")) {
                            tempList.add(industries2.get(i));

                            phaseBg2.add(i);
                            phaseIcon2.add(i);
                        }
                    }
                    if (tempList.size() > 0) {
                        industries2.clear();
                        industries2.addAll(tempList);
                        set(phasekAdapter2, industries2, phaseBg2, phaseIcon2, R.string.phase_two, R.string.phase_date_two, itemClickListener2,
                                2);
                        tempList.clear();
                    } else {
                        industries2.clear();
                    }
                } else {
                    industries2.clear();
                }

                // Same filtering for phase three.
                if (industriesList.getPhase3() != null && industriesList.getPhase3().size() > 0) {
                    for (int i = 0; i < industries3.size(); i++) {
                        if (industriesList.getPhase3().contains(industries3.get(i).getId() + "")) {
                            tempList.add(industries3.get(i));

                            phaseBg3.add(i);
                            phaseIcon3.add(i);
                        }
                    }
                    if (tempList.size() > 0) {
                        industries3.clear();
                        industries3.addAll(tempList);
                        set(phasekAdapter3, industries3, phaseBg3, phaseIcon3, R.string.phase_three, R.string.phase_date_three, itemClickListener3,
                                3);
                        tempList.clear();
                    } else {
                        industries3.clear();
                    }
                } else {
                    industries3.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a header and then a grid to ll_phase, so sections stack in call order: phase one,
     * then two, then three. The grid gets a new ProductAdapter built from the filtered industries
     * and their original positions.
     */
    private void set(ProductAdapter adapter, List<Industry> industries, List<Integer> phaseBg, List<Integer> phaseIcon, int phaseId, int phaseDateId,
            AdapterView.OnItemClickListener itemClickListener, int phaseNum) {
        count++;

        View ll_gridview = mInflater.inflate(R.layout.view_gridview, null);
        GridView view_gridview = (GridView) ll_gridview.findViewById(R.id.mygridview);
        View view_phase = mInflater.inflate(R.layout.view_phase, null);
        TextView tv_phase = (TextView) view_phase.findViewById(R.id.tv_phase);
        TextView tv_date = (TextView) view_phase.findViewById(R.id.tv_date);

        // The date line is made visible explicitly before being filled in.
        tv_date.setVisibility(View.VISIBLE);
        ll_phase.addView(view_phase);// 添加到父控件
        ll_phase.addView(ll_gridview);

        tv_phase.setText(mContext.getString(phaseId));
        tv_date.setText(mContext.getString(phaseDateId));

        // Cell height is 0.75 of the width, truncated by the cast: a width of 515 gives 386.
        ProductAdapter adapter1 = new ProductAdapter(mContext, industries, phaseBg, phaseIcon, gridviewItemWidth, (int) (gridviewItemWidth * 0.75),
                phaseNum);
        adapter1.setType(1);
        view_gridview.setAdapter(adapter1);

        view_gridview.setOnItemClickListener(itemClickListener);

        VLog.i(this, "-------------------------count=" + count);
    }

    /**
     * Reads the tapped Industry from the grid's adapter. A null item is skipped. Otherwise it
     * starts IndustryNewProductActivity, passing the id and name under INDUSTRY_ID and
     * INDUSTRY_NAME.
     */
    AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final Industry industry = (Industry) parent.getItemAtPosition(position);
            if (industry != null) {
                Intent i = new Intent(new Intent(mContext, IndustryNewProductActivity.class));
                i.putExtra("INDUSTRY_ID", industry.getId());
                i.putExtra("INDUSTRY_NAME", industry.getName());
                startActivity(i);
            }

        }
    };

    /**
     * Behaves exactly like itemClickListener1, for the phase two grid.
     */
    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final Industry industry = (Industry) parent.getItemAtPosition(position);
            if (industry != null) {
                Intent i = new Intent(new Intent(mContext, IndustryNewProductActivity.class));
                i.putExtra("INDUSTRY_ID", industry.getId());
                i.putExtra("INDUSTRY_NAME", industry.getName());
                startActivity(i);
            }
        }
    };

    /**
     * Behaves exactly like itemClickListener1, for the phase three grid.
     */
    AdapterView.OnItemClickListener itemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final Industry industry = (Industry) parent.getItemAtPosition(position);
            if (industry != null) {
                Intent i = new Intent(new Intent(mContext, IndustryNewProductActivity.class));
                i.putExtra("INDUSTRY_ID", industry.getId());
                i.putExtra("INDUSTRY_NAME", industry.getName());
                startActivity(i);
            }
        }
    };

    /**
     * Rebuilds one item view and one dot per banner, driven by netSize, so netSize must already
     * hold the banner count. Old views and dots are dropped first, so a repeat call does not
     * double them.
     */
    private void initImagView() {
        if (views != null && views.size() > 0) {
            views.clear();
        }
        ll_point.removeAllViews();
        for (int i = 0; i < netSize; i++) {
            View mTest = mInflater.inflate(R.layout.item, null);
            ImageView iv_mage = (ImageView) mTest.findViewById(R.id.iv_pic);
            iv_mage.setScaleType(ImageView.ScaleType.FIT_XY);
            View view = mInflater.inflate(R.layout.point, null);
            ImageView point = (ImageView) view;
            // Dots are added only when there is more than one banner, so a single banner shows no
            // indicator. The first dot starts as the selected one.
            if (netSize > 1) {
                if (i == 0) {
                    point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_normal10));
                } else {
                    point.setImageDrawable(BitmapUtil.getDrawable(mContext, R.drawable.point_pressed10));
                }
                ll_point.addView(point);
            }

            views.add(mTest);
        }
    }

    /**
     * Both requests go out back to back and are handled independently in onProcessData, so the
     * banner and the industry replies may be processed in either order.
     */
    private void initDatas() {
        // 请求广告列表
        async(AC_GET_BANNERS);

        // 请求新品行业列表
        async(AC_NEW_PRODUCT_INDUSTRY_LIST_GET);
    }

    @Override
    public void refresh(View view) {
    }

    @Override
    public Object onConnection(int action, Object... objects) throws Exception {
        VLog.i(this, "-----------onConnection--action=" + action);
        String jsonData = "";
        List<String> reqParams = new ArrayList<String>();
        String ac;

        switch (action) {
        // The industry list is posted with no parameters.
        case AC_NEW_PRODUCT_INDUSTRY_LIST_GET:
            ac = "newproapp/product/industry.cf";
            reqParams.clear();
            jsonData = postRequestWithParamsResult(mContext, reqParams, ac, "");
            break;
        // Banners are fetched by GET from a separate host, with type=2 and sid=0 as query
        // parameters.
        case AC_GET_BANNERS:
            ac = "index.php?ac=index_getBanners";
            reqParams.clear();
            reqParams.add("type=2");
            reqParams.add("sid=0");
            jsonData = new HttpUtil().doCantonfairInsharezoneGet(mContext, reqParams, "http://m.tradeshow.example/", ac, false);
            break;
        default:
            break;
        }
        return jsonData;
    }

    @Override
    public void onProcessData(int action, Object data, Object... objects) {
        VLog.i(this, "-----------onProcessData--action=" + action);
        String jsonData = data.toString();
        // The progress indicator is dismissed before any parsing, so it goes away whatever the
        // action or outcome.
        dismissProgress();
        switch (action) {
        case AC_NEW_PRODUCT_INDUSTRY_LIST_GET:
            VLog.i(this, "getNewProductsIndustryList: " + jsonData);
            try {
                // A failed validation, a null parse result and a parse exception all end in
                // init(null). That still loads the configured industries but adds no phase
                // section. The outer catch only shows the network error toast.
                if (validateResponse(mContext, jsonData)) {

                    try {
                        NewProductIndustriesListResponse industriesResponse = JsonUtils.parseJson2Obj(jsonData, NewProductIndustriesListResponse.class);
                        if (industriesResponse != null) {

                            NewProductIndustriesList industriesList = industriesResponse.getData();
                            init(industriesList);
                        } else {
                            init(null);
                        }
                    } catch (Exception e) {
                        showToast(mContext, R.string.network_error);
                        init(null);
                        e.printStackTrace();
                    }
                } else {
                    init(null);
                }
            } catch (Exception e) {
                showToast(mContext, R.string.network_error);
                e.printStackTrace();
            }
            break;
        case AC_GET_BANNERS:

            if (validateResponse(mContext, jsonData)) {
                try {

                    JsonUtils.getCode(jsonData);

                    bannerList = JsonUtils.parseJsonData2List(jsonData, Banners.class);
                    // netSize is updated before initImagView because that method and both dot
                    // handlers size their loops by it. An empty list makes it 0, so no dots are
                    // built and setDatas hides the frame.
                    netSize = bannerList.size();
                    initImagView();
                    setDatas();
                    VLog.i("Banners", bannerList.toString());
                    ImageAdapter imageAdapter = new ImageAdapter(this.getActivity(), bannerList);
                    viewFlow.setAdapter(imageAdapter);
                    // setSelection starts the flow at a large index, and the switch listener
                    // reduces it modulo netSize: with 4 banners, 3000 maps to dot 0. The auto-flow
                    // timer is started last, after the adapter and the settings are in place.
                    viewFlow.setmSideBuffer(2);
                    viewFlow.setTimeSpan(2000);
                    viewFlow.setSelection(3000);
                    viewFlow.startAutoFlowTimer();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only nodatas_group is handled, and it goes to refresh.
        switch (v.getId()) {
        case R.id.nodatas_group:
            refresh(v);
            break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
    }
}
