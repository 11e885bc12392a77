/*
 * Background task that looks up the fan count of up to three users in each ExpertUserList entry
 * and stores it on those user objects, returning the same list. ExpertUserManager runs it after
 * its first callback and reports the list again when it finishes.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.ExpertUserList;
import com.caltatia.data.User;

import java.util.List;

public class SyncExpertUserFansCount extends AsyncTask<List<ExpertUserList>, Object, List<ExpertUserList>> {

    @Override
    protected List<ExpertUserList> doInBackground(List<ExpertUserList>... params) {
        List<ExpertUserList> datas = params[0];
        // The try covers the whole loop, so the first failing lookup ends the pass: users before
        // it keep their new counts, and the rest keep their old ones. A null list is also caught
        // here and comes back as null.
        try {
            for (int i = 0; i < datas.size(); i++) {
                ExpertUserList dataList = datas.get(i);
                User user1 = dataList.getUser1();
                User user2 = dataList.getUser2();
                User user3 = dataList.getUser3();

                // Any of the three slots may be empty; null users are skipped.
                if (user1 != null) {
                    int fansCount = UserService.getFansCount(user1.getObjectId());
                    user1.setFansCount(fansCount);
                }

                if (user2 != null) {
                    int fansCount = UserService.getFansCount(user2.getObjectId());
                    user2.setFansCount(fansCount);
                }

                if (user3 != null) {
                    int fansCount = UserService.getFansCount(user3.getObjectId());
                    user3.setFansCount(fansCount);
                }

            }
        } catch (AVException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

}
