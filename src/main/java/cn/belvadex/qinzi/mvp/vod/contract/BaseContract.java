/*
 * Shared MVP base: empty Model and Presenter markers, plus a View that handles dialogs, finishing
 * itself and fragment navigation.
 */
package cn.belvadex.qinzi.mvp.vod.contract;

import android.support.v4.app.Fragment;

public interface BaseContract {

    interface Model {

    }

    interface View {

        void dismissDialog();

        void finishSelf();

        void startFragment(Fragment fragment);

        void showDialog();

    }



    interface Presenter {

    }

}
