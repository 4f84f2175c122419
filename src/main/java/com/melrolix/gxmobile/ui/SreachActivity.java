/*
 * Drives a search screen: it fetches hot keywords (request 1405), restores the search history
 * saved as a JSON array in preferences, and shows both as tappable grids. Typing calls
 * onQueryChanged, which fetches suggestions (1403). Submitting, tapping a grid word or returning
 * from voice search runs a search (1404), and parseSearchResults turns the reply into a result
 * list or, for a direct hit, opens a page at once. Network callbacks fill the shared lists and
 * post a message code to handler, which builds or refreshes the matching adapter. Each searched
 * word is pushed onto the history list, which onDestroy writes back to preferences.
 */
package com.melrolix.gxmobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.entity.ReportInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.CustomHintDialogManager;
import com.melrolix.gxmobile.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SreachActivity extends BaseActivity implements
		SearchView.SearchListener, View.OnClickListener {

	private SearchView searchView;
	private ListView resultListView;
	private GridView hotGrid, historyGrid;
	private SuggestAdapter tipsAdapter, autoCompleteAdapter;
	/**
	 * suggestions, historyWords and searchResults are cleared and refilled in place, never
	 * replaced after creation, because adapters hold them by reference and only need
	 * notifyDataSetChanged. hotWords, by contrast, is replaced with a new list on each hot-word
	 * reply.
	 */
	private List<String> suggestions, hotWords, historyWords;
	private List<ReportInfo> searchResults;
	private HotWordAdapter historyAdapter;
	private ImageView clearButton;
	private RelativeLayout emptyLayout, voiceLayout;
	/**
	 * Created lazily and reused for every login redirect; its extras are overwritten on each use,
	 * so only the latest url is carried.
	 */
	Intent loginIntent;
	/**
	 * Created on the main thread, so messages are handled on the main looper. Callers post codes
	 * here: 1001 for hot words, 1002 for suggestions, 1003 for search results and 1005 for
	 * history. Exceptions thrown while rebinding are printed and dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1001:
					// Hot words feed both the hot grid (search type "1") and the search box's tip
					// list. The auto-complete adapter is also attached here, so it is bound even
					// before any suggestion arrives.
					HotWordAdapter hotWordAdapter = new HotWordAdapter(
							hotWords, SreachActivity.this, "1");
					hotGrid.setAdapter(hotWordAdapter);
					tipsAdapter = new SuggestAdapter(hotWords,
							SreachActivity.this);
					searchView.setTipsHintAdapter(tipsAdapter);
					if (autoCompleteAdapter == null) {
						autoCompleteAdapter = new SuggestAdapter(suggestions,
								SreachActivity.this);
					} else {
						autoCompleteAdapter.notifyDataSetChanged();
					}
					searchView.setAutoCompleteAdapter(autoCompleteAdapter);
					break;
				case 1002:
					if (autoCompleteAdapter == null) {
						autoCompleteAdapter = new SuggestAdapter(suggestions,
								SreachActivity.this);
					} else {
						autoCompleteAdapter.notifyDataSetChanged();
					}
					searchView.setAutoCompleteAdapter(autoCompleteAdapter);
					break;
				case 1003:
					resultListView.setVisibility(View.VISIBLE);
					// The first result set creates the adapter over searchResults; later sets only
					// notify it, since the list object stays the same.
					if (resultListView.getAdapter() == null) {
						resultAdapter = new ResultAdapter(searchResults,
								SreachActivity.this);
						resultListView.setAdapter(resultAdapter);
					} else {
						resultAdapter.notifyDataSetChanged();
					}
					break;
				case 1005:
					// The history grid reuses HotWordAdapter with search type "2".
					if (historyAdapter == null) {
						historyAdapter = new HotWordAdapter(historyWords,
								SreachActivity.this, "2");
						historyGrid.setAdapter(historyAdapter);
					} else {
						historyAdapter.notifyDataSetChanged();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private ResultAdapter resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sreach);
		// Any voice-search words left in this key are discarded on creation, so onStart only
		// merges words stored after this point.
		App.getPrefs().putString("voicehistory", "");
		try {
			// The hot-word request is sent first; its reply reaches the grid only through handler
			// message 1001.
			loadHotWords();
			suggestions = new ArrayList<String>();
			historyWords = new ArrayList<String>();
			bindViews();
			String history = App.getPrefs().getString("history");
			// If the saved text is not a valid JSON array, the JSONException skips the 1005
			// message and the history grid starts unbound.
			JSONArray array = new JSONArray(history);
			for (int i = 0; i < array.length(); i++) {
				historyWords.add(array.optString(i));
			}
			handler.sendEmptyMessage(1005);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			String history = App.getPrefs().getString("voicehistory");
			if (!TextUtils.isEmpty(history)) {
				// Voice-search words arrive as one ';'-separated string. Each is pushed to the
				// front of history in order, so the last one ends up first, and the key is then
				// emptied so they are not added twice.
				String[] his = history.split(";");
				for (int i = 0; i < his.length; i++) {
					saveHistory(his[i]);
				}
				App.getPrefs().putString("voicehistory", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		resultListView = (ListView) findViewById(R.id.main_lv_search_results);
		searchView = (SearchView) findViewById(R.id.main_search_layout);
		hotGrid = (GridView) findViewById(R.id.gv_search_hot);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_none);
		voiceLayout = (RelativeLayout) findViewById(R.id.layout_voice);
		historyGrid = (GridView) findViewById(R.id.gv_search_history);
		clearButton = (ImageView) findViewById(R.id.iv_search_del);
		voiceLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchView.setSearchViewListener(this);
		// ReportInfo fields carry search-result data under other names: reportType holds resultUrl
		// and reportTime holds isNeedLogin, as set in parseSearchResults. A row with an empty url
		// does nothing.
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent infoIntent;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String url = searchResults.get(arg2).getReportType();
				if (!TextUtils.isEmpty(url)) {
					// A logged-out user who taps a row whose isNeedLogin is "0" is sent to login,
					// with the target url passed along, instead of the page.
					if (!App.isLoggedIn() && searchResults.get(arg2).getReportTime().equals("0")) {
						if (loginIntent == null) {
							loginIntent = new Intent(SreachActivity.this,
									LoginActivity.class);
						}
						loginIntent.putExtra("fromActivity",
								"BusinessRequest");
						loginIntent.putExtra("url", url);
						startActivity(loginIntent);
						CalnenixTracker.trackEvent(SreachActivity.this,
								"login", "登录", "服务密码登录", "20", "");
					}else {
						// Routing by url: "#" opens BusinessListActivity, a url containing
						// "yaoyiyao" opens ShakeActivity, and any other url opens
						// InfoViewActivity.
						if (url.equals("#")) {
							Intent intent = new Intent(SreachActivity.this,
									BusinessListActivity.class);
							intent.putExtra("title", "搜索");
							intent.putExtra("id", "");
							startActivity(intent);
							CalnenixTracker.trackClickDetailed(SreachActivity.this,
									"activities", "搜索", "搜索", "", "");
						} else {
							if (url.contains("yaoyiyao")) {
								Intent intent = new Intent(SreachActivity.this,
										ShakeActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", "搜索");
								startActivity(intent);
								CalnenixTracker.trackClickDetailed(SreachActivity.this,
										"activities", "搜索", "搜索", "", "");
							} else {
								// infoIntent belongs to this listener and is reused on each tap,
								// with its extras overwritten every time.
								if (infoIntent == null) {
									infoIntent = new Intent(SreachActivity.this,
											InfoViewActivity.class);
								}
								infoIntent.putExtra("url", url);
								infoIntent.putExtra("title", "搜索");
								infoIntent.putExtra("id", "");
								startActivity(infoIntent);
								CalnenixTracker.trackClickDetailed(SreachActivity.this,
										"activities", "搜索", "搜索", "", "");
							}
							
						}
					}
				}
			}
		});
		searchView
				.setEditTextChangeListener(new SearchView.ClearListener() {
					@Override
					public void onTextCleared() {
						// Clearing the box hides both the result list and the empty-result layout.
						resultListView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			String text = searchView.getEditText();
			// Back with text in the box only clears the text; super is not called, so the screen
			// stays open. A second back with an empty box gets the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!TextUtils.isEmpty(text)) {
					searchView.setEditText("");
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onQueryChanged(String text) {
		// Each text change hides earlier results and requests suggestions (1403) for the current
		// text; replies go to parseSuggestions.
		resultListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		loadSuggestions(text);
	}

	@Override
	protected void onDestroy() {
		// History is persisted only here, as a JSON array of strings that onCreate reads back.
		App.getPrefs().putString("history", new JSONArray(historyWords).toString());
		super.onDestroy();
	}
	
	@Override
	public void onSearch(String word) {
		// Typed searches use search type "4", unlike "1" for hot-word taps and "2" for history
		// taps.
		requestSearch(word, "4");
		emptyLayout.setVisibility(View.GONE);
		saveHistory(word);
	}

	/**
	 * Keeps history most-recent-first without duplicates. The word's first existing copy is
	 * removed, the list is cut to its first 10 entries, and then the word goes to index 0, so the
	 * list holds at most 11. Example: with 12 entries and a new word, indices 11 and 10 are
	 * removed, leaving 10, and the insert makes 11. Any exception is ignored.
	 */
	public void saveHistory(String word) {
		try {
			historyWords.remove(word);
			for (int i = historyWords.size() - 1; i > 9; i--) {
				historyWords.remove(i);
			}
			historyWords.add(0, word);
			handler.sendEmptyMessage(1005);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_search_del:
			// With no history a toast is shown; otherwise a confirmation dialog clears the whole
			// list on OK.
			if (historyWords.size() == 0) {
				Toast.makeText(SreachActivity.this, "没有可删除历史记录",
						Toast.LENGTH_SHORT).show();
			} else {
				CustomHintDialogManager.show(SreachActivity.this, "温馨提示",
						"确认删除所有历史记录？", true, "取消", "确定", true,
						new CustomHintDialogManager.CustomeDialogListener() {

							@Override
							public void onShow() {

							}

							@Override
							public void onClickOk() {
								// Removing the list from itself empties it in place, so
								// historyAdapter's reference stays valid; the emptied state
								// reaches preferences in onDestroy.
								historyWords.removeAll(historyWords);
								historyAdapter.notifyDataSetChanged();
							}

							@Override
							public void onClickCancel() {

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onBackKeyDown() {

							}
						});
			}
			break;
		case R.id.layout_voice:
			Intent intent = new Intent(SreachActivity.this,
					VoiceSreachActivity.class);
			// Request code 1001 is matched in onActivityResult and has no link to handler message
			// 1001.
			startActivityForResult(intent, 1001);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The voice screen returns the raw search response under "result", parsed like a normal
		// 1404 reply, and the recognised text under "text", which is shown in the box and added to
		// history. A null data intent is ignored.
		if (requestCode == 1001) {
			if (data != null) {
				String words = data.getStringExtra("result");
				String word = data.getStringExtra("text");
				searchView.setEditText(word);
				resultListView.setVisibility(View.VISIBLE);
				parseSearchResults(words);
				saveHistory(word);
			}
		}
	}

	private void loadHotWords() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Hot words are requested with the login state under "mobile". A failed request is
			// ignored, leaving the hot grid and tips unbound.
			jsonObject.put("mobile", App.getLoginState());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SignedRequest request = new SignedRequest("1405",
				jsonObject.toString());
		ApiClient apiClient = new ApiClient(SreachActivity.this,
				"http://mobile-portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
					@Override
					public void onSuccess(String result) {
						gainHotWords(result);
					}

					@Override
					public void onFailure(String errorMessage) {

					}
				});
		apiClient.sendRequest(request, this);
	}

	/**
	 * 1403 智能联想关键词
	 */
	private void loadSuggestions(String searchkey) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchkey", searchkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SignedRequest request = new SignedRequest("1403",
				jsonObject.toString());
		ApiClient apiClient = new ApiClient(SreachActivity.this,
				"http://mobile-portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
					@Override
					public void onSuccess(String result) {
						parseSuggestions(result);
					}

					@Override
					public void onFailure(String errorMessage) {
					}
				});
		apiClient.sendRequest(request, this);
	}

	/**
	 * sType is sent unchanged along with the keyword. On failure the empty layout is shown and the
	 * result list hidden.
	 */
	private void requestSearch(String searchkey, final String sType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchkey", searchkey);
			jsonObject.put("sType", sType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SignedRequest request = new SignedRequest("1404",
				jsonObject.toString());
		ApiClient apiClient = new ApiClient(SreachActivity.this,
				"http://mobile-portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
					@Override
					public void onSuccess(String result) {
						parseSearchResults(result);
					}

					@Override
					public void onFailure(String errorMessage) {
						emptyLayout.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
					}
				});
		apiClient.sendRequest(request, this);
	}

	/**
	 * Only a statusCode of "0" with a response object is used. The hotkeys array becomes a new
	 * hotWords list, and message 1001 rebuilds the grid and tips from it.
	 */
	private void gainHotWords(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			if (jsonObject.optString("statusCode").equals("0")) {
				JSONObject jsonObject2 = jsonObject.optJSONObject("response");
				if (jsonObject2 != null && !jsonObject2.equals("")) {
					JSONArray array = jsonObject2.optJSONArray("hotkeys");
					hotWords = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						hotWords.add(array.optString(i));
					}
					handler.sendEmptyMessage(1001);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a 1404 response. With statusCode "0" it empties searchResults and notifies the
	 * adapter so old rows vanish, then walks the searchResults array. Any other status, an empty
	 * array or unparsable JSON shows the empty layout instead.
	 */
	public void parseSearchResults(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			if (jsonObject.optString("statusCode").equals("0")) {
				JSONObject jsonObject2 = jsonObject.optJSONObject("response");
				JSONArray array = jsonObject2.optJSONArray("searchResults");
				if (searchResults == null) {
					searchResults = new ArrayList<ReportInfo>();
				}
				searchResults.clear();
				if (resultAdapter != null) {
					resultAdapter.notifyDataSetChanged();
				}
				if (array.length() != 0) {
					for (int i = 0; i < array.length(); i++) {
						ReportInfo reportInfo = new ReportInfo();
						JSONObject object = array.optJSONObject(i);
						// An entry with resultType "1" is a direct hit: it opens login or the page
						// at resultUrl and returns, so no later entries are read. Example: for
						// [type "2", type "1"], the first is added to the list and then the
						// second's page opens.
						if( object.optString("resultType").equals("1")){
							if (!App.isLoggedIn() && object.optString("isNeedLogin").equals("0")) {
								if (loginIntent == null) {
									loginIntent = new Intent(SreachActivity.this,
											LoginActivity.class);
								}
								loginIntent.putExtra("fromActivity",
										"BusinessRequest");
								loginIntent.putExtra("url", object.optString("resultUrl"));
								startActivity(loginIntent);
								CalnenixTracker.trackEvent(SreachActivity.this,
										"login", "DL", "服务密码登录", "20", "");
								return;
							} else {
									Intent infoIntent = new Intent(SreachActivity.this,
											InfoViewActivity.class);
									infoIntent.putExtra("url", object.optString("resultUrl"));
									startActivity(infoIntent);
									CalnenixTracker.trackClickDetailed(SreachActivity.this,
											"activities", "搜索", object.optString("resultName"), "", "");
								return;
							}
						}else{
							// Result fields are stored under other names: resultName in reportId,
							// resultUrl in reportType, resultSmallName in reportReason, imgUrl in
							// reportContent and isNeedLogin in reportTime. The click listener and
							// ResultAdapter read them back the same way.
							reportInfo.setReportId(object.optString("resultName"));
							reportInfo.setReportType(object.optString("resultUrl"));
							reportInfo.setReportReason(object
									.optString("resultSmallName"));
							reportInfo.setReportContent(object.optString("imgUrl"));
							reportInfo.setReportTime(object.optString("isNeedLogin"));
							searchResults.add(reportInfo);
							// Sent once per added entry; repeated 1003 messages only re-notify the
							// same adapter.
							handler.sendEmptyMessage(1003);
						}
					}
				}else {
					emptyLayout.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
				}

			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			emptyLayout.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Refills the shared suggestions list in place and posts 1002 so the auto-complete adapter
	 * refreshes; a status other than "0" leaves the old suggestions.
	 */
	private void parseSuggestions(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			if (jsonObject.optString("statusCode").equals("0")) {
				JSONObject jsonObject2 = jsonObject.optJSONObject("response");
				if (jsonObject2 != null && !jsonObject2.equals("")) {
					JSONArray array = jsonObject2.optJSONArray("suggests");
					suggestions.clear();
					for (int i = 0; i < array.length(); i++) {
						suggestions.add(array.optString(i));
					}
					handler.sendEmptyMessage(1002);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves both the hot-word grid and the history grid; sType, "1" or "2", is passed to the
	 * search request when a word is tapped.
	 */
	public class HotWordAdapter extends BaseAdapter {

		private List<String> items;
		private Context context;
		private String sType;

		public HotWordAdapter(List<String> items, Context context, String sType) {
			super();
			this.items = items;
			this.context = context;
			this.sType = sType;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_search_gridview_item, null);
			Button textView = (Button) convertView
					.findViewById(R.id.btn_content);

			textView.setText(items.get(position));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap fills the box, shows the result list, searches with this adapter's
					// type and moves the word to the top of history.
					String word = items.get(position);
					searchView.setEditText(word);
					resultListView.setVisibility(View.VISIBLE);
					requestSearch(word, sType);
					saveHistory(word);
				}
			});
			return convertView;
		}

	}

	/**
	 * Plain one-line text rows, used both for the hot-word tips and for the live suggestions.
	 */
	public class SuggestAdapter extends BaseAdapter {

		private Context context;
		private List<String> items;

		public SuggestAdapter(List<String> items, Context context) {
			super();
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_suggest_list_item, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_suggest);
			textView.setText(items.get(arg0));
			return convertView;
		}

	}

	public class ResultAdapter extends BaseAdapter {

		private Context context;
		private List<ReportInfo> items;

		public ResultAdapter(List<ReportInfo> items, Context context) {
			super();
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.search_result_list_item, null);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			SmartImageView iv_icon = (SmartImageView) v.findViewById(R.id.siv_icon);
			// The title is parsed as HTML, so markup in resultName is rendered rather than shown
			// as text. The icon loads from imgUrl, with icon_default as the fallback image.
			tv_title.setText(Html.fromHtml(items.get(position).getReportId()));
			tv_content.setText(items.get(position).getReportReason());
			iv_icon.setImageUrl(items.get(position).getReportContent(), Integer.valueOf(R.drawable.icon_default));
			return v;
		}

	}
}
