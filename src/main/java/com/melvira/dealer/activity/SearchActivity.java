/*
 * Takes a keyword from the edit box, the confirm button or a tapped history row, trims it, records
 * it in the history and opens either the brand search or the general commodity search. The field
 * histories is the single list behind the history panel. Every change goes through storeHistory,
 * which persists the list and hands the adapter a fresh copy, so adapter rows and histories share
 * indices for onItemClick. onCreate reads the brand extras before initViews, because the hint
 * depends on inBrand.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melvira.dealer.R;
import com.melvira.dealer.adapter.HistoryAdapter;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: 输入关键字后打开商品搜索结果页；从品牌页进入时只搜该品牌的商品。
 * 搜索历史按时间倒序存在 PrefKeys.search 下（JSON 数组），最多 10 条。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private static final int MAX_HISTORY = 10;

    private EditText keywordEdit;
    private TextView confirmTv;
    private RecyclerView historyRv;
    private View historyTitle;
    private HistoryAdapter historyAdapter;
    private List<String> histories = new ArrayList<>();

    private boolean inBrand;
    private String brandId;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * inBrand 为 true 时在 brandId 这个品牌里搜索。
     */
    public static void start(Context context, boolean inBrand, String brandId) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The keys in_brand and brand_id are read back in onCreate; the one-argument start sets
        // neither, so inBrand defaults to false and brandId stays null.
        intent.putExtra("in_brand", inBrand);
        intent.putExtra("brand_id", brandId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        inBrand = getIntent().getBooleanExtra("in_brand", false);
        brandId = getIntent().getStringExtra("brand_id");
        initViews();
        loadHistory();
    }

    private void initViews() {
        keywordEdit = (EditText) findViewById(R.id.search_keyword_edt);
        keywordEdit.setHint(inBrand ? "搜索店内商品" : "请输入商品名称");
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down of Enter counts, so a key-up reaching this listener does not
                // run a second search.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    search(keywordEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        confirmTv = (TextView) findViewById(R.id.search_confirm_tv);
        confirmTv.setOnClickListener(this);
        findViewById(R.id.search_back_iv).setOnClickListener(this);
        historyTitle = findViewById(R.id.search_history_title_tv);
        historyRv = (RecyclerView) findViewById(R.id.search_history_rv);
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setClickListener(this);
        historyRv.setAdapter(historyAdapter);
    }

    private void search(String input) {
        // A keyword of only spaces trims to empty and stops at the toast, so it is neither stored
        // nor searched.
        String keyword = input == null ? "" : input.trim();
        if ("".equals(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // History is saved before navigating, so the keyword is already listed when the user comes
        // back.
        saveHistory(keyword);
        if (inBrand) {
            BrandSearchActivity.start(this, brandId, keyword);
        } else {
            CommoditySearchActivity.startWithKeyword(this, keyword, false);
        }
    }

    private void loadHistory() {
        String json = prefs.getString(PrefKeys.search);
        histories = new ArrayList<>();
        // An empty stored value means no history. A null parse result leaves the list empty, and a
        // parse failure removes the stored value so later loads start clean.
        if (!"".equals(json)) {
            try {
                List<String> saved = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (saved != null) {
                    histories.addAll(saved);
                }
            } catch (RuntimeException e) {
                prefs.remove(PrefKeys.search);
            }
        }
        showHistory();
    }

    private void saveHistory(String keyword) {
        // Removing first moves a repeated keyword to the front instead of listing it twice: [a, b,
        // c] then searching b gives [b, a, c]. Past MAX_HISTORY the oldest entries fall off the
        // end.
        histories.remove(keyword);
        histories.add(0, keyword);
        while (histories.size() > MAX_HISTORY) {
            histories.remove(histories.size() - 1);
        }
        storeHistory();
    }

    private void storeHistory() {
        // An empty list removes the key rather than writing an empty array.
        if (histories.isEmpty()) {
            prefs.remove(PrefKeys.search);
        } else {
            prefs.putString(PrefKeys.search, gson.toJson(histories));
        }
        showHistory();
    }

    private void showHistory() {
        // The adapter keeps its own copy, so removing from histories does not shift its rows.
        historyAdapter.setItems(new ArrayList<>(histories));
        int visibility = histories.isEmpty() ? View.GONE : View.VISIBLE;
        historyTitle.setVisibility(visibility);
        historyRv.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_confirm_tv:
                search(keywordEdit.getText().toString());
                break;
            case R.id.search_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clear-all control is checked before the bounds test because its position is not a
        // history row; the bounds test stops any other click whose position is past the current
        // list.
        if (view.getId() == R.id.history_search_clear_ll) {
            histories.clear();
            storeHistory();
        } else if (position >= 0 && position < histories.size()) {
            String keyword = histories.get(position);
            // The delete view drops that row. Any other view fills the box, puts the cursor at the
            // end and searches the keyword, which also moves it to the front.
            if (view.getId() == R.id.item_delete) {
                histories.remove(position);
                storeHistory();
            } else {
                keywordEdit.setText(keyword);
                keywordEdit.setSelection(keyword.length());
                search(keyword);
            }
        }
    }
}
