package api;

import be.Field;
import be.FormUrlEncoded;
import be.GET;
import be.POST;
import be.Streaming;
import be.Url;

import com.fm.hy960.bean.AchorInfoBean;
import com.fm.hy960.bean.AdBean;
import com.fm.hy960.bean.AppVersionBean;
import com.fm.hy960.bean.AudioBean;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BasePostBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.ChartRoomMsgBean;
import com.fm.hy960.bean.CircleDetailBean;
import com.fm.hy960.bean.CircleJoinApplyBean;
import com.fm.hy960.bean.CircleUserBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.CommentReplyBean;
import com.fm.hy960.bean.ConfigBean;
import com.fm.hy960.bean.FcListBean;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.bean.GuideBaseBean;
import com.fm.hy960.bean.GuideItemBean;
import com.fm.hy960.bean.GuideItemDetailBean;
import com.fm.hy960.bean.HomeNewsBean;
import com.fm.hy960.bean.IndexBean;
import com.fm.hy960.bean.JieSuanDanBean;
import com.fm.hy960.bean.JoinChatroomInfoBean;
import com.fm.hy960.bean.KeywordsBean;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.LiveRecordBean;
import com.fm.hy960.bean.LoginBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.bean.OrderBean;
import com.fm.hy960.bean.PlayerProgramBean;
import com.fm.hy960.bean.PostListBean;
import com.fm.hy960.bean.ProGramBean;
import com.fm.hy960.bean.ProblemBean;
import com.fm.hy960.bean.RecordBean;
import com.fm.hy960.bean.TabAllBean;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.TabChildBean;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.bean.UserProgramBean;
import com.fm.hy960.bean.WdMsgBean;
import com.fm.hy960.bean.WdMsgListBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.bean.WorkItemBean;
import com.fm.hy960.bean.WorkItemDetailBean;

import eb.j_2;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Endpoint declarations for the app's server API. Nearly every call is a POST with form-encoded
 * fields, and every call that sends fields also sends an isChild int as its last field. Page
 * numbers and sizes pass through unchecked; any bounds are up to callers and the server.
 */
public interface ApiService {

    // Living
    @FormUrlEncoded
    @POST("/api/v1/live/list")
    j_2<BaseListResponse<LiveBean>> getLiveList(@Field("classId") long classId,@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @POST("/api/v1/sys/questions")
    j_2<BaseListResponse<ProblemBean>> getQuestions();
    @FormUrlEncoded
    @POST("/api/v1/user/sendSms")
    j_2<BaseResponse> sendSmsCode(@Field("mobile") String mobile, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/login/mobile")
    j_2<BaseResponse<LoginBean>> loginWithMobile(@Field("mobile") String mobile, @Field("pwd") String pwd, @Field("clientId") String clientId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/login/password")
    j_2<BaseResponse<LoginBean>> loginWithPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("clientId") String clientId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/login/wechat")
    j_2<BaseResponse<LoginBean>> loginWithWechat(@Field("wxCode") String wxCode, @Field("clientId") String clientId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/index")
    j_2<BaseResponse<IndexBean>> getHomeIndex(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/class/childList")
    j_2<BaseListResponse<TabChildBean>> getClassChildren(@Field("classId") long classId, @Field("isChild") int isChild);
    /**
     * Same path as getClassChildren apart from the v2 prefix, and parses items as TabBean instead
     * of TabChildBean. The two versions are separate endpoints, not aliases.
     */
    @FormUrlEncoded
    @POST("/api/v2/class/childList")
    j_2<BaseListResponse<TabBean>> getClassChildListV2(@Field("classId") long classId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/class/articleList")
    j_2<BaseResponse<HomeNewsBean>> getClassArticles(@Field("classId") long classId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/class/proCollectionList")
    j_2<BaseListResponse<WorkBean>> getClassWorks(@Field("classId") long classId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @POST("/api/v1/user/myinfo")
    j_2<BaseResponse<UserInfoBean>> getMyInfo();
    @FormUrlEncoded
    @POST("/api/v1/user/info")
    j_2<BaseResponse<UserDetailBean>> getUserDetail(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/update/mobile")
    j_2<BaseResponse> updateMobile(@Field("mobile") String mobile, @Field("pwd") String pwd, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/update/info")
    j_2<BaseResponse<UserInfoBean>> updateUserInfo(@Field("nickname") String nickname, @Field("sex") String sex,
                                                                   @Field("avatar") String avatar, @Field("keywords") String keywords,
                                                                   @Field("birthday") String birthday, @Field("profile") String profile,
                                                                   @Field("isChild") int isChild);
    @POST("/api/v1/version")
    j_2<BaseResponse<AppVersionBean>> getVersion();
    @FormUrlEncoded
    @POST("/api/v1/user/update/password")
    j_2<BaseResponse> updatePassword(@Field("pwd") String pwd, @Field("password") String password, @Field("isChild") int isChild);
    /**
     * Four methods post to /api/v1/user/proCollection. This one, getUserWorksPaged,
     * getUserWorkList and getUserPrograms differ only in which fields they send and, for
     * getUserPrograms, the element type used to parse the list. Changing this path or its response
     * shape affects all four.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    j_2<BaseListResponse<WorkBean>> getUserWorks(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("manage") int manage, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    j_2<BaseListResponse<WorkBean>> getUserWorksPaged(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/post")
    j_2<BaseListResponse<PostListBean>> getUserPosts(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/article")
    j_2<BaseListResponse<NewsBean>> getUserArticles(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    j_2<BaseListResponse<WorkBean>> getUserWorkList(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/liveRecord")
    j_2<BaseListResponse<LiveRecordBean>> getUserLiveRecords(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/topic")
    j_2<BaseListResponse<BaseCircleBean>> getUserTopics(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * userId is an int here and in getFollowList, while getUserDetail and most other user calls
     * take a long. An id above Integer.MAX_VALUE cannot be passed through these methods.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/fans/list")
    j_2<BaseListResponse<BaseUserInfoBean>> getFansList(@Field("userId") int userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/follow/list")
    j_2<BaseListResponse<BaseUserInfoBean>> getFollowList(@Field("userId") int userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/subscription/proCollection")
    j_2<BaseListResponse<WorkBean>> getSubscribedWorks(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/subscription")
    j_2<BaseListResponse<WorkBean>> getUserSubscriptions(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/order/proCollection")
    j_2<BaseListResponse<WorkBean>> getOrderedWorks(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/praise/send")
    j_2<BaseResponse> sendSnsPraise(@Field("origin") String origin, @Field("originId") long originId, @Field("isChild") int isChild);
    /**
     * lastRefreshTime is passed through as a String, so this interface applies no format to it.
     * The response is a single Integer count.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/follow/new")
    j_2<BaseResponse<Integer>> getNewFollowCount(@Field("lastRefreshTime") String lastRefreshTime, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/follow/list")
    j_2<BaseListResponse<PostListBean>> getFollowedPosts(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * removeFollow and removeFollowById post to the same path with the same keys. They differ only
     * in the Java type of userId, so callers holding either an int or a long id can use one
     * without a cast. followUser and followUserId below follow the same pattern.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/follow/remove")
    j_2<BaseResponse> removeFollow(@Field("userId") int userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/follow/remove")
    j_2<BaseResponse> removeFollowById(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/follow/send")
    j_2<BaseResponse> followUser(@Field("userId") long userId, @Field("isChild") int isChild);

    @FormUrlEncoded
    @POST("/api/v1/user/follow/send")
    j_2<BaseResponse> followUserId(@Field("userId") int userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/post/send")
    j_2<BaseResponse> sendPost(@Field("topicId") long topicId, @Field("content") String content, @Field("images") String images, @Field("audioAddress") String audioAddress, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/post/list")
    j_2<BaseListResponse<PostListBean>> getTopicPosts(@Field("topicId") long topicId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/post/detail")
    j_2<BaseResponse<BasePostBean>> getPostDetail(@Field("postId") long postId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/createTopic")
    j_2<BaseResponse> createTopic(@Field("image") String image, @Field("name") String name, @Field("description") String description, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/joinTopic")
    j_2<BaseResponse> joinTopic(@Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/quitTopic")
    j_2<BaseResponse> quitTopic(@Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/hot/list")
    j_2<BaseListResponse<PostListBean>> getHotPosts(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/myTopic")
    j_2<BaseListResponse<BaseCircleBean>> getMyTopics(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/topic/detail")
    j_2<BaseResponse<CircleDetailBean>> getTopicDetail(@Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/send")
    j_2<BaseResponse<CommentBean>> sendSnsComment(@Field("postId") long postId, @Field("content") String content, @Field("isChild") int isChild);
    @POST("/api/v1/sns/applyingUsers")
    j_2<BaseListResponse<CircleJoinApplyBean>> getApplyingUsers();
    @FormUrlEncoded
    @POST("/api/v1/sns/myTopicUsers")
    j_2<BaseListResponse<CircleUserBean>> getTopicUsers(@Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/reviewUser")
    j_2<BaseResponse> reviewTopicUser(@Field("userId") long userId, @Field("topicId") long topicId, @Field("status") int status, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/kickoutUser")
    j_2<BaseResponse> kickoutTopicUser(@Field("userId") long userId, @Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/proCollection/info")
    j_2<BaseResponse<WorkDetailBean>> getWorkDetail(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/list")
    j_2<BaseListResponse<CommentBean>> getSnsComments(@Field("postId") long postId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/detail")
    j_2<BaseResponse<CommentBean>> getSnsCommentDetail(@Field("snsCommentId") int snsCommentId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/reply/send")
    j_2<BaseResponse<CommentReplyBean>> sendSnsReply(@Field("snsCommentId") long snsCommentId, @Field("toUser") long toUser, @Field("content") String content, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/reply/list")
    j_2<BaseListResponse<CommentReplyBean>> getSnsReplies(@Field("snsCommentId") long snsCommentId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/praise/send")
    j_2<BaseResponse> sendMdPraise(@Field("origin") String origin, @Field("originId") long originId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/comment/send")
    j_2<BaseResponse<CommentBean>> sendMdComment(@Field("origin") String origin, @Field("originId") long originId, @Field("content") String content, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/repost/send")
    j_2<BaseResponse> sendRepost(@Field("topicId") long topicId, @Field("content") String content, @Field("repostOrigin") String repostOrigin,
                                                 @Field("repostOriginId") long repostOriginId, @Field("repostOriginName") String repostOriginName,
                                                 @Field("repostOriginImage") String repostOriginImage, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/comment/list")
    j_2<BaseListResponse<CommentBean>> getMdComments(@Field("origin") String origin, @Field("originId") long originId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/comment/detail")
    j_2<BaseResponse<CommentBean>> getMdCommentDetail(@Field("mdCommentId") int mdCommentId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/reply/list")
    j_2<BaseListResponse<CommentReplyBean>> getMdReplies(@Field("mdCommentId") long mdCommentId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/reply/send")
    j_2<BaseResponse<CommentReplyBean>> sendMdReply(@Field("mdCommentId") long mdCommentId, @Field("toUser") long toUser, @Field("content") String content, @Field("isChild") int isChild);
    @POST("/api/v1/sys/gifts")
    j_2<BaseListResponse<GiftBean>> getGifts();
    /**
     * orderOriginId and toUser are ints, while the origin ids in the praise and comment calls are
     * longs.
     */
    @FormUrlEncoded
    @POST("/api/v1/order/make")
    j_2<BaseResponse<OrderBean>> makeOrder(@Field("payType") String payType, @Field("orderOrigin") String orderOrigin, @Field("orderOriginId") int orderOriginId, @Field("toUser") int toUser, @Field("isLive") int isLive, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/subscription/send")
    j_2<BaseResponse> sendMdSubscription(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/subscription/remove")
    j_2<BaseResponse> removeMdSubscription(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/article/recommend")
    j_2<BaseListResponse<NewsBean>> getRecommendedArticles(@Field("articleId") long articleId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/article/player")
    j_2<BaseResponse<NewsDetailBean>> getArticlePlayer(@Field("articleId") long articleId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/article/content")
    j_2<BaseResponse<NewsDetailBean>> getArticleContent(@Field("articleId") long articleId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/listAll")
    j_2<BaseListResponse<WorkItemBean>> getAllPrograms(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/content")
    j_2<BaseResponse<WorkItemDetailBean>> getProgramContent(@Field("programId") long programId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/audioAddress")
    j_2<BaseResponse<AudioBean>> getProgramAudio(@Field("programId") long programId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/guide/content")
    j_2<BaseResponse<GuideItemDetailBean>> getGuideContent(@Field("guideId") long guideId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/player")
    j_2<BaseResponse<PlayerProgramBean>> getProgramPlayer(@Field("programId") long programId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/guideCollection/info")
    j_2<BaseResponse<GuideBaseBean>> getGuideCollectionInfo(@Field("guideCollectionId") long guideCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/myAuthTopic")
    j_2<BaseListResponse<BaseCircleBean>> getAuthTopics(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * Same path as getAuthTopics, with one extra "manage" field. Both parse into BaseCircleBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/myAuthTopic")
    j_2<BaseListResponse<BaseCircleBean>> getManagedTopics(@Field("page") int page, @Field("pageSize") int pageSize, @Field("manage") int manage, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/guide/list")
    j_2<BaseListResponse<GuideItemBean>> getGuideItems(@Field("guideCollectionId") long guideCollectionId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/class/guideCollectionList")
    j_2<BaseListResponse<GuideBaseBean>> getClassGuideCollections(@Field("classId") long classId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v2/class/wlList")
    j_2<BaseResponse<FcListBean>> getClassWlList(@Field("classId") long classId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection/del")
    j_2<BaseResponse> deleteUserWork(@Field("proCollectionId") int proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/post/del")
    j_2<BaseResponse> deleteUserPost(@Field("postId") int postId, @Field("isChild") int isChild);
    /**
     * Same path as getUserLiveRecords, but this one sends paging fields and parses the items as
     * LiveBean rather than LiveRecordBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/liveRecord")
    j_2<BaseListResponse<LiveBean>> getUserLiveRecordPage(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/article/del")
    j_2<BaseResponse> deleteUserArticle(@Field("articleId") int articleId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection/create")
    j_2<BaseResponse> createWork(@Field("name") String name, @Field("image") String image, @Field("classId") String classId, @Field("keywords") String keywords,
                                        @Field("description") String description, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/program/del")
    j_2<BaseResponse> deleteUserProgram(@Field("programId") int programId, @Field("isChild") int isChild);
    /**
     * Two keys in this call are snake_case ("audio_address", "time_limit"), while sendPost sends
     * "audioAddress". The server reads the annotation string, not the Java parameter name.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/uploadProgram")
    j_2<BaseResponse> uploadProgram(@Field("name") String name, @Field("image") String image, @Field("content") String content, @Field("audio_address") String audioAddress,
                                        @Field("time_limit") String timeLimit, @Field("proCollectionId") int proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/program")
    j_2<BaseResponse<UserProgramBean>> getUserProgram(@Field("userId") long userId, @Field("isChild") int isChild);
    /**
     * Shares its path with getUserWorks but parses the list into ProGramBean, and takes an int
     * userId where the others take a long.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    j_2<BaseListResponse<ProGramBean>> getUserPrograms(@Field("userId") int userId, @Field("isChild") int isChild); // 获取用户的节目列表

    @POST("/api/v1/user/myAtme")
    j_2<BaseResponse<WdMsgBean>> getMyAtme();
    @FormUrlEncoded
    @POST("/api/v1/user/myAtmeDetail")
    j_2<BaseListResponse<WdMsgListBean>> getAtmeDetails(@Field("atmeType") String atmeType, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sys/playerAd/click")
    j_2<BaseResponse> clickPlayerAd(@Field("id") long id, @Field("isChild") int isChild);
    @POST("/api/v1/sys/playerAd")
    j_2<BaseListResponse<AdBean>> getPlayerAds();

    @FormUrlEncoded
    @POST("/api/v1/user/verify")
    j_2<BaseResponse> submitVerification(@Field("type") int type, @Field("truename") String truename, @Field("number") String number, @Field("image") String image, @Field("isChild") int isChild); // 上传主播认证信息
    @FormUrlEncoded
    @POST("/api/v1/live/myChannel/beginLive")
    j_2<BaseResponse> beginLive(@Field("class_id") int classId, @Field("name") String name, @Field("image") String image, @Field("topic") String topic, @Field("notice") int notice, @Field("isChild") int isChild); // 开启直播间
    @POST("/api/v1/live/myChannel/detail")
    j_2<BaseResponse<ChartRoomMsgBean>> getLiveChannelDetail(); // 获取聊天室信息
    @POST("/api/v1/user/anchorUserInfo")
    j_2<BaseResponse<AchorInfoBean>> getAnchorUserInfo(); // 获取主播信息
    /**
     * The page size key is sent as lowercase "pagesize" here, and in the two withdraw calls below.
     * Every other paged call sends "pageSize". Keys go on the wire exactly as written, so they
     * must not be normalised across calls.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/anchorIncomeThisMonth")
    j_2<BaseListResponse<RecordBean>> getAnchorMonthlyIncome(@Field("page") int page, @Field("pagesize") int pagesize, @Field("isChild") int isChild); // 获取本月收益
    @FormUrlEncoded
    @POST("/api/v1/user/anchorWithdraw/list")
    j_2<BaseListResponse<JieSuanDanBean>> getWithdrawList(@Field("page") int page, @Field("pagesize") int pagesize, @Field("isChild") int isChild); // 获取结算单列表
    @FormUrlEncoded
    @POST("/api/v1/user/anchorWithdraw/record")
    j_2<BaseListResponse<RecordBean>> getWithdrawRecords(@Field("withdrawId") int withdrawId, @Field("page") int page, @Field("pagesize") int pagesize, @Field("isChild") int isChild); // 获取结算单详细记录
    @POST("/api/v1/user/anchorWithdraw/send")
    j_2<BaseResponse> sendAnchorWithdraw(); // 发起提现
    @FormUrlEncoded
    @POST("/api/v1/user/withdrawAccount")
    j_2<BaseResponse> submitWithdrawAccount(@Field("truename") String truename, @Field("mobile") String mobile, @Field("alipayAccount") String alipayAccount, @Field("isChild") int isChild); // 上传主播资金账户
    @POST("/api/v1/live/myChannel/removeAppointLive")
    j_2<BaseResponse> removeAppointLive(); // 取消预约
    @POST("/api/v1/live/myRecord")
    j_2<BaseListResponse<LiveRecordBean>> getMyLiveRecords(); // 获取当前主播低下所有直播记录
    @FormUrlEncoded
    @POST("/api/v1/live/myChannel/updateTopic")
    j_2<BaseResponse> updateLiveTopic(@Field("topic") String topic, @Field("isChild") int isChild); // 修改预约内容
    /**
     * The wire keys differ from the parameter names: classId goes out as "class_id", imageUrl as
     * "image", and time as "appiont_time". Renaming a parameter changes nothing on the wire.
     * Changing the string in the annotation changes the request.
     */
    @FormUrlEncoded
    @POST("/api/v1/live/myChannel/appointLive")
    j_2<BaseResponse> appointLive(@Field("class_id") int classId, @Field("name") String name,
                                                 @Field("image") String imageUrl, @Field("topic") String topic,
                                                 @Field("notice") int notice, @Field("appiont_time") String time, @Field("isChild") int isChild); // 预约直播
    /**
     * Declared with a raw BaseResponse, so the payload has no declared type here and callers must
     * interpret it themselves.
     */
    @FormUrlEncoded
    @POST("/api/v1/search")
    j_2<BaseResponse> search(@Field("searchType") String searchType, @Field("searchKeyword") String searchKeyword,
            @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild); // 关键词搜索
    /**
     * Wraps a List in BaseResponse instead of using BaseListResponse like the other list calls.
     * The two wrappers are not interchangeable when parsing this response.
     */
    @POST("/api/v1/sys/keywords")
    j_2<BaseResponse<List<KeywordsBean>>> getKeywords(); // 获取所有关键字
    @POST("/api/v1/search/hot")
    j_2<BaseListResponse<String>> getHotSearches(); // 获取热门搜索
    @FormUrlEncoded
    @POST("/api/v1/live/joinChannel")
    j_2<BaseResponse<JoinChatroomInfoBean>> joinLiveChannel(@Field("channelId") int channelId, @Field("isChild") int isChild); // 加入直播聊天室
    @POST("/api/v1/user/tradRecord")
    j_2<BaseListResponse<RecordBean>> getTradeRecords(); // 获取交易记录表
    @FormUrlEncoded
    @POST("/api/v1/sys/feedback")
    j_2<BaseResponse> submitFeedback(@Field("content") String content, @Field("image") String imageUrl, @Field("mobile") String mobile, @Field("isChild") int isChild); // 提交反馈意见
    @POST("/api/v1/sys/userCancel")
    j_2<BaseResponse> cancelUser(); // 用户注销
    @POST("/api/v1/class/list")
    j_2<BaseResponse<TabAllBean>> getClassList(); // 获取所有栏目
    /**
     * w and h are sent as plain ints alongside the isChild flag.
     */
    @FormUrlEncoded
    @POST("/api/v2/sys/config")
    j_2<BaseResponse<ConfigBean>> getSysConfig(@Field("w") int w, @Field("h") int h, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/list")
    j_2<BaseListResponse<WorkItemBean>> getProgramList(@Field("proCollectionId") long proCollectionId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("sort") String sort, @Field("isChild") int isChild);
    /**
     * originId is sent as a String here, whereas the praise and comment calls send a long under
     * the same key.
     */
    @FormUrlEncoded
    @POST("/api/v1/sys/tipoff")
    j_2<BaseResponse> submitTipoff(@Field("origin") String origin, @Field("originId") String originId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/setAuth")
    j_2<BaseResponse> setTopicAuth(@Field("userId") long userId, @Field("topicId") long topicId, @Field("status") int status, @Field("isChild") int isChild);

    /**
     * The only call here that does not return j_2: it is a plain GET to an absolute URL that the
     * caller passes in whole, so it bypasses the /api paths. It is marked streaming, so the body
     * is read as it arrives rather than loaded into memory first. The caller owns the returned
     * ResponseBody and must close it, even on early exit.
     */
    @GET
    @Streaming
    Call<ResponseBody> fetchUrl(@Url String url);

}
