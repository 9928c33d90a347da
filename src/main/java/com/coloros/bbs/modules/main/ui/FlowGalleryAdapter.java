/*
 * Supplies banner images to a Gallery as an endless strip: it reports Integer.MAX_VALUE items and
 * maps every position back onto the ad list with a modulo, loading each image through the shared
 * ImageLoader.
 */
package com.coloros.bbs.modules.main.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.modules.bean.HomeAdBean;

import java.util.List;

public class FlowGalleryAdapter extends BaseAdapter {
    private Context context;
    private ImageView mImageView;
    /**
     * Static, so setAdsList on any instance changes the list that every instance reads.
     */
    public static List<HomeAdBean> ads;
    private ImageLoader imageLoader = null;

    /**
     * Message 0 refreshes this adapter; self is needed because inside the anonymous Handler, this
     * refers to the Handler, and any exception raised while handling is swallowed.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        self.notifyDataSetChanged ();
                        break;
                }
                super.handleMessage (msg);
            } catch (Exception e) {

            }
        }

    };

    private FlowGalleryAdapter self;

    public FlowGalleryAdapter(Context context) {
        this.context = context;
        self = this;
        imageLoader = ImageLoader.getInstance (context);
    }

    public void setAdsList(List<HomeAdBean> ads) {
        this.ads = ads;

    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 ads, position 7 returns ads.get(1); positions never run out because
        // getCount is Integer.MAX_VALUE.
        return ads.get (position % ads.size ());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from (context).inflate (R.layout.view_flow_image_item, null);
            Gallery.LayoutParams params = new Gallery.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams (params);
        }
        mImageView = (ImageView) convertView.findViewById (R.id.gallery_image);
        // With an empty list no image is requested, and the inflated layout is returned as it is.
        if(ads.size() > 0){
            imageLoader.DisplayImage (ads.get(position%ads.size()).getImages(), mImageView, 2, position, 0.0f, R.drawable.home_ad_default_icon);
        }
        return convertView;
    }

}
