/*
 * Retrofit description of the city-guide server calls, one interface method per POST endpoint.
 * Each method returns an RxJava Flowable, and the request is sent only when that Flowable is
 * subscribed to. Form-encoded methods send their @Field values as an
 * application/x-www-form-urlencoded body. Every path starts with "/", so Retrofit resolves it
 * against the host root of the base URL and drops any path the base URL carries. List calls page
 * with page and pageSize, and each list comes back in a BaseListResponse.
 */
package api;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.CityPageBean;
import com.fm.hy960.bean.spot.RecommendGroupBean;
import com.fm.hy960.bean.spot.SpotColumnBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The city-guide ("spot") endpoints SpotDataSource calls. Field keys follow what callers pass: the
 * data source's (lat, lng) parameters receive longitude first, its (intro, isPay, user) the audio
 * path, duration and spot id, its (address, province) the cover image JSON and description.
 */
public interface SpotApi {
    /**
     * The nearby list is keyed by a spot id rather than by coordinates, and it is paged like the
     * other lists.
     */
    @FormUrlEncoded
    @POST("/api/v1/spot/nearby")
    Flowable<BaseListResponse<BaseSpotInfoBean>> loadSpotNearby(@Field("spotId") long spotId, @Field("page") int page, @Field("pageSize") int pageSize);
    @FormUrlEncoded
    @POST("/api/v1/spot/info")
    Flowable<BaseResponse<SpotInfoBean>> loadSpotInfo(@Field("spotId") long spotId);
    @FormUrlEncoded
    @POST("/api/v1/spot/search")
    Flowable<BaseListResponse<BaseSpotInfoBean>> searchSpot(@Field("keyword") String keyword, @Field("page") int page, @Field("pageSize") int pageSize);
    /**
     * Follow and unfollow expect no payload, so their response carries only the base envelope.
     */
    @FormUrlEncoded
    @POST("/api/v1/spot/follow")
    Flowable<BaseResponse> followSpot(@Field("spotId") long spotId);
    @FormUrlEncoded
    @POST("/api/v1/spot/unfollow")
    Flowable<BaseResponse> unfollowSpot(@Field("spotId") long spotId);
    @FormUrlEncoded
    @POST("/api/v1/spot/myFollow")
    Flowable<BaseListResponse<BaseSpotInfoBean>> loadMyFollowList(@Field("page") int page, @Field("pageSize") int pageSize);
    @FormUrlEncoded
    @POST("/api/v1/spot/mySpot")
    Flowable<BaseListResponse<BaseSpotInfoBean>> loadMySpotList(@Field("page") int page, @Field("pageSize") int pageSize);
    @POST("/api/v1/spot/myUsable")
    Flowable<BaseListResponse<BaseSpotInfoBean>> loadMyUsableSpotList();
    @FormUrlEncoded
    @POST("/api/v1/spot/columns")
    Flowable<BaseListResponse<SpotColumnBean>> loadSpotColumnInfo(@Field("spotId") long spotId);
    @FormUrlEncoded
    @POST("/api/v1/spot/column/manage")
    Flowable<BaseListResponse<SpotColumnItemBean>> loadSpotColumnItemInfo(@Field("columnId") long columnId);
    @FormUrlEncoded
    @POST("/api/v1/spot/column/list")
    Flowable<BaseListResponse<SpotColumnItemBean>> loadColumnList(@Field("columnId") long columnId);
    @FormUrlEncoded
    @POST("/api/v1/spot/sound/del")
    Flowable<BaseResponse> removeSoundItem(@Field("soundId") long soundId);
    @FormUrlEncoded
    @POST("/api/v1/spot/video/del")
    Flowable<BaseResponse> removeVideoItem(@Field("videoId") long videoId);
    @FormUrlEncoded
    @POST("/api/v1/spot/del")
    Flowable<BaseResponse> removeSpot(@Field("spotId") long spotId);
    @FormUrlEncoded
    @POST("/api/v1/spot/sound/create")
    Flowable<BaseResponse<SpotColumnItemBean>> createSound(@Field("name") String name, @Field("audioAddress") String audioAddress, @Field("longitude") Double longitude, @Field("latitude") Double latitude, @Field("timeLimit") int timeLimit, @Field("spotId") long spotId);
    /**
     * This mirrors createSound field for field, including the nullable coordinates, and posts to
     * the video endpoint instead.
     */
    @FormUrlEncoded
    @POST("/api/v1/spot/video/create")
    Flowable<BaseResponse<SpotColumnItemBean>> createVideo(@Field("name") String name, @Field("audioAddress") String audioAddress, @Field("longitude") Double longitude, @Field("latitude") Double latitude, @Field("timeLimit") int timeLimit, @Field("spotId") long spotId);
    /**
     * Here the coordinates are primitive doubles, so they are always sent. A caller with no
     * position still sends a number such as 0.0.
     */
    @FormUrlEncoded
    @POST("/api/v1/spot/create")
    Flowable<BaseResponse<BaseSpotInfoBean>> createSpot(@Field("name") String name, @Field("image") String image, @Field("description") String description, @Field("city") String city, @Field("longitude") double longitude, @Field("latitude") double latitude);
    /**
     * The city page is loaded by name together with coordinates; both are always included in the
     * body.
     */
    @FormUrlEncoded
    @POST("/api/v1/spot/city")
    Flowable<BaseResponse<CityPageBean>> loadCityConfig(@Field("city") String city, @Field("longitude") double longitude, @Field("latitude") double latitude);
    /**
     * A recommendation group is paged, and the caller's coordinates are sent alongside the group
     * id.
     */
    @FormUrlEncoded
    @POST("/api/v1/spot/group")
    Flowable<BaseResponse<RecommendGroupBean>> loadSpotGroup(@Field("groupId") long groupId, @Field("longitude") double longitude, @Field("latitude") double latitude, @Field("page") int page, @Field("pageSize") int pageSize);
}
