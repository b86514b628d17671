/*
 * Lets the user narrow classifications by typing and returns the chosen one to the caller. Each
 * text change sends an autocomplete request, and a response that still matches the current text
 * refills the shared item list that backs the adapter. Picking a row returns RESULT_OK with
 * "classification_id" and "classification_title", while the close button returns RESULT_CANCELED.
 */
package com.fendaLia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.AutocompleteItem;
import com.fendaLia.api.model.GetClassificationsAutocompleteResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.GetClassificationsAutocompleteRequest;
import com.fendaLia.ui.adapter.SimpleItemAdapter;
import com.fendaLia.ui.widget.ClearableEditText;
import com.fendaLia.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity lets the user pick a classification from an autocomplete list
 * and returns it as the activity result
 *
 */

public class ChooseTypeOfPlaceActivity extends BaseFendaLiaActivity {

	/**
	 * Set from the tapped item just before the result intent is built.
	 */
	private int mClassificationId;
	private String mClassificationTitle;

	private EditText mFilterClassificationsEditText;

	private SimpleItemAdapter mClassificationsAdapter;
	private ListView mClassificationsListView;

	/**
	 * One list instance is shared with the adapter and is cleared and refilled in place.
	 */
	private List<AutocompleteItem> mClassificationItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_type_of_place_layout);
    
        setActionBarLeftButtonResourse(R.drawable.button_close);
        setActionBarTitleResourse(R.string.FORM_SELECT_CLASSIFICATION);
        
        initConstrols();
    }

	/**
	 * UI initialization
	 */
	private void initConstrols() {
		// The list is created before the adapter so that both refer to the same list.
		mClassificationItems = new ArrayList<AutocompleteItem>();
		
		// ClearableEditText wraps the EditText that receives focus and the text watcher.
		mFilterClassificationsEditText = ((ClearableEditText)findViewById(R.id.filterClassifications)).getEditText();
		mFilterClassificationsEditText.requestFocus();
		mFilterClassificationsEditText.setHint(getString(R.string.CLASSIFICATION_PICKER_HINT));
		
		mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		// get the listview
		mClassificationsListView = (ListView) findViewById(R.id.classificationsList);
		
		mClassificationsAdapter = new SimpleItemAdapter(ChooseTypeOfPlaceActivity.this, mClassificationItems);

		// request matching classifications whenever the filter text changes
		mFilterClassificationsEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// do nothing
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change sends a new request. Each response replaces the whole list; a
				// response for text that has since changed is dropped.
				if (s != null) {
					final String term = s.toString();
					GetClassificationsAutocompleteRequest request = new GetClassificationsAutocompleteRequest(ChooseTypeOfPlaceActivity.this, term, null); 
					request.setResponseListener(new Response.Listener<GetClassificationsAutocompleteResponse>() {
						
						@Override
						public void onResponse(GetClassificationsAutocompleteResponse response) {
							if (!term.equals(mFilterClassificationsEditText.getText().toString())) {
								return;
							}
							// Clearing comes first, so a response with a null item list leaves the
							// list empty.
							mClassificationItems.clear();
							
							List<AutocompleteItem> items = response.getClassificationsItems();
							
							if (items != null) {
								mClassificationItems.addAll(items);
							}
							
							mClassificationsAdapter.changeDataSet(mClassificationItems);
						}
					});
					
					// Added straight to RequestManager's shared queue.
					RequestManager.getRequestQueue().add(request);
				}
			}
		});

		// update the adapter
		mClassificationsListView.setAdapter(mClassificationsAdapter);
		mClassificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index mClassificationItems, the same list the adapter shows.
				AutocompleteItem item = mClassificationItems.get(position);
				
				mClassificationTitle = item.getTitle();
				mClassificationId = item.getIdentifier();
				
				Util.hideSoftKeyboard(ChooseTypeOfPlaceActivity.this);
				
				Intent intent = new Intent();
				intent.putExtra("classification_id", mClassificationId);
				intent.putExtra("classification_title", mClassificationTitle);
				
				setResult(Activity.RESULT_OK, intent);
				
				finish();
			}
		});
	}
}
