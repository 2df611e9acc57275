/*
 * Shows the feedback form, checks the text and the phone number, sends both in one request, and
 * reports the outcome in a dialog. The waiting layout is shown while the request runs. The
 * listener answers through handler, which shows a success or failure dialog and hides the waiting
 * layout, clearing both fields on success. Gaining focus on any field or the button posts a
 * SetFacEvent on the bus.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.ReqBean;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.interfaces.OnLoadListener;
import com.lordanix.surfnewsfortv.common.network.HttpClientUtil;
import com.lordanix.surfnewsfortv.common.network.HttpRes;
import com.lordanix.surfnewsfortv.common.network.NormalRequestPiecer;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.ui.views.FeedbackDialog;
import com.lordanix.surfnewsfortv.utils.SendRequestUtil;
import com.lordanix.surfnewsfortv.utils.SurfNewsUtil;
import com.lordanix.surfnewsfortv.utils.Utility;

/**
 * 用户反馈界面
 */
public class FeedbackFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {
	private EditText feedEdit;
	private EditText phoneEdit;
	private Button submitBtn;
	private LinearLayout subingLayout;

	private Context mContext;
	/**
	 * what code for a sent feedback; every failure uses 404 instead.
	 */
	private static final int PUBLISH_SUCCESS = 0;
	private static final String TAG = FeedbackFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();

		if (mContext == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		View view = inflater.inflate(R.layout.feed_fragment, container, false);
		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView(View view) {
		feedEdit = (EditText) view.findViewById(R.id.feed_edit);
		phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
		submitBtn = (Button) view.findViewById(R.id.submit_btn);
		subingLayout = (LinearLayout) view.findViewById(R.id.feed_sit_load);
		submitBtn.setOnClickListener(this);
		feedEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		submitBtn.setOnFocusChangeListener(this);
		// The waiting layout starts hidden and is shown only while a submission runs.
		hideWaitingLayout();
	}

	/**
	 * 反馈意见提交
	 */
	@Override
	public void onClick(View v) {
		if (v == submitBtn) {
			feedSubmit();
		}

	}

	private void feedSubmit() {
		String feedContent = feedEdit.getText().toString();
		String feedPhone = phoneEdit.getText().toString();
		// 判断输入是否为空
		if (!SurfNewsUtil.isNotNull(feedContent)) {
			new FeedbackDialog(mContext).feedbackEmpty();

		} else {
			// 判断字数是否合理
			long length = calculateLength(feedContent);
			// The limit is in weighted units from calculateLength: 300 ASCII characters give 150
			// and pass, while 301 give 150.5, round to 151 and are refused.
			if (length > 150) {

				new FeedbackDialog(mContext).feedbackMaxSize();

			} else if (!SurfNewsUtil.isNotNull(feedPhone)
					|| feedPhone.length() == 11) {

				showWaitingLayout();
				// 发布建议
				publishSuggestion(feedContent, feedPhone);
			} else {
				new FeedbackDialog(mContext).feedbackPhoneNumber();
			}
		}
	}

	/**
	 * 计算字符长度，中文算一个字符，英文算半个字符
	 */
	private long calculateLength(CharSequence c) {
		// Example: "ab" plus one Chinese character gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which
		// rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			// Characters 1 to 126 count half; character 0, 127 and everything above count one.
			if (code > 0 && code < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 发布意见反馈
	 */
	private void publishSuggestion(String feedText, String phoneNum) {
		// 拼接要提交的数据内容
		String body;
		try {
			body = NormalRequestPiecer.feedbackPiecer(mContext, feedText,
					phoneNum);
			// The listener does not check the request mode.
			SendRequestUtil.sendRequest(mContext, onLoad, HttpClientUtil.REQ_MODE_FEEDBACK,
					"http://surfnews.example/surfnews/suferDeskInteFace/surfdesk?method=deskViewsAdd", body);

		} catch (Exception e) {
			e.printStackTrace();
			// the request never went: the failure notice hides the waiting layout
			handler.sendEmptyMessage(404);
		}
	}

	OnLoadListener onLoad = new OnLoadListener() {

		@Override
		public void onSuccess(Object res, ReqBean reqBean) {
			// the answer is not read; releasing it returns its connection to the pool
			try {
				((HttpRes) res).getEntity().consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success is reported before the request bean is freed.
			handler.sendEmptyMessage(PUBLISH_SUCCESS);
			SurfNewsUtil.freeReqBean(reqBean);
		}

		@Override
		public void onSuccessFromServers() {

		}

		@Override
		public void onError(Object err, ReqBean reqBean) {
			// On error, the network notice is shown through handler and the failure dialog
			// follows.
			Utility.showNetworkErrorNotice(mContext,handler);
			handler.sendEmptyMessage(404);
			SurfNewsUtil.freeReqBean(reqBean);
		}

	};

	// 处理意见反馈结果
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// an answer that comes after the user left the settings has no screen to show it on
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			// Any other what value is ignored.
			switch (msg.what) {
			case PUBLISH_SUCCESS:
				new FeedbackDialog(mContext).feedbackSuccess();
				hideWaitingLayout();
				feedEdit.setText("");
				phoneEdit.setText("");
				break;

			case 404:
				new FeedbackDialog(mContext).feedbackFail();
				hideWaitingLayout();
				break;

			}

		}
	};

	private void showWaitingLayout() {
		subingLayout.setVisibility(View.VISIBLE);
	}

	private void hideWaitingLayout() {
		subingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFocusChange(View view, boolean focus) {

		// Only gaining focus posts the event; losing focus posts nothing.
		if (focus) {

			SetFacEvent event = new SetFacEvent();

			event.setSetFacus(true);
			event.setAction("com.lordanix.surfdeskfortv.activity.SettingActivity.focuschange");
			BusProvider.getEventBusInstance().post(event);

		}

		// The button text turns black while it has focus and white when it loses focus.
		if (submitBtn == view) {
			if (focus) {

				submitBtn.setTextColor(getResources().getColor(R.color.black));
			} else {

				submitBtn.setTextColor(getResources().getColor(R.color.white));
			}

		}
	}

}
