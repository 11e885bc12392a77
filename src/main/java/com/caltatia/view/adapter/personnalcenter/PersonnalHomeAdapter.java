/*
 * Feeds a personal home page list in which each row is one published entry, with a day and month
 * header only on the first entry of each calendar day. setPublishBeans stores the list and
 * rebuilds a map from position to date string for those first entries. getView reads that map to
 * decide whether the header is visible, then parses the entry into a typed entity to fill the
 * text, a type label and a grid of up to four pictures. The map must be rebuilt through
 * setPublishBeans whenever the list changes, since getView trusts its positions.
 */
package com.caltatia.view.adapter.personnalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.CreateGroupPublishEntity;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.domain.publish.PublishResponseBean;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 个人主页列表adapter
 */
public class PersonnalHomeAdapter extends BaseAdapter {
	/** context上下文 */
	private Context context;
	/** bean */
	private List<PublishResponseBean> publishBeans;

	/**
	 * <p>
	 * 功能：初始化
	 * 
	 * @param context
	 */
	public PersonnalHomeAdapter(Context context) {
		this.context = context;
		sparseArray = new SparseArray<String>();
	}

	public List<PublishResponseBean> getPublishBeans() {
		return publishBeans;
	}

	/**
	 * Walks the list in order and records a date only where it differs from the previous entry's
	 * date, so only the first of each run of same-day entries gets a header. For example, entries
	 * 0 and 1 on one day and entry 2 on the next store keys 0 and 2. A day that appears again
	 * after another day gets a second header.
	 */
	public void setPublishBeans(List<PublishResponseBean> publishBeans) {
		this.publishBeans = publishBeans;
		// 设置月份
		sparseArray.clear();
		String lastTime = "";
		for (int i = 0; i < publishBeans.size(); i++) {
			PublishResponseBean publishResponseBean = publishBeans.get(i);
			// The creation time is turned into a date-time string and then cut to year-month-day,
			// so entries from the same day compare equal whatever their time.
			String str = CalendarUtil.transformLong2DateStr(publishResponseBean.getCt());// 获取时间（显示在界面上的时间）
			String dateStr = CalendarUtil.formateTime("yyyy-MM-dd", str);
			if (!lastTime.equals(dateStr)) {
				sparseArray.put(i, dateStr);
			}
			lastTime = dateStr;
		}

	}

	@Override
	public int getCount() {
		return publishBeans == null ? 0 : publishBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return publishBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** 每天第一条的位置 -> 日期 */
	private SparseArray<String> sparseArray;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_home_publish,
				position);
		// 获取控件
		TextView tvPublishDay = (TextView) mHolder.getView(R.id.tvPublishDay);// 日
		TextView tvPublishMonth = (TextView) mHolder.getView(R.id.tvPublishMonth);// 月
		TextView tvContent = (TextView) mHolder.getView(R.id.tvContent);// 内容
		TextView tvOtherContent = (TextView) mHolder.getView(R.id.tvOtherContent);// 其他信息（带帖子图数量+类型）

		if(this.publishBeans != null)
		{// 获取赋值bean
		PublishResponseBean publishResponseBean = publishBeans.get(position);
		
		// Positions absent from the map yield the empty default, which hides the header; the views
		// are set INVISIBLE, not GONE, so the header still keeps its space.
		String time = sparseArray.get(position, "");// 获取时间（显示在界面上的时间）
		if(!TextUtils.isEmpty(time))
		{
			Date timeDate = CalendarUtil.formateTimeReturnDate("yyyy-MM-dd", time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(timeDate);
			int month = calendar.get(Calendar.MONTH);
			String strMonth = DateUtil.GetChineseByNum(month);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Days below 10 are zero-padded, so the 7th shows as 07.
			if(day<10)
			{
				tvPublishDay.setText("0"+day);
			}else
			{
				tvPublishDay.setText(day+"");
			}
			tvPublishDay.setVisibility(View.VISIBLE);
			tvPublishMonth.setVisibility(View.VISIBLE);
			tvPublishMonth.setText(strMonth+"月");// 设置时间
		}else
		{
			tvPublishDay.setVisibility(View.INVISIBLE);
			tvPublishMonth.setVisibility(View.INVISIBLE);
		}
	
		ImageView ivImg1 = (ImageView) mHolder.getView(R.id.ivImg1);
		ImageView ivImg2 = (ImageView) mHolder.getView(R.id.ivImg2);
		ImageView ivImg3 = (ImageView) mHolder.getView(R.id.ivImg3);
		ImageView ivImg4 = (ImageView) mHolder.getView(R.id.ivImg4);

		LinearLayout llImg2 = (LinearLayout) mHolder.getView(R.id.llImg2);
		LinearLayout llImg1 = (LinearLayout) mHolder.getView(R.id.llImg1);
		LinearLayout llImgGrid = (LinearLayout) mHolder.getView(R.id.llImgGrid);

		BasePublishInfoEntity publishInfoEntity = null;
		// A failed parse is swallowed and leaves the entity null, so the row is filled no further
		// than its date header.
		try {
			publishInfoEntity = publishResponseBean.parseResult();
		} catch (Exception e) {

		}

		if (publishInfoEntity != null) {
			// 设置基本信息
		
			int type = publishResponseBean.getT();
			// For type 2 the entity is cast to the group-creation type and the text is built from
			// the user name and the group name. It is set only when the user, the name and the
			// group name are all present.
			if (type == 2) {
				// 建群
				CreateGroupPublishEntity createGroupPublishEntity = (CreateGroupPublishEntity) publishInfoEntity;
				BabyUser user = createGroupPublishEntity.getUser();
				if(user!=null){
					String username = user.getUsername();
					if(!TextUtils.isEmpty(username)){
						String groupName = createGroupPublishEntity.getGroupname();
						if(!TextUtils.isEmpty(groupName)){
							tvContent.setText(username+" 创建了 "+groupName);
						}
					}
				}
				
			} else {
				tvContent.setText(publishInfoEntity.getContent());
			}

			int imgNum = 0;
			// imgNum counts the album pictures and stays 0 for a null or empty album; it drives
			// both the label prefix and the grid layout below.
			ArrayList<String> imgUrl = publishInfoEntity.getAlbums();
			if (imgUrl != null && imgUrl.size() != 0) {
				imgNum = imgUrl.size();
			}

			if (type == 4) {
				// 问题
				setTypeText(tvOtherContent, imgNum, "问题帮你答");
			} else if (type == 1) {
				// 约群
				setTypeText(tvOtherContent, imgNum, "约上一起玩");
			} else if (type == 0) {
				// 二手
				setTypeText(tvOtherContent, imgNum, "二手物市集");

			} else if (type == 3) {
				// 朋友圈
				FriendCirlePublishEntity friendCirlePublishEntity = (FriendCirlePublishEntity) publishInfoEntity;
				ArrayList<String> tags = friendCirlePublishEntity.getTags();
				// The first tag alone picks between the two labels; with no tags the label is not
				// set on this path.
				if (tags != null && tags.size() > 0) {
					if ("100002".equals(tags.get(0))) {
						setTypeText(tvOtherContent, imgNum, "天天来晒娃");
					} else {
						setTypeText(tvOtherContent, imgNum, "妈妈都说好");
					}
				}
			} else if (type == 2) {
				// 建群
				setTypeText(tvOtherContent, imgNum, "创建妈妈群");
			}

			// Layouts by count: one picture uses ivImg1 only, two use ivImg1 and ivImg3 with both
			// containers shown, three add ivImg4, and four use all. Every visibility is set
			// explicitly because a recycled row may carry another layout. flag 1 covers one to
			// three pictures and flag 2 covers four.
			if (imgNum > 0) {
				llImgGrid.setVisibility(View.VISIBLE);
				int flag = 0;
				if (imgNum == 1) {
					flag = 1;
					llImg1.setVisibility(View.VISIBLE);
					llImg2.setVisibility(View.GONE);
					ivImg1.setVisibility(View.VISIBLE);
					ivImg2.setVisibility(View.GONE);
					ivImg3.setVisibility(View.GONE);
					ivImg4.setVisibility(View.GONE);
				} else if (imgNum == 2) {
					flag = 1;
					llImg1.setVisibility(View.VISIBLE);
					llImg2.setVisibility(View.VISIBLE);
					ivImg1.setVisibility(View.VISIBLE);
					ivImg2.setVisibility(View.GONE);
					ivImg3.setVisibility(View.VISIBLE);
					ivImg4.setVisibility(View.GONE);
				} else if (imgNum == 3) {
					flag = 1;
					llImg1.setVisibility(View.VISIBLE);
					llImg2.setVisibility(View.VISIBLE);
					ivImg1.setVisibility(View.VISIBLE);
					ivImg2.setVisibility(View.GONE);
					ivImg3.setVisibility(View.VISIBLE);
					ivImg4.setVisibility(View.VISIBLE);
				} else if (imgNum == 4) {
					flag = 2;
					llImg1.setVisibility(View.VISIBLE);
					llImg2.setVisibility(View.VISIBLE);
					ivImg1.setVisibility(View.VISIBLE);
					ivImg2.setVisibility(View.VISIBLE);
					ivImg3.setVisibility(View.VISIBLE);
					ivImg4.setVisibility(View.VISIBLE);
				} else {
					// More than four pictures hides the whole grid; flag stays 0, so no image
					// views are chosen and nothing is loaded.
					llImgGrid.setVisibility(View.GONE);
				}
				// 超过4张图时不加载图片
				ImageView[] imageViews = null;
				if (flag == 1) {
					if (imgNum == 1) {
						// 1
						imageViews = new ImageView[] { ivImg1 };
					} else if (imgNum == 2) {
						// 2
						imageViews = new ImageView[] { ivImg1, ivImg3 };
					} else {
						// 3
						imageViews = new ImageView[] { ivImg1, ivImg3, ivImg4 };
					}
				} else if (flag == 2) {
					// 4
					imageViews = new ImageView[] { ivImg1, ivImg2, ivImg3, ivImg4 };
				}
				if (imageViews != null) {
					ViewUtil.setUrlOnImageView(context, imageViews, imgUrl);
				}
			} else {
			
				// Without album pictures, a type-3 entry may still carry one image URL, which is
				// shown alone in ivImg1 with the same URL passed twice; every other type hides the
				// grid.
				if (type == 3) {
					FriendCirlePublishEntity friendCirlePublishEntity = (FriendCirlePublishEntity) publishInfoEntity;
					String url = friendCirlePublishEntity.getImgUrl();
					if (TextUtils.isEmpty(url)) {
						llImgGrid.setVisibility(View.GONE);
					}else {
						llImgGrid.setVisibility(View.VISIBLE);
						llImg1.setVisibility(View.VISIBLE);
						llImg2.setVisibility(View.GONE);
						ivImg1.setVisibility(View.VISIBLE);
						ivImg2.setVisibility(View.GONE);
						ivImg3.setVisibility(View.GONE);
						ivImg4.setVisibility(View.GONE);
						ImageLoaderUtil.setLoadImage(context, ivImg1, url, url);
						
						ArrayList<String> tags = friendCirlePublishEntity.getTags();
						if (tags != null && tags.size() > 0) {
							if ("100002".equals(tags.get(0))) {
								setTypeText(tvOtherContent, imgNum, "天天来晒娃");
							} else {
								setTypeText(tvOtherContent, imgNum, "妈妈都说好");
							}
						}else{
							// With no tags, a count of 1 and an empty label produce the count text
							// with no type name after it.
							setTypeText(tvOtherContent, 1, "");
						}
					}
					
					
				}else{
					llImgGrid.setVisibility(View.GONE);
				}

				
			}

		}
		}
		return mHolder.getConverView();
	}

	/**
	 * Builds the secondary line: the bare label when there are no pictures, otherwise a count
	 * prefix followed by the label, e.g. 3 pictures with label X give 共3张 X.
	 */
	private void setTypeText(TextView tvOtherContent, int imgNum, String type) {

		if (imgNum == 0) {
			tvOtherContent.setText(type);
		} else {
			tvOtherContent.setText("共" + imgNum + "张 " + type);
		}
	}
}
