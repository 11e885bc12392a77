/*
 * Base for fragments that a FragmentActivity stacks in its content_fragment container, driving the
 * support action bar, the back stack, a shared loading dialog and simple dialogs. addToBackStack
 * adds each fragment with its class name as both tag and back-stack entry name, and
 * getActiveFragment relies on that to find the top fragment. Each instance listens for back-stack
 * changes from onCreate until onDestroy, and on a change re-runs the action-bar setup of every
 * visible fragment through onHiddenChanged. Clickability of the container and of the top
 * fragment's view is toggled on push and pop. The host activity is cast to BaseActicity for all
 * action-bar work.
 */
package com.caltatia.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.moudle.listener.MessageCountListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.customview.DialogBuilder;
import com.caltatia.view.customview.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, FragmentActivityHelper {

	/**
	 * Set from getActivity() in onCreate, so it is null before that callback.
	 */
	protected Context mContext;
	/**
	 * Created lazily by showProgressDialog and dropped on dismiss, so each newly shown dialog is
	 * built with the context passed at that call.
	 */
	private LoadingDialog loadingDialog = null;

	public BaseFragment() {
	}

	/**
	 * Subclasses implement it to handle the action bar's back or finish button through
	 * setCommonBackClick and setCommonFinishClick.
	 */
	public interface OnCommonFinishClickListener extends View.OnClickListener {
		void onClick(View view);
	}

	/**
	 * Hook that onCreateOrBindActionBar calls with the bar's custom view when the bar is not
	 * hidden; empty by default.
	 */
	public void onActionBarCreated(View view) {

	}

	/**
	 * Runs each time the fragment is created or shown again, so the fragment's action-bar setup
	 * belongs here.
	 */
	public abstract void onCreateActionBar(BaseFragment fragment);

	/**
	 * Receives the count requested in messageCount and forwards it only when the host activity
	 * implements OnActFragmentListener; otherwise the count is dropped.
	 */
	private MessageCountListener listener = new MessageCountListener() {
		@Override
		public void onMessageCount(int count) {
			Activity activity = getActivity();
			if (activity instanceof OnActFragmentListener) {
				((OnActFragmentListener) activity).onMessageCount(count);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before mContext is set, so onCreateActionBar must use getActivity() and not
		// mContext.
		onCreateOrBindActionBar();
		mContext = getActivity();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// Paired with the removal in onDestroy, so every live BaseFragment receives
		// onBackStackChanged.
		fragmentManager.addOnBackStackChangedListener(this);
	}

	/**
	 * Read by the default isHidenActionBar; a subclass sets it to true before the bar is bound to
	 * have the bar hidden.
	 */
	protected boolean isHidenState = false;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 防止穿透点击父类布局
		if (view != null) {
			view.setClickable(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is still set here, because onDestroy precedes onDetach.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		fragmentManager.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible rebinds the action bar; hiding does nothing here.
		if (!hidden) {
			onCreateOrBindActionBar();
		}
	}

	/**
	 * 防止梦幻般的内存泄漏
	 */
	public static void fixInputMethodManagerLeak(Context destContext) {
		// A null context or a missing input-method service leaves nothing to clear.
		if (destContext == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm == null) {
			return;
		}

		// Fields are tried in this order. A field holding a View of destContext is set to null,
		// and a null or non-View value is skipped. The first View belonging to another context
		// stops the loop and leaves later fields untouched. Example: if mCurRootView belongs to
		// destContext and mServedView to another activity, only mCurRootView is cleared.
		String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
		Field f = null;
		Object obj_get = null;
		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];
			try {
				f = imm.getClass().getDeclaredField(param);
				if (!f.isAccessible())
					f.setAccessible(true);
				obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == destContext) {
						f.set(imm, null);
					} else {
						break;
					}
				}
			} catch (Throwable e) {
				// A reflection failure, such as a field absent on this platform version, is
				// printed and the loop moves on to the next name.
				e.printStackTrace();
			}
		}
	}

	protected void setCustomActionBar(int layoutRes) {
		// Throws ClassCastException if the host activity is not a BaseActicity.
		BaseActicity activity = (BaseActicity) getActivity();
		ActionBar supportActionBar = activity.getSupportActionBar();
		supportActionBar.setCustomView(layoutRes);
		// Title, home and up are switched off below, so the custom layout is the only content of
		// the bar.
		supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// 加载自定义的布局文件
		supportActionBar.setDisplayShowCustomEnabled(true);
		supportActionBar.setDisplayShowHomeEnabled(false);
		supportActionBar.setDisplayHomeAsUpEnabled(false);
		supportActionBar.setHomeButtonEnabled(false);
		supportActionBar.setDisplayShowTitleEnabled(false);
	}

	protected void hideActionBar() {
		BaseActicity activity = (BaseActicity) getActivity();
		ActionBar supportActionBar = activity.getSupportActionBar();
		supportActionBar.setDisplayShowTitleEnabled(false);
		supportActionBar.setDisplayShowHomeEnabled(false);
		supportActionBar.hide();
	}

	protected void showActionBar() {
		BaseActicity activity = (BaseActicity) getActivity();
		ActionBar supportActionBar = activity.getSupportActionBar();
		supportActionBar.setDisplayShowTitleEnabled(false);
		supportActionBar.setDisplayShowHomeEnabled(false);
		supportActionBar.show();
	}

	protected BaseFragment setCommonActionBar(int titleRes) {
		// Resolves the string, then delegates; returning this lets callers chain the other
		// setCommon calls.
		String title = getActivity().getResources().getString(titleRes);
		setCommonActionBar(title);
		return this;
	}

	protected BaseFragment setCommonActionBar(String title) {
		// Must come first, because actionbar_title and actionbar_back are looked up from the
		// activity and exist only once this layout is on the bar.
		setCustomActionBar(R.layout.actionbar_common);
		TextView tvActionTitle = (TextView) getActivity().findViewById(R.id.actionbar_title);
		// The default back handler pops this fragment; setCommonBackClick replaces it.
		getActivity().findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		tvActionTitle.setText(title);
		return this;
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this bit and keeps the other window flags.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	protected BaseFragment setDisableCommonBack() {
		// INVISIBLE keeps the button's space in the layout.
		getActivity().findViewById(R.id.actionbar_back).setVisibility(View.INVISIBLE);
		return this;
	}

	protected BaseFragment setCommonBackClick(OnCommonFinishClickListener listener) {
		getActivity().findViewById(R.id.actionbar_back).setOnClickListener(listener);
		return this;
	}

	protected BaseFragment setCommonFinish(int txtRes) {
		String finishText = getActivity().getResources().getString(txtRes);
		TextView tvActionFinish = (TextView) getActivity().findViewById(R.id.actionbar_finish);
		// The finish view becomes visible only through these calls; its click handler comes from
		// setCommonFinishClick.
		tvActionFinish.setVisibility(View.VISIBLE);
		tvActionFinish.setText(finishText);
		return this;
	}

	protected BaseFragment setCommonFinish(String txtRes) {
		TextView tvActionFinish = (TextView) getActivity().findViewById(R.id.actionbar_finish);
		tvActionFinish.setVisibility(View.VISIBLE);
		tvActionFinish.setText(txtRes);
		return this;
	}

	protected BaseFragment setCommonFinishClick(OnCommonFinishClickListener listener) {
		getActivity().findViewById(R.id.actionbar_finish).setOnClickListener(listener);
		return this;
	}

	protected void postDelayed(long delayMillis, Runnable runnable) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the main thread.
		Handler action = new Handler();
		action.postDelayed(runnable, delayMillis);
	}

	@TargetApi(11)
	protected void switchSoftInputMode(boolean adjustResize) {
		if (adjustResize) {
			// 设置软键盘弹出后，Activity窗口不会平移，而是调整大小
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			// 设置键盘一开始隐藏
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

	}

	private void onCreateOrBindActionBar() {
		// The subclass hook runs first so that a setCustomActionBar call inside it is in place
		// before getCustomView is read.
		onCreateActionBar(this);
		BaseActicity activity = (BaseActicity) getActivity();
		ActionBar supportActionBar = activity.getSupportActionBar();
		if (isHidenActionBar()) {
			supportActionBar.hide();
		} else {
			onActionBarCreated(supportActionBar.getCustomView());
		}
	}

	private static void onPopBackAllStack(FragmentActivity activity) {
		// 移除所有的Fragment
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry and leaves the back stack
		// empty.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private static void onPopBackStack(FragmentActivity activity) {
		if (activity == null) {
			Log.e("", "Context is null.");
			return;
		}

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		if (fragmentManager == null) {
			Log.e("", "FragmentManager is null.");
			return;
		}

		// popBackStack is asynchronous, so the fragment found here is still the top entry, the one
		// about to be removed, and it gets onHiddenChanged(false), which re-runs its action-bar
		// setup.
		Fragment fragment = getActiveFragment(activity);
		if (fragment != null && fragment.isAdded()) {
			fragment.onHiddenChanged(false);
		}

		fragmentManager.popBackStack();

		// Same timing as above: the view made clickable again belongs to the entry still on top.
		disableFragmentView(false, activity);
	}

	public boolean emptyBackStack() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		// True when there is nothing to pop.
		return backStackEntryCount <= 0;
	}

	@Override
	public void onBackStackChanged() {
		FragmentActivity activity = getActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();

		// Turns off the container clickability that addToBackStack turned on.
		disableContentFragment(activity, false);

		// getFragments can hold null slots, hence the null check. Each BaseFragment rebinds the
		// action bar on this call, so the last visible one in the list sets its final state.
		for (Fragment fragment : fragments) {
			if (fragment != null && !fragment.isHidden()) {
				fragment.onHiddenChanged(false);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Checked before popping. Returns true when an entry was popped, so the caller treats Back
		// as handled, and false on an empty stack so the activity can act. hanleKeyBack runs first
		// as a subclass hook.
		boolean isEmpty = emptyBackStack();
		hanleKeyBack();
		popBackStack();
		return !isEmpty;

	}

	private static void disableContentFragment(FragmentActivity activity, boolean disable) {
		// A missing container view is ignored.
		View view = activity.findViewById(R.id.content_fragment);
		if (view != null) {
			view.setClickable(disable);
		}
	}

	public static void popBackAllStack(FragmentActivity context) {
		onPopBackAllStack(context);
	}

	public void popBackAllStack() {
		onPopBackAllStack(getActivity());
	}

	public static void popBackStack(FragmentActivity context) {
		onPopBackStack(context);
	}

	public void addToBackStack(Fragment fragment) {
		KeyboardUtil.hideKeyBoard(getActivity());
		// getName gives the binary class name, matching both the strings compared in the static
		// overload and the tag that findFragmentByTag(Class) looks up.
		String canonicalName = fragment.getClass().getName();
		addToBackStack(getActivity(), canonicalName, fragment);
	}

	/**
	 * Pushes the fragment over the activity's screens, as addToBackStack(Fragment) does for a
	 * fragment, for callers that hold only the activity.
	 */
	public static void addToBackStack(FragmentActivity activity, Fragment fragment) {
		addToBackStack(activity, fragment.getClass().getName(), fragment);
	}

	private static void addToBackStack(FragmentActivity activity, String toName, Fragment fragment) {
		Fragment lastElement = getActiveFragment(activity);
		// A second copy of the fragment already on top is not added. The web pages are the
		// exception and may stack on themselves: WebViewFragment, and JumpPageWebFragment, which the
		// bridge's jumpPage and the order page after a pay answer open from one.
		if (lastElement != null && lastElement.isAdded() && lastElement.getTag().equals(toName)
				&& !"com.caltatia.view.fragment.WebViewFragment".equals(toName)
				&& !"com.caltatia.view.webfragment.JumpPageWebFragment".equals(toName)) {
			return;
		}
		// Before adding, the current top's view stops taking clicks and the container starts
		// taking them; onBackStackChanged later resets the container.
		disableFragmentView(true, activity);
		FragmentManager fragmentManager1 = activity.getSupportFragmentManager();
		FragmentTransaction beginTransaction1 = fragmentManager1.beginTransaction();
		// toName is both tag and back-stack entry name, and getActiveFragment depends on the two
		// being equal. commit is asynchronous, so the new fragment is not yet the top entry when
		// this returns.
		beginTransaction1.add(R.id.content_fragment, fragment, toName).addToBackStack(toName).commit();

		disableContentFragment(activity, true);

	}

	public void popBackStack() {
		onPopBackStack(getActivity());
		// The keyboard is hidden right after the pop is requested; the delayed overload below does
		// not hide it.
		KeyboardUtil.hideKeyBoard(getActivity());
	}

	public void popBackStack(long delayMilliSeconds) {
		Handler action = new Handler();
		action.postDelayed(new Runnable() {
			@Override
			public void run() {
				// getActivity() is read when the delay ends; if the fragment is detached by then
				// it is null and onPopBackStack only logs.
				onPopBackStack(getActivity());
			}
		}, delayMilliSeconds);
	}

	/**
	 * Hook run by onKeyDown before the pop; empty by default.
	 */
	public void hanleKeyBack() {

	}

	public void showProgressDialog(Context context) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		// Repeated calls while showing reuse the same dialog and show it once; the context
		// argument matters only when a new dialog is created.
		loadingDialog.setCancelable(false);
		if (!loadingDialog.isShowing()) {
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	public void dismissProgressDialog(long delayMilliSeconds) {
		// Same Looper requirement as postDelayed.
		Handler action = new Handler();
		action.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		}, delayMilliSeconds);
	}

	public void dismissProgressDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				// Cleared only after a dismiss; a dialog that was not showing is kept and reused.
				loadingDialog = null;
			}
		}
	}

	public static BaseFragment getActiveFragment(Context context) {
		BaseFragment mActiveFragment = null;
		// context must be a FragmentActivity, and the fragment found is cast to BaseFragment.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		int nCount = fragmentManager.getBackStackEntryCount();
		if (nCount > 0) {
			// Relies on addToBackStack using one string for entry name and tag. Example: with
			// entries A, B, C, C's tag is looked up; with no entries the result is null.
			String tag = fragmentManager.getBackStackEntryAt(nCount - 1).getName();
			mActiveFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
		}
		return mActiveFragment;
	}

	public static BaseFragment getLastActiveFragment(Context context) {
		BaseFragment mActiveFragment = null;
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		int nCount = fragmentManager.getBackStackEntryCount();
		if (nCount > 1) {
			// Second from the top: with A, B, C this finds B; fewer than two entries give null.
			String tag = fragmentManager.getBackStackEntryAt(nCount - 2).getName();
			mActiveFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
		}
		return mActiveFragment;
	}

	private static void disableFragmentView(boolean disable, FragmentActivity activity) {
		Fragment lastElement = getActiveFragment(activity);
		if (lastElement != null && lastElement.isAdded()) {
			View view = lastElement.getView();
			if (view != null) {
				// disable true makes the view non-clickable so touches pass to what is beneath it;
				// false restores clicks.
				view.setClickable(!disable);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/** 获取消息数 */
	private void messageCount() {
		String userID = BabyUserManager.getUserID(getActivity());
		// Skipped when no user id is stored; otherwise the count arrives later through listener.
		if (!TextUtils.isEmpty(userID)) {
			MineService.getInstance().getMessageCount(userID, listener);
		}
	}

	protected <T> Fragment findFragmentByTag(Class<T> clazz) {
		// Relies on the tag being the class name, as addToBackStack sets it.
		return getActivity().getSupportFragmentManager().findFragmentByTag(clazz.getName());
	}

	@Override
	public void onDetach() {
		// release runs before super.onDetach, while getActivity() still returns the host.
		release();
		super.onDetach();
	}

	public void release() {
	}

	protected boolean isHidenActionBar() {
		// Subclasses may override this to decide per call; by default it returns isHidenState.
		return isHidenState;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every fragment reports under the same page name, and every resume also refreshes the
		// message count.
		MobclickAgent.onPageStart("MainScreen");
		messageCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	protected void findListeners(View.OnClickListener listener, View... views) {
		// A null array is skipped; otherwise each view gets the same listener.
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				View view = views[i];
				view.setOnClickListener(listener);
			}
		}
	}

	protected void canceListeners(View... views) {
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				View view = views[i];
				// Removes the click listeners that findListeners set.
				view.setOnClickListener(null);
			}
		}
	}

	public void showSingleDialog(String content, View.OnClickListener btnClickListener) {
		if (null == getActivity()) {
			return;
		}
		// Only this overload catches exceptions from building or showing the dialog, printing
		// them; this one and the next also return early when detached.
		try {

			DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
			builder.setPositiveButton("确定", btnClickListener);
			builder.setDialogContent(content);
			DialogBuilder dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showSingleDialog(String content, View.OnClickListener btnClickListener, boolean isCancle) {
		if (null == getActivity()) {
			return;
		}
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setPositiveButton("确定", btnClickListener);
		builder.setDialogContent(content);
		builder.setCancle(isCancle);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

	public void showSingleDialog(String btnText, String content, View.OnClickListener btnClickListener) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setPositiveButton(btnText, btnClickListener);
		builder.setDialogContent(content);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

	public void showSingleDialog(String btnText, String content, View.OnClickListener btnClickListener, boolean isCancle) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setPositiveButton(btnText, btnClickListener);
		builder.setDialogContent(content);
		builder.setCancle(isCancle);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

	public void showMutiDialog(String content, DialogBuilder.ClickCallbak callbak) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		// Fixed labels for the two buttons; the overloads taking btnText1 and btnTexts2 let
		// callers choose them.
		builder.setMutilBtn("确定", "取消", callbak);
		builder.setDialogContent(content);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

	public void showMutiDialog(String content, DialogBuilder.ClickCallbak callbak, boolean isCancle) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setMutilBtn("确定", "取消", callbak);
		builder.setDialogContent(content);
		builder.setCancle(isCancle);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

	public void showMutiDialog(String btnText1, String btnTexts2, String content, DialogBuilder.ClickCallbak callbak) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setMutilBtn(btnText1, btnTexts2, callbak);
		builder.setDialogContent(content);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

	public void showMutiDialog(String btnText1, String btnTexts2, String content, DialogBuilder.ClickCallbak callbak,
			boolean isCancle) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(getActivity());
		builder.setMutilBtn(btnText1, btnTexts2, callbak);
		builder.setDialogContent(content);
		builder.setCancle(isCancle);
		DialogBuilder dialog = builder.create();
		dialog.show();
	}

}
