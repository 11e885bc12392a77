/*
 * Lets the user start a recruitment for one group. When the view is created it asks the group
 * service how many recruitments are left and shows that number. A tap on the recruit button sends
 * the recruit request. The group id comes in through the factory or the constructor, is written to
 * the saved state and read back in onCreate, so a fragment the system rebuilds with the empty
 * constructor still sends the right id. Both requests carry only that id, and a failed count
 * request, a zero count or a used-up reply disables the button.
 */
package com.caltatia.view.fragment.bbs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.GroupService;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.BaseFragment;

import java.util.Date;
import java.util.HashMap;

/**
 * 摘要：发起招募
 */
public class BBsRecruitGroupFragment extends BaseFragment
{

    private TextView tvRecuitCount,tvRecruit;
    /**
     * Sent as the only request parameter by both service calls; it stays null until the
     * constructor or the restored state sets it.
     */
    private String groupId;

    /**
     * The one the system makes again from the saved state, which holds the group's id.
     */
    public BBsRecruitGroupFragment()
    {
    }

    public BBsRecruitGroupFragment(String groupId)
    {
        this.groupId=groupId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A bundle is present only when the fragment is recreated; without this read the
        // no-argument constructor would leave the id null.
        if (savedInstanceState != null)
        {
            groupId = savedInstanceState.getString("groupId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("groupId", groupId);
    }
    public static BBsRecruitGroupFragment actionRecruitGroup(String groupId)
    {
        return new BBsRecruitGroupFragment(groupId);
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment)
    {
        setCommonActionBar("发起招募");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the container does not apply the root layout's own layout
        // parameters.
        return inflater.inflate(R.layout.fragment_recruitgroup, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        tvRecuitCount=(TextView)view.findViewById(R.id.tvRecuitCount);
        tvRecruit=(TextView)view.findViewById(R.id.tvRecruit);
        // The count request is sent before the click listener is attached, but the reply comes
        // later, so a tap can happen first; the button stays enabled until a reply disables it.
        getRecruitGroupCount();
        tvRecruit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doRecruit();
            }
        });
    }

    private void getRecruitGroupCount()
    {
        HashMap<String,Object> parasMap=new HashMap<>();
        parasMap.put("groupId",groupId);
        GroupService.getRecruitCount(parasMap, new JsonObjectListener()
        {
            @Override
            public void onObjError()
            {
                ToastUtil.showNormalLongToast(getActivity(),"获取招募次数错误");
                tvRecruit.setEnabled(false);
            }

            @Override
            public void onJsonObject(int skip, JSONObject obj)
            {
                // fastjson's getIntValue yields 0 when the key is missing, so a reply without
                // pageCount is shown as zero and disables the button.
                int count=obj.getIntValue("pageCount");
                if(count==0)
                {
                    tvRecuitCount.setText(0+"");
                    tvRecruit.setEnabled(false);
                }else
                {
                    tvRecuitCount.setText(""+count);
                }
            }
        });
    }
    private void doRecruit()
    {
        // Both callbacks dismiss this dialog, so every reply path closes it.
        super.showProgressDialog(getActivity());
        HashMap<String,Object> parasMap=new HashMap<>();
        parasMap.put("groupId",groupId);
        GroupService.doGroupRecruit(parasMap, new JsonObjectListener()
        {
            @Override
            public void onObjError()
            {
                ToastUtil.showNormalLongToast(getActivity(), "发布招募失败");
                dismissProgressDialog();
            }
            @Override
            public void onJsonObject(int skip, JSONObject obj)
            {
                dismissProgressDialog();
                // A reply without starttime only closes the dialog: there is no toast, no
                // navigation, and the button does not change.
                if(obj.containsKey("starttime"))
                {
                    String updateAt=obj.getString("starttime");
                    String now=CalendarUtil.formateDate("yyyy-MM-dd",new Date());
                    // The yyyy-MM-dd pattern is zero-padded with the year first, so string order
                    // matches day order. A starttime from an earlier day sorts below today's
                    // string and counts as success. One equal to today's compares as 0 and is
                    // reported as the daily limit being reached.
                    if(updateAt.compareTo(now)<0)
                    {
                        ToastUtil.showNormalLongToast(getActivity(),"发起招募成功");
                        popBackStack();
                    }else
                    {
                        ToastUtil.showNormalLongToast(getActivity(),"对不起，您今天招募次数已用完");
                        tvRecruit.setEnabled(false);
                    }
                }

            }
        });
    }
}
