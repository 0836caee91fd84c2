/*
 * Sends a POST to the "order" path as soon as the handler is built, with a localized progress
 * dialog that each callback closes first. A transport failure only shows the response text as a
 * toast. A parsed order with success set goes to the listener, and any other order opens a
 * non-cancelable alert showing the order's title and message. Only code 30010 reports a failure to
 * the listener, after its button is pressed; other failed orders end at the dialog.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

public final class SPayOrderHandler extends SProgressDialogHandler {

	private SCreatePayOrderListener listener;

	public SPayOrderHandler(Context context, Map<String, String> params, final SCreatePayOrderListener listener) {
		super(context);

		this.listener = listener;

        showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
		// The request starts inside the constructor, so creating an instance is what places the
		// order.
		SHttpUtils.requestWithPath(getContext(), SHttpUtils.METHOD_POST, "order", params, new SRequestListenner() {
			@Override
			public void onFailure(int code, String responseText){

				dismissProgressDialog();

				SUtils.showToast(getContext(), responseText);
			}

			@Override
			public void onSuccess(String responseText) {

				dismissProgressDialog();

				final SPayOrder order = new SPayOrder(responseText);
				if (order.success) {

					listener.onCreatePayOrderSuccess(order);

				} else {

					doCreatePayOrderFailure(order);
				}
			}
		});
	}


	/**
	 * The button label is "confirm" unless the code is 30010, which switches it to
	 * "continue_the_game".
	 */
	private void doCreatePayOrderFailure(final SPayOrder order) {
		String text = SLanguage.getInstance().getLocalizedString("confirm");

		// 充值关闭
		if( 30010 == order.code ) {
			SLog.e("充值关闭");

			text = SLanguage.getInstance().getLocalizedString("continue_the_game");
		}

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(order.title);
		builder.setMessage(order.message);
		// With cancel turned off, the button is the only way out, so a back press cannot skip the
		// 30010 failure report.
		builder.setCancelable(false);
		builder.setPositiveButton(text, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// For 30010 the listener gets an SError with the order's message, or "充值关闭" when
				// that message is null.
				dialog.dismiss();

				// 充值关闭
				if( 30010 == order.code )
					listener.onCreatePayOrderFailure(new SError(30010, order.message!=null?order.message:"充值关闭"));
			}
		});
		builder.show();
	}
}
