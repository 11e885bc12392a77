/*
 * Binds a list of experience posts, held as fastjson JSONObjects in one JSONArray, to recycled row
 * views. getView inflates a row once, caches its child views in a ViewHolder, then fills author,
 * photo, text, action items and a row of topic tags on each bind. Clicks on the avatar, the
 * comment, like and more items and the tags all go to the single listener, which reads its payload
 * from the clicked view's tag. The mutator methods change the array under a class-wide lock and
 * then call BaseAdapter.notifyDataSetChanged so visible rows rebind.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.domain.Tag;
import com.caltatia.domain.moudle.utils.RetUrlSizeUtils;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.FixLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ExperienceListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing store for every row; notifyDataSetChanged with pull <= 0 makes the caller's array
	 * itself the store, so later edits here also change that array.
	 */
	private JSONArray data;
	private LayoutInflater mInflater;
	/**
	 * Starts as a no-op so the setOnClickListener calls in getView never receive null; the setter
	 * ignores null and keeps the current listener.
	 */
	private OnActionViewClickListener mListener;

	public ExperienceListAdapter(Context mContext) {

		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		data = new JSONArray();
		mListener = new OnActionViewClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so after setExpDel removes an item the following rows get
		// new ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row is inflated and looked up; recycled rows reuse the holder stored under
		// tag_holder_view_item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_commonexp_item,
					parent, false);
			holder.avatar = (AvatarImageView) convertView
					.findViewById(R.id.view_commonexp_item_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.view_commonexp_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.view_commonexp_item_time);
			holder.readCount = (TextView) convertView
					.findViewById(R.id.view_commonexp_item_readcount);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.view_commonexp_item_photo);
			holder.content = (TextView) convertView
					.findViewById(R.id.view_commonexp_item_content);
			holder.container = (ViewGroup) convertView
					.findViewById(R.id.view_commonexp_item_container);
			holder.readView = convertView.findViewById(R.id.view_expinfo_read);
			holder.read = (Button) holder.readView
					.findViewById(R.id.option_item_read);
			holder.commentView = convertView
					.findViewById(R.id.view_expinfo_comment);
			holder.comment = (ImageButton) holder.commentView
					.findViewById(R.id.option_item_img);
			holder.commentText = (TextView) holder.commentView
					.findViewById(R.id.option_item_title);
			holder.likeView = convertView.findViewById(R.id.view_expinfo_like);
			holder.like = (ImageButton) holder.likeView
					.findViewById(R.id.option_item_img);
			holder.likeText = (TextView) holder.likeView
					.findViewById(R.id.option_item_title);

			holder.moreView = convertView.findViewById(R.id.view_expinfo_more);
			holder.more = (ImageButton) holder.moreView
					.findViewById(R.id.option_item_img);
			holder.moreText = (TextView) holder.moreView
					.findViewById(R.id.option_item_title);
			// The photo is laid out as a square of the full display width, e.g. 1080 gives 1080 by
			// 1080, while the image requested further down is sized 20dp narrower.
			int width = Config.displayWidth;
			int height = width;
			LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					width, height);
			holder.photo.setLayoutParams(lp);
			// Storing the holder under a resource id key leaves the view's plain tag free.
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.tag_holder_view_item);
		}

		JSONObject item = (JSONObject) getItem(position);
		// The listener gets the user id from the avatar's tag.
		holder.avatar.setTag(item.getString("userId"));
		holder.avatar.setOnClickListener(mListener);
		String userIcon = item.getString("userIcon");
		ImageLoaderUtil
				.setLoadImage(mContext, userIcon, userIcon)
				.resize(100, 100)
				.into(holder.avatar);
		holder.name.setText(item.getString("userName"));
		holder.time.setText(item.getString("babyInfo"));
		holder.readCount.setText(item.getString("readCount") + "人已阅读");

		/* 构建文本和图片 */
		String imgUrl = item.getString("url");
		// Rows without a url hide the photo entirely; otherwise the url is rewritten by
		// RetUrlSizeUtils for a square of display width minus 20dp.
		if (!TextUtils.isEmpty(imgUrl)) {
			holder.photo.setVisibility(View.VISIBLE);
			int width = Config.displayWidth
					- DimensionPixelUtil.dip2px(mContext, 20);
			int height = width;
			String url = RetUrlSizeUtils.getResetUrl(width, height, imgUrl, 2);
			setLoadImage(url, url).into(holder.photo);
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		String content = item.getString("content");
		if (!TextUtils.isEmpty(content)) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(content);
		} else {
			holder.content.setVisibility(View.GONE);
		}

		holder.read.setText(item.getString("readCount") + "人阅读");

		holder.comment.setImageResource(R.drawable.btn_comment_selector);
		// fastjson's getIntValue yields 0 for a missing key, so an absent flag shows the
		// unselected state of the selector drawable.
		holder.comment.setSelected(item.getIntValue("isComment") != 0);
		holder.commentText.setText("评论");

		holder.like.setImageResource(R.drawable.btn_like_selector);
		holder.like.setSelected(item.getIntValue("isLike") != 0);
		holder.likeText.setText("赞");

		holder.more.setImageResource(R.drawable.btn_like_selector);
		holder.moreText.setText("更多");

		// The tag row is rebuilt on every bind, and removeAllViews first keeps a recycled row from
		// stacking rows from earlier items.
		View view = createExpTagView(getExpTags(item));
		holder.container.removeAllViews();
		holder.container.addView(view);

		// The listener must tell the items apart by tag type: more carries Object[] {expId,
		// isFavourite as Integer, url}, comment carries the expId String, and like carries the
		// live JSONObject, so changes made through it edit data directly.
		holder.moreView.setTag(new Object[] { item.getString("expId"),
				item.getIntValue("isFavourite"), item.getString("url") });
		holder.commentView.setTag(item.getString("expId"));
		holder.likeView.setTag(item);

		holder.moreView.setOnClickListener(mListener);
		holder.commentView.setOnClickListener(mListener);
		holder.likeView.setOnClickListener(mListener);
		return convertView;
	}

	/**
	 * Builds up to four tags in fixed order, type 1 tag, 2 poi, 3 brand, 4 kind, each only when
	 * its id is non-empty; an item with only tagId and brandId yields types 1 and 3.
	 */
	private List<Tag> getExpTags(JSONObject bean) {
		List<Tag> tags = new ArrayList<Tag>();
		if (!TextUtils.isEmpty(bean.getString("tagId"))) {
			tags.add(new Tag(1, bean.getString("tagId"), bean
					.getString("tagName")));
		}
		if (!TextUtils.isEmpty(bean.getString("poiUid"))) {
			tags.add(new Tag(2, bean.getString("poiUid"), bean
					.getString("poiName")));
		}
		if (!TextUtils.isEmpty(bean.getString("brandId"))) {
			tags.add(new Tag(3, bean.getString("brandId"), bean
					.getString("brandName")));
		}
		if (!TextUtils.isEmpty(bean.getString("kindId"))) {
			tags.add(new Tag(4, bean.getString("kindId"), bean
					.getString("kindName")));
		}
		return tags;
	}

	/**
	 * Returns a horizontal row of the img_tag icon followed by one inflated TextView per tag, each
	 * tagged with its Tag and wired to the listener; an empty list still yields the icon alone.
	 */
	private View createExpTagView(List<Tag> list) {
		android.widget.LinearLayout.LayoutParams imParams = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		imParams.gravity = Gravity.CENTER_VERTICAL;
		FixLinearLayout layout = new FixLinearLayout(mContext);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(imParams);
		imageView.setImageResource(R.drawable.img_tag);
		// The margin is set on the same params object already given to the icon, so the 10px right
		// gap still applies at layout.
		imParams.setMargins(0, 0, 10, 0);
		layout.setLayoutParams(params);

		layout.addView(imageView);
		for (int i = 0; i < list.size(); i++) {
			Tag tag = list.get(i);
			// Inflating against layout without attaching gives the TextView LinearLayout params
			// from its XML.
			TextView view = (TextView) mInflater.inflate(
					R.layout.view_tag_text, layout, false);
			view.setText(tag.getTagName());
			layout.addView(view);
			view.setTag(tag);
			view.setOnClickListener(mListener);
		}
		return layout;
	}

	class ViewHolder {
		public AvatarImageView avatar;
		public TextView name;
		public TextView time;
		public TextView readCount;
		public ImageView photo;
		public TextView content;
		public Button read;
		public android.view.View readView;
		public ImageButton comment;
		public TextView commentText;
		public View commentView;
		public ImageButton like;
		public TextView likeText;
		public View likeView;
		public ImageButton more;
		public TextView moreText;
		public View moreView;
		public ViewGroup container;
	}

	public void setOnActionViewClickListener(OnActionViewClickListener mListener) {
		if (mListener != null) {
			this.mListener = mListener;
		}
	}

	/**
	 * Sets isLike to 1 or 0 on every item with a matching expId; an empty id returns without
	 * refreshing.
	 */
	public void setLikeExp(String expId, boolean isLike) {
		if (!TextUtils.isEmpty(expId)) {
			// The lock is the class object, so it is shared by every adapter instance, not just
			// this one.
			synchronized (ExperienceListAdapter.class) {
				for (ListIterator<Object> iterator = data.listIterator(); iterator
						.hasNext();) {
					JSONObject bean = (JSONObject) iterator.next();
					String expID = bean.getString("expId");
					if (expID != null) {
						if (expID.equals(expId)) {
							bean.put("isLike", isLike ? 1 : 0);
						}
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/** 删除成功将ID移除 **/
	public void setExpDel(String expId, boolean isDel) {
		// Items are removed only when isDel is true, but any non-empty id still triggers a
		// refresh.
		if (!TextUtils.isEmpty(expId)) {
			synchronized (ExperienceListAdapter.class) {
				for (ListIterator<Object> iterator = data.listIterator(); iterator
						.hasNext();) {
					JSONObject bean = (JSONObject) iterator.next();
					String expID = bean.getString("expId");
					if (expID != null) {
						if (expID.equals(expId) && isDel) {
							iterator.remove();
						}
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/** 跟新全部 **/
	public void notityInfoSetChanged(JSONArray list) {
		// A null or empty list does nothing. Each current item is replaced by the entry in list
		// with the same objectId; entries with no match are not added, and if several match, the
		// last one wins.
		if (list != null && list.size() > 0) {
			synchronized (ExperienceListAdapter.class) {
				for (ListIterator<Object> iterator = data.listIterator(); iterator
						.hasNext();) {
					JSONObject bean = (JSONObject) iterator.next();
					String nextId = bean.getString("objectId");
					for (int i = 0; i < list.size(); i++) {
						JSONObject otherBean = (JSONObject) list.get(i);
						String objectId = otherBean.getString("objectId");
						if (nextId != null && nextId.equals(objectId)) {
							iterator.set(otherBean);
						}
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * A pull of zero or less replaces the whole list, e.g. a refresh, and a positive pull appends,
	 * e.g. a next page; an empty list with pull 0 clears the rows, while a null list changes
	 * nothing.
	 */
	public void notifyDataSetChanged(int pull, JSONArray list) {
		if (list != null) {
			synchronized (ExperienceListAdapter.class) {
				if (pull <= 0) {
					data = list;
				} else {
					data.addAll(list);
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Updates isFavourite on matching items, which the next bind passes to the listener in the
	 * more item's tag.
	 */
	public void setSaveExp(String expId, boolean isSave) {
		if (!TextUtils.isEmpty(expId)) {
			synchronized (ExperienceListAdapter.class) {
				for (Iterator<Object> iterator = data.iterator(); iterator
						.hasNext();) {
					JSONObject jsonObject = (JSONObject) iterator.next();
					String nextId = jsonObject.getString("expId");
					if (nextId != null) {
						if (nextId.equals(expId)) {
							jsonObject.put("isFavourite", isSave ? 1 : 0);
						}
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Loads a non-empty url into target centred inside a 400 by 400 resize, using the banner
	 * drawable as placeholder and on error.
	 */
	private void setLoadImage(ImageView target, String url, Object tag) {
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(mContext).load(url)
					.placeholder(R.drawable.img_indeximage_banner)
					.error(R.drawable.img_indeximage_banner).centerInside()
					.tag(tag).resize(400, 400).into(target);
		}
	}

	/**
	 * An empty url is swapped for the literal "default" for both url and tag, so a request is
	 * always returned; the caller finishes it with into.
	 */
	private RequestCreator setLoadImage(String url, Object tag) {
		if (TextUtils.isEmpty(url)) {
			url = "default";
			tag = "default";
		}
		return Picasso.with(mContext).load(url)
				.placeholder(R.drawable.img_indeximage_banner)
				.error(R.drawable.img_indeximage_banner).tag(tag);
	}
}
