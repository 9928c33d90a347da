/*
 * Builds and drives a phone-model tab: a ListView whose header holds a horizontally scrolling row
 * of brand buttons, with page-indicator dots when there are more than four brands.
 * createMobileView must run first to inflate the views. initMobileView then reads a response,
 * fills the brand list and a key-to-model map, shows the first brand's models and rebuilds the
 * brand row. Tapping a brand refills the shared mobiles list for the adapter. Touches on the brand
 * row compare brand positions on screen with a measured reference x to move the highlighted dot,
 * and the reload button hides itself and calls the registered listener.
 */
package com.coloros.bbs.modules.main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.MobileChildBean;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import com.coloros.bbs.modules.bean.response.MobileBeanResponse;
import com.coloros.bbs.modules.postcenter.ui.MobileAdapter;
import com.coloros.bbs.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileTabView implements View.OnClickListener {
    private static final String TAG = MobileTabView.class.getSimpleName();

    private View mMobileBrandView = null;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Child index, inside the dot layout, of the highlighted dot. Dots sit at even indexes, so
     * this is twice the page number.
     */
    private int positon = 0;

    private List<MobileChildBean> brands;
    private List<View> brandItems;
    /**
     * The same list object is handed to the adapter in initValue; later updates clear and refill
     * it in place, so notifyDataSetChanged is enough to show them.
     */
    private List<MobileInfoBean> mobiles;
    private Map<String, MobileInfoBean> mobileMap;

    private ListView mMobileListView;
    private LinearLayout mReloadBtn;

    private MobileAdapter mobileAdapter;
    private int brand_size = 0;
    /**
     * Number of brands covered by one indicator dot.
     */
    private final int DEFAULT_COUNT_POINT = 4;
    /**
     * Screen x of the fourth brand item, measured once on a touch after the dots are built; zero
     * means it has not been measured yet.
     */
    private int location_x = 0;

    /**
     * Number of dot pages, the rounded-up value of brand_size / 4; it is only set when there are
     * more than four brands.
     */
    private int itemTotalPage = 0;

    private OnReloadMobileListener onReloadListener = null;

    public MobileTabView(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mobileAdapter = new MobileAdapter(mContext);
        brandItems = new ArrayList<View>();
        brands = new ArrayList<MobileChildBean>();
        mobiles = new ArrayList<MobileInfoBean>();

    }

    /**
     * Must be called before initMobileView or showReloadView, because it assigns the list, the
     * brand header and the reload button. The header is added before setAdapter.
     */
    public View createMobileView() {
        View mobileTabView = mInflater.inflate(R.layout.view_mobile_list, null);
        mMobileBrandView = mInflater.inflate(R.layout.view_mobile_brand_layout, null);

        mMobileListView = (ListView) mobileTabView.findViewById(R.id.mobile_lv);
        mMobileListView.addHeaderView(mMobileBrandView);
        mMobileListView.setAdapter(mobileAdapter);

        mReloadBtn = (LinearLayout) mobileTabView.findViewById(R.id.relaod_btn);
        mReloadBtn.setOnClickListener(this);
        return mobileTabView;
    }

    public void initMobileView(MobileBeanResponse response) {
        // Undoes showReloadView when data arrives after a failed load.
        if (mMobileListView != null && mMobileListView.getVisibility() == View.GONE) {
            mMobileListView.setVisibility(View.VISIBLE);
            mReloadBtn.setVisibility(View.GONE);
        }

        initValue(response);
        initBreandView(brands, mMobileBrandView);
    }

    public boolean hasMobileList() {
        return mobiles.size() > 0;
    }

    /**
     * Any exception, for example from a null getVariables(), is printed, and the rest of the try
     * block is skipped, so the adapter is not updated.
     */
    private void initValue(MobileBeanResponse response) {
        try {
            mobiles.clear();
            brands.clear();
            // After the clear, brands is reassigned to the list from the response.
            brands = response.getVariables().getCatlist();
            mobileMap = response.getVariables().getForumlist();
            getMobilesFromMap(0);
            mobileAdapter.setMobileList(mobiles);
            mobileAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the reference x lazily on any touch, then recomputes the highlighted dot on move or
     * release. It returns false so the scroll view still scrolls.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            setLocation();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    setPoint();
                    break;

                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Rebuilds the brand row from scratch. brandItems gets each item's background layout in brand
     * order, so index i is brand i, which BrandItemClick and the setPoint arithmetic depend on. At
     * least one brand is expected, since brandItems.get(0) is read after the loop.
     */
    private void initBreandView(List<MobileChildBean> brandList, View brandView) {
        brandView.findViewById(R.id.mobile_brand_layout_bg).setVisibility(View.VISIBLE);
        brandView.findViewById(R.id.mobile_brand_title).setVisibility(View.VISIBLE);
        HorizontalScrollView scrollView = (HorizontalScrollView) brandView
                .findViewById(R.id.mobile_brand_scrollview);
        scrollView.setOnTouchListener(onTouchListener);

        LinearLayout childParentLayout = (LinearLayout) brandView
                .findViewById(R.id.mobile_brand_layout);
        childParentLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        brandItems.clear();
        brand_size = brandList.size();
        for (int i = 0; i < brand_size; i++) {
            View view = null;
            if (i == 0) {
                view = mInflater.inflate(R.layout.view_mobile_brand_item_first, null);
            } else {
                view = mInflater.inflate(R.layout.view_mobile_brand_item, null);
            }

            ImageView brandImg = (ImageView) view.findViewById(R.id.mobile_brand_icon);
            LinearLayout brandBg = (LinearLayout) view.findViewById(R.id.mobile_brand_layout);
            brandItems.add(brandBg);

            view.setLayoutParams(params);

            if (i == 0) {
                brandImg.setImageResource(R.drawable.oppo);
            } else {
                brandImg.setImageResource(R.drawable.other);
            }

            // The click is attached to the icon, and it highlights the item's background layout
            // rather than the icon.
            brandImg.setOnClickListener(new BrandItemClick(brandBg, i));
            childParentLayout.addView(view, i);
        }
        // Brand 0 is highlighted to match initValue, which loads brand 0's models.
        setItemSelected(brandItems.get(0), 0);

        // Example: 10 brands gives 10 % 4 = 2, so 10 / 4 + 1 = 3 pages; 8 brands gives exactly 2
        // pages.
        if (brand_size > DEFAULT_COUNT_POINT) {
            if (brand_size % DEFAULT_COUNT_POINT == 0) {
                itemTotalPage = brand_size / DEFAULT_COUNT_POINT;
            } else {
                itemTotalPage = brand_size / DEFAULT_COUNT_POINT + 1;
            }

            createBrandPoint(itemTotalPage);
        }
    }

    /**
     * Holds the item's background view and its brand index, so one click both highlights that item
     * and reloads that brand's models.
     */
    class BrandItemClick implements View.OnClickListener {
        private View view;
        private int location;

        public BrandItemClick(View view, int location) {
            this.view = view;
            this.location = location;
        }

        @Override
        public void onClick(View v) {
            setItemSelected(view, location);
            updateMobileList(location);
        }
    }

    public void setReLoadMobileListener(OnReloadMobileListener onReLoadListener) {
        this.onReloadListener = onReLoadListener;
    }

    @SuppressLint("NewApi")
    private void setItemSelected(View view, int position) {
        view.setBackgroundResource(R.drawable.mobile_brand_bg);
        for (View v : brandItems) {
            if (!view.equals(v)) {
                v.setBackground(null);
            }
        }
    }

    /**
     * Appends to mobiles without clearing it. Each forum key of the brand is looked up in
     * mobileMap, and a key with no entry adds null. An exception is logged, and the entries added
     * before it remain.
     */
    private void getMobilesFromMap(int location) {
        try {
            for (String key : brands.get(location).getForums()) {
                MobileInfoBean mobile = new MobileInfoBean();
                mobile = mobileMap.get(key);
                mobiles.add(mobile);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Clears and refills the list the adapter already holds, then notifies the adapter.
     */
    private void updateMobileList(int location) {
        if (mobiles != null && mobiles.size() > 0) {
            mobiles.clear();
        }
        getMobilesFromMap(location);
        mobileAdapter.notifyDataSetChanged();
    }

    public static interface OnReloadMobileListener {
        public void reloadMobileList();
    }

    /**
     * cur_pos is a page index. The old dot is reset, the new one is highlighted, and its child
     * index is stored; for example, page 2 maps to child 4. If either child is missing, nothing
     * changes.
     */
    public void changeBrandPointView(int cur_pos) {
        if (brand_size > DEFAULT_COUNT_POINT) {
            // points and separators alternate, so the point for a page sits at twice its index
            int cur = cur_pos + cur_pos;
            LinearLayout pointLinear = (LinearLayout) mMobileBrandView
                    .findViewById(R.id.child_point_linear);
            View view = pointLinear.getChildAt(positon);
            View curView = pointLinear.getChildAt(cur);
            if (view == null || curView == null) {
                return;
            }

            ImageView pointView = (ImageView) view;
            ImageView curPointView = (ImageView) curView;
            pointView.setBackgroundResource(R.drawable.feature_point);
            curPointView.setBackgroundResource(R.drawable.feature_point_cur);

            positon = cur;
        }
    }

    @SuppressWarnings("deprecation")
    private void createBrandPoint(int pageCount) {
        LinearLayout pointLinear = (LinearLayout) mMobileBrandView
                .findViewById(R.id.child_point_linear);
        pointLinear.removeAllViews();
        positon = 0;
        location_x = 0;
        int size = pageCount + (pageCount - 1);
        for (int i = 0; i < size; i++) {
            ImageView pointView = new ImageView(mContext);

            TextView splitView = new TextView(mContext);
            splitView.setLayoutParams(new ViewGroup.LayoutParams(10, 5));

            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.feature_point_cur);
            } else {
                pointView.setBackgroundResource(R.drawable.feature_point);
            }

            if (i % 2 == 1) {
                pointLinear.addView(splitView);
            } else {
                pointLinear.addView(pointView);
            }
        }
    }

    /**
     * The fifth item's width stands for every item's width. Only 2, 3 or 4 pages move a dot, so
     * more than 16 brands leave the dots unchanged.
     */
    private void setPoint() {
        if (brandItems.size() > DEFAULT_COUNT_POINT) {
            int viewWidth = brandItems.get(4).getWidth();
            if (itemTotalPage == 2) {// two
                moveToSecond(viewWidth);
            } else if (itemTotalPage == 3) {// three
                moveToThird(viewWidth);
            } else if (itemTotalPage == 4) {// four
                moveToForth(viewWidth);
            }
        }

    }

    /**
     * Runs the three-page check first, then tests item 12, the first item of the fourth page.
     */
    private void moveToForth(int viewWidth) {
        int x2 = moveToThird(viewWidth);

        int[] location3 = new int[2];
        brandItems.get(12).getLocationOnScreen(location3);
        int x3 = location3[0];

        // Page 3 is chosen when item 12 starts between one width left of the reference and half a
        // width right of it. Page 2 is chosen when item 12 is still more than a width to the right
        // while item 8 has passed left of the reference.
        if (x3 - (viewWidth / 2) < location_x && x3 > location_x - viewWidth) {
            changeBrandPointView(3);
        } else if (x3 > location_x + viewWidth && x2 < location_x) {
            changeBrandPointView(2);
        }
    }

    private int moveToThird(int viewWidth) {
        int x = moveToSecond(viewWidth);

        int[] location2 = new int[2];
        brandItems.get(8).getLocationOnScreen(location2);
        int x2 = location2[0];

        // Example with location_x 600 and width 150: x2 = 650 gives 575 < 600 and 650 > 450, so
        // dot 2. x2 = 800 is beyond 750, so dot 1, provided item 4 is left of 600.
        if (x2 - (viewWidth / 2) < location_x && x2 > location_x - viewWidth) {
            changeBrandPointView(2);
        } else if (x2 > location_x + viewWidth && x < location_x) {
            changeBrandPointView(1);
        }
        return x2;
    }

    /**
     * Item 4 near the reference selects dot 1, and item 4 more than a width to the right selects
     * dot 0. Positions in between keep the current dot. The x value is returned for the next
     * check.
     */
    private int moveToSecond(int viewWidth) {
        int[] location1 = new int[2];
        brandItems.get(4).getLocationOnScreen(location1);
        int x = location1[0];

        if (x - (viewWidth / 2) < location_x && x > location_x - viewWidth) {
            changeBrandPointView(1);
        } else if (x > location_x + viewWidth) {
            changeBrandPointView(0);
        }
        return x;
    }

    /**
     * Records the screen x of item 3, the last item of the first page, as the line a page must
     * reach. The zero guard means it measures only once, even though every touch calls it.
     */
    public void setLocation() {
        if (brand_size > DEFAULT_COUNT_POINT && location_x == 0) {
            int[] location = new int[2];
            brandItems.get(3).getLocationOnScreen(location);
            location_x = location[0];
        }
    }

    /**
     * Has no effect before createMobileView has created the views.
     */
    public void showReloadView() {
        if (mMobileListView != null && mReloadBtn != null) {
            Log.i("=PostTabView=", "showReloadView");
            mMobileListView.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaod_btn:
                mReloadBtn.setVisibility(View.GONE);
                onReloadListener.reloadMobileList();
                break;

            default:
                break;
        }
    }

}
