/*
 * Provides the shared publish form: a description box, a row of tappable property labels, an
 * optional extra area and an image grid, while subclasses supply the property map, title, click
 * handling and doPublish. onViewCreated builds these in order and seeds propertyStr with one empty
 * slot per property, which buildPropertyStr fills as values are picked. The right action-bar
 * button validates description, properties and images, then uploadImgs uploads the files and hands
 * the URLs to doPublish. Picked photos pass through RecordFragment before landing in fileList at
 * the tapped grid position.
 */
package com.caltatia.view.fragment.publish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.CateGoryBean;
import com.caltatia.domain.moudle.listener.PasterListListener;
import com.caltatia.domain.moudle.service.UploadImageService;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.pusblish.PublishImgAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.RecordFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BasePublishFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Separates property values inside propertyStr, e.g. "Y#X" for two properties.
     */
    protected static final String STRINGDELIMITE = "#";
    protected EditText etDesp;
    protected TextView tvProperty;
    protected LinearLayout llAddPropertyLayout;
    protected LinearLayout llExtraLayout;
    protected String desp;
    private SelectPhotoTool selectPhotoTool;
    protected GridView gvImgs;
    protected List<String> fileList;
    private PublishImgAdapter imgAdapter;
    /**
     * Remote URLs from the image upload, set just before doPublish is called; left as they were
     * when no files were chosen.
     */
    protected ArrayList<String> urls;
    /**
     * Delimited property values in the key order of propertyData; an unset slot is empty or a
     * single space.
     */
    protected String propertyStr;
    protected HashMap<String, Integer> propertyData;
    /**
     * Categories grouped by parent id, filled by buildMap.
     */
    protected HashMap<String, List<CateGoryBean>> maps;
    protected List<CateGoryBean> firstCateGoryBeans;
    protected PublishListener listener;

    public List<String> getFileList() {
        return fileList;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    @Override
    public void onCreateActionBar(BaseFragment baseFragment) {
        // The custom action bar has to be set before the back view, title and right button are
        // looked up in the activity; both clicks are handled by this fragment's onClick.
        setCustomActionBar(R.layout.common_actionbar_with_right_button);

        View backView = getActivity().findViewById(R.id.actionbar_back);
        backView.setOnClickListener(this);

        TextView pageTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
        pageTitle.setText(getFragmentPageTilte());

        TextView rightActionView = (TextView) getActivity().findViewById(R.id.btnRight);
        rightActionView.setText(getRightActionTtile());
        rightActionView.setOnClickListener(this);
    }

    protected String getRightActionTtile() {
        return "发布";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDataFromNet runs before any view is bound, so an override must not touch etDesp, the
        // property row or the grid synchronously.
        getDataFromNet();

        etDesp = (EditText) view.findViewById(R.id.etDesp);
        tvProperty = (TextView) view.findViewById(R.id.tvProperty);
        llAddPropertyLayout = (LinearLayout) view.findViewById(R.id.llAddPropertyLayout);
        llExtraLayout = (LinearLayout) view.findViewById(R.id.llExtraLayout);
        addExtraLayout();
        // getPropertyData is called only once; the same map drives the property labels and the
        // empty propertyStr, so label positions line up with slots.
        HashMap<String, Integer> propertyMap = getPropertyData();
        addPropertyLayout(propertyMap);

        gvImgs = (GridView) view.findViewById(R.id.gvImgs);
        // fileList is handed to the adapter here and edited in onActivityResult, which then calls
        // notifyDataSetChanged.
        fileList = new ArrayList<>();
        imgAdapter = new PublishImgAdapter(getActivity());
        imgAdapter.setFileList(fileList);
        gvImgs.setAdapter(imgAdapter);
        gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new SelectPhotoTool is made on each tap and receives the tapped grid position;
                // onActivityResult reads the slot back from getBizType.
                selectPhotoTool = new SelectPhotoTool(getActivity(), BasePublishFragment.this, position);
                selectPhotoTool.showSelectDialog();
            }
        });

        buildEmptyPropertyStr(propertyMap);

    }

    protected void getDataFromNet() {

    }

    protected void addExtraLayout() {

    }

    // One empty slot per property, joined by the delimiter
    private void buildEmptyPropertyStr(HashMap<String, Integer> propertyMap) {
        StringBuilder sbBuilder = new StringBuilder();
        if (propertyMap != null) {
            for (String key : propertyMap.keySet()) {
                sbBuilder.append(STRINGDELIMITE);
            }
            // Dropping the last character leaves size minus one delimiters, e.g. two keys give "#"
            // and one key gives "", which buildPropertyStr treats as the single-property case.
            propertyStr = sbBuilder.subSequence(0, sbBuilder.length() - 1).toString();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.btnRight:
                // The description is required only while etDesp is shown; the raw text is checked,
                // then the trimmed text, so input of only spaces is rejected too and the stored
                // desp is trimmed.
                if (etDesp.getVisibility() == View.VISIBLE) {
                    desp = etDesp.getText().toString();
                    if (TextUtils.isEmpty(desp)) {
                        ToastUtil.showNormalShortToast(getActivity(), "发布描述不能为空！");
                        return;
                    } else {
                        desp = desp.trim();
                        if (TextUtils.isEmpty(desp)) {
                            ToastUtil.showNormalShortToast(getActivity(), "发布描述不能为空！");
                            return;
                        }
                    }
                }
                if (!isPropertyOk()) {
                    ToastUtil.showNormalShortToast(getActivity(), "缺少必填信息，请补全后再试！");
                    return;
                }

                // While isNeedImgs returns true, publishing stops unless at least one image was
                // picked; a subclass returning false may publish with none.
                if (isNeedImgs() && (fileList == null || fileList.size() <= 0)) {
                    ToastUtil.showNormalShortToast(getActivity(), "请至少选择一张图片后再试！");
                    return;
                }

                uploadImgs();
                break;
        }

    }

    protected boolean isNeedImgs() {
        return true;
    }

    private void uploadImgs() {
        super.showProgressDialog(getActivity());
        try {
            // The progress dialog is shown before either path; on upload error or exception it is
            // dismissed here, while on success doPublish runs with the dialog still showing.
            if (fileList != null && fileList.size() > 0) {
                UploadImageService.getInstance().getToken(fileList, new UploadImageService.onAllSucessListener() {
                    @Override
                    public void onSucess(List<String> strings) {
                        // The list is cast to ArrayList to fit the urls field, so the service has
                        // to return an ArrayList.
                        urls = (ArrayList<String>) strings;
                        doPublish();
                    }

                    @Override
                    public void onError(SparseBooleanArray booleanMap) {
                        dismissProgressDialog();
                        ToastUtil.showNormalLongToast(getActivity(), "上传图片出错");

                    }
                });
            } else {
                doPublish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.dismissProgressDialog();
            ToastUtil.showNormalLongToast(getActivity(), "上传图片出错");
        }
    }

    protected abstract void doPublish();

    protected void setProperty(String property) {
        tvProperty.setText(property);
    }

    /**
     * Shared by every property label: it hides the keyboard, then passes the label text and its
     * index tag to the subclass listener; a null listener makes the tap do nothing further.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                KeyboardUtil.hideKeyBoard(getActivity());

                OnPropertyLayoutClickListener clickListener = getClickListener();

                if (clickListener != null) {
                    TextView textView = (TextView) v;
                    // The tag is the Integer set in addPropertyLayout, so the position equals the
                    // label's slot index in propertyStr.
                    int position = (int) textView.getTag();
                    clickListener.onclick(v, textView.getText().toString(), position);
                }
            }
        }
    };

    public interface OnPropertyLayoutClickListener {
        void onclick(View v, String property, int positon);
    }

    protected abstract OnPropertyLayoutClickListener getClickListener();


    protected void addPropertyLayout(HashMap<String, Integer> propertyMap) {
        // A null map hides the whole property row.
        if (propertyMap == null) {
            llAddPropertyLayout.setVisibility(View.GONE);
        } else {

            Iterator<String> it = propertyMap.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {

                String key = it.next();
                TextView textView = new TextView(getActivity());
                textView.setText(key);
                // Each value is a drawable resource id drawn above the label text; equal weights
                // split the row evenly between labels.
                int drawableId = propertyMap.get(key);
                Drawable phoneDrawable = getResources().getDrawable(drawableId);
                phoneDrawable.setBounds(0, 0, phoneDrawable.getMinimumWidth(), phoneDrawable.getMinimumHeight());

                textView.setCompoundDrawables(null, phoneDrawable, null, null);
                textView.setCompoundDrawablePadding(10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                params.weight = 1;
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                textView.setOnClickListener(onClickListener);
                // Tags count up from 0 in the map's iteration order.
                textView.setTag(i++);
                llAddPropertyLayout.addView(textView);

            }
        }
    }

    protected abstract HashMap<String, Integer> getPropertyData();

    protected abstract String getFragmentPageTilte();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (selectPhotoTool != null) {
            // After SelectPhotoTool yields a non-empty path the photo opens in RecordFragment, and
            // the path it reports back is what gets stored, not the picked one.
            String path = selectPhotoTool.onActivityResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                Fragment fragment = RecordFragment.actionInstance(path);
                if (fragment instanceof RecordFragment) {
                    ((RecordFragment) fragment).setPasterListener(new PasterListListener() {
                        @Override
                        public void onPasterListChanged(String path) {
                            int position = selectPhotoTool.getBizType();
                            // An existing non-null slot at the tapped position is replaced;
                            // otherwise the path is inserted there, e.g. tapping position 2 with
                            // two files appends a third.
                            if (fileList.size() > 0 && fileList.size() > position && fileList.get(position)
                                    != null) {
                                fileList.set(position, path);
                            } else {
                                fileList.add(position, path);
                            }
                            imgAdapter.notifyDataSetChanged();
                        }
                    });
                }
                super.addToBackStack(fragment);
            }
        }
    }

    protected void buildPropertyStr(int position, String property) {

        if (!TextUtils.isEmpty(propertyStr)) {
            // split drops trailing empty strings, so the two-property start "#" yields a
            // zero-length array, which is replaced by a fresh array of propertyData.size() nulls.
            String[] propertyAr = propertyStr.split(STRINGDELIMITE);
            if (propertyAr != null && propertyAr.length == 0) {
                propertyAr = new String[propertyData.size()];
            }
            propertyAr[position] = property;

            StringBuilder sBuilder = new StringBuilder();

            // Empty or null slots are written as a single space so the delimiter count stays
            // fixed; e.g. setting slot 1 to "X" from "#" gives " #X", then slot 0 to "Y" gives
            // "Y#X".
            for (int i = 0; i < propertyAr.length; i++) {
                String derti = propertyAr[i];
                if (TextUtils.isEmpty(derti)) {
                    derti = " ";
                }
                sBuilder.append(derti);
                sBuilder.append(STRINGDELIMITE);
            }

            propertyStr = sBuilder.subSequence(0, sBuilder.length() - 1).toString();

            setProperty(propertyStr);
        } else {
            // With one property, propertyStr starts as "", so the raw value is shown and
            // stored as propertyStr.
            if (propertyData != null && propertyData.size() == 1) {
                propertyStr = property;
                setProperty(property);
            }
        }
    }

    protected boolean isPropertyOk() {
        boolean isOk = true;
        if (propertyData != null) {
            int size = propertyData.keySet().size();
            // Spaces are removed before splitting, so a placeholder slot counts as missing: " #X"
            // becomes "#X", splits to ["", "X"] and fails, while "Y#X" passes with 2 parts for 2
            // keys.
            String[] ar = propertyStr.replaceAll(" ", "").split(STRINGDELIMITE);
            if (ar.length != size) {
                isOk = false;
            }
            for (String s : ar) {
                if (TextUtils.isEmpty(s)) {
                    isOk = false;
                }
            }
        }
        return isOk;
    }

    protected void hidenImgSelector() {
        if (gvImgs != null) {
            gvImgs.setVisibility(View.GONE);
        }
    }

    /**
     * Groups categories under their parent id; those with pid "0" become firstCateGoryBeans, which
     * is null when no category has that parent.
     */
    protected void buildMap(List<CateGoryBean> cateGoryBeans) {
        maps = new HashMap<>();
        firstCateGoryBeans = new ArrayList<>();
        for (int i = 0; i < cateGoryBeans.size(); i++) {
            CateGoryBean cateGoryBean = cateGoryBeans.get(i);
            String pid = cateGoryBean.getPid();

            if (maps.containsKey(pid)) {
                List<CateGoryBean> childrens = maps.get(pid);
                childrens.add(cateGoryBean);
                maps.put(pid, childrens);
            } else {
                List<CateGoryBean> childrens = new ArrayList<>();
                childrens.add(cateGoryBean);
                maps.put(pid, childrens);
            }
        }

        if (maps.size() > 0) {
            firstCateGoryBeans = maps.get("0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imgAdapter != null) {
            imgAdapter.clear();
        }
    }
}
