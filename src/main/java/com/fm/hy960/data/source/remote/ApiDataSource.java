/*
 * Wraps the Retrofit ApiService in a single enum instance: each public method forwards its
 * arguments to one service call and returns that Flowable unchanged, most of them adding the fixed
 * page size 20 and the teen-mode flag isChild. The flag is read from the stored preference when
 * the enum is first loaded and afterwards changes only through setChildValue. Because each method
 * reads the flag when it is called, a Flowable built before a change still carries the old value.
 * loadFile is the one method with logic of its own: it maps a file name to an MD5-named file in
 * the app cache and downloads the file synchronously when it is absent.
 */
package com.fm.hy960.data.source.remote;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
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
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.http.RetrofitHolder;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import api.ApiService;

import io.reactivex.BackpressureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import app.media4.ImageUrlHelper;

/**
 * Entry point for server API calls; every request carries the teen-mode flag.
 */
public enum ApiDataSource {
    /**
     * Java creates this single constant when the enum class is first used, which also runs both
     * field initializers, so the preference store and RetrofitHolder must already be usable at
     * that moment.
     */
    INSTANCE;
    // 1 while teen mode is on, otherwise 0
    private volatile int isChild = teenModeValue();

    /**
     * Created once from the shared Retrofit instance; isChild is declared first, so its
     * initializer runs before this one, though neither depends on the other.
     */
    private final ApiService mAppService = RetrofitHolder.INSTANCE
            .getRetrofit()
            .create(ApiService.class);

    private ApiDataSource() {
        // empty
    }

    /**
     * Turns the stored teen-mode boolean into the 1 or 0 that the service calls take; it reads the
     * preference on each call, but isChild only takes the value at start-up or when a caller hands
     * the result to setChildValue.
     */
    public final int teenModeValue() {
        return PreferenceLocalDataSource.INSTANCE.getTeenMode() ? 1 : 0;
    }

    /**
     * Any int is stored as is, with no range check; volatile makes the new value visible to
     * threads that build requests later, while Flowables already returned keep the argument
     * Retrofit captured when they were created.
     */
    public void setChildValue(int isChild) {
        this.isChild = isChild;
    }

    /**
     * Reads the stored client id at call time, so an id saved after this call is not sent with
     * this login request.
     */
    public Flowable<BaseResponse<LoginBean>> loginByMobile(String mobile, String password) {
        final String cid = PreferenceLocalDataSource.INSTANCE.getKeyAppCid();
        return mAppService.loginWithMobile(mobile, password, cid, isChild);
    }

    /**
     * Same inputs as loginByMobile but a different endpoint; the client id is read inline at call
     * time.
     */
    public Flowable<BaseResponse<LoginBean>> loginByPassword(String mobile, String password) {
        return mAppService.loginWithPassword(mobile, password, PreferenceLocalDataSource.INSTANCE.getKeyAppCid(), isChild);
    }

    /**
     * Only the code returned by the WeChat authorization is sent, together with the client id and
     * isChild.
     */
    public Flowable<BaseResponse<LoginBean>> loginByWechat(String code) {
        final String cid = PreferenceLocalDataSource.INSTANCE.getKeyAppCid();
        return mAppService.loginWithWechat(code, cid, isChild);
    }

    /**
     * Paged overload: passes the page as given plus the fixed size 20; the overload below asks for
     * the whole list with no paging arguments.
     */
    public Flowable<BaseListResponse<WorkBean>> getUserWork(long userId, int page) {
        return mAppService.getUserWorksPaged(userId, page, 20, isChild);
    }

    public Flowable<BaseListResponse<WorkBean>> getUserWork(long userId) {
        return mAppService.getUserWorkList(userId, isChild);
    }

    /**
     * Same paging pattern as getUserWork: the caller's page number and a fixed page size of 20.
     */
    public Flowable<BaseListResponse<LiveBean>> getUserLive(long userId, int page) {
        return mAppService.getUserLiveRecordPage(userId, page, 20, isChild);
    }

    public Flowable<BaseListResponse<BaseCircleBean>> getUserTopic(long userId, int page) {
        return mAppService.getUserTopics(userId, page, 20, isChild);
    }

    /**
     * Article and post lists for a user take no page, so the caller gets whatever single response
     * the endpoint returns.
     */
    public Flowable<BaseListResponse<NewsBean>> getUserNews(long userId) {
        return mAppService.getUserArticles(userId, isChild);
    }

    public Flowable<BaseListResponse<PostListBean>> getUserPost(long userId) {
        return mAppService.getUserPosts(userId, isChild);
    }

    public Flowable<BaseListResponse<WorkBean>> getUserSubscribe(long userId, int page) {
        return mAppService.getUserSubscriptions(userId, page, 20, isChild);
    }

    public Flowable<BaseResponse<GuideBaseBean>> getGuideDetail(long guideId) {
        return mAppService.getGuideCollectionInfo(guideId, isChild);
    }

    public Flowable<BaseListResponse<GuideItemBean>> getGuideItemList(long guideId, int page) {
        return mAppService.getGuideItems(guideId, page, 20, isChild);
    }

    public Flowable<BaseResponse<GuideItemDetailBean>> getGuideItemDetail(long guideId) {
        return mAppService.getGuideContent(guideId, isChild);
    }

    /**
     * The caller's type and keywords are forwarded unchanged, and keywords comes before page,
     * unlike getWorkItemList where the keyword follows the page size.
     */
    public Flowable<BaseListResponse<GuideBaseBean>> getGuideList(long classId, String type, String keywords, int page) {
        return mAppService.getClassGuideCollections(classId, type, keywords, page, 20, isChild);
    }

    public Flowable<BaseResponse<IndexBean>> getIndex(int page) {
        return mAppService.getHomeIndex(page, 20, isChild);
    }

    public Flowable<BaseListResponse<LiveBean>> getLiveList(long classId, int page) {
        return mAppService.getLiveList(classId, page, 20, isChild);
    }

    public Flowable<BaseResponse<JoinChatroomInfoBean>> joinChatRoom(int roomId) {
        return mAppService.joinLiveChannel(roomId, isChild);
    }

    /**
     * Unlike most methods here, this sends no isChild argument and no room id.
     */
    public Flowable<BaseResponse<ChartRoomMsgBean>> getChatroomMsg() {
        return mAppService.getLiveChannelDetail();
    }

    public Flowable<BaseListResponse<TabChildBean>> getChildSort(long classId) {
        return mAppService.getClassChildren(classId, isChild);
    }

    /**
     * Like getPlayerAd, getKeyWords and several reads below, this call passes no arguments at all.
     */
    public Flowable<BaseListResponse<LiveRecordBean>> getLiveTransactionList() {
        return mAppService.getMyLiveRecords();
    }

    public Flowable<BaseListResponse<TabBean>> getFcChildSort(long classId) {
        return mAppService.getClassChildListV2(classId, isChild);
    }

    public Flowable<BaseResponse<FcListBean>> getFcList(long classId, int page) {
        return mAppService.getClassWlList(classId, page, 20, isChild);
    }

    public Flowable<BaseListResponse<PostListBean>> loadPostHotList(int page) {
        return mAppService.getHotPosts(page, 20, isChild);
    }

    public Flowable<BaseListResponse<PostListBean>> loadPostFollowList(int page) {
        return mAppService.getFollowedPosts(page, 20, isChild);
    }

    public Flowable<BaseResponse<BasePostBean>> getPostDetail(long postId) {
        return mAppService.getPostDetail(postId, isChild);
    }

    public Flowable<BaseListResponse<AdBean>> getPlayerAd() {
        return mAppService.getPlayerAds();
    }

    /**
     * Replies under a social-feed item; getReplyList below uses a different endpoint for the other
     * comment family.
     */
    public Flowable<BaseListResponse<CommentReplyBean>> getSnsReplyList(long id, int page) {
        return mAppService.getSnsReplies(id, page, 20, isChild);
    }

    public Flowable<BaseListResponse<CommentReplyBean>> getReplyList(long commentId, int page) {
        return mAppService.getMdReplies(commentId, page, 20, isChild);
    }

    public Flowable<BaseResponse<CommentReplyBean>> sendReply(long commentId, long replyId, String content) {
        return mAppService.sendMdReply(commentId, replyId, content, isChild);
    }

    public Flowable<BaseResponse<CommentReplyBean>> sendSnsReply(long commentId, long replyId, String content) {
        return mAppService.sendSnsReply(commentId, replyId, content, isChild);
    }

    /**
     * This overload takes a content code and goes to the Md comment endpoint; the overload with
     * only an id and content goes to the Sns endpoint.
     */
    public Flowable<BaseResponse<CommentBean>> sendComment(String code, long id, String content) {
        return mAppService.sendMdComment(code, id, content, isChild);
    }

    public Flowable<BaseResponse> sendSnsPraise(String code, long id) {
        return mAppService.sendSnsPraise(code, id, isChild);
    }

    /**
     * The code argument selects the Md comment list, while the two-argument overload below reads
     * Sns comments with the same page size of 20.
     */
    public Flowable<BaseListResponse<CommentBean>> getCommentList(String code, long id, int page) {
        return mAppService.getMdComments(code, id, page, 20, isChild);
    }

    public Flowable<BaseListResponse<CommentBean>> getCommentList(long id, int page) {
        return mAppService.getSnsComments(id, page, 20, isChild);
    }

    public Flowable<BaseResponse<CommentBean>> sendComment(long id, String content) {
        return mAppService.sendSnsComment(id, content, isChild);
    }

    /**
     * Takes a long id and calls followUser, whereas sendFollow takes an int id and calls
     * followUserId, a different service method.
     */
    public Flowable<BaseResponse> userFollow(long userId) {
        return mAppService.followUser(userId, isChild);
    }

    public Flowable<BaseResponse> userUnfollow(long userId) {
        return mAppService.removeFollowById(userId, isChild);
    }

    public Flowable<BaseResponse<List<KeywordsBean>>> getKeyWords() {
        return mAppService.getKeywords();
    }

    /**
     * Both ints are forwarded unchanged; the final modifiers only keep them fixed inside this
     * one-line body.
     */
    public Flowable<BaseResponse<ConfigBean>> getSysConfig(final int type, final int id) {
        return mAppService.getSysConfig(type, id, isChild);
    }

    /**
     * Emits at most one File and then completes, or fails; nothing runs until subscription, and
     * the download then blocks whichever thread the subscriber chose. BUFFER has little to do here
     * because no more than one item is ever queued.
     */
    public Flowable<File> loadFile(final String fileName) {
        return Flowable.create(emitter -> downloadFile(fileName, emitter), BackpressureStrategy.BUFFER);
    }

    // Serves a locally cached copy when present, otherwise downloads and stores it.
    private void downloadFile(String fileName, FlowableEmitter<File> emitter) throws Exception {
        // TextUtils.isEmpty covers both null and "", so a missing name fails with
        // NullPointerException before any hashing; the onComplete after onError is ignored because
        // the emitter is already terminated.
        if (TextUtils.isEmpty(fileName)) {
            emitter.onError(new NullPointerException("empty file name"));
            emitter.onComplete();
            return;
        }
        // Hashing keeps slashes and query strings out of the cache path: MD5 yields 16 bytes,
        // which bytes2HexString turns into 32 hex characters. The same fileName always maps to the
        // same file, which is what makes the lookup below work; getBytes uses the platform default
        // charset.
        final String encodeFileName = ConvertUtils.bytes2HexString(EncryptUtils.encryptMD5(fileName.getBytes()));
        // The internal cache directory may be cleared by the system, in which case the next call
        // simply downloads the file again.
        final File saveFile = FileUtils.getFileByPath(PathUtils.getInternalAppCachePath() + File.separator + encodeFileName);
        // A cached copy is returned with no network call and no freshness check, so while it
        // exists a changed remote file under the same name is never fetched again.
        if (FileUtils.isFileExists(saveFile)) {
            emitter.onNext(saveFile);
            emitter.onComplete();
        } else {
            // The URL is built only on a cache miss, and the cache key above uses the raw name,
            // not this full URL.
            final String url = ImageUrlHelper.getFullUrl(fileName);
            // Returns without any signal if the subscriber left before the network call, so no
            // request is made for nobody.
            if (emitter.isCancelled()) {
                return;
            }
            try {
                // execute() is Retrofit's synchronous call, so this line blocks until a response
                // arrives or an exception is thrown into the catch below.
                final Response<ResponseBody> response = mAppService.fetchUrl(url).execute();
                // Retrofit gives a null body for responses outside the 2xx range, so those fall
                // through to the download-failure error.
                if (response.body() != null) {
                    // bytes() loads the whole body into memory before writing, so a large file
                    // costs its full size in heap; the boolean result chooses between emitting the
                    // file and a save error.
                    final boolean success = FileIOUtils.writeFileFromBytesByStream(saveFile, response.body().bytes());
                    // Checked after the write, so a subscriber that left during the download still
                    // leaves a cached file behind for the next call.
                    if (emitter.isCancelled()) {
                        return;
                    }
                    if (success) {
                        emitter.onNext(saveFile);
                    } else {
                        emitter.onError(new IOException("file save fail"));
                    }
                } else {
                    if (emitter.isCancelled()) {
                        return;
                    }
                    emitter.onError(new IOException("download fail or file not exists"));
                }
                // Ends the stream after onNext; on the error paths it comes after onError and has
                // no effect.
                emitter.onComplete();
            } catch (Exception e) {
                // Failures from execute, from reading the body or from writing the file are passed
                // on here unless the subscriber has already gone.
                if (emitter.isCancelled()) {
                    return;
                }
                emitter.onError(e);
                emitter.onComplete();
            }
        }
    }

    /**
     * Starts a live room from the caller's fields and returns the room message bean that the
     * service answers with.
     */
    public Flowable<BaseResponse<ChartRoomMsgBean>> creatChatroom(int nameType, String name, String desc, String cover, int transType) {
        return mAppService.beginLive(nameType, name, desc, cover, transType, isChild);
    }

    /**
     * Takes the same fields as creatChatroom plus time, which is forwarded as a string to
     * appointLive.
     */
    public Flowable<BaseResponse> yuyueChatroom(int nameType, String name, String desc, String cover, int transType, String time) {
        return mAppService.appointLive(nameType, name, desc, cover, transType, time, isChild);
    }

    /**
     * keyword is passed after the page size 20, so its place differs from getGuideList.
     */
    public Flowable<BaseListResponse<WorkItemBean>> getWorkItemList(long workId, int page, String keyword) {
        return mAppService.getProgramList(workId, page, 20, keyword, isChild);
    }

    public Flowable<BaseListResponse<ProblemBean>> getProblemList() {
        return mAppService.getQuestions();
    }

    public Flowable<BaseResponse> sendProblem(String text, String information, String images) {
        return mAppService.submitFeedback(text, information, images, isChild);
    }

    /**
     * Adds a fixed third argument of 1 after the page size; getMyAuthCircleList and
     * getMyCircleList call other endpoints without it.
     */
    public Flowable<BaseListResponse<BaseCircleBean>> getMyAllAuthCircleList(int page) {
        return mAppService.getManagedTopics(page, 20, 1, isChild);
    }

    public Flowable<BaseListResponse<BaseCircleBean>> getMyAuthCircleList(int page) {
        return mAppService.getAuthTopics(page, 20, isChild);
    }

    public Flowable<BaseListResponse<BaseCircleBean>> getMyCircleList(int page) {
        return mAppService.getMyTopics(page, 20, isChild);
    }

    public Flowable<BaseResponse> sendAccount(String type, String name, String account) {
        return mAppService.submitWithdrawAccount(type, name, account, isChild);
    }

    /**
     * Only page and isChild are passed here, with no page-size argument, unlike most paged calls
     * in this class.
     */
    public Flowable<BaseListResponse<ProGramBean>> proCollection(int page) {
        return mAppService.getUserPrograms(page, isChild);
    }

    /**
     * The delete methods take int ids, while most read methods take long ids for the same kinds of
     * item.
     */
    public Flowable<BaseResponse> programDel(int playList) {
        return mAppService.deleteUserProgram(playList, isChild);
    }

    public Flowable<BaseResponse> postDel(int audioId) {
        return mAppService.deleteUserPost(audioId, isChild);
    }

    public Flowable<BaseResponse> newDel(int articleId) {
        return mAppService.deleteUserArticle(articleId, isChild);
    }

    public Flowable<BaseResponse> workDel(int workId) {
        return mAppService.deleteUserWork(workId, isChild);
    }

    /**
     * The arguments reach createWork in the order name, company, price, workId, duration, which
     * differs from this method's own parameter order.
     */
    public Flowable<BaseResponse> addProgram(String name, String company, String duration, String price, String workId) {
        return mAppService.createWork(name, company, price, workId, duration, isChild);
    }

    public Flowable<BaseResponse> tipOff(String type, String tipId) {
        return mAppService.submitTipoff(type, tipId, isChild);
    }

    public Flowable<BaseResponse> updateMobile(String mobile, String code) {
        return mAppService.updateMobile(mobile, code, isChild);
    }

    /**
     * sex is converted to its decimal string, and introduction and birthday are passed before
     * district and headImg, so the service order differs from this method's order.
     */
    public Flowable<BaseResponse<UserInfoBean>> editPersonDetail(String nickName, int sex, String district, String headImg, String introduction, String birthday) {
        return mAppService.updateUserInfo(nickName, String.valueOf(sex), introduction, birthday, district, headImg, isChild);
    }

    /**
     * Follow and fan lists take a page but no page size, the same as proCollection.
     */
    public Flowable<BaseListResponse<BaseUserInfoBean>> getFollowList(int page) {
        return mAppService.getFollowList(page, isChild);
    }

    /**
     * lastTime is forwarded as a string with no parsing or format check.
     */
    public Flowable<BaseResponse<Integer>> getFollowNew(String lastTime) {
        return mAppService.getNewFollowCount(lastTime, isChild);
    }

    public Flowable<BaseListResponse<WorkItemBean>> getWorkItemListAll(long workId) {
        return mAppService.getAllPrograms(workId, isChild);
    }

    public Flowable<BaseResponse> updatePassword(String oldPwd, String newPwd) {
        return mAppService.updatePassword(oldPwd, newPwd, isChild);
    }

    public Flowable<BaseListResponse<BaseUserInfoBean>> getFansList(int page) {
        return mAppService.getFansList(page, isChild);
    }

    /**
     * Reads the current user's info with no arguments, so neither a user id nor isChild is sent.
     */
    public Flowable<BaseResponse<UserInfoBean>> getNowShenhe() {
        return mAppService.getMyInfo();
    }

    public Flowable<BaseResponse<UserProgramBean>> getUserProgram(long userId) {
        return mAppService.getUserProgram(userId, isChild);
    }

    public Flowable<BaseResponse> zhuxiao() {
        return mAppService.cancelUser();
    }

    /**
     * Same inputs as the paged getUserWork, but it calls getUserWorks with an extra fixed 1 after
     * the page size.
     */
    public Flowable<BaseListResponse<WorkBean>> getAllUserWork(long userId, int page) {
        return mAppService.getUserWorks(userId, page, 20, 1, isChild);
    }

    public Flowable<BaseResponse> playerAdClick(long adId) {
        return mAppService.clickPlayerAd(adId, isChild);
    }

    public Flowable<BaseResponse<NewsDetailBean>> loadArticlePlayer(long articleId) {
        return mAppService.getArticlePlayer(articleId, isChild);
    }

    public Flowable<BaseResponse<PlayerProgramBean>> loadProgramPlayer(long programId) {
        return mAppService.getProgramPlayer(programId, isChild);
    }

    public Flowable<BaseResponse<WorkDetailBean>> getWorkDetail(long workId) {
        return mAppService.getWorkDetail(workId, isChild);
    }

    public Flowable<BaseResponse<AudioBean>> getWorkItemPlayUrl(long workItemId) {
        return mAppService.getProgramAudio(workItemId, isChild);
    }

    public Flowable<BaseResponse<WorkItemDetailBean>> loadProgramContent(long programId) {
        return mAppService.getProgramContent(programId, isChild);
    }

    /**
     * Passes the fixed values 1 and 3 after programId, so the caller cannot choose the page or the
     * number of results.
     */
    public Flowable<BaseListResponse<NewsBean>> loadRecommend(long programId) {
        return mAppService.getRecommendedArticles(programId, 1, 3, isChild);
    }

    /**
     * Loads the full category list in one call, with no class id or paging.
     */
    public Flowable<BaseResponse<TabAllBean>> loadAllSorts() {
        return mAppService.getClassList();
    }

    public Flowable<BaseResponse<CircleDetailBean>> getCircleDetail(long circleId) {
        return mAppService.getTopicDetail(circleId, isChild);
    }

    public Flowable<BaseListResponse<CircleUserBean>> getCircleUserList(long circleId) {
        return mAppService.getTopicUsers(circleId, isChild);
    }

    public Flowable<BaseResponse<HomeNewsBean>> getArticleList(long classId, int page) {
        return mAppService.getClassArticles(classId, page, 20, isChild);
    }

    /**
     * The int-id follow call, which is distinct from userFollow's long-id endpoint.
     */
    public Flowable<BaseResponse> sendFollow(int userId) {
        return mAppService.followUserId(userId, isChild);
    }

    public Flowable<BaseResponse<CommentBean>> getMdCommentDetail(int commentId) {
        return mAppService.getMdCommentDetail(commentId, isChild);
    }

    public Flowable<BaseResponse<CommentBean>> getCommentDetail(int commentId) {
        return mAppService.getSnsCommentDetail(commentId, isChild);
    }

    /**
     * The int-id counterpart of userUnfollow, which calls a different service method.
     */
    public Flowable<BaseResponse> removeFollow(int userId) {
        return mAppService.removeFollow(userId, isChild);
    }

    /**
     * type is forwarded with the page and the page size of 20 to filter the withdrawal records.
     */
    public Flowable<BaseListResponse<RecordBean>> getAllMoneyDetail(int type, int page) {
        return mAppService.getWithdrawRecords(type, page, 20, isChild);
    }

    public Flowable<BaseListResponse<JieSuanDanBean>> getAnchorWithdrawList(int page) {
        return mAppService.getWithdrawList(page, 20, isChild);
    }

    /**
     * Like addProgram, but it keeps its own parameter order and adds the int collect before
     * isChild.
     */
    public Flowable<BaseResponse> uploadProgram(String name, String company, String duration, String price, String workId, int collect) {
        return mAppService.uploadProgram(name, company, duration, price, workId, collect, isChild);
    }

    public Flowable<BaseListResponse<RecordBean>> getTransactionList() {
        return mAppService.getTradeRecords();
    }

    public Flowable<BaseListResponse<RecordBean>> getNowMoneyYg(int page) {
        return mAppService.getAnchorMonthlyIncome(page, 20, isChild);
    }

    public Flowable<BaseListResponse<GiftBean>> getGiftList() {
        return mAppService.getGifts();
    }

    public Flowable<BaseResponse<UserDetailBean>> getUserInfo(long userId) {
        return mAppService.getUserDetail(userId, isChild);
    }

    public Flowable<BaseListResponse<WorkBean>> getMyOrderWorks(int page) {
        return mAppService.getOrderedWorks(page, 20, isChild);
    }

    /**
     * Despite its name, this calls makeOrder; each subscription to the returned Flowable sends the
     * order request again.
     */
    public Flowable<BaseResponse<OrderBean>> getOrderInfo(String id, String type, int itemId, int num, int price) {
        return mAppService.makeOrder(id, type, itemId, num, price, isChild);
    }

    public Flowable<BaseListResponse<WorkBean>> getMySubscriptionWorks(int page) {
        return mAppService.getSubscribedWorks(page, 20, isChild);
    }

    public Flowable<BaseResponse> removeSubscriptionWork(long programId) {
        return mAppService.removeMdSubscription(programId, isChild);
    }

    public Flowable<BaseResponse> sendSubscriptionWork(long programId) {
        return mAppService.sendMdSubscription(programId, isChild);
    }

    public Flowable<BaseResponse> removeYuyue() {
        return mAppService.removeAppointLive();
    }

    public Flowable<BaseListResponse<String>> loadHotWords() {
        return mAppService.getHotSearches();
    }

    /**
     * Returns the raw BaseResponse with no typed payload, so callers must read the result body
     * themselves.
     */
    public Flowable<BaseResponse> search(String keyword, String sort, int page) {
        return mAppService.search(keyword, sort, page, 20, isChild);
    }

    /**
     * Every field of the repost, including the original author's id, name and URL, comes from the
     * caller unchanged.
     */
    public Flowable<BaseResponse> sendSnsRepost(long id, String name, String content, long userId, String userName, String URL) {
        return mAppService.sendRepost(id, name, content, userId, userName, URL, isChild);
    }

    public Flowable<BaseListResponse<PostListBean>> loadCirclePostList(long circleId, int page) {
        return mAppService.getTopicPosts(circleId, page, 20, isChild);
    }

    public Flowable<BaseResponse> sendPost(long topicId, String name, String content, String image) {
        return mAppService.sendPost(topicId, name, content, image, isChild);
    }

    /**
     * The text parameter is forwarded as given to updateLiveTopic.
     */
    public Flowable<BaseResponse> updateTopic(String conten) {
        return mAppService.updateLiveTopic(conten, isChild);
    }

    public Flowable<BaseResponse> sendPraise(String type, long id) {
        return mAppService.sendMdPraise(type, id, isChild);
    }

    public Flowable<BaseResponse> startShenqin() {
        return mAppService.sendAnchorWithdraw();
    }

    /**
     * type is forwarded unchanged with the topic and user ids to set that user's role.
     */
    public Flowable<BaseResponse> setAuth(long topicId, long userId, int type) {
        return mAppService.setTopicAuth(topicId, userId, type, isChild);
    }

    public Flowable<BaseResponse> removeUser(long topicId, long userId) {
        return mAppService.kickoutTopicUser(topicId, userId, isChild);
    }

    public Flowable<BaseResponse> quitTopic(long topicId) {
        return mAppService.quitTopic(topicId, isChild);
    }

    public Flowable<BaseResponse> joinTopic(long topicId) {
        return mAppService.joinTopic(topicId, isChild);
    }

    public Flowable<BaseResponse> createTopic(String name, String content, String image) {
        return mAppService.createTopic(name, content, image, isChild);
    }

    public Flowable<BaseListResponse<CircleJoinApplyBean>> getApplyUserList() {
        return mAppService.getApplyingUsers();
    }

    public Flowable<BaseListResponse<WorkBean>> getWorkList(long classId, int page) {
        return mAppService.getClassWorks(classId, page, 20, isChild);
    }

    /**
     * checkStatus is a long and circleId an int, matching the service signature rather than the
     * ids used elsewhere.
     */
    public Flowable<BaseResponse> reviewCircleApply(long applyId, long checkStatus, int circleId) {
        return mAppService.reviewTopicUser(applyId, checkStatus, circleId, isChild);
    }

    public Flowable<BaseResponse<WdMsgBean>> getMsgSize() {
        return mAppService.getMyAtme();
    }

    /**
     * type picks which message list the endpoint returns; getMsgSize above takes no arguments.
     */
    public Flowable<BaseListResponse<WdMsgListBean>> getMsgList(String type) {
        return mAppService.getAtmeDetails(type, isChild);
    }

    public Flowable<BaseResponse<AchorInfoBean>> getAchorInfo() {
        return mAppService.getAnchorUserInfo();
    }

    public Flowable<BaseListResponse<LiveRecordBean>> getLiveRecord(long classId) {
        return mAppService.getUserLiveRecords(classId, isChild);
    }

    public Flowable<BaseResponse<NewsDetailBean>> getNewsDetail(long articleId) {
        return mAppService.getArticleContent(articleId, isChild);
    }

    /**
     * Sends no isChild flag, so the version check gives the same result whether or not teen mode
     * is on.
     */
    public Flowable<BaseResponse<AppVersionBean>> getVersion() {
        return mAppService.getVersion();
    }

    /**
     * Only the mobile number and isChild are sent; the code returned by SMS is later passed to
     * loginByMobile or updateMobile.
     */
    public Flowable<BaseResponse> sendSms(String mobile) {
        return mAppService.sendSmsCode(mobile, isChild);
    }

    /**
     * The identity fields are forwarded as given; no formatting or checks happen on this side.
     */
    public Flowable<BaseResponse> startRenzhen(int type, String name, String cardId, String phone) {
        return mAppService.submitVerification(type, name, cardId, phone, isChild);
    }

}
