/*
 * Shows the sign-in screen and turns either a typed email and password or an email obtained from
 * Google, Facebook or Twitter into a backend login. The email form passes through isValid before
 * onLoginClick posts it, while each provider flow ends in doRequestForSocialLogin, which first
 * signs the provider sessions out. Google and Twitter results come back through onActivityResult,
 * which routes them by request code, and Facebook results come back there through callbackManager.
 * Any response with both tokens is stored in PreferenceUtils, and then MainActivity opens and this
 * task's activities are closed. The isFromHome flag, read once in init, decides whether skip just
 * returns and whether register forwards the flag.
 */
package net.quavitra.vokal.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.apis.HttpRequestHandler;
import net.quavitra.vokal.apis.PostRequest;
import net.quavitra.vokal.apis.ResponseListener;
import net.quavitra.vokal.model.RegisterModel;
import net.quavitra.vokal.utils.LifeCycleApplication;
import net.quavitra.vokal.utils.PreferenceUtils;
import net.quavitra.vokal.utils.UtilsValidation;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in init; they are null before that call and again after the
     * binding's unbind.
     */
    @BindView(R.id.et_email) AppCompatEditText et_email;
    @BindView(R.id.et_password) AppCompatEditText et_password;

    Bundle bundle;

    CallbackManager callbackManager;//facebook
    /**
     * Holds the address read from the Graph response and is reset to empty when the response has
     * no email field; an empty value stops the social login with a toast.
     */
    String fbEmail = "";

    GoogleSignInClient googleSignInClient; //google
    /**
     * Request code for the Google sign-in screen; onActivityResult compares against it to send the
     * result to getGoogleUserData, so it must differ from the Twitter client's code.
     */
    private static final int GP_SIGN_IN = 110;

    /**
     * Created in configureTwitter after Twitter.initialize; used both to start authorization and
     * to receive its activity result.
     */
    TwitterAuthClient mTwitterAuthClient;

    /**
     * True only when the launching intent carried IsFromHome as true; it makes skip return to the
     * previous screen and is forwarded to RegisterActivity.
     */
    boolean isFromHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs after setContentView because the binding looks views up in the window's decor view,
        // which must already hold the inflated layout.
        init();
    }

    /**
     * Method Used to...
     * - initialize views.
     * - configure social logins.
     * - read intent extras.
     */
    private void init() {
        ButterKnife.bind(this);

        // Both clients are built here, before any click can reach onGoogleLogin or onTwitterLogin.
        configureGoogleSignIn();/**for Google Login*/
        configureTwitter();

        /**to check intent is from home or not*/
        bundle = getIntent().getExtras();
        // Without the extra, or with no extras at all, isFromHome keeps its default false.
        if (bundle != null && bundle.containsKey("IsFromHome")) {
            isFromHome = bundle.getBoolean("IsFromHome");
        }
    }

    public void configureTwitter() {
        // Keys come from string resources, and Twitter.initialize has to run before the
        // TwitterAuthClient below is constructed.
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.twitter_key), getString(R.string.twitter_secret_key)))
                .debug(true)
                .build();
        Twitter.initialize(config);
        mTwitterAuthClient = new TwitterAuthClient();
    }

    /**
     * Google Configuration
     */
    private void configureGoogleSignIn() {
        // Any failure while building the client is only printed, which leaves googleSignInClient
        // null; signOutSocialLogin checks for that.
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method used to redirect screen to register screen
     */
    @OnClick(R.id.ll_sign_up)
    public void onRegisterClick() {

        // The extra is passed on only when true, so the register screen sees the same
        // absent-or-true state.
        if (isFromHome) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
                    .putExtra("IsFromHome", isFromHome));
        } else {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        }
    }

    /**
     * method used to login to app
     */
    @OnClick(R.id.btn_sign_in)
    public void onLoginClick() {

        /** validation */
        if (isValid()) {

            // Both fields are trimmed before the request, and the same trimmed values are stored
            // after a successful login.
            JsonObject jsonObject = HttpRequestHandler.getInstance()
                    .getLoginJson(et_email.getText().toString().trim(), et_password.getText().toString().trim());

            new PostRequest(LoginActivity.this, jsonObject, getString(R.string.login_url),
                    true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {

                    RegisterModel parsedUser = new Gson().fromJson(response, RegisterModel.class);

                    // A login counts only if the parsed body has non-empty access and refresh
                    // tokens; otherwise nothing happens, with no message, and the user stays on
                    // this screen.
                    if (parsedUser != null
                            && parsedUser.getAccess_token() != null && !parsedUser.getAccess_token().isEmpty()
                            && parsedUser.getRefresh_token() != null && !parsedUser.getRefresh_token().isEmpty()) {

                        PreferenceUtils.getInstance().setAccessToken(parsedUser.getAccess_token());
                        PreferenceUtils.getInstance().setRefreshToken(parsedUser.getRefresh_token());
                        PreferenceUtils.getInstance().setEmail(et_email.getText().toString().trim());
                        PreferenceUtils.getInstance().setPassword(et_password.getText().toString().trim());

                        // finishAffinity closes this activity and those below it in the task, so
                        // back from MainActivity does not return here.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finishAffinity();
                    }
                }

                @Override
                public void onFailedToPostCall(int statusCode, String error) {
                    // The server's error text is shown as given and the keyboard is closed; the
                    // typed values stay for a retry.
                    LifeCycleApplication.showToast(LoginActivity.this, error);
                    LifeCycleApplication.hideKeyboard(LoginActivity.this);
                }
            }).execute();
        }
    }

    /**
     * method used  call when doing login validation
     */
    public boolean isValid() {

        // Checks run in order and stop at the first failure, which gets a toast and focus; as the
        // branches use them, a true result from these helpers means the field failed. For example,
        // an empty email shows the empty-email message and never reaches the format check.
        if (UtilsValidation.validateEmptyEditText(et_email)) {
            LifeCycleApplication.showToast(LoginActivity.this, getString(R.string.err_msg_empty_email));
            LifeCycleApplication.requestFocus(LoginActivity.this, et_email);
            return false;
        } else if (UtilsValidation.validateEmail(et_email)) {
            LifeCycleApplication.showToast(LoginActivity.this, getString(R.string.err_msg_valid_email));
            LifeCycleApplication.requestFocus(LoginActivity.this, et_email);
            return false;
        } else if (UtilsValidation.validateEmptyEditText(et_password)) {
            LifeCycleApplication.showToast(LoginActivity.this, getString(R.string.err_msg_empty_password));
            LifeCycleApplication.requestFocus(LoginActivity.this, et_password);
            return false;
        } else {
            return true;
        }
    }

    @OnClick({R.id.iv_facebook, R.id.iv_google, R.id.iv_twitter})
    public void onSocialRegisterClick(View view) {
        // One handler serves all three icons, and the view id picks the provider.
        switch (view.getId()) {
            case R.id.iv_google:
                onGoogleLogin();
                break;

            case R.id.iv_facebook:
                onFacebookLogin();
                break;

            case R.id.iv_twitter:
                onTwitterLogin();
                break;
        }
    }

    private void onTwitterLogin() {
        // The Twitter flow returns through onActivityResult, which hands the result to this client
        // so that this callback can fire.
        mTwitterAuthClient.authorize(LoginActivity.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                getTwitterUserData(twitterSessionResult.data);
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed or cancelled authorization is only printed, and the user gets no
                // message.
                exception.printStackTrace();
            }
        });
    }

    private void getTwitterUserData(TwitterSession session) {
        // The last flag asks for the email, but if it comes back null or empty the backend request
        // still goes ahead with an empty email.
        new TwitterApiClient(session).getAccountService().verifyCredentials(true, false, true)
                .enqueue(new com.twitter.sdk.android.core.Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        User user = result.data;
                        if (user != null) {
                            doRequestForSocialLogin(
                                    user.email != null && !user.email.isEmpty() ? user.email : "", "twitter");
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        exception.printStackTrace();
                    }
                });
    }

    private void onFacebookLogin() {

        // A new callback manager is created on each tap and kept in the field, so onActivityResult
        // forwards the result to the manager that holds this callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
        // Registered right after the login screen is launched; the result only arrives later
        // through onActivityResult, so the callback is in place by then.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // The login token is used for a Graph me request limited to the id and
                        // email fields set below, and the email is then sent to the backend.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken()
                                , new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (object != null) {
                                            try {
                                                if (object.has("email")) {
                                                    fbEmail = object.getString("email");
                                                } else {
                                                    fbEmail = "";
                                                }
                                            } catch (JSONException e) {
                                                Logger.e(e.getMessage() + " Error parsing JSON");
                                            }
                                            // Without an email the backend is not called, and the
                                            // user sees the not-found message instead.
                                            if (fbEmail != null && !fbEmail.isEmpty()) {
                                                doRequestForSocialLogin(fbEmail, "facebook");
                                            } else {
                                                LifeCycleApplication.showToast(LoginActivity.this, getString(R.string.err_msg_email_not_found));
                                            }
                                        }
                                    }
                                });

                        // The fields parameter must be set before executeAsync; it limits the
                        // response to id and email.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // Cancelling is silent and leaves the screen as it was.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                    }
                });
    }

    private void onGoogleLogin() {
        // The picker's result comes back to onActivityResult under GP_SIGN_IN.
        startActivityForResult(googleSignInClient.getSignInIntent(), GP_SIGN_IN);
    }

    private void getGoogleUserData(Intent data) {
        // The account is read from the result intent; failures are only logged.
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                if (googleSignInAccount != null) {
                    doRequestForSocialLogin(googleSignInAccount.getEmail(), "google");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logger.e("Google Signin", e.getMessage());
            }
        });
    }

    private void doRequestForSocialLogin(final String email, final String login_source) {
        // Provider sessions are cleared before the backend call, after the email has already been
        // captured, so the next social tap starts a fresh provider sign-in.
        signOutSocialLogin();
        JsonObject jsonObject = HttpRequestHandler.getInstance().getSocialLoginJson(email, login_source);
        new PostRequest(LoginActivity.this, jsonObject, getString(R.string.do_social_login_url),
                true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                RegisterModel parsedUser = new Gson().fromJson(response, RegisterModel.class);
                if (parsedUser != null
                        && parsedUser.getAccess_token() != null && !parsedUser.getAccess_token().isEmpty()
                        && parsedUser.getRefresh_token() != null && !parsedUser.getRefresh_token().isEmpty()) {

                    // Same token check as email login, but the password is stored as empty and the
                    // provider name, such as google, facebook or twitter, is kept as the login
                    // source.
                    PreferenceUtils.getInstance().setAccessToken(parsedUser.getAccess_token());
                    PreferenceUtils.getInstance().setRefreshToken(parsedUser.getRefresh_token());
                    PreferenceUtils.getInstance().setEmail(email);
                    PreferenceUtils.getInstance().setPassword("");
                    PreferenceUtils.getInstance().setLoginSource(login_source);

                    startActivity(new Intent(LoginActivity.this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finishAffinity();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String error) {
                LifeCycleApplication.showToast(LoginActivity.this, error);
                LifeCycleApplication.hideKeyboard(LoginActivity.this);
            }
        })
                .execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Routing by request code sends 110 to Google, the Twitter client's own code to
            // Twitter, and every other code to the Facebook callback manager created in
            // onFacebookLogin; an exception from any branch is printed and swallowed.
            if (requestCode == GP_SIGN_IN) {
                getGoogleUserData(data);
            } else if (requestCode == mTwitterAuthClient.getRequestCode()){
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.tv_skip)
    public void onSkipClick() {

        // From home, skip simply goes back; otherwise it records the skip and opens MainActivity,
        // closing this task's activities.
        if (isFromHome) {
            onBackPressed();
        } else {
            PreferenceUtils.getInstance().setIsSkip(true);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finishAffinity();
        }
    }

    /**
     * Used to disconnect from social links.
     */
    private void signOutSocialLogin() {

        // Facebook is disconnected whenever the manager exists, and disconnectFromFacebook itself
        // returns early when no access token is present.
        if (LoginManager.getInstance() != null) {
            disconnectFromFacebook();
        }

        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }

    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // A DELETE on the user's permissions revokes what this app was granted, and only after
        // that request completes is the SDK logged out locally.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null,
                HttpMethod.DELETE, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {

                        LoginManager.getInstance().logOut();
                    }
        }).executeAsync();
    }
}
