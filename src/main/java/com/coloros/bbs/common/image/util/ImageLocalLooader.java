/*
 * Decodes local images into bitmaps on a small pool of background threads. init starts the workers
 * and stores the Handler; addTask pushes a uri and an opaque param onto one shared queue; each
 * worker polls that queue, decodes the uri with ImageUtil.createBitmap, and posts an Image
 * carrying uri, bitmap and param back through the Handler with what set to 1. unInit asks every
 * worker to stop.
 */
package com.coloros.bbs.common.image.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class ImageLocalLooader {
    private Handler callback = null;
    /**
     * Kept so unInit can reach every worker started by init.
     */
    private ArrayList<DecodeThread> threadList = null;
    private MessageQueue taskQueue = new MessageQueue();

    public ImageLocalLooader() {
        threadList = new ArrayList<DecodeThread>();
    }

    /**
     * Calling init more than once adds further workers rather than replacing the first ones.
     */
    public void init(int threadNum, Handler callback) {
        if (threadNum <= 0) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < threadNum; ++i) {
            DecodeThread thread = new DecodeThread(i + 1);
            threadList.add(thread);
            thread.start();
        }
        this.callback = callback;
    }

    /**
     * Only sets each worker's stop flag; it does not wait, so a decode already under way still
     * finishes and may still post its result.
     */
    public void unInit() {
        for (DecodeThread thread : threadList) {
            try {
                thread.close();
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    public void addTask(String uri, Object param) {
        if (uri == null || uri.length() <= 0) {
            throw new IllegalArgumentException();
        }
        Task task = new Task(uri, param);
        taskQueue.push(task);
    }

    public class Image {
        private String uri = null;
        private Bitmap bitmap = null;
        /**
         * Whatever addTask received, handed back untouched together with the bitmap.
         */
        private Object param = null;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Object getParam() {
            return param;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public Image() {
        }

        public Image(String uri, Bitmap bitmap, Object param) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.param = param;
        }

    }

    public class Task {
        private String uri = null;
        private Object param = null;

        public Task() {
        }

        public Task(String uri, Object param) {
            this.uri = uri;
            this.param = param;
        }

        public Object getParam() {
            return param;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

    }

    class DecodeThread extends Thread {
        private int id = 0;
        /**
         * volatile so a close() call from another thread is seen by the run loop; any nonzero
         * value ends it.
         */
        private volatile int stop = 0;

        public DecodeThread() {
        }

        public DecodeThread(int id) {
            this.id = id;
        }

        public void close() {
            stop = 1;
        }

        @Override
        public void run() {
            while (stop == 0) {
                Task task = (Task) taskQueue.poll();
                // When poll gives no task, the loop only sleeps and polls again.
                if (task != null) {
                    Bitmap bitmap = ImageUtil.createBitmap(task.getUri());
                    if (callback != null) {
                        Message msg = callback.obtainMessage();
                        msg.what = 1;
                        Image image = new Image(task.getUri(), bitmap, task.getParam());
                        msg.obj = image;
                        callback.sendMessage(msg);
                    }
                }
                try {
                    // The 5 ms pause keeps idle workers from spinning; an interrupt is printed and
                    // the loop keeps going.
                    sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
