/*
 * Lists event news items filtered by day, with a sliding side menu. onCreate builds the menu,
 * clears the user-changed preference flag and sets up the list and the three filter buttons;
 * onResume rebuilds the menu when that flag is set again. Tapping an item opens EventActivity with
 * the item's URL and its share details. The filter buttons share one listener that marks the
 * chosen button, passes its tag to the adapter and refreshes the list. getMenu exposes the menu
 * through MenuActivity, and back closes an open menu before leaving.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fendaLia.R;
import com.fendaLia.api.model.NewsData;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.NewsAdapter;
import com.fendaLia.util.UserPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class EventsActivity extends ColorFixActivity implements MenuActivity{

    private NewsAdapter newsAdapter;
    private LinearLayout menuLayout;
    ListView actualListView; 
    SlidingMenu slidingMenu;

    int clickPosition = -1;


    /**
     * Starts at 0 so the adapter's first filter matches the Today button preselected in initUI.
     */
    private int filterType=0;

    Button btnEventFilterToday;
    Button btnEventFilterTomorrow;
    Button btnEventFilterLater;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events);
        initSlidingMenu();
        // onResume reads this flag with a default of true, so it must be cleared here or the first
        // resume would build the menu a second time; commit() writes it synchronously before
        // onResume runs.
        UserPreferences.getPrefMgr().edit().putBoolean("com.fendaLia.user_changed", false).commit();

        initUI();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        // onCreate clears the flag after building the menu, and so does each rebuild here, so
        // resumes keep the same menu until the flag is set again.
        if(UserPreferences.getPrefMgr().getBoolean("com.fendaLia.user_changed", true)){
            initSlidingMenu();
            UserPreferences.getPrefMgr().edit().putBoolean("com.fendaLia.user_changed", false).commit();
        }
       
    }

    /**
     * Initialize UI elements
     */
    private void initUI()
    {
        newsAdapter = new NewsAdapter(this);
        newsAdapter.setFilterType(filterType);
    
        actualListView = (ListView) findViewById(R.id.actualListView);
        actualListView.setAdapter(newsAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(EventsActivity.this, EventActivity.class);
                NewsData item = newsAdapter.getItem(position);
                String url = item.getContentUrl();
                // Non-YouTube links get the stored coordinates as lat and long query parameters,
                // e.g. a URL ending in /event/5 gets ?lat=45.8&long=15.9 appended; YouTube links
                // pass through unchanged.
                if(!url.contains("youtube")){
                    url += "?lat=" + UserPreferences.getLatitude() + "&long=" + UserPreferences.getLongitude();
                }
                intent.putExtra("url", url);
                intent.putExtra("identifier", item.getIdentifier());
                intent.putExtra("share_url", item.getShareUrl());
                intent.putExtra("title", item.getTitle());
                // details1 and details2 become the event screen's date and distance, which it uses
                // when sharing.
                intent.putExtra("date", item.getDetails1());
                intent.putExtra("DISTANCE", item.getDetails2());
                startActivity(intent);
            }
        });

        /* Event date filter */
        btnEventFilterToday = (Button) findViewById(R.id.btnEventFilterToday);
        // The tags are read back as the filter type in filterClickListener, so they must stay
        // Integer values that the adapter's filter understands.
        btnEventFilterToday.setTag(0);
        btnEventFilterToday.setSelected(true);
        btnEventFilterToday.setOnClickListener(filterClickListener);

        btnEventFilterTomorrow = (Button) findViewById(R.id.btnEventFilterTomorrow);
        btnEventFilterTomorrow.setTag(1);
        btnEventFilterTomorrow.setOnClickListener(filterClickListener);

        btnEventFilterLater = (Button) findViewById(R.id.btnEventFilterLater);
        btnEventFilterLater.setTag(2);
        btnEventFilterLater.setOnClickListener(filterClickListener);
    }

    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // All three buttons are cleared first so that exactly one ends up selected.
                btnEventFilterLater.setSelected(false);
                btnEventFilterToday.setSelected(false);
                btnEventFilterTomorrow.setSelected(false);
                Button btn = ((Button)v);
                btn.setSelected(true);
                filterType = (Integer) btn.getTag(); // 0,1,2 - today,tomorrow,later
                newsAdapter.setFilterType(filterType);
                // The list is redrawn and scrolled to the top only once the adapter reports that
                // its refresh has finished; exceptions in the click handler are printed and
                // otherwise ignored.
                newsAdapter.refreshStatus(new NewsAdapter.OnRefreshCompletedListener() {
                    @Override
                    public void finished() {
                        newsAdapter.notifyDataSetChanged();

                        try{
                            actualListView.smoothScrollToPosition(0);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    };

    private void initSlidingMenu() {
        // Each call creates and attaches a fresh SlidingMenu and inflates R.layout.menu again,
        // which is how onResume rebuilds the menu. Both the menu view and the menu layout area
        // open it.
        slidingMenu = new SlidingMenu(this);

        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu);

        View view = findViewById(R.id.menu);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                slidingMenu.showMenu();  
            }
        }); 

        menuLayout = ((LinearLayout) findViewById(R.id.menuLayout));
        menuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slidingMenu.showMenu();
            }
        }); 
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

    @Override
    public SlidingMenu getMenu(){
        return slidingMenu;
    }

    @Override
    public void onBackPressed(){
        // While the menu is open, back only closes it; a second press then leaves the activity.
        if (slidingMenu.isMenuShowing()){
            slidingMenu.toggle();
        }else{
            super.onBackPressed();
        }
    }
}
