/*
 * Wraps the chat SDK's group operations for screens that hold an Activity. Each blocking SDK call
 * runs on its own new thread, and the outcome is posted back to the Activity's UI thread through a
 * listener. Result callbacks carry one of the FLAG constants, so one OnGroupResultListener can
 * tell which operation finished. Group fetches also refresh the SDK's local group cache, which
 * getGroupFromLocal reads. getRoleInGroup produces the role strings that jumpBBSGroupFragment
 * later reads from a chat group entity to choose between the chat screen and the group info
 * screen.
 */
package com.caltatia.view.fragment.bbs.business;

import android.app.Activity;

import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSGroupInfoFragment;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.bbs.message.MessageConstant;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class GroupControllerByHX implements MessageConstant
{

	/**
	 * Passed to OnGroupResultListener callbacks to name the operation that finished; exitGroup
	 * reports FLAG_DELETE_GROUP.
	 */
	public static int FLAG_JOIN_GROUP = 1;

	public static int FLAG_DELETE_GROUP = 2;

	public static int FLAG_REMOVE_MEMBER = 3;
	public static int FLAG_INVITE_MEMBER = 4;

	public static int FLAG_APPLY_JOIN_GROUP=5;


	/**
	 * Used both to read the current user and to post results to the UI thread, which is why it has
	 * to be an Activity.
	 */
	private Activity mContext;

	public GroupControllerByHX(Activity context)
	{
		mContext = context;
	}

	/**
	 *  加载本地数据
	 */
	public void loadHXDataFromMembery()
	{
		// Loading happens only for a logged-in user. Any exception is printed and swallowed, and
		// nothing is loaded.
		if (BabyUserManager.isLogin(mContext))
		{
			try
			{
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
		}
	}

	public void joinGroup(final String groupId,final OnGroupResultListener listener)
	{
		// Here, in exitGroup and in isJoinGroup the listener is called without a null check, so
		// callers of those methods must pass one.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					EMChatManager.getInstance().joinGroup(groupId);
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listener.onSuccess(FLAG_JOIN_GROUP);
						}
					});
				} catch (final EaseMobException e)
				{
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listener.onFail(FLAG_JOIN_GROUP);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 向群主申请入群
	 * @param groupId
	 * @param reaseon
	 * @param listener
	 */
	public void applyJoinToGroup(final String groupId,String reaseon,final OnGroupResultListener listener)
	{
		// The user name and icon URL are read on the calling thread and joined with the reason,
		// comma separated; for name A, icon u and reason hi the request carries "A,u,hi".
		String name = BabyUserManager.getUser(mContext).getUsername();
		String userIcon = BabyUserManager.getUser(mContext).getIconUrl();
		final String newReason = name+","+userIcon+","+reaseon;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					EMGroupManager.getInstance().applyJoinToGroup(groupId, newReason);
					// Here, in removeMemberFromGroup and in inviteMember a null listener is
					// allowed and is simply not told the result.
					if(listener!= null)
					{
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								listener.onSuccess(FLAG_APPLY_JOIN_GROUP);
							}
						});
					}
				}
				catch (EaseMobException e)
				{
					if(listener!= null)
					{
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								listener.onFail(FLAG_APPLY_JOIN_GROUP);
							}
						});
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void exitGroup(final String groupId,final OnGroupResultListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					EMGroupManager.getInstance().exitFromGroup(groupId);
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listener.onSuccess(FLAG_DELETE_GROUP);
						}
					});
				} catch (final EaseMobException e)
				{
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listener.onFail(FLAG_DELETE_GROUP);
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 判断是否加入群组
	 *
	 * @param groupId
	 */
	public void isJoinGroup(final String groupId, final OnGroupStatuListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LogManager.i("开始updateGroup-------");
				try {
					// The group is fetched from the server and written into the local cache before
					// the membership check.
					final EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					mContext.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							LogManager.i("开始updateGroup的runOnUiThread-------");
							String myId = BabyUserManager.getUser(mContext).getObjectId();
							List<String> members = returnGroup.getMembers();
							String owner = returnGroup.getOwner();
							LogManager.i("群主--------" + owner);
							LogManager.i("当前用户的id---------" + myId);
							boolean isHas = false;
							boolean isOwner = false;
							// The owner is checked first. The owner gets hasGroup(true), a listed
							// member gets hasGroup(false), and anyone else gets noGroup(). The
							// current user is matched by object id.
							if(!owner.equals(myId))
							{
								for(int i=0;i<members.size();i++)
								{
									String member = members.get(i);
									if(member.equals(myId))
									{
										isHas = true;
										break;
									}
								}
							}
							else
							{
								isOwner=true;
								isHas = true;
							}
							if(isHas)
							{
								listener.hasGroup(isOwner);
							} else {
								listener.noGroup();
							}

						}
					});
				}catch (Exception e) {
					mContext.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							listener.noGroup();
						}
					});
				}
			}
		}).start();

	}

	public void getGroupFromHx(final String groupid, final OnGroupInfoListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					final EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupid);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{
							// onGroupError is a no-op by default, so a listener that does not
							// override it sees nothing when the fetch fails.
							listener.onGroup(returnGroup);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{
							listener.onGroupError();
						}
					});
				}
			}
		}).start();
	}
	public EMGroup getGroupFromLocal(String groupid)
	{
		// Reads only the SDK's local copy, kept current by loadHXDataFromMembery and the server
		// fetches above; no network call is made.
		return EMGroupManager.getInstance().getGroup(groupid);
	}

	public void getGroupListFromHx(final OnGroupListListener listener)
	{
		// Uses the SDK's own asynchronous call, and results are forwarded as they arrive, without
		// being posted to the UI thread.
		EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>()
		{
			@Override
			public void onError(int error, String errorMsg)
			{
				listener.onError(error,errorMsg);
			}

			@Override
			public void onSuccess(List<EMGroup> groups)
			{
				listener.onSuccess(groups);
			}
		});

	}

	public void removeMemberFromGroup(final String groupId,final String member,final OnGroupResultListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					EMGroupManager.getInstance().removeUserFromGroup(groupId, member);
					if(listener!= null)
					{
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								listener.onSuccess(FLAG_REMOVE_MEMBER);
							}
						});
					}
				} catch (final EaseMobException e)
				{
					e.printStackTrace();
					if(listener!= null)
					{
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								listener.onFail(FLAG_REMOVE_MEMBER);
							}
						});
					}
				}
			}
		}).start();
	}

	public void inviteMember(final String groupid,final String[] members,final OnGroupResultListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The invitation is sent with no reason text.
					EMGroupManager.getInstance().inviteUser(groupid,members,null);
					if(listener!= null)
					{
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								listener.onSuccess(FLAG_INVITE_MEMBER);
							}
						});
					}
				}
				catch (EaseMobException e)
				{
					e.printStackTrace();
					if(listener!= null)
					{
						mContext.runOnUiThread(new Runnable()
						{
							public void run()
							{
								listener.onFail(FLAG_INVITE_MEMBER);
							}
						});
					}
				}
			}
		}).start();

	}
	/**
	 * 清空和某个人或群的聊天内容
	 * @param userid
	 */
	public void clearChatHistory(String userid)
	{
		EMChatManager.getInstance().clearConversation(userid);
	}

	/**
	 * 获取用户的在群组种的身份
	 * @param group
	 * @param userId
	 * @return
	 */
	public String getRoleInGroup(EMGroup group,String userId)
	{
		List<String> members = group.getMembers();
		// The owner is checked first, so an owner is reported as ROLE_OWNER even if also listed as
		// a member. Otherwise the members are scanned in order, and a user not found is
		// ROLE_NO_JOIN.
		if(!(userId.equals(group.getOwner())))
		{
			for (int i=0;i<members.size();i++)
			{
				if (userId.equals(members.get(i)))
				{
					return  "ROLE_MEMBER";
				}
			}
			return "ROLE_NO_JOIN";
		}
		else
		{
			return "ROLE_OWNER";
		}
	}

	public void jumpBBSGroupFragment(BaseFragment fragment,BBSChatGroupEntity entity)
	{
		String role = entity.roleInGroup;
		// Members and the owner open the chat directly; any other role, including ROLE_NO_JOIN,
		// opens the group info screen. roleInGroup must be non-null because equals is called on
		// it.
		if(role.equals("ROLE_MEMBER") || role.equals("ROLE_OWNER"))
		{
			fragment.addToBackStack(BBSChatFragment.newInstance(entity));
		}
		else
		{
			fragment.addToBackStack(BBSGroupInfoFragment.newInstance(entity));
		}
	}

	public interface OnGroupResultListener
	{
		public void onSuccess(int flag);
		public void onFail(int flag);

	}
	public interface OnGroupInfoListener
	{
		public void onGroup(EMGroup group);

		/**
		 * The group could not be fetched; a listener that waits on it closes its wait.
		 */
		public default void onGroupError() {
		}
	}
	public interface OnGroupListListener
	{
		public void onSuccess( List<EMGroup> grouplist);
		public void onError(int error,final String errorMsg);
	}


    public interface OnGroupStatuListener {
        public void hasGroup(boolean isOwner);

        public void noGroup();
    }
}
