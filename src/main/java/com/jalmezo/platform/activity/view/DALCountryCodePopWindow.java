/*
 * Popup that lists area strings in a ListView through DALLoginAreaAdapter, matches the parent
 * view's width and passes item taps to the caller's listener.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalmezo.platform.activity.DALLoginAreaAdapter;

import java.util.List;

public class DALCountryCodePopWindow extends PopupWindow {

	private View view;
	private DALLoginAreaAdapter adapter;
	private Context context;
	private List<String> areaList;

	public DALCountryCodePopWindow(View parentView,
			List<String> areaList, AdapterView.OnItemClickListener onItemClickListener) {
		this.context = parentView.getContext();
		this.view = parentView;
		this.areaList = areaList;
		init(onItemClickListener);
	}

	/**
	 * The width is read from the parent view when the popup is built, so a view not yet laid out
	 * gives width 0; the transparent background lets outside touches dismiss the popup on older
	 * platform versions.
	 */
	private void init(AdapterView.OnItemClickListener onItemClickListener) {
		Resources resources = context.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// Pushes a Configuration with default values into the context's Resources, which changes
		// later lookups for everything using those Resources, not only this popup.
		resources.updateConfiguration(config, resources.getDisplayMetrics());

		// 设置弹框的宽度和高度
		setWidth(view.getWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹框获取焦点
		setFocusable(true);
		// 设置点击弹框外部,弹框消失
		setOutsideTouchable(true);
		// 设置弹框的背景
		setBackgroundDrawable(new ColorDrawable(0));

		ListView listV = new ListView(context);
		setContentView(listV);
		adapter = new DALLoginAreaAdapter(context,
				areaList);
		listV.setAdapter(adapter);
		listV.setOnItemClickListener(onItemClickListener);
	}

}
