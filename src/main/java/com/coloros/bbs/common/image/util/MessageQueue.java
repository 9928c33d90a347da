package com.coloros.bbs.common.image.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Task queue shared by the decode threads of ImageLocalLooader; poll() returns null when empty.
 */
public class MessageQueue {
	private ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();

	public MessageQueue() {
	}

	public void push(Object obj) {
		queue.offer(obj);
	}

	public Object poll() {
		return queue.poll();
	}
}
