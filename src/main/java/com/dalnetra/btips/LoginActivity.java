/*
 * Routes a launch to the intro, a silent sign-in with the kept account, or Google sign-in.
 * onCreate sends the user to SplashActivity until the "first_open" preference is true; otherwise
 * it shows the sign-in button and, when App already holds an id and a token, posts
 * METHOD_ACCOUNT_AUTHORIZE at once. The button's result returns in onActivityResult, which turns
 * the Google account into an oauth request. Both paths meet in signIn, which hands an accepted
 * reply to App.authorize and then replaces this activity with MainActivity.
 */
package com.dalnetra.btips;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.util.CustomRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Shows the intro (SplashActivity) until it has been seen, refreshes a kept account
 * with account.authorize, and otherwise signs in with Google through account.oauth.
 */
public class LoginActivity extends AppCompatActivity implements Constants {

    /**
     * Ties the sign-in intent to its result; onActivityResult ignores any other request code.
     */
    private static final int RC_SIGN_IN = 1;

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag reads false on a fresh install; finish and return skip the layout and any
        // request, so nothing here runs behind the intro.
        if (!getSharedPreferences("firstopen", MODE_PRIVATE).getBoolean("first_open", false)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });

        // Both must be set: App's signed-out defaults, id 0 and an empty token, leave the screen
        // waiting for the button. The button stays live meanwhile, so both requests can be in
        // flight at once.
        if (App.getInstance().getId() != 0 && !App.getInstance().getAccessToken().isEmpty()) {
            Map<String, String> params = new HashMap<>();
            params.put("clientId", CLIENT_ID);
            params.put("accountId", Long.toString(App.getInstance().getId()));
            params.put("accessToken", App.getInstance().getAccessToken());
            signIn(METHOD_ACCOUNT_AUTHORIZE, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which ends in
                // the toast below.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                Map<String, String> params = new HashMap<>();
                params.put("clientId", CLIENT_ID);
                // A null Google id is sent as an empty string instead.
                params.put("uid", account.getId() == null ? "" : account.getId());
                params.put("email", account.getEmail());
                params.put("oauthType", Integer.toString(OAUTH_TYPE_GOOGLE));
                params.put("appType", Integer.toString(APP_TYPE_ANDROID));
                signIn(METHOD_ACCOUNT_OAUTH, params);
            } catch (ApiException e) {
                Toast.makeText(this, R.string.msg_sign_in_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the account request; an account reply that isn't blocked is kept by App and opens
     * MainActivity.
     */
    private void signIn(String url, Map<String, String> params) {
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The error flag is checked before "state"; a reply with no "state" throws
                    // JSONException, which is only logged, so the user stays on this screen
                    // without a toast.
                    if (response.getBoolean("error")) {
                        Toast.makeText(LoginActivity.this, R.string.msg_sign_in_failed, Toast.LENGTH_SHORT).show();
                    } else if (response.getInt("state") == ACCOUNT_STATE_BLOCKED) {
                        Toast.makeText(LoginActivity.this, R.string.msg_account_blocked, Toast.LENGTH_LONG).show();
                    } else {
                        // The account is stored and saved before MainActivity starts, so that
                        // activity reads the new values; finish drops this screen from the back
                        // stack.
                        App.getInstance().authorize(response);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, R.string.msg_sign_in_failed, Toast.LENGTH_SHORT).show();
            }
        });
        App.getInstance().addToRequestQueue(jsonReq);
    }
}
