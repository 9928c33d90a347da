/*
 * Turns a list of posts into list rows followed by one footer row, which either shows progress and
 * asks the owning handler to load more or shows a no-more row, depending on hasMore. The view and
 * reply counts shown are the server values plus local increments kept in two maps keyed by tid.
 * Tapping a row opens the post page and adds one to that tid's view increment, so the row shows
 * one more view the next time it is bound. setPostList swaps the backing list and the search
 * keyword used to highlight titles.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.modules.bean.ImageBean;
import com.coloros.bbs.modules.bean.PostInfoBean;
import com.coloros.bbs.modules.model.entity.PageItem;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 帖子列表adapter
 */
@SuppressLint("HandlerLeak") 
public class PostListAdapter extends PostAdapter {
	/**
	 * Row types returned by getItemViewType; getViewTypeCount reports both, so the list keeps
	 * separate recycle pools for posts and the footer.
	 */
	public static final int TYPE_VIEW = 0;
	public static final int TYPE_PROGRESS = 1;
	/**
	 * Message what-code sent to mHandler each time a footer row is bound while more pages remain.
	 */
	public static final int LOAD_MORE = 100; 
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImgLoader;
	private Handler mHandler;
	private List<PostInfoBean> postLists;
	private boolean hasMore;
	private String model;
	private String keyword;
	/**
	 * tid to local view increment, added to the server count when a row is bound; toContentPage
	 * adds one per opened post.
	 */
	private Map<String,Integer> postViewTempMap;  
	/**
	 * tid to local comment increment, supplied by the caller and only read here, both when a row
	 * is bound and when it is clicked.
	 */
	private Map<String,Integer> postCommTempMap;  

	class ViewHolder {
		TextView mPostTitle;
		TextView mPostContent;
		TextView mPublishTime;
		TextView mDisplayOrder;
		TextView mPublishName;
		ImageView mContentImage;
		TextView mPostView;
		TextView mPostComments;
	}	
	
	public PostListAdapter(Context context, Handler handler) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImgLoader = ImageLoader.getInstance(context);				
		mHandler = handler;
		postLists = new ArrayList<PostInfoBean>();
		// Starting true means the first footer bound sends LOAD_MORE.
		hasMore = true;
	}
	
	public void setFlag(boolean flag){
		hasMore = flag;
	}
	
	public void setPostList(List<PostInfoBean> postLists,String keyword) {
		// The list is stored as given, not copied, so later changes the caller makes to it show on
		// the next redraw. keyword must be non-null because getView calls equals on it; an empty
		// string turns highlighting off.
		this.postLists = postLists;	
		this.keyword = keyword;
	}
	
	/** A member's threads (OtherHomePageActivity): the same list, so rows appended to it are shown. */
	@SuppressWarnings("unchecked")
	@Override
	public List<PageItem> getItems() {
		return (List<PageItem>) (List<?>) postLists;
	}

	@Override
	public void setItems(List<PageItem> items) {
		// Copies items into a new list, so later changes to items do not reach the adapter, and
		// clears the keyword. The maps are created only on the first call, so local counts carry
		// across reloads.
		setPostList(new ArrayList<PostInfoBean>(items), "");
		if (postViewTempMap == null) {
			setPostTempViewNum(new HashMap<String, Integer>());
			setPostTempCommNum(new HashMap<String, Integer>());
		}
	}

	@Override
	public void setFinished(boolean finished) {
		// finished true gives hasMore false, so the footer shows the no-more layout and stops
		// sending LOAD_MORE.
		setFlag(!finished);
	}

	public void setModel(String model){
		this.model = model;
	}
	
	@Override
	public int getCount() {
		// One extra footer row when there are posts. For example, 3 posts give 4 rows: positions 0
		// to 2 are posts and 3 is the footer. An empty list gives 0 rows, so no footer is bound
		// and no load is requested.
		return postLists.size() == 0 ? 0 : postLists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return postLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row after the last post is the footer row (progress or no-more). An empty list has no
	 * footer.
	 */
	@Override
	public int getItemViewType(int position) {
		// 最后一行显示加载进度
		if (position == postLists.size())
			return TYPE_PROGRESS;
		return TYPE_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public void setPostTempViewNum(Map<String,Integer> postViewTempMap){
		this.postViewTempMap = postViewTempMap;
	}
	
	public void setPostTempCommNum(Map<String,Integer> postCommTempMap){
		this.postCommTempMap = postCommTempMap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder holder = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_VIEW:
			final PostInfoBean post = postLists.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				// A new ViewHolder is made only for a fresh view; a recycled view already holds
				// one in its tag.
				convertView = mInflater.inflate(R.layout.view_post_list_item, null);	
				holder.mPostTitle = (TextView)convertView.findViewById(R.id.postlist_title);
				holder.mPostContent = (TextView)convertView.findViewById(R.id.postlist_content);
				holder.mPublishTime = (TextView)convertView.findViewById(R.id.postlist_publishtime);
				holder.mDisplayOrder = (TextView)convertView.findViewById(R.id.postlist_displayorder);
				holder.mPublishName = (TextView)convertView.findViewById(R.id.postlist_username);
				holder.mContentImage = (ImageView)convertView.findViewById(R.id.postlist_content_image);
				holder.mPostView = (TextView)convertView.findViewById(R.id.postlist_view_num);
				holder.mPostComments = (TextView)convertView.findViewById(R.id.postlist_view_comments);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}				
			
			String displayorder = post.getDisplayorder();//帖子类型
			// The badge shows only for a numeric value above 0. Null, empty, "0" and negative
			// values hide it.
			if(displayorder != null && !displayorder.isEmpty() && Integer.valueOf(displayorder)>0){
				holder.mDisplayOrder.setText(StringUtil.formatDisplayOrder(post.getDisplayorder()));
				holder.mDisplayOrder.setVisibility(View.VISIBLE);
			}else{
				holder.mDisplayOrder.setVisibility(View.GONE);
			}
			
			holder.mPublishName.setText(post.getAuthor());				
			holder.mPublishTime.setText(StringUtil.replaceChart(post.getDateline()));
			
			String title = StringUtil.replaceChart(post.getSubject().toString());
			// With a keyword, matcherSearchTitle builds HTML markup for the title and
			// Html.fromHtml renders it; without one, the plain title is shown.
			if(!keyword.equals("")){
				holder.mPostTitle.setText(Html.fromHtml(StringUtil.matcherSearchTitle(title, keyword)));
			}else{
				holder.mPostTitle.setText(title);
			}						

			String messages="";
			if(post.getMessage()!=null){
				messages = StringUtil.replaceChart(post.getMessage());
				// Longer than 70 characters is cut to the first 68 plus "...". For example, a
				// 100-character message becomes 71 characters.
				if(messages.length() > 70){
					messages = messages.substring(0, 68) + "...";
				}
			}	
			holder.mPostContent.setText(messages);
			
			// A count containing "-" is shown as is and never parsed. Otherwise the parsed count
			// gets the map entry for this tid added; map keys are unique, so at most one entry
			// matches. For example, views "12" with {tid: 2} shows "14".
			if(post.getViews().contains("-")){
				holder.mPostView.setText(post.getViews());
			}else{
				int postViewNum = Integer.parseInt(post.getViews());		
				Iterator<Entry<String, Integer>> iter = postViewTempMap.entrySet().iterator();  
				while (iter.hasNext()) {  
				    Entry<String, Integer> entry = iter.next();  
				    if(entry.getKey().equals(post.getTid())){  
				    	postViewNum += entry.getValue();                        
				    } 
				} 
				holder.mPostView.setText(String.valueOf(postViewNum));
			}
			
			if(post.getReplies().contains("-")){
				holder.mPostComments.setText(post.getReplies());
			}else{
				int postCommNum = Integer.parseInt(post.getReplies());    
                Iterator<Entry<String, Integer>> iter = postCommTempMap.entrySet().iterator(); 
                while (iter.hasNext()) {  
                    Entry<String, Integer> entry = iter.next();  
                    if(entry.getKey().equals(post.getTid())){  
                    	postCommNum += entry.getValue();                        
                    } 
                }
                holder.mPostComments.setText(String.valueOf(postCommNum));
			}
			
			if(post.getImages() != null){
				holder.mContentImage.setVisibility(View.VISIBLE);	
				ImageBean image = post.getImages();
				if (image!=null){
					holder.mContentImage.setVisibility(View.VISIBLE);
					// The attachment loads into the thumbnail, with post_default_image as the
					// placeholder drawable.
					mImgLoader.DisplayImage(image.getAttachment(), holder.mContentImage, 1, -1-position, 0.0F, R.drawable.post_default_image);
				}
			}else{
				holder.mContentImage.setVisibility(View.GONE);	
			}
			
			// A new listener is made on each bind because it captures position. It recomputes the
			// comment count when tapped, from the current list and map, so increments added after
			// binding are included.
			OnClickListener listener = new OnClickListener(){
				@Override
				public void onClick(View v) {
					int commnetNum = 0;
					if(!postLists.get(position).getReplies().contains("-")){					
						commnetNum = Integer.parseInt(postLists.get(position).getReplies());
	                    for (Entry<String, Integer> entry : postCommTempMap.entrySet()) {  	                
	                        if(entry.getKey().equals(postLists.get(position).getTid())){  
	                        	commnetNum += entry.getValue();                        
	                        } 
	                    }
					}
					toContentPage(postLists.get(position).getTid(),postLists.get(position).getSubject(),commnetNum,
							postLists.get(position).getHas_favorite(),postLists.get(position).getAuthorid());
				}				
			};
			convertView.setOnClickListener(listener);

			break;

		case TYPE_PROGRESS:
			// Footer rows are inflated fresh on every bind instead of reusing convertView. Each
			// bind while hasMore is true sends another LOAD_MORE.
			if(hasMore==true){
				convertView = mInflater.inflate(R.layout.view_progress, null);
				mHandler.sendEmptyMessage(LOAD_MORE);             
			}else{
				convertView = mInflater.inflate(R.layout.view_progress_no_more, null);  
			}

			break;
		}
		return convertView;
	}

	private void toContentPage(String tid, String subject, int commNum, String has_favorite, String post_authorid){
		// When offline, the method returns after the toast, before starting the activity and
		// before the view count is bumped.
		if (!NetworkUtil.isOnline(mContext)) {
			Toast.makeText(mContext, R.string.common_nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext,PostContentActivity.class);
		intent.putExtra("tid",tid);
		intent.putExtra("model_flag", model);
		intent.putExtra("post_subject",subject);
		intent.putExtra("post_comment_num",commNum+"");
		intent.putExtra("post_from","");
		// Any value other than "0" is passed as "true".
		intent.putExtra("post_has_fav",has_favorite.equals("0") ? "false" : "true");
		intent.putExtra("post_authorid",post_authorid);  
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		
		int viewNum = 0;
        if(postViewTempMap.get(tid) != null){         
        	viewNum = postViewTempMap.get(tid);                        
        }	
        // A missing entry becomes 1 and an existing 1 becomes 2. getView adds this value to the
        // server view count.
        postViewTempMap.put(tid, viewNum+1);
	}	
	
	private void showBigPic(String urlpath) {
		if (StringUtil.isNotEmpty(urlpath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(mImgLoader.fileCache.getFile(urlpath)),"image/*");
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
