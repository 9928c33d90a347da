/*
 * Maps an integer message id to a newly constructed response bean, so the caller can fill in the
 * right type for that message. The only object is created when the class loads and is reached
 * through getInstance, and productionBean holds no state between calls. Several ids share one bean
 * class: -1, 16, 22, 33, 34 and 35 all give CommonVariablesResponse; 0 and 31 give CommonResponse;
 * 5 and 6 give UserBeanResponse; 15 and 39 give HomePostListBeanResponse. Ids with no case return
 * null, so every caller has to check the result before using it.
 */
package com.coloros.bbs.modules.bean;

import com.coloros.bbs.modules.bean.response.ChatBeanResponse;
import com.coloros.bbs.modules.bean.response.ChatResultResponse;
import com.coloros.bbs.modules.bean.response.CollectPostResponse;
import com.coloros.bbs.modules.bean.response.CommonMsgResponse;
import com.coloros.bbs.modules.bean.response.CommonResponse;
import com.coloros.bbs.modules.bean.response.CommonVariablesResponse;
import com.coloros.bbs.modules.bean.response.ForumNavResponse;
import com.coloros.bbs.modules.bean.response.HomeAdResponse;
import com.coloros.bbs.modules.bean.response.HomeMobileInfoResponse;
import com.coloros.bbs.modules.bean.response.HomePostListBeanResponse;
import com.coloros.bbs.modules.bean.response.MobileBeanResponse;
import com.coloros.bbs.modules.bean.response.ModfiyAvatarResponse;
import com.coloros.bbs.modules.bean.response.ModfiyPasswordResponse;
import com.coloros.bbs.modules.bean.response.MyReplyPostResponse;
import com.coloros.bbs.modules.bean.response.MySelfPostBeanResponse;
import com.coloros.bbs.modules.bean.response.NewsResponse;
import com.coloros.bbs.modules.bean.response.NoteListBeanResponse;
import com.coloros.bbs.modules.bean.response.PhotoResponse;
import com.coloros.bbs.modules.bean.response.RomInfoResponse;
import com.coloros.bbs.modules.bean.response.TabPostListBeanResponse;
import com.coloros.bbs.modules.bean.response.UserBeanResponse;

/**
 * java bean 工厂
 */
public class BeanFactory {

    /**
     * Created eagerly in the static initializer, so getInstance needs no locking and returns the
     * same object on every call.
     */
    private static BeanFactory instance = new BeanFactory();

    /**
     * Being private, the constructor leaves the static instance as the only BeanFactory.
     */
    private BeanFactory() {

    }

    public static BeanFactory getInstance() {
        return instance;
    }

    /**
     * Creates the response bean for the given message id; returns null for unknown ids.
     */
    public JavaBean productionBean(int msgId) {
        // Stays null unless a case matches; the default branch does not change it, so null is what
        // the caller sees for an unknown id.
        JavaBean bean = null;
        // A new object is built on every matching call and nothing is cached, so two calls with
        // the same id return separate beans. For example, productionBean(10) falls through labels
        // 9 and 10 to a new ChatResultResponse.
        switch (msgId) {
            case -1:
                bean = new CommonVariablesResponse();
                break;
            case 0:
                bean = new CommonResponse();
                break;
            case 1:
                bean = new ForumNavResponse();
                break;
            case 5:
                bean = new UserBeanResponse();
                break;

            case 6:
                bean = new UserBeanResponse();
                break;

            case 7:
                bean = new ChatBeanResponse();
                break;
            case 8:
                bean = new MobileBeanResponse();
                break;
            // Stacked labels share one construction: 9, 10 and 38 all produce ChatResultResponse.
            case 9:
            case 10:
            case 38:
                bean = new ChatResultResponse();
                break;
            case 11:
            case 12:
                bean = new PhotoResponse();
                break;
            case 15:
                bean = new HomePostListBeanResponse();
                break;
            case 16:
            case 22:
            case 33:
            case 34:
            case 35:
                bean = new CommonVariablesResponse();
                break;
            case 17:
                bean = new FavoriteListBeanResponse();
                break;
            case 18:
                bean = new MySelfPostBeanResponse();
                break;
            case 19:
                bean = new CollectPostResponse();
                break;
            case 20:
                bean = new NoteListBeanResponse();
                break;

            case 21:
                bean = new RomInfoResponse();
                break;

            case 23:
            case 28:
                bean = new CommonMsgResponse();
                break;
            case 24:
                bean = new MyReplyPostResponse();
                break;
            case 25:
                bean = new ModfiyPasswordResponse();
                break;
            case 26:
                bean = new HomeAdResponse();
                break;
            case 27:
                bean = new ModfiyAvatarResponse();
                break;
            case 29:
                bean = new NewsResponse();
                break;
            case 30:
                bean = new HomeMobileInfoResponse();
                break;
            case 31:
                bean = new CommonResponse();
                break;
            case 32:
                bean = new TabPostListBeanResponse();
                break;
            case 36:
                // Id 36 yields a bare JavaBean with no fields of its own.
                bean = new JavaBean();
                break;
            case 37:
                bean = new FeedbackResponse();
                break;
            case 39:
                bean = new HomePostListBeanResponse();
                break;
            // Ids without a case reach this branch and return null. These include 2, 3, 4, 13 and
            // 14, anything below -1 and anything above 39.
            default:
                break;
        }
        return bean;
    }

}
