/*
 * Builds the rows of a thread's reply list from three sources: the ChatItemBean list set by
 * setChatList, the per-pid comment map set by setDianping or extended by addDianpingItem, and the
 * thread flags held in ChatVarBean. Each reply row binds its views through a recycled HolderView
 * and uses a nested ReplayAdapter for the comment preview. Clicks are wired as follows: images
 * open ImageGalleryActivity, the more link opens PostCommentListActivity, and the score and
 * comment buttons go through ScoreBtnClick. The owner must call setFlag and notifyDataSetChanged
 * after each page, because every draw of the progress row sends MSG_NEXT_PAGE to the supplied
 * handler.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.ImageGalleryActivity;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.NoScrollListView;
import com.coloros.bbs.modules.bean.ChatImageBean;
import com.coloros.bbs.modules.bean.ChatItemBean;
import com.coloros.bbs.modules.bean.ChatVarBean;
import com.coloros.bbs.modules.bean.CommentBean;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies of a thread. Each row shows up to three images, a preview of up to five comments, and
 * score and comment buttons. While more pages remain, a progress row after the last reply asks
 * for the next page.
 */
public class PostContentAdapter extends BaseAdapter{

	public static final int TYPE_VIEW = 0,
			TYPE_PROGRESS = 1, MSG_NEXT_PAGE = 100;
	public ImageLoader imageLoader = null;
	/**
	 * Public field that holds the pid of the reply whose preview comment was tapped most recently.
	 */
	public String selectPid = null;
	private Context context;
	private List<ChatItemBean> list = null;
	private LayoutInflater inflater;
	/**
	 * Maps a reply pid to its comments. Comments added through addDianpingItem are placed first.
	 */
	private Map<String, List<CommentBean>> dianping_list = null;
	private Handler mHandler;
	/**
	 * Thread-wide data. When its is_buglist value is "1", the score and comment buttons are hidden
	 * on every row.
	 */
	private ChatVarBean varbean = null;
	private boolean hasMore;
	private PostContentView.OnScoreListener onScoreListener = null;

	public PostContentAdapter(Context context, Handler handler,
			PostContentView.OnScoreListener onScoreListener) {
		super();
		this.context = context;
		this.onScoreListener = onScoreListener;
		inflater = LayoutInflater.from(context);
		mHandler = handler;
		imageLoader = ImageLoader.getInstance(context);
		list = new ArrayList<ChatItemBean>();
		dianping_list = new HashMap<String, List<CommentBean>>();
		hasMore = true;
	}

	public void setFlag(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setDianping(Map<String, List<CommentBean>> commentMap) {
		this.dianping_list = commentMap;
	}
	
	/**
	 * A new comment goes to index 0 of the reply's list, so it appears at the top of the
	 * five-comment preview. The first comment for a pid starts a new list.
	 */
	public void addDianpingItem(String pid,CommentBean comment) {
		if(dianping_list.containsKey(pid))
		{
			List<CommentBean> lst = dianping_list.get(pid);
			lst.add(0, comment);
		}
		else
		{
			List<CommentBean> lst = new ArrayList<CommentBean>();
			lst.add(comment);
			dianping_list.put(pid, lst);
		}
	}

	public void setChatVarBean(ChatVarBean varbean) {
		this.varbean = varbean;
	}

	@Override
	public int getCount() {
		// For example, 20 replies with hasMore give 21 rows, and index 20 is the progress row. An
		// empty list shows nothing.
		return list.size() > 0 && hasMore ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == list.size() && hasMore) ? TYPE_PROGRESS
				: TYPE_VIEW;
	}

	public void setChatList(List<ChatItemBean> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_VIEW) {
			final ChatItemBean bean = list.get(position);
			List<CommentBean> listcomm = null;
			String pid = bean.getPid();
			// If a reply has no entry in the map, listcomm stays null and the preview block below
			// is hidden.
			if (dianping_list != null && dianping_list.size() > 0
					&& dianping_list.containsKey(pid)) {
				listcomm = dianping_list.get(pid);
			}

			HolderView holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_comment_item,
						null);
				holder = new HolderView();
				holder.mUserIcon = (ImageView) convertView
						.findViewById(R.id.comment_user_icon);
				holder.mUserName = (TextView) convertView
						.findViewById(R.id.comment_username);
				holder.mPublishDate = (TextView) convertView
						.findViewById(R.id.comment_publish_date);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.comment_content);
				holder.mLouceng = (TextView) convertView
						.findViewById(R.id.comment_louceng);
				holder.mCommentFrom = (TextView) convertView
						.findViewById(R.id.comment_from);
				holder.mCommentScore = (TextView) convertView
						.findViewById(R.id.comment_score);
				holder.mCommentText = (TextView) convertView
						.findViewById(R.id.comment_text);
				holder.mQuote = (TextView) convertView.findViewById(R.id.comment_quote);
				holder.images = new ImageView[3];
				holder.images[0] = (ImageView) convertView
						.findViewById(R.id.comment_image1);
				holder.images[1] = (ImageView) convertView
						.findViewById(R.id.comment_image2);
				holder.images[2] = (ImageView) convertView
						.findViewById(R.id.comment_image3);
				holder.linereplay = (LinearLayout) convertView
						.findViewById(R.id.layoutreplay);
				holder.listreplay = (NoScrollListView) convertView
						.findViewById(R.id.listreplay);

				holder.tvmore = (TextView) convertView.findViewById(R.id.tvmore);
				convertView.setTag(holder);

			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Listeners are set on every bind, not only when the row is inflated, so a recycled
			// row acts on the reply it currently shows.
			holder.mCommentScore
					.setOnClickListener(new ScoreBtnClick(
							null, null, bean
									.getTid(), bean.getPid()));
			holder.mCommentText
					.setOnClickListener(new ScoreBtnClick(
							null, null, bean
									.getTid(), bean.getPid()));

			holder.mCommentFrom.setText(list.get(position).getFrom());
			imageLoader.DisplayImage(bean.getAvatar(), holder.mUserIcon,
					1, position, 150f,
					R.drawable.user_icon_default);
			holder.mUserName.setText(bean.getAuthor());
			if(!TextUtils.isEmpty(bean.getQuote())){
				holder.mQuote.setVisibility(View.VISIBLE);
				holder.mQuote.setText(bean.getQuote());
			}else{
				holder.mQuote.setVisibility(View.GONE);
			}
			holder.mContent.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.mContent.setText(bean.getMessage());
			Utils.getUtils().addLinks("",holder.mContent);

			// HTML non-breaking-space entities are removed from the date before it is formatted
			// into the string resource.
			String date = bean.getDateline().replace("&nbsp;", "");
			holder.mPublishDate.setText(context.getString(
					R.string.post_comment_publish_date, date));

			// A new ReplayAdapter is built on each bind and capped at 5 rows. For example, 7
			// comments show 5 rows plus the more link, 4 comments show 4 rows without the link,
			// and exactly 5 comments also show the link.
			if (listcomm != null && listcomm.size() > 0) {
				holder.linereplay.setVisibility(View.VISIBLE);
				holder.adapter = new ReplayAdapter(listcomm, 5);
				holder.listreplay.setAdapter(holder.adapter);
				if (listcomm.size() >= 5) {
					holder.tvmore.setVisibility(View.VISIBLE);
				} else {
					holder.tvmore.setVisibility(View.GONE);
				}
			} else {
				holder.linereplay.setVisibility(View.GONE);
			}

			setLouceng(position, holder.mLouceng);
			if (varbean != null) {
				// In a bug-list thread the score and comment buttons are hidden. When varbean is
				// null, the buttons keep whatever visibility they already have.
				if (varbean.getIs_buglist().equals("1")) {
					holder.mCommentScore.setVisibility(View.GONE);
					holder.mCommentText.setVisibility(View.GONE);
				}
			}
			holder.listreplay
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int itemPosition, long id) {
							// Uses the outer row position rather than the tapped comment's index,
							// so selectPid becomes the pid of the reply.
							final ChatItemBean bean = list.get(position);
							selectPid = bean.getPid();
						}
					});

			holder.tvmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ChatItemBean beancom = list.get(position);
					beancom.getPid();
					Intent intent = new Intent(context,PostCommentListActivity.class);
					// The whole reply bean is sent as the "post" extra. PostCommentListActivity
					// reads it to show the reply header and load all of its comments.
					intent.putExtra("post",beancom);
					context.startActivity(intent);
				}
			});
			
			List<ChatImageBean> imageList = bean.getAttachments();
			if (imageList != null && imageList.size() > 0) {
				final ArrayList<String> image_urls;
				// At most three images are shown. For example, 5 attachments fill all three slots,
				// while 2 fill slots 0 and 1.
				int size = 3;
				if(imageList.size() >= size){
					size = 3;
				}else{
					size = imageList.size();
				}
				image_urls = new ArrayList<String>(size);
				for (int i = 0; i < size; i++) {
					holder.images[i].setVisibility(View.VISIBLE);
					final String image_url = imageList.get(i).getUrl();
					imageLoader.DisplayImage(image_url,
							holder.images[i],
							1, position, 0f,
							R.drawable.post_default_image);
					// image_urls holds only the displayed URLs, so the gallery opened from any
					// slot receives at most three images.
					image_urls.add(image_url);
				}
				// hide image slots left over from a recycled row
				for (int i = size; i < 3; i++) {
					holder.images[i].setVisibility(View.GONE);
				}
				for (int i = 0; i < size; i++) {
					// Each slot's listener captures its own index, so the gallery opens at the
					// image that was tapped.
					final int index = i;
					holder.images[i]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(context,
											ImageGalleryActivity.class);
									intent.putStringArrayListExtra(
											"image_urls", image_urls);
									intent.putExtra("index", index);
									context.startActivity(intent);
								}
							});
				}
			} else {
				for (int i = 0; i < 3; i++) {
					holder.images[i].setVisibility(View.GONE);
				}
			}

		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_progress, null);
			}
			// Sent on every draw of the progress row. The owner's handler decides whether to load
			// another page.
			mHandler.sendEmptyMessage(MSG_NEXT_PAGE);
		}
		return convertView;
	}

	/**
	 * 设置楼层显示
	 * */
	private void setLouceng(int position, TextView loucengView) {
		String louceng = "";
		// Positions 0 to 2 use named string resources. From position 3 onward the label is the
		// position plus two, so position 3 reads "5#". Every label ends with "#".
		if (position == 0) {
			louceng = context.getString(R.string.reply_first);
		} else if (position == 1) {
			louceng = context.getString(R.string.reply_second);
		} else if (position == 2) {
			louceng = context.getString(R.string.reply_third);
		} else if (position > 2) {
			louceng = position + 2 + "";
		}
		louceng = louceng + "#";
		loucengView.setText(louceng);
	}

	class HolderView {
		public TextView mUserName, mPublishDate, mContent, mCommentFrom,
				mCommentScore, mCommentText, mLouceng,mQuote;
		ImageView mUserIcon;
		public ImageView[] images;
		LinearLayout linereplay;
		NoScrollListView listreplay;
		TextView tvmore;
		public ReplayAdapter adapter;
	}

	/**
	 * One listener class serves both the score button and the comment button of a row, and chooses
	 * the action by the id of the clicked view.
	 */
	class ScoreBtnClick implements View.OnClickListener {
		LinearLayout mScoreLayout;
		ImageView mOpenBtn;
		private String tid;
		private String pid;

		public ScoreBtnClick(LinearLayout scoreLayout, ImageView openBtn,
				String tid, String pid) {
			this.mScoreLayout = scoreLayout;
			this.mOpenBtn = openBtn;
			this.tid = tid;
			this.pid = pid;
		}

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			case R.id.comment_score:
				Intent intent = new Intent(context,
						PostContentScoreActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("pid", pid);
				((Activity) context).startActivityForResult(intent, 31);
				break;
			case R.id.comment_text:
				// Passes tid, pid and the value 1 to the listener supplied to the adapter's
				// constructor.
				onScoreListener.commonText(tid, pid, 1);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Lists a reply's comments in the preview, showing at most replySize of them with their dates
	 * hidden.
	 */
	class ReplayAdapter extends BaseAdapter {
		private List<CommentBean> listcom;

		public ReplayAdapter(List<CommentBean> listcom, int replySize) {
			this.listcom = listcom;
			this.replySize = replySize;
		}

		public int replySize = 5;

		@Override
		public int getCount() {
			// For example, 8 comments with replySize 5 give 5 rows, and 3 comments give 3 rows.
			int num = listcom.size();
			if (num > replySize)
				num = replySize;

			return num;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommentBean comment = listcom.get(position);
			mViewHolder vholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_chat_reply_item, null);
				vholder = new mViewHolder();
				vholder.tvcontent = (TextView) convertView
						.findViewById(R.id.tvreplayContent);
				vholder.tvdate = (TextView) convertView
						.findViewById(R.id.tvreplayDate);

				convertView.setTag(vholder);
			} else {
				vholder = (mViewHolder) convertView.getTag();
			}
			String name = comment.getAuthor() + "：";
			// Unlike in PostCommentListAdapter, HTML tags are not stripped from the comment here.
			String content = name + comment.getComment();

			vholder.tvcontent.setText(Utils.getUtils()
					.convertNormalCharSequenceToSpannableStr(name, content));
			vholder.tvdate.setVisibility(View.GONE);

			return convertView;
		}

		class mViewHolder {
			TextView tvcontent, tvdate;
		}
	}

}
