/*
 * Decides where the app goes at launch from the stored login state. On each resume,
 * performOperation reads PreferenceUtils. A stored email and password start a fresh login request,
 * and a stored email and login source start a social login request. Otherwise a delayed post is
 * scheduled. Each path ends by starting MainActivity or LoginActivity and finishing this activity,
 * so the splash does not stay on the back stack. Tokens returned by a successful request are
 * written to PreferenceUtils before the next screen opens.
 */
package net.quavitra.vokal.loginregister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.apis.HttpRequestHandler;
import net.quavitra.vokal.apis.PostRequest;
import net.quavitra.vokal.apis.ResponseListener;
import net.quavitra.vokal.model.RegisterModel;
import net.quavitra.vokal.utils.Constant;
import net.quavitra.vokal.utils.LifeCycleApplication;
import net.quavitra.vokal.utils.PreferenceUtils;

public class SplashActivity extends AppCompatActivity
{

    /**
     * Created anew by startHandler and kept so the pending runnable can be removed later; it is
     * null until the first delayed post.
     */
    Handler handler;

    /**
     * One shared instance, so removeCallbacks given this same reference cancels the post made in
     * startHandler; a fresh lambda on each call would not match.
     */
    Runnable openNavigationRunnable = () -> {
        openNavigationActivity();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This layout stays visible while performOperation, run from onResume, decides the next
        // screen.
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
    }

    private void getKeyHash()
    {
        try
        {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = this.getPackageManager().getPackageInfo("net.quavitra.vokal", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, not only on create, so coming back to the splash checks the stored
        // login again.
        performOperation();
    }

    private void performOperation()
    {
        if (PreferenceUtils.getInstance() != null && PreferenceUtils.getInstance().getEmail() != null && !PreferenceUtils.getInstance().getEmail().isEmpty() && PreferenceUtils.getInstance().getPassword() != null && !PreferenceUtils.getInstance().getPassword().isEmpty())
        {
            // Auto login with valid email & password.
            doRequestForAutoLogin();
        } else if (PreferenceUtils.getInstance() != null && PreferenceUtils.getInstance().getEmail() != null && !PreferenceUtils.getInstance().getEmail().isEmpty() && PreferenceUtils.getInstance().getLoginSource() != null && !PreferenceUtils.getInstance().getLoginSource().isEmpty())
        {
            // Auto social login with valid email & loginSource.
            doRequestForSocialLogin(PreferenceUtils.getInstance().getEmail(), PreferenceUtils.getInstance().getLoginSource());
        } else
        {
            // Normal Login.
            startHandler();
        }
    }

    /**
     * After 1000 ms, openNavigationRunnable runs openNavigationActivity on the thread that created
     * the Handler.
     */
    public void startHandler()
    {
        // The handler is kept in a field so onBackPressed, and a later resume, can cancel the
        // pending post.
        if (handler != null)
            handler.removeCallbacks(openNavigationRunnable);
        // A Handler built with no argument binds to the calling thread's Looper, which is the main
        // thread when this runs from onResume.
        handler = new Handler();
        // When the post fires, openNavigationActivity reads the preferences again and applies the
        // same branch order as performOperation, then falls back to the skip flag.
        handler.postDelayed(openNavigationRunnable, Constant.VA_Splash_Time);

    }

    /**
     * A successful response stores the tokens, email and login source, then opens MainActivity
     * directly. A response without both tokens, or a failure, opens LoginActivity.
     */
    private void doRequestForSocialLogin(String email, String loginSource)
    {
        String requestUrl = getString(R.string.do_social_login_url);
        // The email and source passed in come from the stored preferences, as read in
        // performOperation.
        JsonObject jsonObject = HttpRequestHandler.getInstance().getSocialLoginJson(email, loginSource);
        ResponseListener listener = new ResponseListener()
        {
            @Override
            public void onSucceedToPostCall(String response)
            {
                RegisterModel registerModel = new Gson().fromJson(response, RegisterModel.class);
                // Both tokens must be present and non-empty. A null parse result, as Gson gives
                // for an empty body, also leads to the login screen.
                if (registerModel != null && registerModel.getAccess_token() != null && !registerModel.getAccess_token().isEmpty() &&
                        registerModel.getRefresh_token() != null && !registerModel.getRefresh_token().isEmpty())
                {
                    PreferenceUtils.getInstance().setAccessToken(registerModel.getAccess_token());
                    PreferenceUtils.getInstance().setRefreshToken(registerModel.getRefresh_token());
                    // The email and source are stored next to the new tokens, so the pair that
                    // produced them stays on record.
                    PreferenceUtils.getInstance().setEmail(email);
                    PreferenceUtils.getInstance().setLoginSource(loginSource);
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else
                {
                    openLoginActivity();
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String errorResponse)
            {
                // A failed request shows the error text, and the user signs in again.
                LifeCycleApplication.showToast(SplashActivity.this, errorResponse);
                openLoginActivity();
            }
        };
        // The splash shows no progress bar while the request runs.
        boolean showProgressBar = false, isNoInternetDialog = true;
        // The request runs asynchronously, and the listener callbacks alone choose the next
        // screen, so nothing after this line navigates.
        new PostRequest(SplashActivity.this, jsonObject, requestUrl, showProgressBar, isNoInternetDialog, listener).execute();
    }

    private void openNavigationActivity()
    {

        // Checks the current preferences rather than a saved result, so tokens or fields written
        // since performOperation are taken into account. Every branch reaches the finish call at
        // the end.
        if (PreferenceUtils.getInstance() != null && PreferenceUtils.getInstance().getEmail() != null && !PreferenceUtils.getInstance().getEmail().isEmpty() && PreferenceUtils.getInstance().getPassword() != null && !PreferenceUtils.getInstance().getPassword().isEmpty())
        {
            // Open Main Activity after auto login with valid email & password.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else if (PreferenceUtils.getInstance() != null && PreferenceUtils.getInstance().getEmail() != null && !PreferenceUtils.getInstance().getEmail().isEmpty() && PreferenceUtils.getInstance().getLoginSource() != null && !PreferenceUtils.getInstance().getLoginSource().isEmpty())
        {
            // Open Main Activity after social auto login with valid email & loginSource.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else
        {
            // Login was skipped earlier.
            if (PreferenceUtils.getInstance().getIsSkip())
            {
                // A user who skipped login still reaches MainActivity without stored credentials.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            } else
            {
                // Normal Login.
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }
        }
        finish();
    }

    /**
     * When the stored login is refused or gives no tokens, the user signs in again.
     */
    private void openLoginActivity()
    {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        // Finishing means the back button on the login screen does not return to the splash.
        finish();
    }

    /**
     * Logs in again with the stored credentials and saves fresh tokens. openNavigationActivity
     * then takes the email and password branch, because those values are still stored; a refusal
     * opens LoginActivity.
     */
    private void doRequestForAutoLogin()
    {
        String requestUrl = getString(R.string.login_url);
        // Reads the stored email and password; performOperation only calls this method when both
        // are non-empty.
        JsonObject jsonObject = HttpRequestHandler.getInstance().getLoginJson(PreferenceUtils.getInstance().getEmail(), PreferenceUtils.getInstance().getPassword());
        ResponseListener listener = new ResponseListener()
        {
            @Override
            public void onSucceedToPostCall(String response)
            {
                RegisterModel registerModel = new Gson().fromJson(response, RegisterModel.class);
                // This is the same token check as in the social login path.
                if (registerModel != null && registerModel.getAccess_token() != null && !registerModel.getAccess_token().isEmpty() &&
                        registerModel.getRefresh_token() != null && !registerModel.getRefresh_token().isEmpty())
                {
                    // Only the tokens are updated, and the stored email and password stay as they
                    // were.
                    PreferenceUtils.getInstance().setRefreshToken(registerModel.getRefresh_token());
                    PreferenceUtils.getInstance().setAccessToken(registerModel.getAccess_token());
                    openNavigationActivity();
                } else
                {
                    openLoginActivity();
                }
            }

            @Override
            public void onFailedToPostCall(int responseCode, String errorResponse)
            {
                // The error text from the failed call is shown before the user is sent to sign in.
                LifeCycleApplication.showToast(SplashActivity.this, errorResponse);
                openLoginActivity();
            }
        };
        boolean showProgressBar = false, isNoInternetDialog = true;
        new PostRequest(SplashActivity.this, jsonObject, requestUrl, showProgressBar, isNoInternetDialog, listener).execute();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // Removing the pending post stops openNavigationActivity from opening a new screen after
        // the user has left the splash.
        if (handler != null && openNavigationRunnable != null)
            handler.removeCallbacks(openNavigationRunnable);
    }
}
