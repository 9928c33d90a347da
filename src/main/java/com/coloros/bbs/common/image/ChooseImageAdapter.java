/*
 * Grid adapter for the images of one folder; each cell shows a thumbnail and a checkbox. getView
 * takes the thumbnail from an ImageCache keyed by path; on a miss it queues the path on an
 * ImageLocalLooader, which reports back to mHandler with message what == 1 and an Image. The
 * handler caches the bitmap and shows it only if the target ImageView's tag still equals that
 * path. ChooseImageActivity reads and writes isSelected directly, and must call uninit to release
 * the loader and cache.
 */
package com.coloros.bbs.common.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.util.ImageCache;
import com.coloros.bbs.common.image.util.ImageLocalLooader;
import com.coloros.bbs.common.image.util.ImageLocalLooader.Image;

import java.util.HashMap;
import java.util.List;

/**
 * 选择图片适配器
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class ChooseImageAdapter extends BaseAdapter {

  private Context mContext;
  private LayoutInflater inflater;
  private List<String> imgList;
  /**
   * Checked state by position, from 0 to size - 1; every key is present because getView unboxes
   * the value directly.
   */
  public HashMap<Integer, Boolean> isSelected;
  private ImageCache cache;
  private ImageLocalLooader imgLoad;

  public ChooseImageAdapter(Context context, List<String> imgList) {
    this.mContext = context;
    this.imgList = imgList;
    cache = new ImageCache();
    inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    imgLoad = new ImageLocalLooader();
    // mHandler is a field initializer, so it already exists here, because initializers run before
    // the constructor body.
    imgLoad.init(4, mHandler);
    initSelect();
  }

  /**
   * 释放内存
   */
  public void uninit() {
    imgLoad.unInit();
    cache.release();
  }

  /**
   * 初始化集合
   */
  @SuppressLint("UseSparseArrays")
  public void initSelect() {
    // Rebuilds the map with every position unchecked; an image list of size n gives the keys 0 to
    // n - 1, all false.
    isSelected = new HashMap<Integer, Boolean>();
    for (int i = 0; i < imgList.size(); i++) {
      isSelected.put(i, false);
    }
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
    return position;
  }

  /**
   * Cells are recycled, so the ImageView is tagged with the current path before loading. A loader
   * result that arrives later for an older path then fails the tag check in mHandler and is not
   * drawn over this cell.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final String key = imgList.get(position);
    ViewHolder holder;
    Bitmap bitmap = null;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.view_choose_img_item, null);
      holder = new ViewHolder();
      holder.mImage = (ImageView) convertView.findViewById(R.id.choose_img);
      holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.choose_img_cb);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.mImage.setScaleType(ScaleType.FIT_XY);
    holder.mImage.setTag(key);
    bitmap = cache.getImage(key);
    if (bitmap != null) {// 缓存里面有
      holder.mImage.setScaleType(ScaleType.CENTER_CROP);
      holder.mImage.setImageBitmap(bitmap);
    } else {// 异步获取
      imgLoad.addTask(key, holder.mImage);
    }
    // The checkbox is restored from isSelected because a recycled cell keeps the previous
    // position's state.
    holder.mCheckBox.setChecked(isSelected.get(position));
    return convertView;
  }

  class ViewHolder {
    ImageView mImage;
    CheckBox mCheckBox;
  }

  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        // 在listview中获取图片
        Image image = (Image) msg.obj;
        // The bitmap is cached even when the view has moved on, so the next getView for that path
        // hits the cache.
        if (image != null) {
          // 图片缓存
          cache.saveBitmap(image.getBitmap(), image.getUri());
          ImageView view = (ImageView) image.getParam();
          Bitmap imgBitmap = image.getBitmap();
          // 若为空默认图片
          if (view != null && view.getTag() != null && view.getTag().equals(image.getUri())) {
            // A result with no bitmap is shown as the default picture, keeping the FIT_XY scale
            // that getView set.
            if (imgBitmap != null) {
              view.setScaleType(ScaleType.CENTER_CROP);
            } else {
              imgBitmap =
                  BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_default);
            }
            view.setImageBitmap(imgBitmap);
          }
        }
      }
    }
  };
}
