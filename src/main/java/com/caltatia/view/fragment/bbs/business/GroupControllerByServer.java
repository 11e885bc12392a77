/*
 * Static helpers beside the server group API. The group category list is cached in shared
 * preferences as one JSON string and searched by id to get a category name. A group's first member
 * ids are joined for a member-info request that feeds the group icon. A user id is routed to
 * either the user's own home page or another person's.
 */
package com.caltatia.view.fragment.bbs.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.SharePreferencesUtils;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.easemob.chat.EMGroup;

import java.util.List;

public class GroupControllerByServer implements GroupResponseColumnName
{
	private static String key_group_catetory = "key_group_catetory";
	/**
	 * 把大分类的结果保存在本地,方便以后方便获取其名字
	 * @param context
	 * @param array
	 */
	public static void saveGroupCategoryToLocal(Context context,JSONArray array)
	{
		String jsonStr = array.toJSONString();
		SharePreferencesUtils.putString(context,key_group_catetory,jsonStr);
	}

	public static JSONArray getGroupCategoryFromLocal(Context context)
	{
		String jsonStr = SharePreferencesUtils.getString(context,key_group_catetory);
		// An empty or absent stored value gives an empty array, so callers can loop over the
		// result without a null check.
		if(TextUtils.isEmpty(jsonStr))
		{
			return new JSONArray();
		}
		else
		{
			return JSONArray.parseArray(jsonStr);
		}
	}

	public static String getGroupCategoryNameByIdFromLocal(Context context,String categoryid)
	{
		JSONArray array = getGroupCategoryFromLocal(context);
		String name = "";
		// Scans in order and returns the first matching entry's categoryName. It returns "" when
		// no entry matches or nothing is cached. Each entry needs an objectId because equals is
		// called on it.
		for(int i=0;i<array.size();i++)
		{
			JSONObject jsonObject = (JSONObject)array.get(i);
			if(jsonObject.getString("objectId").equals(categoryid))
			{
				name = jsonObject.getString("categoryName");
				break;
			}
		}
		return name;
	}

	public static String mekeUpMemberId(EMGroup group,int showCount)
	{
		List<String> members = group.getMembers();
		// Clamps to the member count: for members a,b,c,d, showCount 3 gives "a,b,c", 6 gives
		// "a,b,c,d", and 0 gives "".
		if(members.size()<=showCount)
		{
			showCount = members.size();
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<showCount;i++)
		{
			sb.append(members.get(i));
			if(i!=showCount-1)
			{
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public static void getGroupIcon(EMGroup group,int showCount,JsonArrayListener listener)
	{
		String str = mekeUpMemberId(group,showCount);
		LogManager.i("获取群头像传入的成员id是---"+str);
		GroupService.getMemberInfoById(str,listener);
	}
	public static void intentPersonFragment(BaseFragment fragment,String userId)
	{
		// Compares with the logged-in user's id so that the user's own home page opens in its
		// own-profile mode.
		if(userId.equals(BabyUserManager.getUserID(fragment.getActivity())))
		{
			fragment.addToBackStack(NewPersonalHomeFragment.newMineInstance(userId));
		}
		else
		{
			fragment.addToBackStack(NewPersonalHomeFragment.newOtherInstance(userId));
		}
	}

}
