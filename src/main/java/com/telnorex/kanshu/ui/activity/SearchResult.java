/*
 * Search screen: sends the keyword from the intent, lists each returned book as "name / author"
 * and opens ReadActivity with the tapped book's id and name.
 */
package com.telnorex.kanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.model.remote.Api;
import com.telnorex.kanshu.model.remote.MySimpleCallBack;
import com.telnorex.kanshu.ui.base.BaseCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：the books whose name holds the extra "kw"; a tap opens the reader.
 */
public class SearchResult extends BaseCompatActivity {

    ListView bookList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        String kw = getIntent().getStringExtra("kw");
        setActionBarTitle(kw);
        bookList = findViewById(R.id.bookList);
        Api.getInstance().searchBook(kw, new MySimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Results come from search.list in the reply; books is kept so a tapped position
                // maps back to the same object.
                List<JSONObject> books = JSON.parseObject(s).getJSONObject("search")
                        .getJSONArray("list").toJavaList(JSONObject.class);
                List<String> names = new ArrayList<>();
                for (JSONObject book : books) {
                    // e.g. name A and author B give "A / B".
                    names.add(book.getString("name") + " / " + book.getString("author"));
                }
                bookList.setAdapter(new ArrayAdapter<>(SearchResult.this, android.R.layout.simple_list_item_1, names));
                // Set only after the reply, so until it arrives the list area is blank; with zero
                // books emptyText shows.
                bookList.setEmptyView(findViewById(R.id.emptyText));
                bookList.setOnItemClickListener((parent, view, position, id) -> {
                    Intent it = new Intent(SearchResult.this, ReadActivity.class);
                    // The position indexes both names and books, which share one order.
                    it.putExtra("bookId", books.get(position).getString("id"));
                    it.putExtra("name", books.get(position).getString("name"));
                    startActivity(it);
                });
            }
        });
    }
}
