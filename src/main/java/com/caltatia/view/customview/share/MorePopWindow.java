/*
 * A bottom action sheet with share targets, report, delete and four generic buttons, where the
 * visible sections depend on which configuring method the host calls. The constructor inflates
 * review_popwindon and injects both the views and the click handler. The popup has no content
 * until setAttribute runs, and several configuring methods end by calling it. Clicks are routed by
 * view id: share targets and the numbered buttons call back into MorePopCall, while report and
 * delete act directly on the Experience given through setmExp and toast the outcome.
 */
package com.caltatia.view.customview.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Constant;
import com.caltatia.data.Experience;
import com.caltatia.data.StatusCode;
import com.caltatia.module.ExperienceManager;
import com.caltatia.module.ReportManager;
import com.caltatia.module.listener.ExperienceDeleteListener;
import com.caltatia.module.listener.ReportListener;
import com.caltatia.service.Application;
import com.caltatia.utility.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MorePopWindow extends PopupWindow {

	private int POPWINDOW_GONE = View.GONE;
	private int POPWINDOW_VISIBLE = View.VISIBLE;
	private Context context;
	private int popwin_type;
	/**
	 * These two values are passed to thirdSharedInfo. They keep their defaults, "" and
	 * SHARED_TYPE[0], unless getMorePage runs with popwin_type 3 or 7.
	 */
	private String third_shared_id = "";
	private MorePopCall call;
	private int shared_type = Constant.SHARED_TYPE[0];


	/**
	 * popwin_type is fixed here and decides both the layout chosen by getMorePage and what button1
	 * does.
	 */
	public MorePopWindow(Context context, MorePopCall call, int popwin_type) {
		super(context);
		this.context = context;
		this.call = call;
		this.popwin_type = popwin_type;
		vPopWindow = LayoutInflater.from(context).inflate(R.layout.review_popwindon, null, true);
		ViewUtils.inject(this,vPopWindow);
	}

	/**
	 * The height comes from DisplayUtil.getViewHeight on layout1View. The content scales from 0 to
	 * full size over 200 ms, pivoting at the left edge and the vertical middle. A non-null
	 * background is set so the focusable window can handle outside touches.
	 */
	private void setAttribute() {
		setContentView(vPopWindow);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(DisplayUtil.getViewHeight(layout1View));
		setFocusable(true);
		RelativeLayout pop_window = (RelativeLayout) vPopWindow.findViewById(R.id.popwindow);
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		pop_window.setAnimation(animation);
		setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The switch reads the clicked view's id, so a view bound here but not listed in a case does
	 * nothing.
	 */
	@OnClick(value={2131296709, 2131296711, 2131296719, 2131296721, 2131296715, 2131296723,
			2131296717, 2131296713, 2131296705, 2131296703, 2131296704, 2131296706})
	private void MoreListener(View view){
		switch (view.getId()) {
		case R.id.more_weixin:
			// The four share targets map to SHARED_TO_TYPE indices 0 to 3, in the order weixin,
			// friends, weibo, qq.
			call.thirdSharedInfo(Constant.SHARED_TO_TYPE[0],shared_type,third_shared_id);
			break;
		case R.id.more_friends:
			call.thirdSharedInfo(Constant.SHARED_TO_TYPE[1],shared_type,third_shared_id);
			break;
		case R.id.more_weibo:
			call.thirdSharedInfo(Constant.SHARED_TO_TYPE[2],shared_type,third_shared_id);
			break;
		case R.id.more_qq:
			call.thirdSharedInfo(Constant.SHARED_TO_TYPE[3],shared_type,third_shared_id);
			break;
		// The popup is dismissed first. If no Experience was set, nothing is reported. Otherwise
		// the report names the post and its author, and the toast reads success (成功) or failure
		// (失败).
		case R.id.more_report:
			dismiss();
			if (mExp != null) {
				ReportManager.getInstance().addReport(mExp.getObjectId(),
						mExp.getUser().getObjectId(), new ReportListener() {
					@Override
					public void onReportResult(boolean result) {
						Toast.makeText(context,
								"举报" + (result ? "成功" : "失败"),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		// Only a SUCCESS status triggers the refresh notice. A toast is shown either way.
		case R.id.more_del:
			dismiss();
			if (mExp != null) {
				ExperienceManager.getInstance().deleteUserExp(
						mExp.getObjectId(), new ExperienceDeleteListener() {
							@Override
							public void onExpertDelete(StatusCode code) {
								boolean response = (code == StatusCode.SUCCESS);
								if (response) {
									Application.getInstance().notifyRefreshView(
											4097,
											null);
								}
								Toast.makeText(context,
										"删除" + ((code == StatusCode.SUCCESS) ? "成功" : "失败"),
										Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		// Type 2 reports with the report_pop_title_sex reason, 1 adds to the blacklist, 3 deletes
		// the shared post and 4 publishes it. Any other type does nothing.
		case R.id.more_button1:
			if (popwin_type == 2) {
				call.reportByReson(R.string.report_pop_title_sex);
			}else if (popwin_type == 1){
				call.addBlacklist();
			}else if (popwin_type == 3){
				call.delUserShared();
			}else if (popwin_type == 4){
				call.publishUserShared();
			}
			
			break;
		// Buttons 2 to 4 always report, each with a fixed reason, whatever popwin_type is.
		case R.id.more_button2:
			call.reportByReson(R.string.report_pop_title_sensitive);
			break;
		case R.id.more_button3:
			call.reportByReson(R.string.report_pop_title_ad);
			break;
		case R.id.more_button4:
			call.reportByReson(R.string.report_pop_title_other);
			break;
		case R.id.more_cancel:
			dismiss();
			break;
		}
	}

	@ViewInject(R.id.more_relative_layout5)
	 private RelativeLayout cancelView;  
	@ViewInject(R.id.more_relative_layout8)
	 private View delView;
	@ViewInject(R.id.more_relative_layout2)
	 private View reportView;
	@ViewInject(R.id.more_linear_layout1)
	 private View shareView;
	 @ViewInject(R.id.more_linear_layout2)
	 private View titleView;
	@ViewInject(R.id.linearLayout1)
	 private LinearLayout layout1View;
	@ViewInject(R.id.more_title)
	 private TextView title;
	@ViewInject(R.id.more_tubiao)
	 private LinearLayout tubiao;
	@ViewInject(R.id.more_wenzi)
	 private View wenzi;
	@ViewInject(R.id.more_del)
	 private Button more_del;
	@ViewInject(R.id.more_button1)
	 private Button button1;
	@ViewInject(R.id.more_button2)
	 private Button button2;
	@ViewInject(R.id.more_button3)
	 private Button button3;
	@ViewInject(R.id.more_button4)
	 private Button button4;
	

	/**
	 * Read only by the report and delete branches of MoreListener.
	 */
	private Experience mExp;
	private View vPopWindow;

	public Experience getmExp() {
		return mExp;
	}

	public void setmExp(Experience mExp) {
		this.mExp = mExp;
	}

	/**
	 * The switch is on popwin_type, not on type. type and share_id are stored only for 3 and 7.
	 * Other types change nothing and do not call setAttribute. Cases 2 and 3 hide shareView, while
	 * case 7 leaves it as it was.
	 */
	public void getMorePage(int type, String share_id) {

		switch (popwin_type) {
		case 2:// 查看他人帖子
			shareView.setVisibility(View.GONE);
			cancelView.setVisibility(POPWINDOW_VISIBLE);
			reportView.setVisibility(POPWINDOW_VISIBLE);
			delView.setVisibility(POPWINDOW_GONE);
			setAttribute();
			break;
		case 3:// 查看我的帖子
			shareView.setVisibility(View.GONE);
			titleView.setVisibility(POPWINDOW_VISIBLE);
			tubiao.setVisibility(POPWINDOW_VISIBLE);
			wenzi.setVisibility(POPWINDOW_VISIBLE);
			delView.setVisibility(POPWINDOW_VISIBLE);
			cancelView.setVisibility(POPWINDOW_VISIBLE);
			reportView.setVisibility(POPWINDOW_GONE);
			title.setText(context.getString(R.string.share_to));
			more_del.setText(context.getString(R.string.del));
			third_shared_id = share_id;
			shared_type = type;
			setAttribute();
			break;
		case 7:// 分享第三方
			titleView.setVisibility(POPWINDOW_VISIBLE);
			tubiao.setVisibility(POPWINDOW_VISIBLE);
			wenzi.setVisibility(POPWINDOW_VISIBLE);
			cancelView.setVisibility(POPWINDOW_VISIBLE);
			reportView.setVisibility(POPWINDOW_GONE);
			delView.setVisibility(POPWINDOW_GONE);
			title.setText(context.getString(R.string.share_to));
			third_shared_id = share_id;
			shared_type = type;
			setAttribute();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Only hides report and delete. It does not call setAttribute.
	 */
	public void isNotLogin() {
		reportView.setVisibility(POPWINDOW_GONE);
		delView.setVisibility(POPWINDOW_GONE);
	}

	public void getMyDel() {
		cancelView.setVisibility(POPWINDOW_VISIBLE);
		tubiao.setVisibility(POPWINDOW_VISIBLE);
		wenzi.setVisibility(POPWINDOW_VISIBLE);
		delView.setVisibility(POPWINDOW_VISIBLE);
		titleView.setVisibility(POPWINDOW_GONE);
		reportView.setVisibility(POPWINDOW_GONE);
		setAttribute();
		
	}

	/**
	 * Reuses the delete row with a "yes" label under a report-this-user title and hides the share
	 * icons and text.
	 */
	public void getReport() {// 举报
		title.setText(context.getString(R.string.isreportthisuser));
		more_del.setText(context.getString(R.string.yes));
		delView.setVisibility(POPWINDOW_VISIBLE);
		cancelView.setVisibility(POPWINDOW_VISIBLE);
		titleView.setVisibility(POPWINDOW_VISIBLE);
		wenzi.setVisibility(POPWINDOW_GONE);
		tubiao.setVisibility(POPWINDOW_GONE);
		reportView.setVisibility(POPWINDOW_GONE);
		setAttribute();
	}

	/**
	 * Changes only visibility and text. It ignores type and does not call setAttribute.
	 */
	public void getOthersDel(int type) {
		delView.setVisibility(POPWINDOW_VISIBLE);
		cancelView.setVisibility(POPWINDOW_VISIBLE);
		titleView.setVisibility(POPWINDOW_VISIBLE);
		tubiao.setVisibility(POPWINDOW_VISIBLE);
		wenzi.setVisibility(POPWINDOW_VISIBLE);
		title.setText(context.getString(R.string.share_to));
		more_del.setText(context.getString(R.string.del));
		reportView.setVisibility(POPWINDOW_GONE);
	}

	/**
	 * Relabels button1 as the confirm button. With popwin_type 4, clicking it calls
	 * publishUserShared.
	 */
	public void isShowPublic() {// 是否发布帖子
		cancelView.setVisibility(POPWINDOW_VISIBLE);
		titleView.setVisibility(POPWINDOW_VISIBLE);
		title.setText(R.string.isShowPublic);
		button1.setText(R.string.determine);
		delView.setVisibility(POPWINDOW_GONE);
		wenzi.setVisibility(POPWINDOW_GONE);
		tubiao.setVisibility(POPWINDOW_GONE);
		reportView.setVisibility(POPWINDOW_GONE);
		setAttribute();
	}

	/**
	 * Shows the delete, report and cancel rows and hides the title and share sections.
	 */
	public void getPersonalLetter(int type) {
		delView.setVisibility(POPWINDOW_VISIBLE);
		reportView.setVisibility(POPWINDOW_VISIBLE);
		cancelView.setVisibility(POPWINDOW_VISIBLE);
		wenzi.setVisibility(POPWINDOW_GONE);
		tubiao.setVisibility(POPWINDOW_GONE);
		titleView.setVisibility(POPWINDOW_GONE);
		setAttribute();
	}
}
