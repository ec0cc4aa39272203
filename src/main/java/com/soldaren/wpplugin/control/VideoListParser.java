/*
 * Turns an XML video list into VideoData objects. parse reads the whole stream into a DOM document
 * and takes a "baseurl" attribute from the root element. It then visits only the root's direct
 * children, building one VideoData from the attributes of each child named "uservideo", matched
 * case-insensitively. Relative URLs are joined onto baseurl by resolveUrl. Missing numbers default
 * to 0, a missing has_sound defaults to true, and missing text defaults to empty. Any null step or
 * thrown exception makes parse return null, so callers can tell a failure apart from a valid but
 * empty list.
 */
package com.soldaren.wpplugin.control;

import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.util.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class VideoListParser {

    private static String resolveUrl(String baseUrl, String url) {
        if (url != null && !url.isEmpty()) {
            if (baseUrl != null && !baseUrl.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://")) {
                return baseUrl + url;
            }
            return url;
        }
        return "";
    }

    public static List<VideoData> parse(InputStream inputStream) {
        String baseUrl;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            if (factory == null) {
                return null;
            }
            // Turns off both external-entity features. A parser that rejects them throws
            // ParserConfigurationException, which is ignored so parsing still goes ahead.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // The parser may not support these features
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (builder == null) {
                return null;
            }
            Document doc = builder.parse(inputStream);
            if (doc == null) {
                return null;
            }
            Element root = doc.getDocumentElement();
            if (root == null) {
                return null;
            }
            // DOM getAttribute returns an empty string when the attribute is absent, and
            // resolveUrl then leaves every URL as given.
            baseUrl = root.getAttribute("baseurl");
            NodeList childNodes = root.getChildNodes();
            if (childNodes == null) {
                return null;
            }

            List<VideoData> result = new ArrayList<>();
            // Text nodes, comments and elements with other names also appear among the child nodes
            // and are skipped, so the list can be shorter than getLength.
            for (int i = 0; i < childNodes.getLength(); i++) {
                String nodeName = childNodes.item(i).getNodeName();
                NamedNodeMap attrs = childNodes.item(i).getAttributes();
                if ("uservideo".equalsIgnoreCase(nodeName)) {
                    VideoData video = new VideoData();
                    video.setName(XmlUtil.getAttributeValue(attrs, "name"));
                    video.setDataid(ValueUtil.toInt(XmlUtil.getAttributeValue(attrs, "id"), 0));
                    video.setUrl(resolveUrl(baseUrl, XmlUtil.getAttributeValue(attrs, "url")));
                    video.setPreview_url(resolveUrl(baseUrl, XmlUtil.getAttributeValue(attrs, "preview_url")));
                    video.setThumb_url(resolveUrl(baseUrl, XmlUtil.getAttributeValue(attrs, "thumb")));
                    video.setHas_sound(ValueUtil.toBooleanOr(XmlUtil.getAttributeValue(attrs, "has_sound"), true));
                    video.setIntro(ValueUtil.toStringOr(XmlUtil.getAttributeValue(attrs, "intro"), ""));
                    video.setSize_in_byte(ValueUtil.toInt(XmlUtil.getAttributeValue(attrs, "size"), 0));
                    video.setDuration(ValueUtil.toInt(XmlUtil.getAttributeValue(attrs, "duration"), 0));
                    video.setFrom(ValueUtil.toStringOr(XmlUtil.getAttributeValue(attrs, "from"), ""));
                    video.setSuid(ValueUtil.toInt(XmlUtil.getAttributeValue(attrs, "suid"), 0));
                    result.add(video);
                }
            }
            return result;
        } catch (Exception e) {
            Logger.error("VideoDataParser", "parseVideoList:" + e.getMessage());
            return null;
        }
    }
}
