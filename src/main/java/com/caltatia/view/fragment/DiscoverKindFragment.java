/*
 * Shows one category screen. Given a kind name and id, it titles the action bar with the name and
 * requests the kind's items by id. On response it fills a recommended brands grid, an experience
 * grid and a flow of brand tags. Brand tags, brand cells and the more button all lead to brand
 * screens, either a single brand or the brand list for this kind.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DiscoverListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.view.adapter.DiscoverAdapter;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.FlowLayout;
import com.caltatia.view.customview.MultiGridView;

public class DiscoverKindFragment extends BaseFragment implements DiscoverListener, AdapterView.OnItemClickListener, OnActionViewClickListener {

    private static final String INTENT_KIND_NAME = "kind_name";
    private static final String INTENT_KIND_ID = "kind_id";
    private MultiGridView mBrandsGridView;
    private DiscoverAdapter mDiscoverBrandsAdapter;
    private CompleteGridView explistGrid;
    private ExperienceGridAdapter mExperienceGridAdapter;
    private FlowLayout headFlowLayout;
    private LinearLayout llRecommandBrand;

    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        return new DiscoverKindFragment();
    }

    /**
     * kind[0] is the name and kind[1] the id; both go into the arguments bundle that
     * onCreateActionBar, onCreateView and onClick read.
     */
    public static Fragment actionInstance(String[] kind) {
        DiscoverKindFragment fragment = new DiscoverKindFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_KIND_NAME,kind[0]);//类别名
        args.putString(INTENT_KIND_ID,kind[1]);//类别ID
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(getArguments().getString(INTENT_KIND_NAME));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kind, container,false);

        // Brand cells and experience profile views both report to this fragment's onClick, which
        // tells them apart by view id.
        mDiscoverBrandsAdapter = new DiscoverAdapter(getActivity());
        mDiscoverBrandsAdapter.setOnActionViewClickListener(this);

        mExperienceGridAdapter = new ExperienceGridAdapter(getActivity());
        mExperienceGridAdapter.setOnActionViewClickListener(this);
        explistGrid = (CompleteGridView) rootView.findViewById(R.id.explistGrid);
        explistGrid.setScrollingCacheEnabled(false);
        explistGrid.setOnItemClickListener(this);
        mBrandsGridView = (MultiGridView) rootView.findViewById(R.id.gv_brands);
        headFlowLayout=(FlowLayout)rootView.findViewById(R.id.flTag);
        llRecommandBrand=(LinearLayout)rootView.findViewById(R.id.ll_recommand_brand);
        // The dialog is dismissed in onDiscover once the kind data arrives.
        super.showProgressDialog(getActivity());
        initData(getArguments().getString(INTENT_KIND_ID));
        // Only the brands more button is bound here; other clicks arrive through the adapters.
        bindEvent(rootView);
        return rootView;
    }

    private void initData(String kindId) {
        DiscoverService.getInstance().getDiscoverKindItem(kindId,0,this);
    }


    private void bindEvent(View view) {
        view.findViewById(R.id.tv_brands_more).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters are attached once the view exists; onDiscover only refreshes their data.
        explistGrid.setAdapter(mExperienceGridAdapter);
        mBrandsGridView.setAdapter(mDiscoverBrandsAdapter);
    }

    @Override
    public void onDiscover(int skip, JSONObject response) {
        super.dismissProgressDialog();
       // The recommended brands block is revealed only when the array is present and non-empty;
       // otherwise its visibility stays as inflated.
       if(JSON.parseArray(response.getString("recommandBrand"))!=null&&!JSON.parseArray(response.getString("recommandBrand")).isEmpty()){
           llRecommandBrand.setVisibility(View.VISIBLE);
           mDiscoverBrandsAdapter.notifyDataSetChanged(0,(JSON.parseArray(response.getString("recommandBrand"))),0);
       }
         // Experiences replace the grid from position 0 on every response.
         mExperienceGridAdapter.notifyDataSetChanged(0, JSON.parseArray(response.getString("exp")));

        //标签列表
        headFlowLayout.removeAllViews();
        // Old tags are removed first so a repeated response does not stack duplicates; the brand
        // array is parsed from its string form.
        final JSONArray array= JSON.parseArray(response.getString("brand"));
         for (int i = 0; i < (array.size()>15?14:array.size()); i++) {
            // The tag item layout's root is a TextView, so the inflated view is used directly as
            // the tag.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.tips_tag_item, null);
            final TextView tvTag = (TextView) v;
             JSONObject obj=(JSONObject)array.get(i);
            tvTag.setText(obj.getString("brandName"));
             headFlowLayout.addView(tvTag);//品牌标签列表
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the name then id pair from the captured brand object, in the order
                    // DiscoverBrandFragment.actionInstance expects.
                    String[] brand = new String[]{obj.getString("brandName"), obj.getString("brandId")};
                    addToBackStack(DiscoverBrandFragment.actionInstance(brand));
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.addToBackStack(ExpInfoFragment.actionInstanceByID(((JSONObject) adapterView.getItemAtPosition(i)).getString("expId")));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.explist_profile:
                String userID = (String) v.getTag();
                if (userID != null) {
                    super.addToBackStack(
                            UserFragment.acitonUserByID(userID));
                }
                break;
            case R.id.tv_brands_more:

                // Opens the brand list screen and passes this kind's id along with the brand list
                // type.
                addToBackStack(DiscoverListFragment.actionInstance("brand",getArguments().getString(INTENT_KIND_ID)));
                break;
            case R.id.ll_brand:
                // Brand cells tag themselves with a name then id array.
                String[] brand = (String[]) v.getTag();
                super.addToBackStack(DiscoverBrandFragment.actionInstance(brand));
                break;
        }
    }
}
