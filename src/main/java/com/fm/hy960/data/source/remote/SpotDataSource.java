/*
 * Exposes the remote spot endpoints as RxJava Flowables by forwarding each call to a single
 * Retrofit service proxy. Arguments pass through unchanged. Paged endpoints get a fixed page size:
 * 20 for ordinary lists and 6 for the first-page nearby previews. The proxy is the only state
 * held.
 */
package com.fm.hy960.data.source.remote;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;
import com.fm.hy960.bean.spot.CityPageBean;
import com.fm.hy960.bean.spot.RecommendGroupBean;
import com.fm.hy960.bean.spot.SpotColumnBean;
import com.fm.hy960.bean.spot.SpotColumnItemBean;
import com.fm.hy960.bean.spot.SpotInfoBean;
import com.fm.hy960.http.RetrofitHolder;

import io.reactivex.Flowable;

import api.SpotApi;

/**
 * Access gateway of remote spot data.
 */
public enum SpotDataSource {
   /**
    * A single enum constant, so the service proxy is created once, when the enum is first
    * initialized, and every caller shares it.
    */
   INSTANCE;
    /**
     * Built from the Retrofit instance that RetrofitHolder returns at enum initialization, so that
     * instance must be obtainable by then or the enum fails to load.
     */
    private final SpotApi mSpotService = RetrofitHolder.INSTANCE.getRetrofit().create(SpotApi.class);
   /**
    * The page is forwarded as given and the size is fixed at 20, so page 2 asks for the second
    * block of 20 nearby spots.
    */
   public Flowable<BaseListResponse<BaseSpotInfoBean>> loadSpotNearby(long spotId , int page){
       return mSpotService.loadSpotNearby(spotId,page,20);
   }

   /**
    * Uses the same endpoint as loadSpotNearby but is pinned to page 1 with 6 items, giving a short
    * preview list.
    */
   public Flowable<BaseListResponse<BaseSpotInfoBean>> loadSpotNearbyRecommend(long spotId){
       return mSpotService.loadSpotNearby(spotId,1,6);
   }

    public Flowable<BaseResponse<SpotInfoBean>> loadSpotInfo(long spotId){
        return mSpotService.loadSpotInfo(spotId);
    }

   /**
    * The keyword is forwarded unchanged, and paging follows the same 20-per-page rule as the other
    * lists.
    */
   public Flowable<BaseListResponse<BaseSpotInfoBean>> searchSpot(String keyword,int page){
       return mSpotService.searchSpot(keyword,page,20);
   }

   public Flowable<BaseResponse> followSpot(long spotId){
       return mSpotService.followSpot(spotId);
   }

   public Flowable<BaseResponse> unfollowSpot(long spotId){
       return mSpotService.unfollowSpot(spotId);
   }

   public Flowable<BaseListResponse<BaseSpotInfoBean>> loadMyFollowList(int page){
       return mSpotService.loadMyFollowList(page,20);
   }

   public Flowable<BaseListResponse<BaseSpotInfoBean>> loadMySpotList(int page){
       return mSpotService.loadMySpotList(page,20);
   }

   /**
    * Unpaged, so the endpoint receives neither a page nor a size.
    */
   public Flowable<BaseListResponse<BaseSpotInfoBean>> loadMyUsableSpotList(){
       return mSpotService.loadMyUsableSpotList();
   }

   public Flowable<BaseListResponse<SpotColumnBean>> loadSpotColumnInfo(long spotId){
       return mSpotService.loadSpotColumnInfo(spotId);
   }

    public Flowable<BaseListResponse<SpotColumnItemBean>> loadSpotColumnItemInfo(long columnId){
        return mSpotService.loadSpotColumnItemInfo(columnId);
    }

    public Flowable<BaseListResponse<SpotColumnItemBean>> loadColumnList(long columnId){
        return mSpotService.loadColumnList(columnId);
    }

    public Flowable<BaseResponse> removeSoundItem(long soundId){
       return mSpotService.removeSoundItem(soundId);
    }

    public Flowable<BaseResponse> removeVideoItem(long videoId){
        return mSpotService.removeVideoItem(videoId);
    }

    public Flowable<BaseResponse> removeSpot(long spotId){
       return mSpotService.removeSpot(spotId);
    }

   /**
    * Latitude and longitude are boxed Double here, so null can be forwarded, unlike createSpot,
    * which takes primitive doubles.
    */
   public Flowable<BaseResponse<SpotColumnItemBean>> createSound(String name, String intro, Double lat, Double lng, int isPay, long user){
       return mSpotService.createSound(name,intro,lat,lng,isPay,user);
   }

    public Flowable<BaseResponse<SpotColumnItemBean>> createVideo(String name, String intro, Double lat, Double lng, int isPay, long user){
        return mSpotService.createVideo(name,intro,lat,lng,isPay,user);
    }

    public Flowable<BaseResponse<BaseSpotInfoBean>> createSpot(String name, String address, String province, String city, double lat, double lng) {
       return mSpotService.createSpot(name,address,province,city,lat,lng);
    }

    public Flowable<BaseResponse<CityPageBean>> loadCityConfig(String city, double lat, double lng){
       return mSpotService.loadCityConfig(city,lat,lng);
    }

    /**
     * Paged with 20 per page like the lists, although the result is a single RecommendGroupBean
     * wrapped in a BaseResponse.
     */
    public Flowable<BaseResponse<RecommendGroupBean>> loadSpotGroup(long group_id, double lat, double lng, int page){
       return mSpotService.loadSpotGroup(group_id,lat,lng,page,20);
    }

    /**
     * Sends the same request as loadSpotNearbyRecommend (page 1, size 6).
     */
    public Flowable<BaseListResponse<BaseSpotInfoBean>> loadPlayRecommend(long spot_id){
       return mSpotService.loadSpotNearby(spot_id,1,6);
    }

}
