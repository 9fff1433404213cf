package com.prilania.cysdk.beans;

import android.text.TextUtils;

import com.prilania.cysdk.support.MetaDataReader;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.SdkConfig;
import com.prilania.cysdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of page and element tags; only addTag and removeTag take the lock.
 */
public class TagStore {

	/**
	 * Built eagerly at class load; the private constructor means this class creates no other
	 * instance.
	 */
	public static TagStore instance = new TagStore();

	public static TagStore getInstance() {
		return instance;
	}

	private final Object lock = new Object();

	private boolean started = false;
	private boolean debug = false;

	private List<TagBean> pageTags;

	private TagStore() {
		pageTags = new ArrayList<>();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getPageTags() {
		return pageTags;
	}

	/**
	 * For "elem", the secondary locator takes its domain, path and query from pageTag when one is
	 * given, otherwise from the raw arguments. For "page", only path and query are kept. Any other
	 * type leaves xpath, index, content and href unset on both locators.
	 */
	public static TagBean createTag(String domain, String type, String path, String xpath, int position, String content, String index, String query, String href, ElementPath pageTag) {
		ElementPath primary = new ElementPath();
		ElementPath secondary = new ElementPath();
		primary.domain = domain;
		secondary.domain = primary.domain;
		primary.path = path;
		primary.query = query;

		if (type.equals("elem")) {
			primary.xpath = xpath;
			primary.index = index;
			primary.content = content;
			primary.href = href;
			secondary.xpath = obfuscateSelector(xpath);
			secondary.content = content;
			secondary.index = index;
			secondary.href = href;
			if(pageTag != null) {
				secondary.domain = pageTag.domain;
				secondary.path = pageTag.path;
				secondary.query = pageTag.query;
			} else {
				secondary.path = path;
				secondary.query = query;
			}
		} else if(type.equals("page")){
			primary.content = null;
			secondary.path = path;
			secondary.xpath = null;
			secondary.content = null;
			secondary.index = null;
			secondary.query = query;
		}

		TagBean bean = new TagBean();
		bean.type = type;
		bean.platform = "Android";
		bean.primary = primary;
		bean.secondary = secondary;
		return bean;
	}

	/**
	 * Returns the selector unchanged unless realtimeMode is on. A trailing "::" attribute is split
	 * off and appended again afterwards. In throttle mode, "a/b#btn::text" splits into "a/b#btn"
	 * and "::text" and gives "*#btn::text"; with no '#', the input comes back whole. Otherwise the
	 * shared MetaDataReader matcher removes its matches from the selector.
	 */
	private static String obfuscateSelector(String fullSelector) {
		String xpath = fullSelector;
		if (SdkConfig.realtimeMode) {
			String selector = fullSelector;
			String attribute = "";
			int sep = selector.indexOf("::");
			if (sep != -1) {
				selector = selector.substring(0, sep);
				attribute = fullSelector.substring(sep);
			}

			if(SdkConfig.throttleMode) {
				int lastHash = selector.lastIndexOf('#');
				if (lastHash != -1) {
					xpath = '*' + selector.substring(lastHash) + attribute;
				}
			} else {
				// The matcher is a shared static, so it is reset to this selector before
				// replaceAll.
				MetaDataReader.matcher.reset(selector);
				xpath = MetaDataReader.matcher.replaceAll("") + attribute;
			}
		}
		return xpath;
	}

	/**
	 * Keeps only tags whose primary domain begins with the package name plus "::". Each is copied
	 * before trimming, so the stored tags are not altered.
	 */
	public List getPrefixedTags() {
		List filteredTags = new ArrayList<>();

		final String packagePrefix = DeviceInfo.getInstance().getPackageName() + "::";
		for(TagBean tag : pageTags) {
			if (tag.primary.domain.startsWith(packagePrefix)) {
				TagBean copy = tag.copy();
				int prefixLength = packagePrefix.length();
				// For package "com.x", "com.x::Main" becomes "Main". The secondary domain is cut
				// only when it is at least as long as the prefix.
				copy.primary.domain = copy.primary.domain.substring(prefixLength);
				if (!TextUtils.isEmpty(copy.secondary.domain) && copy.secondary.domain.length() >= prefixLength) {
					copy.secondary.domain = copy.secondary.domain.substring(prefixLength);
				}

				final String pathSeparator = "::";
				int mainSepIndex = copy.primary.path.indexOf(pathSeparator);
				// A separator at index 0 is not cut. For "pkg::Home" the index is 3, moved to 5,
				// giving "Home". The secondary path is trimmed by the same offset only when it is
				// longer than that offset.
				if (mainSepIndex > 0) {
					mainSepIndex += pathSeparator.length();
					copy.primary.path = copy.primary.path.substring(mainSepIndex);
					if (!TextUtils.isEmpty(copy.secondary.path) && copy.secondary.path.length() > mainSepIndex) {
						copy.secondary.path = copy.secondary.path.substring(mainSepIndex);
					}
				}

				if (!TextUtils.isEmpty(copy.primary.xpath)) {
					// Unlike the path check, a selector separator at index 0 is also removed.
					int xpathSepIndex = copy.primary.xpath.indexOf(pathSeparator);
					if (xpathSepIndex != -1) {
						xpathSepIndex += pathSeparator.length();
						copy.primary.xpath = copy.primary.xpath.substring(xpathSepIndex);
						if (!TextUtils.isEmpty(copy.secondary.xpath) && copy.secondary.xpath.length() > xpathSepIndex) {
							copy.secondary.xpath = copy.secondary.xpath.substring(xpathSepIndex);
						}
					}
				}

				filteredTags.add(copy);
			}
		}
		return filteredTags;
	}

	public void addTag(TagBean tag) {
		synchronized (lock) {
			pageTags.add(tag);
		}
	}

	/**
	 * A null query is treated as empty, so a stored tag whose query is null does not match. The
	 * first Android page tag with equal domain, path and query is returned. When none matches, a
	 * fresh tag is returned without being added to the list.
	 */
	public TagBean getOrCreatePageTag(String domain, String path, String query) {
		if (query == null) {
			query = "";
		}
		TagBean pageTag = null;
		for(TagBean tag : pageTags) {
			if("page".equals(tag.type) &&
					"Android".equalsIgnoreCase(tag.platform)
					&& TextUtils.equals(tag.primary.domain, domain)
					&& TextUtils.equals(tag.primary.path, path)
					&& TextUtils.equals(tag.primary.query, query)) {
				//found match
				pageTag = tag;
				break;
			}
		}

		if(pageTag == null) {
			//no match, create a new one
			pageTag = createTag(domain, "page", path, null, 0, null, null, query, null, null);
		}
		return pageTag;
	}

	/**
	 * The result starts with the given tag, then adds each other page tag that matchesTag accepts;
	 * null entries and non-page tags are skipped.
	 */
	public List getMatchedPageTags(TagBean pageTag) {
		List tagList = new ArrayList<>(1);
		// the given tag always comes first
		tagList.add(pageTag);

		for(TagBean tag : pageTags) {
			if(tag == null || !"page".equals(tag.type)) {
				continue;
			}

			//if not the same tag and this tag [path::query] matches
			if(!pageTag.isSameTag(tag) && pageTag.matchesTag(tag)) {
				//adding all matched tags
				tagList.add(tag);
				if (SdkConfig.debugLogging) {
					LogUtils.debug("CYData.TagStore", "=======================getMatchedPageTags: " + tag);
				}
			}
		}
		return tagList;
	}

	/**
	 * Removes at most the first tag with this id. The break right after remove stops the loop
	 * before the iterator sees the changed list. A null or empty id does nothing.
	 */
	public void removeTag(String tagId) {
		if(TextUtils.isEmpty(tagId)) {
			return;
		}
		synchronized (lock) {
			for(TagBean tag : pageTags) {
				if(TextUtils.equals(tagId, tag.tagId)) {
					pageTags.remove(tag);
					break;
				}
			}
		}
	}

}
