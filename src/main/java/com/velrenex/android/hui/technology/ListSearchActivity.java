/*
 * Search page that keeps a keyword history for each search type and returns the chosen keyword to
 * the screen that opened it. initData reads the type from the intent, loads the cached
 * SearchListKeyEntity stored under that type as a string, removes duplicate keys, and binds the
 * keys to the list. Choosing a history row, or typing and pressing search, adds the key to the
 * history and finishes with RESULT_OK and the key in "TIANTIAN_BEAN_KEY". finish() is overridden
 * to write the entity back under the same cache key.
 */
package com.velrenex.android.hui.technology;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrenex.android.R;
import com.velrenex.android.hui.technology.mode.SearchListKeyEntity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.adapter.annotation.AdapterOnClick;
import com.garsavik.adapter.annotation.AdapterOnItemClick;
import com.garsavik.util.GeneralUtil;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 列表搜索页，按搜索类型保存搜索历史
 */
public class ListSearchActivity extends TianTianBaseRequestUrlActivity implements  TextWatcher
{
    /** list的搜索类型 **/
    public static final String SEARCH_TYPE_KEY = "SEARCH_TYPE_KEY";
    /** 搜索记录列表 **/
    @ViewById(R.id.id_list_xlv)
    private ListView mHistoryListXlv;
    /** 清除历史键 **/
    @ViewById(R.id.clear_history_key)
    private Button mClearHistoryKey;
    
    /** 清除搜索词 **/
    @ViewById(R.id.delete_key_iv)
    private ImageView mDeleteKeyIv;
    
    /** 搜索词条 **/
    @ViewById(R.id.search_key_et)
    private EditText mSearchKeyEt;
    
    /** 搜索类型 **/
    public int mSearchType = 1;
    
    /**
     * mSearchKeys and mListKeyEntity.mKeys are set to the same list object in both branches of
     * initData, so any change to mSearchKeys is what finish() caches.
     */
    private CommonAdapter<String> mAdapter;
    private ArrayList<String> mSearchKeys;
    
    private SearchListKeyEntity mListKeyEntity;

    @Override
    public void serviceResult(Message message)
    {
        
    }

    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_list_search;
    }

    @Override
    public void initTitle()
    {
    }

    @Override
    public void initView()
    {
        mSearchKeyEt.addTextChangedListener(this);
    }
    @Override
    public void initData()
    {
        // The field's starting value of 1 is used when the intent has no type.
        mSearchType = getIntent().getIntExtra(SEARCH_TYPE_KEY, mSearchType);
        mListKeyEntity = getCacheByDataBase(mSearchType+"",SearchListKeyEntity.class);
        if(mListKeyEntity == null)
        {
            mSearchKeys = new ArrayList<String>();
            mListKeyEntity = new SearchListKeyEntity();
            mListKeyEntity.mKeys = mSearchKeys;
        }else {
            // The HashSet removes duplicates but does not keep order; for example, ["a","b","a"]
            // becomes two entries in an unspecified order.
            HashSet<String> distinctList = new HashSet<String>(mListKeyEntity.mKeys);
            mListKeyEntity.mKeys.clear();
            mListKeyEntity.mKeys.addAll(distinctList);
            mSearchKeys = mListKeyEntity.mKeys;
        }
        // With no history, the clear button is removed from the layout.
        if(mSearchKeys.size()<=0)
        {
            GeneralUtil.setViewGone(mClearHistoryKey);
        }
        showSearchHistoryList();
    }
    
    private void showSearchHistoryList()
    {
        mAdapter = new CommonAdapter<String>(this, mSearchKeys, R.layout.item_resume_select_param_list)
        {
            @Override
            public void convert(ViewHolder holder, String item, int position)
            {
                holder.setText(R.id.param_name, item);
                // Every row shows the arrow icon: tapping the arrow copies the keyword into the
                // edit field without searching, while tapping the row searches at once.
                holder.setViewVisible(R.id.select_iv);
                holder.setImageResource(R.id.select_iv, R.drawable.search_history_arrow_select);
            }
            
            @AdapterOnClick(R.id.select_iv)
            private void onSelectIvClick(String item)
            {
                mSearchKeyEt.setText(item);
            }
            @AdapterOnItemClick
            private void onItemClick(String item)
            {
                searchKey(item);
            }
        };
        mHistoryListXlv.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The clear icon shows only while there is text; INVISIBLE keeps its space in the layout.
        if(!TextUtils.isEmpty(s))
        {
            mDeleteKeyIv.setVisibility(View.VISIBLE);
        }else {
            mDeleteKeyIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
    
    /***
     * 清除EditText
     **/
    @OnClick(R.id.delete_key_iv)
    private void deleteKeyIvClick()
    {
        mSearchKeyEt.setText("");
    }
    /*** 搜索按钮点击  **/
    @OnClick(R.id.title_right_bt)
    private void serachRightBtClick()
    {
        // Pressing search with an empty field does nothing.
        if (!checkEditTextIsEmpty(mSearchKeyEt)) {
            
            String searchKey = getTextByEditText(mSearchKeyEt);
            searchKey(searchKey);
        }
    }
    
    private void searchKey(String key)
    {
        // The key is appended even if it is already in the list; duplicates are removed only when
        // the history is next loaded in initData.
        mSearchKeys.add(key);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("TIANTIAN_BEAN_KEY", key);
        setResult(Activity.RESULT_OK, resultIntent);
        AppManagerUtil.instance().finishActivity(this);
    }
    
    @OnClick(R.id.title_left_bt)
    private void backLeftBtClick()
    {
        AppManagerUtil.instance().finishActivity(this);
    }
    //清除搜素历史
    @OnClick(R.id.clear_history_key)
    private void clearHistoryKeys()
    {
        // Clearing the list shared with mListKeyEntity means the emptied history is what gets
        // cached on finish.
        mSearchKeys.clear();
        mAdapter.notifyDataSetChanged();
        GeneralUtil.setViewGone(mClearHistoryKey);
    }
    
    
    @Override
    public void finish()
    {
        // The cache key is the search type as text, for example "1" for the default type.
        cacheToDataBase(mSearchType+"", mListKeyEntity);
        super.finish();
    }

}
