/*
 * Runs the sign-up screen: it takes name, email, optional phone and password from the form, or
 * profile data from Facebook, Google or Twitter sign-in, and sends one register request to the
 * server. Every path ends in doRequestForRegister, which puts the login id in the slot for its
 * source, signs out of the social providers, and posts the JSON. When the response carries both
 * tokens, it stores them with the credentials and opens MainActivity as a fresh task. Provider
 * results come back through onActivityResult, which routes them by request code, so init must set
 * up the Google and Twitter clients before any icon is tapped. The Facebook callback manager
 * exists only after a Facebook tap.
 */
package net.quavitra.vokal.loginregister;

import static net.quavitra.vokal.utils.LifeCycleApplication.hideKeyboard;
import static net.quavitra.vokal.utils.LifeCycleApplication.requestFocus;
import static net.quavitra.vokal.utils.LifeCycleApplication.showToast;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.twitter.sdk.android.core.Callback;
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
import java.util.Objects;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.apis.HttpRequestHandler;
import net.quavitra.vokal.apis.PostRequest;
import net.quavitra.vokal.apis.ResponseListener;
import net.quavitra.vokal.model.RegisterModel;
import net.quavitra.vokal.utils.PreferenceUtils;
import net.quavitra.vokal.utils.UtilsValidation;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.et_name)
    AppCompatEditText et_name;

    @BindView(R.id.et_email)
    AppCompatEditText et_email;

    @BindView(R.id.et_phone)
    AppCompatEditText et_phone;

    @BindView(R.id.et_password)
    AppCompatEditText et_password;

    @BindView(R.id.et_verify_password)
    AppCompatEditText et_verify_password;

    CallbackManager callbackManager;

    GoogleSignInClient googleSignInClient;
    /**
     * Request code for the Google sign-in intent; onActivityResult tests it before the Twitter
     * client's code, so if the two were equal a Twitter result would be read as a Google one.
     */
    private static final int GP_SIGN_IN = 110;

    TwitterAuthClient mTwitterAuthClient;

    /**
     * Profile values read from the Facebook Graph response; each becomes "" when its key is
     * absent, and as instance fields they keep their values between attempts.
     */
    String fbLoginId = "", fbFirstName = "", fbLastName = "", fbEmail = "", fbProfileImage = "";
    Bundle bundle;

    /**
     * True only when the launching intent carries IsFromHome set to true; it decides where Skip
     * leads.
     */
    boolean isFromHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        // Binding must come first so the @BindView fields are set before anything reads them.
        ButterKnife.bind(this);
        configureGoogleSignIn();
        configureTwitter();
        bundle = getIntent().getExtras();

        // The containsKey guard keeps the default false when the extra is missing.
        if(bundle!= null && bundle.containsKey("IsFromHome")){
            isFromHome = bundle.getBoolean("IsFromHome");
        }
    }


    public void configureTwitter() {
        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.twitter_key), getString(R.string.twitter_secret_key)))
                .debug(true)
                .build();
        // Twitter.initialize runs before the auth client is built because the client reads the
        // global Twitter setup.
        Twitter.initialize(config);
        mTwitterAuthClient = new TwitterAuthClient();
    }

    private void configureGoogleSignIn() {
        try {
            // The email scope is added to the default sign-in so getGoogleUserData can read
            // getEmail; an exception is only printed and leaves googleSignInClient null, which
            // signOutSocialLogin checks.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(RegisterActivity.this, gso);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_sign_up)
    public void onRegisterClick() {
        // Fields are read only after every check passes; the empty source, id and image mark a
        // plain email registration, so no social id slot gets filled.
        if (isValid()) {
            String email = Objects.requireNonNull(et_email.getText()).toString().trim();
            String password = Objects.requireNonNull(et_password.getText()).toString().trim();
            String name = Objects.requireNonNull(et_name.getText()).toString().trim();
            doRequestForRegister(email, password, name, "", "", "");
        }
    }

    @OnClick(R.id.tv_skip)
    public void onSkipClick() {
        // From home, Landing opens on top and this screen stays on the back stack; otherwise the
        // skip flag is saved and MainActivity replaces this screen.
        if(isFromHome){
            startActivity(new Intent(this, LandingActivity.class));
        }else {
            PreferenceUtils.getInstance().setIsSkip(true);
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Common end point for email and social sign-up. login_source chooses which of the three id
     * slots receives login_id, and an empty or unknown source leaves all three empty. Example:
     * source "google" with id "123" sends googleId "123" and blank Twitter and Facebook ids.
     */
    private void doRequestForRegister(String email, String password, String name, String login_source, String login_id, String profileImage) {
        String twitterId = "", facebookId = "", googleId = "";
        switch (login_source) {
            case "twitter":
                twitterId = login_id;
                break;
            case "facebook":
                facebookId = login_id;
                break;
            case "google":
                googleId = login_id;
                break;
        }
        // Provider sessions are dropped before posting, whatever the server later answers.
        signOutSocialLogin();
        // Phone always comes from the form, so on social paths it is "" unless the user typed one
        // first.
        JsonObject jsonObject = HttpRequestHandler.getInstance().getRegisterJson(email, password, name, getString(R.string.text_user),
                Objects.requireNonNull(et_phone.getText()).toString().trim(),
                "", "", "", profileImage, login_source, twitterId, facebookId, googleId);
        new PostRequest(this, jsonObject, getString(R.string.register_url), true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                RegisterModel registerModel = new Gson().fromJson(response, RegisterModel.class);
                // Success needs both tokens non-null and non-empty; any other reply gets no toast
                // and no navigation, and the user stays on this screen.
                if (registerModel != null && registerModel.getAccess_token() != null && !registerModel.getAccess_token().isEmpty()
                        && registerModel.getRefresh_token() != null && !registerModel.getRefresh_token().isEmpty()) {
                    //set toast success
                    showToast(RegisterActivity.this, getString(R.string.msg_register_successfully));
                    PreferenceUtils.getInstance().setAccessToken(registerModel.getAccess_token());
                    PreferenceUtils.getInstance().setRefreshToken(registerModel.getRefresh_token());
                    PreferenceUtils.getInstance().setEmail(email);
                    PreferenceUtils.getInstance().setPassword(password);
                    PreferenceUtils.getInstance().setLoginSource(login_source);
                    // These flags make MainActivity the only activity in a new task, so Back
                    // cannot return to login or register.
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String message) {
                // The server's message is shown and the fields keep their input for another try.
                showToast(RegisterActivity.this, message);
                hideKeyboard(RegisterActivity.this);
            }
        }).execute();
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, showing its message and
     * focusing that field. A true result from each UtilsValidation helper is treated as a failure.
     * Phone is optional and is checked only when it is not blank.
     */
    public boolean isValid() {
        if (UtilsValidation.validateEmptyEditText(et_name)) {
            showToast(this, getString(R.string.err_msg_empty_name));
            requestFocus(this, et_name);
            return false;
        }
        if (UtilsValidation.validateEmptyEditText(et_email)) {
            showToast(this, getString(R.string.err_msg_empty_email));
            requestFocus(this, et_email);
            return false;
        }
        if (UtilsValidation.validateEmail(et_email)) {
            showToast(this, getString(R.string.err_msg_valid_email));
            requestFocus(this, et_email);
            return false;
        }
        if (Objects.requireNonNull(et_phone.getText()).toString().trim().length() > 0 && UtilsValidation.isValidMobile(et_phone)) {
            showToast(this, getString(R.string.err_msg_valid_phone_no));
            requestFocus(this, et_phone);
            return false;
        }
        if (UtilsValidation.validateEmptyEditText(et_password)) {
            showToast(this, getString(R.string.err_msg_empty_password));
            requestFocus(this, et_password);
            return false;
        }
        if (UtilsValidation.validatePassword(et_password)) {
            showToast(this, getString(R.string.err_msg_valid_password));
            requestFocus(this, et_password);
            return false;
        }
        if (UtilsValidation.validateEmptyEditText(et_verify_password)) {
            showToast(this, getString(R.string.err_msg_empty_verify_password));
            requestFocus(this, et_verify_password);
            return false;
        }
        // A mismatch shows a toast but moves focus nowhere.
        if (UtilsValidation.validateConfirmPassword(et_password, et_verify_password)) {
            showToast(this, getString(R.string.err_msg_valid_password_and_verify_password));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch order is Google, then Twitter, then Facebook. callbackManager is set only by
        // onFacebookSignUp, so before that the last branch throws and the catch prints and drops
        // it.
        try {
            if (requestCode == GP_SIGN_IN) {
                getGoogleUserData(data);
            } else if (requestCode == mTwitterAuthClient.getRequestCode()) {
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.ll_sign_in)
    public void onLoginClick() {
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
    }


    /**
     * One handler serves the three social icons and picks the provider by the clicked view's id.
     */
    @OnClick({R.id.iv_facebook, R.id.iv_google, R.id.iv_twitter})
    public void onSocialRegisterClick(View view) {
        switch (view.getId()) {
            case R.id.iv_facebook:
                onFacebookSignUp();
                break;
            case R.id.iv_google:
                onGoogleSignUp();
                break;
            case R.id.iv_twitter:
                onTwitterSignUp();
                break;
        }
    }

    private void onTwitterSignUp() {
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                getTwitterUserData(result.data);
            }

            @Override
            public void failure(TwitterException e) {
                // Twitter sign-in failures are only printed; the user sees nothing.
                e.printStackTrace();
            }
        });
    }

    private void getTwitterUserData(TwitterSession twitterSession) {
        // The flags follow the library's includeEntities, skipStatus, includeEmail order, so the
        // account comes back with its email.
        new TwitterApiClient(twitterSession).getAccountService().verifyCredentials(true, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                User user = result.data;
                if (user != null) {
                    // A missing email, name or image becomes "", and social sign-up always sends
                    // an empty password.
                    doRequestForRegister((user.email != null && !user.email.isEmpty() ? user.email : ""), ""
                            , (user.name != null && !user.name.isEmpty() ? user.name : ""),
                            "twitter", (!String.valueOf(user.getId()).isEmpty() ? String.valueOf(user.getId()) : ""), (user.profileImageUrlHttps != null && !user.profileImageUrlHttps.isEmpty() ? user.profileImageUrlHttps : ""));
                }
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });
    }

    private void onGoogleSignUp() {
        // The result returns to onActivityResult under GP_SIGN_IN.
        startActivityForResult(googleSignInClient.getSignInIntent(), GP_SIGN_IN);
    }

    private void getGoogleUserData(Intent data) {
        // Only a success listener is attached, so a failed or cancelled Google sign-in ends
        // silently; email and display name pass through as given and may be null, while id and
        // photo fall back to "".
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                if (googleSignInAccount != null) {
                    doRequestForRegister(googleSignInAccount.getEmail(), ""
                            , googleSignInAccount.getDisplayName(),
                            "google", (googleSignInAccount.getId() != null && !googleSignInAccount.getId().isEmpty() ? googleSignInAccount.getId() : ""), (googleSignInAccount.getPhotoUrl() != null && !googleSignInAccount.getPhotoUrl().toString().isEmpty() ? googleSignInAccount.getPhotoUrl().toString() : ""));
                }
            }
        });
    }


    private void onFacebookSignUp() {
        // Each tap makes a new callback manager and starts login before registering the callback;
        // the login result reaches it through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login, a Graph "me" request fetches the fields listed below; a
                        // null object is ignored.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        if (object != null)
                                            getFaceBookUserData(object);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,first_name,last_name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
    }

    private void getFaceBookUserData(JSONObject object) {
        try {
            // Each value falls back to "" when its key is missing; a JSONException partway through
            // leaves the later values from an earlier attempt.
            if (object.has("id"))
                fbLoginId = object.getString("id");
            else
                fbLoginId = "";

            if (object.has("first_name"))
                fbFirstName = object.getString("first_name");
            else
                fbFirstName = "";

            if (object.has("last_name"))
                fbLastName = object.getString("last_name");
            else
                fbLastName = "";

            if (object.has("email"))
                fbEmail = object.getString("email");
            else
                fbEmail = "";

            // The picture address is built from the id alone and asks for the large size.
            fbProfileImage = "https://graph.facebook.com/" + fbLoginId + "/picture?type=large";

        } catch (JSONException e) {
            Logger.e(e.getMessage() + " Error parsing JSON");
        }
        // Registration needs an email. Without one, the name field is filled with first and last
        // name, so first "Ann" with no last name gives "Ann ", and the user is asked to finish the
        // form by hand.
        if (fbEmail != null && !fbEmail.isEmpty())
            doRequestForRegister(fbEmail, "", fbFirstName + " " + fbLastName, "facebook", fbLoginId, fbProfileImage);
        else {
            et_name.setText(String.format("%s %s", fbFirstName, fbLastName));
            requestFocus(this, et_name);
            showToast(this, getString(R.string.err_msg_facebook_email_not_found));
        }
    }

    private void signOutSocialLogin() {
        // Google sign-out runs only if configureGoogleSignIn produced a client.
        if (LoginManager.getInstance() != null) {
            disconnectFromFacebook();
        }
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }

    /**
     * Revokes the app's Facebook permissions with a DELETE on /me/permissions and logs out locally
     * once any reply arrives, success or error; with no current token it returns at once.
     */
    public void disconnectFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;

        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                    }
                }).executeAsync();

    }
}
