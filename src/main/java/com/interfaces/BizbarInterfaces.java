package com.interfaces;

import com.torvano.model.CommercialAdsIphone;
import com.torvano.model.LoadAllFollowersList;
import com.torvano.model.RandomShowroomTimeline;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service of the web service (created in AppConfiguration; replies are XML models).
 */
public interface BizbarInterfaces {

    @GET("GetCommericalAds")
    Call<CommercialAdsIphone> GetCommericalAds();

    @GET("loadAgents")
    Call<LoadAllFollowersList> loadAgents(@Query("ProfileId") String profileCode);

    @GET("showroom")
    Call<RandomShowroomTimeline> showroom(@Query("ProfileId") String friendId);
}
