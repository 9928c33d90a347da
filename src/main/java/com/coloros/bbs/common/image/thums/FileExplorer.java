/*
 * Groups images from the external media store by folder and hands folders and files out as handle
 * iterators. queryFolders empties the shared state, reads every image path, keeps those present on
 * disk in mFileTable keyed by folder path, and builds one handle per distinct folder. queryFiles
 * and queryFileNum only read that table, so queryFolders must run first on the same instance, and
 * callers using the same id share one instance.
 */
package com.coloros.bbs.common.image.thums;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * File Explorer
 */
public class FileExplorer implements IFileExplorer {
    /**
     * Folder path to names of the image files found there; a folder handle's uri is this key.
     */
    private HashMap<String, ArrayList<String>> mFileTable = null;
    /**
     * Lives for the whole process; an instance is created once per id and never removed.
     */
    private static HashMap<String, FileExplorer> sInstanceTable = new HashMap<String,FileExplorer>();
    /**
     * Lower-cased folder paths already turned into handles, used to drop folders whose paths
     * differ only in case.
     */
    private List<String> folderName = null;

    private FileExplorer() {
        mFileTable = new HashMap<String, ArrayList<String>>();
        folderName = new ArrayList<String>();
    }

    public static synchronized FileExplorer getInstance(String id) {
        if (!sInstanceTable.containsKey(id)) {
            sInstanceTable.put(id, new FileExplorer());
        }
        return sInstanceTable.get(id);
    }

    @Override
    public IFEIterator queryFolders(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        clear();
        Cursor fileCursor = null;
        int externalColumn = 0;
        ContentResolver cr = context.getContentResolver();
        // 系统媒体库
        Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            // If the query throws or returns null, the error is printed, nothing is loaded and an
            // empty iterator comes back.
            fileCursor = cr.query(targetUri, null, null, null, null);
            externalColumn = fileCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        } catch (Exception x) {
            x.printStackTrace();
        }
        if (fileCursor != null) {
            try {
                load(fileCursor, externalColumn);
            } finally {
                fileCursor.close();
            }
        }

        ArrayList<IFEHandle> list = new ArrayList<IFEHandle>();
        getKeys(list);
        Log.i("FileExplorer", "queryFolders Folder num = " + list.size());
        return new FEIterator(list);
    }

    private void load(Cursor cursor, int column) {
        File tempFile = null;

        for (int i = 0; cursor.moveToNext(); ++i) {
            if (i >= cursor.getCount()) {
                break;
            }
            cursor.moveToPosition(i);
            String url = cursor.getString(column);
            tempFile = new File(url);
            if (tempFile.exists()) {
                // Rows for missing files are skipped; "/sdcard/DCIM/a.jpg" splits at the last
                // slash into folder "/sdcard/DCIM" and name "a.jpg".
                int off = url.lastIndexOf("/");
                String parent = url.substring(0, off);
                String name = url.substring(off + 1);
                appendFile(parent, name);
            }
        }
    }

    private void getKeys(ArrayList<IFEHandle> list) {
        Iterator<Map.Entry<String, ArrayList<String>>> iter = mFileTable.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = iter.next();
            String key = entry.getKey();

            IFEHandle handle = new FEHandle();
            // For key "/sdcard/DCIM/Camera" the handle gets name "Camera" and path "/sdcard/DCIM",
            // while the uri keeps the whole key for later lookups.
            int off = key.lastIndexOf("/");
            String name = key.substring(off + 1);
            String path = key.substring(0, off);
            // If two keys differ only in case, whichever the HashMap yields first gets the handle.
            if (!(folderName.contains(key.toLowerCase()))) {
                folderName.add(key.toLowerCase());
                handle.setUri(key);
                handle.setFileName(name);
                handle.setPath(path);
                list.add(handle);
            }
        }
    }

    private void clear() {
        if (!mFileTable.isEmpty()) {
            mFileTable.clear();
        }
        if (!folderName.isEmpty()) {
            folderName.clear();
        }
    }

    private void appendFile(String path, String name) {
        if (mFileTable.containsKey(path)) {
            ArrayList<String> list = mFileTable.get(path);
            list.add(name);
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(name);
            mFileTable.put(path, list);
        }
    }

    @Override
    public IFEIterator queryFiles(IFEHandle handle) {
        if (handle == null) {
            throw new IllegalArgumentException();
        }
        IFEIterator iterator = null;
        // A uri not in the table gives null rather than an empty iterator.
        if (mFileTable.containsKey(handle.getUri())) {
            ArrayList<IFEHandle> files = new ArrayList<IFEHandle>();
            for (String name : mFileTable.get(handle.getUri())) {
                IFEHandle file = new FEHandle();
                // Each file handle's uri is the full file path, so "/sdcard/DCIM" plus "a.jpg"
                // gives "/sdcard/DCIM/a.jpg".
                file.setUri(handle.getUri() + "/" + name);
                file.setFileName(name);
                file.setPath(handle.getUri());
                files.add(file);
            }
            iterator = new FEIterator(files);
        }
        return iterator;
    }

    @Override
    public int queryFileNum(IFEHandle handle) {
        if (handle == null) {
            throw new IllegalArgumentException();
        }
        // -1 means the folder is not in the table; known folders have at least one file, as
        // appendFile creates each list with a name.
        int num = -1;
        if (mFileTable.containsKey(handle.getUri())) {
            Log.i("FileExplorer", "queryFiles " + handle.getFileName() + " has "
                    + mFileTable.get(handle.getUri()).size() + " files");
            num = mFileTable.get(handle.getUri()).size();
        }
        return num;
    }
}
