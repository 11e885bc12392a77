/*
 * Shows the detail of a second-hand post once the base class hands over the loaded entity. The
 * album becomes a column of full-width images in llTop, each opening ShowPhotosFragment at its own
 * index. The content text becomes the page title, the categories plus the price are shown as one
 * set of items, and the content view and both bottom layouts are hidden.
 */
package com.caltatia.view.fragment.publish;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.domain.publish.SecondHandPublishEntity;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.fragment.ShowPhotosFragment;

import java.util.ArrayList;

public class SecondHandPublishDetailFragment extends BasePublishDetailFragment {

    public static SecondHandPublishDetailFragment newInstance(String id) {
        return new SecondHandPublishDetailFragment(id);
    }

    public static SecondHandPublishDetailFragment newInstance(String objectId,
                                                              boolean isShowChat) {
        return new SecondHandPublishDetailFragment(objectId, isShowChat);
    }

    /**
     * The one the system makes again from the saved state.
     */
    public SecondHandPublishDetailFragment() {
    }

    public SecondHandPublishDetailFragment(String objectId) {
        super(objectId);
    }

    public SecondHandPublishDetailFragment(String objectId,
                                           boolean isShowChat) {
        super(objectId, isShowChat);
    }

    @Override
    protected int getPublishType() {
        return 0;
    }

    @Override
    protected void initCommonViewWithData(BasePublishInfoEntity publishInfoEntity) {
        // Entities of any other type are ignored.
        if (publishInfoEntity instanceof SecondHandPublishEntity) {
            SecondHandPublishEntity secondHandPublishEntity = (SecondHandPublishEntity) publishInfoEntity;
            buildTopImgs(secondHandPublishEntity);
            initData(secondHandPublishEntity);
        }
    }

    private void initData(SecondHandPublishEntity secondHandPublishEntity){
        String content = secondHandPublishEntity.getContent();
        if (!TextUtils.isEmpty(content)) {
            setTtile(content);
        }
        // The content is shown as the title instead, so the body text view is hidden.
        tvContent.setVisibility(View.GONE);

        ArrayList<CategoryEntity> category = secondHandPublishEntity.getCategory();

        // A price becomes one more item after the categories, e.g. price 25 adds "￥25"; it is
        // added to the entity's own category list.
        String price = secondHandPublishEntity.getPrice();
        if(!TextUtils.isEmpty(price)){
            CategoryEntity entity = new CategoryEntity();
            entity.setId("-100");
            entity.setName("￥"+price);
            category.add(entity);
        }
        setCategoryData(category);
        llBottomLayout.setVisibility(View.GONE);
        llBottomLayout_1.setVisibility(View.GONE);

    }

    private void buildTopImgs(SecondHandPublishEntity secondHandPublishEntity) {
        final ArrayList<String> albums = secondHandPublishEntity.getAlbums();
        // A null or empty album hides llTop.
        if (albums != null) {
            int size = albums.size();
            if (size == 0) {
                llTop.setVisibility(View.GONE);
            } else {
                // Clearing first keeps a repeated bind from stacking the images twice.
                llTop.removeAllViews();
                llTop.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(getActivity());
                    int screenWidth = DisplayParams.getInstance(getActivity()).screenWidth;
                    // Height equals the screen width, so at full screen width each image is
                    // square, e.g. 1080 by 1080 pixels.
                    int imageHeight = screenWidth;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
                    layoutParams.bottomMargin = 18;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(layoutParams);
                    ImageLoaderUtil.setLoadImage(getActivity(), imageView,
                            albums.get(i), albums.get(i));
                    // The index tag tells the shared click code which photo ShowPhotosFragment
                    // opens first, while it gets the whole album.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int pos = (int) v.getTag();
                            addToBackStack(ShowPhotosFragment.actionPhotos(pos,
                                    albums));
                        }
                    });
                    llTop.addView(imageView);
                }
            }
        } else {
            llTop.setVisibility(View.GONE);
        }

    }

    @Override
    protected boolean isShowImgItseft() {
        return true;
    }
}
