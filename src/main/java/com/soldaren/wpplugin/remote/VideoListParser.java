/*
 * Turns a video-list XML document into VideoData objects using the JDK DOM parser. parse reads the
 * whole stream into a Document and takes the root element's baseurl attribute. It then builds one
 * VideoData for each direct child of the root named uservideo, compared without regard to case;
 * deeper or differently named nodes are ignored. Relative media URLs are joined to baseurl by
 * resolveUrl. Any exception is logged and turned into a null result, which ServerApi treats as
 * failure.
 */
package com.soldaren.wpplugin.remote;

import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.util.XmlUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VideoListParser {

	private static String resolveUrl(String baseUrl, String url) {
		if (url == null || url.isEmpty()) {
			return "";
		}

		if (baseUrl != null && !baseUrl.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://")) {
			return baseUrl + url;
		} else {
			return url;
		}
	}

	public static List<VideoData> parse(InputStream inputStream) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			if (dbFactory == null) {
				return null;
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			if (dBuilder == null) {
				return null;
			}
			// External entities referenced by the document are never loaded
			dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			Document document = dBuilder.parse(inputStream);
			if (document == null) {
				return null;
			}
			Element element = document.getDocumentElement();
			if (element == null) {
				return null;
			}
			// DOM getAttribute returns an empty string when baseurl is absent, and resolveUrl then
			// leaves every url as given.
			String baseUrl = element.getAttribute("baseurl");

			NodeList dparamNodes;
			NamedNodeMap attributes;

			dparamNodes = element.getChildNodes();
			if (dparamNodes == null) {
				return null;
			}

			List<VideoData> videos = new ArrayList<>();
			String tag = "";
			for (int i = 0; i < dparamNodes.getLength(); ++i) {
				tag = dparamNodes.item(i).getNodeName();
				attributes = dparamNodes.item(i).getAttributes();

				if ("uservideo".equalsIgnoreCase(tag)) {
					VideoData video = new VideoData();
					video.setName(XmlUtil.getAttributeValue(attributes, "name"));
					video.setDataid(ValueUtil.toInt(XmlUtil.getAttributeValue(attributes, "id"), 0));
					video.setUrl(resolveUrl(baseUrl, XmlUtil.getAttributeValue(attributes, "url")));
					video.setPreview_url(resolveUrl(baseUrl, XmlUtil.getAttributeValue(attributes, "preview_url")));
					video.setThumb_url(resolveUrl(baseUrl, XmlUtil.getAttributeValue(attributes, "thumb")));
					// Missing or unparsable attributes fall back to defaults: has_sound becomes
					// true, the numeric fields become 0, and intro and from become an empty
					// string.
					video.setHas_sound(ValueUtil.toBooleanOr(XmlUtil.getAttributeValue(attributes, "has_sound"), true));
					video.setIntro(ValueUtil.toStringOr(XmlUtil.getAttributeValue(attributes, "intro"), ""));
					video.setSize_in_byte(ValueUtil.toInt(XmlUtil.getAttributeValue(attributes, "size"), 0));
					video.setDuration(ValueUtil.toInt(XmlUtil.getAttributeValue(attributes, "duration"), 0));
					video.setFrom(ValueUtil.toStringOr(XmlUtil.getAttributeValue(attributes, "from"), ""));
					video.setSuid(ValueUtil.toInt(XmlUtil.getAttributeValue(attributes, "suid"), 0));
					videos.add(video);
				}
			}
			return videos;
		} catch (Exception e) {
			Logger.e("VideoDataParser", "parseVideoList:" + e.getMessage());
			return null;
		}

	}
}
