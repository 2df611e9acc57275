/*
 * Shows a themed confirm-or-cancel dialog as soon as it is constructed, and reports the user's
 * choice through an OnDialogCallback. Construction runs init, which records the dialog in a static
 * field, inflates the layout, wires both buttons to one click listener and calls show(). Each way
 * out is handled the same way: the quit button, the cancel button and the back key each call the
 * matching callback method when a callback is set, then call cancel(). cancel() closes the dialog
 * and releases the static reference.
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
import com.lordanix.surfnewsfortv.common.interfaces.OnDialogCallback;
import com.lordanix.surfnewsfortv.utils.LogUtils;

public class AtlasFailDialog extends Dialog
{
	private final String TAG = AtlasFailDialog.class.getSimpleName();
	
	/**
	 * Holds the most recently constructed dialog. It is set in init and cleared in cancel only
	 * while it still points at the dialog being cancelled.
	 */
	private static AtlasFailDialog intance = null;
	// 提示框标题
	private TextView titleText;
	private TextView msgText;
	private Button quitBtn;
	private Button cancelBtn;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private OnDialogCallback callback;

	public AtlasFailDialog(Context context, OnDialogCallback callback)
	{
		this(context, R.style.cus_dialog_style, callback);
	}

	public AtlasFailDialog(Context context, int theme, OnDialogCallback callback)
	{
		super(context, theme);
		init(context, callback);
	}

	public static AtlasFailDialog getIntance()
	{
		return intance;
	}

	private void init(Context context, OnDialogCallback callback)
	{
		LogUtils.LOGD(TAG, "init===>" + TAG);
		// This is assigned before initView, which shows the dialog, so the static reference is
		// already in place when the dialog appears.
		intance = this;
		this.callback = callback;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	private void initView()
	{
		// The content width comes from the pixel width of the exit_text_bg drawable. If decoding
		// throws, for example because it yields null, wid stays 0.
		int wid = 0;
		try
		{
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.exit_text_bg);
			wid = b.getWidth();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		View layout = mInflater.inflate(
				R.layout.atlas_fail_dialog, null);
		titleText = (TextView) layout.findViewById(R.id.atlas_title_text);
		msgText = (TextView) layout.findViewById(R.id.atlas_msg_text);
		quitBtn = (Button) layout.findViewById(R.id.atlas_quit_btn);
		cancelBtn = (Button) layout.findViewById(R.id.atlas_cancel_btn);
		quitBtn.setOnClickListener(suClickListener);
		cancelBtn.setOnClickListener(suClickListener);
		// Zero means no width was read, so the content falls back to MATCH_PARENT. A
		// 600-pixel-wide background gives a 600-pixel-wide dialog.
		wid = wid == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : wid;
		setContentView(layout, new ViewGroup.LayoutParams(wid,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setCancelable(true);
		// Showing happens inside the constructor, so callers get a visible dialog and never call
		// show() themselves.
		this.show();
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// Clears the static reference only after the dialog is cancelled, and only when it is this
		// dialog, so getIntance() returns null once the latest dialog is gone.
		if (intance == this)
		{
			intance = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back is consumed (returns true) after notifying onCancel and closing the dialog. Any
		// other key gets the default Dialog handling.
		boolean rtn = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if(callback != null)
			{
				callback.onCancel();
			}
			cancel();
			break;
		default:
			rtn = super.onKeyUp(keyCode, event);
			break;
		}
		return rtn;
	}

	/**
	 * Both buttons share this listener, which picks the callback method by view id. Any other id
	 * does nothing.
	 */
	View.OnClickListener suClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.atlas_quit_btn:
				
				if(callback != null)
				{
					callback.onConfirm();
				}
				cancel();
				break;
			case R.id.atlas_cancel_btn:
				if(callback != null)
				{
					callback.onCancel();
				}
				cancel();
				break;
			default:
				break;
			}
		}
	};
}
