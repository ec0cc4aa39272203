package com.soldaren.wpplugin.control;

import com.soldaren.common.util.ConvertUtil;
import com.soldaren.common.util.logger.Log;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.util.PluginUtil;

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
            if (baseUrl != null && !baseUrl.isEmpty() && !url.startsWith("http://")) {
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
            baseUrl = root.getAttribute("baseurl");
            NodeList childNodes = root.getChildNodes();
            if (childNodes == null) {
                return null;
            }

            List<VideoData> result = new ArrayList<>();
            for (int i = 0; i < childNodes.getLength(); i++) {
                String nodeName = childNodes.item(i).getNodeName();
                NamedNodeMap attrs = childNodes.item(i).getAttributes();
                if ("uservideo".equalsIgnoreCase(nodeName)) {
                    VideoData video = new VideoData();
                    video.setName(PluginUtil.getAttribute(attrs, "name"));
                    video.setDataid(ConvertUtil.toInt(PluginUtil.getAttribute(attrs, "id"), 0));
                    video.setUrl(resolveUrl(baseUrl, PluginUtil.getAttribute(attrs, "url")));
                    video.setPreview_url(resolveUrl(baseUrl, PluginUtil.getAttribute(attrs, "preview_url")));
                    video.setThumb_url(resolveUrl(baseUrl, PluginUtil.getAttribute(attrs, "thumb")));
                    video.setHas_sound(ConvertUtil.toBoolean(PluginUtil.getAttribute(attrs, "has_sound"), true));
                    video.setIntro(ConvertUtil.toStr(PluginUtil.getAttribute(attrs, "intro"), ""));
                    video.setSize_in_byte(ConvertUtil.toInt(PluginUtil.getAttribute(attrs, "size"), 0));
                    video.setDuration(ConvertUtil.toInt(PluginUtil.getAttribute(attrs, "duration"), 0));
                    video.setFrom(ConvertUtil.toStr(PluginUtil.getAttribute(attrs, "from"), ""));
                    video.setSuid(ConvertUtil.toInt(PluginUtil.getAttribute(attrs, "suid"), 0));
                    result.add(video);
                }
            }
            return result;
        } catch (Exception e) {
            Log.error("VideoDataParser", "parseVideoList:" + e.getMessage());
            return null;
        }
    }
}
