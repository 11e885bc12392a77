/*
 * Drives the core services against a scripted backend and checks what reaches each listener. Each
 * test sends a request through a singleton service, and a listener helper writes either the
 * decoded answer or the shared ERROR marker into slot[0] of a one-element array. answer() then
 * waits on that array and returns what it holds. Before an array is reused, slot[0] is set back to
 * null, so that the next read only sees the new callback. Several tests rely on state their own
 * earlier steps changed on the backend, such as a coupon taken, a follow added, a password reset
 * or a post published.
 */
package com.caltatia;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.GlobalHandleListener;
import com.caltatia.domain.moudle.listener.IsCheckYouhuiListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.RegisterSuccessListener;
import com.caltatia.domain.moudle.listener.RelationShipListener;
import com.caltatia.domain.moudle.listener.RetPwdListener;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.GlobalService;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.http.AsyHttp;
import com.caltatia.http.DatabaseCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.belvadex.qinzi.Waits;
import cn.belvadex.qinzi.data.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the older tree's core (com.caltatia) that its jobs rest on, through its services, the
 * request layer and the stand-in backend (seeded from stubs/server/caltatia.json): what each kind
 * of request takes for an answer, the log-in and its session, the offline copy, search by type,
 * the coupon check, follows and the password change, a post praised and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Marker that every error callback stores. It is a String, so assertEquals compares it by
     * value, and it can never equal a JSONObject or the Object[] pair that the success callbacks
     * store.
     */
    private static final Object ERROR = "error callback";
    /**
     * AREAS serves both the list test and the log-in test below. There, cityCode 110000 answers a
     * list of two areas and 999999 answers an empty list.
     */
    private static final String AREAS = "http://api.shop.example/api/app/v3/common/area/list";
    private static final String USER = "http://api.host.example/api/app/v2/user/get";
    private static final String MERCHANT = "http://api.shop.example/api/app/v3/merchant/get";

    /**
     * Returns whatever callback result the slot holds once Waits.until returns. Callers cast it by
     * the helper that filled the slot: a JSONObject, an Object[] pair, a Boolean or a String.
     */
    private static Object answer(Object[] slot) {
        Waits.until(slot);
        return slot[0];
    }

    /**
     * Pairs the arguments in order, so params("a", "1", "b", "2") gives {a=1, b=2}. With an odd
     * count, kv[i + 1] throws ArrayIndexOutOfBoundsException on the last key, and a repeated key
     * keeps its last value.
     */
    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static JsonObjectListener object(final Object[] slot) {
        return new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                slot[0] = obj;
            }

            @Override
            public void onObjError() {
                slot[0] = ERROR;
            }
        };
    }

    /**
     * The flag and the list are packed into one Object[] of two, so tests read [0] for the flag
     * and [1] for the JSONArray.
     */
    private static JsonArrayListener array(final Object[] slot) {
        return new JsonArrayListener() {
            @Override
            public void onJsonArray(int flag, JSONArray array) {
                slot[0] = new Object[]{flag, array};
            }

            @Override
            public void onError() {
                slot[0] = ERROR;
            }
        };
    }

    /**
     * Sends an object request and blocks on its own fresh slot, so each call returns either the
     * JSONObject or ERROR without any slot bookkeeping by the caller.
     */
    private static Object object(String url, HashMap<String, String> params) {
        Object[] slot = new Object[1];
        PublicService.getInstance().doObjectRequest(params, url, object(slot));
        return answer(slot);
    }

    @Test
    public void eachKindOfRequestTakesItsOwnAnswers() {
        // An object request: "{}" and a refusal of the backend go to the error callback.
        assertEquals("米粒妈妈", ((JSONObject) object(USER, params("viewUserId", "cu1"))).getString("username"));
        // "nobody" gets an empty object back, and the object request turns that into the error
        // callback rather than an empty JSONObject.
        assertEquals(ERROR, object(USER, params("viewUserId", "nobody")));
        assertEquals(ERROR, object(MERCHANT, params("merchantId", "nowhere")));

        // A list request: "[]" is an error, a list comes with skip as its flag.
        Object[] slot = new Object[1];
        // The first argument, 5, is the skip value and comes back unchanged as the flag. cityCode
        // 110000 selects the two-element list checked just below.
        PublicService.getInstance().doArrayRequest(5, params("cityCode", "110000"), AREAS, array(slot));
        assertEquals(5, ((Object[]) answer(slot))[0]);
        assertEquals(2, ((JSONArray) ((Object[]) slot[0])[1]).size());
        // The slot is cleared before reuse, since the array still holds the previous pair.
        slot[0] = null;
        PublicService.getInstance().doArrayRequest(5, params("cityCode", "999999"), AREAS, array(slot));
        assertEquals(ERROR, answer(slot));

        // The log-in request succeeds only on exactly "[]".
        slot[0] = null;
        // The reverse of the list request: the empty list for 999999 counts as success, with flag
        // 0, and the two-element list for 110000 goes to onError.
        PublicService.getInstance().doLoginRequest(params("cityCode", "999999"), AREAS, array(slot));
        assertEquals(0, ((Object[]) answer(slot))[0]);
        slot[0] = null;
        PublicService.getInstance().doLoginRequest(params("cityCode", "110000"), AREAS, array(slot));
        assertEquals(ERROR, answer(slot));

        // A message request passes even "{}" on.
        slot[0] = null;
        // The same "nobody" query that failed as an object request above arrives here as an empty
        // JSONObject.
        PublicService.getInstance().doMSMRequest(params("viewUserId", "nobody"), USER, object(slot));
        assertTrue(((JSONObject) answer(slot)).isEmpty());
    }

    /**
     * A null user is stored as the string "no user", so a refused log-in still leaves a value in
     * the slot and can be told apart from the error callback.
     */
    private static Object login(String phone, String password) {
        final Object[] slot = new Object[1];
        LoginManager.getInstance().login("caltatia", "", phone, password, new BabyUserListener() {
            @Override
            public void getUser(BabyUser user) {
                slot[0] = user == null ? "no user" : user;
            }

            @Override
            public void onError() {
                slot[0] = ERROR;
            }
        });
        return answer(slot);
    }

    private static Object register(String phone) {
        final Object[] slot = new Object[1];
        // Every account made here gets the password "secret", which the test below uses to log in
        // after registering.
        LoginManager.getInstance().simpleRegister("caltatia", phone, "secret", new RegisterSuccessListener() {
            @Override
            public void onRegister(boolean registered, BabyUser user) {
                // A refusal stores "refused" in place of the user, so a duplicate phone can be
                // asserted by value.
                slot[0] = registered ? user : "refused";
            }
        });
        return answer(slot);
    }

    @Test
    public void logInGivesTheUserAndKeepsItsSession() {
        BabyUser user = (BabyUser) login("13700000001", "123456");
        assertEquals("cu1", user.getObjectId());
        assertEquals(2, user.getStage());
        assertFalse(user.getSessionToken().isEmpty());
        // The session goes with every later request of both trees.
        assertEquals(user.getSessionToken(), UserManager.getKgParam());
        // A wrong password and an unknown phone both reach getUser with null, not onError.
        assertEquals("no user", login("13700000001", "wrong"));
        assertEquals("no user", login("13711112222", "123456"));

        BabyUser created = (BabyUser) register("13711112222");
        assertEquals("13711112222", created.getMobilePhoneNumber());
        // The second register with the same phone is refused. The log-in that follows must give
        // the same objectId as the first register, so the account was kept with the password
        // "secret".
        assertEquals("refused", register("13711112222"));
        assertEquals(created.getObjectId(), ((BabyUser) login("13711112222", "secret")).getObjectId());
    }

    @Test
    public void withoutNetworkTheKeptAnswerIsGiven() {
        // The DatabaseCache instance is created before getCachePath is read. Setting a cache path
        // on AsyHttp is what lets the online answer for cu2 be kept.
        DatabaseCache.getInstance(RuntimeEnvironment.getApplication());
        AsyHttp.setCachePath(DatabaseCache.getCachePath());
        try {
            JSONObject online = (JSONObject) object(USER, params("viewUserId", "cu2"));
            AsyHttp.setNetworkConnnected(false);
            // With the network marked off, cu2 is answered from the copy kept by the online
            // request just before.
            assertEquals(online.getString("username"), ((JSONObject) object(USER, params("viewUserId", "cu2"))).getString("username"));
            // cu3 was never fetched online, so there is no kept copy and the request fails.
            assertEquals(ERROR, object(USER, params("viewUserId", "cu3")));
        } finally {
            // Both AsyHttp settings are static, so they are restored even when an assertion fails,
            // to keep other tests online and without a cache.
            AsyHttp.setNetworkConnnected(true);
            AsyHttp.setCachePath(null);
        }
    }

    private static Object search(int type, String keyword) {
        final Object[] slot = new Object[1];
        // Only the keyword, the type and the paging are set: skip 0 and 10 results. Each other
        // filter is passed as an empty string.
        HomeService.getInstance().search("", keyword, type, "", "", "", "", "", 0, 10, new SearchListListener() {
            @Override
            public void onMerchant(int total, JSONArray list) {
                slot[0] = list;
            }

            @Override
            public void onSearchError() {
                slot[0] = ERROR;
            }
        });
        return answer(slot);
    }

    @Test
    public void searchAnswersTheListOfItsType() {
        // The type number chooses which list answers. Type 1 returns the two merchants matching
        // the keyword, types 6 and 7 return users and items that carry objectIds, and type 9 takes
        // the error path.
        JSONArray merchants = (JSONArray) search(1, "乐园");
        assertEquals(2, merchants.size());
        assertEquals("欢乐岛亲子乐园", merchants.getJSONObject(0).getString("merchantName"));
        JSONArray users = (JSONArray) search(6, "豆豆");
        assertEquals("cu2", users.getJSONObject(0).getString("objectId"));
        assertEquals("p5", ((JSONArray) search(7, "门票")).getJSONObject(0).getString("objectId"));
        assertEquals(ERROR, search(9, "乐园"));
    }

    private static Object checkCoupon(String userId, String couponId) {
        final Object[] slot = new Object[1];
        HomeService.getInstance().getMerchandiseYouhuiCheck(userId, couponId, new IsCheckYouhuiListener() {
            @Override
            public void onCheckYouhui(String id, boolean checked) {
                // Only the boolean is kept; the coupon id passed to the callback is dropped.
                slot[0] = checked;
            }
        });
        return answer(slot);
    }

    private static FollowedListener followed(final Object[] slot) {
        return new FollowedListener() {
            @Override
            public void onFollowed(String id, boolean followed) {
                // The result is stored as "id:followed", so one string assertion checks both which
                // id was confirmed and the flag.
                slot[0] = id + ":" + followed;
            }
        };
    }

    @Test
    public void aCouponIsTakenOnceAndAFollowCountsOnce() {
        // "Can take it" until taken.
        assertEquals(true, checkCoupon("cu3", "cp1"));
        Object[] slot = new Object[1];
        // Taking the coupon reports back through a FollowedListener with the coupon id, so after
        // it the check above flips from true to false.
        HomeService.getInstance().getMerchandiseYouhuiAdd("cu3", "cp1", "小雨点", "13700000003", 1, followed(slot));
        assertEquals("cp1:true", answer(slot));
        assertEquals(false, checkCoupon("cu3", "cp1"));

        // A second follow changes nothing, so it is not reported.
        slot[0] = null;
        HomeService.getInstance().addFollowBusiness("cu3", "m2", followed(slot));
        assertEquals("m2:true", answer(slot));
        slot[0] = null;
        // The follow repeats one that already exists. No callback is expected, so the test waits a
        // fixed 1.5 seconds with Waits.settle and then checks that the slot is still null.
        HomeService.getInstance().addFollowBusiness("cu3", "m2", followed(slot));
        Waits.settle(1500);
        assertNull(slot[0]);
    }

    private static Object related(String userId, String viewUserId) {
        final Object[] slot = new Object[1];
        MineService.getInstance().getRelationShip(userId, viewUserId, new RelationShipListener() {
            @Override
            public void onRelationShip(boolean related) {
                slot[0] = related;
            }
        });
        return answer(slot);
    }

    private static Object resetPwd(String userId, String newPwd, String oldPwd) {
        final Object[] slot = new Object[1];
        MineService.getInstance().resetPwd(userId, newPwd, oldPwd, "", new RetPwdListener() {
            @Override
            public void onRetPwd(boolean retSucess) {
                slot[0] = retSucess;
            }
        });
        return answer(slot);
    }

    @Test
    public void relationsAndThePasswordChangeFollowTheBackend() {
        // The relation is directional: cu2 following cu1 makes related("cu2", "cu1") true while
        // related("cu1", "cu2") stays false.
        assertEquals(false, related("cu2", "cu1"));
        Object[] slot = new Object[1];
        HomeService.getInstance().getUserFolloweeAdd("cu2", "cu1", followed(slot));
        assertEquals("cu1:true", answer(slot));
        assertEquals(true, related("cu2", "cu1"));
        assertEquals(false, related("cu1", "cu2"));

        // A wrong old password is refused. The right one succeeds, and then only the new password
        // logs cu2 in.
        assertEquals(false, resetPwd("cu2", "654321", "wrong"));
        assertEquals(true, resetPwd("cu2", "654321", "123456"));
        assertEquals("cu2", ((BabyUser) login("13700000002", "654321")).getObjectId());
    }

    private static GlobalHandleListener handled(final Object[] slot) {
        return new GlobalHandleListener() {
            @Override
            public void onSuccess(int currentInterfaceId, String currentInterfaceName) {
                // The result records only the interface id, so the tests can tell which backend
                // action ran: 0 for praise and 3 for report.
                slot[0] = "done " + currentInterfaceId;
            }

            @Override
            public void onFaile(int currentInterfaceId, String currentInterfaceName) {
                slot[0] = "failed " + currentInterfaceId;
            }
        };
    }

    @Test
    public void aPostIsPraisedAndReported() {
        Object[] slot = new Object[1];
        HashMap<String, Object> post = new HashMap<String, Object>();
        post.put("userId", "cu1");
        post.put("content", "今天去了朝阳公园");
        // Publishing answers with the new post as a JSONObject, and its objectId is reused for the
        // praise and the report.
        PublishService.getInstance().publishFriendCicle(post, object(slot));
        String postId = ((JSONObject) answer(slot)).getString("objectId");

        slot[0] = null;
        GlobalService.doPraise("cu3", postId, handled(slot));
        assertEquals("done 0", answer(slot));
        slot[0] = null;
        GlobalService.getSquareNew(0, 10, array(slot));
        // The newest post comes first in the square list. Its followCount of 1 is the single
        // praise given by cu3.
        JSONObject listed = ((JSONArray) ((Object[]) answer(slot))[1]).getJSONObject(0);
        assertEquals(postId, listed.getString("objectId"));
        assertEquals(1, listed.getIntValue("followCount"));

        // Reporting goes to the report route, not to taking the praise back.
        slot[0] = null;
        // Report type 4 with an empty reason. The result "done 3" and the unchanged followCount of
        // 1 just below show that the report did not undo the praise.
        GlobalService.reportGlobal("cu3", postId, 4, "", handled(slot));
        assertEquals("done 3", answer(slot));
        slot[0] = null;
        GlobalService.getSquareNew(0, 10, array(slot));
        assertEquals(1, ((JSONArray) ((Object[]) answer(slot))[1]).getJSONObject(0).getIntValue("followCount"));
    }
}
