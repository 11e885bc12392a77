/*
 * Background task that fills the experience inside each IndexExp with its like flag, tags, comment
 * flag and activity count, changing the items in place and returning the same list. Unlike
 * SyncExperienceInfo, it does not mark experiences as read.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.avos.service.ExpAndTagService;
import com.caltatia.avos.service.ExpCommentService;
import com.caltatia.avos.service.ExpPraiseService;
import com.caltatia.avos.service.ExperienceService;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexExp;
import com.caltatia.data.Tag;

import java.util.List;

public class SyncIndexExperienceInfo extends AsyncTask<List<IndexExp>, Object, List<IndexExp>> {

    @Override
    protected List<IndexExp> doInBackground(List<IndexExp>... params) {
        List<IndexExp> datas = params[0];

        // An AVException stops the loop at that item; earlier items keep their new fields and
        // later ones stay unfilled. Other exceptions are not caught here.
        try {
            for (int i = 0; i < datas.size(); i++) {
                IndexExp indexExp = datas.get(i);
                // Each IndexExp must hold a non-null experience, because this loop has no null
                // check.
                Experience exp = indexExp.getExp();

                String expId = exp.getObjectId();
                AVExperience avExp = ExperienceService.getAVExperience(expId);

                int commentCount = ExpCommentService.getExpCommentCount(expId);
                int praiseCount = ExpPraiseService.getExpPraiseCount(expId);
                boolean isPraise = ExpPraiseService.isPraise(expId);
                List<Tag> tags = ExpAndTagService.getTagListAsExp(avExp);

                exp.setLike(isPraise);
                exp.setTagList(tags);
                exp.setHasComment(commentCount > 0);
                // For example, 2 comments and 0 likes give an active count of 2 with hasComment
                // true.
                exp.setActiveCount(commentCount + praiseCount);

            }
        } catch (AVException e) {
            e.printStackTrace();
        }

        return datas;
    }

}
