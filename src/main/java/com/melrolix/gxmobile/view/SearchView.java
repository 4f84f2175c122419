/*
 * Search bar that inflates its own layout, pre-fills the input from cached menu data, and drives a
 * tips list below the input. Text changes are the hub. Non-empty text shows the list with the
 * auto-complete adapter and reports onQueryChanged, while empty text restores the tips adapter,
 * hides the list and reports onTextCleared. Searches start from the IME search action or a list
 * tap, and both go through performSearch, which reports onSearch and hides the keyboard.
 */
package com.melrolix.gxmobile.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.CatalogData;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.ui.SreachActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchView extends LinearLayout implements View.OnClickListener {

    private Context context; // 上下文对象
    private EditText inputEdit; // 输入搜索框
    private Button backButton; // 返回上一个Activity
    private ListView tipsList; // 搜索关键字查询列表
    /**
     * Installed when the text becomes empty, and also by setTipsHintAdapter if the list has no
     * adapter yet.
     */
    private SreachActivity.SuggestAdapter tipsAdapter;
    /**
     * Installed on the first non-empty text change after it is set.
     */
    private SreachActivity.SuggestAdapter autoCompleteAdapter;
    private SearchListener searchListener;
    private ImageView deleteIcon;
    private ClearListener clearListener;

    /*搜索事件监听器*/
    public interface SearchListener {
        void onQueryChanged(String query); // 输入时自动补全动作触发
        void onSearch(String query);  // 点击搜索时触发
    }

    /** 清空字符监听器 */
    public interface ClearListener {
        void onTextCleared();
    }

    public void setSearchViewListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setEditTextChangeListener(ClearListener listener) {
        this.clearListener = listener;
    }

    /* 获取Layout资源文件内容 */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with this as root attaches the layout's views here, so initView can find them.
        // initView must run before showLastSearch, which uses inputEdit.
        LayoutInflater.from(context).inflate(R.layout.search_layout_item, this);
        initView();
        // Runs before any listener can be set, so its setText fires the watcher, which shows the
        // delete icon and the list, but no onQueryChanged reaches the host.
        showLastSearch(); // 用本地菜单数据填充输入框
    }

    /**
     * 用本地菜单数据中第一项的副标题填充输入框
     */
    private void showLastSearch() {
        try {
            String result = getLocalDataForCaiDan();
            CatalogData temp = ResponseParser.parseMenuSections(result);
            // Only the first sale item is used. An empty or absent list leaves the input blank,
            // and any exception is caught and printed.
            if (temp.getSaleItems() != null && temp.getSaleItems().size() > 0) {
                String hotKey = temp.getSaleItems().get(0).getSubtitle();
                if (!TextUtils.isEmpty(hotKey)) {
                    inputEdit.setText(hotKey);
                    inputEdit.setSelection(hotKey.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*查找搜索视图存在的组件*/
    private void initView() {
        inputEdit = (EditText) findViewById(R.id.search_et_input);
        deleteIcon = (ImageView) findViewById(R.id.search_iv_delete);
        backButton = (Button) findViewById(R.id.search_btn_back);
        tipsList = (ListView) findViewById(R.id.search_lv_tips);
        tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = tipsList.getAdapter().getItem(position).toString();
                inputEdit.setText(text);
                inputEdit.setSelection(text.length());
                // Hidden after setText, because the watcher has just made the list visible again.
                tipsList.setVisibility(View.GONE);
                performSearch(text);
            }
        });

        // 动作触发区域初始化
        deleteIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextChangeWatcher());
        inputEdit.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  // 输入法的搜索策略
                    tipsList.setVisibility(View.GONE);
                    performSearch(inputEdit.getText().toString());
                }
                // Returns true for every action, so the IME's default handling never runs.
                return true;
            }
        });
    }

    private void performSearch(String searchText) {
        if (searchListener != null) {
            // Reports the input's current text, then hides the keyboard.
            searchListener.onSearch(inputEdit.getText().toString());
        }
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow only hides, so an already hidden keyboard stays hidden.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /* 以外部引用的方式设置相关内容 */
    public void setEditText(String text) {
        inputEdit.setText(text);
        // text must be non-null, since its length sets the cursor.
        inputEdit.setSelection(text.length());
        // Hidden after setText for the same reason as in the item click: the watcher reopens the
        // list.
        tipsList.setVisibility(View.GONE);
    }

    /* 获取搜索输入的内容 */
    public String getEditText() {
        // Appending to an empty string converts the Editable into a String.
        return inputEdit.getText() + "";
    }

    /*输入框的相关监听事件*/
    private class TextChangeWatcher implements TextWatcher {  // 添加文本相关监听事件

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs on every edit, including setText from code and the delete icon.
            if (!"".equals(s.toString())) {
                deleteIcon.setVisibility(View.VISIBLE);  // 显示删除按钮
                tipsList.setVisibility(View.VISIBLE);
                // Swaps in the auto-complete adapter only if one is set and not already installed,
                // so repeated keystrokes keep the same adapter.
                if (autoCompleteAdapter != null && tipsList.getAdapter() != autoCompleteAdapter) {
                    tipsList.setAdapter(autoCompleteAdapter);
                }

                if (searchListener != null) {
                    searchListener.onQueryChanged(s + "");
                }
            } else {
                // 删除按钮隐藏，将所有的对象都归为最开始的默认状态
                // 文本自动填充内容设置为推荐填充内容
                // 文本下面扩展的菜单列表也设置隐藏
                deleteIcon.setVisibility(View.GONE);
                if (tipsAdapter != null) {
                    // Restores the tips adapter so it is in place when tapping the input opens the
                    // list again.
                    tipsList.setAdapter(tipsAdapter); // 设置tips的内容
                }
                tipsList.setVisibility(View.GONE);
                // Called without a null check, so setEditTextChangeListener must be called before
                // the text can become empty.
                clearListener.onTextCleared(); // 清空字符
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /*设置自动填充框的内容*/
    public void setTipsHintAdapter(SreachActivity.SuggestAdapter adapter) {
        this.tipsAdapter = adapter;
        // Installs the tips adapter only if the list has none. Otherwise it is used the next time
        // the text is cleared.
        if (tipsList.getAdapter() == null) {
            tipsList.setAdapter(this.tipsAdapter);
        }
    }

    /* 设置适配器Adapter */
    public void setAutoCompleteAdapter(SreachActivity.SuggestAdapter adapter) {
        this.autoCompleteAdapter = adapter;
    }

    /* 监听按钮事件 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_et_input:
                // Shows whichever adapter is currently installed.
                tipsList.setVisibility(View.VISIBLE); // 输入框框被激活时，将中间层列表显示出来
                break;
            case R.id.search_iv_delete:  // 扩张删除按钮进行点击时
                // Clearing the text fires the watcher's empty branch, which also calls
                // onTextCleared.
                inputEdit.setText("");
                deleteIcon.setVisibility(View.GONE);
                break;
            // Casts context to Activity, so the view must be created with an Activity context for
            // the back button to work.
            case R.id.search_btn_back:
                ((Activity) context).finish();
                break;
        }
    }

    /**
     * 获取本地数据对应的字符串
     * @return 本地缓存数据中的菜单字符串
     */
    private String getLocalDataForCaiDan(){
        String temp = "";
        try {
            // Reads the cached main resource JSON for the current login state.
            String localData = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject jsonObject = new JSONObject(localData);
            // optString returns an empty string when the key is absent, and a JSONException also
            // leaves the empty default.
            temp = jsonObject.optString("caidan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }
}
