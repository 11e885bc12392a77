/*
 * Keeps one highlighted option in a list of class options and writes the tapped option's text into
 * the details data, choosing the field by flag. It then asks the data to refresh.
 */
package cn.belvadex.qinzi.net.listenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.net.GoodsDetailsTalNetData;

public class GoodsDetailsTalItemClick implements AdapterView.OnItemClickListener{
    private GoodsDetailsTalNetData goodsDetailsTalNetData;
    /**
     * Values 1 to 4 pick setmClassCap, setmClassPlan, setmClassTime or setmClassWay; any other
     * value only changes the highlight before the refresh.
     */
    private int flag;
    /**
     * The option highlighted last. setSelector resets it to the unselected frame and color before
     * it highlights the new one.
     */
    private TextView clicked;

    public GoodsDetailsTalItemClick(GoodsDetailsTalNetData goodsDetailsTalNetData,int flag){
        this.goodsDetailsTalNetData=goodsDetailsTalNetData;
        this.flag=flag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv_plan = (TextView) view.findViewById(R.id.tv_plan);
        setSelector(tv_plan);
    }

    //设置选择器
    protected void setSelector(TextView tv_plan) {
        if(clicked!=null){
            clicked.setBackgroundResource(R.drawable.shape_rectangleframe);
            clicked.setTextColor(0xffacb3bb);
        }
        tv_plan.setBackgroundResource(R.drawable.shape_rectangleframe_golden);
        tv_plan.setTextColor(0xffddba76);

        clicked=tv_plan;
        if(flag==1){
            goodsDetailsTalNetData.setmClassCap(tv_plan.getText().toString());
        }else if(flag==2){
            goodsDetailsTalNetData.setmClassPlan(tv_plan.getText().toString());
        }else if(flag==3){
            goodsDetailsTalNetData.setmClassTime(tv_plan.getText().toString());
        }else if(flag==4){
            goodsDetailsTalNetData.setmClassWay(tv_plan.getText().toString());
        }
        goodsDetailsTalNetData.refreshData();
    }

    //设置默认点击项
    public void setClicked(TextView tv_plan){
        // Lets the caller mark a preselected option, so that the first tap resets its highlight.
        this.clicked=tv_plan;
    }

}
