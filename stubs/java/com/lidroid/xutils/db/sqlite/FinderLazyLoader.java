// Stand-in for xUtils 2's FinderLazyLoader (com.lidroid.xutils.db.sqlite): declared only, as the type of bean fields marked @Finder; the code loads none.
package com.lidroid.xutils.db.sqlite;

public class FinderLazyLoader<T> {
}
