/*
 * Lets the user publish a question under a chosen category, as one kind of the shared publish
 * screen. The fragment gives the base class its title, a single category row, no image picker and
 * a hint for the text box. getDataFromNet fetches the category list and hands it to the inherited
 * buildMap. Tapping the category row opens either a one-column or a two-column drawer, depending
 * on whether the inherited maps is empty, and records the picked first-level and second-level ids
 * and names. doPublish sends the text, city and those ids through PublishService. On success it
 * either passes a FaqPublishEntity to the listener and closes, or closes and opens
 * HomeAskFragment.
 */
package com.caltatia.view.fragment.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.data.CateGoryBean;
import com.caltatia.domain.LocationCity;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.domain.publish.FaqPublishEntity;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.GsonTools;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CateGoryTwoRowView;
import com.caltatia.view.customview.CommonDrawer;
import com.caltatia.view.fragment.home.HomeAskFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaqFragment extends BasePublishFragment
{


    /**
     * Picked category ids, sent as oneLevel and twoLevel. Both stay null until the user picks, and
     * the second is cleared when only a first level is chosen in the two-column drawer.
     */
    private String firstCateGoryId, secondCateGoryId;

    /**
     * Names matching the ids above. They are used only to build the CategoryEntity list handed to
     * the listener.
     */
    private String firstCateGoryName, secondCateGoryName;


    /**
     * Handles taps on the property rows; only index 0 does anything.
     */
    BasePublishFragment.OnPropertyLayoutClickListener layoutClickListener = new BasePublishFragment.OnPropertyLayoutClickListener()
    {

        @Override
        public void onclick(View v, String propertyName, int index)
        {
            if (index == 0)
            {
                // Without a loaded first-level list no drawer is shown and a failure toast appears
                // instead, for example when the category request has not returned yet.
                if (firstCateGoryBeans != null && firstCateGoryBeans.size() > 0)
                {
                    // A null or empty maps means there are no second levels to offer, so a flat
                    // list is shown and only the first-level id and name are set.
                    if (maps == null || maps.size() < 1)
                    {
                        CommonDrawer.Builder builder = new CommonDrawer.Builder();
                        builder.createSingleRowDrawerWithCateGory(getActivity(), new CommonDrawer.OnListItemClickListenerWithId()
                        {
                            @Override
                            public void onItemClick(String content, int position, String cateGoryId, CateGoryBean bean)
                            {

                                firstCateGoryId = cateGoryId;
                                firstCateGoryName = content;

                                // Row 0 is rebuilt with the picked first-level name.
                                buildPropertyStr(0, content);

                            }
                        }, firstCateGoryBeans).show(v);
                    } else
                    {
                        // The two-column view gets both the first-level beans and maps. The select
                        // listener hides the drawer itself, because the drawer is built here and
                        // not by the view.
                        final CateGoryTwoRowView view = new CateGoryTwoRowView(getActivity(), firstCateGoryBeans, maps);

                        final CommonDrawer.Builder builder2 = new CommonDrawer.Builder();
                        builder2.createTwoRowDrawer(getActivity(), view);
                        builder2.show(v);

                        view.setOnSelectListener(new CateGoryTwoRowView.OnSelectListener()
                        {
                            @Override
                            public void getValue(String firstCategoryName, String firstCategoryId, CateGoryBean cateGoryBean, String showText)
                            {
                                builder2.hide();
                                firstCateGoryName = firstCategoryName;
                                firstCateGoryId = firstCategoryId;

                                // A null bean means a first level was chosen without a second one.
                                // The second-level fields are then cleared so an earlier pick is
                                // not sent, and the row shows the first-level name instead of
                                // showText.
                                if (cateGoryBean != null)
                                {
                                    secondCateGoryId = cateGoryBean.getObjectId();
                                    secondCateGoryName = showText;
                                    buildPropertyStr(0, showText);
                                } else
                                {
                                    secondCateGoryId = null;
                                    secondCateGoryName = null;
                                    buildPropertyStr(0, firstCateGoryName);
                                }


                            }
                        });
                    }

                } else
                {
                    ToastUtil.showNormalLongToast(getActivity(), "加载问题分类信息失败");
                }

            }
        }
    };


    @Override
    protected OnPropertyLayoutClickListener getClickListener()
    {
        return layoutClickListener;
    }

    /**
     * Keeps the listener that receives the new FaqPublishEntity. A fragment the system re-creates
     * goes through the empty constructor, so listener is then unset and a successful publish takes
     * the HomeAskFragment path.
     */
    public FaqFragment(PublishListener listener)
    {

        this.listener = listener;
    }

    public FaqFragment()
    {
        // Required empty public constructor
    }


    public static FaqFragment newInstance()
    {

        FaqFragment faqFragment = new FaqFragment();
        return faqFragment;
    }


    public static FaqFragment newInstance(PublishListener publishListener)
    {

        FaqFragment faqFragment = new FaqFragment(publishListener);


        return faqFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //设置提示语
        etDesp.setHint("请写下你的问题");

    }

    @Override
    protected boolean isNeedImgs()
    {
        return false;
    }


    @Override
    protected HashMap<String, Integer> getPropertyData()
    {
        // LinkedHashMap keeps the rows in insertion order. Only one entry is put, and the click
        // listener acts only on index 0.
        propertyData = new LinkedHashMap<>();

        propertyData.put("问答分类", R.drawable.publish_type);

        return propertyData;
    }

    @Override
    protected String getFragmentPageTilte()
    {
        return "问题帮你答";
    }



    /**
     * Builds the request from the inherited desp and urls plus the stored category fields, and
     * posts it with publishFaq. Both callbacks dismiss the progress dialog.
     */
    @Override
    protected void doPublish()
    {



        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BabyUserManager.getUserID(getActivity()));
        map.put("content", desp);
        // albums is added only when urls holds at least one entry, and it is sent as a JSON
        // string.
        if (urls != null && urls.size() > 0)
        {
            map.put("albums", GsonTools.listToJson(urls));
        }

        LocationCity locationCity = BabyCityManager.getLocationCity(getActivity());

        Map<String, Object> subMap = new HashMap<>();
        subMap.put("code", locationCity.getCityCode());
        subMap.put("areaname", locationCity.getCityName());


        // The area is nested as a JSON string holding the keys code and areaname, filled with the
        // city code and the city name.
        map.put("area", new JSONObject(subMap).toJSONString());

        // Either id may be null when nothing was picked; HashMap stores the null value as is.
        map.put("oneLevel", firstCateGoryId);
        map.put("twoLevel", secondCateGoryId);


        PublishService.getInstance().publishFaq(map, new JsonObjectListener()
        {


            @Override
            public void onObjError()
            {
                dismissProgressDialog();
                ToastUtil.showNormalShortToast(getActivity(), "发布失败！");
            }

            @Override
            public void onJsonObject(int code, JSONObject obj)
            {

                dismissProgressDialog();


                // fastjson getString gives null for a missing key, and isEmpty treats null and ""
                // alike. A reply without objectId therefore only closes the dialog.
                String objID = obj.getString("objectId");

                if (!TextUtils.isEmpty(objID))
                {
                    ToastUtil.showNormalShortToast(getActivity(), "发布成功！");

                    if (listener != null)
                    {
                        FaqPublishEntity entity = new FaqPublishEntity();
                        entity.setObjectId(objID);
                        entity.setAlbums(urls);
                        entity.setContent(desp);
                        entity.setUserId(BabyUserManager.getUserID(getActivity()));

                        // Categories are listed first level, then second, each only when its id is
                        // non-empty. For example, a first-level-only pick gives a one-item list.
                        ArrayList<CategoryEntity> categorys = new ArrayList<CategoryEntity>();

                        if (!TextUtils.isEmpty(firstCateGoryId))
                        {
                            CategoryEntity categoryEntity = new CategoryEntity();
                            categoryEntity.setId(firstCateGoryId);
                            categoryEntity.setName(firstCateGoryName);
                            categorys.add(categoryEntity);
                        }

                        if (!TextUtils.isEmpty(secondCateGoryId))
                        {
                            CategoryEntity categoryEntity = new CategoryEntity();
                            categoryEntity.setId(secondCateGoryId);
                            categoryEntity.setName(secondCateGoryName);
                            categorys.add(categoryEntity);
                        }
                        entity.setCategory(categorys);

                        // createdAt comes from the server reply, not from the device clock.
                        entity.setCreatedAt(obj.getString("createdAt"));

                        listener.onPublish(entity);


                        // Closes this screen after the entity is handed to listener.
                        popBackStack();

                    } else
                    {

                        // Without a listener the new question is not passed back. The screen is
                        // closed and HomeAskFragment is pushed instead.
                        popBackStack();
                        addToBackStack(new HomeAskFragment());
                    }

                }


            }
        });

    }

    @Override
    protected void getDataFromNet()
    {
        // The base loading runs first, then the category request. Only the success callback is
        // overridden here, so the list reaches this fragment only through buildMap.
        super.getDataFromNet();
        PublishService.getInstance().getCategoryData("2", "http://api.service.example/api/app/v3/userQuestion/categoryList", new GsonObjectListener<CateGoryBean>()
        {
            @Override
            public void onsucess(List<CateGoryBean> list)
            {
                buildMap(list);
            }
        }, CateGoryBean.class);
    }
}
