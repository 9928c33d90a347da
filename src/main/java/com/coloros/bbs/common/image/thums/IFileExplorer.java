package com.coloros.bbs.common.image.thums;

import android.content.Context;

/**
 * File Explorer
 */
public interface IFileExplorer {
    /**
     * queryFolders
     *
     * @param context Context
     * @return IFEIterator
     */
    IFEIterator queryFolders(Context context);

    /**
     * queryFiles
     *
     * @param handle IFEHandle
     * @return IFEIterator
     */
    IFEIterator queryFiles(IFEHandle handle);

    /**
     * queryFileNum
     *
     * @param handle IFEHandle
     * @return int -1 表示异常 否则返回文件数量
     */
    int queryFileNum(IFEHandle handle);
}
