// Stand-in for xUtils 2's DbUtils annotation @Column (com.lidroid.xutils.db.annotation): declared only, as the code marks its beans with it and uses no DbUtils.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column();
}
