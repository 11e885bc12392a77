/*
 * Fills a group's four-picture avatar from up to three sources, tried in order. The first is an
 * in-memory SparseArray keyed by list position. The second is the list that AvatarDao saved under
 * the chat-server group id. The last is a server request that first resolves the group through
 * GroupControllerByHX and then asks GroupControllerByServer for four icons. Whichever source
 * answers, loadAvatarView binds the URLs to the first four views and hides the fifth. Only calls
 * that pass a position above -1 write to memory or local storage.
 */
package com.caltatia.view.fragment.bbs.cache;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.business.GroupControllerByServer;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群的最近的四张头像
 */
public class GroupAvatarCache implements GroupResponseColumnName {

    private Activity mContext;
    private GroupControllerByHX mGroupController;
    /**
     * Keyed by list position, not group id, so a position already present returns its cached URLs
     * whatever group id is passed with it.
     */
    private SparseArray<List<String>> mMap;
    private final int mAvatarCount = 4;
    private AvatarDao mDao;

    public GroupAvatarCache(Activity context) {
        mContext = context;
        mGroupController = new GroupControllerByHX(mContext);
        mDao = new AvatarDao(mContext);
        mMap = new SparseArray<List<String>>();
    }

    /**
     * Exposes the live map, so changes made through it are seen by the next request.
     */
    public SparseArray<List<String>> getSparseArray() {
        return mMap;
    }

    public void requestAvatar(String groupIdFromHx, int position, AvatarImageView... views) {
        request(groupIdFromHx, position, views);
    }

    /**
     * Position -1 is never stored by request, so this form reads local storage but never writes to
     * either cache.
     */
    public void requestAvatar(String groupIdFromHx, AvatarImageView... views) {
        request(groupIdFromHx, -1, views);
    }

    private void request(final String groupIdFromHx, final int postion, final AvatarImageView... views) {
        List<String> memoryUrls = mMap.get(postion);//从内存中获取
        if (memoryUrls != null) {
            loadAvatarView(memoryUrls, views);
        } else {
            List<String> localUrls = mDao.queryAvatars(groupIdFromHx);//从local中获取
            // An empty stored list counts as a miss and falls through to the server request.
            if (localUrls != null && localUrls.size() > 0) {
                if (postion > -1) {
                    mMap.put(postion, localUrls);
                }
                loadAvatarView(localUrls, views);
            } else {//从服务器接口中获取
                mGroupController.getGroupFromHx(groupIdFromHx, new GroupControllerByHX.OnGroupInfoListener() {
                    @Override
                    public void onGroup(EMGroup group) {
                        GroupControllerByServer.getGroupIcon(group, mAvatarCount, new JsonArrayListener() {
                            @Override
                            public void onJsonArray(int skip, final JSONArray array) {
                                List<String> urls = new ArrayList<String>();
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String url = object.getString("iconUrl");
                                    urls.add(url);
                                }
                                if (postion > -1) {//更新局部变量和存储缓存
                                    mMap.put(postion, urls);
                                    mDao.saveAvatar2Local(groupIdFromHx, urls);
                                }
                                loadAvatarView(urls, views);
                            }

                            // On error nothing is stored, and the views keep whatever they showed
                            // before.
                            @Override
                            public void onError() {
                            }
                        });
                    }

                });
            }
        }
    }

    /**
     * Expects at least five views: indices 0 to 3 take the pictures, and index 4 is the
     * alternate-style avatar, which is hidden. The loop stops before the last view, so with five
     * views it fills 0 to 3. With two URLs, views 0 and 1 load them and views 2 and 3 get the
     * default avatar, as does any slot whose URL is empty.
     */
    private void loadAvatarView(List<String> urls, AvatarImageView[] views) {
        ViewUtil.visibleViews(View.VISIBLE, views[0], views[1], views[2], views[3]);
        ViewUtil.visibleViews(View.GONE, views[4]);// 另外一种样式的头像
        for (int i = 0; i < views.length - 1; i++) {
            if (i < urls.size()) {
                if (!TextUtils.isEmpty(urls.get(i))) {
                    ImageLoaderUtil.setLoadAvatarImage(mContext, views[i], urls.get(i), urls.get(i));
                } else {
                    views[i].setImageResource(R.drawable.avatar);
                }
            } else {
                views[i].setImageResource(R.drawable.avatar);
            }
        }
    }

}
