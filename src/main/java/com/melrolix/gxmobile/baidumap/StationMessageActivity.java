/*
 * Shows a station message passed in the url extra and split on '|': the first part becomes the
 * title, and the second part, if present, becomes the content, indented by two spaces.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

public class StationMessageActivity extends Activity{
	private ImageView backButton;
	private TextView titleText;
	private TextView messageTitleText;
	private TextView messageContentText;
	private String [] parts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_station_detail);
		backButton = (ImageView) this.findViewById(R.id.header_left);
		titleText = (TextView) this.findViewById(R.id.header_title);
		messageTitleText = (TextView) this.findViewById(R.id.station_message_title_text);
		messageContentText = (TextView) this.findViewById(R.id.station_message_content_text);
		String url = getIntent().getStringExtra("url");
		if(!TextUtils.isEmpty(url)){
			// The bar is escaped because split takes a regex. For example, "A|B|C" shows A as the
			// title and "  B" as the content; C is ignored.
			parts = url.split("\\|");
			messageTitleText.setText(parts[0]);
			if (parts.length > 1)
				messageContentText.setText("  "+parts[1]);
		}
		// The header title is cleared; the back button only closes the screen.
		titleText.setText("");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});	
	}
}
