/*
 * Base message payload with no fields of its own added.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class GroupShareEntity extends BaseMessageEntity {
}
