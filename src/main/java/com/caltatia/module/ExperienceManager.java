/*
 * Singleton that loads experience lists, counts, comments and like/comment feeds on AsyncTask
 * worker threads, then hands each result to a listener callback on the main thread. Most list
 * loaders use two steps: the fetched list goes to onExpListChanged, then a SyncExperienceInfo pass
 * over the same list reports again through onSyncExpInfo. When a background fetch throws, the
 * exception is printed and the callback still gets StatusCode.SUCCESS with whatever was built: an
 * empty list, an empty map or 0. Posting runs as a chain: prePostExperience can upload an image
 * first, postExperience reports through Application.notifyPostExp, and addExpAndTagList links tags
 * and then sends the refresh notice.
 */
package com.caltatia.module;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.belvadex.qinzi.utils.CommonUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.avos.avobject.AVIndexTag;
import com.caltatia.avos.avobject.AVTag;
import com.caltatia.avos.service.ExpAndTagService;
import com.caltatia.avos.service.ExpCommentService;
import com.caltatia.avos.service.ExpPraiseService;
import com.caltatia.avos.service.ExperienceService;
import com.caltatia.avos.service.IndexTagService;
import com.caltatia.avos.service.POIService;
import com.caltatia.avos.service.SecondChildService;
import com.caltatia.avos.service.ServiceCallback;
import com.caltatia.avos.service.StatusService;
import com.caltatia.avos.service.TagService;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.ExpComment;
import com.caltatia.data.ExpJoin;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexPOI;
import com.caltatia.data.IndexTag;
import com.caltatia.data.Poi;
import com.caltatia.data.StatusCode;
import com.caltatia.data.Tag;
import com.caltatia.data.TagExpList;
import com.caltatia.data.User;
import com.caltatia.module.listener.ExpCommentListListener;
import com.caltatia.module.listener.ExpJoinListListener;
import com.caltatia.module.listener.ExperienceCountListener;
import com.caltatia.module.listener.ExperienceDeleteListener;
import com.caltatia.module.listener.ExperienceInfoListener;
import com.caltatia.module.listener.ExperienceListListener;
import com.caltatia.module.listener.ExperienceTagCountListener;
import com.caltatia.module.listener.LikeExpListener;
import com.caltatia.module.listener.SendExpCommentListener;
import com.caltatia.module.listener.TagExpListListener;
import com.caltatia.service.Application;
import com.caltatia.utility.BitmapUtil;
import com.caltatia.utility.NewCalendarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 经历管理者
 *
 */
public class ExperienceManager {

    /**
     * Created on the first getInstance call; being static, the one instance then serves every
     * caller in the process.
     */
    private static ExperienceManager mInstance = null;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ExperienceManager() {

    }

    /**
     * 获取单例模式
     *
     * @return
     */
    public static ExperienceManager getInstance() {
        // The unlocked check skips the lock on every call after the instance exists.
        if (mInstance == null) {
            synchronized (ExperienceManager.class) {
                // Checked again under the class lock, because two threads can both pass the outer
                // check; only the first one to get the lock creates the instance.
                if (mInstance == null) {
                    mInstance = new ExperienceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取精选索引下标签的经历
     *
     * @param skipCount
     * @param tag
     * @param listener
     */
    public void getSecondIndexTagExp(final int skipCount, final IndexTag tag,
                                     final ExperienceListListener<List<Experience>> listener) {
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            // Runs on the worker thread. Two lookups run in sequence: the index tag's id is
            // resolved to an AVIndexTag, then that tag is used for the paged query.
            @Override
            protected List<Experience> doInBackground(Object... params) {
                // Starts empty, so a lookup that throws delivers an empty list, not null.
                List<Experience> list = new ArrayList<Experience>();
                try {
                    String tagId = tag.getObjectId();
                    // From here on `tag` is the local AVIndexTag, which shadows the IndexTag
                    // parameter; the parameter is read only on the line above.
                    AVIndexTag tag = IndexTagService.getAVIndexTag(tagId);
                    list = SecondChildService.getSecondIndexTagExp(skipCount, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            // Runs on the main thread after doInBackground returns. The listener always gets
            // SUCCESS here, even when the fetch failed and the list is empty.
            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        // AsyncTask requires execute to be called from the main thread, so every public loader in
        // this class has that precondition.
        task.execute();
    }

    /**
     * 获取朋友经历列表
     *
     * @param skipCount
     * @param listener
     */
    public void getFriendExpList(final int skipCount,
                                 final ExperienceListListener<List<Experience>> listener) {
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            // One paged call; skipCount goes straight to the service and comes back unchanged in
            // the callback so the caller can tell which page arrived.
            @Override
            protected List<Experience> doInBackground(Object... params) {
                List<Experience> list = new ArrayList<Experience>();
                try {
                    list = ExperienceService.getFriendExpList(skipCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 获取某个用户的精彩列表
     *
     * @param skipCount
     * @param user
     * @param listener
     */
    public void getUserExpList(final int skipCount, final User user,
                               final ExperienceListListener<List<Experience>> listener) {
        // Created outside the task and filled with addAll. If getAVUser or the service call
        // throws, or the service returns null, the list stays empty.
        final List<Experience> list = new ArrayList<Experience>();
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            @Override
            protected List<Experience> doInBackground(Object... params) {

                try {
                    String userId = user.getObjectId();
                    AVUser u = UserService.getAVUser(userId);
                    // Only the user's photo experiences are counted here, the same set that
                    // getUserExpCount counts.
                    List<Experience> expList = ExperienceService.getUserPhotoExpList(skipCount, u);
                    list.addAll(expList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 获取某个用户的经历数量
     *
     * @param user
     * @param listener
     */
    public void getUserExpCount(final User user, final ExperienceCountListener listener) {
        AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // Defaults to 0, so any failure is reported as a count of 0 with SUCCESS.
                int count = 0;
                try {
                    String userId = user.getObjectId();
                    AVUser u = UserService.getAVUser(userId);
                    count = ExperienceService.getUserPhotoExpCount(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                listener.onExpCount(StatusCode.SUCCESS, integer);
            }
        };
        task.execute();
    }

    /**
     * 获取某个用户的标签经历数量
     *
     * @param user
     * @param listener
     */
    public void getUserTagExpCount(final User user,
                                   final ExperienceTagCountListener listener) {
        AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // Same pattern as getUserExpCount, but the count comes from the experience-tag
                // relations, not from the user's photo experiences.
                int count = 0;
                try {
                    String userId = user.getObjectId();
                    AVUser u = UserService.getAVUser(userId);
                    count = ExpAndTagService.getUserTagExpCount(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                listener.onExpTagCount(StatusCode.SUCCESS, integer);
            }
        };
        task.execute();
    }

    /**
     * 获取用户的标签经历列表
     *
     * @param skipCount
     * @param user
     * @param listener
     */
    public void getUserTagExpList(final int skipCount, final User user,
                                  final TagExpListListener<List<TagExpList>> listener) {
        // Holds grouped TagExpList entries, not experiences, so no SyncExperienceInfo pass follows
        // this loader.
        final List<TagExpList> list = new ArrayList<TagExpList>();
        AsyncTask<Object, Object, List<TagExpList>> task = new AsyncTask<Object, Object, List<TagExpList>>() {

            @Override
            protected List<TagExpList> doInBackground(Object... params) {
                try {
                    String userId = user.getObjectId();
                    AVUser u = UserService.getAVUser(userId);
                    List<TagExpList> tagList = ExpAndTagService.getUserTagExpList(skipCount, u);
                    list.addAll(tagList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<TagExpList> tagExpList) {
                super.onPostExecute(tagExpList);
                listener.onTagExpListChanged(StatusCode.SUCCESS, skipCount, tagExpList);
            }
        };
        task.execute();
    }

    /**
     * 获取某一标签下的经历
     *
     * @param skipCount
     * @param tag
     * @param listener
     */
    public void getTagExpList(final int skipCount, final User user, final Tag tag,
                              final ExperienceListListener<List<Experience>> listener) {
        // Overload that limits a tag's experiences to one user.
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            @Override
            protected List<Experience> doInBackground(Object... params) {
                List<Experience> list = new ArrayList<Experience>();
                try {
                    // The tag lookup runs before the user check, so it still happens when the user
                    // is null.
                    AVTag avTag = TagService.getAVTag(tag);
                    // With a null user or an empty objectId the query is skipped and an empty list
                    // is delivered as SUCCESS. For example, user == null gives
                    // onExpListChanged(SUCCESS, skipCount, []).
                    if (user != null && !TextUtils.isEmpty(user.getObjectId())) {
                        AVUser u = UserService.getAVUser(user.getObjectId());
                        list = ExpAndTagService.getTagExpList(skipCount, u, avTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 获取所在标签下的所有经历列表
     *
     * @param skipCount
     * @param tag
     * @param listener
     */
    public void getTagExpList(final int skipCount, final Tag tag,
                              final ExperienceListListener<List<Experience>> listener) {
        // Overload with no user filter: one page of every experience under the tag.
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            @Override
            protected List<Experience> doInBackground(Object... params) {
                List<Experience> list = new ArrayList<Experience>();
                try {
                    AVTag avTag = TagService.getAVTag(tag);
                    list = ExpAndTagService.getTagExpList(skipCount, avTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 获取某个用户所在月份按日期分组的经历列表（无序）
     *
     * @param year
     * @param month
     * @param listener
     */
    public void getSpecialMonthExpList(final User user, final int year, final int month,
                                       final ExperienceListListener<HashMap<String, List<Experience>>> listener) {
        AsyncTask<Object, Object, HashMap<String, List<Experience>>> task = new AsyncTask<Object, Object, HashMap<String, List<Experience>>>() {
            // The year and month become a list of formatted day strings, and the service returns a
            // map from those strings to that day's experiences. Because it is a HashMap, key order
            // is not the calendar order.
            @Override
            protected HashMap<String, List<Experience>> doInBackground(Object... params) {
                HashMap<String, List<Experience>> map = new HashMap<String, List<Experience>>();
                try {
                    List<String> datelist = NewCalendarUtil.getFormatDayList(year, month);
                    String userId = user.getObjectId();
                    AVUser u = UserService.getAVUser(userId);
                    map = ExpAndTagService.getSpecialDateExpList(u, datelist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }

            @Override
            protected void onPostExecute(HashMap<String, List<Experience>> result) {
                super.onPostExecute(result);
                // This loader is not paged, so 0 is passed as the skip count. No
                // SyncExperienceInfo pass follows, because the result is a map, not a list.
                listener.onExpListChanged(StatusCode.SUCCESS, 0, result);
            }
        };
        task.execute();
    }

    /**
     * 获取所在特定日期下的经历列表
     *
     * @param skipCount
     * @param history
     * @param listener
     */
    public void getSpecialDayExpList(final int skipCount, final User user, final String history,
                                     final ExperienceListListener<List<Experience>> listener) {
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            // The history string is passed to the service as the day key unchanged; its format
            // must match what getSpecialDayExpList expects.
            @Override
            protected List<Experience> doInBackground(Object... params) {
                List<Experience> list = new ArrayList<Experience>();
                try {
                    String userId = user.getObjectId();
                    AVUser u = UserService.getAVUser(userId);
                    list = ExpAndTagService.getSpecialDayExpList(skipCount, u, history);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 获取某个POI标签下的精品经历
     *
     * @param skipCount
     * @param poi
     * @param listener
     */
    public void getIndexPOIExpList(final int skipCount, final IndexPOI poi,
                                   final ExperienceListListener<List<Experience>> listener) {
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            @Override
            protected List<Experience> doInBackground(Object... params) {
                // An IndexPOI carries only a POI id, so it is first turned into the uid that
                // getPOIExpList queries by. A failure in either step gives an empty list.
                List<Experience> list = new ArrayList<Experience>();
                try {
                    String poiId = poi.getPoiId();
                    String uid = POIService.getPOIUid(poiId);
                    list = ExperienceService.getPOIExpList(skipCount, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 获取某个POI标签下的精品经历
     *
     * @param skipCount
     * @param poi
     * @param listener
     */
    public void getPOIExpList(final int skipCount, final Poi poi,
                              final ExperienceListListener<List<Experience>> listener) {
        AsyncTask<Object, Object, List<Experience>> task = new AsyncTask<Object, Object, List<Experience>>() {
            @Override
            protected List<Experience> doInBackground(Object... params) {
                // A Poi already carries its uid, so this takes one service call where
                // getIndexPOIExpList needs two.
                List<Experience> list = new ArrayList<Experience>();
                try {
                    String uid = poi.getUid();
                    list = ExperienceService.getPOIExpList(skipCount, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<Experience> result) {
                super.onPostExecute(result);
                listener.onExpListChanged(StatusCode.SUCCESS, skipCount, result);
                //更新关注状态及是否点赞状态
                syncExperienceInfo(result, listener);
            }
        };
        task.execute();
    }

    /**
     * 更新经历信息列表
     *
     * @param list
     * @param listener
     */
    public void syncExperienceInfo(List<Experience> list,
                                   final ExperienceListListener<List<Experience>> listener) {
        // A null or empty list starts no task, and the listener never gets onSyncExpInfo; callers
        // that wait for that callback must handle the empty case themselves.
        if (list != null && list.size() > 0) {
            new SyncExperienceInfo() {
                @Override
                protected void onPostExecute(List<Experience> experiences) {
                    if (listener != null) {
                        listener.onSyncExpInfo(experiences);
                    }
                }
            }.execute(list);
        }
    }

    /**
     * 更新经历信息
     *
     * @param exp
     * @param listener
     */
    public void syncExperienceInfo(final Experience exp, final ExperienceInfoListener listener) {
        // A null experience starts nothing, and the listener is not called.
        if (exp != null) {
            // Wrapped in a one-element list so the same SyncExperienceInfo task serves single
            // experiences too.
            List<Experience> list = new ArrayList<Experience>();
            list.add(exp);
            new SyncExperienceInfo() {
                @Override
                protected void onPostExecute(List<Experience> experiences) {
                    // If the sync returns an empty list, the original object is reported, so the
                    // listener always gets an experience.
                    Experience experience = experiences.size() > 0 ? experiences.get(0) : exp;
                    if (listener != null) {
                        listener.onExperienceInfo(experience);
                    }
                }
            }.execute(list);
        }
    }

    /**
     * 获取经历评论列表
     *
     * @param exp
     * @param listener
     */
    public void getExpCommentList(final Experience exp, final ExpCommentListListener listener) {
        AsyncTask<Object, Object, List<ExpComment>> task = new AsyncTask<Object, Object, List<ExpComment>>() {
            @Override
            protected List<ExpComment> doInBackground(Object... params) {
                // All comments for the experience in one call, with no paging. A failure delivers
                // an empty list with SUCCESS.
                List<ExpComment> list = new ArrayList<ExpComment>();
                try {
                    String expId = exp.getObjectId();
                    List<ExpComment> l = ExpCommentService.getExpCommentList(expId);
                    list.addAll(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ExpComment> expComments) {
                super.onPostExecute(expComments);
                listener.onExpCommentChanged(StatusCode.SUCCESS, expComments);
            }
        };
        task.execute();
    }

    /**
     * 有图片时先上传图片，再发布经历
     *
     * @param picPath
     * @param content
     * @param contentColor
     * @param history
     * @param poiUid
     * @param tagList
     */
    public void prePostExperience(final String picPath, final String content,
                                  final String contentColor, final String history, final String poiUid,
                                  final List<Tag> tagList) {
        // With no picture path, the post goes out at once with an empty image URL and no upload.
        if (TextUtils.isEmpty(picPath)) {
            postExperience("", content, contentColor, history, poiUid, tagList);
        } else {
            // The file's bytes are read here, on the calling thread.
            byte[] bytes = BitmapUtil.file2Bytes(picPath);
            // The upload name is always "expImage.png", whatever format the file at picPath is in.
            final AVFile avFile = new AVFile("expImage.png", bytes);
            // Posting waits for the upload callback, so the file URL is read only after the save
            // has finished; a failed upload is a failed post, and nothing is posted.
            avFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null) {
                        Application.getInstance().notifyPostExp(StatusCode.FAILED);
                        return;
                    }
                    // Read only inside the callback, after a successful save, when the file has
                    // its URL.
                    String url = avFile.getUrl();
                    postExperience(url, content, contentColor, history, poiUid, tagList);
                }
            });
        }
    }

    /**
     * 发布经历
     *
     * @param postImage
     * @param contentText
     * @param detailText
     * @param history
     * @param poiUid
     * @param tagList
     */
    private void postExperience(final String postImage, final String contentText,
                                final String detailText, final String history, final String poiUid,
                                final List<Tag> tagList) {
        // The third argument carries the contentColor value from prePostExperience; here it is
        // named detailText. The outcome goes to Application.notifyPostExp, not to a listener
        // argument.
        ExperienceService.postExperience(postImage, contentText, detailText,
                history, poiUid,
                new ServiceCallback<String>() {
                    @Override
                    public void done(String expId, AVException e) {
                        // Success is judged only by whether an id came back; the AVException is
                        // not checked. For example, expId "" or null gives FAILED.
                        StatusCode code = (TextUtils.isEmpty(expId)) ?
                                StatusCode.FAILED : StatusCode.SUCCESS;
                        Application.getInstance().notifyPostExp(code);

                        //发布完成自动添加经历和标签数据
                        addExpAndTagList(expId, tagList);
                    }
                });
    }

    /**
     * 添加经历和标签的关系列表
     *
     * @param expId
     * @param list
     */
    private void addExpAndTagList(final String expId, final List<Tag> list) {
        // The tag step runs only with a non-empty expId and a non-null, non-empty tag list.
        // Otherwise the refresh notice is sent right away, so it is sent on every path.
        if (!(TextUtils.isEmpty(expId) || (list == null || list.size() == 0))) {
            AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Void doInBackground(Object... params) {
                    try {
                        //获取已发布的经历
                        AVExperience exp = ExperienceService.getAVExperience(expId);

                        List<AVTag> tagList = TagService.getTagList(list);
                        ExpAndTagService.addExpAndTag(exp, tagList);

                    } catch (AVException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);
                    // Sent from onPostExecute, so it comes after the background tag step has
                    // finished, whether that step worked or not.
                    Application.getInstance().notifyRefreshView(4097, null);
                }
            };
            task.execute();
        } else {
            Application.getInstance().notifyRefreshView(4097, null);
        }
    }

    /**
     * 发表经历评论
     *
     * @param exp
     * @param content
     * @param listener
     */
    public void postComment(final Experience exp, final String content, final SendExpCommentListener listener) {
        // A null experience does nothing, and the listener is not called.
        if (exp != null) {
            String expId = exp.getObjectId();
            ExperienceService.postComment(expId, content, new ServiceCallback<ExpComment>() {
                @Override
                public void done(ExpComment expComment, AVException e) {
                    if (listener != null) {
                        listener.onSendExpComment(expComment);
                    }
                }
            });
        }
    }

    /**
     * 赞经历
     *
     * @param exp
     * @param liked
     * @param listener
     */
    public void likeExperience(final Experience exp, final boolean liked, final LikeExpListener listener) {
        if (exp != null) {
            final String expId = exp.getObjectId();
            // The callback reports the requested liked value, not the service's Boolean result or
            // its error. The listener therefore sees the intended state.
            ServiceCallback<Boolean> callback = new ServiceCallback<Boolean>() {
                @Override
                public void done(Boolean aBoolean, AVException e) {
                    if (listener != null) {
                        listener.onLike(expId, liked);
                    }
                }
            };

            // No AsyncTask here: these calls run on the caller's thread.
            try {
                // A like adds the praise and records a status entry for the experience's owner. An
                // unlike removes the praise and deletes the status through StatusManager. Each
                // status call is made right after its praise call, without waiting for the
                // callback.
                if (liked) {
                    ExpPraiseService.addExpLike(expId, callback);
                    StatusService.addZanStatus(expId, exp.getUser());
                } else {
                    ExpPraiseService.removeExpLike(expId, callback);
                    StatusManager.getInstance().delZanStatus(expId);
                }
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取经历点赞和评论列表
     *
     * @param exp
     * @param listener
     */
    public void getExpJoinList(final Experience exp, final ExpJoinListListener listener) {
        AsyncTask<Object, Object, List<ExpJoin>> task = new AsyncTask<Object, Object, List<ExpJoin>>() {
            @Override
            protected List<ExpJoin> doInBackground(Object... params) {
                // Comment entries and praise entries are merged into one list, sorted newest
                // first, and then have the follow state filled in. Everything runs on the worker
                // thread because each step calls a service.
                List<ExpJoin> list = new ArrayList<ExpJoin>();
                try {
                    String expId = exp.getObjectId();
                    List<ExpJoin> comment = ExpCommentService.getExpCommentJoin(expId);
                    List<ExpJoin> praise = ExpPraiseService.getExpPraiseJoin(expId);

                    list.addAll(comment);
                    list.addAll(praise);

                    Collections.sort(list, new Comparator<ExpJoin>() {
                        public int compare(final ExpJoin exp1, final ExpJoin exp2) {
                            // Returns the sign of the difference, not a cast of it, so large long
                            // gaps are not cut down to int. Example: exp1 at 100 and exp2 at 200
                            // give 100, so the result is 1 and exp1 sorts after exp2, which makes
                            // the newer entry first.
                            long time = exp2.getTime() - exp1.getTime();
                            return time > 0 ? 1 : (time == 0 ? 0 : -1);
                        }
                    });

                    //补充关注状态
                    syncExpJoinFollow(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ExpJoin> expJoins) {
                super.onPostExecute(expJoins);
                listener.onExpJoinList(StatusCode.SUCCESS, expJoins);
            }
        };
        task.execute();
    }

    /**
     * 更新经历点赞和评论列表用户的关注状态
     *
     * @param list
     */
    private void syncExpJoinFollow(List<ExpJoin> list) {
        // Changes the User objects inside the entries in place. Entries with no user are skipped,
        // and one user's failed lookup does not stop the rest.
        for (int i = 0; i < list.size(); i++) {
            ExpJoin join = list.get(i);
            User user = join.getUser();
            if (user != null) {
                try {
                    String userId = user.getObjectId();
                    // One lookup per entry: a user who both commented and liked is looked up
                    // twice.
                    boolean followed = UserService.isFollowed(userId);
                    user.setFollowed(followed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除经历（isDel字段为1）
     *
     * @param expId
     * @param listener
     */
    public void deleteUserExp(final String expId, final ExperienceDeleteListener listener) {
        // Soft delete: the experience record is kept, with its ISDEL field set to 1.
        AsyncTask<Object, Object, Void> task = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                try {
                    // The fetch runs on the worker thread; the save is then started without
                    // blocking it.
                    AVExperience exp = ExperienceService.getAVExperience(expId);
                    exp.put(AVExperience.ISDEL, 1);
                    exp.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            boolean isSuccess = (e == null);
                            // The listener hears the result before the tag relations are removed,
                            // and the outcome of that removal is not reported.
                            listener.onExpertDelete(isSuccess ? StatusCode.SUCCESS : StatusCode.FAILED);
                            if (isSuccess) {
                                try {
                                    // Runs only after the ISDEL flag has been saved; the empty
                                    // callback discards the result.
                                    ExpAndTagService.deleteUserTagExp(expId, new DeleteCallback() {
                                        @Override
                                        public void done(AVException e) {
                                        }
                                    });
                                } catch (AVException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // doInBackground runs on a worker thread; the listener hears it on the main
                    // thread.
                    CommonUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onExpertDelete(StatusCode.FAILED);
                        }
                    });
                }
                return null;
            }
        };
        task.execute();
    }
}
