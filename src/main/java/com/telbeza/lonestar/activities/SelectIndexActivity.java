/*
 * Lists the indexes passed in the "index_list" extra and returns the chosen one to the caller.
 * onCreate installs the toolbar as the action bar with an up arrow, then fills a vertical
 * RecyclerView through SelectIndexAdapter, which receives this activity. onIndexSelected is the
 * only path that sets a result, code 5 with "selected_index". The up arrow behaves like Back and
 * closes the screen without setting a result.
 */
package com.telbeza.lonestar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SelectIndexAdapter;
import app.binding.SelectIndexBinding;
import com.telbeza.Lonestar.willseye.R;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class SelectIndexActivity extends BaseActivity {


    private static final String TAG = "SelectIndexActivity";
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private SelectIndexBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SelectIndexBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Log.i(TAG, "SelectIndexActivity Launched");
        toolbar = binding.toolbar.toolbar;
        toolbar.setTitle(getResources().getString(R.string.select_index));

        // Setup Activity
        setupToolbar();
        setupRecyclerView();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar, so that
        // call has to come first.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray50));
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setIndexSelectionDisplay");
        Intent intent = getIntent();
        // This is a raw list taken from the parcelable extra. It is null when the extra is absent.
        ArrayList indexList = intent.getParcelableArrayListExtra("index_list");

        recyclerView = binding.indexListRecyclerView;
        // Tells the RecyclerView that item changes will not alter its own size, so it can skip
        // relayout of the list container.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // set adapter
        SelectIndexAdapter selectIndexAdapter = new SelectIndexAdapter(this, this, indexList);
        recyclerView.setAdapter(selectIndexAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public so that code outside the class can deliver the choice. It finishes immediately after
     * setting result code 5.
     */
    public void onIndexSelected(String selectedIndex) {
        Log.i(TAG, "openSelectedIndex");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selected_index", selectedIndex);
        setResult(5, resultIntent);
        finish();
    }

}
