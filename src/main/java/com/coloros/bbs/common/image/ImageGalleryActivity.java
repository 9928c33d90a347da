/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent, with an
 * "n/total" counter above it. A tap on an image closes the screen. A long press opens a dialog
 * that saves the shown image as a JPEG into AppConstants.SAVE_IMAGE_DIR, or saves it and then
 * shares it through the system chooser. The adapter's item-change callback keeps current_id in
 * step with swipes and refreshes the counter. save() reads the bitmap from the pager's current
 * TouchImageView and names the file after the last segment of its URL; it returns the file path,
 * or "" on any failure.
 */
package com.coloros.bbs.common.image;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.constant.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class ImageGalleryActivity extends BaseActivity {
    private static final String TAG = "ImageGalleryActivity";
    /**
     * Intent extra for the image url list.
     */
    public static final String IMAGE_URLS_EXTRA = "image_urls";

    /**
     * Intent extra for the index of the image list to display.
     */
    public static final String IMAGE_INDEX_EXTRA = "index";

    // 当前的位置
    private int current_id = 0;
    /**
     * Starts as an empty list and is replaced by the intent's list; its indexes match pager
     * positions and are used for both the counter and the saved file's name.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();
    private GalleryViewPager mViewPager;
    private TextView mViewerNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the image uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_gallery);
        super.setCurrentActivityName(getClass().getSimpleName());

        Intent intent = getIntent();
        if (intent != null) {
            mArrayList = intent.getStringArrayListExtra(IMAGE_URLS_EXTRA);
        }
        // Falls back to the first image when the extra is absent.
        current_id = intent.getIntExtra(IMAGE_INDEX_EXTRA, 0);
        if (mArrayList.size() <= 0) {
            Toast.makeText(this, "抱歉，没有可加载的图片！", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Returning true from the long-press handler consumes the gesture, so the tap handler does
        // not also fire and close the screen.
        final UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, mArrayList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog dlg = createDialog();
                dlg.show();
                return true;
            }
        });
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Swipes reach the activity only through this callback, so current_id and the
                // counter follow the page the user lands on.
                current_id = currentPosition;
                setViewerNavigation();
            }
        });

        // Set ViewPager
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        mViewerNavigation = (TextView) findViewById(R.id.viewer_navigation);
        // Keeps up to three pages on each side of the visible one alive, so swiping back does not
        // reload those images.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(current_id);
        setViewerNavigation();
    }

    private void setViewerNavigation() {
        if (mArrayList != null && mArrayList.size() > 0) {
            // The left operands are added as ints before string concatenation, so index 0 of 5
            // images shows "1/5".
            mViewerNavigation.setText(current_id + 1 + "/" + mArrayList.size());
        }
    }

    // 保存文件
    public String save() {
        if (mViewPager != null) {
            // Works on the view the pager currently shows, and assumes its drawable is a
            // BitmapDrawable.
            TouchImageView touchview = mViewPager.mCurrentView;
            if (touchview != null) {
                BitmapDrawable bmpDraw = (BitmapDrawable) touchview.getDrawable();
                if (bmpDraw != null) {
                    Bitmap bm = bmpDraw.getBitmap();
                    // Takes the file name from the pager's current item rather than current_id.
                    String pathString = saveBitmap(bm, mArrayList.get(mViewPager.getCurrentItem()));
                    return pathString;
                } else {
                    Log.e(TAG, "no Bitmapdrawable");
                }
            }
        }
        // An empty string is the failure signal checked by both dialog actions.
        return "";
    }

    // 对话框
    private AlertDialog createDialog() {
        String save = getString(R.string.image_gallery_save);
        String share = getString(R.string.image_gallery_share);

        CharSequence[] items = {save, share};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both choices save first, because sharing needs a local file path.
                String pathString = save();
                switch (which) {
                    // SAVE
                    case 0:
                        // Only a successful save gets a toast; failures are only logged.
                        if (!pathString.equals("")) {
                            Toast.makeText(ImageGalleryActivity.this, getString(R.string.image_gallery_save_to) + AppConstants.SAVE_IMAGE_DIR,
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    // SHARE
                    case 1:
                        if (!pathString.equals("")) {
                            // Subject and text are empty, so only the image stream is sent.
                            shareMsg(ImageGalleryActivity.this, getString(R.string.image_gallery_share_title), "", "", pathString);
                        }
                        break;

                    default:
                        break;
                }

            }

        });
        return builder.create();
    }

    /**
     * Returns the saved file's path, or "" when the bitmap is null or writing fails. If a file of
     * the same name already exists, createNewFile leaves it in place and FileOutputStream
     * truncates it, so the new image replaces it.
     */
    public String saveBitmap(Bitmap bm, String url) {
        if (bm == null) {
            return "";
        }
        String filename = convertUrlToFileName(url);
        String dir = AppConstants.SAVE_IMAGE_DIR;
        // 判断文件是否存在
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked, and a
            // failure surfaces as an exception when the file is opened.
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(dir + "/" + filename);
        try {
            myCaptureFile.createNewFile();
            OutputStream outStream = new FileOutputStream(myCaptureFile);
            try {
                // Always writes JPEG at full quality, whatever the source format was.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                outStream.close();
            }

            return myCaptureFile.getPath();
        } catch (FileNotFoundException e) {
            Log.w("ImageFileCache", "FileNotFoundException");
        } catch (Exception err) {
            Log.w("ImageFileCache", err.getMessage());
            err.printStackTrace();
        }

        return "";
    }

    private String convertUrlToFileName(String url) {
        String[] strs = url.split("/");
        // Keeps the last path segment and adds ".jpg". For example, a URL ending in "/b.png" gives
        // "b.png.jpg". split drops trailing empty strings, so a URL ending in "/b/" gives "b.jpg".
        return strs[strs.length - 1] + ".jpg";
    }

    /**
     * 快速转发——分享内容, 该方法不能分享网络图片，其他文本可以
     *
     * @param activityTitle 调转到可以分享内容的其他app（如短信，邮箱，蓝牙等）
     */

    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
        // The type depends on imgPath. No path gives text/plain. A path to an existing regular
        // file gives image/png plus a file Uri in EXTRA_STREAM. A path that is not such a file
        // sets no type and attaches no stream.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK lets a Context that is not an Activity start the chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

}
