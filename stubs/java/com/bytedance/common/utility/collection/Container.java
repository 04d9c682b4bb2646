// Stand-in for the ByteDance common-utility collection Container (part of the AppLog SDK), which cannot be had here.
package com.bytedance.common.utility.collection;

import java.util.ArrayList;

/**
 * 简单列表容器（IdCollector 只用 isEmpty、iterator、size）。
 */
public class Container<T> extends ArrayList<T> {
}
