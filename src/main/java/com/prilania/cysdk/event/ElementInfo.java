package com.prilania.cysdk.event;

/**
 * Identifies an element by text for native views or by href, domain and index for web elements.
 */
public class ElementInfo {

    public String content;    // 用于标识元素的内容，e.g., view上的文本内容
    public String href;       // 用于标识H5元素上的href属性
    public String domain;     // web上元素的域名
    public String index;      // web上元素的index属性

    public String path;       // native元素的路径

}
