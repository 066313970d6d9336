package com.fm.hy960.data.source.remote;

import android.text.TextUtils;

import com.blankj.utilcode.util.a0_2;
import com.blankj.utilcode.util.b0_2;
import com.blankj.utilcode.util.o0_2;
import com.blankj.utilcode.util.u_2;
import com.blankj.utilcode.util.z_2;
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

import rx.ActivityObservable;
import rx.Emitter;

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
     * Single shared instance. Fields initialise in declaration order on first access, so isChild
     * reads the stored teen-mode preference once, at that moment.
     */
    INSTANCE;
    // 1 while teen mode is on, otherwise 0
    private volatile int isChild = teenModeValue();

    /**
     * The service is built once, during enum initialisation, so RetrofitHolder must already be
     * usable the first time ApiDataSource is touched.
     */
    private final ApiService mAppService = RetrofitHolder.INSTANCE
            .getRetrofit()
            .create(ApiService.class);

    private ApiDataSource() {
        // empty
    }

    /**
     * Maps the stored boolean to the 1/0 sent with requests. It reads the preference on every
     * call, whereas isChild keeps whatever value it was last given.
     */
    public final int teenModeValue() {
        return PreferenceLocalDataSource.INSTANCE.getTeenMode() ? 1 : 0;
    }

    /**
     * No range check is made; callers are expected to pass 1 or 0, as teenModeValue produces. The
     * flag is passed by value when a request is built, so only requests built after this call
     * carry the new value.
     */
    public void setChildValue(int isChild) {
        this.isChild = isChild;
    }

    /**
     * The cid is read on each login, so a value stored after startup is still used.
     */
    public ActivityObservable<BaseResponse<LoginBean>> loginByMobile(String mobile, String password) {
        final String cid = PreferenceLocalDataSource.INSTANCE.getKeyAppCid();
        return mAppService.loginByMobile(mobile, password, cid, isChild);
    }

    public ActivityObservable<BaseResponse<LoginBean>> loginByPassword(String mobile, String password) {
        return mAppService.loginByPassword(mobile, password, PreferenceLocalDataSource.INSTANCE.getKeyAppCid(), isChild);
    }

    public ActivityObservable<BaseResponse<LoginBean>> loginByWechat(String code) {
        final String cid = PreferenceLocalDataSource.INSTANCE.getKeyAppCid();
        return mAppService.loginByWechat(code, cid, isChild);
    }

    /**
     * Paged calls in this class send a fixed page size of 20; the meaning of page numbers is left
     * to the server.
     */
    public ActivityObservable<BaseListResponse<WorkBean>> getUserWork(long userId, int page) {
        return mAppService.getUserWork(userId, page, 20, isChild);
    }

    /**
     * This overload sends no page or size, so the server decides how much to return.
     */
    public ActivityObservable<BaseListResponse<WorkBean>> getUserWork(long userId) {
        return mAppService.getUserWork(userId, isChild);
    }

    public ActivityObservable<BaseListResponse<LiveBean>> getUserLive(long userId, int page) {
        return mAppService.getUserLive(userId, page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<BaseCircleBean>> getUserTopic(long userId, int page) {
        return mAppService.getUserTopic(userId, page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<NewsBean>> getUserNews(long userId) {
        return mAppService.getUserNews(userId, isChild);
    }

    public ActivityObservable<BaseListResponse<PostListBean>> getUserPost(long userId) {
        return mAppService.getUserPost(userId, isChild);
    }

    public ActivityObservable<BaseListResponse<WorkBean>> getUserSubscribe(long userId, int page) {
        return mAppService.getUserSubscribe(userId, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<GuideBaseBean>> getGuideDetail(long guideId) {
        return mAppService.getGuideDetail(guideId, isChild);
    }

    public ActivityObservable<BaseListResponse<GuideItemBean>> getGuideItemList(long guideId, int page) {
        return mAppService.getGuideItemList(guideId, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<GuideItemDetailBean>> getGuideItemDetail(long guideId) {
        return mAppService.getGuideItemDetail(guideId, isChild);
    }

    public ActivityObservable<BaseListResponse<GuideBaseBean>> getGuideList(long classId, String type, String keywords, int page) {
        return mAppService.getGuideList(classId, type, keywords, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<IndexBean>> getIndex(int page) {
        return mAppService.getIndex(page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<LiveBean>> getLiveList(long classId, int page) {
        return mAppService.getLiveList(classId, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<JoinChatroomInfoBean>> joinChatRoom(int roomId) {
        return mAppService.joinChatRoom(roomId, isChild);
    }

    /**
     * Several calls, this one included, send no teen-mode flag at all.
     */
    public ActivityObservable<BaseResponse<ChartRoomMsgBean>> getChatroomMsg() {
        return mAppService.getChatroomMsg();
    }

    public ActivityObservable<BaseListResponse<TabChildBean>> getChildSort(long classId) {
        return mAppService.getChildSort(classId, isChild);
    }

    public ActivityObservable<BaseListResponse<LiveRecordBean>> getLiveTransactionList() {
        return mAppService.getLiveTransactionList();
    }

    public ActivityObservable<BaseListResponse<TabBean>> getFcChildSort(long classId) {
        return mAppService.getFcChildSort(classId, isChild);
    }

    public ActivityObservable<BaseResponse<FcListBean>> getFcList(long classId, int page) {
        return mAppService.getFcList(classId, page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<PostListBean>> loadPostHotList(int page) {
        return mAppService.loadPostHotList(page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<PostListBean>> loadPostFollowList(int page) {
        return mAppService.loadPostFollowList(page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<BasePostBean>> getPostDetail(long postId) {
        return mAppService.getPostDetail(postId, isChild);
    }

    public ActivityObservable<BaseListResponse<AdBean>> getPlayerAd() {
        return mAppService.getPlayerAd();
    }

    public ActivityObservable<BaseListResponse<CommentReplyBean>> getSnsReplyList(long id, int page) {
        return mAppService.getSnsReplyList(id, page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<CommentReplyBean>> getReplyList(long commentId, int page) {
        return mAppService.getReplyList(commentId, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<CommentReplyBean>> sendReply(long commentId, long replyId, String content) {
        return mAppService.sendReply(commentId, replyId, content, isChild);
    }

    public ActivityObservable<BaseResponse<CommentReplyBean>> sendSnsReply(long commentId, long replyId, String content) {
        return mAppService.sendSnsReply(commentId, replyId, content, isChild);
    }

    public ActivityObservable<BaseResponse<CommentBean>> sendComment(String code, long id, String content) {
        return mAppService.sendComment(code, id, content, isChild);
    }

    public ActivityObservable<BaseResponse> sendSnsPraise(String code, long id) {
        return mAppService.sendSnsPraise(code, id, isChild);
    }

    public ActivityObservable<BaseListResponse<CommentBean>> getCommentList(String code, long id, int page) {
        return mAppService.getCommentList(code, id, page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<CommentBean>> getCommentList(long id, int page) {
        return mAppService.getCommentList(id, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<CommentBean>> sendComment(long id, String content) {
        return mAppService.sendComment(id, content, isChild);
    }

    public ActivityObservable<BaseResponse> userFollow(long userId) {
        return mAppService.userFollow(userId, isChild);
    }

    public ActivityObservable<BaseResponse> userUnfollow(long userId) {
        return mAppService.userUnfollow(userId, isChild);
    }

    public ActivityObservable<BaseResponse<List<KeywordsBean>>> getKeyWords() {
        return mAppService.getKeyWords();
    }

    public ActivityObservable<BaseResponse<ConfigBean>> getSysConfig(final int type, final int id) {
        return mAppService.getSysConfig(type, id, isChild);
    }

    /**
     * The stream emits at most one file and then ends, so the BUFFER strategy holds at most one
     * item. The download blocks, so the work runs on whichever thread subscribes.
     */
    public ActivityObservable<File> loadFile(final String fileName) {
        return ActivityObservable.create(emitter -> downloadFile(fileName, emitter), BackpressureStrategy.BUFFER);
    }

    // Serves a locally cached copy when present, otherwise downloads and stores it.
    private void downloadFile(String fileName, Emitter<File> emitter) throws Exception {
        // TextUtils.isEmpty is also true for null, so a null name and "" both end here with the
        // same NullPointerException.
        if (TextUtils.isEmpty(fileName)) {
            emitter.onError(new NullPointerException("empty file name"));
            emitter.onComplete();
            return;
        }
        // The cache name is derived only from the bytes of fileName, using the platform default
        // charset (UTF-8 on Android). The same name always maps to the same cache file, while
        // names differing only in case map to different files.
        final String encodeFileName = u_2.l(z_2.Q(fileName.getBytes()));
        final File saveFile = b0_2.C(o0_2.K() + File.separator + encodeFileName);
        // When this check passes, the file is emitted with no network request and no URL
        // conversion.
        if (b0_2.g0(saveFile)) {
            emitter.onNext(saveFile);
            emitter.onComplete();
        } else {
            // The name is turned into a URL only on a cache miss.
            final String url = ImageUrlHelper.toUrl(fileName);
            // Checking before the blocking request means a subscription cancelled in the meantime
            // never starts a download.
            if (emitter.isCancelled()) {
                return;
            }
            try {
                // execute() blocks the current thread until the response arrives. On the Android
                // main thread this throws, and the catch below forwards the exception as an error.
                final Response<ResponseBody> response = mAppService.downloadFile(url).execute();
                // Retrofit leaves body() null for non-2xx responses, so an HTTP error status takes
                // the else branch. bytes() reads the whole file into memory before it is written,
                // so file size is bounded by available heap.
                if (response.body() != null) {
                    // The file is written even if the subscriber cancelled during the download, so
                    // it can still be found by the check above on a later call.
                    final boolean success = a0_2.D(saveFile, response.body().bytes());
                    // Checked again because the download and the write may take a long time; a
                    // cancelled subscriber gets no events.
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
                // Reached after either the onNext or one of the onError calls in the branches
                // above.
                emitter.onComplete();
            } catch (Exception e) {
                // Network, read and write failures all arrive here; if the subscriber has already
                // cancelled, the exception is dropped without any event.
                if (emitter.isCancelled()) {
                    return;
                }
                emitter.onError(e);
                emitter.onComplete();
            }
        }
    }

    public ActivityObservable<BaseResponse> creatChatroom(int nameType, String name, String desc, String cover, int transType) {
        return mAppService.creatChatroom(nameType, name, desc, cover, transType, isChild);
    }

    public ActivityObservable<BaseResponse> yuyueChatroom(int nameType, String name, String desc, String cover, int transType, String time) {
        return mAppService.yuyueChatroom(nameType, name, desc, cover, transType, time, isChild);
    }

    public ActivityObservable<BaseListResponse<WorkItemBean>> getWorkItemList(long workId, int page, String keyword) {
        return mAppService.getWorkItemList(workId, page, 20, keyword, isChild);
    }

    public ActivityObservable<BaseListResponse<ProblemBean>> getProblemList() {
        return mAppService.getProblemList();
    }

    public ActivityObservable<BaseResponse> sendProblem(String text, String information, String images) {
        return mAppService.sendProblem(text, information, images, isChild);
    }

    public ActivityObservable<BaseListResponse<BaseCircleBean>> getMyAllAuthCircleList(int page) {
        // Sends an extra constant 1 that getMyAuthCircleList does not send.
        return mAppService.getMyAllAuthCircleList(page, 20, 1, isChild);
    }

    public ActivityObservable<BaseListResponse<BaseCircleBean>> getMyAuthCircleList(int page) {
        return mAppService.getMyAuthCircleList(page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<BaseCircleBean>> getMyCircleList(int page) {
        return mAppService.getMyCircleList(page, 20, isChild);
    }

    public ActivityObservable<BaseResponse> sendAccount(String type, String name, String account) {
        return mAppService.sendAccount(type, name, account, isChild);
    }

    public ActivityObservable<BaseListResponse<ProGramBean>> proCollection(int page) {
        // Unlike most paged calls here, no page size is sent.
        return mAppService.proCollection(page, isChild);
    }

    public ActivityObservable<BaseResponse> programDel(int playList) {
        return mAppService.programDel(playList, isChild);
    }

    public ActivityObservable<BaseResponse> postDel(int audioId) {
        return mAppService.postDel(audioId, isChild);
    }

    public ActivityObservable<BaseResponse> newDel(int articleId) {
        return mAppService.newDel(articleId, isChild);
    }

    public ActivityObservable<BaseResponse> workDel(int workId) {
        return mAppService.workDel(workId, isChild);
    }

    public ActivityObservable<BaseResponse> addProgram(String name, String company, String duration, String price, String workId) {
        // The service takes price and workId before duration, so the arguments are reordered here.
        // Keep this mapping if either signature changes.
        return mAppService.addProgram(name, company, price, workId, duration, isChild);
    }

    public ActivityObservable<BaseResponse> tipOff(String type, String tipId) {
        return mAppService.tipOff(type, tipId, isChild);
    }

    public ActivityObservable<BaseResponse> updateMobile(String mobile, String code) {
        return mAppService.updateMobile(mobile, code, isChild);
    }

    public ActivityObservable<BaseResponse<UserInfoBean>> editPersonDetail(String nickName, int sex, String district, String headImg, String introduction, String birthday) {
        // sex is sent as a string. Arguments are reordered to match the service signature:
        // nickName, sex, introduction, birthday, district, headImg.
        return mAppService.editPersonDetail(nickName, String.valueOf(sex), introduction, birthday, district, headImg, isChild);
    }

    public ActivityObservable<BaseListResponse<BaseUserInfoBean>> getFollowList(int page) {
        return mAppService.getFollowList(page, isChild);
    }

    public ActivityObservable<BaseResponse<Integer>> getFollowNew(String lastTime) {
        return mAppService.getFollowNew(lastTime, isChild);
    }

    public ActivityObservable<BaseListResponse<WorkItemBean>> getWorkItemListAll(long workId) {
        return mAppService.getWorkItemListAll(workId, isChild);
    }

    public ActivityObservable<BaseResponse> updatePassword(String oldPwd, String newPwd) {
        return mAppService.updatePassword(oldPwd, newPwd, isChild);
    }

    public ActivityObservable<BaseListResponse<BaseUserInfoBean>> getFansList(int page) {
        return mAppService.getFansList(page, isChild);
    }

    public ActivityObservable<BaseResponse<UserInfoBean>> getNowShenhe() {
        return mAppService.getNowShenhe();
    }

    public ActivityObservable<BaseResponse<UserProgramBean>> getUserProgram(long userId) {
        return mAppService.getUserProgram(userId, isChild);
    }

    public ActivityObservable<BaseResponse> zhuxiao() {
        return mAppService.zhuxiao();
    }

    public ActivityObservable<BaseListResponse<WorkBean>> getAllUserWork(long userId, int page) {
        // Sends an extra constant 1 that getUserWork does not send.
        return mAppService.getAllUserWork(userId, page, 20, 1, isChild);
    }

    public ActivityObservable<BaseResponse> playerAdClick(long adId) {
        return mAppService.playerAdClick(adId, isChild);
    }

    public ActivityObservable<BaseResponse<NewsDetailBean>> loadArticlePlayer(long articleId) {
        return mAppService.loadArticlePlayer(articleId, isChild);
    }

    public ActivityObservable<BaseResponse<PlayerProgramBean>> loadProgramPlayer(long programId) {
        return mAppService.loadProgramPlayer(programId, isChild);
    }

    public ActivityObservable<BaseResponse<WorkDetailBean>> getWorkDetail(long workId) {
        return mAppService.getWorkDetail(workId, isChild);
    }

    public ActivityObservable<BaseResponse<AudioBean>> getWorkItemPlayUrl(long workItemId) {
        return mAppService.getWorkItemPlayUrl(workItemId, isChild);
    }

    public ActivityObservable<BaseResponse<WorkItemDetailBean>> loadProgramContent(long programId) {
        return mAppService.loadProgramContent(programId, isChild);
    }

    public ActivityObservable<BaseListResponse<NewsBean>> loadRecommend(long programId) {
        // Passes fixed values 1 and 3 where paged calls pass a page number and 20, so callers
        // cannot request further pages.
        return mAppService.loadRecommend(programId, 1, 3, isChild);
    }

    public ActivityObservable<BaseResponse<TabAllBean>> loadAllSorts() {
        return mAppService.loadAllSorts();
    }

    public ActivityObservable<BaseResponse<CircleDetailBean>> getCircleDetail(long circleId) {
        return mAppService.getCircleDetail(circleId, isChild);
    }

    public ActivityObservable<BaseListResponse<CircleUserBean>> getCircleUserList(long circleId) {
        return mAppService.getCircleUserList(circleId, isChild);
    }

    public ActivityObservable<BaseResponse<HomeNewsBean>> getArticleList(long classId, int page) {
        return mAppService.getArticleList(classId, page, 20, isChild);
    }

    /**
     * Takes an int user id, while userFollow takes a long; ids beyond the int range cannot go
     * through this call.
     */
    public ActivityObservable<BaseResponse> sendFollow(int userId) {
        return mAppService.sendFollow(userId, isChild);
    }

    public ActivityObservable<BaseResponse<CommentBean>> getMdCommentDetail(int commentId) {
        return mAppService.getMdCommentDetail(commentId, isChild);
    }

    public ActivityObservable<BaseResponse<CommentBean>> getCommentDetail(int commentId) {
        return mAppService.getCommentDetail(commentId, isChild);
    }

    public ActivityObservable<BaseResponse> removeFollow(int userId) {
        return mAppService.removeFollow(userId, isChild);
    }

    public ActivityObservable<BaseListResponse<RecordBean>> getAllMoneyDetail(int type, int page) {
        return mAppService.getAllMoneyDetail(type, page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<JieSuanDanBean>> getAnchorWithdrawList(int page) {
        return mAppService.getAnchorWithdrawList(page, 20, isChild);
    }

    public ActivityObservable<BaseResponse> uploadProgram(String name, String company, String duration, String price, String workId, int collect) {
        // Unlike addProgram, duration keeps its position before price here.
        return mAppService.uploadProgram(name, company, duration, price, workId, collect, isChild);
    }

    public ActivityObservable<BaseListResponse<RecordBean>> getTransactionList() {
        return mAppService.getTransactionList();
    }

    public ActivityObservable<BaseListResponse<RecordBean>> getNowMoneyYg(int page) {
        return mAppService.getNowMoneyYg(page, 20, isChild);
    }

    public ActivityObservable<BaseListResponse<GiftBean>> getGiftList() {
        return mAppService.getGiftList();
    }

    public ActivityObservable<BaseResponse<UserDetailBean>> getUserInfo(long userId) {
        return mAppService.getUserInfo(userId, isChild);
    }

    public ActivityObservable<BaseListResponse<WorkBean>> getMyOrderWorks(int page) {
        return mAppService.getMyOrderWorks(page, 20, isChild);
    }

    public ActivityObservable<BaseResponse<OrderBean>> getOrderInfo(String id, String type, int itemId, int num, int price) {
        return mAppService.getOrderInfo(id, type, itemId, num, price, isChild);
    }

    public ActivityObservable<BaseListResponse<WorkBean>> getMySubscriptionWorks(int page) {
        return mAppService.getMySubscriptionWorks(page, 20, isChild);
    }

    public ActivityObservable<BaseResponse> removeSubscriptionWork(long programId) {
        return mAppService.removeSubscriptionWork(programId, isChild);
    }

    public ActivityObservable<BaseResponse> sendSubscriptionWork(long programId) {
        return mAppService.sendSubscriptionWork(programId, isChild);
    }

    public ActivityObservable<BaseResponse> removeYuyue() {
        return mAppService.removeYuyue();
    }

    public ActivityObservable<BaseListResponse<String>> loadHotWords() {
        return mAppService.loadHotWords();
    }

    public ActivityObservable<BaseResponse> search(String keyword, String sort, int page) {
        return mAppService.search(keyword, sort, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse> sendSnsRepost(long id, String name, String content, long userId, String userName, String URL) {
        return mAppService.sendSnsRepost(id, name, content, userId, userName, URL, isChild);
    }

    public ActivityObservable<BaseListResponse<PostListBean>> loadCirclePostList(long circleId, int page) {
        return mAppService.loadCirclePostList(circleId, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse> sendPost(long topicId, String name, String content, String image) {
        return mAppService.sendPost(topicId, name, content, image, isChild);
    }

    public ActivityObservable<BaseResponse> updateTopic(String conten) {
        return mAppService.updateTopic(conten, isChild);
    }

    public ActivityObservable<BaseResponse> sendPraise(String type, long id) {
        return mAppService.sendPraise(type, id, isChild);
    }

    public ActivityObservable<BaseResponse> startShenqin() {
        return mAppService.startShenqin();
    }

    public ActivityObservable<BaseResponse> setAuth(long topicId, long userId, int type) {
        return mAppService.setAuth(topicId, userId, type, isChild);
    }

    public ActivityObservable<BaseResponse> removeUser(long topicId, long userId) {
        return mAppService.removeUser(topicId, userId, isChild);
    }

    public ActivityObservable<BaseResponse> quitTopic(long topicId) {
        return mAppService.quitTopic(topicId, isChild);
    }

    public ActivityObservable<BaseResponse> joinTopic(long topicId) {
        return mAppService.joinTopic(topicId, isChild);
    }

    public ActivityObservable<BaseResponse> createTopic(String name, String content, String image) {
        return mAppService.createTopic(name, content, image, isChild);
    }

    public ActivityObservable<BaseListResponse<CircleJoinApplyBean>> getApplyUserList() {
        return mAppService.getApplyUserList();
    }

    public ActivityObservable<BaseListResponse<WorkBean>> getWorkList(long classId, int page) {
        return mAppService.getWorkList(classId, page, 20, isChild);
    }

    public ActivityObservable<BaseResponse> reviewCircleApply(long applyId, long checkStatus, int circleId) {
        return mAppService.reviewCircleApply(applyId, checkStatus, circleId, isChild);
    }

    public ActivityObservable<BaseResponse<WdMsgBean>> getMsgSize() {
        return mAppService.getMsgSize();
    }

    public ActivityObservable<BaseListResponse<WdMsgListBean>> getMsgList(String type) {
        return mAppService.getMsgList(type, isChild);
    }

    public ActivityObservable<BaseResponse<AchorInfoBean>> getAchorInfo() {
        return mAppService.getAchorInfo();
    }

    public ActivityObservable<BaseListResponse<LiveRecordBean>> getLiveRecord(long classId) {
        return mAppService.getLiveRecord(classId, isChild);
    }

    public ActivityObservable<BaseResponse<NewsDetailBean>> getNewsDetail(long articleId) {
        return mAppService.getNewsDetail(articleId, isChild);
    }

    public ActivityObservable<BaseResponse<AppVersionBean>> getVersion() {
        return mAppService.getVersion();
    }

    public ActivityObservable<BaseResponse> sendSms(String mobile) {
        return mAppService.sendSms(mobile, isChild);
    }

    public ActivityObservable<BaseResponse> startRenzhen(int type, String name, String cardId, String phone) {
        return mAppService.startRenzhen(type, name, cardId, phone, isChild);
    }

}
