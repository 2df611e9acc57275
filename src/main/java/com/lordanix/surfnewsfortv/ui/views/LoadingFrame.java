/*
 * A themed loading dialog whose content is built in code: a white, padded text label centered
 * inside a RelativeLayout with a custom background. Constructing it does not show it; each setText
 * overload sets the message and then calls show, so setting a message is what makes the frame
 * appear. disDialog and the Back key both cancel it.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;

/**
 * 加载框
 * 
 * @ClassName: LoadingFrame
 * 
 */
public class LoadingFrame extends Dialog {

	private final String TAG = LoadingFrame.class.getSimpleName();
	private TextView msgText;

	private LayoutInflater mInflater;
	private Context mContext;
	private Resources resources;

	public LoadingFrame(Context context) {
		this(context, R.style.cus_dialog_style);
	}

	public LoadingFrame(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = mContext.getResources();
		initView();
	}

	private void initView() {

		RelativeLayout rootView = new RelativeLayout(mContext);
		rootView.setBackgroundResource(R.drawable.toast_custom_bg);

		msgText = new TextView(mContext);
		msgText.setTextColor(Color.WHITE);
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the size is not
		// scaled a second time as sp.
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_4));
		// The same padding, truncated to whole pixels, is applied to all four sides.
		final int textPad = (int) resources.getDimension(R.dimen.load_frame_text_pad);
		msgText.setPadding(textPad, textPad, textPad, textPad);
		RelativeLayout.LayoutParams msgPam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgPam.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(msgText, msgPam);

		setContentView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setCancelable(true);

	}

	public void disDialog() {
		this.cancel();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean doKeyUp = false;
		// Back is consumed and dismisses through disDialog; other keys fall through to Dialog's
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			disDialog();
			doKeyUp = true;
		} else {
			doKeyUp = super.onKeyUp(keyCode, event);
		}
		return doKeyUp;
	}

	public void setText(int id) {
		msgText.setText(id);
		// Calling setText again while the frame is open just replaces the message.
		this.show();
	}

	public void setText(String text) {
		msgText.setText(text);
		this.show();
	}
}
