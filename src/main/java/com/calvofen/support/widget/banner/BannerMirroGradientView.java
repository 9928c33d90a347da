/*
 * Draws a bitmap scaled to cover the view's padded area, minus a header-menu strip, and centred in
 * that area. Below it, a vertically mirrored copy fades out across the strip. setimage stores the
 * bitmap and its size, onLayout works out the banner width and height, and onDraw builds one
 * matrix from both and reuses it for the reflection.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import color.support.v7.appcompat.R;

public class BannerMirroGradientView extends View {

    private static final String TAG = "BannerMirroGradientView";

    private Paint mPaint = new Paint();
    /**
     * Height in pixels of the reflection strip under the banner; it is taken off the banner height
     * and sets the gradient's length.
     */
    private int mHeaderMenuViewHeight = -1;

    public BannerMirroGradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderMenuViewHeight = getResources().getDimensionPixelSize(R.dimen.content_header_menu_container_height);
    }

    public BannerMirroGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerMirroGradientView(Context context) {
        this(context, null);
    }

    private Bitmap mBannerImage = null;

    private int bannerImageWidth = -1;
    private int bannerImageHeight = -1;
    private int mBannerImageHeightDefault = -1;
    private int mBannerImageWidthDefault = -1;
    private Matrix mScaleMatrix = null;
    private BitmapShader mShader = null;
    protected void onDraw(Canvas canvas) {
        mScaleMatrix = new Matrix();

        // scale the image to cover the banner area and center it
        float sx, sy;
        float dx, dy;
        // Cross-multiplied aspect test: a relatively wider image is fitted by height and cropped
        // at the sides, otherwise by width and cropped top and bottom. Example: banner 1080x600
        // and image 800x400 give 480000 > 432000, so scale 1.5, scaled width 1200 and dx = (1080 -
        // 1200) / 2 = -60.
        if(mBannerImageWidthDefault * bannerImageHeight > bannerImageWidth * mBannerImageHeightDefault){
            float scaleByHeight = (float)bannerImageHeight/ (float)mBannerImageHeightDefault;
            dx = (bannerImageWidth - mBannerImageWidthDefault * scaleByHeight) * 0.5f;
            dy = 0.0f;
            sx = sy = scaleByHeight;
        } else {
            float scaleByWidth = (float)bannerImageWidth/(float) mBannerImageWidthDefault;
            dx = 0.0f;
            dy = (bannerImageHeight - mBannerImageHeightDefault * scaleByWidth) * 0.5f;
            sx = sy = scaleByWidth;

        }
        mScaleMatrix.setScale(sx, sy);
        mScaleMatrix.postTranslate(Math.round(dx), Math.round(dy));

        // Nothing is drawn until setimage has supplied a bitmap, because the bitmap and all four
        // sizes start unset (null and -1).
        if (mBannerImage == null) {
            return;
        }
        canvas.drawBitmap(mBannerImage, mScaleMatrix, mPaint);
        //mirro
        mScaleMatrix.postScale(1, -1);
        // Flipping about y = 0, then shifting by twice the banner height, maps y to 2H - y, so the
        // image's bottom edge meets the banner bottom and the reflection extends downward.
        mScaleMatrix.postTranslate(0, 2 * bannerImageHeight);

        mShader = new BitmapShader(mBannerImage, Shader.TileMode.CLAMP, Shader.TileMode.MIRROR);
        mShader.setLocalMatrix(mScaleMatrix);

        LinearGradient shader=new LinearGradient(0,bannerImageHeight,0,bannerImageHeight + mHeaderMenuViewHeight,
                0xff000000,0x00000000,Shader.TileMode.CLAMP);

        // DST_IN keeps the mirrored bitmap only as far as the gradient is opaque, fading it from
        // full at the banner bottom to nothing after mHeaderMenuViewHeight pixels; CLAMP leaves
        // everything lower transparent.
        ComposeShader composeShader = new ComposeShader(mShader, shader, new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setShader(composeShader);

        canvas.drawRect(0, bannerImageHeight, getWidth(), getHeight(), mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        bannerImageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header menu height is left out so the banner stops above the reflection strip.
        bannerImageHeight = getHeight() - getPaddingTop() - getPaddingBottom() - mHeaderMenuViewHeight;
    }

    public void setimage(Bitmap result) {
        mBannerImage = result;

        mBannerImageWidthDefault = mBannerImage.getWidth();
        mBannerImageHeightDefault = mBannerImage.getHeight();
    }
}
