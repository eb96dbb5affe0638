/*
 * Keeps a four-tab bottom bar and a MainViewPager in step, so that exactly one tab's icon and
 * label show the selected look. start() must run once before any tap or page change, because it
 * looks up the views and sizes the bar; until then every view field is null. Tab taps go through
 * onClick, which updates the shared Config.PAGE_LAST and Config.PAGE_CURRENT, swaps icons and
 * colours, then moves the pager. Page changes reported with a position go through onPageChanged,
 * which does the same but leaves the pager alone. Both first reset the tab recorded as current, so
 * Config.PAGE_CURRENT must always match the highlighted tab.
 */
package com.lanvinix.tiger_pro.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvinix.tiger_pro.R;
import com.lanvinix.tiger_pro.bean.Config;
import com.lanvinix.tiger_pro.widget.MainViewPager;

public class PageSelectedListener implements View.OnClickListener {
	
	private MainViewPager viewPager;
	private Activity activity;
	/**
	 * Used only to read the normal and selected label colours from resources.
	 */
	private Context context;
	
	private LinearLayout main_bottom;
	private LinearLayout ll_bottom_input, ll_bottom_output, ll_bottom_matrix, ll_bottom_settings;
	private ImageView iv_bottom_input, iv_bottom_output, iv_bottom_matrix, iv_bottom_settings;
	private TextView tv_bottom_input, tv_bottom_output, tv_bottom_matrix, tv_bottom_settings;
	
	public PageSelectedListener(Activity activity, Context context, MainViewPager viewPager){
		this.activity = activity;
		this.context = context;
		this.viewPager = viewPager;
	}

	public void start() {
		initBottom();
	}
	
	private void initBottom() {
		main_bottom = (LinearLayout) activity.findViewById(R.id.main_bottom);
		ViewGroup.LayoutParams params = main_bottom.getLayoutParams();
		// Scales the bar height with the screen at 120 parts in 1300; multiplying before dividing
		// keeps integer precision, e.g. SCREEN_HEIGHT 2600 gives 2600*120/1300 = 240 px.
		params.height = Config.SCREEN_HEIGHT * 120 / 1300;
		main_bottom.setLayoutParams(params);
		
		// The tab containers are found on the activity, while the icons and labels below are
		// searched inside main_bottom only.
		ll_bottom_input = (LinearLayout) activity.findViewById(R.id.ll_bottom_input);
		ll_bottom_output = (LinearLayout) activity.findViewById(R.id.ll_bottom_output);
		ll_bottom_matrix = (LinearLayout) activity.findViewById(R.id.ll_bottom_matrix);
		ll_bottom_settings = (LinearLayout) activity.findViewById(R.id.ll_bottom_settings);
		// All four tabs share this one listener, and onClick tells them apart by view id.
		ll_bottom_input.setOnClickListener(this);
		ll_bottom_output.setOnClickListener(this);
		ll_bottom_matrix.setOnClickListener(this);
		ll_bottom_settings.setOnClickListener(this);
		
		iv_bottom_input = (ImageView) main_bottom.findViewById(R.id.iv_bottom_input);
		iv_bottom_output = (ImageView) main_bottom.findViewById(R.id.iv_bottom_output);
		iv_bottom_matrix = (ImageView) main_bottom.findViewById(R.id.iv_bottom_matrix);
		iv_bottom_settings = (ImageView) main_bottom.findViewById(R.id.iv_bottom_settings);
		tv_bottom_input = (TextView) main_bottom.findViewById(R.id.tv_bottom_input);
		tv_bottom_output = (TextView) main_bottom.findViewById(R.id.tv_bottom_output);
		tv_bottom_matrix = (TextView) main_bottom.findViewById(R.id.tv_bottom_matrix);
		tv_bottom_settings = (TextView) main_bottom.findViewById(R.id.tv_bottom_settings);
		
		/*  初始化默认选中输入页面*/
		iv_bottom_input.setImageResource(R.mipmap.input_selected);
		// This assumes Config.PAGE_CURRENT is 0 here; if it holds another index, the first reset
		// touches that tab instead and the input tab keeps its highlight.
		tv_bottom_input.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
	}
	
	
	/*  点击切换页面  */
	@Override
	public void onClick(View v) {
		// Saves the outgoing index before the second switch overwrites PAGE_CURRENT.
		Config.PAGE_LAST = Config.PAGE_CURRENT;
		
		// Indexes 0 to 3 map to input, output, matrix and settings; any other value matches no
		// case and no tab is reset.
		switch (Config.PAGE_LAST) {
		case Config.PAGE_INPUT:
			iv_bottom_input.setImageResource(R.mipmap.input_normal);
			tv_bottom_input.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		case Config.PAGE_OUTPUT:
			iv_bottom_output.setImageResource(R.mipmap.output_normal);
			tv_bottom_output.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		case Config.PAGE_MATRIX:
			iv_bottom_matrix.setImageResource(R.mipmap.mix_normal);
			tv_bottom_matrix.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		case Config.PAGE_SETTINGS:
			iv_bottom_settings.setImageResource(R.mipmap.setup_normal);
			tv_bottom_settings.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		}
		
		// A view id outside the four tabs leaves PAGE_CURRENT unchanged, so the old tab has been
		// reset but is not reselected.
		switch (v.getId()) {
		case R.id.ll_bottom_input:
			Config.PAGE_CURRENT = Config.PAGE_INPUT;
			iv_bottom_input.setImageResource(R.mipmap.input_selected);
			tv_bottom_input.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		case R.id.ll_bottom_output:
			Config.PAGE_CURRENT = Config.PAGE_OUTPUT;
			iv_bottom_output.setImageResource(R.mipmap.output_selected);
			tv_bottom_output.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		case R.id.ll_bottom_matrix:
			Config.PAGE_CURRENT = Config.PAGE_MATRIX;
			iv_bottom_matrix.setImageResource(R.mipmap.mix_selected);
			tv_bottom_matrix.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		case R.id.ll_bottom_settings:
			Config.PAGE_CURRENT = Config.PAGE_SETTINGS;
			iv_bottom_settings.setImageResource(R.mipmap.setup_selected);
			tv_bottom_settings.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		}
		// Runs after the icons are updated, with the index chosen above.
		viewPager.setCurrentItem(Config.PAGE_CURRENT);
	}
	
	/**
	 * Expects a position from 0 to 3; e.g. moving from 1 to 2 sets PAGE_LAST 1, resets the output
	 * tab, then marks the matrix tab selected.
	 */
	public void onPageChanged(int position) {
		Config.PAGE_LAST = Config.PAGE_CURRENT;
		Config.PAGE_CURRENT = position;
		
		switch (Config.PAGE_LAST) {
		case Config.PAGE_INPUT:
			iv_bottom_input.setImageResource(R.mipmap.input_normal);
			tv_bottom_input.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		case Config.PAGE_OUTPUT:
			iv_bottom_output.setImageResource(R.mipmap.output_normal);
			tv_bottom_output.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		case Config.PAGE_MATRIX:
			iv_bottom_matrix.setImageResource(R.mipmap.mix_normal);
			tv_bottom_matrix.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		case Config.PAGE_SETTINGS:
			iv_bottom_settings.setImageResource(R.mipmap.setup_normal);
			tv_bottom_settings.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_normal));
			break;
		}
		
		switch (Config.PAGE_CURRENT) {
		case Config.PAGE_INPUT:
			iv_bottom_input.setImageResource(R.mipmap.input_selected);
			tv_bottom_input.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		case Config.PAGE_OUTPUT:
			iv_bottom_output.setImageResource(R.mipmap.output_selected);
			tv_bottom_output.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		case Config.PAGE_MATRIX:
			iv_bottom_matrix.setImageResource(R.mipmap.mix_selected);
			tv_bottom_matrix.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		case Config.PAGE_SETTINGS:
			iv_bottom_settings.setImageResource(R.mipmap.setup_selected);
			tv_bottom_settings.setTextColor(context.getResources().getColor(R.color.page_bottom_tv_selected));
			break;
		}
	}
}
