/*
 * Turns server XML responses into result objects using Android's XmlPullParser with namespace
 * processing off. Each public parse method builds a parser over the stream, moves to the root tag
 * and hands off to a private reader that requires the root to be named result. Every reader uses
 * the same loop: call next() until an END_TAG, ignore anything but start tags, read known
 * children, and skip unknown ones whole. Each branch consumes its child through the child's own
 * end tag, so the END_TAG that stops a loop is always the current element's.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppInfoParser {
    // We don't use namespaces
    private static final String namespace = null;

    /**
     * Parses a response whose result root holds resultCode, resultMsg and any number of appInfo
     * entries; the stream is closed whether parsing returns or throws.
     */
    public AppResult parseAppInfo(InputStream in) throws IOException, XmlPullParserException {
        Logger.verbose("parseAppInfo!");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the XML declaration or the leading
            // bytes.
            parser.setInput(in, null);
            // Skips the prolog and whitespace to reach the first start tag, which the reader then
            // requires to be result; non-whitespace text here makes nextTag throw.
            parser.nextTag();
            return readAppResult(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Same setup as parseAppInfo, but the result root carries one download record's fields
     * directly.
     */
    public DownloadInfo parseDownloadInfo(InputStream in) throws IOException, XmlPullParserException {
        Logger.verbose("parseDownloadInfo!");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readDownloadInfo(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Returns the serverURL text nested in serverInfo under result, or null when either element is
     * absent.
     */
    public String parseServerInfo(InputStream in) throws IOException, XmlPullParserException {
        Logger.verbose("parseServerInfo!");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readServerInfo(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Collects the result-level code and message and every appInfo child in document order; with
     * no appInfo children the list is empty, not null.
     */
    private AppResult readAppResult(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<DownloadInfo> appInfos = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, namespace, "result");
        // -1 stands for a resultCode that is missing or empty; non-numeric text instead throws
        // NumberFormatException out of the whole parse.
        int resultCode = -1;
        String resultMsg = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("resultCode".equals(name)) {
                String text = readTextElement(parser, name);
                resultCode = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
            } else if ("resultMsg".equals(name)) {
                resultMsg = readTextElement(parser, name);
            }else if (name.equals("appInfo")) {
                // One of the options. may has more.
                appInfos.add(readAppInfo(parser));
            }  else {
                // Unknown children, nested content included, are consumed so the loop stays
                // aligned on result's children.
                skipElement(parser);
            }
        }
        return new AppResult(resultCode, resultMsg, appInfos);
    }

    /**
     * Fields that never appear keep null, or -1 for resultCode and versionCode, and a repeated
     * element overwrites the earlier value, so the last occurrence wins.
     */
    private DownloadInfo readDownloadInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        Logger.verbose("readDownloadInfo!");
        parser.require(XmlPullParser.START_TAG, namespace, "result");
        String appId = null;
        int resultCode = -1;
        String resultMsg = null;
        String versionName = null;
        int versionCode = -1;
        String contentSize = null;
        String downloadUri = null;
        String signature = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("appId".equals(name)) {
                appId = readTextElement(parser, name);
            } else if ("resultCode".equals(name)) {
                String text = readTextElement(parser, name);
                resultCode = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
            } else if ("resultMsg".equals(name)) {
                resultMsg = readTextElement(parser, name);
            } else if ("downloadURI".equals(name)) {
                downloadUri = readTextElement(parser, name);
            } else if ("versionName".equals(name)) {
                versionName = readTextElement(parser, name);
            } else if ("versionCode".equals(name)) {
                String text = readTextElement(parser, name);
                versionCode = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
            } else if ("contentSize".equals(name)) {
                contentSize = readTextElement(parser, name);
            } else if ("signature".equals(name)) {
                signature = readTextElement(parser, name);
            } else {
                skipElement(parser);
            }
        }
        Logger.debug("appId=" + appId + " resultCode=" + resultCode +  " resultMsg=" + resultMsg
                + " versionName=" + versionName + " versionCode=" + versionCode + " contentSize=" + contentSize);
        return new DownloadInfo(appId, resultCode, resultMsg,
                versionName, versionCode, contentSize, downloadUri, signature);
    }

    /**
     * With several serverInfo children the last one wins, and one lacking serverURL sets url back
     * to null.
     */
    private String readServerInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "result");
        String url = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("serverInfo".equals(name)) {
                url = readServerUrl(parser);
            } else {
                skipElement(parser);
            }
        }
        return url;
    }

    /**
     * Entered on serverInfo's start tag and left on its end tag, which keeps readServerInfo's loop
     * aligned.
     */
    private String readServerUrl(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "serverInfo");
        String serverUrl = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("serverURL".equals(name)) {
                serverUrl = readTextElement(parser, name);
            } else {
                skipElement(parser);
            }
        }
        return serverUrl;
    }

    /**
     * Same fields and defaults as readDownloadInfo but rooted at appInfo, so one DownloadInfo type
     * serves both update-check entries and download responses.
     */
    private DownloadInfo readAppInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        Logger.verbose("readAppInfo!");
        parser.require(XmlPullParser.START_TAG, namespace, "appInfo");
        String appId = null;
        int resultCode = -1;
        String resultMsg = null;
        String versionName = null;
        int versionCode = -1;
        String contentSize = null;
        String downloadUri = null;
        String signature = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("appId".equals(name)) {
                appId = readTextElement(parser, name);
            } else if ("resultCode".equals(name)) {
                String text = readTextElement(parser, name);
                resultCode = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
            } else if ("resultMsg".equals(name)) {
                resultMsg = readTextElement(parser, name);
            } else if ("downloadURI".equals(name)) {
                downloadUri = readTextElement(parser, name);
            } else if ("versionName".equals(name)) {
                versionName = readTextElement(parser, name);
            } else if ("versionCode".equals(name)) {
                String text = readTextElement(parser, name);
                versionCode = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
            } else if ("contentSize".equals(name)) {
                contentSize = readTextElement(parser, name);
            } else if ("signature".equals(name)) {
                signature = readTextElement(parser, name);
            } else {
                skipElement(parser);
            }
        }
        Logger.debug("appId=" + appId + " resultCode=" + resultCode +  " resultMsg=" + resultMsg
                + " versionName=" + versionName + " versionCode=" + versionCode + " contentSize=" + contentSize);
        return new DownloadInfo(appId, resultCode, resultMsg,
                versionName, versionCode, contentSize, downloadUri, signature);
    }

    /**
     * Requires the named start tag, reads its text, then requires the matching end tag; an element
     * holding a child element rather than text fails the second check with XmlPullParserException.
     */
    private String readTextElement(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, name);
        String result = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace, name);
        return result;
    }

    // Extracts the text value of the current element.
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // An element without text, such as <resultCode/>, yields this empty string, which the
        // numeric callers turn into -1 through TextUtils.isEmpty.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // After the text, nextTag lands on the element's end tag; with no text, next() above
            // already stopped there.
            parser.nextTag();
        }
        return result;
    }

    /**
     * Consumes the current element and all its descendants by counting depth: it starts at 1 for
     * the open tag, rises on each nested start tag and falls on each end tag. For <a><b/></a> the
     * events are START b (2), END b (1), END a (0), leaving the parser on a's end tag.
     */
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
