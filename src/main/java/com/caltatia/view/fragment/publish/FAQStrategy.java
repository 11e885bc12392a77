/*
 * Supplies a help Q&A page titled "求助问答" with no property labels or click listener, an empty
 * doPublish, and isPropertyOk always returning false.
 */
package com.caltatia.view.fragment.publish;

import java.util.HashMap;
import java.util.List;

public class FAQStrategy extends AbsPublishStrategy {

  @Override
  public HashMap<String, Integer> getPropertyData() {
    return null;
  }

  @Override
  public OnPropertyLayoutClickListener getClickListener() {
    return null;
  }

  @Override
  public String getFragmentPageTilte() {
    return "求助问答";
  }

  @Override
  public void doPublish(String fileUrl, List<String> urls) {

  }

  @Override
  public boolean isPropertyOk() {
    return false;
  }

}
