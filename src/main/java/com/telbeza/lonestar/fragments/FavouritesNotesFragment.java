/*
 * Shows the user's saved favourites, text notes and audio notes in one list, switched by a bottom
 * navigation bar. onCreateView binds the layout, takes the host activity as a TitleHost, sets up
 * the toolbar and shows the favourites. showTab reads the lists from ItemStore, installs a new
 * ItemAdapter and toggles the empty-state views. Tapping an entry resolves its topic through
 * findTopic, logs an analytics event and replaces this fragment with a TopicFragment on the back
 * stack; the toolbar's home button pops back.
 */
package com.telbeza.lonestar.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.activities.BaseActivity;
import com.telbeza.lonestar.repository.models.Item;
import com.telbeza.lonestar.repository.models.Topic;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.FavouritesNotesBinding;

import eula.BaseFragment;
import eula.TitleHost;

import adapters.ItemAdapter;
import analytics.Analytics;
import data.DataManager;
import titles.TitleManager;
import util.ItemStore;
import utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavouritesNotesFragment extends BaseFragment {
	private FavouritesNotesBinding binding;
	private Context context;
	private Analytics analytics;
	private TitleHost host;

	/**
	 * Replaces what is in fragment_container with a TopicFragment; launchNotes and
	 * audioNotesDisplayed depend on the tapped tab: Notes sets the first, AudioNotes the second,
	 * Favourites neither.
	 */
	private void openTopic(String anchor, String topicUrl, String pageTitle, String topicId, boolean launchNotes, boolean audioNotesDisplayed) {

		TopicFragment fragment = TopicFragment.newInstance(topicUrl, pageTitle, anchor, topicId, launchNotes, audioNotesDisplayed);

		// Add the fragment to the activity, pushing this transaction
		// on to the back stack.
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		// Tagged with the class name so it can be found by tag; addToBackStack(null) lets Back or
		// popBackStack return to this list.
		ft.replace(R.id.fragment_container, fragment,
				TopicFragment.class.getSimpleName()).addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow, enabled in setupToolbar, reports as android.R.id.home; popping
		// the back stack returns to the previous fragment.
		if (item.getItemId() == android.R.id.home) {
			getParentFragmentManager().popBackStack();

			// True marks the event as handled so no other handler acts on it.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onOptionsItemSelected is called for the home item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {
		binding =  FavouritesNotesBinding.inflate(inflater, container, false);
		// The application context is not tied to the activity, so adapters built with it do not
		// hold the activity.
		context = getActivity().getApplicationContext();
		analytics = Analytics.getInstance();
		// The hosting activity must implement TitleHost or this cast throws.
		host = (TitleHost) getActivity();
		// Order matters: host must be set before showTab, which passes it to ItemStore and reaches
		// it through findTopic in the click handlers.
		setupToolbar();
		// Shows favourites on first display whatever item the bar has selected; onResume then
		// reloads by the selected item.
		showTab("Favourites");
		setupBottomNavigation();
		return binding.getRoot();
	}

	/**
	 * Callers pass "UnlockedTopic" as the type.
	 */
	private void trackTopicView(String topicName, String topicType) {
		// Each call logs one Viewed_Topic event with keys TopicName and TopicType; a null topic
		// title is put into the map as is.
		Map<String, String> params = new HashMap<String, String>();
		params.put("TopicName", topicName);
		params.put("TopicType", topicType);
		analytics.logEvent("Viewed_Topic", params);
	}

	/**
	 * The four empty-state views always change together, so showTab can test noTopicsToDisplay
	 * alone to stand for all of them.
	 */
	private void setEmptyViewVisibility(int visibility) {
		binding.noTopicsToDisplay.setVisibility(visibility);
		binding.noTopicsToDisplayStart.setVisibility(visibility);
		binding.noTopicsToDisplayMiddle.setVisibility(visibility);
		binding.noTopicsToDisplayEnd.setVisibility(visibility);
	}

	/**
	 * Maps each menu item to a showTab key; returning true lets the bar mark the tapped item as
	 * selected.
	 */
	private void setupBottomNavigation() {
		binding.bottomNavigation.setOnNavigationItemSelectedListener(
				new BottomNavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.navigation_favourites:
								showTab("Favourites");
								return true;
							case R.id.navigation_notes:
								showTab("Notes");
								return true;
							case R.id.navigation_audio_notes:
								showTab("AudioNotes");
								return true;
						}
						// Any other item returns false, so the bar keeps its previous selection.
						return false;
					}
				});
	}

	/**
	 * tab must be Favourites, Notes or AudioNotes; any other string matches no case and leaves the
	 * list unchanged.
	 */
	private void showTab(String tab) {
		// All three lists are read on every call, although only the one for tab is shown.
		ArrayList<Item> favouriteNotes = ItemStore.getFavourites(getActivity().getApplicationContext());
		ArrayList<Item> notes = ItemStore.getNotes(getActivity().getApplicationContext(), host);
		ArrayList<Item> audioNotes = ItemStore.getAudioNotes(getActivity().getApplicationContext(), host);
		switch(tab){
			case "Favourites":
				// A tap opens the entry's topic at its anchor; when TargetId is null or findTopic
				// finds no topic, the tap does nothing.
				ItemAdapter adapter = new ItemAdapter(context, favouriteNotes, new ItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(Item item) {
						String topicId = item.TargetId;
						String anchor = item.Anchor;
						Topic topic = findTopic(topicId);
						if (topicId != null && topic != null) {
							String topicUrl = topic.getTopicUrl();
							String topicName = topic.getTopicTitle();
							trackTopicView(topicName, "UnlockedTopic");
							openTopic(anchor, topicUrl, topicName, topicId, false, false);
						}
					}
				});
				binding.favouritesNotesList.setAdapter(adapter);
				// The empty-state views are hidden only if not already hidden; an empty list shows
				// them with texts for this tab, while the start and middle views keep their
				// existing text.
				if (favouriteNotes.size() > 0) {
					if (binding.noTopicsToDisplay.getVisibility() != View.GONE)
						setEmptyViewVisibility(View.GONE);
				}
				else {
					setEmptyViewVisibility(View.VISIBLE);
					binding.noTopicsToDisplay.setText(getString(R.string.no_topics_added_to_favourites_text));
					binding.noTopicsToDisplayEnd.setText(getString(R.string.select_add_to_favourites_text));
				}
				break;
			// Same steps as favourites, but the topic opens with audioNotesDisplayed true and the
			// empty-state texts are literal strings, not resources.
			case "AudioNotes":
				adapter = new ItemAdapter(context, audioNotes, new ItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(Item item) {
						String topicId = item.TargetId;
						String anchor = item.Anchor;
						Topic topic = findTopic(topicId);
						if (topicId != null && topic != null) {
							String topicUrl = topic.getTopicUrl();
							String topicName = topic.getTopicTitle();
							trackTopicView(topicName, "UnlockedTopic");
							openTopic(anchor, topicUrl, topicName, topicId, false, true);
						}
					}
				});
				binding.favouritesNotesList.setAdapter(adapter);
				if (audioNotes.size() > 0) {
					if (binding.noTopicsToDisplay.getVisibility() != View.GONE)
						setEmptyViewVisibility(View.GONE);
				}
				else {
					setEmptyViewVisibility(View.VISIBLE);
					binding.noTopicsToDisplay.setText("No Audio Notes added to any Topic.");
					binding.noTopicsToDisplayEnd.setText("Select “Add Audio Note”");
				}
				break;
			// Same steps again; the topic opens with launchNotes true.
			case "Notes":
				adapter = new ItemAdapter(context, notes, new ItemAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(Item item) {
						String topicId = item.TargetId;
						String anchor = item.Anchor;
						Topic topic = findTopic(topicId);
						if (topicId != null && topic != null) {
							String topicUrl = topic.getTopicUrl();
							String topicName = topic.getTopicTitle();
							trackTopicView(topicName, "UnlockedTopic");
							openTopic(anchor, topicUrl, topicName, topicId, true, false);
						}
					}
				});
				binding.favouritesNotesList.setAdapter(adapter);
				if (notes.size() > 0) {
					if (binding.noTopicsToDisplay.getVisibility() != View.GONE)
						setEmptyViewVisibility(View.GONE);
				}
				else {
					setEmptyViewVisibility(View.VISIBLE);
					binding.noTopicsToDisplay.setText("No Notes added to any Topic.");
					binding.noTopicsToDisplayEnd.setText("Select “Add Text Note”");
				}
				break;
		}
	}

	private void setupToolbar() {
		binding.universalToolbar.toolbar.setTitleTextColor(getResources().getColor(R.color.Gray50));

		((AppCompatActivity) getActivity()).setSupportActionBar(binding.universalToolbar.toolbar);

		// Read back after setSupportActionBar so the title and up arrow apply to this fragment's
		// toolbar; the result may be null, hence the check.
		androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.favourites_notes_label));
		}

	}

	@Override
	public void onResume() {
		// Rebuilds the list for the selected item each time the fragment resumes, so changes made
		// while another screen was shown appear on return; on first display the list built by
		// onCreateView is built again here.
		int selectedTab = binding.bottomNavigation.getSelectedItemId();
		if (selectedTab == R.id.navigation_favourites) {
			showTab("Favourites");
		} else if (selectedTab == R.id.navigation_audio_notes) {
				showTab("AudioNotes");
		} else if (selectedTab == R.id.navigation_notes) {
				showTab("Notes");
		}
		super.onResume();
	}

	/**
	 * The lookup key is the product key name, a dot, then the stored edition id when
	 * DataManager.isSample() is true or the current title's sample edition otherwise. Returns null
	 * when the host has no TitleManager.
	 */
	public Topic findTopic(String topicId) {
		// host is set in onCreateView, so calling this earlier throws a NullPointerException.
		TitleManager titleManager = host.getTitleManager();
		String titleId = PrefUtils.getTitleId();
		String keyName =  getResources().getString(R.string.product_key_name);
		Topic topic = null;
		if (titleManager != null) {
			// isSubscribed holds DataManager.isSample() and is also passed as the last argument of
			// TitleManager.findTopic.
			Boolean isSubscribed = DataManager.getInstance(getActivity()).isSample();
			if(isSubscribed)
				topic = titleManager.findTopic(titleId, keyName +"." +  PrefUtils.getEditionId(), topicId, isSubscribed);
			else
				topic = titleManager.findTopic(titleId, keyName +"." +  BaseActivity.currentTitle.getSample(), topicId, isSubscribed);
		}
		// Also null when TitleManager.findTopic finds nothing, which the click handlers treat as a
		// tap that does nothing.
		return topic;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the views when they are destroyed; when the fragment comes back from the back
		// stack, onCreateView inflates a new binding.
		binding = null;
	}
}
