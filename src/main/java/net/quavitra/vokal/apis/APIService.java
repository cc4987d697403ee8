/*
 * Declares the Retrofit calls the app makes, each taking its address through @Url, so the client's
 * base URL only resolves relative addresses. Overloads differ by whether an Authorization header
 * and a JSON body are sent. The generic PostRequest and GetRequest return the raw ResponseBody for
 * the caller to read as a string. The typed getters rely on a converter on the Retrofit client to
 * map the JSON straight into model collections.
 */
package net.quavitra.vokal.apis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quavitra.vokal.model.AdsModel;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.MovieModel;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.model.SyncStation;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIService {

    /**
     * The Content-Type header is fixed on every method here, including those that send no body.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Url String url);

    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Url String url, @Body RequestBody requestBody);

    /**
     * The Authorization value is sent exactly as given, so any scheme prefix must already be part
     * of the string.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Header("Authorization") String Authorization, @Url String url);

    @Headers("Content-Type:application/json")
    @POST
    Call<ResponseBody> PostRequest(@Header("Authorization") String Authorization, @Url String url, @Body RequestBody requestBody);

    @Headers("Content-Type:application/json")
    @GET
    Call<ResponseBody> GetRequest(@Url String url);

    @Headers("Content-Type:application/json")
    @GET
    Call<ResponseBody> GetRequest(@Url String url, @Body RequestBody requestBody);

    @Headers("Content-Type:application/json")
    @GET
    Call<ResponseBody> GetRequest(@Header("Authorization") String Authorization, @Url String url);

    @Headers("Content-Type:application/json")
    @GET
    Call<ResponseBody> GetRequest(@Header("Authorization") String Authorization, @Url String url, @Body RequestBody requestBody);


    /**
     * Typed endpoints expect a top-level JSON array in the response body.
     */
    @Headers("Content-Type:application/json")
    @GET
    Call<ArrayList<Station>> getStation(@Header("Authorization") String Authorization, @Url String url);


    /**
     * Collection is the declared type here, so callers get no list indexing through this
     * signature.
     */
    @Headers("Content-Type:application/json")
    @GET
    Call<Collection<SyncStation>> getSyncStations(@Header("Authorization") String Authorization, @Url String url);


    @Headers("Content-Type:application/json")
    @GET
    Call<ArrayList<Media>> getMedia(@Header("Authorization") String Authorization, @Url String url);


    @Headers("Content-Type:application/json")
    @GET
    Call<List<MovieModel>> getMovies(@Header("Authorization") String Authorization, @Url String url);

    @Headers("Content-Type:application/json")
    @GET
    Call<ArrayList<AdsModel>> getVokalNowAds(@Header("Authorization") String Authorization, @Url String url);


    @Headers("Content-Type:application/json")
    @GET
    Call<List<FavoriteModel>> getFavorite(@Header("Authorization") String Authorization, @Url String url);

}
