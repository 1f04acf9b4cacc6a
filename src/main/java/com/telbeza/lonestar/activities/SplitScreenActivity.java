package com.telbeza.lonestar.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.telbeza.Lonestar.willseye.R;
import com.telbeza.lonestar.fragments.TopicFragment;
import com.telbeza.lonestar.repository.models.HierarchicalList;
import com.telbeza.lonestar.repository.models.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.binding.FragmentHierarchicalListBinding;
import app.binding.HierarchicalListItemBinding;
import eula.TitleHost;
import storage.FileUtils;
import titles.TitleManager;

/**
 * One index of the title (extra HIERARCHICAL_LIST) as an expandable list of its entries. An entry
 * opens its topic in a TopicFragment beside the list. SHOW_SEARCH opens the search frame, whose text
 * filters the entries; VIEW_SAMPLE_TOPICS lists only the sample topics.
 */
public class SplitScreenActivity extends BaseActivity implements TitleHost {

    private FragmentHierarchicalListBinding binding;
    private TitleManager titleManager;
    private List<Topic> entries = new ArrayList<>();
    private final ArrayList<Topic> groups = new ArrayList<>();
    private final ArrayList<List<Topic>> children = new ArrayList<>();
    private EntryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentHierarchicalListBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        titleManager = new TitleManager(this);

        HierarchicalList hierarchicalList = getIntent().getParcelableExtra("HIERARCHICAL_LIST");
        boolean viewSampleTopics = getIntent().getBooleanExtra("VIEW_SAMPLE_TOPICS", false);
        boolean showSearch = getIntent().getBooleanExtra("SHOW_SEARCH", false);

        Toolbar toolbar = binding.hierarchicalListUniversalToolbar.toolbar;
        if (hierarchicalList != null) {
            toolbar.setTitle(hierarchicalList.getDisplayName());
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (hierarchicalList != null && hierarchicalList.getTopics() != null) {
            entries = viewSampleTopics ? sampleTopics(hierarchicalList.getTopics()) : hierarchicalList.getTopics();
        }
        adapter = new EntryAdapter();
        binding.listHierarchical.setAdapter(adapter);
        binding.listHierarchical.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            if (children.get(groupPosition).isEmpty()) {
                openTopic(groups.get(groupPosition));
                return true;
            }
            return false;
        });
        binding.listHierarchical.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            openTopic(children.get(groupPosition).get(childPosition));
            return true;
        });

        binding.searchProgress.setVisibility(View.GONE);
        binding.searchFrame.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        binding.searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        binding.searchClose.setOnClickListener(view -> {
            binding.searchText.setText("");
            binding.searchFrame.setVisibility(View.GONE);
        });
        if (showSearch) {
            binding.searchText.requestFocus();
        }
        filter("");
    }

    /**
     * The sample topics, wherever they stand in the index.
     */
    private List<Topic> sampleTopics(List<Topic> topics) {
        ArrayList<Topic> samples = new ArrayList<>();
        for (Topic topic : topics) {
            if (topic.isSample()) {
                samples.add(topic);
            } else if (topic.getChildren() != null) {
                samples.addAll(sampleTopics(topic.getChildren()));
            }
        }
        return samples;
    }

    /**
     * Lists the entries whose title holds the query: a matching entry with all its sub-entries,
     * otherwise only its matching sub-entries.
     */
    private void filter(String query) {
        String text = query.trim().toLowerCase(Locale.ROOT);
        groups.clear();
        children.clear();
        for (Topic entry : entries) {
            List<Topic> subEntries = entry.getChildren() != null ? entry.getChildren() : new ArrayList<Topic>();
            if (text.isEmpty() || matches(entry, text)) {
                groups.add(entry);
                children.add(subEntries);
            } else {
                ArrayList<Topic> found = new ArrayList<>();
                for (Topic subEntry : subEntries) {
                    if (matches(subEntry, text)) {
                        found.add(subEntry);
                    }
                }
                if (!found.isEmpty()) {
                    groups.add(entry);
                    children.add(found);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (!text.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                binding.listHierarchical.expandGroup(i);
            }
        }
        binding.noTopicsToDisplay.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        binding.searchEmptyView.setVisibility(!entries.isEmpty() && groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean matches(Topic topic, String text) {
        return topic.getTopicTitle() != null && topic.getTopicTitle().toLowerCase(Locale.ROOT).contains(text);
    }

    /**
     * Shows the entry's topic beside the list; a topic whose page is not on the device is refused.
     */
    private void openTopic(Topic topic) {
        String topicUrl = topic.getTopicUrl();
        String topicPath = topicUrl != null ? topicUrl.replace("file://", "") : null;
        if (topicPath != null && topicPath.contains("#")) {
            topicPath = topicPath.substring(0, topicPath.indexOf("#"));
        }
        if (topicPath == null || !FileUtils.fileExists(topicPath)) {
            Toast.makeText(this, getResources().getString(R.string.message_topic_not_available), Toast.LENGTH_LONG).show();
            return;
        }
        binding.indexEntryPopupContainer.setVisibility(View.VISIBLE);
        TopicFragment fragment = TopicFragment.newInstance(topicUrl, topic.getTopicTitle(), topic.getAnchor(), topic.getTargetId(), false, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.index_entry_popup_container, fragment, TopicFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public TitleManager getTitleManager() {
        return titleManager;
    }

    private class EntryAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Topic getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Topic getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HierarchicalListItemBinding item = HierarchicalListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            item.txtItemTitle.setText(getGroup(groupPosition).getTopicTitle());
            item.imgItem.setVisibility(getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
            item.lineVerticalTop.setVisibility(View.INVISIBLE);
            item.lineVerticalBottom.setVisibility(isExpanded && getChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.INVISIBLE);
            return item.getRoot();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            HierarchicalListItemBinding item = HierarchicalListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            item.txtItemTitle.setText(getChild(groupPosition, childPosition).getTopicTitle());
            item.imgItem.setVisibility(View.INVISIBLE);
            item.lineVerticalTop.setVisibility(View.VISIBLE);
            item.lineVerticalBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
            return item.getRoot();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
