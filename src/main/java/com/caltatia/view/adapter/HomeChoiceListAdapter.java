/*
 * Feeds a sectioned list with pinned headers from a list of IndexHomeJXBean sections. Each section
 * has a type code from 0 to 4, and that code picks which sub-list (bander, tag, user, poi or exp)
 * supplies its rows, which layout is inflated and which holder is built. For every row,
 * getItemView inflates a fresh view, then initViewHolder finds its child views and stores a holder
 * in the view's tag, then bindViewHolder reads that holder back and fills it from getItem.
 * Clickable children share the one OnActionViewClickListener and carry their data in their tags,
 * so the listener tells clicks apart by tag. The set and notify methods change beans in place
 * under a lock on the class object, then ask the list to redraw.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;
import com.caltatia.domain.BaseBean;
import com.caltatia.domain.IndexHomeBanderDataBean;
import com.caltatia.domain.IndexHomeExpDataBean;
import com.caltatia.domain.IndexHomeJXBean;
import com.caltatia.domain.IndexHomePoiDataBean;
import com.caltatia.domain.IndexHomeTagDataBean;
import com.caltatia.domain.IndexHomeUserDataBean;
import com.caltatia.domain.Tag;
import com.caltatia.domain.moudle.utils.RetUrlSizeUtils;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.FixLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.view.sectionpinnedlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A section's type code serves as both its header view type and its row view type, so the two type
 * counts below stay at five while codes run from 0 to 4.
 */
@SuppressLint("CutPasteId")
public class HomeChoiceListAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Sections in display order. notifyDataSetChanged(List) replaces this by reference, so the
     * adapter and the caller share the same beans.
     */
    private List<IndexHomeJXBean> data = new ArrayList<IndexHomeJXBean>();
    /**
     * One listener for every clickable view. It is never null, because the constructor installs a
     * no-op and the setter ignores null.
     */
    private OnActionViewClickListener mListener;

    public HomeChoiceListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // no-op listener until one is set
        mListener = new OnActionViewClickListener() {
            @Override
            public void onClick(View view) {

            }
        };
    }

    /**
     * Returns null when section is at or beyond data.size(); for example, section 3 with three
     * sections gives null.
     */
    public Object getSectionItem(int section) {

        int count = getSectionCount();
        if (count < 0 || section >= count) {
            return null;
        }

        return data.get(section);
    }

    /**
     * Picks the sub-list by the section's type code and returns its entry at position. For
     * example, a type 3 section at position 2 reads getPoi().getData().get(2). A code outside 0 to
     * 4 matches no case and yields null.
     */
    @Override
    public Object getItem(int section, int position) {
        int header_type = -1;
        IndexHomeJXBean homeJXBean = (IndexHomeJXBean) getSectionItem(section);
        header_type = getSectionHeaderViewType(section);
        BaseBean item = null;
        switch (header_type) {
        case 0:
            List<IndexHomeBanderDataBean> banders = homeJXBean.getBander()
                    .getData();
            item = banders.get(position);
            break;
        case 1:
            List<IndexHomeTagDataBean> tags = homeJXBean.getTag().getData();
            item = tags.get(position);
            break;
        case 2:
            List<IndexHomeUserDataBean> users = homeJXBean.getUser().getData();
            item = users.get(position);
            break;
        case 3:
            List<IndexHomePoiDataBean> pois = homeJXBean.getPoi().getData();
            item = pois.get(position);
            break;
        case 4:
            List<IndexHomeExpDataBean> exps = homeJXBean.getExp().getData();
            item = exps.get(position);
            break;

        }

        return item;
    }

    /**
     * Ids are only the position inside the section, so rows in different sections share ids.
     */
    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return data.size();
    }

    /**
     * The row count is the size of the sub-list the type code selects. A type 2 section with four
     * users has four rows, and a code with no case gives zero rows.
     */
    @Override
    public int getCountForSection(int section) {
        int count = 0;
        IndexHomeJXBean indexJx = (IndexHomeJXBean) getSectionItem(section);
        switch (indexJx.getType()) {
        case 0:
            count = indexJx.getBander().getData().size();
            break;
        case 1:
            count = indexJx.getTag().getData().size();
            break;
        case 2:
            count = indexJx.getUser().getData().size();
            break;
        case 3:
            count = indexJx.getPoi().getData().size();
            break;
        case 4:
            count = indexJx.getExp().getData().size();
            break;

        }

        return count;
    }

    /**
     * Every row in a section shares the section's type code as its view type.
     */
    @Override
    public int getItemViewType(int section, int position) {
        IndexHomeJXBean jxList = (IndexHomeJXBean) getSectionItem(section);
        return jxList.getType();
    }

    @Override
    public int getItemViewTypeCount() {
        // One view type per type code 0 to 4, even when there are no sections.
        return 5;
    }

    /**
     * Always equal to getItemViewType for the same section, since both read getType.
     */
    @Override
    public int getSectionHeaderViewType(int section) {
        IndexHomeJXBean jxList = (IndexHomeJXBean) getSectionItem(section);
        return jxList.getType();
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        // Headers use the same type codes 0 to 4.
        return 5;
    }

    /**
     * The passed convertView is not reused; a new view is inflated on every call. Holder setup
     * must come before binding, because bindViewHolder casts the tag that initViewHolder stores.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        convertView = createViewByType(section, position, parent);

        initViewHolder(section, position, convertView);
        bindViewHolder(section, position, convertView);

        return convertView;
    }

    /**
     * Inflates a new header each time and sets the title from the section bean. It then chooses
     * the icon and arrow visibility by type code.
     */
    @Override
    public View getSectionHeaderView(int arg0, View convertView, ViewGroup arg2) {

        SectionHolder sectionHolder = new SectionHolder();
        convertView = mInflater.inflate(R.layout.view_indexsection_item, arg2,
                false);
        sectionHolder.icon = (ImageView) convertView
                .findViewById(R.id.view_indexsection_item_img);
        sectionHolder.title = (TextView) convertView
                .findViewById(R.id.view_indexsection_item_title);
        sectionHolder.arrow = convertView
                .findViewById(R.id.view_indexsection_item_arrow);
        convertView.setTag(sectionHolder);

        // bindSectionViewHolder
        int type = getSectionHeaderViewType(arg0);
        IndexHomeJXBean jxList = (IndexHomeJXBean) getSectionItem(arg0);
        sectionHolder.title.setText(jxList.getTitle());
        // Type 0 sets only the title and leaves the icon and arrow as the layout defines them.
        switch (type) {
        case 0:
            break;
        case 1:
            sectionHolder.icon
                    .setBackgroundResource(R.drawable.img_indexsection_tag);
            sectionHolder.arrow.setVisibility(View.GONE);

            break;
        case 2:
            sectionHolder.icon
                    .setBackgroundResource(R.drawable.img_indexsection_user);
            sectionHolder.arrow.setVisibility(View.VISIBLE);
            break;
        case 3:
            sectionHolder.icon
                    .setBackgroundResource(R.drawable.img_indexsection_poi);
            sectionHolder.arrow.setVisibility(View.VISIBLE);
            break;
        case 4:
            sectionHolder.icon
                    .setBackgroundResource(R.drawable.img_indexsection_exp);
            sectionHolder.arrow.setVisibility(View.GONE);
            break;

        }

        // Overwrites the holder tag set above with the Integer type code, so the shared listener
        // can read the clicked header's kind from its tag. After this the holder is no longer
        // reachable from the view.
        convertView.setTag(type);
        convertView.setOnClickListener(mListener);

        return convertView;
    }

    /**
     * A null argument is ignored, and the current listener stays.
     */
    public void setOnActionViewClickListener(OnActionViewClickListener mListener) {
        if (null != mListener) {
            this.mListener = mListener;
        }
    }

    /**
     * Sets relation to 1 or 0 on each user bean with a matching id in every type 2 section, then
     * redraws. A null or empty userId does nothing and skips the redraw.
     */
    public void setFollowed(String userId, boolean followed) {
        if (!TextUtils.isEmpty(userId)) {
            // The lock is the class object, so it is shared by all instances of this adapter and
            // by every other edit method here.
            synchronized (HomeChoiceListAdapter.class) {
                for (int i = 0; i < getSectionCount(); i++) {
                    if (getSectionHeaderViewType(i) == 2) {
                        IndexHomeJXBean jxList = (IndexHomeJXBean) getSectionItem(i);
                        List<IndexHomeUserDataBean> users = jxList.getUser()
                                .getData();
                        for (int j = 0; j < users.size(); j++) {
                            IndexHomeUserDataBean indexUser = users.get(j);
                            // Null entries in the user list are skipped.
                            if (indexUser != null
                                    && indexUser.getUserId().equals(userId)) {
                                indexUser.setRelation(followed ? 1 : 0);
                            }
                        }
                    }
                }
            }

            // The redraw runs after the lock is released.
            super.notifyDataSetChanged();
        }

    }

    /**
     * Sets isFavourite to 1 or 0 on each experience bean with the given id in any type 4 section.
     * Beans whose id is null are skipped, and a null or empty expId does nothing.
     */
    public void setSaveExp(String expId, boolean isSave) {
        if (!TextUtils.isEmpty(expId)) {
            synchronized (HomeChoiceListAdapter.class) {
                for (int i = 0; i < getSectionCount(); i++) {
                    if (getSectionHeaderViewType(i) == 4) {

                        IndexHomeJXBean jxList = (IndexHomeJXBean) getSectionItem(i);
                        List<IndexHomeExpDataBean> exps = jxList.getExp()
                                .getData();
                        for (int j = 0; j < exps.size(); j++) {
                            IndexHomeExpDataBean indexExp = exps.get(j);
                            String expID = indexExp.getExpId();
                            if (expID != null && expID.equals(expId)) {
                                indexExp.setIsFavourite(isSave ? 1 : 0);
                            }
                        }
                    }
                }
            }

            super.notifyDataSetChanged();
        }

    }

    /**
     * Same walk as setSaveExp, but it sets the like flag, which bindViewHolder shows as the like
     * button's selected state.
     */
    public void setLikeExp(String expId, boolean liked) {
        if (!TextUtils.isEmpty(expId)) {
            synchronized (HomeChoiceListAdapter.class) {
                for (int i = 0; i < getSectionCount(); i++) {
                    if (getSectionHeaderViewType(i) == 4) {

                        IndexHomeJXBean jxList = (IndexHomeJXBean) getSectionItem(i);
                        List<IndexHomeExpDataBean> exps = jxList.getExp()
                                .getData();
                        for (int j = 0; j < exps.size(); j++) {
                            IndexHomeExpDataBean indexExp = exps.get(j);
                            String expID = indexExp.getExpId();
                            if (expID != null && expID.equals(expId)) {
                                indexExp.setIsLike(liked ? 1 : 0);
                            }
                        }
                    }
                }
            }

            super.notifyDataSetChanged();
        }

    }

    /**
     * Counts the rows of the last type 4 section, or returns zero when there is none.
     */
    public int getIndexExpCount() {
        return getIndexExpList().size();
    }

    /**
     * 往INDEXEXP头部插入或在末尾追加新内容
     */
    public synchronized void notifyExpSetChanged(int skipCount,
            List<IndexHomeExpDataBean> list) {
        // A skipCount of zero or less puts the new beans at the head of the experience list; any
        // positive skipCount appends them. A null or empty list changes nothing and does not
        // redraw. The method holds both the instance lock and the class lock while editing.
        if (null != list && list.size() > 0) {
            synchronized (HomeChoiceListAdapter.class) {
                if (skipCount <= 0) {
                    // addAll writes into the list held by the section bean itself, because
                    // getIndexExpList returns that list rather than a copy.
                    getIndexExpList().addAll(0, list);
                } else {
                    getIndexExpList().addAll(list);

                }

            }
            super.notifyDataSetChanged();
        }

    }

    /**
     * Replaces each existing experience bean with the incoming bean that has the same id, and
     * iterator.set keeps it in the same place. Incoming beans whose ids are not already present
     * are dropped. If an id appears twice in list, the later one wins, because each match
     * overwrites the last.
     */
    public void notifyExpInfoSetChanged(List<IndexHomeExpDataBean> list) {
        if (null != list && list.size() > 0) {
            synchronized (HomeChoiceListAdapter.class) {
                List<IndexHomeExpDataBean> indexExpList = getIndexExpList();
                ListIterator<IndexHomeExpDataBean> iterator = indexExpList
                        .listIterator();
                while (iterator.hasNext()) {
                    IndexHomeExpDataBean indexExp = iterator.next();
                    String indexExpId = indexExp.getExpId();
                    for (int i = 0; i < list.size(); i++) {
                        IndexHomeExpDataBean exp = list.get(i);
                        String expId = exp.getExpId();
                        // The existing bean's id is the receiver, so an incoming bean with a null
                        // id never matches.
                        if (indexExpId.equals(expId)) {
                            iterator.set(exp);
                        }

                    }

                }
            }
            super.notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the caller's list by reference, then uses the base class's no-argument redraw.
     */
    public synchronized void notifyDataSetChanged(List<IndexHomeJXBean> list) {

        synchronized (HomeChoiceListAdapter.class) {
            this.data = list;
        }

        notifyDataSetChanged();
    }

    /**
     * Scans every section and keeps the data list of the last one with type 4, returning that live
     * list. With no such section, the result is a new empty list that no section holds.
     */
    private List<IndexHomeExpDataBean> getIndexExpList() {

        List<IndexHomeExpDataBean> indexExps = new ArrayList<IndexHomeExpDataBean>();
        for (int i = 0; i < getSectionCount(); i++) {
            int headerType = getSectionHeaderViewType(i);
            switch (headerType) {
            case 4:
                IndexHomeJXBean indexHomeJXBean = (IndexHomeJXBean) getSectionItem(i);
                indexExps = indexHomeJXBean.getExp().getData();
                break;

            }
        }
        return indexExps;
    }

    /**
     * Casts the view's tag to the holder for the type code and fills it from getItem. A code with
     * no case here, such as 0, binds nothing.
     */
    private void bindViewHolder(int section, int position, View convertView) {
        int headerType = getSectionHeaderViewType(section);
        switch (headerType) {
        case 2:
            UserViewHolder userViewHolder = (UserViewHolder) convertView
                    .getTag();

            IndexHomeUserDataBean iuItem = (IndexHomeUserDataBean) getItem(
                    section, position);

            userViewHolder.name.setText(iuItem.getUserName());
            // Any nonzero relation counts as followed.
            setFollowBtn(
                    iuItem.getRelation() != 0 ? true : false,
                    userViewHolder.followBtn);

            String avatarUrl = iuItem.getUserIcon();
            // The avatar is loaded at 160 by 160 pixels.
            ImageLoaderUtil.setLoadImage(mContext, avatarUrl, avatarUrl)
                    .resize(160, 160)
                    .into(userViewHolder.avatar);

            // The background target is the screen width less 20 dp, by 150 dp high. If dip2px
            // turns 20 dp into 60 px, a 1080 px display gives a width of 1020. getResetUrl
            // rewrites the url for that size with mode 3.
            int bgW = Config.displayWidth
                    - DimensionPixelUtil.dip2px(mContext, 20.0F);

            int bgH = DimensionPixelUtil.dip2px(mContext, 150.0F);
            String backGround = RetUrlSizeUtils.getResetUrl(bgW, bgH,
                    iuItem.getUrl(), 3);
            // The holder itself is the image request tag here, while tag and POI tiles use their
            // ids.
            setLoadImage(userViewHolder.background, backGround, userViewHolder);

            // Avatar, background and follow button all carry the whole user bean, so the listener
            // can find the user from whichever was clicked.
            userViewHolder.avatar.setTag(iuItem);
            userViewHolder.background.setTag(iuItem);
            userViewHolder.followBtn.setTag(iuItem);

            userViewHolder.avatar.setOnClickListener(mListener);
            userViewHolder.background.setOnClickListener(mListener);
            userViewHolder.followBtn.setOnClickListener(mListener);

            break;
        case 1:
            TagViewHolder tagViewHolder = (TagViewHolder) convertView.getTag();

            IndexHomeTagDataBean itItem = (IndexHomeTagDataBean) getItem(
                    section, position);
            // A tag row shows two tiles, built from the bean's paired fields ending in 1 and 2.
            bindTagView(tagViewHolder.leftItem, itItem.getUrl1(),
                    itItem.getTitle1(), tagViewHolder.leftImg,
                    itItem.getObjectId1());

            bindTagView(tagViewHolder.rightItem, itItem.getUrl2(),
                    itItem.getTitle2(), tagViewHolder.rightImg,
                    itItem.getObjectId2());

            break;
        case 3:
            POIViewHolder poiHolder = (POIViewHolder) convertView.getTag();

            IndexHomePoiDataBean topPoi = (IndexHomePoiDataBean) getItem(
                    section, position);

            // A POI row has a single tile, bound from one bean.
            bindPoiView(poiHolder.topItem, topPoi.getUrl(), poiHolder.topImg,
                    topPoi.getPoiId());

            break;
        case 4:
            ExpViewHolder holderExp = (ExpViewHolder) convertView.getTag();
            holderExp.photo.setDrawingCacheEnabled(false);

            IndexHomeExpDataBean expDataBean = (IndexHomeExpDataBean) getItem(
                    section, position);
            // This avatar carries only the user id, unlike the user row, whose avatar carries the
            // whole bean.
            holderExp.avatar.setTag(expDataBean.getUserId());
            holderExp.avatar.setOnClickListener(mListener);
            // Asks for a square avatar 36 dp on each side, rewritten with mode 1.
            int avatarWidth = DimensionPixelUtil.dip2px(mContext, 36.0F);
            String cropAvatarUrl = RetUrlSizeUtils.getResetUrl(avatarWidth,
                    avatarWidth, expDataBean.getUserIcon(), 1);
            ImageLoaderUtil.setLoadImage(mContext, cropAvatarUrl, cropAvatarUrl)
                    .into(holderExp.avatar);

            holderExp.name.setText(expDataBean.getUsername());
            holderExp.time.setText(expDataBean.getBabyInfo());
            // The read count is shown with a fixed text suffix appended.
            holderExp.readCount.setText(expDataBean.getReadCount() + "人已阅读");
            // A missing photo url hides the photo. Since the row view is freshly inflated on every
            // bind, nothing has to make it visible again.
            if (!TextUtils.isEmpty(expDataBean.getUrl())) {
                int expWH = Config.displayWidth
                        - DimensionPixelUtil.dip2px(mContext, 20.0F);
                String expUrl = RetUrlSizeUtils.getResetUrl(expWH, expWH,
                        expDataBean.getUrl(), 2);
                setLoadImage(expUrl, expUrl).into(holderExp.photo);

            } else {
                holderExp.photo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(expDataBean.getContent())) {
                holderExp.content.setText(expDataBean.getContent());
            } else {
                // Empty content hides the text view in the same way.
                holderExp.content.setVisibility(View.GONE);
            }

            // The lookat text shows the join count with a fixed suffix, not a view count.
            holderExp.lookat.setText(expDataBean.getJoinCount() + "次互动");

            // Any nonzero comment or like flag shows the matching button as selected.
            holderExp.comment.setSelected(expDataBean.getIsComment() != 0 ? true
                    : false);
            holderExp.like.setSelected(expDataBean.getIsLike() != 0 ? true
                    : false);

            // The tag strip is rebuilt on every bind: old children are removed, then one new strip
            // is added.
            List<Tag> tags = getExpTags(expDataBean);
            View tagView = createExpTagView(tags);
            holderExp.container.removeAllViews();
            holderExp.container.addView(tagView);
            holderExp.lookat.setTag(expDataBean.getExpId());
            // forword carries an Object array of expId, favourite flag and url, in that order,
            // which the listener unpacks by index.
            holderExp.forword.setTag(new Object[] { expDataBean.getExpId(),
                    expDataBean.getIsFavourite(), expDataBean.getUrl() });
            holderExp.comment.setTag(expDataBean.getExpId());
            // like carries the whole bean, so the listener can read and change its like state.
            holderExp.like.setTag(expDataBean);

            holderExp.lookat.setOnClickListener(mListener);
            holderExp.forword.setOnClickListener(mListener);
            holderExp.comment.setOnClickListener(mListener);
            holderExp.like.setOnClickListener(mListener);
            break;
        }

    }

    /**
     * Builds up to four tags in a fixed order with codes 1 to 4: tag, poi, brand, kind. Any tag
     * whose id is null or empty is skipped. For example, a bean with only a tag id and a brand id
     * gives two tags, with codes 1 and 3.
     */
    private List<Tag> getExpTags(IndexHomeExpDataBean expDataBean) {
        List<Tag> tags = new ArrayList<Tag>();
        if (!TextUtils.isEmpty(expDataBean.getTagId())) {
            Tag tag = new Tag(1, expDataBean.getTagId(),
                    expDataBean.getTagName());
            tags.add(tag);
        }
        if (!TextUtils.isEmpty(expDataBean.getPoiUid())) {
            Tag tag = new Tag(2, expDataBean.getPoiUid(),
                    expDataBean.getPoiName());
            tags.add(tag);
        }
        if (!TextUtils.isEmpty(expDataBean.getBrandId())) {
            Tag tag = new Tag(3, expDataBean.getBrandId(),
                    expDataBean.getBrandName());
            tags.add(tag);
        }
        if (!TextUtils.isEmpty(expDataBean.getKindId())) {
            Tag tag = new Tag(4, expDataBean.getKindId(),
                    expDataBean.getKindName());
            tags.add(tag);
        }
        return tags;
    }

    /**
     * The tile side is half of the screen width less 30 dp, the same square size initViewHolder
     * gives the left tile. The url is rewritten for that size with mode 2. The click tag is an
     * Object array of id then title.
     */
    private void bindTagView(View item, String tURL, String tTitle,
            ImageView tImg, String tId) {

        int itemWidth = (Config.displayWidth - DimensionPixelUtil.dip2px(
                mContext, 30.0F)) / 2;
        int itemHeight = itemWidth;
        tURL = RetUrlSizeUtils.getResetUrl(itemWidth, itemHeight, tURL, 2);

        setLoadImage(tImg, tURL, tId);
        item.setTag(new Object[] { tId, tTitle });
        item.setOnClickListener(mListener);
    }

    /**
     * Loads the url as given, without rewriting it for a size, and tags the tile with the POI id
     * alone.
     */
    private void bindPoiView(View item, String poiURL, ImageView poiImg,
            String poiID) {

        setLoadImage(poiImg, poiURL, poiID);
        item.setTag(poiID);
        item.setOnClickListener(mListener);

    }

    /**
     * Builds a horizontal strip with a leading tag icon and one inflated text view per Tag. Each
     * text view carries its Tag and clicks through the shared listener. An empty list still gives
     * a strip holding only the icon.
     */
    private View createExpTagView(List<Tag> tags) {

        LayoutParams imParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        imParams.gravity = Gravity.CENTER_VERTICAL;

        FixLinearLayout content = new FixLinearLayout(mContext);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(params);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(imParams);
        imageView.setImageResource(R.drawable.img_tag);
        // Margins set after setLayoutParams still apply, because imParams is the same object the
        // view holds. The 10 is in pixels.
        imParams.setMargins(0, 0, 10, 0);
        content.addView(imageView);
        // Each text view is inflated against content for its layout params, but not attached, and
        // is added explicitly on the next lines.
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            TextView textView = (TextView) mInflater.inflate(
                    R.layout.view_tag_text, content, false);
            textView.setText(tag.getTagName());
            content.addView(textView);
            textView.setTag(tag);
            textView.setOnClickListener(mListener);
        }

        return content;
    }

    /**
     * Builds the holder for the type code and stores it as the view's plain tag. It also stores
     * the type code under a keyed tag, which leaves the plain tag free for the holder.
     */
    private void initViewHolder(int section, int position, View convertView) {
        int headerType = getSectionHeaderViewType(section);
        switch (headerType) {
        case 1:
            TagViewHolder tagHolder = new TagViewHolder();

            View leftView = convertView
                    .findViewById(R.id.view_indextag_item_left);

            // Half of the screen width less 30 dp, so two tiles fit side by side; it matches the
            // size bindTagView requests.
            int width = (Config.displayWidth - DimensionPixelUtil.dip2px(
                    mContext, 30.0F)) / 2;

            // Only the left tile gets this explicit square size; the right tile keeps the params
            // from its layout.
            LayoutParams lp = new LayoutParams(width, width);

            leftView.setLayoutParams(lp);
            tagHolder.leftItem = leftView;
            // Both tiles hold a child with the same image id, so each lookup is scoped to its own
            // tile.
            tagHolder.leftImg = (ImageView) leftView
                    .findViewById(R.id.view_indeximage_item_img);

            View rightView = convertView
                    .findViewById(R.id.view_indextag_item_right);
            tagHolder.rightItem = rightView;
            tagHolder.rightImg = (ImageView) rightView
                    .findViewById(R.id.view_indeximage_item_img);

            convertView.setTag(tagHolder);

            break;
        case 3:

            POIViewHolder poiHolder = new POIViewHolder();
            View poiTopView = convertView.findViewById(R.id.view_indexpoi_item_top);
            poiHolder.topItem = poiTopView;
            poiHolder.topImg = (ImageView) poiTopView
                    .findViewById(R.id.view_indeximage_item_img);

            convertView.setTag(poiHolder);

            break;
        case 2:

            UserViewHolder holderUser = new UserViewHolder();
            holderUser.background = (ImageView) convertView
                    .findViewById(R.id.view_indexuser_item_bg);
            holderUser.avatar = (ImageView) convertView
                    .findViewById(R.id.view_indexuser_item_avatar);
            holderUser.name = (TextView) convertView
                    .findViewById(R.id.view_indexuser_item_name);
            holderUser.followBtn = (ImageButton) convertView
                    .findViewById(R.id.view_indexuser_item_follow);
            convertView.setTag(holderUser);
            break;
        case 4:

            ExpViewHolder holderExp = new ExpViewHolder();
            holderExp.avatar = (AvatarImageView) convertView
                    .findViewById(R.id.view_commonexp_item_avatar);
            holderExp.name = (TextView) convertView
                    .findViewById(R.id.view_commonexp_item_name);
            holderExp.time = (TextView) convertView
                    .findViewById(R.id.view_commonexp_item_time);
            holderExp.readCount = (TextView) convertView
                    .findViewById(R.id.view_commonexp_item_readcount);
            holderExp.photo = (ImageView) convertView
                    .findViewById(R.id.view_commonexp_item_photo);
            holderExp.content = (TextView) convertView
                    .findViewById(R.id.view_commonexp_item_content);
            holderExp.container = (ViewGroup) convertView
                    .findViewById(R.id.view_commonexp_item_container);
            holderExp.lookat = (TextView) convertView
                    .findViewById(R.id.view_commonexp_item_lookat);
            holderExp.forword = (ImageButton) convertView
                    .findViewById(R.id.view_commonexp_item_forword);
            holderExp.comment = (ImageButton) convertView
                    .findViewById(R.id.view_commonexp_item_comment);
            holderExp.like = (ImageButton) convertView
                    .findViewById(R.id.view_commonexp_item_like);

            // Forces the photo square at the screen width less 20 dp, the same size the bind step
            // requests in the url.
            int expW = Config.displayWidth
                    - DimensionPixelUtil.dip2px(mContext, 20.0F);
            int expH = expW;

            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                    expW, expH);
            holderExp.photo.setLayoutParams(layParams);

            convertView.setTag(holderExp);
            break;
        }
        // The keyed type tag is set for every code, including one that matched no case above.
        convertView.setTag(R.id.tag_viewtype_view_item, headerType);
    }

    /**
     * Inflates the row layout for the type code without attaching it to parent.
     */
    private View createViewByType(int section, int position, ViewGroup parent) {
        int headerType = getSectionHeaderViewType(section);
        View convertView = null;
        switch (headerType) {

        case 1:
            convertView = mInflater.inflate(R.layout.view_indextag_item,
                    parent, false);
            break;
        case 2:
            convertView = mInflater.inflate(R.layout.view_indexuser_item,
                    parent, false);
            break;
        case 3:
            convertView = mInflater.inflate(R.layout.view_indexpoi_item,
                    parent, false);
            break;
        case 4:

            convertView = mInflater.inflate(R.layout.view_commonexp_item,
                    parent, false);
            break;

        }

        return convertView;
    }

    /**
     * Sets both the selected state and the selector drawable for the follow state. A null view is
     * ignored.
     */
    private void setFollowBtn(boolean follow, View view) {
        if (null != view) {
            int resID = -1;
            if (follow) {
                resID = R.drawable.btn_userfollowed_selector;
            } else {
                resID = R.drawable.btn_userfollow_selector;
            }
            view.setSelected(follow);
            view.setBackgroundResource(resID);
        }

    }

    /**
     * A null or empty url loads nothing and leaves the view's current image. Otherwise Picasso
     * loads it at 400 by 400, centered inside, with the banner drawable as placeholder and error
     * image, tagged with obj.
     */
    private void setLoadImage(ImageView view, String url, Object obj) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url)
                    .placeholder(R.drawable.img_indeximage_banner)
                    .error(R.drawable.img_indeximage_banner).centerInside()
                    .tag(obj).resize(400, 400).into(view);

        }

    }

    /**
     * Returns the request without a size or target so the caller can finish it. Unlike the other
     * overload, it does not skip empty urls.
     */
    private RequestCreator setLoadImage(String url, Object obj) {
        return Picasso.with(mContext).load(url)
                .placeholder(R.drawable.img_indeximage_banner)
                .error(R.drawable.img_indeximage_banner).tag(obj);
    }

    /**
     * Holds a header's icon, title and arrow. It is kept only until the header's tag is replaced
     * by the type code.
     */
    class SectionHolder {
        public ImageView icon;
        public TextView title;
        public View arrow;

    }

    /**
     * Child views of one experience row, found once in initViewHolder and filled in
     * bindViewHolder.
     */
    class ExpViewHolder {
        public AvatarImageView avatar;
        public TextView name;
        public TextView time;
        public TextView readCount;
        public ImageView photo;
        public TextView content;
        public ViewGroup container;
        public TextView lookat;
        public ImageButton forword;
        public ImageButton comment;
        public ImageButton like;
    }

    /**
     * Child views of a user row.
     */
    class UserViewHolder {
        public ImageView background;
        public ImageView transBg;
        public TextView name;
        public ImageButton followBtn;
        public ImageView avatar;

    }

    /**
     * The two square tiles of a tag row and the image inside each.
     */
    class TagViewHolder {

        public View leftItem;
        public ImageView leftImg;

        public View rightItem;
        public ImageView rightImg;

    }

    /**
     * The single tile of a POI row and its image.
     */
    class POIViewHolder {
        public View topItem;
        public ImageView topImg;
    }

}
