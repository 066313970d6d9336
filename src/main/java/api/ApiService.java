/*
 * Declares the app's HTTP client as one Retrofit interface: each method maps to one server
 * endpoint, and calling it returns a cold RxJava Flowable that sends the request only when
 * subscribed and emits the reply parsed into a BaseResponse or BaseListResponse wrapper. Nearly
 * every request is a form-encoded POST whose last field is isChild, an int flag that callers pass
 * through unchanged. Calls with no parameters post no form fields, so they carry no isChild. The
 * methods share no state and depend only on the base URL, converters and call adapter of the
 * Retrofit instance that builds them. Several endpoints are reached by more than one method,
 * differing in argument types, extra fields or the bean the reply is parsed into.
 */
package api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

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

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Its methods carry only Retrofit annotations, so each call takes effect through a Retrofit-built
 * proxy. Every path starts with a slash, so it resolves against the host of the base URL and drops
 * any path the base URL has.
 */
public interface ApiService {

    // Living
    @FormUrlEncoded
    @POST("/api/v1/live/list")
    Flowable<BaseListResponse<LiveBean>> getLiveList(@Field("classId") long classId,@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @POST("/api/v1/sys/questions")
    Flowable<BaseListResponse<ProblemBean>> getQuestions();
    /**
     * Uses the raw BaseResponse with no type argument, so no payload type is declared. Callers get
     * the wrapper itself and nothing typed inside it.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/sendSms")
    Flowable<BaseResponse> sendSmsCode(@Field("mobile") String mobile, @Field("isChild") int isChild);
    /**
     * Sends the second credential under the form key pwd, while loginWithPassword uses password.
     * Only the annotation strings reach the server, so renaming the Java parameter changes nothing
     * on the wire, but editing an annotation changes the request.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/login/mobile")
    Flowable<BaseResponse<LoginBean>> loginWithMobile(@Field("mobile") String mobile, @Field("pwd") String pwd, @Field("clientId") String clientId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/login/password")
    Flowable<BaseResponse<LoginBean>> loginWithPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("clientId") String clientId, @Field("isChild") int isChild);
    /**
     * All three login calls send clientId and isChild and parse the reply into LoginBean, so one
     * result path can handle any of them.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/login/wechat")
    Flowable<BaseResponse<LoginBean>> loginWithWechat(@Field("wxCode") String wxCode, @Field("clientId") String clientId, @Field("isChild") int isChild);
    /**
     * Retrofit turns int fields into their decimal text. For example, page 2, pageSize 20 and
     * isChild 0 are posted as page=2&pageSize=20&isChild=0.
     */
    @FormUrlEncoded
    @POST("/api/v1/index")
    Flowable<BaseResponse<IndexBean>> getHomeIndex(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * Sends the same two fields as getClassChildListV2 below. The two differ only in the path
     * version and the bean each reply is parsed into: TabChildBean here, TabBean there.
     */
    @FormUrlEncoded
    @POST("/api/v1/class/childList")
    Flowable<BaseListResponse<TabChildBean>> getClassChildren(@Field("classId") long classId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v2/class/childList")
    Flowable<BaseListResponse<TabBean>> getClassChildListV2(@Field("classId") long classId, @Field("isChild") int isChild);
    /**
     * Paged like the list calls, yet the reply is a single BaseResponse carrying a HomeNewsBean
     * rather than a BaseListResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/class/articleList")
    Flowable<BaseResponse<HomeNewsBean>> getClassArticles(@Field("classId") long classId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/class/proCollectionList")
    Flowable<BaseListResponse<WorkBean>> getClassWorks(@Field("classId") long classId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * Sends no user id, unlike getUserDetail, which names the user explicitly.
     */
    @POST("/api/v1/user/myinfo")
    Flowable<BaseResponse<UserInfoBean>> getMyInfo();
    @FormUrlEncoded
    @POST("/api/v1/user/info")
    Flowable<BaseResponse<UserDetailBean>> getUserDetail(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/update/mobile")
    Flowable<BaseResponse> updateMobile(@Field("mobile") String mobile, @Field("pwd") String pwd, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/update/info")
    Flowable<BaseResponse<UserInfoBean>> updateUserInfo(@Field("nickname") String nickname, @Field("sex") String sex,
                                                                   @Field("avatar") String avatar, @Field("keywords") String keywords,
                                                                   @Field("birthday") String birthday, @Field("profile") String profile,
                                                                   @Field("isChild") int isChild);
    @POST("/api/v1/version")
    Flowable<BaseResponse<AppVersionBean>> getVersion();
    /**
     * pwd and password are two distinct keys in one request. Both are String, so swapping the
     * arguments still compiles but posts the values under the wrong keys.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/update/password")
    Flowable<BaseResponse> updatePassword(@Field("pwd") String pwd, @Field("password") String password, @Field("isChild") int isChild);
    /**
     * Four methods post to /api/v1/user/proCollection: this one adds manage, getUserWorksPaged
     * drops manage, getUserWorkList drops paging, and getUserPrograms takes an int userId and
     * parses into ProGramBean. Changing this path means checking all four.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    Flowable<BaseListResponse<WorkBean>> getUserWorks(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("manage") int manage, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    Flowable<BaseListResponse<WorkBean>> getUserWorksPaged(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * Neither this call nor getUserArticles sends page or pageSize, so each asks the server for
     * the list in one request.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/post")
    Flowable<BaseListResponse<PostListBean>> getUserPosts(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/article")
    Flowable<BaseListResponse<NewsBean>> getUserArticles(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    Flowable<BaseListResponse<WorkBean>> getUserWorkList(@Field("userId") long userId, @Field("isChild") int isChild);
    /**
     * Shares its path with getUserLiveRecordPage. That method adds paging and parses into
     * LiveBean, while this one parses into LiveRecordBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/liveRecord")
    Flowable<BaseListResponse<LiveRecordBean>> getUserLiveRecords(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/topic")
    Flowable<BaseListResponse<BaseCircleBean>> getUserTopics(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * userId is an int here and in getFollowList, so ids above 2147483647 cannot be passed. The
     * long-based user calls have no such bound.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/fans/list")
    Flowable<BaseListResponse<BaseUserInfoBean>> getFansList(@Field("userId") int userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/follow/list")
    Flowable<BaseListResponse<BaseUserInfoBean>> getFollowList(@Field("userId") int userId, @Field("isChild") int isChild);
    /**
     * Sends no userId, unlike getUserSubscriptions below, which names the user and posts to a
     * different path.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/subscription/proCollection")
    Flowable<BaseListResponse<WorkBean>> getSubscribedWorks(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/subscription")
    Flowable<BaseListResponse<WorkBean>> getUserSubscriptions(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/order/proCollection")
    Flowable<BaseListResponse<WorkBean>> getOrderedWorks(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * origin and originId together name the target: origin is a free string and originId a long.
     * sendMdPraise below uses the same pair under the md prefix.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/praise/send")
    Flowable<BaseResponse> sendSnsPraise(@Field("origin") String origin, @Field("originId") long originId, @Field("isChild") int isChild);
    /**
     * The payload is a bare Integer inside BaseResponse. lastRefreshTime is sent verbatim, so its
     * format is whatever the caller builds.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/follow/new")
    Flowable<BaseResponse<Integer>> getNewFollowCount(@Field("lastRefreshTime") String lastRefreshTime, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/follow/list")
    Flowable<BaseListResponse<PostListBean>> getFollowedPosts(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * Both this and removeFollowById post to the same path. An int 42 and a long 42 both go out as
     * userId=42, so the two differ only in the Java type they accept. followUser and followUserId
     * pair the same way.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/follow/remove")
    Flowable<BaseResponse> removeFollow(@Field("userId") int userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/follow/remove")
    Flowable<BaseResponse> removeFollowById(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/follow/send")
    Flowable<BaseResponse> followUser(@Field("userId") long userId, @Field("isChild") int isChild);

    @FormUrlEncoded
    @POST("/api/v1/user/follow/send")
    Flowable<BaseResponse> followUserId(@Field("userId") int userId, @Field("isChild") int isChild);
    /**
     * images and audioAddress are each a single String field, so whatever a caller attaches must
     * already be encoded into one value per key.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/post/send")
    Flowable<BaseResponse> sendPost(@Field("topicId") long topicId, @Field("content") String content, @Field("images") String images, @Field("audioAddress") String audioAddress, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/post/list")
    Flowable<BaseListResponse<PostListBean>> getTopicPosts(@Field("topicId") long topicId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/post/detail")
    Flowable<BaseResponse<BasePostBean>> getPostDetail(@Field("postId") long postId, @Field("isChild") int isChild);
    /**
     * Returns a raw BaseResponse, so the created topic comes back with no typed payload.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/createTopic")
    Flowable<BaseResponse> createTopic(@Field("image") String image, @Field("name") String name, @Field("description") String description, @Field("isChild") int isChild);
    /**
     * joinTopic and quitTopic send identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/joinTopic")
    Flowable<BaseResponse> joinTopic(@Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/quitTopic")
    Flowable<BaseResponse> quitTopic(@Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/hot/list")
    Flowable<BaseListResponse<PostListBean>> getHotPosts(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/myTopic")
    Flowable<BaseListResponse<BaseCircleBean>> getMyTopics(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/topic/detail")
    Flowable<BaseResponse<CircleDetailBean>> getTopicDetail(@Field("topicId") long topicId, @Field("isChild") int isChild);
    /**
     * Returns a CommentBean for the new comment rather than a bare status.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/send")
    Flowable<BaseResponse<CommentBean>> sendSnsComment(@Field("postId") long postId, @Field("content") String content, @Field("isChild") int isChild);
    /**
     * Takes no topicId, unlike getTopicUsers, so it lists pending applications without naming a
     * topic.
     */
    @POST("/api/v1/sns/applyingUsers")
    Flowable<BaseListResponse<CircleJoinApplyBean>> getApplyingUsers();
    @FormUrlEncoded
    @POST("/api/v1/sns/myTopicUsers")
    Flowable<BaseListResponse<CircleUserBean>> getTopicUsers(@Field("topicId") long topicId, @Field("isChild") int isChild);
    /**
     * status is passed through as an int; this interface defines no values for it.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/reviewUser")
    Flowable<BaseResponse> reviewTopicUser(@Field("userId") long userId, @Field("topicId") long topicId, @Field("status") int status, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/kickoutUser")
    Flowable<BaseResponse> kickoutTopicUser(@Field("userId") long userId, @Field("topicId") long topicId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/proCollection/info")
    Flowable<BaseResponse<WorkDetailBean>> getWorkDetail(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/list")
    Flowable<BaseListResponse<CommentBean>> getSnsComments(@Field("postId") long postId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * Takes snsCommentId as an int, while sendSnsReply and getSnsReplies take it as a long. Ids
     * above the int range reach only the latter two.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/comment/detail")
    Flowable<BaseResponse<CommentBean>> getSnsCommentDetail(@Field("snsCommentId") int snsCommentId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/reply/send")
    Flowable<BaseResponse<CommentReplyBean>> sendSnsReply(@Field("snsCommentId") long snsCommentId, @Field("toUser") long toUser, @Field("content") String content, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/reply/list")
    Flowable<BaseListResponse<CommentReplyBean>> getSnsReplies(@Field("snsCommentId") long snsCommentId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * The md calls key their target by origin and originId, while the sns comment calls key by
     * postId.
     */
    @FormUrlEncoded
    @POST("/api/v1/md/praise/send")
    Flowable<BaseResponse> sendMdPraise(@Field("origin") String origin, @Field("originId") long originId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/comment/send")
    Flowable<BaseResponse<CommentBean>> sendMdComment(@Field("origin") String origin, @Field("originId") long originId, @Field("content") String content, @Field("isChild") int isChild);
    /**
     * The repost carries a copy of the source's origin, id, name and image in seven fields, all in
     * one form post.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/repost/send")
    Flowable<BaseResponse> sendRepost(@Field("topicId") long topicId, @Field("content") String content, @Field("repostOrigin") String repostOrigin,
                                                 @Field("repostOriginId") long repostOriginId, @Field("repostOriginName") String repostOriginName,
                                                 @Field("repostOriginImage") String repostOriginImage, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/comment/list")
    Flowable<BaseListResponse<CommentBean>> getMdComments(@Field("origin") String origin, @Field("originId") long originId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * mdCommentId is an int here but a long in getMdReplies and sendMdReply.
     */
    @FormUrlEncoded
    @POST("/api/v1/md/comment/detail")
    Flowable<BaseResponse<CommentBean>> getMdCommentDetail(@Field("mdCommentId") int mdCommentId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/reply/list")
    Flowable<BaseListResponse<CommentReplyBean>> getMdReplies(@Field("mdCommentId") long mdCommentId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/reply/send")
    Flowable<BaseResponse<CommentReplyBean>> sendMdReply(@Field("mdCommentId") long mdCommentId, @Field("toUser") long toUser, @Field("content") String content, @Field("isChild") int isChild);
    @POST("/api/v1/sys/gifts")
    Flowable<BaseListResponse<GiftBean>> getGifts();
    /**
     * Every id here is an int, and isLive is an int flag passed as given. payType and orderOrigin
     * go as free strings.
     */
    @FormUrlEncoded
    @POST("/api/v1/order/make")
    Flowable<BaseResponse<OrderBean>> makeOrder(@Field("payType") String payType, @Field("orderOrigin") String orderOrigin, @Field("orderOriginId") int orderOriginId, @Field("toUser") int toUser, @Field("isLive") int isLive, @Field("isChild") int isChild);
    /**
     * sendMdSubscription and removeMdSubscription send the same proCollectionId and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("/api/v1/md/subscription/send")
    Flowable<BaseResponse> sendMdSubscription(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/md/subscription/remove")
    Flowable<BaseResponse> removeMdSubscription(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/article/recommend")
    Flowable<BaseListResponse<NewsBean>> getRecommendedArticles(@Field("articleId") long articleId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * getArticlePlayer and getArticleContent take the same fields and both parse into
     * NewsDetailBean from different paths.
     */
    @FormUrlEncoded
    @POST("/api/v1/article/player")
    Flowable<BaseResponse<NewsDetailBean>> getArticlePlayer(@Field("articleId") long articleId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/article/content")
    Flowable<BaseResponse<NewsDetailBean>> getArticleContent(@Field("articleId") long articleId, @Field("isChild") int isChild);
    /**
     * Fetches all programs of a collection in one request. getProgramList posts to a different
     * path with paging and a sort string.
     */
    @FormUrlEncoded
    @POST("/api/v1/program/listAll")
    Flowable<BaseListResponse<WorkItemBean>> getAllPrograms(@Field("proCollectionId") long proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/content")
    Flowable<BaseResponse<WorkItemDetailBean>> getProgramContent(@Field("programId") long programId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/audioAddress")
    Flowable<BaseResponse<AudioBean>> getProgramAudio(@Field("programId") long programId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/guide/content")
    Flowable<BaseResponse<GuideItemDetailBean>> getGuideContent(@Field("guideId") long guideId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/program/player")
    Flowable<BaseResponse<PlayerProgramBean>> getProgramPlayer(@Field("programId") long programId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/guideCollection/info")
    Flowable<BaseResponse<GuideBaseBean>> getGuideCollectionInfo(@Field("guideCollectionId") long guideCollectionId, @Field("isChild") int isChild);
    /**
     * getAuthTopics and getManagedTopics share this path; the second adds a manage field.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/myAuthTopic")
    Flowable<BaseListResponse<BaseCircleBean>> getAuthTopics(@Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/sns/myAuthTopic")
    Flowable<BaseListResponse<BaseCircleBean>> getManagedTopics(@Field("page") int page, @Field("pageSize") int pageSize, @Field("manage") int manage, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/guide/list")
    Flowable<BaseListResponse<GuideItemBean>> getGuideItems(@Field("guideCollectionId") long guideCollectionId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * latitude and longitude are Strings, so the caller fixes their text format. A null value
     * drops the key from the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/class/guideCollectionList")
    Flowable<BaseListResponse<GuideBaseBean>> getClassGuideCollections(@Field("classId") long classId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v2/class/wlList")
    Flowable<BaseResponse<FcListBean>> getClassWlList(@Field("classId") long classId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    /**
     * The delete calls for works, posts, articles and programs all take int ids and return a raw
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection/del")
    Flowable<BaseResponse> deleteUserWork(@Field("proCollectionId") int proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/post/del")
    Flowable<BaseResponse> deleteUserPost(@Field("postId") int postId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/liveRecord")
    Flowable<BaseListResponse<LiveBean>> getUserLiveRecordPage(@Field("userId") long userId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/article/del")
    Flowable<BaseResponse> deleteUserArticle(@Field("articleId") int articleId, @Field("isChild") int isChild);
    /**
     * classId is a String here, while the class lookups take it as a long.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection/create")
    Flowable<BaseResponse> createWork(@Field("name") String name, @Field("image") String image, @Field("classId") String classId, @Field("keywords") String keywords,
                                        @Field("description") String description, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/program/del")
    Flowable<BaseResponse> deleteUserProgram(@Field("programId") int programId, @Field("isChild") int isChild);
    /**
     * audio_address and time_limit use snake_case keys, unlike the camelCase keys elsewhere. The
     * server sees only the annotation text.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/uploadProgram")
    Flowable<BaseResponse> uploadProgram(@Field("name") String name, @Field("image") String image, @Field("content") String content, @Field("audio_address") String audioAddress,
                                        @Field("time_limit") String timeLimit, @Field("proCollectionId") int proCollectionId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/program")
    Flowable<BaseResponse<UserProgramBean>> getUserProgram(@Field("userId") long userId, @Field("isChild") int isChild);
    @FormUrlEncoded
    @POST("/api/v1/user/proCollection")
    Flowable<BaseListResponse<ProGramBean>> getUserPrograms(@Field("userId") int userId, @Field("isChild") int isChild); // 获取用户的节目列表

    @POST("/api/v1/user/myAtme")
    Flowable<BaseResponse<WdMsgBean>> getMyAtme();
    /**
     * atmeType is a free string sent verbatim.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/myAtmeDetail")
    Flowable<BaseListResponse<WdMsgListBean>> getAtmeDetails(@Field("atmeType") String atmeType, @Field("isChild") int isChild);
    /**
     * Returns a raw BaseResponse, so only the wrapper reports the outcome of the click call.
     */
    @FormUrlEncoded
    @POST("/api/v1/sys/playerAd/click")
    Flowable<BaseResponse> clickPlayerAd(@Field("id") long id, @Field("isChild") int isChild);
    @POST("/api/v1/sys/playerAd")
    Flowable<BaseListResponse<AdBean>> getPlayerAds();

    @FormUrlEncoded
    @POST("/api/v1/user/verify")
    Flowable<BaseResponse> submitVerification(@Field("type") int type, @Field("truename") String truename, @Field("number") String number, @Field("image") String image, @Field("isChild") int isChild); // 上传主播认证信息
    /**
     * The key is class_id here and in appointLive, not classId. beginLive and getLiveChannelDetail
     * both parse into ChartRoomMsgBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/live/myChannel/beginLive")
    Flowable<BaseResponse<ChartRoomMsgBean>> beginLive(@Field("class_id") int classId, @Field("name") String name, @Field("image") String image, @Field("topic") String topic, @Field("notice") int notice, @Field("isChild") int isChild); // 开启直播间
    @POST("/api/v1/live/myChannel/detail")
    Flowable<BaseResponse<ChartRoomMsgBean>> getLiveChannelDetail(); // 获取聊天室信息
    @POST("/api/v1/user/anchorUserInfo")
    Flowable<BaseResponse<AchorInfoBean>> getAnchorUserInfo(); // 获取主播信息
    /**
     * This and the two withdraw list calls below send the page size under the lowercase key
     * pagesize, not pageSize. The keys go out exactly as written.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/anchorIncomeThisMonth")
    Flowable<BaseListResponse<RecordBean>> getAnchorMonthlyIncome(@Field("page") int page, @Field("pagesize") int pagesize, @Field("isChild") int isChild); // 获取本月收益
    @FormUrlEncoded
    @POST("/api/v1/user/anchorWithdraw/list")
    Flowable<BaseListResponse<JieSuanDanBean>> getWithdrawList(@Field("page") int page, @Field("pagesize") int pagesize, @Field("isChild") int isChild); // 获取结算单列表
    /**
     * withdrawId selects one settlement from the list that getWithdrawList returns, paged with the
     * same lowercase pagesize key.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/anchorWithdraw/record")
    Flowable<BaseListResponse<RecordBean>> getWithdrawRecords(@Field("withdrawId") int withdrawId, @Field("page") int page, @Field("pagesize") int pagesize, @Field("isChild") int isChild); // 获取结算单详细记录
    /**
     * Takes no fields at all, so nothing in the request names an amount or an account.
     */
    @POST("/api/v1/user/anchorWithdraw/send")
    Flowable<BaseResponse> sendAnchorWithdraw(); // 发起提现
    @FormUrlEncoded
    @POST("/api/v1/user/withdrawAccount")
    Flowable<BaseResponse> submitWithdrawAccount(@Field("truename") String truename, @Field("mobile") String mobile, @Field("alipayAccount") String alipayAccount, @Field("isChild") int isChild); // 上传主播资金账户
    @POST("/api/v1/live/myChannel/removeAppointLive")
    Flowable<BaseResponse> removeAppointLive(); // 取消预约
    @POST("/api/v1/live/myRecord")
    Flowable<BaseListResponse<LiveRecordBean>> getMyLiveRecords(); // 获取当前主播低下所有直播记录
    @FormUrlEncoded
    @POST("/api/v1/live/myChannel/updateTopic")
    Flowable<BaseResponse> updateLiveTopic(@Field("topic") String topic, @Field("isChild") int isChild); // 修改预约内容
    /**
     * The image is posted under image although the Java parameter is imageUrl, and the time under
     * the key written in the annotation. Only annotation text reaches the server.
     */
    @FormUrlEncoded
    @POST("/api/v1/live/myChannel/appointLive")
    Flowable<BaseResponse> appointLive(@Field("class_id") int classId, @Field("name") String name,
                                                 @Field("image") String imageUrl, @Field("topic") String topic,
                                                 @Field("notice") int notice, @Field("appiont_time") String time, @Field("isChild") int isChild); // 预约直播
    /**
     * Raw BaseResponse: the reply declares no payload type, whatever searchType is given.
     */
    @FormUrlEncoded
    @POST("/api/v1/search")
    Flowable<BaseResponse> search(@Field("searchType") String searchType, @Field("searchKeyword") String searchKeyword,
            @Field("page") int page, @Field("pageSize") int pageSize, @Field("isChild") int isChild); // 关键词搜索
    /**
     * Wraps a List in BaseResponse rather than using BaseListResponse as the other list calls do.
     */
    @POST("/api/v1/sys/keywords")
    Flowable<BaseResponse<List<KeywordsBean>>> getKeywords(); // 获取所有关键字
    /**
     * Items in the reply are parsed as plain Strings.
     */
    @POST("/api/v1/search/hot")
    Flowable<BaseListResponse<String>> getHotSearches(); // 获取热门搜索
    /**
     * channelId is an int and the reply parses into JoinChatroomInfoBean.
     */
    @FormUrlEncoded
    @POST("/api/v1/live/joinChannel")
    Flowable<BaseResponse<JoinChatroomInfoBean>> joinLiveChannel(@Field("channelId") int channelId, @Field("isChild") int isChild); // 加入直播聊天室
    @POST("/api/v1/user/tradRecord")
    Flowable<BaseListResponse<RecordBean>> getTradeRecords(); // 获取交易记录表
    @FormUrlEncoded
    @POST("/api/v1/sys/feedback")
    Flowable<BaseResponse> submitFeedback(@Field("content") String content, @Field("image") String imageUrl, @Field("mobile") String mobile, @Field("isChild") int isChild); // 提交反馈意见
    @POST("/api/v1/sys/userCancel")
    Flowable<BaseResponse> cancelUser(); // 用户注销
    /**
     * Takes no fields and returns one TabAllBean rather than a list wrapper.
     */
    @POST("/api/v1/class/list")
    Flowable<BaseResponse<TabAllBean>> getClassList(); // 获取所有栏目
    /**
     * w and h are sent as ints along with isChild; the method sets nothing else.
     */
    @FormUrlEncoded
    @POST("/api/v2/sys/config")
    Flowable<BaseResponse<ConfigBean>> getSysConfig(@Field("w") int w, @Field("h") int h, @Field("isChild") int isChild);
    /**
     * sort is a free string passed verbatim, together with page and pageSize.
     */
    @FormUrlEncoded
    @POST("/api/v1/program/list")
    Flowable<BaseListResponse<WorkItemBean>> getProgramList(@Field("proCollectionId") long proCollectionId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("sort") String sort, @Field("isChild") int isChild);
    /**
     * originId is a String here, while the praise and comment calls send it as a long.
     */
    @FormUrlEncoded
    @POST("/api/v1/sys/tipoff")
    Flowable<BaseResponse> submitTipoff(@Field("origin") String origin, @Field("originId") String originId, @Field("isChild") int isChild);
    /**
     * status is an int passed through as given, as in reviewTopicUser.
     */
    @FormUrlEncoded
    @POST("/api/v1/sns/setAuth")
    Flowable<BaseResponse> setTopicAuth(@Field("userId") long userId, @Field("topicId") long topicId, @Field("status") int status, @Field("isChild") int isChild);

    /**
     * The only call here that does not return Flowable: it is a plain GET to an absolute URL that the
     * caller passes in whole, so it bypasses the /api paths. It is marked streaming, so the body
     * is read as it arrives rather than loaded into memory first. The caller owns the returned
     * ResponseBody and must close it, even on early exit.
     */
    @GET
    @Streaming
    Call<ResponseBody> fetchUrl(@Url String url);

}
