/*
 * Enum of four constants; ordinal() follows declaration order, 0 to 3.
 */
package com.callemex.wkdy.bean.config;

public enum PostType {
	大通栏, 左侧图标, 中等图标, 内容
}
