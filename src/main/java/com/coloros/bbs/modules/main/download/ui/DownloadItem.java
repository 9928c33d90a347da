/*
 * A RelativeLayout that only carries a DownloadInfo for its owner: the three constructors pass
 * straight to the superclass, and getDownloadInfo returns whatever setDownloadInfo last stored, or
 * null if nothing has been set yet.
 */
package com.coloros.bbs.modules.main.download.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DownloadItem extends RelativeLayout {

    private DownloadInfo downloadInfo;

    public DownloadItem(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadItem(Context context) {
        super(context);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
