/*
 * Binds a notification list that mixes two kinds of InviteMessage. Rows whose id is -1 carry a
 * forum event as JSON in their reason text, such as a comment, reply, like, signup or follow. All
 * other rows are chat-group applications, invitations or acceptances, chosen by their status. For
 * an application or invitation, the row button starts a worker thread that calls the chat SDK's
 * group manager. On success removeHandled deletes the stored record and drops the row on the UI
 * thread; on failure showFailure shows a toast. The context must be an Activity, because the
 * constructor and both UI-thread helpers cast it.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.RoundImageView;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.caltatia.view.fragment.bbs.view.ScrollLinerLayout;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class BBSCommunicationNotifyAdapter extends BaseAdapter {

	private Context mContext;
	private List<InviteMessage> mMessageList;
	private GroupAvatarCache mGroupAvatarCache;
	private OnItemHandleListener mListener;
	private BabyUser mUser;
	private View view;
	private int mWidth;
	private InviteMessgeDao mInviteMessageDao;
	/**
	 * A null or empty page returns before clearing, so an empty first page leaves the old rows on
	 * screen. Otherwise a first page replaces the contents and later pages append.
	 */
	public void addData(boolean isFirstPage, List<InviteMessage> list) {
		if(list == null || list.size() == 0)return;
		if(isFirstPage){
			mMessageList.clear();
		}
		mMessageList.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Gets the bound position of a row whose delete area was tapped. The adapter removes nothing
	 * itself; the host decides, for example by calling removeItem.
	 */
	public interface OnItemHandleListener{
		void onItemDelete(int position);
	}
	
	/**
	 * The width is applied by ViewHolder to each row's rl_notify_item layout. The context is cast
	 * to Activity here, so any other Context throws ClassCastException.
	 */
	public BBSCommunicationNotifyAdapter(Context context,OnItemHandleListener listener, int width) {
		mContext = context;
		mUser = BabyUserManager.getUser(context);
		mGroupAvatarCache = new GroupAvatarCache((Activity) mContext);
		mMessageList = new ArrayList<InviteMessage>();
		mInviteMessageDao = new InviteMessgeDao(mContext);
		mListener = listener;
		mWidth = width;
	}

	/**
	 * Changes only the in-memory list. A position outside 0..getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position){
		mMessageList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Deletes the handled message from the store, and removes the message captured when its row was
	 * bound from the list, on the main thread.
	 */
	private void removeHandled(final InviteMessage message) {
		mInviteMessageDao.deleteMessage(message.getFrom());
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removes the first entry equal to the captured message rather than using an
				// index. This still finds the entry when rows above it were removed after the
				// button was tapped.
				mMessageList.remove(message);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Callers run on worker threads, so the toast is posted to the UI thread.
	 */
	private void showFailure() {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The whole bind sits in one catch-all. A missing JSON key, for example, prints the stack
	 * trace and returns the view partly bound. Any fields the failing branch did not reach keep
	 * the values left by the previous row that used this recycled view.
	 */
	public View getView(final int position, View convertView,ViewGroup parent) {
		try {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bbs_communication_notify,null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InviteMessage message = getItem(position);
			// An id of -1 marks a forum event, whose payload is the JSON stored in reason.
			if(message.getId() == -1){
				// Forum events show a single user avatar. The four group-avatar slots are hidden
				// in case a recycled view last showed a group.
				ViewUtil.visibleViews(View.GONE,holder.avatar1,holder.avatar2,holder.avatar3,holder.avatar4);
				ViewUtil.visibleViews(View.VISIBLE,holder.avatar5);
				
				JSONObject jsonObject = JSONObject.parseObject(message.getReason());
				// getInteger returns an Integer, so a missing "action" or "t" throws
				// NullPointerException on unboxing. The outer catch then handles it, which means
				// every forum row must carry "t", even a comment.
				final int action = jsonObject.getInteger("action");
				int t = jsonObject.getInteger("t");
				String time = jsonObject.getString("ct");
				String commentContent = null;
				String retryUserName = null;
				// The comment object is read only for comment and reply actions. For all other
				// actions commentContent and retryUserName stay null.
				if(action == ACTION_0 || action == ACTION_1){
					JSONObject commentObject = jsonObject.getJSONObject("comment");
					if(commentObject != null ){
						commentContent = commentObject.getString("content");
						retryUserName = commentObject.getString("retryUsername");
					}
				}
				//事件操作人
				JSONObject handUser = jsonObject.getJSONObject("user");
				String userName = handUser.getString("username");
				String avatarurl = handUser.getString("iconUrl");
				//目标
				JSONObject targetObject = jsonObject.getJSONObject("target");
				switch (action) {
				//对我的帖子发表评论 0L
				case ACTION_0:			
					holder.tvNotifyContent.setText(commentContent);
					fillPost(targetObject, holder.tvPostContent, holder.btnPost, holder.ivPostImage);
					break;
					//回复我的评论  1L
				case ACTION_1:
					// Without this substitute, retryUserName.length() below would throw on a null
					// name.
					if(retryUserName == null){
						retryUserName = " ";
					}
					String value = "回复：";
					String str = value + retryUserName + " "+ commentContent;
					// "回复：" has 3 characters. For the name "Ann" the span covers 3..6, so only the
					// name is coloured black.
					SpannableString setNotifyColor = setNotifyColor(str, value.length(),value.length() + retryUserName.length());
					holder.tvNotifyContent.setText(setNotifyColor);
					
					fillPost(targetObject, holder.tvPostContent, holder.btnPost, holder.ivPostImage);
					
					break;
					//点赞、报名、关注
				case ACTION_2:
					// The subtype t is consulted only for action 2.
					switch (t) {
					case TYPE_0:
						
						holder.tvNotifyContent.setText("给你点了赞");
						
						visiblePostView(targetObject,holder.ivPostImage,holder.tvPostContent,holder.btnPost);
						break;
						//报名参加了我的活动
					case TYPE_1:
						
						holder.tvNotifyContent.setText("报名参与了你的活动");
						
						visiblePostView(targetObject, holder.ivPostImage, holder.tvPostContent, holder.btnPost);
						break;
						//给我点赞    3、4
					case TYPE_3:
					case TYPE_4:
						holder.tvNotifyContent.setText("给你点了赞");
						
						visiblePostView(targetObject, holder.ivPostImage, holder.tvPostContent, holder.btnPost);
						break;
						//关注了我
					case TYPE_5:
						holder.tvNotifyContent.setText("关注了你");
						// A follow has no target post, so all three preview views are hidden.
						ViewUtil.visibleViews(View.GONE, holder.ivPostImage, holder.tvPostContent, holder.btnPost);
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}
				holder.tvUserName.setText(userName);
				
				
				ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar5, avatarurl, avatarurl);
				// This inner catch means a bad "ct" value leaves only the time text unset. The
				// delete listener and the scroll reset below still run.
				try {
					holder.tvPostTime.setText(DateUtil.formatCurrentTimeAgo(time));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}else{
				// The long timestamp becomes a string for the same formatter the JSON path uses.
				// Here there is no inner catch, so a formatting failure skips the rest of the
				// bind.
				String time = message.getTime() + "";
				holder.tvPostTime.setText(DateUtil.formatCurrentTimeAgo(time));
				
				// Group rows default to showing the button without a post preview. BEAGREED hides
				// the button again below.
				ViewUtil.visibleViews(View.GONE,holder.tvPostContent,holder.ivPostImage);
				ViewUtil.visibleViews(View.VISIBLE,holder.btnPost);
				
				InviteMessage.InviteMesageStatus messageStatu = message.getStatus();
				
				ViewUtil.visibleViews(View.GONE,holder.avatar1,holder.avatar2,holder.avatar3,holder.avatar4);
				ViewUtil.visibleViews(View.VISIBLE,holder.avatar5);
				ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar5, message.getFromAvatar(), message.getFromAvatar());
				switch (messageStatu) {
				case BEAPPLYED: //申请加入群
					
					String str = "申请加入"+ message.getGroupName();
					// "申请加入" has 4 characters, so the span 4..4+length colours exactly the group
					// name. For a group named "Kids" that is 4..8.
					holder.tvNotifyContent.setText(setNotifyColor(str, 4, 4+message.getGroupName().length()));
					holder.tvUserName.setText(message.getFromNick());
					holder.btnPost.setText("同意");
					// The listener is replaced on every bind because views are recycled. It
					// captures this bind's message.
					holder.btnPost.setOnClickListener(new OnClickListener() {
						//同意申请
						public void onClick(View v) {
							// This runs on a worker thread, like the join request below.
							new Thread(new Runnable() {
								public void run() {
									try {
										//加入群聊
										EMGroupManager.getInstance().acceptApplication(message.getFrom(), message.getGroupId());
										//把记录删除
										removeHandled(message);
									} catch (EaseMobException e) {
										// On failure the record and the row both stay, so the user
										// can tap the button again.
										e.printStackTrace();
										showFailure();
									}
								}
							}).start();
						}
					});
					break;
				case BEINVITEED://邀请加入群
					String userNick = message.getFromNick();
					holder.tvUserName.setText(userNick);
					String str2 = "邀请你加入"+ message.getGroupName();
					// "邀请你加入" has 5 characters, hence the offset of 5.
					holder.tvNotifyContent.setText(setNotifyColor(str2, 5, 5+message.getGroupName().length()));
					holder.btnPost.setText("加入");
					
					holder.btnPost.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							//需要子线程中处理
							new Thread(new Runnable() {
								public void run() {
									try {
										//加入群聊
										String gruopid = message.getGroupId();
										// Joining needs only the group id, unlike
										// acceptApplication, which also takes the applicant.
										EMGroupManager.getInstance().joinGroup(gruopid);
										//把记录删除
										removeHandled(message);
										
									} catch (EaseMobException e) {
										e.printStackTrace();
										showFailure();
									}
								}
							}).start();
						}
					});
					break;
				case BEAGREED: //被别人同意
					
					// An accepted application needs no action, so the button is hidden.
					holder.btnPost.setVisibility(View.GONE);
					String apply = "您已加入"+ message.getGroupName();
					// "您已加入" has 4 characters, so the span again starts at 4.
					holder.tvNotifyContent.setText(setNotifyColor(apply, 4, 4+message.getGroupName().length() ));
					
					holder.tvUserName.setText("申请成功");
					// The avatar slots 1–4 were hidden above. The cache receives all five views to
					// fill with this group's avatars.
					mGroupAvatarCache.requestAvatar(message.getGroupId(), new AvatarImageView[]{holder.avatar1,holder.avatar2,holder.avatar3,holder.avatar4,holder.avatar5});
					
					break;

				default:
					break;
				}
			}
			// The listener captures this bind's position and is replaced on every bind, so it
			// always reports the row currently shown.
			holder.rlDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if(mListener!=null){
						mListener.onItemDelete(position);
					}
				}
			});
			// Scrolling back to 0,0 keeps a recycled view from carrying the horizontal offset of
			// the row that used it before.
			holder.sLinear.scrollTo(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * TYPE_ values match the "t" subtype, which is read only when action is ACTION_2. TYPE_0,
	 * TYPE_3 and TYPE_4 all show the same like text.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	
	/**
	 * ACTION_ values match the "action" field of a forum event's JSON.
	 */
	public static final int ACTION_0 = 0;
	public static final int ACTION_1 = 1;
	public static final int ACTION_2 = 2;
	/**
	 * This is the same choice as fillPost: the first album image wins over the text, and the
	 * button is hidden in both outcomes. A missing "albums" array throws NullPointerException at
	 * the size check.
	 */
	private void visiblePostView(JSONObject targetObject, ImageView ivPostImage, TextView tvPostContent, TextView btnPost) {
		String targetContent = targetObject.getString("content");
		JSONArray targetImageArray = targetObject.getJSONArray("albums");
		
		if(targetImageArray.size()>0){
			String url = targetImageArray.getString(0);
			ImageLoaderUtil.setLoadImage(mContext, ivPostImage, url, url);
			ViewUtil.visibleViews(View.GONE,tvPostContent,btnPost);
			ViewUtil.visibleViews(View.VISIBLE,ivPostImage);
		}else{
			tvPostContent.setText(targetContent);
			ViewUtil.visibleViews(View.GONE,ivPostImage,btnPost);
			ViewUtil.visibleViews(View.VISIBLE,tvPostContent);
		}
		
	}
	private void visibleActionView(ImageView ivPostImage, TextView tvPostContent, Button btnPost) {
		ViewUtil.visibleViews(View.GONE,ivPostImage,tvPostContent);
		ViewUtil.visibleViews(View.VISIBLE,btnPost);
	}
	
	
	public int getCount() {
		return mMessageList.size();
	}

	/**
	 * This throws IndexOutOfBoundsException for a position outside the list.
	 */
	public InviteMessage getItem(int position) {
		
		return mMessageList.get(position);
	}

	/**
	 * The position serves as the id, so ids shift when earlier rows are removed.
	 */
	public long getItemId(int position) {
		
		return position;
	}
	
	
	/**
	 * When "albums" has at least one entry, only its first URL is loaded and the text is hidden.
	 * An empty array shows "content" as text instead.
	 */
	private void fillPost(JSONObject targetObject, TextView tvPostContent, TextView btnPost, RoundImageView ivPostImage) {
		JSONArray jsonArray = targetObject.getJSONArray("albums");
		if(jsonArray.size() > 0){
			ViewUtil.visibleViews(View.GONE,tvPostContent,btnPost);
			ViewUtil.visibleViews(View.VISIBLE,ivPostImage);
			String url = jsonArray.getString(0);
			ImageLoaderUtil.setLoadImage(mContext, ivPostImage, url, url);
		}else{
			String content = targetObject.getString("content");
			ViewUtil.visibleViews(View.GONE,ivPostImage,btnPost);
			ViewUtil.visibleViews(View.VISIBLE,tvPostContent);
			tvPostContent.setText(content);
		}
	}

	/**
	 * Colours characters start to end-1 black, with end exclusive. Indices outside the string make
	 * setSpan throw IndexOutOfBoundsException.
	 */
	private SpannableString setNotifyColor(String str,int start ,int end){
		SpannableString ss = new SpannableString(str);
		int color = mContext.getResources().getColor(R.color.black);
		ForegroundColorSpan fc = new ForegroundColorSpan(color);
		ss.setSpan(fc, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	/**
	 * This is an inner class rather than a static one so the constructor can read mWidth.
	 */
	class ViewHolder{
		RelativeLayout rlItem, rlDelete;
		TextView tvUserName,tvPostContent,tvNotifyContent, btnPost;
		AvatarImageView avatar1, avatar2, avatar3, avatar4, avatar5 ;
		RoundImageView ivPostImage;
		ScrollLinerLayout sLinear;
		TextView tvPostTime;
		ViewHolder(View view){
			tvUserName = (TextView) view.findViewById(R.id.notify_user);
			avatar1 = (AvatarImageView) view.findViewById(R.id.view_bbs_avatar1);
			avatar2 = (AvatarImageView) view.findViewById(R.id.view_bbs_avatar2);
			avatar3 = (AvatarImageView) view.findViewById(R.id.view_bbs_avatar3);
			avatar4 = (AvatarImageView) view.findViewById(R.id.view_bbs_avatar4);
			avatar5 = (AvatarImageView) view.findViewById(R.id.view_bbs_avatar5);
			tvPostTime = (TextView) view.findViewById(R.id.time);
			tvNotifyContent = (TextView) view.findViewById(R.id.notify_content);
			tvPostContent = (TextView) view.findViewById(R.id.post_content);
			ivPostImage= (RoundImageView) view.findViewById(R.id.post_image);
			btnPost = (TextView) view.findViewById(R.id.user_btn);
			rlItem = (RelativeLayout) view.findViewById(R.id.rl_notify_item);
			LayoutParams lp = rlItem.getLayoutParams();
			// The existing params object is changed in place; no setLayoutParams call follows.
			lp.width = mWidth;
			rlDelete = (RelativeLayout) view.findViewById(R.id.rl_delete);
			sLinear = (ScrollLinerLayout) view.findViewById(R.id.sl_notify);
		}
	}
	
}
