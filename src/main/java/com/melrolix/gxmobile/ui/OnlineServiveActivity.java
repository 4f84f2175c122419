/*
 * Runs a chat screen for a question-answer service. Each question the user types or taps is sent
 * through ApiClient as a SignedRequest. The reply's answers, suggestions and answer id are parsed
 * in the callback into the shared fields answerList, suggestList and answerId, and the Handler
 * turns them into ChatMessage rows. ChatAdapter draws each row as a question, answer, feedback or
 * suggestion layout, chosen by the message's flags. onCreate and onRestart send special "1" with a
 * fresh sessionId, and onStop sends special "0". onDestroy saves the message list under
 * "scenelist" as Base64 of Java serialization, which onCreate reads back.
 */
package com.melrolix.gxmobile.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.entity.ChatMessage;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.PrefsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineServiveActivity extends BaseActivity implements
		OnClickListener {
	private EditText inputEditText;
	/**
	 * Replaced by the reply's "answersid" on each successful parse. The 1001 handler case adds it
	 * as an extra row unless it equals the text "null".
	 */
	private String answerId = "ooo";
	/**
	 * Set by every askQuestion call and cleared only by the delete button. While it is true,
	 * ChatAdapter shows a progress bar on the last row if that row is a question.
	 */
	private boolean loading;
	private Button sendButton;
	private String sessionId;
	private ListView messageList;
	private ChatAdapter chatAdapter;
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private List<String> answerList = new ArrayList<String>();
	private List<String> suggestList = new ArrayList<String>();
	/**
	 * Holds the views of the suggestion row built or tapped most recently. The onClick cases 0–5
	 * index into this list.
	 */
	private List<TextView> suggestViews;
	private PrefsStore prefStore;
	private String copyText;
	private int selectedIndex;
	private PopupWindow popupWindow;
	/**
	 * Both buffers are reused and emptied before each reply is parsed, so no text carries over
	 * between replies.
	 */
	private StringBuffer suggestBuffer = new StringBuffer();
	private StringBuffer answerBuffer = new StringBuffer();
	private String currentAnswer, currentQuestion;
	private RelativeLayout headerLayout;
	private ImageView headerLeftView;
	private TextView titleView;

	/**
	 * Receives 1001 once a reply has been parsed into answerList and suggestList, and 1002 on any
	 * failure. Both cases add rows, refresh the list, scroll to the end and clear the input.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// Gives at most one answer row: a size of 0 gives 0, 1 gives 1, and 3 gives 1.
				int count=answerList.size()<2? answerList.size():1;
				for (int i = 0; i < count; i++) {
					currentAnswer = answerList.get(i);
					if (i == 0) {

						messages.add(new ChatMessage(currentAnswer, false,
								false, true, false));
					} else {
						messages.add(new ChatMessage(currentAnswer, false,
								false, false, false));
					}
				}
				// suggestList holds at most one entry, the joined suggestion string built in
				// askQuestion.
				if (!(suggestList.isEmpty()))
					messages.add(new ChatMessage(suggestList.get(0), false,
							true,false,true));
				if (!(answerId.equals("null")))
					messages.add(new ChatMessage(answerId, false, false,
							false, false));

				chatAdapter.notifyDataSetChanged();
				// Selecting position getCount() scrolls the list to its last row.
				messageList.setSelection(chatAdapter.getCount());
				inputEditText.setText("");
				break;
			case 1002:
				messages.add(new ChatMessage("系统有点忙，等会再来试试吧！", false,
						false, true, false));
				chatAdapter.notifyDataSetChanged();
				messageList.setSelection(chatAdapter.getCount());
				inputEditText.setText("");
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_servive);
		// The opening request is sent with an empty question and special "1" before the views
		// exist. Its reply reaches the handler, which uses messageList and chatAdapter, both
		// assigned further down.
		sessionId = createSessionId();
		askQuestion("", sessionId, "1");
		bindViews();
		prefStore = App.getPrefs();
		String scenelist = prefStore.getString("scenelist");
		// Any exception, such as from a missing or unreadable stored value, is caught here, and
		// messages then keeps its empty initial list.
		try {
			messages = decodeMessages(scenelist);

		} catch (Exception e) {
			e.printStackTrace();
		}
		chatAdapter = new ChatAdapter();
		messageList.setAdapter(chatAdapter);
		messageList.setSelection(chatAdapter.getCount());
	}

	private void bindViews() {
		inputEditText = (EditText) findViewById(R.id.btn_answer);
		messageList = (ListView) findViewById(R.id.lv_list);
		sendButton = (Button) findViewById(R.id.btn_sendMassage);
		/* 初始化header */
		headerLayout = (RelativeLayout) findViewById(R.id.header_title_layout);
		headerLeftView = (ImageView) headerLayout.findViewById(R.id.header_left);
		titleView = (TextView) headerLayout.findViewById(R.id.header_title);
		titleView.setText("智能客服");
		headerLeftView = (ImageView) headerLayout.findViewById(R.id.header_left);
		headerLeftView.setOnClickListener(this);
		
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.btn_sendMassage:
			String s = inputEditText.getText().toString();
			// The request gets the trimmed text, but the row shows the text as typed. Empty input
			// is still sent.
			askQuestion(s.trim(), sessionId, "2");
			messages.add(new ChatMessage(s, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			inputEditText.setText("");
			break;
		// Cases 0–5 match the ids that getView gives suggestion TextViews. Their prefixes run from
		// 【1】 to 【6】 and are each three characters long, so substring(3) leaves only the question:
		// "【2】Fees" becomes "Fees".
		case 0:
			String sugg0 = suggestViews.get(0).getText().toString()
					.substring(3).trim();
			// 改变颜色
			suggestViews.get(0).setTextColor(Color.BLACK);
			askQuestion(sugg0, sessionId, "2");

			messages.add(new ChatMessage(sugg0, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			break;
		case 1:
			String sugg1 = suggestViews.get(1).getText().toString()
					.substring(3).trim();
			// 改变颜色
			suggestViews.get(1).setTextColor(Color.BLACK);
			askQuestion(sugg1, sessionId, "2");

			messages.add(new ChatMessage(sugg1, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			break;
		case 2:
			String sugg2 = suggestViews.get(2).getText().toString()
					.substring(3).trim();
			// 改变颜色
			suggestViews.get(2).setTextColor(Color.BLACK);
			askQuestion(sugg2, sessionId, "2");

			messages.add(new ChatMessage(sugg2, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			break;
		case 3:
			String sugg3 = suggestViews.get(3).getText().toString()
					.substring(3).trim();
			// 改变颜色
			suggestViews.get(3).setTextColor(Color.BLACK);
			askQuestion(sugg3, sessionId, "2");

			messages.add(new ChatMessage(sugg3, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			break;
		case 4:
			String sugg4 = suggestViews.get(4).getText().toString()
					.substring(3).trim();
			askQuestion(sugg4, sessionId, "2");
			// 改变颜色
			suggestViews.get(4).setTextColor(Color.BLACK);
			messages.add(new ChatMessage(sugg4, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			break;
		case 5:
			String sugg5 = suggestViews.get(5).getText().toString()
					.substring(3).trim();
			askQuestion(sugg5, sessionId, "2");

			// 改变颜色
			suggestViews.get(5).setTextColor(Color.BLACK);
			messages.add(new ChatMessage(sugg5, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			break;
		case R.id.btn_copy:

			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(copyText);
			Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
			popupWindow.dismiss();
			break;
		case R.id.btn_reSend:
			String s1 = messages.get(selectedIndex).getText();
			askQuestion(s1, sessionId, "2");

			messages.add(new ChatMessage(s1, true, true, false, false));
			chatAdapter.notifyDataSetChanged();
			messageList.setSelection(chatAdapter.getCount());
			popupWindow.dismiss();
			break;
		case R.id.btn_delect:
			// Removing the row and clearing loading also hides any progress bar on the next
			// redraw.
			messages.remove(selectedIndex);
			chatAdapter.notifyDataSetChanged();
			loading = false;
			popupWindow.dismiss();
			break;
		}

	}

	/*
	 * 产生sessionId:当前时间转化为字符串
	 */
	public static String createSessionId() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
		String str = format.format(date);
		str = "00" + str;
		return str;
	}

	/*
	 * 向客服接口发送问题
	 */
	public void askQuestion(String q, String sessionId, final String special) {
		loading = true;
		answerList.clear();
		suggestList.clear();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("q", q);
			jsonObj.put("sessionId", sessionId);
			jsonObj.put("special", special);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		SignedRequest request = new SignedRequest("1601", jsonObj.toString());

		new ApiClient(this, "http://service.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {

			@Override
			public void onSuccess(String body) {
				Log.i("onSuccess", "onSuccess:" + body);

				// An empty body sends no handler message. No row is added and loading stays true.
				if (!TextUtils.isEmpty(body)) {
					try {
						// special 为 0 只用于结束会话，不做处理
						if (special.equals("0")) {

						} else {

							JSONObject object = new JSONObject(body);
							// optInt returns 0 when "statusCode" is missing, so a reply without it
							// also takes this branch.
							if (0 == object.optInt("statusCode")) {
								object = object.optJSONObject("response");
								// 获取answerId
								answerId = object.optString("answersid");
								object = object.optJSONObject("answers");
								JSONArray jsonArray = object.optJSONArray("a");
								// Joins each entry's "q" and "a" with a newline when "q" is not
								// empty. q "Fees" and a "None" give "Fees\nNone", while an empty q
								// gives just "None". If the "a" array is missing, the null array
								// throws here, and the catch below sends 1002.
								for (int i = 0; i < jsonArray.length(); i++) {
									answerBuffer.delete(0, answerBuffer.length());
									JSONObject obj = jsonArray.optJSONObject(i);
									currentAnswer = obj.optString("a");
									currentQuestion = obj.optString("q");

									answerBuffer.append(currentQuestion);
									if (!currentQuestion.isEmpty())
										answerBuffer.append("\n");
									answerBuffer.append(currentAnswer);
									answerList.add(answerBuffer.toString());

								}
								jsonArray = object.optJSONArray("suggest");
								if (jsonArray != null
										&& jsonArray.length() != 0) {

									suggestBuffer.delete(0,
											suggestBuffer.length());
									String text = null;

									// Ends each suggestion question with "QQQQ" and joins them
									// into one entry. ["A","B"] gives "AQQQQBQQQQ"; String.split
									// drops the trailing empty piece, so getView gets back
									// ["A","B"].
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray
												.optJSONObject(i);
										text = jsonObj.optString("q");

										suggestBuffer.append(text);

										suggestBuffer.append("QQQQ");
									}
									suggestList.add(suggestBuffer.toString());

								}
								handler.sendEmptyMessage(1001);

							} else {
								Toast.makeText(OnlineServiveActivity.this,
										"系统有点忙，等会再来试试吧！!", 1).show();
								handler.sendEmptyMessage(1002);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				}

			}

			@Override
			public void onFailure(String failureMsg) {
				handler.sendEmptyMessage(1002);
			}
		}).sendRequest(request, this);
	}

	/*
	 * 返回关闭系统
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Sent when the screen is no longer visible. onRestart later sends "1" with a new
		// sessionId.
		askQuestion("", sessionId, "0");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sessionId = createSessionId();
		askQuestion("", sessionId, "1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 保存到本地
		try {
			// Any IOException from serialization is only logged, and the stored history is left as
			// it was.
			String base64 = encodeMessages(messages);
			prefStore.putString("scenelist", base64);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* 序列化 */
	public static String encodeMessages(List<ChatMessage> messages)
			throws IOException {
		// writeObject serializes the list and every ChatMessage in it. Base64.DEFAULT output
		// contains line breaks, which decodeMessages reads with the same flag.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(byteStream);
		os.writeObject(messages);
		os.flush();
		String base64messages = new String(Base64.encode(
				byteStream.toByteArray(), Base64.DEFAULT));
		os.close();
		return base64messages;
	}

	/* 反序列化 */
	public static List<ChatMessage> decodeMessages(String encodedMessages)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// Reverses encodeMessages. The cast to List<ChatMessage> is not checked, so wrong element
		// types would only fail later when a row is read.
		byte[] mobileBytes = Base64.decode(encodedMessages.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		List<ChatMessage> list = (List<ChatMessage>) objectInputStream
				.readObject();
		objectInputStream.close();
		return list;
	}

	/* 适配器 */
	class ChatAdapter extends BaseAdapter {
		private TextView suggestView;
		private LinearLayout suggestLayout;

		@Override
		public Object getItem(int position) {

			return getMessage(position);
		}

		@Override
		public int getCount() {

			return messages.size();
		}

		public ChatMessage getMessage(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
		@Override
		public int getViewTypeCount() {
			return 3;
		}
    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(OnlineServiveActivity.this,
					R.layout.list_item, null);
			TextView qusition = (TextView) view.findViewById(R.id.tv_qustion);
			TextView answer = (TextView) view.findViewById(R.id.tv_answer);
			LinearLayout questionLayout = (LinearLayout) view
					.findViewById(R.id.ll_layout);
			LinearLayout answerLayout = (LinearLayout) view
					.findViewById(R.id.ll_answer);
			final ImageView pic = (ImageView) view.findViewById(R.id.iv_pic);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.send_progressBar);
			final ChatMessage message = getMessage(position);
			if (message.isQuestion) {
				answerLayout.setVisibility(View.GONE);
				questionLayout.setVisibility(View.VISIBLE);
				qusition.setText(message.text);
				// When loading is false, the bar's visibility is not set and stays as the layout
				// defines it.
				if (loading) {
					if (position == chatAdapter.getCount() - 1) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
					}
				}
			} else {
				answerLayout.setVisibility(View.VISIBLE);
				questionLayout.setVisibility(View.GONE);
				answer.setText(message.text);
				// The failure row is coloured red by matching its text exactly.
				if (answer.getText().toString().equals("系统有点忙，等会再来试试吧！"))
					answer.setTextColor(Color.RED);
				else
					answer.setTextColor(Color.BLACK);
				// Rows without the icon flag replace the whole view with the feedback layout, so
				// the answer views set above are dropped. The links resend this row's text with
				// special "3" or "4".
				if (!message.showIcon) {
					view = View.inflate(OnlineServiveActivity.this,
							R.layout.item_solvequestion, null);
					final TextView isSolve = (TextView) view
							.findViewById(R.id.tv_isSolve);
					final TextView noSolve = (TextView) view
							.findViewById(R.id.tv_noSolve);
					isSolve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					noSolve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					view.setPadding(20, 30, 0, 40);
					pic.setVisibility(View.INVISIBLE);
					answer.setVisibility(View.GONE);
					isSolve.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							isSolve.setTextColor(Color.BLACK);
							askQuestion(message.getText(), sessionId, "3");

						}
					});
					noSolve.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							askQuestion(message.getText(), sessionId, "4");
							noSolve.setTextColor(Color.BLACK);
						}
					});
				} else {
					pic.setVisibility(View.VISIBLE);
				}
				// Checked after the icon branch, so a row with both flags ends up with this
				// suggestion layout.
				if (message.isSuggestion) {
					final String[] strings = message.getText().split("QQQQ");
					view = View.inflate(OnlineServiveActivity.this,
							R.layout.item_web, null);
					suggestLayout = (LinearLayout) view
							.findViewById(R.id.lly_suggest);
					final LinearLayout moreQuestionLayout = (LinearLayout) view
							.findViewById(R.id.lly_MoreQuestion);
					TextView more = (TextView) view.findViewById(R.id.tv_More);
					more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					// 动态添加问题
					int id = 0, count = 0;
					final List<TextView> rowSuggestViews = new ArrayList<TextView>();
					// The field points at this row's list while it is built, and each tap points
					// it back. This keeps the activity's onClick reading the tapped row's views
					// even after later rows have overwritten the field.
					suggestViews = rowSuggestViews;
					for (int i = 0; i < strings.length; i++, id++) {
						suggestView = new TextView(getApplicationContext());
						suggestView.setId(id);
						suggestView.setText("【" + (++count) + "】" + strings[i]);
						suggestView.setTextColor(Color.GRAY);
						suggestView.setGravity(Gravity.LEFT);
						suggestView.setTextSize(15);
						suggestView.getPaint().setFlags(
								Paint.UNDERLINE_TEXT_FLAG);
						suggestView.setBackgroundColor(android.graphics.Color.WHITE);
						suggestViews.add(suggestView);
						suggestLayout.addView(suggestView);
						suggestView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								suggestViews = rowSuggestViews;
								OnlineServiveActivity.this.onClick(v);
							}
						});
						// Ids 0–2, the first three suggestions, are visible. The rest stay hidden
						// until "more" is tapped.
						if (suggestView.getId() == 0
								|| suggestView.getId() == 1
								|| suggestView.getId() == 2) {

							suggestView.setVisibility(View.VISIBLE);
						} else {
							suggestView.setVisibility(View.GONE);
						}

					}
					// With three or fewer suggestions no listener is attached, so tapping "more"
					// does nothing.
					if (strings.length > 3) {
						more.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								moreQuestionLayout.setVisibility(View.GONE);
								for (int i = 0; i < strings.length; i++) {

									rowSuggestViews.get(i).setVisibility(
											View.VISIBLE);

								}
							}
						});
					}
				} else {
					pic.setVisibility(View.VISIBLE);
				}
			}

			return view;
		}

	}

}
