package cn.belvadex.qinzi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开高德地图: the same intent as BaseFragment.openMapApp, for callers holding only an Activity.
 */
public class MapAppUtil {

    /**
     * Shows the place in the AMap app (androidamap://viewMap) when the app
     * (com.autonavi.minimap) is installed, else a toast. An empty latitude or longitude does
     * nothing. The place name is encoded; latitude and longitude are joined into the URI as they
     * are, as BaseFragment does.
     */
    public void openMapApp(Activity activity, String poiname, String lat, String lon) {
        if (activity == null || "".equals(lat) || "".equals(lon)) {
            return;
        }
        if (!isInstalled(activity, "com.autonavi.minimap")) {
            ToastUtil.showNormalShortToast("没有安装高德地图客户端");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?sourceApplication=妈妈生活圈&poiname="
                + Uri.encode(poiname) + "&lat=" + lat + "&lon=" + lon + "&dev=0"));
        activity.startActivity(intent);
    }

    private boolean isInstalled(Activity activity, String pkgName) {
        return CheckAppAvailable.isInstalled(activity, pkgName);
    }
}
