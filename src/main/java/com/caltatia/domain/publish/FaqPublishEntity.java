/*
 * Holds the category list of a published FAQ entry; PublishResponseBean.parseResult builds it from
 * JSON when t is 4.
 */
package com.caltatia.domain.publish;

import java.util.ArrayList;

public class FaqPublishEntity  extends BasePublishInfoEntity{

	private ArrayList<CategoryEntity> category;
	
	public ArrayList<CategoryEntity> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<CategoryEntity> category) {
		this.category = category;
	}
	
}
