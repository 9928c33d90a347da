/*
 * Each test builds an HttpTransAgent on a bare activity, sends one request to the ForumServer, and
 * waits until the callback has added an entry to results. Success entries hold the bean, message
 * id and loading flag. Error entries hold the flag and message, so element 0 of the first entry is
 * a bean on success and an Integer flag on failure. The cases cover parsing by message id, the
 * list cache written under a model name, an unreachable server and a refused module.
 */
package com.coloros.bbs.common.http.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.common.constant.AppConstants;
import com.coloros.bbs.common.image.util.FileCache;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.response.HomeAdResponse;
import com.coloros.bbs.modules.bean.response.HomePostListBeanResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HttpTransAgentTest extends ForumTestCase {
	/**
	 * Filled from the agent's callbacks. Tests read entry 0 only after waitFor has idled the main
	 * looper until something arrived.
	 */
	private final List<Object[]> results = new ArrayList<>();
	private final UICallBackInterface callBack = new UICallBackInterface() {
		public void RequestCallBack(JavaBean bean, int msgId, boolean isShowLoading) {
			results.add(new Object[] {bean, msgId, isShowLoading});
		}

		public void RequestError(int errorFlag, String error) {
			results.add(new Object[] {errorFlag, error});
		}
	};

	private HttpTransAgent agent() {
		return new HttpTransAgent(Robolectric.setupActivity(Activity.class), callBack);
	}

	@Test
	public void parsesTheBeanOfTheMsgId() throws Exception {
		agent().sendRequst("http://forum.example/api/mobile/?version=5&module=ad", AppConstants.HTTP_GET_HOME_AD_ID, false, null);
		waitFor(() -> !results.isEmpty());
		HomeAdResponse ad = (HomeAdResponse) results.get(0)[0];
		assertEquals(AppConstants.HTTP_GET_HOME_AD_ID, results.get(0)[1]);
		// The callback is expected to report true here, even though false was passed as the third
		// argument of sendRequst.
		assertEquals(true, results.get(0)[2]);
		assertEquals(server.store.ads.size(), ad.getVariables().getAd_list().size());
		assertEquals("Welcome to the forum", ad.getVariables().getAd_list().get(0).getTitle());
	}

	@Test
	public void writesTheListCacheOfTheModelName() throws Exception {
		// The last argument names the cache entry; the test reads it back with
		// FileCache.getCachePostList under the same name.
		agent().sendRequst("http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid=2", AppConstants.HTTP_GET_POSTLIST, true, "model_post1");
		waitFor(() -> !results.isEmpty());
		String cached = FileCache.getCachePostList("model_post1");
		HomePostListBeanResponse list = JSON.parseObject(cached, HomePostListBeanResponse.class);
		assertEquals(server.store.threadsOf("2").get(0).subject, list.getVariables().getForum_threadlist().get(0).getSubject());
		// The server logs this request with the POST method, so the agent posts even when the URL
		// carries a query string.
		assertTrue(server.log.contains("POST http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid=2"));
	}

	@Test
	public void flagsTwoWhenTheServerCannotBeReached() throws Exception {
		// With the server stopped before the request, nothing answers at the proxy, and
		// RequestError gets flag 2.
		server.stop();
		agent().sendRequst("http://forum.example/api/mobile/?version=5&module=ad", AppConstants.HTTP_GET_HOME_AD_ID, false, null);
		waitFor(() -> !results.isEmpty());
		assertEquals(2, results.get(0)[0]);
	}

	@Test
	public void flagsFourWhenTheServerRefuses() throws Exception {
		// An unknown module makes the server refuse the request, which reaches RequestError as
		// flag 4.
		agent().sendRequst("http://forum.example/api/mobile/?version=5&module=nosuchmodule", AppConstants.HTTP_GET_HOME_AD_ID, false, null);
		waitFor(() -> !results.isEmpty());
		assertEquals(4, results.get(0)[0]);
	}
}
