/*
 * Hosts a generic publish screen whose property labels, label taps, title and publish action all
 * come from an AbsPublishStrategy. onViewCreated builds one label per entry of the strategy's
 * property map, sets up the photo grid and attaches this fragment as the strategy's observer, so
 * chosen properties come back through onPropertyChange. A grid tap starts a SelectPhotoTool, and
 * the picked path is inserted into fileList in onActivityResult. The right action-bar button
 * checks the description, the strategy's properties and the photos, then hands the text and paths
 * to strategy.doPublish. Only the strategy's class name survives re-creation.
 */
package com.caltatia.view.fragment.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.pusblish.PublishImgAdapter;
import com.caltatia.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * <通用页面>
 * 本View层的页面只是整个发布页面的盛放，任何的具体发布信息需要靠不同的
 * 策略的来确定。
 */
public class PublishFragment extends BaseFragment implements View.OnClickListener,IPropertyChangeObserver {
	protected EditText etDesp;
	protected LinearLayout llAddPropertyLayout;
	protected GridView gvImgs;
	/**
	 * Supplies labels, tap handling, title and publishing; left unset if the reflective restore in
	 * onCreate fails.
	 */
	protected AbsPublishStrategy strategy;
	/**
	 * Paths of chosen photos in grid order; created in onViewCreated, grown by onActivityResult
	 * and passed to doPublish.
	 */
	private List<String> fileList;
	private PublishImgAdapter imgAdapter;
	/**
	 * Replaced on each grid tap; it keeps the tapped position so onActivityResult knows where the
	 * picked photo goes.
	 */
	private SelectPhotoTool selectPhotoTool;
	protected TextView tvProperty;

	public PublishFragment(AbsPublishStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * The one the system makes again; onCreate makes a strategy of the saved kind.
	 */
	public PublishFragment() {
	}

	public static PublishFragment newInstance(AbsPublishStrategy strategy) {
		return new PublishFragment(strategy);
	}

	/**
	 * The strategy's kind goes with the saved state; a new one of that kind is made before
	 * super.onCreate, which builds the action bar from it.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				// Class.forName(...).newInstance() needs the saved class to have a public
				// no-argument constructor; any failure is only printed.
				strategy = (AbsPublishStrategy) Class.forName(savedInstanceState.getString("strategy")).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the class name is stored, so values held inside the strategy are not carried across
		// re-creation.
		outState.putString("strategy", strategy.getClass().getName());
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// Swaps in a bar with back and right buttons, both of which onClick handles by id.
		setCustomActionBar(R.layout.common_actionbar_with_right_button);
		getActivity().findViewById(R.id.actionbar_back).setOnClickListener(
				this);
		TextView btnRight = (TextView) getActivity().findViewById(
				R.id.btnRight);
		// The right button's label is the strategy's page title.
		btnRight.setText(strategy.getFragmentPageTilte());
		btnRight.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_info, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		etDesp = (EditText) view.findViewById(R.id.etDesp);
		tvProperty = (TextView) view.findViewById(R.id.tvProperty);
		llAddPropertyLayout = (LinearLayout) view
				.findViewById(R.id.llAddPropertyLayout);
		// Must run after the llAddPropertyLayout lookup, since the labels are added into that
		// layout.
		addPropertyLayout(strategy.getPropertyData());
		gvImgs = (GridView) view.findViewById(R.id.gvImgs);
		fileList = new ArrayList<String>();
		imgAdapter = new PublishImgAdapter(getActivity());
		imgAdapter.setFileList(fileList);
		gvImgs.setAdapter(imgAdapter);
		gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position goes into the tool, and onActivityResult reads it back
				// through getBizType() as the insert index.
				selectPhotoTool = new SelectPhotoTool(getActivity(), position);
				selectPhotoTool.showSelectDialog();
			}
		});
		// Registers for onPropertyChange; onDestroy detaches it again.
		strategy.attach(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			getActivity().onBackPressed();
			break;
		case R.id.btnRight:
			// Checks run in order: description, strategy properties, at least one photo; the first
			// to fail shows its toast and the click ends without publishing.
			String despStr = etDesp.getText().toString();
			if(TextUtils.isEmpty(despStr)){
				ToastUtil.showNormalShortToast(getActivity(), "发布描述不能为空！");
				break;
			}
			if(!strategy.isPropertyOk()){
				ToastUtil.showNormalShortToast(getActivity(), "缺少必填信息，不允许发布！");
				break;
			}
			if(fileList == null || fileList.size() <= 0){
				ToastUtil.showNormalShortToast(getActivity(), "请至少选择一张图片后再试！");
				break;
			}
			strategy.doPublish(despStr,fileList);
			break;
		}
	}

	/************************************************** 页面效果设置 ************************************************/
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Labels built by addPropertyLayout are TextViews, so their text is what the
			// strategy's listener receives; with no listener a tap does nothing.
			if (v instanceof TextView) {
				OnPropertyLayoutClickListener clickListener = strategy
						.getClickListener();
				if (clickListener != null) {
					clickListener.onclick(((TextView) v).getText().toString());
				}
			}
		}
	};

	/**
	 * 添加选择属性布局
	 *
	 * @param maps
	 */
	protected void addPropertyLayout(HashMap<String, Integer> maps) {
		// Labels are added in the map's iteration order, so an insertion-ordered map keeps them in
		// the order the strategy put them.
		Iterator<String> iterator = maps.keySet().iterator();
		while (iterator.hasNext()) {
			String type = iterator.next();
			TextView tv = new TextView(getActivity());
			tv.setText(type);
			// The map value is a drawable resource id drawn above the label text.
			tv.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(maps.get(type)), null, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			// Weight 1 on every label splits the row's spare width evenly among them.
			params.weight = 1;
			tv.setLayoutParams(params);
			tv.setOnClickListener(onClickListener);
			llAddPropertyLayout.addView(tv);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The tool turns the activity result into a file path.
		String path = selectPhotoTool.onActivityResult(requestCode, resultCode,
				data);
		int position = selectPhotoTool.getBizType();
		// List.add(index, element) shifts later paths right and needs the index to be at most the
		// list's size; e.g. with two paths, a pick from position 2 appends a third.
		fileList.add(position, path);
		imgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		strategy.detach(this);
	}
	@Override
	public void onPropertyChange(String property) {
		tvProperty.setText(property);
	}
}
