/*
 * Runs one asynchronous GET request through Retrofit and reports the outcome to a
 * ResponseListener. execute(String) adds an Authorization header and falls back to execute() when
 * the token is null. Both variants first check connectivity, optionally show a progress HUD, then
 * enqueue the call. Success hands the body text to onSucceedToPostCall. HTTP errors, unreadable
 * bodies and transport failures end in onFailedToPostCall with a code and a message. The HUD
 * created before enqueueing is the one hidden in either callback, so the dialog field links the
 * two phases.
 */
package net.quavitra.vokal.apis;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import net.quavitra.vokal.R;
import net.quavitra.vokal.model.CommonModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCall {

    private APIService mApiService;
    private ResponseListener listener;
    private JsonObject postData;
    private boolean isLoaderRequired, isNoInternetDialog;
    private Activity activity;
    /**
     * Stays null unless isLoaderRequired, and is passed to hideDialog either way.
     */
    private KProgressHUD dialog;
    private ProgressUtil progressUtil;
    private String url;

    public GetCall(Activity activity, String url, JsonObject postData, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        this.listener = listener;
        this.postData = postData;
        this.activity = activity;
        this.url = url;
        this.isLoaderRequired = isLoaderRequired;
        this.isNoInternetDialog = isNoInternetDialog;
        this.progressUtil = ProgressUtil.getInstance();
        // A new Retrofit service is built for each GetCall. The base URL given here is used only
        // if url is relative, because every APIService method takes its address through @Url.
        mApiService = RetrofitClient.getClient("https://api.radio-app.example/").create(APIService.class);
    }

    // prepare request body
    private RequestBody prepareRequestBody() {

        // No postData gives a null body, not an empty JSON object.
        if (postData == null) {
            return null;
        }

        // The JSON tree is serialised with toString and sent as UTF-8 JSON.
        return RequestBody.create(postData.toString(), MediaType.parse("application/json; charset=UTF-8"));
    }

    // get request with authorization header (to get object from server)
    public void execute(String authorization) {

        // Without a token the call goes out with no Authorization header at all, rather than an
        // empty one.
        if (authorization == null) {
            execute();
            return;
        }

        // check internet connection is present or not
        if (!ConnectionDetector.internetCheck(activity, isNoInternetDialog) && listener != null) {
            // When offline with a listener set, it returns without any callback; the no-internet
            // dialog, shown only if isNoInternetDialog, is the only feedback.
            return;
        }

        // init a progress dialog
        if (isLoaderRequired) {
            dialog = progressUtil.initProgressBar(activity);
        }

        final Call<ResponseBody> callGet = mApiService.GetRequest(authorization, url);

        // The request is built before enqueue, so its final URL can be logged here.
        Logger.e("URL => " + callGet.request().url().toString());

        callGet.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                try {
                    // hide a progress dialog
                    progressUtil.hideDialog(dialog, new ProgressBar(activity));

                    // The HUD is already hidden at this point, so a null listener still leaves the
                    // screen clear.
                    if (listener == null) {
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body and closes it, and can throw IOException,
                        // which lands in the catch below.
                        final String resultResponse = response.body().string();
                        Logger.json(resultResponse);
                        listener.onSucceedToPostCall(resultResponse); // send back final response to activity via listener

                    } else {
                        String msg;

                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            // Error bodies are read as CommonModel. A missing, null or empty
                            // message falls back to the generic server error text, and so does a
                            // body that is not JSON (the catch below).
                            CommonModel errorResult = new Gson().fromJson(errorBody.string(), CommonModel.class);

                            if (errorResult == null || errorResult.getMessage() == null || errorResult.getMessage().isEmpty()) {
                                msg = activity.getString(R.string.msg_server_error);
                            } else {
                                msg = errorResult.getMessage();
                            }
                        } else {
                            msg = activity.getString(R.string.msg_server_error);
                        }

                        Logger.e(response.code() + " " + msg);
                        // The HTTP status, e.g. 404 or 500, goes to the listener unchanged,
                        // together with the resolved text.
                        listener.onFailedToPostCall(response.code(), msg);
                    }
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.e(String.valueOf(e.getMessage()));
                    // A failed read or parse still reports the real HTTP status, but with the
                    // generic server error text.
                    listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // hide a progress dialog
                progressUtil.hideDialog(dialog, new ProgressBar(activity));

                Logger.e(String.valueOf(t.getMessage()));

                if (listener != null) {
                    // Transport failures such as a timeout or a cancelled call have no HTTP
                    // status, so 400 is reported in its place, and the message may be null.
                    listener.onFailedToPostCall(400, t.getMessage());
                }
            }
        });
    }

    // get request (to get object from server)
    public void execute() {

        // check internet connection is present or not
        if (!ConnectionDetector.internetCheck(activity, isNoInternetDialog) && listener != null) {
            return;
        }

        // init a progress dialog
        if (isLoaderRequired) {
            dialog = progressUtil.initProgressBar(activity);
        }

        // Same flow as the authorized variant, minus the Authorization header.
        final Call<ResponseBody> callGet = mApiService.GetRequest(url);

        // The headers logged are those declared on GetRequest, taken from the request before any
        // client interceptors run.
        Logger.e("URL => " + callGet.request().url().toString() + "\nHeaders => " + callGet.request().headers().toString());

        callGet.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                try {
                    // hide a progress dialog
                    progressUtil.hideDialog(dialog, new ProgressBar(activity));

                    if (listener == null) {
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null) {
                        final String resultResponse = response.body().string();
                        Logger.json(resultResponse);
                        listener.onSucceedToPostCall(resultResponse); // send back final response to activity via listener

                    } else {
                        String msg;

                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            // Same fallback rules as the authorized variant: a missing or empty
                            // message, or a body that is not JSON, yields the generic server
                            // error.
                            CommonModel errorResult = new Gson().fromJson(errorBody.string(), CommonModel.class);

                            if (errorResult == null || errorResult.getMessage() == null || errorResult.getMessage().isEmpty()) {
                                msg = activity.getString(R.string.msg_server_error);
                            } else {
                                msg = errorResult.getMessage();
                            }
                        } else {
                            msg = activity.getString(R.string.msg_server_error);
                        }

                        Logger.e(response.code() + " " + msg);
                        listener.onFailedToPostCall(response.code(), msg);
                    }
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                    Logger.e(String.valueOf(e.getMessage()));
                    listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // hide a progress dialog
                progressUtil.hideDialog(dialog, new ProgressBar(activity));

                Logger.e(String.valueOf(t.getMessage()));

                if (listener != null) {
                    // 400 again stands in for any transport failure.
                    listener.onFailedToPostCall(400, t.getMessage());
                }
            }
        });
    }

}
