/*
 * Shows one group level as a large icon and a label that includes that level's member limit. The
 * level arrives through the constructor, is written to the saved state under "groupLevel" and read
 * back in onCreate, so a fragment rebuilt through the no-argument constructor still has it.
 * onViewCreated finds the two views and initLayout fills them.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.CommonDataBuilder;
import com.caltatia.view.fragment.BaseFragment;

/**
 * 群组等级
 *
 */
public class BBsGroupLevelFragment extends BaseFragment {

    private TextView tvGroupLevel;
    private ImageView ivGroupLevelIcon;
    private int groupLevel;

    /**
     * The one the system makes again from the saved state, which holds the level.
     */
    public BBsGroupLevelFragment() {
    }

    /**
     * The level is kept in a field rather than in the arguments, so after recreation only
     * onSaveInstanceState carries it.
     */
    public BBsGroupLevelFragment(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public static BBsGroupLevelFragment newInstance(int groupLevel) {
        BBsGroupLevelFragment fragment = new BBsGroupLevelFragment(groupLevel);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the state is null and the level from the constructor is kept.
        if (savedInstanceState != null) {
            groupLevel = savedInstanceState.getInt("groupLevel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("groupLevel", groupLevel);
    }

    @Override
    public void onCreateActionBar(BaseFragment actionBar) {
        setCommonActionBar("群组等级");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_level, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvGroupLevel = (TextView) view.findViewById(R.id.tvGroupLevel);
        ivGroupLevelIcon = (ImageView) view.findViewById(R.id.ivGroupLevelIcon);
        initLayout();
    }

    private void initLayout() {
        try {
            // The member limit is looked up by level; level 3 with a limit of N shows "服务群N人", and
            // any exception from the lookup leaves both views as inflated.
            int peopleMaxCount = CommonDataBuilder.getGroupLevelData().get(groupLevel); //根据等级取出群人数上限
            // Only levels 1 to 4 are handled; any other level leaves the icon and the text as
            // inflated.
            switch (groupLevel) {
                case 1:
                    ivGroupLevelIcon.setImageResource(R.drawable.group_level_1_largl);
                    tvGroupLevel.setText("普通群" + peopleMaxCount + "人");
                    break;
                case 2:
                    ivGroupLevelIcon.setImageResource(R.drawable.group_level_2_largl);
                    tvGroupLevel.setText("高级群" + peopleMaxCount + "人");
                    break;
                case 3:
                    ivGroupLevelIcon.setImageResource(R.drawable.group_level_3_largl);
                    tvGroupLevel.setText("服务群" + peopleMaxCount + "人");
                    break;
                case 4:
                    ivGroupLevelIcon.setImageResource(R.drawable.group_level_offical_largl);
                    tvGroupLevel.setText("官方群" + peopleMaxCount + "人");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
