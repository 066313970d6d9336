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

import eb.j_2;

import api.SpotApi;

/**
 * Access gateway of remote spot data.
 */
public enum SpotDataSource {
   /**
    * The single enum constant gives one shared instance; the JVM creates it on first use, and that
    * creation is thread-safe.
    */
   INSTANCE;
    /**
     * The service proxy is built once, when the enum is first touched, so the Retrofit holder must
     * be usable by then.
     */
    private final SpotApi mSpotService = RetrofitHolder.INSTANCE.getRetrofit().create(SpotApi.class);
   /**
    * Pages hold 20 items. The recommend variants ask for page 1 as the first page.
    */
   public j_2<BaseListResponse<BaseSpotInfoBean>> loadSpotNearby(long spotId , int page){
       return mSpotService.loadSpotNearby(spotId,page,20);
   }

   /**
    * Same endpoint as loadSpotNearby, but only the first page, limited to 6 items.
    */
   public j_2<BaseListResponse<BaseSpotInfoBean>> loadSpotNearbyRecommend(long spotId){
       return mSpotService.loadSpotNearby(spotId,1,6);
   }

    public j_2<BaseResponse<SpotInfoBean>> loadSpotInfo(long spotId){
        return mSpotService.loadSpotInfo(spotId);
    }

   public j_2<BaseListResponse<BaseSpotInfoBean>> searchSpot(String keyword,int page){
       return mSpotService.searchSpot(keyword,page,20);
   }

   public j_2<BaseResponse> followSpot(long spotId){
       return mSpotService.followSpot(spotId);
   }

   public j_2<BaseResponse> unfollowSpot(long spotId){
       return mSpotService.unfollowSpot(spotId);
   }

   public j_2<BaseListResponse<BaseSpotInfoBean>> loadMyFollowList(int page){
       return mSpotService.loadMyFollowList(page,20);
   }

   public j_2<BaseListResponse<BaseSpotInfoBean>> loadMySpotList(int page){
       return mSpotService.loadMySpotList(page,20);
   }

   public j_2<BaseListResponse<BaseSpotInfoBean>> loadMyUsableSpotList(){
       return mSpotService.loadMyUsableSpotList();
   }

   public j_2<BaseListResponse<SpotColumnBean>> loadSpotColumnInfo(long spotId){
       return mSpotService.loadSpotColumnInfo(spotId);
   }

    public j_2<BaseListResponse<SpotColumnItemBean>> loadSpotColumnItemInfo(long columnId){
        return mSpotService.loadSpotColumnItemInfo(columnId);
    }

    public j_2<BaseListResponse<SpotColumnItemBean>> loadColumnList(long columnId){
        return mSpotService.loadColumnList(columnId);
    }

    public j_2<BaseResponse> removeSoundItem(long soundId){
       return mSpotService.removeSoundItem(soundId);
    }

    public j_2<BaseResponse> removeVideoItem(long videoId){
        return mSpotService.removeVideoItem(videoId);
    }

    public j_2<BaseResponse> removeSpot(long spotId){
       return mSpotService.removeSpot(spotId);
    }

   /**
    * Coordinates are boxed here, unlike createSpot, so callers can pass null.
    */
   public j_2<BaseResponse<SpotColumnItemBean>> createSound(String name, String intro, Double lat, Double lng, int isPay, long user){
       return mSpotService.createSound(name,intro,lat,lng,isPay,user);
   }

    public j_2<BaseResponse<SpotColumnItemBean>> createVideo(String name, String intro, Double lat, Double lng, int isPay, long user){
        return mSpotService.createVideo(name,intro,lat,lng,isPay,user);
    }

    public j_2<BaseResponse<BaseSpotInfoBean>> createSpot(String name, String address, String province, String city, double lat, double lng) {
       return mSpotService.createSpot(name,address,province,city,lat,lng);
    }

    public j_2<BaseResponse<CityPageBean>> loadCityConfig(String city, double lat, double lng){
       return mSpotService.loadCityConfig(city,lat,lng);
    }

    /**
     * The page size is fixed at 20, like the other paged calls.
     */
    public j_2<BaseResponse<RecommendGroupBean>> loadSpotGroup(long group_id, double lat, double lng, int page){
       return mSpotService.loadSpotGroup(group_id,lat,lng,page,20);
    }

    /**
     * Sends exactly the same request as loadSpotNearbyRecommend: first page, 6 items.
     */
    public j_2<BaseListResponse<BaseSpotInfoBean>> loadPlayRecommend(long spot_id){
       return mSpotService.loadSpotNearby(spot_id,1,6);
    }

}
