/*
 * Declares the Retrofit GET endpoints for the show, station, media and promotion collections. Each
 * relative path comes from Constant, and each Authorization header value is passed in by the
 * caller.
 */
package net.quavitra.vokal.networking.interfaces;

import java.util.Collection;

import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.Promotion;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.utils.Constant;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface IDataService {
    @GET(Constant.VA_ShowsMethod)
    Call<Collection<Show>> getShows(@Header("Authorization") String token);

    @GET(Constant.VA_StationsMethod)
    Call<Collection<Station>> getStations(@Header("Authorization") String token);

    @GET(Constant.VA_MediaMethod)
    Call<Collection<Media>> getMedia(@Header("Authorization") String token);

    @GET(Constant.VA_PromoMethod)
    Call<Collection<Promotion>> getPromotions(@Header("Authorization") String token);
}
