/*
 * Background task that fills each experience in a list with its like flag, tags, comment flag and
 * activity count, each from a separate backend query, and then marks it read. The list is changed
 * in place and returned for onPostExecute.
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
import com.caltatia.data.Tag;

import java.util.List;

/**
 * 对经验List附加信息,取出，一些经验是用户是否点赞，经验的标签，评论数，赞数等
 * 
 * 
 */
public class SyncExperienceInfo extends AsyncTask<List<Experience>, Object, List<Experience>> {

	@Override
	protected List<Experience> doInBackground(List<Experience>... params) {

		List<Experience> data = params[0];

		// One try wraps the whole loop: an AVException stops work at that experience, leaving it
		// and later ones unfilled, while earlier ones keep their new data.
		try {
			for (int j = 0; j < data.size(); j++) {
				Experience exp = data.get(j);
				String expId = exp.getObjectId();
				AVExperience avExp = ExperienceService.getAVExperience(expId);
				int commentCount = ExpCommentService.getExpCommentCount(expId);
				int praiseCount = ExpPraiseService.getExpPraiseCount(expId);
				boolean isPraise = ExpPraiseService.isPraise(expId);
				List<Tag> tags = ExpAndTagService.getTagListAsExp(avExp);
				exp.setLike(isPraise);
				exp.setTagList(tags);
				exp.setHasComment(commentCount > 0);
				// The activity count is comments plus likes; for example, 3 comments and 4 likes
				// give 7.
				exp.setActiveCount(commentCount + praiseCount);
				// Marked read only after its fields are set, and never reached for an experience
				// whose queries above threw.
				ExperienceService.readExperience(avExp);
			}
		} catch (AVException e) {
			e.printStackTrace();
		}

		return data;
	}

}
