/*
 * Builds the home banner area: a FlowGallery of ads with a row of indicator points, plus four tabs
 * that open a ROM download page or filtered post lists. createAdView must run first, because
 * initAdView, initAdTab and createPoint all look up views in adView or use mFlowGallery. Ad data
 * arrives through initAdView, which passes it to the FlowGalleryAdapter and to BannerData.banners.
 * Gallery positions are reduced modulo the ad count before they reach the point listener or the
 * content page, and each navigation first checks NetworkUtil.isOnline and shows a toast instead
 * when offline.
 */
package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.view.FlowGallery;
import com.coloros.bbs.common.view.LayersLayout;
import com.coloros.bbs.modules.bean.HomeAdBean;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import com.coloros.bbs.modules.main.controller.ChangePointListener;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;
import com.coloros.bbs.modules.postcenter.ui.RomDownloadActivity;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图view
 * 
 */
public class HomeAdView implements  View.OnClickListener {
    public FlowGallery mFlowGallery;
    public static boolean onTouch = false;
    private List<HomeAdBean> ads = null;
    private LinearLayout pointLinear = null;
    private FlowGalleryAdapter imageAdapter = null;
    private Context context;
    private ChangePointListener listener;
    public View adView;
    /**
     * One bean is reused by every tab click; each post-list tab overwrites its fid, page name and
     * URL before use.
     */
    private MobileInfoBean mobile;

    public HomeAdView(Context context) {
        this.context = context;
        this.mobile = new MobileInfoBean ();
        ads = new ArrayList<HomeAdBean> ();
        imageAdapter = new FlowGalleryAdapter (context);
    }

    public void setChangePointListener(ChangePointListener changePointListener){
        this.listener = changePointListener;
    }
    
    public View createAdView(LayersLayout layersLayout){
        adView = LayoutInflater.from (context).inflate (R.layout.view_home_ad_layout, null);
        LinearLayout layout = (LinearLayout) adView.findViewById(R.id.home_mobile_layout);
        mFlowGallery = (FlowGallery) adView.findViewById (R.id.image_wall_gallery);
        mFlowGallery.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Gallery positions keep growing, so the ad is picked by position modulo the ad
                // count; with an empty list the tap is ignored.
                if (ads.size () > 0) {
                    toContentPage (ads.get (position % ads.size ()));
                }
            }
        });
        mFlowGallery.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if(listener != null && ads.size () > 0){
                    // Reports the index within the ad list; for example, position 5 with 2 ads
                    // selects point 1.
                    listener.changePointView (position % ads.size());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }

        });
        // Hands the gallery to the LayersLayout passed in; the inflated adView is returned for the
        // caller to place.
        layersLayout.setView (mFlowGallery);
        return adView;
    }
    
    private void createPoint(List<HomeAdBean> ads) {
        pointLinear = (LinearLayout) adView.findViewById (R.id.gallery_point_linear);
        // Points alternate with spacer views, giving 2n - 1 children: for 3 ads, i = 0, 2 and 4
        // add points, and i = 1 and 3 add 10 by 5 spacers.
        int size = ads.size () + (ads.size () - 1);
        for (int i = 0; i < size; i++) {
            ImageView pointView = new ImageView (context);
            TextView splitView = new TextView (context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (10, 5);
            splitView.setLayoutParams (params);
            // Only i = 0 gets the current-point drawable; this method does not change any point
            // after creating it.
            if (i == 0) {
                pointView.setBackgroundResource (R.drawable.feature_point_cur);
            } else {
                pointView.setBackgroundResource (R.drawable.feature_point);
            }
            if (i % 2 == 1) {
                pointLinear.addView (splitView);
            } else {
                pointLinear.addView (pointView);
            }
        }
    }

    public void initAdView(List<HomeAdBean> ads){
        this.ads = ads;
        BannerData.banners = ads;
        imageAdapter.setAdsList (ads);
        mFlowGallery.setAdapter (imageAdapter);
        // Points are built only when there is more than one ad, so a first call with a single ad
        // creates no indicator row.
        if (ads.size () > 1) {
            // pointLinear is set by createPoint, so it is non-null only on a repeat call; the old
            // points are removed before the new ones are added.
            if (pointLinear != null) {
                pointLinear.removeAllViews ();
                imageAdapter.notifyDataSetChanged ();
            }
            createPoint (ads);
        }
    }
    
    public void initAdTab(){
        TextView romDownloadTab = (TextView) adView.findViewById(R.id.home_mobile_rom);
        TextView home_mobile_tab2 = (TextView) adView.findViewById(R.id.home_mobile_tab2);
        TextView home_mobile_tab3 = (TextView) adView.findViewById(R.id.home_mobile_tab3);
        TextView home_mobile_tab4 = (TextView) adView.findViewById(R.id.home_mobile_tab4);
        romDownloadTab.setText(context.getString(R.string.home_mobile_tab1));
        home_mobile_tab2.setText(context.getString (R.string.home_mobile_tab2));
        home_mobile_tab3.setText(context.getString(R.string.home_mobile_tab3));
        home_mobile_tab4.setText(context.getString(R.string.home_mobile_tab4));

        romDownloadTab.setOnClickListener (this);
        home_mobile_tab2.setOnClickListener (this);
        home_mobile_tab3.setOnClickListener (this);
        home_mobile_tab4.setOnClickListener (this);
        
    }
    @Override
    public void onClick(View v) {
        // Each case sets the data that the target screen needs and then navigates; the ROM tab
        // uses the bean's own name as its page name.
        switch (v.getId ()) {
            case R.id.home_mobile_rom:
                mobile.page_name = mobile.getName ();
                toRomDowload(mobile);
                break;
            case R.id.home_mobile_tab2:
                // Each post-list tab sets a fid and a threadlist URL whose gid has the same value.
                mobile.setFid ("415");
                mobile.page_name = context.getString(R.string.home_mobile_tab2);
                mobile.setMobile_url ("/api/mobile/?version=5&module=threadlist&gid=415");
                toPostList (mobile);
                break;
            case R.id.home_mobile_tab3:
                mobile.setFid ("416");
                mobile.page_name = context.getString(R.string.home_mobile_tab3);
                mobile.setMobile_url ("/api/mobile/?version=5&module=threadlist&gid=416");
                toPostList (mobile);
                break;
            case R.id.home_mobile_tab4:
                mobile.setFid ("389");
                mobile.page_name = context.getString(R.string.home_mobile_tab4);
                mobile.setMobile_url ("/api/mobile/?version=5&module=threadlist&gid=389");
                toPostList (mobile);
                break;
        }
    }
    
    private void toPostList(MobileInfoBean mobile){
        if(NetworkUtil.isOnline (context)){
            Intent intent = new Intent ( context, PostListActivity.class);
            // Marks the list as a mobile model list and passes the fid, page name and URL set by
            // onClick.
            intent.putExtra ("model_flag", "model_mobile");
            intent.putExtra ("model_fid", mobile.getFid ());
            intent.putExtra ("model_name", mobile.page_name);
            intent.putExtra ("mobile_url", mobile.mobile_url);
            intent.putExtra ("page_name", mobile.page_name);
            intent.putExtra ("model_child", true);
            context.startActivity (intent);
        }else{
            Toast.makeText (context, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show ();
        }
    }
    
    private void toRomDowload(MobileInfoBean mobile){
        if(NetworkUtil.isOnline (context)){
            Intent intent = new Intent ( context, RomDownloadActivity.class);
            // The whole MobileInfoBean goes into the extra, so it has to be Serializable or
            // Parcelable for this putExtra call to compile.
            intent.putExtra ("model_flag", mobile);
            context.startActivity (intent);
        }else{
            Toast.makeText (context, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show ();
        }
    }
    
    private void toContentPage(HomeAdBean bean){
        if (!NetworkUtil.isOnline (context)) {
            Toast.makeText (context, context.getString (R.string.common_nonet),
                    Toast.LENGTH_SHORT).show ();
        } else {
            Intent intent = new Intent (context, PostContentActivity.class);
            // The tid is the text after the last '=' in the ad link; for example, a link ending in
            // tid=123 gives 123, and a link with no '=' yields the whole string because
            // lastIndexOf returns -1.
            int pos = bean.getLink ().lastIndexOf ("=");
            String id = bean.getLink ().substring (pos + 1, bean.getLink ().length ());
            intent.putExtra ("tid", id);
            intent.putExtra ("post_subject", bean.getTitle ());
            // The comment count is fixed at 1 and the author id is empty for every ad.
            intent.putExtra ("post_comment_num", "1");
            intent.putExtra ("post_from",
                    "post_from_homead");
            intent.putExtra ("post_authorid", "");
            intent.putExtra ("post_has_fav", "false");
            // context must be an Activity: after the page is started, context is cast to set the
            // slide-in transition.
            context.startActivity (intent);
            ((Activity) context).overridePendingTransition (R.anim.in_from_right, R.anim.out_to_left);
        }
    } 
    
}
