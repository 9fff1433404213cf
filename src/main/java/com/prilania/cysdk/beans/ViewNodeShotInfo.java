/*
 * Mutable description of one captured view node: its id, text content, path, class name, type, a
 * bitmap image and a selected flag. toString lists every field, showing the bitmap through its own
 * toString rather than its pixels.
 */
package com.prilania.cysdk.beans;

import android.graphics.Bitmap;

public class ViewNodeShotInfo {

	private String desc;
	private Bitmap bitmap;
	private String nodeId;
	private String content;
	private String path;
	private String clazzName;
	private String type;
	private boolean selected;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClazzName() {
		return clazzName;
	}

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Keeps the caller's Bitmap reference, so recycling it elsewhere also affects this holder.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// Text meant for logs only; field values are not escaped.
		return "ViewNodeShotInfo [desc=" + desc + ", bitmap=" + bitmap + ", nodeId=" + nodeId + ", content=" + content + ", path=" + path + ", clazzName=" + clazzName + ", type=" + type + ", isSelected=" + selected + "]";
	}


}
