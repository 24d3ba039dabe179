package com.sydeto.news.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC_ATTR = Pattern.compile(
            "\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    /**
     * The src of every img tag in the html, in document order. Tags without a src are skipped; a
     * null html gives an empty array.
     */
    public static String[] returnImageUrlsFromHtml(String html) {
        List<String> urls = new ArrayList<>();
        if (html != null) {
            Matcher tag = IMG_TAG.matcher(html);
            while (tag.find()) {
                Matcher src = SRC_ATTR.matcher(tag.group());
                if (src.find()) {
                    String url = src.group(1) != null ? src.group(1)
                            : src.group(2) != null ? src.group(2) : src.group(3);
                    if (url.trim().length() > 0) {
                        urls.add(url.trim());
                    }
                }
            }
        }
        return urls.toArray(new String[0]);
    }
}
