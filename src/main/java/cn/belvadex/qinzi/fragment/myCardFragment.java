/*
 * Shows a card list built from two hard-coded entries and routes taps. Tapping a row opens
 * CardDetailsFragment. Tapping a row's recharge button, reported through mListener, opens
 * GoodsDetailsPlayFragment. The title bar's right text opens a password dialog. cardNames is
 * shared by the adapter and both click handlers, which index it by list position.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.CardListAdapter;
import cn.belvadex.qinzi.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class myCardFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    View view;

    ListView myListView;
    CardListAdapter cardListAdapter;

    List<String> cardNames=new ArrayList<String>();

    /**
     * Handed to CardListAdapter, which reports the clicked child view and its row position. The
     * position indexes cardNames for the log, and button ids other than recharge are ignored.
     */
    private CardListAdapter.MyClickListener mListener=new CardListAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            Log.d("123", "myOnClick: listview的内部的按钮被点击了！，位置是-->"+position+",内容是-->"+cardNames.get(position));
            switch (v.getId()) {
                case R.id.recharge:
                    Log.d("123", "myOnClick: "+v.getId());
                    addToBackStack(new GoodsDetailsPlayFragment());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragemt_mycard, container, false);
        return view;
    }


    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "我的卡包");
        setTitleBackGroundColor(view, R.color.gray_white);
        hideTitleLine(view);
        setTitleColor(view, R.color.black);
        setCommonLeftImgBtn(view, R.mipmap.back_black);
        setCommonRightTextView(view,"密码设置");
        setView(view);
        setCommonRightTextViewClick(view, new OnCommonFinishClickListener() {
            @Override
            public void onClick(View v) {
                showPassWordDialog();
            }
        });
    }

    /**
     * Appends the entries and then binds the adapter, so a list position in the handlers matches
     * the order in which the entries were added.
     */
    private void setView(View view){
        cardNames.add("123");
        cardNames.add("234");
        cardListAdapter =new CardListAdapter(getActivity(), cardNames,mListener);
        myListView =(ListView) view.findViewById(R.id.list_card);
        myListView.setAdapter(cardListAdapter);
        myListView.setOnItemClickListener(this);
    }
    //弹出密码弹框
    public void showPassWordDialog(){
        // Inflates the dialog layout with no parent and gives the view to MyDialog together with
        // the dialog style.
        LayoutInflater inflater=getLayoutInflater(getArguments());
        View view =inflater.inflate(R.layout.dialog_password,null);
        final MyDialog myDialog = new MyDialog(getContext(), 0, 0, view, R.style.dialog);
        myDialog.show();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the row's text rather than its position. Both known entries open the same
        // details screen, and any other text does nothing.
        switch (cardNames.get(position).toString()){
            case "123":
                Log.d("123", "onItemClick: "+cardNames.get(position));
                addToBackStack(new CardDetailsFragment());
                break;
            case "234":
                Log.d("123", "onItemClick: "+cardNames.get(position));
                addToBackStack(new CardDetailsFragment());
                break;
            default:
                break;
        }
    }
}
