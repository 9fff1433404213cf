package com.prilania.cysdk.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Element locator serialised to JSON; domain and path are always written and the other fields only
 * when they are non-empty.
 */
public class ElementPath {
    public String xpath;
    public String path;
    public String content;    // 用于标识元素的内容，e.g., view上的文本内容
    public String href;       // 用于标识H5元素上的href属性
    public String domain;     // web上元素的域名
    public String index;      // web上元素的index属性
    public String query;
    public String nodeType;   // view 或者native hybrid web
    public boolean isRoot = false;   // 当前view树的根

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public JSONObject toJson(){
        JSONObject path = new JSONObject();
        try {
            // A null domain or path leaves its key out, since JSONObject drops null puts.
            path.put("domain",domain);
            path.put("path",this.path);
            if(!TextUtils.isEmpty(xpath))
            path.put("xpath",xpath);
            if(!TextUtils.isEmpty(content)) {
                path.put("content", content);
            }
            if(!TextUtils.isEmpty(index)) {
                path.put("index", index);
            }
            if(!TextUtils.isEmpty(query)) {
                path.put("query", query);
            }
            if(!TextUtils.isEmpty(href)) {
                path.put("href", href);
            }
            if(!TextUtils.isEmpty(nodeType)) {
                path.put("nodeType", nodeType);
            }
        } catch (JSONException e) {
        }
        return path;
    }
    /**
     * A missing "domain" stays null, as toJson leaves it out for a null domain.
     */
    public static ElementPath fromJson(JSONObject json){
        ElementPath path = new ElementPath();
        try {
            path.domain = json.isNull("domain") ? null : json.getString("domain");
            // Absent optional keys become "" instead of null, so toJson still leaves them out.
            path.xpath = json.optString("xpath");
            path.path = json.optString("path");
            path.content = json.optString("content");
            path.index = json.optString("index");
            path.query = json.optString("query");
            path.href = json.optString("href");
            path.nodeType = json.optString("nodeType");
        } catch (JSONException e) {
        }
        return path;
    }

    /**
     * Copies every locator field except isRoot, which stays false.
     */
    public ElementPath copy(){
        ElementPath path = new ElementPath();
        path.xpath = this.xpath;
        path.path = this.path;
        path.content = this.content;
        path.domain = this.domain;
        path.index = this.index;
        path.query = this.query;
        path.href = this.href;
        path.nodeType = this.nodeType;
        return path;
    }
}
