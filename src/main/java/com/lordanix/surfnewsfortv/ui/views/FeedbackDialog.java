/*
 * A themed dialog that shows itself as soon as it is constructed and then displays one of several
 * outcome messages for a feedback attempt. Construction stores the instance in a static field so
 * other code can reach the open dialog through getIntance(), and cancel() clears that field again,
 * whether it is reached from the quit button or the Back key. The content width comes from a
 * drawable's bitmap width, with a fallback to filling the parent.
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

/**
 * 反馈后的提示
 * 
 * @ClassName: FeedbackDialog
 * 
 */
public class FeedbackDialog extends Dialog {

	private final String TAG = FeedbackDialog.class.getSimpleName();

	private TextView msgText;
	private Button quitBtn;

	/**
	 * Set in init on every construction and reset to null only in cancel, so it holds the most
	 * recent dialog until that dialog is cancelled.
	 */
	private static FeedbackDialog intance = null;

	private LayoutInflater mInflater;
	private Context mContext;

	public FeedbackDialog(Context context) {
		this(context, R.style.cus_dialog_style);
	}

	public FeedbackDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public static FeedbackDialog getIntance() {
		return intance;
	}

	private void init(Context context) {
		LogUtils.LOGD(TAG, "init===>" + TAG);
		FeedbackDialog.intance = this;
		this.mContext = context;

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	private void initView() {
		int bgWidth = 0;
		try {
			// The bitmap is decoded only to read its pixel width; if decoding yields null,
			// getWidth throws and the catch leaves the width at 0.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exit_text_bg);
			bgWidth = bitmap.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
			bgWidth = 0;
		}

		View rootView = mInflater.inflate(R.layout.feedback_dialog, null);

		msgText = (TextView) rootView.findViewById(R.id.feeddialog_msg_text);
		quitBtn = (Button) rootView.findViewById(R.id.feeddialog_quit_btn);
		quitBtn.setOnClickListener(clickListener);

		// no usable background width: fill the parent instead
		if (bgWidth == 0) {
			bgWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// A 600 px background gives a 600 px wide dialog, while a width of 0 has already become
		// MATCH_PARENT (-1).
		setContentView(rootView, new ViewGroup.LayoutParams(bgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCancelable(true);
		// The dialog is already visible when the constructor returns, so callers pick the message
		// afterwards with one of the feedback methods.
		show();
	}

	@Override
	public void cancel() {
		super.cancel();
		// Clearing the field after super.cancel makes getIntance return null once the dialog is
		// gone.
		FeedbackDialog.intance = null;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == quitBtn) {
				FeedbackDialog.this.cancel();
			}
		}
	};

	/**
	 * Each message setter only swaps the text of the visible label; msgText is assigned in
	 * initView, so these can be called any time after construction.
	 */
	public void feedbackEmpty() {
		this.msgText.setText(R.string.feed_empty);
	}

	public void feedbackFail() {
		this.msgText.setText(R.string.feedback_fail_notice);
	}

	public void feedbackMaxSize() {
		this.msgText.setText(R.string.feed_max_size);
	}

	public void feedbackPhoneNumber() {
		this.msgText.setText(R.string.feedback_need_correct_phone_num);
	}

	public void feedbackSuccess() {
		this.msgText.setText(R.string.feedback_success_notice);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean doKeyUp = false;
		// Back is consumed here and routed through cancel so the static reference is cleared;
		// every other key gets Dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			doKeyUp = true;
		} else {
			doKeyUp = super.onKeyUp(keyCode, event);
		}
		return doKeyUp;
	}
}
