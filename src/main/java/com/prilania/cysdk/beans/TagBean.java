package com.prilania.cysdk.beans;

import android.text.TextUtils;

/**
 * One page or element tag: its type ("page" or "elem"), platform, id, the primary and secondary
 * element paths that locate it, and the page tag it belongs to.
 */
public class TagBean {
	public String type;
	public String platform;
	public String tagId;
	public ElementPath primary;
	public ElementPath secondary;
	public TagBean parent;

	public TagBean getParent() {
		return parent;
	}

	public TagBean getParentTag() {
		return getParent();
	}

	/**
	 * Both paths are copied, but the parent tag is shared, so a copy still points at the same page
	 * tag object.
	 */
	public TagBean copy() {
		TagBean bean = new TagBean();
		bean.type = type;
		bean.platform = platform;
		bean.tagId = tagId;
		bean.primary = primary != null ? primary.copy() : null;
		bean.secondary = secondary != null ? secondary.copy() : null;
		bean.parent = parent;
		return bean;
	}

	/**
	 * The same object, or two tags carrying the same non-empty id.
	 */
	public boolean isSameTag(TagBean other) {
		// A null or empty id matches no other tag, only the same object.
		return this == other || (other != null && !TextUtils.isEmpty(tagId) && tagId.equals(other.tagId));
	}

	/**
	 * Same type, domain and path; a tag without a query matches any query.
	 */
	public boolean matchesTag(TagBean other) {
		if (other == null || primary == null || other.primary == null || !TextUtils.equals(type, other.type)) {
			return false;
		}
		// This is one-way: the other tag's empty query accepts any query here, but this tag's
		// empty query does not match a tag that has one.
		return TextUtils.equals(primary.domain, other.primary.domain)
				&& TextUtils.equals(primary.path, other.primary.path)
				&& (TextUtils.isEmpty(other.primary.query) || TextUtils.equals(primary.query, other.primary.query));
	}
}
