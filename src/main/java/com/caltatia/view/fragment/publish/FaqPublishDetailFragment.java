/*
 * Shows the detail of a published question. Constructors and factory methods pass the publish id,
 * and optionally a chat flag, to BasePublishDetailFragment. initCommonViewWithData fills the title
 * from the question text and the category list from the FaqPublishEntity.
 */
package com.caltatia.view.fragment.publish;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.FaqPublishEntity;

/**
 * 问答发布详情
 */
public class FaqPublishDetailFragment extends BasePublishDetailFragment
{


    /**
     * The one the system makes again from the saved state.
     */
    public FaqPublishDetailFragment() {
    }

    public FaqPublishDetailFragment(String publishId) {
        super(publishId);
    }

    public FaqPublishDetailFragment(String publishId,boolean isShowImChat) {
        super(publishId,isShowImChat);
    }

    /**
     * Factory that takes only the publish id. The overload below also passes isShowImChat.
     */
    public static Fragment actionFaqPublishDetailFragment(String publishId)
    {
        FaqPublishDetailFragment faqPublishDetailFragment = new FaqPublishDetailFragment(publishId);
        return faqPublishDetailFragment;
    }

    public static Fragment actionFaqPublishDetailFragment(String publishId,boolean isShowImChat)
    {
        FaqPublishDetailFragment faqPublishDetailFragment = new FaqPublishDetailFragment(publishId,isShowImChat);
        return faqPublishDetailFragment;
    }




    @Override
    protected void initCommonViewWithData(BasePublishInfoEntity publishInfoEntity)
    {

        // The cast requires the entity to be a FaqPublishEntity; any other subtype throws
        // ClassCastException.
        FaqPublishEntity faqPublishEntity = (FaqPublishEntity) publishInfoEntity;

        String ttile=publishInfoEntity.getContent();
        // The question content doubles as the title. Null or empty content leaves the title
        // unchanged.
        if (!TextUtils.isEmpty(ttile))
        {
            setTtile(ttile);
        }

        setCategoryData(faqPublishEntity.getCategory());


    }





    @Override
    protected int getPublishType() {
        // Fixed type code for this detail kind.
        return 4;
    }
}
