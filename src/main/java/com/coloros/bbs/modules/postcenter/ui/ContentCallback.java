package com.coloros.bbs.modules.postcenter.ui;

/** The thread body's score listener: a score given to the thread shows in the body's rating. */
class ContentCallback implements PostContentView.OnScoreListener {
	private final PostDetailActivity activity;

	ContentCallback(PostDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void commonText(String rateTimes, String rate, int score) {
		activity.postContent.updateRate(rateTimes, rate);
	}
}
