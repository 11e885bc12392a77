package com.caltatia.view.fragment;

import android.support.v4.app.Fragment;

/**
 * fragment基类
 */
public class SuperBaseFragment extends Fragment {



}
