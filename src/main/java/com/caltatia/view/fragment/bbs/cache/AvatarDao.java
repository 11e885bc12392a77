/*
 * Persists a group's avatar URL list in shared preferences, turned into JSON by GsonTools and
 * stored under the group id itself as the key, so queryAvatars reads back what saveAvatar2Local
 * wrote.
 */
package com.caltatia.view.fragment.bbs.cache;

import android.content.Context;

import com.caltatia.utility.GsonTools;
import com.caltatia.utility.SharePreferencesUtils;

import java.util.List;

public class AvatarDao {
    private final String KEY_AVATARS = "KEY_AVATARS";

    private Context mContext;

    public AvatarDao(Context context) {
        super();
        this.mContext = context;
    }

    public List<String> queryAvatars(String gruopid) {
        String str = SharePreferencesUtils.getString(mContext, gruopid);
        return GsonTools.getList(str);
    }

    /**
     * Returns the boolean from the preferences write, so callers can tell whether the list was
     * stored.
     */
    public boolean saveAvatar2Local(String gruopid, List<String> list) {
        String str = GsonTools.listToJson(list);
        return SharePreferencesUtils.putString(mContext, gruopid, str);
    }

}
