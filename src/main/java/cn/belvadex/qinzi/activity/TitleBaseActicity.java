/*
 * Base for activities whose support action bar shows a custom layout. onCreate calls the
 * subclass's onCreateActionBar and then passes the bar's custom view to the onActionBarCreated
 * hook. The title, back and finish helpers find their views in that installed layout by id, so
 * they work only after it is in place. Touch-downs hide the soft keyboard while TAG is 0, and one
 * LoadingDialog is held between show and dismiss.
 */
package cn.belvadex.qinzi.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.widght.LoadingDialog;

public abstract class TitleBaseActicity extends ActionBarActivity {

	/** 为0时触摸屏幕会隐藏键盘 */
	int TAG = 0;

	/**
	 * 设置title名称
	 */
	public void setTitleText(String name) {
		// Uses R.id.title, not the actionbar_title that setCommonActionBar fills, so that view
		// must be in the current hierarchy or setText throws.
		TextView title = ((TextView) findViewById(R.id.title));
		title.setText(name);
	}

	/**
	 * 隐藏左边的后退按钮
	 */
	public void hidenBack() {
		findViewById(R.id.actionbar_back).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs during super.onCreate, so a subclass that calls super first gets its action bar
		// built before the rest of its own onCreate.
		onCreateOrBindActionBar();
	}

	/**
	 * 获得左边的后退按钮
	 */
	public ImageButton getLeft() {
		ImageButton img_btn = (ImageButton) findViewById(R.id.actionbar_back);
		return img_btn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// getCurrentFocus() is null when nothing has focus; the resulting exception is caught and
		// printed so the event still reaches super.onTouchEvent.
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (TAG == 0) {
					// 隐藏键盘
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}
	protected abstract void onCreateActionBar(Context context);
	private void onCreateOrBindActionBar()
	{
		onCreateActionBar(this);
		// Needs a support action bar from the theme; if onCreateActionBar set no custom view, the
		// hook gets whatever getCustomView returns.
		ActionBar actionBar=getSupportActionBar();
		// 给actionbar的自定义layout初始化
		onActionBarCreated(actionBar.getCustomView());
	}
	public void onActionBarCreated(View view){
		
	}
	/**
	 * 设置actionBar的样式变成自定义的样式
	 */
	protected void setCustomActionBar(int defaultLayoutId) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setCustomView(defaultLayoutId);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
	}
	/**
	 * 加载通用的actionBar，标题取自资源
	 */
	protected TitleBaseActicity setCommonActionBar(int titleResourceId) {
		String title=getResources().getString(titleResourceId);
		this.setCommonActionBar(title);
		return this;
	}
	/**
	 * 加载通用的actionBar
	 */
	protected TitleBaseActicity setCommonActionBar(String title) {
		setCustomActionBar(R.layout.actionbar_common);
		TextView tvActionbarTitle=(TextView)findViewById(R.id.actionbar_title);
		// These lookups work because setCustomActionBar has just put actionbar_common into the
		// window; back closes the activity unless setCommonBackClick replaces this listener.
		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvActionbarTitle.setText(title);
		return this;
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	/**
	 * 方便设置完成按钮
	 * @param actinbarTextId
	 */
	protected void setCommonFinish(int actinbarTextId) {
		String actinbarText=getResources().getString(actinbarTextId);
		// Needs the common layout installed first; the view is made visible here, and its click is
		// set separately with setCommonFinishClick.
		TextView tvCommonFinish=(TextView)findViewById(R.id.actionbar_finish);
		tvCommonFinish.setVisibility(View.VISIBLE);
		tvCommonFinish.setText(actinbarText);
	}
	/**
	 * 方便设置完成按钮
	 * @param actinbarText
	 */
	protected void setCommonFinish(String actinbarText) {
		TextView tvCommonFinish=(TextView)findViewById(R.id.actionbar_finish);
		tvCommonFinish.setVisibility(View.VISIBLE);
		tvCommonFinish.setText(actinbarText);
	}

	protected void setCommonFinishClick(OnCommonFinishClickListener listener) {
		findViewById(R.id.actionbar_finish).setOnClickListener(listener);
	}

	protected void setCommonBackClick(OnCommonFinishClickListener listener) {
		findViewById(R.id.actionbar_back).setOnClickListener(listener);
	}

	protected void setCommonBackImg() {
	}
	public interface OnCommonFinishClickListener extends View.OnClickListener{
		void onClick(View v);
	}
	/**
	 * Created lazily by showProgressDialog and set back to null after dismissal, so the next show
	 * builds a new dialog with the context passed then.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * 显示加载对话框
	 */
	public void showProgressDialog(Context mContext) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext);
		}

		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * 延时解除加载对话框
	 */
	public void dismissProgressDialog(long times) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; times is in milliseconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 执行任务
				dismissProgressDialog();
			}
		}, times);
	}

	public void dismissProgressDialog() {
		// 隐藏本控件
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
