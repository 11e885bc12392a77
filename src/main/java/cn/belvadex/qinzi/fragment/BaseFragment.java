/*
 * Provides a common base for screens that are stacked as fragments inside the activity's
 * content_fragment container. Subclasses build their view in initView and fill it in initData,
 * which onCreateView and onViewCreated call in that order. Navigation goes through addToBackStack
 * and the popBackStack family. These add or remove fragments in that container and give each
 * back-stack entry the same name as its fragment tag, so getActiveFragment can find the top screen
 * from the last entry's name. Each instance listens to back-stack changes between onCreate and
 * onDestroy, and the class also offers title-bar helpers, a loading dialog, a network-check dialog
 * and a map launcher.
 */
package cn.belvadex.qinzi.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.listener.FragmentActivityHelper;
import cn.belvadex.qinzi.listener.RefreshListener;
import cn.belvadex.qinzi.utils.KeyboardUtil;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.widght.DialogBuilder;
import cn.belvadex.qinzi.widght.LoadingDialog;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.net.URISyntaxException;
import java.util.List;

public abstract class BaseFragment extends Fragment implements
        FragmentManager.OnBackStackChangedListener, FragmentActivityHelper,
        RefreshListener,View.OnTouchListener {
    /**
     * Set only by the two-argument setMyTitle, which must run before setMyTitle(String) or that
     * call throws a NullPointerException.
     */
    private TextView actionbarTitle;
    /**
     * Created lazily by showProgressDialog and reset to null on dismiss, so the next show builds a
     * fresh dialog with the context passed then.
     */
    private LoadingDialog loadingDialog = null;
    protected FragmentActivity mContext;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returning true consumes every touch that reaches the root view. Fragments are added, not
     * replaced, in one container, so touches would otherwise fall through to the screens
     * underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must return a non-null view, because the listener is attached to it right away.
        View v = initView(inflater, container, savedInstanceState);
        v.setOnTouchListener(this);
        return v;
    }


    /**
     * Stays true while the no-network dialog is showing, so repeated checks do not stack more
     * dialogs. Only the dialog's confirm and cancel callbacks clear it.
     */
    private boolean isOpen = false;

    public void showMutiDialog(String positiveText, String cancleText, String content, DialogBuilder.ClickCallbak callbak) {
        Activity activity;
        // When no main activity is registered, the application's activities list must be
        // non-empty, or get(0) throws.
        if (BabyApplication.getInstance().getMainActivity() == null) {//getMainActivity返回null时，取列表的第0个
            activity = BabyApplication.getInstance().activities.get(0);
        } else {
            activity = BabyApplication.getInstance().getMainActivity();
        }
        DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
        builder.setMutilBtn(positiveText, cancleText, callbak);
        builder.setDialogContent(content);
        DialogBuilder dialog = builder.create();
        dialog.show();
        // isOpen is set for every dialog shown here, not just the network one, so any open dialog
        // suppresses the network dialog until a checkNetWorkShowLog callback clears the flag.
        isOpen = true;
    }

    /**
     * Returns the connectivity result either way. The dialog is only a side effect, shown when
     * offline and no dialog is already open.
     */
    public boolean checkNetWorkShowLog() {
        boolean net = NetworkUtil.checkNetWork(BabyApplication.getInstance());
        if (net || isOpen) {
        } else {
            showMutiDialog("设置", "取消", "您的网络罢工了，请稍后再试", new DialogBuilder.ClickCallbak() {
                @Override
                public void onConfirm() {
                    // Clears the flag first so a later check can show the dialog again.
                    isOpen = false;
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    Activity activity;
                    if (BabyApplication.getInstance().getMainActivity() == null) {
                        activity = BabyApplication.getInstance().activities.get(0);
                    } else {
                        activity = BabyApplication.getInstance().getMainActivity();
                    }
                    activity.startActivity(intent);
                    // Both buttons also pop the top screen, so the offline screen is left after
                    // the user answers.
                    popBackStack(getActivity());
                }

                @Override
                public void onCancle() {
                    isOpen = false;
                    popBackStack(getActivity());
                }
            });
        }

        return net;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onDetach and later async callbacks may see getActivity() return
        // null. isPkgInstalled and getLastActiveFragment use this field instead.
        mContext = getActivity();
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        // Paired with the removal in onDestroy. Every live BaseFragment is registered, so one
        // back-stack change runs onBackStackChanged once per instance.
        manager.addOnBackStackChangedListener(this);
    }

    public void initSystenBar(View view) {
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState);

    protected abstract void initData(View view, Bundle savedInstanceState);

    protected void setSystemBarTintColor(int tintColor) {
        // Tints the status bar with a colour resource id, not a colour value.
        SystemBarTintManager tintManager = new SystemBarTintManager(
                getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(tintColor);
    }

    protected void changeSystemBarTintColor() {
    }

    private void setTranslucentStatus(boolean status) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Toggles a single window flag without touching the others: OR sets the bit and AND with
        // its complement clears it.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (status) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Making the root clickable lets taps on empty areas be consumed instead of passing to
        // views below.
        if (view != null) {
            view.setClickable(true);
        }
        // The system-bar hook runs before initData, so subclass data setup sees any bar changes
        // already made.
        initSystenBar(view);
        initData(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        manager.removeOnBackStackChangedListener(this);
    }



    /**
     * Reads the top entry's name, which addToBackStack made equal to the fragment tag. For
     * example, with 3 entries, index 2 is read. Returns null on an empty stack, and the cast fails
     * if that fragment is not a BaseFragment.
     */
    public static BaseFragment getActiveFragment(Context context) {
        BaseFragment mActiveFragment = null;
        FragmentManager manager = ((FragmentActivity) context)
                .getSupportFragmentManager();
        int nCount = manager.getBackStackEntryCount();
        if (nCount > 0) {
            String tag = manager.getBackStackEntryAt(nCount - 1).getName();
            mActiveFragment = (BaseFragment) manager
                    .findFragmentByTag(tag);
        }
        return mActiveFragment;
    }

    /**
     * Same lookup as getActiveFragment one level down: with 3 entries it reads index 1. It needs
     * at least 2 entries, else it returns null.
     */
    public static BaseFragment getLastActiveFragment(Context context) {
        BaseFragment mActiveFragment = null;
        FragmentManager manager = ((FragmentActivity) context)
                .getSupportFragmentManager();
        int nCount = manager.getBackStackEntryCount();
        if (nCount > 1) {
            String tag = manager.getBackStackEntryAt(nCount - 2).getName();
            mActiveFragment = (BaseFragment) manager
                    .findFragmentByTag(tag);
        }
        return mActiveFragment;
    }

    public static boolean isLastActiveFragment(Context context) {
        FragmentManager manager = ((FragmentActivity) context)
                .getSupportFragmentManager();
        int nCount = manager.getBackStackEntryCount();
        if (nCount > 0) {
            String tag = manager.getBackStackEntryAt(nCount - 1).getName();
            BaseFragment  mActiveFragment = (BaseFragment) manager
                    .findFragmentByTag(tag);
            // Matches only when the runtime class is exactly BaseFragment, not a subclass.
            if ((mActiveFragment.getClass()).equals(BaseFragment.class)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackStackChanged() {
        FragmentActivity activity = getActivity();
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Passing false here is what the pop path relies on to undo the true set by
        // addToBackStack.
        disableContentFragment(activity, false);
        for (Fragment fragment : fragments) {
            if (fragment != null && !fragment.isHidden()) {
                // Each visible fragment is told it is shown again, so subclasses can refresh in
                // onHiddenChanged.
                fragment.onHiddenChanged(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The check runs before the pop. If entries existed, this returns true and the key is
            // consumed. If the stack was empty, it returns false so the activity handles back
            // itself.
            keyDown = emptyBackStack();

            popBackStack();

            return !keyDown;
        } else {
            return false;
        }
    }

    public void hanleKeyBack() {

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

    public void addToBackStack(Fragment target) {
        KeyboardUtil.hideKeyBoard(getActivity());
        // The class name becomes both the tag and the back-stack entry name, which
        // findFragmentByTag(Class) and getActiveFragment depend on.
        String className = target.getClass().getName();
        addToBackStack(getActivity(), className, target);
    }

    public Context df() {
        return super.getActivity();
    }

    public static void addToBackStack(FragmentActivity context,
                                      String fragmentTag, Fragment fragment) {
        // Runs before the add, so getActiveFragment still returns the old top screen and only its
        // view loses clickability.
        disableFragmentView(true, context);

        FragmentManager manager = context.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction().add(
                R.id.content_fragment, fragment, fragmentTag);
        // State loss is allowed so the transaction can run after the activity has saved its state,
        // with no exception.
        fragmentTransaction.addToBackStack(fragmentTag).commitAllowingStateLoss();
        disableContentFragment(context, true);

    }

    public void popBackStack() {
        // Runs while this entry is still on the stack, so the second-from-top lookup finds the
        // screen about to be revealed.
        refreshLastFragment();
        onPopBackStack(this.getActivity());
        KeyboardUtil.hideKeyBoard(getActivity());//销毁掉自己 隐藏掉键盘
    }

    /**
     * The Handler binds to the calling thread's Looper, so call this from the main thread. No
     * refresh or keyboard hiding happens on this path.
     */
    public void popBackStack(long delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPopBackStack(getActivity());
            }
        }, delayMillis);

    }

    private static void onPopBackAllStack(FragmentActivity context) {
        FragmentManager manager = context
                .getSupportFragmentManager();
        // A null name with the inclusive flag pops every entry, back to the state before the first
        // addToBackStack.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private static void onPopBackStack(FragmentActivity context) {
        if (context == null) {
            Log.e("", "Context is null.");
            return;
        }

        FragmentManager manager = context.getSupportFragmentManager();
        if (manager == null) {
            Log.e("", "FragmentManager is null.");
            return;
        }

        BaseFragment lastElement = getActiveFragment(context);

        if (lastElement != null) {
            if (lastElement.isAdded()) {
                // The removed fragment gets a visibility callback before the remove is committed.
                lastElement.onHiddenChanged(false);
            }
            manager.beginTransaction().remove(lastElement).commitAllowingStateLoss();
        }

        // The explicit remove plus popBackStack take the fragment out and drop its entry.
        // popBackStack runs asynchronously, so the entry count only changes later.
        manager.popBackStack();
        disableFragmentView(false, context);
    }

    /**
     * Changes clickability only on the current top fragment's root view. true blocks taps, false
     * restores them.
     */
    public static void disableFragmentView(boolean disable,
                                           FragmentActivity context) {
        BaseFragment lastElement = getActiveFragment(context);
        if ((lastElement != null) && (lastElement.isAdded())) {
            View view = lastElement.getView();
            if (view != null)
                view.setClickable(!disable);
        }
    }

    public boolean emptyBackStack() {
        int backStackEntryCount = getActivity().getSupportFragmentManager()
                .getBackStackEntryCount();
        // A count of zero means no screen has been pushed, which onKeyDown uses to hand back
        // handling to the activity.
        return backStackEntryCount <= 0;
    }

    public void showProgressDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // The text and cancelable flag are applied on each call. The show is skipped if the dialog
        // is already visible, so repeated calls do not stack dialogs.
        loadingDialog.setLoadText("加载中...");
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * 通过handler
     *
     * @param delayMillis 时间
     */
    public void dismissProgressDialog(long delayMillis) {
        // Posts to the calling thread's Looper, so the dismissal runs delayMillis later on that
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, delayMillis);
    }

    public void dismissProgressDialog() {
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next showProgressDialog build a new dialog.
            loadingDialog = null;
        }
    }



    /**
     * titleStr is a string resource id. The back button on the bar is wired to popBackStack, which
     * also refreshes the screen underneath.
     */
    protected void setTitle(View view,int titleStr){
        final TextView actionbarTitle = (TextView) view
                .findViewById(R.id.actionbar_title);
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        String string = getActivity().getResources().getString(titleStr);
        actionbarTitle.setText(string);
    }

    protected void setTitleColor(View view,int titleColor){
        final TextView actionbarTitle = (TextView) view
                .findViewById(R.id.actionbar_title);
        // getColor takes a colour resource id and resolves it to a colour value.
        actionbarTitle.setTextColor(getActivity().getResources().getColor(titleColor));
    }

    protected void hideTitleLine(View view){
        View titleLine= view.findViewById(R.id.titleLine);
        // INVISIBLE keeps the line's space in the layout.
        titleLine.setVisibility(View.INVISIBLE);
    }

    protected void setTitle(View view,String titleStr){
        final TextView actionbarTitle = (TextView) view
                .findViewById(R.id.actionbar_title);
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        actionbarTitle.setText(titleStr);
    }

    protected void setMyTitle(View view, String titleStr) {
        actionbarTitle = (TextView) view
                .findViewById(R.id.actionbar_title);
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        actionbarTitle.setText(titleStr);
    }

    protected void setMyTitle(String titleStr) {
        actionbarTitle.setText(titleStr);
    }


    /**
     * Takes a string resource id, unlike the String overload below.
     */
    protected void setCommonFinish(View view,int txtRes){
        String string=getActivity().getResources().getString(txtRes);
        TextView finish= (TextView) view.findViewById(R.id.actionbar_finish);
        finish.setVisibility(View.VISIBLE);
        finish.setText(string);
    }

    protected void setCommonFinish(View view,String txtRes){
        TextView finish= (TextView) view.findViewById(R.id.actionbar_finish);
        finish.setVisibility(View.VISIBLE);
        finish.setText(txtRes);
    }


    protected void setCommonRightImgBtn(View view,int imgEsc){
        ImageButton message= (ImageButton) view.findViewById(R.id.actionbar_message);
        message.setVisibility(View.VISIBLE);
        message.setImageResource(imgEsc);
    }

    protected void setCommonRightTextView(View view,String text){
        TextView message= (TextView) view.findViewById(R.id.actionbar_message_text);
        message.setVisibility(View.VISIBLE);
        message.setText(text);
    }

    protected void setCommonLeftImgBtn(View view,int imgEsc){
        ImageButton message= (ImageButton) view.findViewById(R.id.actionbar_back);
        message.setVisibility(View.VISIBLE);
        message.setImageResource(imgEsc);
    }

    /**
     * The listener is attached to actionbar_message, the button set up by setCommonRightImgBtn.
     */
    protected void setCommonRightImgBtnClick(View view,final OnCommonFinishClickListener listener){
        View message= view.findViewById(R.id.actionbar_message);
        message.setOnClickListener(listener);
    }

    protected void setCommonRightTextViewClick(View view,final OnCommonFinishClickListener listener){
        View message= view.findViewById(R.id.actionbar_message_text);
        message.setOnClickListener(listener);
    }

    protected void setCommonFinishClick(View view,final OnCommonFinishClickListener listener){
        View finish= view.findViewById(R.id.actionbar_finish);
        finish.setOnClickListener(listener);
    }

    protected void setTitleBackGroundColor(View view,int colorEsc){
        // Expects a colour resource id and resolves it before setting the background.
        view.findViewById(R.id.barContainer)
                .setBackgroundColor(getActivity().getResources().getColor(colorEsc));
    }


    protected void hideTitleBack(View view) {
        View iv_back = view.findViewById(R.id.actionbar_back);
        // INVISIBLE keeps the button's space so the title stays in place.
        iv_back.setVisibility(View.INVISIBLE);
    }

    protected void postDelayed(long delayMillis ,Runnable runnable) {
        // A new Handler on the calling thread's Looper is made for each call, so there is nothing
        // to cancel through this class.
        Handler handler = new Handler();
        handler.postDelayed(runnable, delayMillis);
    }

    public interface OnCommonFinishClickListener  extends View.OnClickListener{
        public void onClick(View v);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void switchSoftInputMode(boolean adjustResize){
        if(adjustResize) {
            // Both branches keep the keyboard hidden at start. true resizes the window for the
            // keyboard; false leaves the layout unchanged.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }else{
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    public static void disableContentFragment(FragmentActivity context, boolean disable) {
        View view = context.findViewById(R.id.content_fragment);
        if (view != null) {
            // Sets the container's clickability to the argument as given: true makes it consume
            // taps, false restores pass-through.
            view.setClickable(disable);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected <T> Fragment findFragmentByTag(Class<T> clazz){
        // Works only for fragments added through addToBackStack, whose tag is the class name.
        return  getActivity().getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    @Override
    public void onDetach() {
        // The release hook runs before the superclass detaches the fragment, while getActivity()
        // may still be valid.
        release();
        super.onDetach();
    }

    public void release() {

    }


    /**
     * 打开高德
     */
    protected void openMapApp(String poiname,String  lat,String  lon){
        // An empty latitude or longitude skips the call without feedback. The place name is
        // encoded before it is joined into the URI.
        if(!"".equals(lat)&&!"".equals(lon)){
            try {
                // The place name is encoded, but lat and lon are appended as given.
                // Intent.getIntent parses the whole string and throws URISyntaxException if it is
                // malformed.
                Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=妈妈生活圈&poiname=" + Uri.encode(poiname) + "&lat=" + lat + "&lon=" + lon + "&dev=0");
                // Launching is gated on the package lookup, so the intent is only started when the
                // target app is present. Otherwise a toast is shown.
                if (isPkgInstalled("com.autonavi.minimap")) {
                    mContext.startActivity(intent);   //启动调用
                } else {
                    ToastUtil.showNormalShortToast("没有安装高德地图客户端");
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 判断手机是否安装指定应用
     *
     * @param pkgName --包名
     * @return boolean是否安装了指定应用
     */
    public boolean isPkgInstalled(String pkgName) {
        if (pkgName == null || "".equals(pkgName))
            return false;
        ApplicationInfo info = null;
        try {
            // Flags 0 asks for basic info only. A missing package raises NameNotFoundException,
            // which leads to the false return below.
            info = mContext.getPackageManager().getApplicationInfo(
                    pkgName, 0);
            if (info != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public BaseFragment getLastActiveFragment() {
        BaseFragment mActiveFragment = null;
        // Instance version of the static lookup, using the mContext cached in onCreate.
        FragmentManager manager = mContext.getSupportFragmentManager();
        int nCount = manager.getBackStackEntryCount();
        if (nCount > 1) {
            String tag = manager.getBackStackEntryAt(nCount - 2).getName();
            mActiveFragment = (BaseFragment) manager.findFragmentByTag(tag);
        }
        return mActiveFragment;
    }


    public void refreshLastFragment() {
        BaseFragment lastFragment = getLastActiveFragment();
        if (lastFragment!=null) {
            // Triggers the previous screen's RefreshListener hook, which subclasses override.
            lastFragment.refresh();
        }
    }


    @Override
    public void refresh() {

    }




    /**
     * 打印剩余内存
     */
    public void displayBriefMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // availMem is in bytes, and the 10-bit shift divides by 1024. For example, 2,097,152 bytes
        // prints as 2048k.
        System.out.println("系统剩余内存："+(info.availMem >> 10)+"k");
    }
}
