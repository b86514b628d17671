/*
 * Collects an e-mail address and asks the server to start password recovery. The recover button
 * checks the field with MUtils and sends a RecoverRequest through RequestManager. The screen
 * closes on a successful response and shows an error toast otherwise; input that fails the check
 * only shows a hint toast. Cancel and back both just finish, and analytics tracking follows
 * onStart and onStop.
 */
package com.fendaLia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.RecoverRequest;
import com.fendaLia.util.MUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class ForgotPasswordActivity extends BaseFendaLiaActivity {

    private static final String REQUEST_TAG_RECOVER = "recoverRequest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_password);

        initLayouts();

    }

    public void initLayouts() {
        Button recoverPassword = (Button) findViewById(R.id.recoverPassword);
        Button cancel = (Button) findViewById(R.id.closePasswordRecovery);
        final EditText emailInputTxt = (EditText) findViewById(R.id.passwordFieldEmailAddress);
        emailInputTxt.setHint(getString(R.string.LOGIN_USER_TIP));
        recoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
 
                // The single field is wrapped in an array because isInputValid takes a group of
                // fields.
                if(MUtils.isInputValid(new EditText[]{emailInputTxt})){
                    String email = emailInputTxt.getText().toString();

                    RecoverRequest recoverRequest = new RecoverRequest(ForgotPasswordActivity.this, email, null);
                    
                    // The reply arrives later through the listener. On failure the screen stays
                    // open with the typed address, so the user can retry.
                    RequestManager.sendServerRequest(ForgotPasswordActivity.this, R.string.password_recover, REQUEST_TAG_RECOVER, recoverRequest,
                            new Response.Listener<BaseFendaLiaResponse>() {
                                @Override
                                public void onResponse(BaseFendaLiaResponse response) {
                                    if (response.isSuccessful()) {
                                        finish();
                                    } else {
                                        Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.FORGOT_ERROR), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    
                }else{
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.REGISTER_USER_TIP), Toast.LENGTH_LONG).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always just closes this screen.
        finish();
    }

    /* Collect Analytics Data */
    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
