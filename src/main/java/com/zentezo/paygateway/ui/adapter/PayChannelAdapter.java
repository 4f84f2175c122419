/*
 * List adapter for the confirm-pay screen. Each row shows one PayResult's getPayUrl() text and a
 * checkbox bound to isSuccess(). Tapping a row makes it the only checked entry, stores its
 * getPayUrl() value as the session's sellerId and redraws the list.
 */
package com.zentezo.paygateway.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.paygateway.payment.PayResult;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.ui.ViewFactory;

import java.util.ArrayList;

/**
 * 确认支付界面的支付通道列表：每行一个通道，选中的通道打勾；点击一行即选中该通道
 */
public class PayChannelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PayResult> channels;

	public PayChannelAdapter(Context context, ArrayList<PayResult> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PayResult channel = channels.get(position);
		// A fresh row is built on every call without using convertView, so each redraw after a tap
		// rebuilds the visible rows from the current isSuccess() flags.
		LinearLayout row = ViewFactory.createLinearLayout(context, 0, -1, -2);
		row.setBackgroundColor(-1);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(ViewFactory.dipToPx(context, 10.0f), ViewFactory.dipToPx(context, 10.0f),
				ViewFactory.dipToPx(context, 10.0f), ViewFactory.dipToPx(context, 10.0f));
		// -13421773 is the colour int 0xFF333333, an opaque dark grey; the -1 above is opaque
		// white.
		TextView name = ViewFactory.createTextView(context, channel.getPayUrl(), 16.0f, -13421773);
		row.addView(name, new LinearLayout.LayoutParams(0, -2, 1.0f));
		CheckBox check = new CheckBox(context);
		check.setChecked(channel.isSuccess());
		// The checkbox takes neither clicks nor focus, so taps reach the row listener and its
		// state changes only through setSuccess.
		check.setClickable(false);
		check.setFocusable(false);
		row.addView(check);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing every flag before setting the tapped one leaves exactly one channel
				// checked after any tap.
				for (PayResult item : channels) {
					item.setSuccess(false);
				}
				channel.setSuccess(true);
				PaySession.getInstance().setSellerId(channel.getPayUrl());
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
