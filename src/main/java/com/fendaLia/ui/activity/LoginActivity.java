/*
 * Shows a login form for email and password, and starts the explore screen at once when a saved
 * token already exists. initUI wires the close, login, done, forgot-password and hidden debug
 * buttons, and fills the email field from the saved username. performLogin checks both fields,
 * saves the username and sends a login request. On success it stores the token and login status,
 * then either starts push registration or hides the progress dialog, opens explore and finishes.
 * The form fades in once on create.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.LoginResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.LoginRequest;
import com.fendaLia.api.util.ParamsLogin;
import com.fendaLia.gcm.GcmUtil;
import com.fendaLia.ui.widget.CustomClearableEditText;
import com.fendaLia.util.MUtils;
import com.fendaLia.util.UserPreferences;
import com.lorvidor.android.pushnotifications.GCMWrapper;

public class LoginActivity  extends BaseFendaLiaActivity{
    private CustomClearableEditText mEmailEditText;
    private CustomClearableEditText mPasswordEditText;


    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // A non-empty stored token means an earlier login succeeded; startExplore is called
        // without returning, so setContentView and the UI setup below still run for this activity.
        if ( !UserPreferences.getToken().equals( "" ) ) {
            startExplore( this );
        }

        setContentView( R.layout.activity_login_layout );

        initUI();
        initLoginAnim();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED to whichever activity started this one for a result, then
        // closes.
        setResult( RESULT_CANCELED );
        finish();
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
    }


    private void performLogin() {

        // The email widget contributes its inner EditText while the password widget is passed
        // itself; if MUtils.isInputValid rejects them, only the tip toast is shown and no request
        // is sent.
        final EditText[] editTexts = {mEmailEditText.getEditText(), mPasswordEditText};

        if ( MUtils.isInputValid( editTexts ) ) {
            // The username is committed before the request is sent, so it is kept for filling the
            // form next time even if this login fails.
            UserPreferences.getPrefMgr().edit().putString( UserPreferences.USERNAME, mEmailEditText.getText().toString() ).commit();

            final ParamsLogin.Builder loginParamsBuilder = new ParamsLogin.Builder();
            loginParamsBuilder.username( UserPreferences.getUserName() );
            loginParamsBuilder.password( mPasswordEditText.getText().toString() );

            final LoginRequest loginRequest = new LoginRequest( this, loginParamsBuilder.build(), null );
            RequestManager.sendServerRequest( this, R.string.LOGIN_PROGRESS, "request_login", loginRequest, new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse( final LoginResponse response ) {
                    if ( response.isSuccessful() ) {
                        UserPreferences.setToken( response.getToken() );
                        // Token and the "classicLogin" status are stored before any navigation, so
                        // the next onCreate sees a non-empty token.
                        UserPreferences.getPrefMgr().edit().putString( UserPreferences.LOGIN_STATUS, "classicLogin" ).commit();

                        // When push registration is needed, this listener neither hides the
                        // progress dialog nor leaves the screen; only the other branch opens
                        // explore and finishes.
                        if ( GCMWrapper.isRegisterNecessary( LoginActivity.this ) ) {
                            GcmUtil.registerGcm( LoginActivity.this );
                        } else {
                            hideProgressDialog();

                            startExplore( LoginActivity.this );
                            finish();
                        }
                    } else {
                        // An unsuccessful response keeps the user on the form and shows an error
                        // message instead of navigating.
                        showMessage( LoginActivity.this, "Login", getResources().getString( R.string.LOGIN_ERROR ) );
                    }
                }
            } );
        } else {
            Toast.makeText( LoginActivity.this, getResources().getString( R.string.LOGIN_TIP ), Toast.LENGTH_LONG ).show();
        }
    }


    private void initUI() {
        mEmailEditText = ( CustomClearableEditText ) findViewById( R.id.login_email );
        mPasswordEditText = ( CustomClearableEditText ) findViewById( R.id.login_password );

        final TextView forgotPassword = ( TextView ) findViewById( R.id.login_forgot_password );
        final Button loginButton = ( Button ) findViewById( R.id.login_button );
        final Button doneButton = ( Button ) findViewById( R.id.done_button );
        final Button closeButton = ( Button ) findViewById( R.id.close_button );

        // An empty default means no username was saved, in which case the email field keeps its
        // layout content.
        String usernameStr = UserPreferences.getPrefMgr().getString( UserPreferences.USERNAME, "" );

        if ( !usernameStr.equals( "" ) ) {
            mEmailEditText.setText( usernameStr );
        }

        closeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( final View v ) {
                finish();
            }
        } );

        loginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( final View v ) {
                performLogin();
            }
        } );

        doneButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( final View v ) {
                performLogin();
            }
        } );

        forgotPassword.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( final View v ) {
                startActivity( new Intent( LoginActivity.this, ForgotPasswordActivity.class ) );
            }
        } );


        // Debug button, hidden
        final Button debugButton = ( Button ) findViewById( R.id.login_debug_button );
        debugButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( final View v ) {
                Intent intent = new Intent( LoginActivity.this, DebugPreferencesActivity.class );
                startActivity( intent );
            }
        } );
        // The debug button gets its listener but is set to GONE, so it takes no space and cannot
        // be tapped.
        debugButton.setVisibility( View.GONE );
    }

    private void initLoginAnim() {
        final LinearLayout animLayout = ( LinearLayout ) findViewById( R.id.login_holder );
        final Animation animFade = AnimationUtils.loadAnimation( this, R.anim.fade_in );
        // The fade is forced to 300 ms, overriding whatever duration the fade_in resource defines.
        animFade.setDuration( 300 );
        animLayout.startAnimation( animFade );
    }
}
