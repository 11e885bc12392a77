/*
 * Shared post card fields with nothing of its own added.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class FAQEntity extends ShareCommonEntity2 {
}
