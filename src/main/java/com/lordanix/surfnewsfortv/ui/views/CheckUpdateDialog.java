/*
 * Displays an update-check dialog as soon as it is constructed, and keeps it reachable through a
 * static reference so other code can switch its state. chencking shows the in-progress message
 * with only the cancel button visible, while chenckOver shows the finished message with only the
 * quit button visible. Both buttons and the back key only cancel the dialog, which clears the
 * static reference; no result is reported to the caller.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.utils.LogUtils;

public class CheckUpdateDialog extends Dialog {
	private final String TAG = CheckUpdateDialog.class.getSimpleName();
	
	/**
	 * Set in init. cancel() sets it to null whichever dialog is being cancelled.
	 */
	private static CheckUpdateDialog intance = null;
	// 提示框标题
	private TextView titleText;
	// 提示框内容
	private TextView msgText;
	// 提示框确定按钮
	private Button quitBtn;
	// 提示框取消按钮
	private Button cancelBtn;
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	public CheckUpdateDialog(Context context) {
		this(context, R.style.cus_dialog_style);
	}
	
	public CheckUpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}
	
	public static CheckUpdateDialog getIntance()
	{
		return intance;
	}
	
	private void init(Context context)
	{
		LogUtils.LOGD(TAG, "init===>"+TAG);
		intance = this;
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	
	private void initView()
	{
		// The width is read from the exit_text_bg drawable. A decode that throws leaves it at 0.
		int wid = 0;
		try
		{
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exit_text_bg);
			wid = b.getWidth();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		View layout = mInflater.inflate(R.layout.check_update_dialog, null);
		titleText = (TextView)layout.findViewById(R.id.dialog_title_text);
		msgText = (TextView)layout.findViewById(R.id.dialog_msg_text);
		quitBtn = (Button)layout.findViewById(R.id.dialog_quit_btn);
		cancelBtn = (Button)layout.findViewById(R.id.dialog_cancel_btn);
		quitBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
		
		// A width of 0 becomes MATCH_PARENT. Otherwise the dialog takes the drawable's pixel
		// width, for example 600.
		wid = wid == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : wid;
		setContentView(layout, new ViewGroup.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setCancelable(true);
		// The constructor shows the dialog, so building one is enough to make it appear.
		this.show();
	}
	
	@Override
	public void cancel()
	{
		super.cancel();
		intance = null;
	}
	
	public void chenckOver()
	{
		msgText.setText(R.string.check_update_over);
		quitBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.GONE);
		// Focus moves to the only visible button, so key navigation starts on it. msgText and the
		// buttons exist only after initView, which the constructor has already run.
		quitBtn.requestFocus();
	}
	
	public void chencking()
	{
		msgText.setText(R.string.check_updating);
		quitBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.VISIBLE);
		// Only the cancel button stays visible while checking, and it takes focus so the back
		// action has a target.
		cancelBtn.requestFocus();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back closes the dialog and is consumed. Other keys go to Dialog's default handling.
		boolean rtn = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			cancel();
			break;
		default:
			rtn = super.onKeyUp(keyCode, event);
			break;
		}
		return rtn;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Buttons are matched by reference rather than id. Both branches just close the
			// dialog.
			if(v == quitBtn)
			{
				cancel();
			}else if(v == cancelBtn)
			{
				cancel();
			}
		}
	};
}
