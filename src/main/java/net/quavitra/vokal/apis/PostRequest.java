/*
 * Sends one JSON POST through Retrofit's APIService and reports the outcome to a ResponseListener.
 * The constructor stores the request settings and builds the service once against a fixed base
 * URL. Either execute method checks connectivity, optionally shows a progress HUD, builds the call
 * with or without a body, logs it and enqueues it. The callbacks hide the loader and turn the
 * outcome into one of three results: the body string on success, the HTTP status with a message on
 * an error response, or 400 with a timeout text on a transport failure. The instance keeps its
 * last call in mCall so cancelRequest can reach it, and each execute replaces both dialog and
 * mCall.
 */
package net.quavitra.vokal.apis;

import android.app.Activity;
import android.widget.ProgressBar;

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

public class PostRequest {
    private ProgressUtil progressUtil;
    private KProgressHUD dialog = null;
    private APIService mApiService;
    private Call<ResponseBody> mCall;
    private Activity activity;
    private ResponseListener listener;
    private JsonObject postData;
    private String requestUrl;
    private boolean isLoaderRequired, isNoInternetDialog;

    /**
     * isLoaderRequired decides whether execute creates and shows the HUD, and isNoInternetDialog
     * is handed to ConnectionDetector.internetCheck on every execute.
     */
    public PostRequest(Activity activity, JsonObject postData, String requestUrl, boolean isLoaderRequired, boolean isNoInternetDialog, ResponseListener listener) {
        this.activity = activity;
        this.postData = postData;
        this.requestUrl = requestUrl;
        this.isLoaderRequired = isLoaderRequired;
        this.isNoInternetDialog = isNoInternetDialog;
        this.listener = listener;
        progressUtil = ProgressUtil.getInstance();
        // The base URL is fixed here, and requestUrl is passed to each APIService call as a
        // separate argument.
        mApiService = RetrofitClient.getClient("https://api.radio-app.example/").create(APIService.class);
    }

    /**
     * @return Request body with post data json
     */
    private RequestBody prepareRequestBody() {
        // A null postData yields no body, which makes execute choose the APIService overload
        // without one. An empty JsonObject still yields a body, sent as {}.
        if (postData == null) {
            return null;
        }
        return RequestBody.create(postData.toString(), MediaType.parse("application/json; charset=UTF-8"));
    }

    /**
     * A null token hands the whole request to execute(), which sends no token argument and also
     * logs the request headers.
     */
    public void execute(String authToken) {
        if (authToken == null) {
            this.execute();
            return;
        }
        // With no connection the method stops here: no loader, no request, and the listener is
        // never called.
        if (!ConnectionDetector.internetCheck(activity, isNoInternetDialog)) {
            return;
        }
        // When no loader is wanted, dialog stays null, and that null is what showDialog and
        // hideDialog receive.
        if (isLoaderRequired) {
            dialog = progressUtil.initProgressBar(activity);
        }

        // With a null service nothing is sent and the listener is never told.
        if (mApiService != null) {
            progressUtil.showDialog(dialog, new ProgressBar(activity), isLoaderRequired);

            String requestLog;

            // Headers carry the auth token, so they are left out of the log
            if (prepareRequestBody() != null) {
                // prepareRequestBody runs a second time here, so the body sent is a fresh
                // RequestBody built from the same postData as the one tested above.
                mCall = mApiService.PostRequest(authToken, requestUrl, prepareRequestBody());
                requestLog = "URL => " + mCall.request().url().toString() + "\n" +
                        "PostData => " + postData.toString();
            } else {
                mCall = mApiService.PostRequest(authToken, requestUrl);
                requestLog = "URL => " + mCall.request().url().toString();
            }
            Logger.e(requestLog);

            // The call is asynchronous and Retrofit on Android delivers these callbacks on the
            // main thread, so execute returns before any listener method runs.
            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The loader is hidden first so it is dismissed on every path below,
                        // including a throw while reading a body.
                        progressUtil.hideDialog(dialog, new ProgressBar(activity));
                        String message = null;
                        // Without a listener the response body is never read.
                        if (listener != null) {
                            if (response.isSuccessful() && response.body() != null) {
                                // string() consumes the body, so it can be read only once; the
                                // same text is both logged and handed to the listener.
                                String json = response.body().string();
                                Logger.json(json);
                                listener.onSucceedToPostCall(json);
                            } else {
                                ResponseBody responseBody = response.errorBody();
                                if (responseBody != null) {
                                    Gson gson = new Gson();
                                    // The error body is read as JSON with a message field; a null,
                                    // missing or empty message is replaced by the generic server
                                    // error string, as is a body that is not JSON (the catch below).
                                    CommonModel error = gson.fromJson(responseBody.string(), CommonModel.class);
                                    if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                                        message = error.getMessage();
                                    } else {
                                        message = activity.getString(R.string.msg_server_error);
                                    }
                                } else {
                                    message = activity.getString(R.string.msg_server_error);
                                }
                                // Example: a 404 whose body is {"message":"Not found"} reaches the
                                // listener as (404, "Not found"), while a 404 whose body is {}
                                // reaches it as (404, msg_server_error).
                                Logger.e(response.code() + " " + message);
                                listener.onFailedToPostCall(response.code(), message);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        // Reading either body can throw IOException, and an error body that is not
                        // JSON JsonSyntaxException; the caller then gets the real HTTP status with
                        // the generic server error text.
                        progressUtil.hideDialog(dialog, new ProgressBar(activity));
                        listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                        e.printStackTrace();
                        Logger.e(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure has no HTTP status, so it is always reported as a fixed
                    // 400 with the connection-timeout text, whatever the Throwable was.
                    progressUtil.hideDialog(dialog, new ProgressBar(activity));
                    Logger.e(String.valueOf(t.getMessage()));
                    if (listener != null) {
                        listener.onFailedToPostCall(400, activity.getString(R.string.msg_connection_timeout));
                    }
                }
            });
        }
    }

    /**
     * Same flow as execute(String) without a token, except that headers are included in the log
     * line.
     */
    public void execute() {
        if (!ConnectionDetector.internetCheck(activity, isNoInternetDialog)) {
            return;
        }
        if (isLoaderRequired) {
            dialog = progressUtil.initProgressBar(activity);
        }

        if (mApiService != null) {
            progressUtil.showDialog(dialog, new ProgressBar(activity), isLoaderRequired);

            String requestLog;

            // As in execute(String), the body is built once for the test and again for the call.
            if (prepareRequestBody() != null) {
                mCall = mApiService.PostRequest(requestUrl, prepareRequestBody());
                requestLog = "URL => " + mCall.request().url().toString() + "\n" +
                        "Headers => " + mCall.request().headers().toString() + "\n" +
                        "PostData => " + postData.toString();
            } else {
                mCall = mApiService.PostRequest(requestUrl);
                requestLog = "URL => " + mCall.request().url().toString() + "\n" +
                        "Headers => " + mCall.request().headers().toString();
            }
            Logger.e(requestLog);

            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressUtil.hideDialog(dialog, new ProgressBar(activity));
                        String message = null;
                        if (listener != null) {
                            if (response.isSuccessful() && response.body() != null) {
                                String json = response.body().string();
                                Logger.json(json);
                                listener.onSucceedToPostCall(json);
                            } else {
                                ResponseBody responseBody = response.errorBody();
                                if (responseBody != null) {
                                    Gson gson = new Gson();
                                    CommonModel error = gson.fromJson(responseBody.string(), CommonModel.class);
                                    if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                                        message = error.getMessage();
                                    } else {
                                        message = activity.getString(R.string.msg_server_error);
                                    }
                                } else {
                                    message = activity.getString(R.string.msg_server_error);
                                }
                                Logger.e(response.code() + " " + message);
                                listener.onFailedToPostCall(response.code(), message);
                            }
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        // Here the loader was already hidden at the top of the try, before either
                        // body read could throw.
                        e.printStackTrace();
                        Logger.e(String.valueOf(e.getMessage()));
                        listener.onFailedToPostCall(response.code(), activity.getString(R.string.msg_server_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressUtil.hideDialog(dialog, new ProgressBar(activity));
                    Logger.e(String.valueOf(t.getMessage()));
                    if (listener != null) {
                        listener.onFailedToPostCall(400, activity.getString(R.string.msg_connection_timeout));
                    }
                }
            });
        }
    }

    public void cancelRequest() {
        // Cancels the call the last execute sent, if one was sent.
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
