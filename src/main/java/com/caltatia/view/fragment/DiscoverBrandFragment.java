/*
 * Shows one brand's page. The brand comes in as a name and id: the name titles the action bar, and
 * the id drives a single discover request whose callback fills the header image, the header texts
 * and the grid of experiences. Taps on a grid item, a profile view, the back button or the add
 * button each push or pop fragments, and the add button first requires a logged-in user.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DiscoverListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;

public class DiscoverBrandFragment extends BaseFragment implements DiscoverListener,View.OnClickListener,AdapterView.OnItemClickListener,OnActionViewClickListener {

    private static final String INTENT_BRAND_NAME = "brand_name";
    private static final String INTENT_BRAND_ID = "brand_id";
    private CompleteGridView explistGrid;
    private ExperienceGridAdapter mExperienceGridAdapter;
    private RoundImageView ivBrand;
    private TextView tvBrandName;
    private TextView tvBrandContent;
    
    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        return new DiscoverBrandFragment();
    }

    /**
     * Expects brand[0] to be the brand name and brand[1] its id; a shorter array throws
     * ArrayIndexOutOfBoundsException. Both values are kept in the arguments bundle so they survive
     * recreation of the fragment.
     */
    public static Fragment actionInstance(String[] brand) {
        DiscoverBrandFragment fragment = new DiscoverBrandFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_BRAND_NAME,brand[0]);//品牌名
        args.putString(INTENT_BRAND_ID,brand[1]);//品牌ID
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
    	// The add and back buttons live in the activity's custom action bar inflated here, so they
    	// are found through the activity rather than the fragment view, and are routed to onClick
    	// below.
    	setCustomActionBar(R.layout.actionbar_add);
        getActivity().findViewById(R.id.tvAdd).setOnClickListener(this);
        TextView tv=(TextView)getActivity().findViewById(R.id.tvTitle);
        tv.setText(getArguments().getString(INTENT_BRAND_NAME));	//品牌名
        getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand, container,false);
		
		// The adapter reports profile clicks back to this fragment's onClick; the grid only
		// receives the adapter later, in onViewCreated.
		mExperienceGridAdapter = new ExperienceGridAdapter(getActivity());
        mExperienceGridAdapter.setOnActionViewClickListener(this);
        explistGrid = (CompleteGridView) rootView.findViewById(R.id.explistGrid);
        explistGrid.setScrollingCacheEnabled(false);
        explistGrid.setOnItemClickListener(this);

        ivBrand=(RoundImageView)rootView.findViewById(R.id.iv_brand);
        tvBrandName=(TextView)rootView.findViewById(R.id.tv_brand_name);
        tvBrandContent=(TextView)rootView.findViewById(R.id.tv_brand_content);

		// The dialog stays up until onDiscover dismisses it; the request is keyed by the brand id
		// read from the arguments.
		super.showProgressDialog(getActivity());
		initData(getArguments().getString(INTENT_BRAND_ID));
        return rootView;
    }

	private void initData(String brandId) {
        // Results come back to onDiscover because this fragment is passed as the DiscoverListener.
        DiscoverService.getInstance().getDiscoverBrandItem(brandId, 0, this); 
	}
	
    /**
     * Loads the url into the view scaled to fit a 160 by 160 box without cropping. The default
     * image shows while loading and on failure, and the tag lets Picasso pause or cancel all
     * requests that share it.
     */
    private void setLoadImage(ImageView ivPhotoImg, String url, Object tag) {
         Picasso.with(getActivity())
        .load(url)
        .placeholder(R.drawable.img_indeximage_default)
        .error(R.drawable.img_indeximage_default)
        .centerInside()
        .tag(tag)
        .resize(160, 160).into(ivPhotoImg);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        explistGrid.setAdapter(mExperienceGridAdapter);
    }
	
	@Override
	public void onDiscover(int skip, JSONObject response) {
		 super.dismissProgressDialog();
		 // The header block in the activity is revealed only here, after brand data has arrived.
		 getActivity().findViewById(R.id.rlHead).setVisibility(View.VISIBLE);
		 // The brand field arrives as a JSON string inside the response, so it is parsed into its
		 // own object before its name, content and image url are read.
		 JSONObject brand=JSON.parseObject(response.getString("brand"));
		 tvBrandName.setText(brand.getString("brandName"));	//品牌名
		 tvBrandContent.setText(brand.getString("brandContent"));//品牌描述
		 // Picasso rejects an empty path, so a missing or empty brandUrl sets the default drawable
		 // directly instead.
		 if(!TextUtils.isEmpty(brand.getString("brandUrl"))){
	            setLoadImage(ivBrand, brand.getString("brandUrl"), brand);
	     }else{
	         ivBrand.setImageResource(R.drawable.img_indeximage_default);
	     }

		 // Replaces the experience grid from position 0 with the exp array, parsed from its string
		 // form.
		 mExperienceGridAdapter.notifyDataSetChanged(0, JSON.parseArray(response.getString("exp")));


	}
	
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each grid item is a JSONObject, and its expId opens the experience detail on top of this
        // screen.
        super.addToBackStack(ExpInfoFragment.actionInstanceByID(((JSONObject) adapterView.getItemAtPosition(i)).getString("expId")));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                super.popBackStack();
                break;
            case R.id.explist_profile:
                // The profile view carries the user id as its tag; a missing tag means no
                // navigation.
                String userID = (String) v.getTag();
                if (userID != null) {
                    super.addToBackStack(
                            UserFragment.acitonUserByID(userID));
                }
                break;
            case R.id.tvAdd://跳转发表页面
                // A user who is not logged in is sent to login and stays on this screen; nothing
                // is pushed.
                if (!BabyUserManager.isLogin(getActivity())) {
                    LoginActivity.actionToLogin(getActivity());
                    return;
                }
               
			    // The post screen is prefilled with this brand's name and id, which default to
			    // empty strings when absent, and its first two values are left empty.
			    BaseFragment.addToBackStack(getActivity(), new PhotoDescFragment("","",getArguments().getString(INTENT_BRAND_NAME,""), getArguments().getString(INTENT_BRAND_ID,"")));
                break;
        }
    }
}
