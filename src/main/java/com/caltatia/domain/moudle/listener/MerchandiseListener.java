/*
 * Callback delivering one product's string fields plus integer price, discount and sale count.
 */
package com.caltatia.domain.moudle.listener;

public interface MerchandiseListener {
	void onMerchandise(String productId,String productName,int productPrice,String productIcon,String productDesc,String productUrl,int productDiscount,int productSaleCount);
}
