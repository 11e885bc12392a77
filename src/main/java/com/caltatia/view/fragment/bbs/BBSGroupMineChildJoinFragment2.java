/*
 * Fetches the groups tied to a user ID through GroupService.getGroupUserJoinList and shows them in
 * a GroupListView with an empty-state text view. mType, 0 by default, picks the list kind;
 * subclasses set it in sendReq before calling up. onViewCreated sends the request and binds the
 * views, and onJsonArray keeps the reply and feeds the list. A tap opens the chat screen for
 * owners and members and the group info screen otherwise.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.view.fragment.bbs.message.BBSChatGroupEntity;
import com.caltatia.view.fragment.bbs.view.GroupListView;

//"加入的"
public class BBSGroupMineChildJoinFragment2 extends BBSBaseFragment implements JsonArrayListener{
    private GroupListView mListView;
    private JSONArray mJsonArray;
    protected String mToUserId="";
    /**
     * List type sent with the request; 0 here, 1 and 2 in the subclasses.
     */
    protected int mType=0;
    protected static final String KEY_TOUSER_ID="KEY_TOUSER_ID";
    
    public static BBSGroupMineChildJoinFragment2 newInstance(String touserId){
        BBSGroupMineChildJoinFragment2 fragment = new BBSGroupMineChildJoinFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TOUSER_ID, touserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here so the ID is in place before onViewCreated calls sendReq.
        mToUserId = getArguments().getString(KEY_TOUSER_ID);
        return inflater.inflate(R.layout.fragment_bbs_mine_gorups, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sendReq();
        mListView = (GroupListView) view.findViewById(R.id.listview);
        TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any failure, such as a tap before the reply when mJsonArray is still null, is
                // caught and printed, so the tap does nothing.
                try{
                int newPos = position;
                // The row position is used directly as the index into the reply array.
                JSONObject jsonObject = (JSONObject) mJsonArray.get(newPos);
                String groupIdByHx = jsonObject.getString("groupid");
                String groupName = jsonObject.getString("groupname");
                String groupIdByServer=jsonObject.getString("objectId");
                String categoryId=jsonObject.getString("groupCategoryId");
                BBSChatGroupEntity entity = new BBSChatGroupEntity();
                entity.groupIdOrUserIdFromHx=groupIdByHx;
                entity.groupIdFromServer=groupIdByServer;
                entity.groupName=groupName;
                entity.groupCategoryid=categoryId;
                String role = mListView.getRoleTypeInGroup(newPos);
                entity.roleInGroup=role;
                // ROLE_OWNER and ROLE_MEMBER go to the chat screen; any other role, the group info
                // screen.
                if(role.equals("ROLE_OWNER")||role.equals("ROLE_MEMBER")){
                addToBackStack(BBSChatFragment.newInstance(entity));
                }else{
                addToBackStack(BBSGroupInfoFragment.newInstance(entity));
                }
                }catch(Exception e){
                    e.printStackTrace();
                }
                
            }
        });
    }

    @Override
    public void onJsonArray(int requestSkip, JSONArray jsonArray) {
        dismissProgressDialog();
        // Each reply replaces the whole array; there is no paging here.
        mJsonArray = jsonArray;
        mListView.setData(mJsonArray);
    }

    @Override
    public void onError() {
        dismissProgressDialog();
    }
    
    protected void sendReq() {
        showProgressDialog(mContext);
        GroupService.getGroupUserJoinList(getActivity(),mToUserId, mType, this);
    }
    
    
}
