/*
 * Confirmation dialog with two buttons and an optional check box, built from a layout inflated in
 * the constructor. Setters such as setTitle and setDialogText search that inflated view, so they
 * work before the dialog is shown. onCreate runs on the first show; it sets the window width and
 * calls bindViews, which wires up the buttons and the check box. A button click makes that button
 * unclickable, notifies the listeners according to leftIsPrimary, and dismisses the dialog; show()
 * makes both buttons clickable again. The check box state is mirrored in deleteChecked, and
 * cancelableOnBack governs the back key.
 */
package com.chinamobile.mcloud.transfer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.transfer.R;

/**
 * 弹出对话框类，可实现确认功能以及在确认功能基础上添加可选按钮
 */
public class TransferDeleteDialog extends Dialog
{

	private Button bnLeft, bnRight;
	private RelativeLayout deleteLayout;
	private CheckBox deleteCheckBox;
	private OnButtonListener buttonListener;
	private OnDeleteListener confirmListener;
	private OnBackPressedListener backPressedListener;
	private Context context;
	/**
	 * True lets the back key reach the base Dialog handling; false makes onKeyDown swallow the
	 * key.
	 */
	private boolean cancelableOnBack = true;
	/**
	 * Kept in step with the check box by both the row click handler and the box's change listener.
	 */
	private boolean deleteChecked = false;
	/**
	 * Decides which button confirms. True makes the left button call onDeleteConfirmed and the
	 * right button call onOtherButtonClick; false swaps them.
	 */
	private boolean leftIsPrimary = true;
	boolean initialized = false;

	private View contentView;

	/**
	 * Uses the default layout and stops taps outside the window from cancelling the dialog.
	 */
	public TransferDeleteDialog(Context context)
	{
		super(context);
		this.context = context;
		contentView = View.inflate(context, R.layout.mcloud_sdk_transfer_layout_transfer_del_dialog, null);
		setCanceledOnTouchOutside(false);

	}

	public TransferDeleteDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
		contentView = View.inflate(context, R.layout.mcloud_sdk_transfer_layout_transfer_del_dialog, null);
		setCanceledOnTouchOutside(false);
	}


	/**
	 * Inflates the caller's layout, which must contain every id that bindViews looks up. Unlike
	 * the other constructors, this one does not call setCanceledOnTouchOutside(false).
	 */
	public TransferDeleteDialog(Context context, int theme, int deleteStyle)
	{
		super(context, theme);
		this.context = context;
		contentView = View.inflate(context, deleteStyle, null);
	}

	public void setCancelableOnBack(boolean val)
	{
		this.cancelableOnBack = val;
	}

	public void setLeftIsPrimary(boolean val)
	{
		this.leftIsPrimary = val;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		// The width is 203/240 of the screen width, multiplied first so integer division loses
		// less. For example, a 1080-pixel screen gives 1080 * 203 / 240 = 913.
		layoutParams.width = width * 203 / 240;
		super.setContentView(contentView, layoutParams);
		// bindViews must run after setContentView, because it finds views through the dialog
		// window rather than through contentView.
		bindViews(contentView);
	}

	/**
	 * 绑定控件到对应变量
	 * 
	 * @param contentView
	 *            根布局
	 */
	public void bindViews(View contentView)
	{
		bnLeft = (Button) findViewById(R.id.bn_left);
		bnRight = (Button) findViewById(R.id.bn_right);
		deleteLayout = (RelativeLayout) findViewById(R.id.tv_dialog_delete_layout);
		deleteCheckBox = (CheckBox) findViewById(R.id.tv_dialog_delete);
		bnLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Made unclickable to ignore further taps until show() enables it again.
				bnLeft.setClickable(false);
				if (buttonListener != null)
				{
					if (leftIsPrimary)
					{
						buttonListener.onDeleteConfirmed();
					} else
					{
						buttonListener.onOtherButtonClick();
					}
				}
				// confirmListener is notified on a left click in addition to buttonListener. A
				// caller that sets both while leftIsPrimary is true therefore gets
				// onDeleteConfirmed twice.
				if (confirmListener != null)
				{
					confirmListener.onDeleteConfirmed();
				}
				if (TransferDeleteDialog.this.isShowing())
				{
					TransferDeleteDialog.this.dismiss();
				}
			}
		});
		bnRight.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A right click never notifies confirmListener.
				bnRight.setClickable(false);
				if (buttonListener != null)
				{
					if (leftIsPrimary)
					{
						buttonListener.onOtherButtonClick();
					} else
					{
						buttonListener.onDeleteConfirmed();
					}
				}
				if (TransferDeleteDialog.this.isShowing())
				{
					TransferDeleteDialog.this.dismiss();
				}
			}
		});
		deleteLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping the row toggles both the flag and the box. When the box state changes,
				// setChecked also fires the change listener below, which writes the same value
				// again.
				if (deleteChecked)
				{
					deleteChecked = false;
					deleteCheckBox.setChecked(false);
				} else
				{
					deleteChecked = true;
					deleteCheckBox.setChecked(true);
				}
			}
		});
		deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					deleteChecked = true;
				} else
				{
					deleteChecked = false;
				}
			}
		});

		// Single-button mode: the right button is hidden only if confirmListener is set before
		// bindViews runs from onCreate. Setting it later leaves both buttons visible.
		if (confirmListener != null)
		{
			bnRight.setVisibility(View.GONE);
		}
	}


	public interface OnButtonListener extends OnDeleteListener
	{
		/**
		 * 点击另一个按钮的回调方法
		 */
		void onOtherButtonClick();
	}

	public interface OnDeleteListener
	{
		/**
		 * 单个删除按钮点击动作
		 */
		void onDeleteConfirmed();
	}

	public interface OnBackPressedListener
	{
		void onBackPressed();
	}

	public void setButtonListener(OnButtonListener buttonListener)
	{
		this.buttonListener = buttonListener;
	}

	public void setConfirmListener(OnDeleteListener ConfirmListener)
	{
		this.confirmListener = ConfirmListener;
	}

	public void setBackPressedListener(OnBackPressedListener backPressedListener)
	{
		this.backPressedListener = backPressedListener;
	}

	@Override
	public void show()
	{
		// On the first call, super.show() runs onCreate, which binds bnLeft and bnRight. Calling
		// setClickable before it would use null buttons.
		super.show();
		bnLeft.setClickable(true);
		bnRight.setClickable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rtn;
		// For the back key, a cancelable dialog first notifies the listener and then lets the base
		// class handle the key. Otherwise the event is consumed by returning true and nothing else
		// happens.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (cancelableOnBack)
			{
				if (backPressedListener != null)
				{
					backPressedListener.onBackPressed();
				}
				rtn = super.onKeyDown(keyCode, event);
			} else
			{
				rtn = true;
			}
		} else
		{
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	public void setTitle(String text)
	{
		contentView.findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
		TextView title = (TextView) contentView.findViewById(R.id.tv_header_title);
		title.setText(text);
	}

	public void setDialogText(String text)
	{
		TextView dialogText = (TextView) contentView.findViewById(R.id.tv_dialog_text);
		dialogText.setText(text);
	}

	public void setDeleteTips(String text, boolean checked)
	{
		TextView delTips = (TextView) contentView.findViewById(R.id.tv_dialog_delete_tips);
		delTips.setText(text);
		delTips.setVisibility(View.VISIBLE);
	}

	public void hideMiddle()
	{
		contentView.findViewById(R.id.dialog_middle).setVisibility(View.GONE);
	}

	public void showDeleteLayout()
	{
		RelativeLayout delLayout = (RelativeLayout) contentView.findViewById(R.id.tv_dialog_delete_layout);
		delLayout.setVisibility(View.VISIBLE);
	}

	public void hideDeleteLayout()
	{
		RelativeLayout delLayout = (RelativeLayout) contentView.findViewById(R.id.tv_dialog_delete_layout);
		delLayout.setVisibility(View.GONE);
	}

	public boolean isDeleteChecked()
	{
		return deleteChecked;
	}

	public void setTipsPath(String tipsPath)
	{
		TextView path = (TextView) contentView.findViewById(R.id.tv_dialog_tips_path);
		path.setText(tipsPath);
		path.setVisibility(View.VISIBLE);
	}

	/**
	 * sizeid is a dimension resource. Its pixel value is applied with COMPLEX_UNIT_PX so it is not
	 * scaled a second time.
	 */
	public void setTextSize(int sizeid)
	{
		TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(sizeid));
	}

	/**
	 * Looks the button up in contentView instead of using bnLeft, so this works before onCreate
	 * has bound the fields.
	 */
	public void setLeftButtonText(String text)
	{
		Button bn1 = (Button) contentView.findViewById(R.id.bn_left);
		bn1.setText(text);
	}

	public void setRightButtonText(String text)
	{
		Button bn2 = (Button) contentView.findViewById(R.id.bn_right);
		bn2.setText(text);
	}

}
