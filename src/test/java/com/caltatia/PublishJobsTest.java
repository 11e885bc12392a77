/*
 * Publishes every kind of post through the real publish screens and checks the result on the
 * backend. Most tests open PublishActivity from the main screen's publish button, choose a kind
 * from its menu, press the right action button with fields missing to check each form's message in
 * order, then fill the form and wait for the success toast. newest reads the user-centre list to
 * find the stored post of a given kind, and groupPlace picks the first nearby place for the group
 * form. Some tests also rebuild screens through AccountJobsTest.mainController or a local
 * controller, to check that forms and menus come back after rotation or loss of the process.
 */
package com.caltatia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.PublishActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.PhotoDescFragment;
import com.caltatia.view.fragment.RecordFragment;
import com.caltatia.view.fragment.home.HomeBabyAndShopsFragment;
import com.caltatia.view.fragment.publish.FriendsCircleFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing, from the caltatia main screen's publish button as a user would: each kind of
 * post reaches the backend with its pictures and position, and an empty field gets the form's own
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    @Test
    public void aFriendCirclePostGoesUpWithItsPicture() throws Exception {
        String me = Caltatia.newUser("13900015001", "发布者");
        MainActivity main = Caltatia.loggedInMain("13900015001", "secret1");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "天天来晒娃");
        Caltatia.rightButton(publish).performClick();
        // The checks run in a fixed order: with no description the description message wins, even
        // though no picture has been chosen either.
        assertEquals("发布描述不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.etDesp)).setText("宝宝第一次去公园");
        Caltatia.rightButton(publish).performClick();
        assertEquals("请至少选择一张图片后再试！", ShadowToast.getTextOfLatestToast());

        // addPicture fills picture slot 0, which clears the last check, so this press should
        // publish.
        Caltatia.addPicture(publish, 0);
        Caltatia.rightButton(publish).performClick();
        Caltatia.await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject post = newest(me, 3);
        assertEquals("宝宝第一次去公园", post.getString("content"));
        // The album entries are the URLs the upload stub returned, so they begin with its files
        // prefix.
        assertTrue(post.getJSONArray("albums").getString(0).startsWith("http://files.example/stub/files/"));
    }

    @Test
    public void aBabyPhotoFormMadeAgainAfterTheProcessWasGoneIsStillForABabyPhoto() throws Exception {
        Caltatia.newUser("13900045001", "晒娃妈妈");
        MainActivity main = Caltatia.loggedInMain("13900045001", "secret1");
        // the home tab's baby photos, and their add button
        BaseFragment.addToBackStack(main, HomeBabyAndShopsFragment.actionHomeBabyAndShopsFragment("home_baby_title"));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the process is gone in the background, and the main screen is made again from its saved state
        Bundle saved = new Bundle();
        AccountJobsTest.mainController.saveInstanceState(saved).pause().stop().destroy();
        // Clearing the static field mimics a new process, where no static state survives; the form
        // must then rebuild its kind from the saved Bundle alone.
        FriendsCircleFragment.currentBiz = null;
        // A new main screen set up from the saved state, the way the platform rebuilds it after
        // the process is gone.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("写下萌照背后的精彩故事吧~", ((EditText) Caltatia.onPage(again, R.id.etDesp)).getHint().toString());
    }

    @Test
    public void anActivityInvitationGoesUpWithItsTypeTimeAndPlace() throws Exception {
        String me = Caltatia.newUser("13900015002", "发布者");
        MainActivity main = Caltatia.loggedInMain("13900015002", "secret1");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "约上一起玩");
        Caltatia.type(publish, R.id.etDesp, "周六上午一起去公园放风筝");
        Caltatia.rightButton(publish).performClick();
        // With only a description, an activity still lacks its type, time and place, which are
        // checked before the title.
        assertEquals("缺少必填信息，请补全后再试！", ShadowToast.getTextOfLatestToast());

        // Drawer 0 holds the activity types; properties 1 and 2 open the time picker and the
        // nearby-place search.
        Caltatia.openDrawer(publish, 0);
        Caltatia.drawerItem(R.id.lv_left, "户外");
        Caltatia.property(publish, 1);
        Caltatia.pickTime();
        Caltatia.property(publish, 2);
        ListView places = (ListView) publish.findViewById(R.id.search_auto_listview);
        Caltatia.await(() -> places.getAdapter().getCount() > 0);
        Caltatia.tapItem(places, "附近地点2");
        Caltatia.rightButton(publish).performClick();
        // With type, time and place set, the empty title is the only field left to complain about.
        assertEquals("活动标题不允许为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) ((ViewGroup) publish.findViewById(R.id.llExtraLayout)).getChildAt(1)).setText("放风筝");
        Caltatia.rightButton(publish).performClick();
        Caltatia.await(() -> "发布活动成功！".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject post = newest(me, 1);
        assertEquals("放风筝", post.getString("title"));
        assertEquals("附近地点2", post.getString("address"));
        assertEquals("户外", post.getJSONArray("category").getJSONObject(0).getString("name"));
        // The start time goes up as "yyyy-MM-dd HH:mm", for example "2030-05-01 09:00".
        assertTrue(post.getString("startTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void aDiaryPhotoPostGoesUpWithThePlacePickedFromTheList() throws Exception {
        String me = Caltatia.newUser("13900015008", "发布者");
        MainActivity main = Caltatia.loggedInMain("13900015008", "secret1");
        // the form the diary list's add button (ExperienceListFragment) opens
        BaseFragment.addToBackStack(main, new PhotoDescFragment(null, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The form is recreated before any input, so it is the rebuilt form whose place list and
        // submit must work.
        AccountJobsTest.mainController.recreate(); // turned: the form is made again
        // recreate() gives a new activity instance, so the old reference is replaced before any
        // view is looked up.
        main = AccountJobsTest.mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.onPage(main, R.id.tv_my_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = (ListView) Caltatia.onPage(main, R.id.lv_mypos_list);
        Caltatia.await(() -> places.getAdapter().getCount() > 0);
        // The second place in the list is picked, so a form that just took the first entry would
        // fail the poiUid check.
        PoiItem picked = (PoiItem) places.getAdapter().getItem(1);
        Caltatia.tapItem(places, picked.getTitle());
        assertEquals(picked.getTitle(), ((TextView) Caltatia.onPage(main, R.id.tv_my_pos)).getText().toString());

        Caltatia.type(main, R.id.et_desc, "宝宝第一次看海");
        main.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Diary posts are read from the v2 experience query, whose first result should be the only
        // post this user has.
        JSONObject post = Caltatia.get("/api/app/v2/exp/query?viewUserId=" + me).getJSONArray("result").getJSONObject(0);
        assertEquals("宝宝第一次看海", post.getString("content"));
        assertEquals(picked.getPoiId(), post.getString("poiUid"));
    }

    @Test
    public void aQuestionGoesUpInItsTwoLevelCategory() throws Exception {
        String me = Caltatia.newUser("13900015003", "发布者");
        MainActivity main = Caltatia.loggedInMain("13900015003", "secret1");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "问题帮你答");
        Caltatia.rightButton(publish).performClick();
        assertEquals("发布描述不能为空！", ShadowToast.getTextOfLatestToast());
        Caltatia.type(publish, R.id.etDesp, "十个月宝宝辅食怎么加？");
        Caltatia.openDrawer(publish, 0);
        Caltatia.drawerItem(R.id.listView, "喂养");
        // Picking in both drawer lists gives a two-level category, so the stored post's category
        // array has two entries.
        Caltatia.drawerItem(R.id.listView2, "辅食");
        Caltatia.rightButton(publish).performClick();
        Caltatia.await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject post = newest(me, 4);
        assertEquals("十个月宝宝辅食怎么加？", post.getString("content"));
        assertEquals(2, post.getJSONArray("category").size());
    }

    @Test
    public void aSecondHandItemGoesUpWithTwoPicturesAndItsPrice() throws Exception {
        String me = Caltatia.newUser("13900015004", "发布者");
        MainActivity main = Caltatia.loggedInMain("13900015004", "secret1");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "二手物市集");
        Caltatia.type(publish, R.id.etDesp, "九成新的推车，可折叠");
        Caltatia.openDrawer(publish, 0);
        Caltatia.drawerItem(R.id.listView, "童车");
        Caltatia.drawerItem(R.id.listView2, "推车");
        Caltatia.property(publish, 1);
        Caltatia.drawerItem(R.id.lv_left, "岁");
        Caltatia.property(publish, 2);
        Caltatia.drawerItem(R.id.lv_left, "新");
        Caltatia.rightButton(publish).performClick();
        // Age and condition are set but the price is not, so the form reports missing required
        // fields.
        assertEquals("缺少必填信息，请补全后再试！", ShadowToast.getTextOfLatestToast());

        Caltatia.property(publish, 3);
        // The price page refuses to finish while its field is empty, then accepts "200" once it is
        // typed.
        publish.findViewById(R.id.tvFinish).performClick();
        assertEquals("请输入价钱后再试！", ShadowToast.getTextOfLatestToast());
        Caltatia.type(publish, R.id.etPrice, "200");
        publish.findViewById(R.id.tvFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.rightButton(publish).performClick();
        assertEquals("请至少选择一张图片后再试！", ShadowToast.getTextOfLatestToast());

        Caltatia.addPicture(publish, 0);
        Caltatia.addPicture(publish, 1);
        Caltatia.rightButton(publish).performClick();
        // No success toast is awaited for this kind; the wait instead polls the backend until a
        // second-hand post exists.
        Caltatia.await(() -> newest(me, 0) != null);

        JSONObject post = newest(me, 0);
        assertEquals("200", post.getString("price"));
        assertEquals(2, post.getJSONArray("albums").size());
        // Entry 1 of the category array is the second level, the one picked from the second drawer
        // list.
        assertEquals("推车", post.getJSONArray("category").getJSONObject(1).getString("name"));
    }

    @Test
    public void aGroupIsMadeWithItsTypeAndPlaceAndItsChatGroupHoldsTheOwner() throws Exception {
        String me = Caltatia.newUser("13900015005", "发布者");
        MainActivity main = Caltatia.loggedInMain("13900015005", "secret1");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "创建妈妈群");
        View create = publish.findViewById(R.id.actionbar_finish);
        create.performClick();
        // The group form checks the name first, then the category, then the place, one message per
        // press.
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        Caltatia.type(publish, R.id.group_name, "周末爬山群");
        Caltatia.type(publish, R.id.group_simple_info, "每周末带娃爬山");
        create.performClick();
        assertEquals("请选择群类别", ShadowToast.getTextOfLatestToast());

        // The category is tapped again on each poll until the drawer lists "同龄宝宝", since the
        // categories may not have loaded at the first tap.
        Caltatia.await(() -> { publish.findViewById(R.id.group_category).performClick(); return Caltatia.drawerShows("同龄宝宝"); });
        Caltatia.drawerItem(R.id.lv_left, "同龄宝宝");
        create.performClick();
        assertEquals("请选择群位置", ShadowToast.getTextOfLatestToast());
        groupPlace(publish);
        publish.findViewById(R.id.actionbar_finish).performClick();
        Caltatia.await(() -> "群创建成功!".equals(ShadowToast.getTextOfLatestToast()));

        // The user's joined groups are searched by name; get() fails the test if the new group is
        // not among them.
        JSONObject group = Caltatia.get("/api/app/v3/user/group/joinlist?viewUserId=" + me + "&type=1").getJSONArray("result").stream()
                .map(o -> (JSONObject) o).filter(g -> "周末爬山群".equals(g.getString("groupname"))).findFirst().get();
        assertEquals("gc2", group.getString("groupCategoryId"));
        assertEquals("附近地点1", group.getString("gaodeAddress"));
        // The chat server's copy of the group must list the owner as a member.
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(group.getString("groupid")).getMembers().contains(me));
    }

    @Test
    public void aGroupTheBackendRefusesClosesTheWaitAndSaysSo() throws Exception {
        Caltatia.newUser("13900044101", "发布者D");
        MainActivity main = Caltatia.loggedInMain("13900044101", "secret1");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "创建妈妈群");
        // Spaces pass the form's empty-name check but not the backend, so every field is valid
        // locally and the failure comes from the request.
        Caltatia.type(publish, R.id.group_name, "   "); // the form takes a name of spaces, the backend does not
        Caltatia.type(publish, R.id.group_simple_info, "每周末带娃爬山");
        Caltatia.await(() -> { publish.findViewById(R.id.group_category).performClick(); return Caltatia.drawerShows("同龄宝宝"); });
        Caltatia.drawerItem(R.id.lv_left, "同龄宝宝");
        groupPlace(publish);
        publish.findViewById(R.id.actionbar_finish).performClick();
        // The waiting dialog must be showing right after the press and closed once the failure
        // toast appears.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Caltatia.await(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aPublishScreenTurnedOnThePlacePageShowsItsMenuAgain() throws Exception {
        Caltatia.newUser("13900045002", "发布者E");
        MainActivity main = Caltatia.loggedInMain("13900045002", "secret1");
        main.findViewById(R.id.caltatia_tab_publish).performClick();
        // The publish screen is built from the intent the main screen started, with a controller
        // of its own so that it can be recreated.
        ActivityController<PublishActivity> controller = Robolectric.buildActivity(PublishActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Caltatia.chooseMenu(controller.get(), "创建妈妈群");
        controller.get().findViewById(R.id.group_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // turned: the pages over the menu are made again, then the menu is put back
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebuild the menu grid must be on screen again, not hidden under the rebuilt
        // place page.
        assertTrue(controller.get().findViewById(R.id.gvPublishMenu).isShown());
    }

    /** The group form's place: the nearby places' list, and its first place picked. */
    private static void groupPlace(PublishActivity publish) {
        // The place page loads nearby places asynchronously, so the wait holds until the list has
        // rows before the first one is tapped.
        publish.findViewById(R.id.group_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = (ListView) publish.findViewById(R.id.search_auto_listview);
        Caltatia.await(() -> places.getAdapter().getCount() > 0);
        Caltatia.tapItem(places, "附近地点1");
    }

    /** The user's newest post of the kind (0 second-hand, 1 activity, 3 friend circle, 4 question). */
    private static JSONObject newest(String userId, int kind) {
        // Wrapping any failure in an AssertionError lets this be called inside an await lambda
        // without a throws clause.
        try {
            JSONArray posts = Caltatia.get("/api/app/v2/user/center?viewUserId=" + userId + "&skip=0").getJSONArray("result");
            for (int i = 0; i < posts.size(); i++) {
                // Each entry has a kind code "t" and its post as a JSON string in "result"; the
                // first entry of the wanted kind is parsed and returned, and null means none yet.
                if (posts.getJSONObject(i).getIntValue("t") == kind) {
                    return JSON.parseObject(posts.getJSONObject(i).getString("result"));
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
