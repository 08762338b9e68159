/*
 * Tests each JsonManager converter by feeding it a hand-written JSON object and reading the result
 * back through its getters. The manager is the one the Robolectric application holds, fetched
 * again before every test. Most inputs are written with single quotes and turned into real JSON by
 * json(). This covers nested objects such as location and industry, lists of objects and of
 * strings, a typed list whose element class is passed in, and a heartbeat keyed by numbers. The
 * chat image converter takes a raw string instead of a JSONObject.
 */
package yolu.weirenmai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.ChatImage;
import yolu.weirenmai.model.Feed2;
import yolu.weirenmai.model.FeedRoot;
import yolu.weirenmai.model.HeartBeat;
import yolu.weirenmai.model.ListInfo;
import yolu.weirenmai.model.NoticeList;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.RenmaiMap;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.model.SecretList;
import yolu.weirenmai.model.UserInfo;

/**
 * Each converter against the content of "result" as the server sends it, in snake_case.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonManagerTest {

    /**
     * Set before every test by setUp; no test changes it, so tests do not depend on each other's
     * order.
     */
    private JsonManager jsonManager;

    @Before
    public void setUp() {
        // The manager is taken from the application rather than constructed, so the tests exercise
        // the instance the app itself holds.
        jsonManager = WrmApplication.from(RuntimeEnvironment.getApplication()).getJsonManager();
    }

    /**
     * Swaps every single quote for a double quote, so JSON can sit in a Java string without
     * escapes: "{'a':'b'}" becomes {"a":"b"}. As a result, test text cannot contain an apostrophe.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void feedRootPicksTheFeedClassByType() throws Exception {
        // The item's 'type':2 is what the converter must use to choose the list element's class,
        // and the other keys fill that class's fields.
        FeedRoot root = jsonManager.toFeedRoot(json("{'list_info':{'list':[{'type':2,'feed_id':11,'cursor_id':11,"
                + "'time':100,'user':{'uid':3,'name':'张三','weibo_verified':true},'content':'你好'}],"
                + "'total_count':1,'has_more':true},'show_fill_profile':true,'show_search':false}"));

        assertTrue(root.isShowFillProfile());
        assertTrue(root.getListInfo().isHasMore());
        // The cast is itself part of the check: a ClassCastException follows if the converter
        // built a class other than Feed2 for type 2.
        Feed2 feed = (Feed2) root.getListInfo().getList().get(0);
        assertEquals(11, feed.getFeedId());
        assertEquals("张三", feed.getUser().getName());
        assertTrue(feed.getUser().isWeiboVerified());
    }

    @Test
    public void profileCarriesBasicInfoSkillsContactAndCompleteness() throws Exception {
        // occupation_list and education_list are sent as empty arrays, so the converter must
        // accept empty lists; none of their content is asserted.
        Profile profile = jsonManager.toProfile(json("{'basic_info':{'uid':3,'name':'张三','gender':1,"
                + "'location':{'province':'广东','city':'深圳'},'industry':{'id':1,'name':'互联网'},"
                + "'industry_function':{'id':101,'name':'产品'},'picture_thumbnail':'http://p/1.jpg'},"
                + "'intro':'简介','skill_list':[{'skill_id':5,'skill':'Java','praise_count':2,'praised':true}],"
                + "'profile_contact':{'mobile':'13800000000'},'occupation_list':[],'education_list':[],"
                + "'completeness':{'percent':80}}"));

        assertEquals("张三", profile.getBasicInfo().getName());
        assertEquals("深圳", profile.getBasicInfo().getLocation().getCity());
        // The id 101 is read from industry_function rather than from industry (id 1), so the two
        // nested objects must not be mixed up.
        assertEquals(101, profile.getBasicInfo().getIndustryFunction().getId());
        assertEquals("http://p/1.jpg", profile.getBasicInfo().getPictureThumbnail());
        assertEquals(2, profile.getSkillList().get(0).getPraiseCount());
        assertEquals("13800000000", profile.getProfileContact().getMobile());
        assertEquals(80, profile.getCompleteness().getPercent());
    }

    @Test
    public void contactListReadsUsersTotalAndHasMore() throws Exception {
        // has_more is the number 1 here, where the other tests use booleans, so isHasMore must
        // read 1 as true. The element class is passed because toListInfo cannot learn UserInfo
        // from its generic return type at run time.
        ListInfo<UserInfo> list = jsonManager.toListInfo(json("{'list':[{'uid':3,'name':'李四','common_friends_count':2,"
                + "'vip':true,'cursor_id':30}],'total_count':1,'has_more':1}"), UserInfo.class);

        assertEquals(1, list.getTotalCount());
        assertTrue(list.isHasMore());
        assertEquals(2, list.getList().get(0).getCommonFriendsCount());
        assertTrue(list.getList().get(0).isVip());
        // cursor_id sits on each user item, not on the list, so each element carries its own
        // paging position.
        assertEquals(30, list.getList().get(0).getCursorId());
    }

    @Test
    public void secretListReadsSecretsWithTags() throws Exception {
        // Each secret carries a nested list of tags, and the list's has_more is the boolean false.
        SecretList list = jsonManager.toSecretList(json("{'list':[{'secret_id':9,'cursor_id':9,'content':'秘密',"
                + "'like_count':2,'liked':true,'tags':[{'tag_id':1,'name':'职场'}]}],'has_more':false}"));

        Secret secret = list.getList().get(0);
        assertEquals(9, secret.getSecretId());
        assertEquals(2, secret.getLikeCount());
        assertTrue(secret.isLiked());
        assertEquals("职场", secret.getTags().get(0).getName());
        assertFalse(list.isHasMore());
    }

    @Test
    public void noticeListReadsNoticesWithUser() throws Exception {
        // The notice holds a nested user object and flat feed_id, author and read fields; only the
        // feed id, the user's uid and read are checked.
        NoticeList list = jsonManager.toNoticeList(json("{'list':[{'cursor_id':1,'type':1,'user':{'uid':3,'name':'张三'},"
                + "'content':'赞了你','feed_id':11,'author':true,'read':false}],'has_more':false}"));

        assertEquals(11, list.getList().get(0).getFeedId());
        assertEquals(3, list.getList().get(0).getUser().getUid());
        assertFalse(list.getList().get(0).isRead());
    }

    @Test
    public void renmaiMapReadsCountsAndCompanies() throws Exception {
        RenmaiMap map = jsonManager.toRenmaiMap(json("{'relation_count':5,'companies_count':2,"
                + "'list':[{'company':'某公司','count':3}],'friend_picture_list':['http://p/2.jpg']}"));

        assertEquals(5, map.getRelationCount());
        assertEquals("某公司", map.getList().get(0).getCompany());
        // friend_picture_list is an array of plain strings rather than objects, and its size is
        // checked.
        assertEquals(1, map.getFriendPictureList().size());
    }

    @Test
    public void heartBeatReadsNumberedCounts() throws Exception {
        // The counts are keyed by the strings "1" to "4". Keys "2" and "4" get the only nonzero
        // values, 3 and 5, so each getter is tied to its key: swapping them would read 5 and 3.
        HeartBeat beat = jsonManager.toHeartBeat(json("{'1':0,'2':3,'3':0,'4':5}"));

        assertEquals(3, beat.getFeedNoticeCount());
        assertEquals(5, beat.getSecretNoticeCount());
    }

    @Test
    public void chatImageReadsItsSizes() {
        // This converter takes a string, so the JSON is written with escaped double quotes and
        // does not go through json().
        ChatImage image = jsonManager.toChatImageFromString("{\"small_image\":{\"width\":100,\"height\":80,\"url\":\"http://p/s.jpg\"},"
                + "\"big_image\":{\"width\":800,\"height\":640,\"url\":\"http://p/b.jpg\"}}");

        assertEquals(100, image.getSmallImage().getWidth());
        assertEquals("http://p/b.jpg", image.getBigImage().getUrl());
    }
}
