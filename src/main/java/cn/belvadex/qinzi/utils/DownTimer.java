/*
 * Counts down on a text view, which can't be clicked while it shows the seconds left and is
 * clickable again when time runs out.
 */
package cn.belvadex.qinzi.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class DownTimer extends CountDownTimer {
     public TextView mView;

     public DownTimer(TextView view, long millisInFuture, long countDownInterval) {
          super(millisInFuture, countDownInterval);
          this.mView = view;
     }

     @Override
     public void onTick(long millisUntilFinished) {
          mView.setClickable(false);
          // Integer division truncates, so 5999 ms left shows 5s.
          mView.setText("已发送" + millisUntilFinished / 1000 + "s");
     }

     @Override
     public void onFinish() {
          mView.setClickable(true);
          mView.setText("重新发送");
     }
}
