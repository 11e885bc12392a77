// Stand-in for xUtils 2's @OnClick (com.lidroid.xutils.view.annotation.event): marks a method (View) that ViewUtils.inject sets as the click handler of the views of these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
