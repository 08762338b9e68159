/*
 * Holds the string keys for reported analytics events, kept as public constants so callers share a
 * single spelling. Most values are lowercase snake_case keys. The registration funnel keys are
 * mixed-case, and a few values are Chinese labels rather than keys.
 */
package yolu.weirenmai.reports;

public final class EventId {
	/**
	 * A private constructor means the class is never instantiated; it is only a holder for
	 * constants.
	 */
	private EventId() {
	}

	/**
	 * Keys for navigation and for actions on secrets, such as detail, share, comment, like, paging
	 * and refresh. Each value matches its constant name in lower case.
	 */
	public static final String GOTO_MY_PROFILE = "goto_my_profile";
	public static final String GOTO_SECRET_DETAIL = "goto_secret_detail";
	public static final String SHARE_SECRET = "share_secret";
	public static final String COMMENT_SECRET = "comment_secret";
	public static final String LIKE_SECRET = "like_secret";
	public static final String LOAD_MORE_SECRET = "load_more_secret";
	public static final String REFERSH_SECERT = "refersh_secert";
	public static final String GOTO_SETTINGS = "goto_settings";
	public static final String UPDATE_AVATAR = "update_avatar";
	public static final String GOTO_SEARCH = "goto_search";

	/**
	 * Keys for feed actions and for switching between the main tabs.
	 */
	public static final String REFRESH_FEED = "refresh_feed";
	public static final String LOAD_MORE_FEED = "load_more_feed";
	public static final String PUBLISH_FEED = "publish_feed";
	public static final String LIKE_FEED = "like_feed";
	public static final String COMMENT_FEED = "comment_feed";
	public static final String SHARE_FEED = "share_feed";
	public static final String GOTO_PROFILE = "goto_profile";
	public static final String GOTO_SECRET_NOTIFICATION = "goto_secret_notification";
	public static final String SAVE_TO_ADDRESSBOOK = "save_to_addressbook";
	public static final String SHARE_RELATION_MAP_TO_WEIBO = "share_relation_map_to_weibo";
	public static final String SWITCH_TO_FEED = "switch_to_feed";
	public static final String SWITCH_TO_SECRET = "switch_to_secret";
	public static final String ENTER_SEARCH_TAB = "enter_search_tab";
	public static final String ENTER_TIMELINE_TAB = "enter_timeline_tab";
	public static final String ENTER_CONVERSATION_TAB = "enter_conversation_tab";
	public static final String ENTER_MORE_TAB = "enter_more_tab";
	
	//loudou
	public static final String LOUDOU_REGISTER_AUTH = "Loudou_Register_Auth";
	/**
	 * These registration step keys keep their exact mixed case, because a key is matched as an
	 * exact string.
	 */
	public static final String LOUDOU_REGISTER_FILLPROFILE = "Loudou_Register_FillProfile";
	public static final String LOUDOU_REGISTER_FILLHUNTER = "Loudou_Register_FillHunter";
	
	/**
	 * Keys for accepting or ignoring a request and for opening the request list.
	 */
	public static final String ACCEPT_REQUEST = "accept_request";
	public static final String IGNORE_REQUEST = "ignore_request";
	public static final String GOTO_REQUEST_LIST = "goto_request_list";
	
	public static final String FINISH_FILL_HEADHUNTER= "finish_fill_headhunter";	
	public static final String GOTO_BUY_VIP = "goto_buy_vip";

	/**
	 * Keys for group chat sharing and for changes to its members.
	 */
	public static final String SHARE_GROUP_CHAT = "share_group_chat";
	public static final String ADD_GROUP_CHAT_MEMBER = "add_group_chat_member";
	public static final String REMOVE_GROUP_CHAT_MEMBER = "remove_group_chat_member";
	
	/**
	 * Keys for collecting feeds and secrets and for cancelling a collect.
	 */
	public static final String CANCEL_COLLECT_FEED = "cancel_collect_feed";
	public static final String CANCEL_COLLECT_SECRET = "cancel_collect_secret";
	public static final String COLLECT_FEED = "collect_feed";
	public static final String COLLECT_SECRET = "collect_secret";
	
	public static final String GOTO_COLLECT_LIST = "goto_collect_list ";
	
	public static final String GOTO_GROUP_CHAT_INFO = "goto_group_chat_info";
	public static final String EXIT_GROUP_CHAT = "exit_group_chat";
	
	public static final String CREATE_TOPIC = "create_topic";
	public static final String GOTO_TOPIC_LIST = "goto_topic_list";
	
	public static final String DELETE_FEED_COMMENT = "delete_feed_comment";
	
	public static final String SWIPE_GUIDE_PICTURE = "swipe_guide_picture";
	
	public static final String DELETE_CONVERSATION = "delete_conversation";
	/**
	 * Unlike the keys around them, these two values are Chinese text meaning "entered from feed
	 * detail" and "entered from the feed list". Nothing in this class ties them to a particular
	 * event key.
	 */
	public static final String FROM_FEED_DETAIL = "动态详情进入";
	public static final String FROM_FEED_LIST = "从动态列表进入";
	public static final String GOTO_FEED_TOPIC_WEB = "goto_feed_topic_web";
	
	public static final String LOUDOU_REGISTER_FILLMOBILE = "Loudou_Register_FillMobile";
	public static final String LOUDOU_REGISTER_CHECKMOBILE = "Loudou_Register_CheckMobile";
	
	public static final String ENTER_RECOMMEND_USERS_PAGE = "enter_recommend_users_page";
	public static final String FILL_UP_PROFILE = "fill_up_profile";
	/**
	 * These values are Chinese labels meaning "go complete profile" and "maybe later", not
	 * snake_case keys.
	 */
	public static final String GO_FILL_UP_PROFILE = "去完善资料";
	public static final String FILL_UP_PROFILE_LATER = "以后再说";
	public static final String FINISH_FILL_UP_PROFILE = "finish_fill_up_profile";
	
	public static final String GOTO_NEWS_NOTIFICATION = "goto_news_notification";
	/**
	 * These values are Chinese labels that count clicks on the feed-reminder entrance and the
	 * secret-notification entrance.
	 */
	public static final String FEED_NOTIFICATION_ENTRANCE_CLICKS = "动态提醒入口点击次数";
	public static final String SECRET_NOTIFICATION_ENTRANCE_CLICKS = "内幕通知入口点击次数";
	
	public static final String HANDLE_RECOMMEND_USER = "handle_recommend_user";
	/**
	 * These values are Chinese labels meaning "add recommended contact" and "ignore recommended
	 * contact".
	 */
	public static final String ADD_RECOMMEND_USER = "添加推荐人脉";
	public static final String IGNORE_RECOMMEND_USER = "忽略推荐人脉";
	
	public static final String TRIGGER_FILL_UP_PROFILE = "trigger_fill_up_profile";
	
	/**
	 * A second set of registration funnel keys with the Loudou140 prefix. It adds steps for
	 * binding Weibo and contacts and for adding recommendations.
	 */
	public static final String LOUDOU140_REGISTER_AUTH = "Loudou140_Register_Auth";
	public static final String LOUDOU140_REGISTER_FILLPROFILE = "Loudou140_Register_FillProfile";
	public static final String LOUDOU140_REGISTER_FILLMOBILE = "Loudou140_Register_FillMobile";
	public static final String LOUDOU140_REGISTER_CHECKMOBILE = "Loudou140_Register_CheckMobile";
	public static final String LOUDOU140_REGISTER_BINDWEIBOANDCONTACTS = "Loudou140_Register_BindWeiboAndContacts";
	public static final String LOUDOU140_REGISTER_ADDRECOMMEND = "Loudou140_Register_AddRecommend";
	
	public static final String CLICK_NEWS_GROUP_CHAT_ENTRANCE = "click_news_group_chat_entrance";
	/**
	 * These values are Chinese labels counting clicks on the "my group chats" entrance and on the
	 * "start" entrance.
	 */
	public static final String MY_GROUP_CHAT_ENTRANCE_CLICKS = "我的群聊入口点击次数";
	public static final String START_GROUP_CHAT_ENTRANCE_CLICKS = "发起入口点击次数";
	
	/**
	 * Assorted navigation and click keys for chat, guides, visitors, connections, login, tags and
	 * resending a phone code.
	 */
	public static final String GOTO_CHAT = "goto_chat";
	public static final String CHECK_USER_GUIDE = "check_user_guide";
	public static final String CHECK_RECENT_VISITOR = "check_recent_visitor";
	public static final String CHECK_SECOND_CONNECTION = "check_second_connection";
	public static final String ENTER_GROUP_CHAT_WEB = "enter_group_chat_web";
	public static final String GOTO_FEED_DETAIL = "goto_feed_detail";
	public static final String GOTO_FIND_CONNECTION = "goto_find_connection";
	public static final String GOTO_JOB_INTENT = "goto_job_intent";
	public static final String CHECK_IS_HEADHUNTER = "check_is_headhunter";  
	public static final String GOTO_FEED_NOTIFICATION = "goto_feed_notification";
	public static final String CLICK_LOGIN = "click_login";
	public static final String CLICK_SECRET_SUBSCRIBE = "click_secret_subscribe";
	public static final String CHECK_PROFILE_TAG = "check_profile_tag";
	public static final String CLICK_HEADHUNTER_HELP = "click_headhunter_help";
	public static final String CLICK_SECRET_TAG = "click_secret_tag";
	public static final String CLICK_RESEND_PHONE_CODE = "click_resend_phone_code";
}
