/*
 * Builds the side menu: a header with the user's photo and name, a list of four destinations, and
 * buttons for profile, settings, QR quick scan and a hidden debug screen. The user's name and
 * photo URL are shared through static fields of GetLocalApplication; the header uses them when
 * both are set and otherwise fetches the profile from the server and stores the result there.
 * userImageUrl records the URL last loaded into the header, so onResume reloads the photo only
 * when the shared URL has changed. A scan started here comes back through onActivityResult, which
 * sends a collect request for the scanned promotion and shows the server's message in a dialog.
 */
package com.fendaLia.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fendaLia.GetLocalApplication;
import com.fendaLia.R;
import com.fendaLia.api.model.GlQrCollectResponse;
import com.fendaLia.api.model.ProfileResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.GlQrCollectRequest;
import com.fendaLia.api.request.post.ProfileRequest;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.qr.GlQrHelper;
import com.fendaLia.qr.GlQrParser;
import com.fendaLia.ui.activity.AddPlaceActivity;
import com.fendaLia.ui.activity.CardsActivity;
import com.fendaLia.ui.activity.DebugPreferencesActivity;
import com.fendaLia.ui.activity.ExploreActivity;
import com.fendaLia.ui.activity.FavouritesActivity;
import com.fendaLia.ui.activity.ProfileActivity;
import com.fendaLia.ui.activity.SettingsActivity;
import com.fendaLia.ui.adapter.MenuAdapter;
import com.fendaLia.ui.adapter.MenuItem;
import com.squareup.picasso.Picasso;

public class MenuFragment extends Fragment {

    /**
     * Tag under which the profile request is sent through RequestManager.
     */
    private static final String REQUEST_TAG_PROFILE = "request_profile";

    private ImageView userImage;
    private TextView userName;

    /**
     * Last known URL of the user image, used to avoid reloading an unchanged image
     */
    private String userImageUrl;

    /**
     * Array order is list order, so a click position and the index stored by setSelectedMenuItem
     * both refer to an entry here, from 0 for places to 3 for cards.
     */
    private MenuItem[] mMenuItems = {
            new MenuItem(R.string.APP_PLACES, R.drawable.ic_places, ExploreActivity.class),
            new MenuItem(R.string.APP_FAVOURITES, R.drawable.ic_favourites,
                    FavouritesActivity.class),
            new MenuItem(R.string.APP_ADD_NEW_PLACE, R.drawable.ic_add_place,
                    AddPlaceActivity.class, true),
            new MenuItem(R.string.MY_CARDS, R.drawable.ic_cards, CardsActivity.class,
                    R.color.turquoise)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_fragment, container, false);

        initUserInfo(view);

        initButtons(view);

        return view;
    }

    private void initUserInfo(View v) {
        userImage = (ImageView) v.findViewById(R.id.imageProfile);
        userName = (TextView) v.findViewById(R.id.usernameText);

        // Both cached values must be set; if either is null the whole profile is fetched again
        // rather than showing a half-filled header.
        if (GetLocalApplication.username != null && GetLocalApplication.urlProfileImage != null) {
            updateUserInfo();
        } else {
            loadUserInfo();
        }

    }

    private void loadUserInfo() {
        // The request is sent as GET under REQUEST_TAG_PROFILE; only the success listener is
        // given, so nothing here reacts to a failed request.
        ProfileRequest profileRequest = new ProfileRequest(null, getActivity(), null);
        RequestManager.sendServerRequest(getActivity(), Request.Method.GET, REQUEST_TAG_PROFILE,
                profileRequest, new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        GetLocalApplication.urlProfileImage = response.getUserPhotoUrl();
                        // Setting userImageUrl together with the shared URL keeps onResume from
                        // loading the same photo a second time.
                        userImageUrl = response.getUserPhotoUrl();
                        GetLocalApplication.username = response.getUsername();
                        // The response can arrive after the fragment has left its activity; the
                        // views are touched only while an activity is attached and not finishing,
                        // but the shared fields are updated either way.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Picasso.with(getActivity()).
                                    load(GetLocalApplication.urlProfileImage).into(userImage);
                            userName.setText(GetLocalApplication.username);
                        }

                    }
                });
    }

    /**
     * Public so the host can refresh the header after the shared profile fields change; it needs
     * onCreateView to have run, since it writes into userImage and userName.
     */
    public void updateUserInfo() {

        if (GetLocalApplication.username != null &&
                GetLocalApplication.urlProfileImage != null && getActivity() != null) {
            Picasso.with(getActivity()).
                    load(GetLocalApplication.urlProfileImage).into(userImage);

            // Recording the URL here means the onResume check that follows the first display finds
            // no change and does not reload.
            userImageUrl = GetLocalApplication.urlProfileImage;
            userName.setText(GetLocalApplication.username);
        }

    }

    private void initButtons(View v) {

        ListView list = (ListView) v.findViewById(R.id.menu_list);
        // The adapter receives the stored selection index so a newly built menu marks the
        // destination the user last chose.
        final MenuAdapter menuAdapter = new MenuAdapter(getActivity(), mMenuItems,
                GetLocalApplication.getSelectedMenuItem());
        list.setAdapter(menuAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {

                // Stored before navigating so the next menu built, for example in the new
                // activity, shows this position as selected.
                GetLocalApplication.setSelectedMenuItem(position);

                startActivityClearTop(menuAdapter.getItem(position).getActivityClass());
            }

        });

        View.OnClickListener profileOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityClearTop(ProfileActivity.class);
            }
        };

        // The profile button and the profile bar share one listener and both open ProfileActivity.
        v.findViewById(R.id.profileBtn).setOnClickListener(profileOnClickListener);
        v.findViewById(R.id.profileBar).setOnClickListener(profileOnClickListener);

        v.findViewById(R.id.settingsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityClearTop(SettingsActivity.class);
            }
        });

        v.findViewById(R.id.quickScanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started with this fragment; its result is read back in
                // onActivityResult through GlQrHelper.onScannerResult.
                GlQrHelper.startScanner(MenuFragment.this);
            }
        });

        final Button debugPrefsButton = (Button) v.findViewById(R.id.debugprefsBtn);
        debugPrefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DebugPreferencesActivity.class);
                startActivity(intent);
            }
        });
        // The debug button is wired but hidden, so it only becomes reachable if its visibility is
        // changed.
        debugPrefsButton.setVisibility(View.GONE);
    }

    /**
     * Every menu navigation passes through here; the host activity must implement MenuActivity or
     * the cast throws ClassCastException, and its menu is told to show its content before the new
     * activity starts.
     */
    private void startActivityClearTop(Class<?> activityClass) {
        ((MenuActivity) getActivity()).getMenu().showContent();
        Intent i = new Intent(getActivity(), activityClass);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task the
        // activities above it are finished, so repeated menu use does not stack copies of the same
        // screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GlQrParser.GlQrResult qrResult = GlQrHelper.onScannerResult(requestCode, resultCode, data);

        // Only a scan result that carries a promotion id leads to a collect request; a null result
        // or a result without an id is ignored.
        if (qrResult != null && qrResult.getPromotionId() != null) {
            GlQrCollectRequest request = new GlQrCollectRequest(getActivity(), qrResult.getPromotionId(), null);
            RequestManager.sendServerRequest(getActivity(), Request.Method.GET, "qrCollect", request, new Response.Listener<GlQrCollectResponse>() {
                @Override
                public void onResponse(GlQrCollectResponse response) {
                    // The response can arrive after the fragment is detached; the dialog needs an
                    // attached activity that is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showMessagDialog(response.getMessage());
                    }
                }
            });
        }

    }

    private void showMessagDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ALERT_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the message opens the cards screen through the same clear-top
                // navigation.
                startActivityClearTop(CardsActivity.class);
            }
        });

        builder.show();
    }


    @Override
    public void onResume() {
        super.onResume();

        //update user image if it changed
        if (GetLocalApplication.urlProfileImage != null &&
                !GetLocalApplication.urlProfileImage.equals(userImageUrl)) {
            // On first display the URL usually equals userImageUrl already, set by updateUserInfo,
            // so this runs only after another screen changed the shared URL; a null userImageUrl
            // with a set shared URL also triggers the load.
            Picasso.with(getActivity()).
                    load(GetLocalApplication.urlProfileImage).into(userImage);
            userImageUrl = GetLocalApplication.urlProfileImage;

        }
    }
}
