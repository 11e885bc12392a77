/*
 * Shows a list of recommended users that can be followed, with a button to go on to the main
 * screen. onCreate shows a loading dialog and asks UserManager for the list, passing this activity
 * as the callback. onUserListChanged then hides the dialog and fills the adapter. A follow click
 * sends a toggle request, and onFollowed writes the confirmed state back into the adapter row.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.data.StatusCode;
import com.caltatia.data.User;
import com.caltatia.module.UserManager;
import com.caltatia.module.listener.FollowedListener;
import com.caltatia.module.listener.UserListListener;
import com.caltatia.view.adapter.ExpertUserListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.LoadingDialog;

import java.util.List;

public class RecommendUserActivity extends Activity implements View.OnClickListener, OnActionViewClickListener, 
        AdapterView.OnItemClickListener, UserListListener, FollowedListener {

    private ExpertUserListAdapter mAdapter;
    
    private ListView mListView;
    
     /**
      * Null when no dialog exists, and set back to null after each dismiss so the next show
      * creates a fresh one.
      */
     private com.caltatia.view.customview.LoadingDialog loadingDialog = null;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        
        mListView = (ListView)findViewById(R.id.lvExpertUsers);
        mAdapter = new ExpertUserListAdapter(this, false, null);
        mListView.setOnItemClickListener(this);
        mAdapter.setOnActionViewClickListener(this);
        this.findViewById(R.id.tvFinish).setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        
        // The dialog is shown before the request so that the result callback can dismiss it.
        showProgressDialog();
        UserManager.getInstance().getRecommendUserList(this);
    }
    
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_commonexpuser_item_follow:
            // A user who is not logged in is sent to the login screen and no request is made.
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.actionToLogin(this);
                return;
            }
            
            // The button's tag holds that row (userId, relation) as the list adapter shows it. The
            // request asks for the opposite of the current follow state.
            JSONObject row = (JSONObject) v.getTag();
            final User user = new User();
            user.setObjectId(row.getString("userId"));
            // Any non-zero relation counts as followed. Relation 0 sends a follow request, and
            // relation 1 sends an unfollow request.
            user.setFollowed(row.getIntValue("relation") != 0);
            boolean currFollowed = user.isFollowed();
            UserManager.getInstance().followed(user, !currFollowed, this);
            break;
            
        case R.id.tvFinish:
            // Opens the main activity without finishing this one.
            MainActivity.actionInstance(this);
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       
    }

    @Override
    public void onUserListChanged(StatusCode code, int skipCount, List<User> users) {
        // The dialog is dismissed and the list replaced whatever the status code, and skipCount is
        // not used.
        dismissProgressDialog();
        mAdapter.notifyDataSetChanged(0, users);
    }

    @Override
    public void onSyncUserInfo(List<User> users) {
        mAdapter.notifyInfoSetChanged(users);
    }

    @Override
    public void onFollowed(String userId, boolean followed) {
        // Updates the row whose user matches userId, so its button shows the new state.
        mAdapter.setFollowed(userId, followed);
    }
    
    /**
     * 显示加载提示框
     */
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Cancelable lets Back close the dialog, and the isShowing check keeps a second show call
        // from re-showing the same dialog.
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog is showing, so calling it repeatedly is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
