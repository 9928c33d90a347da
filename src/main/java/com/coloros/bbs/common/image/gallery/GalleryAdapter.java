/*
 * Supplies one ZoomImageView per local image path, sized to the decoded bitmap, and falls back to
 * a default picture when a file cannot be decoded. getView records the parent Gallery and the last
 * requested position. getCurrentItem uses the Gallery's selected position when it is valid and the
 * last requested position otherwise.
 */
package com.coloros.bbs.common.image.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.coloros.bbs.R;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private Context context;
    private List<String> imgList;
    private int location = 0;
    private Gallery gallery;

    public GalleryAdapter(Context context, List<String> imgLists) {
        this.context = context;
        this.imgList = imgLists;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // location holds the last position requested by getView. getCurrentItem prefers the
        // Gallery's selected position and falls back to location only when none is available.
        location = position;
        if (parent instanceof Gallery) {
            gallery = (Gallery) parent;
        }

        // Decodes the whole file at full size on every call, and builds a new view each time.
        Bitmap bmp = BitmapFactory.decodeFile(imgList.get(position));
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_default);
        }
        ZoomImageView v = new ZoomImageView(context, bmp.getWidth(), bmp.getHeight());
        Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);
        v.setImageBitmap(bmp);
        return v;
    }


    public String getCurrentItem() {
        if (gallery != null) {
            int selected = gallery.getSelectedItemPosition();
            // getSelectedItemPosition returns a negative value when nothing is selected, which
            // sends this method to the fallback below.
            if (selected >= 0 && selected < imgList.size()) {
                return imgList.get(selected);
            }
        }
        return imgList.get(location);
    }

}
