package com.pridefen.videoads.parser;

import android.content.Context;

import com.pridefen.videoads.vast.VastDocument;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a VAST document and answers the callback at once: ready with the document, or an error
 * with a VAST error code (100 for XML that does not parse, 303 for a document without an ad).
 */
public class VastParser {
    public static final int ERROR_XML_PARSE = 100;
    public static final int ERROR_NO_AD = 303;

    public interface VastCallback {
        void onVastReady(VastDocument vastDocument);

        void onVastError(int errorCode);

        void onVastComplete();
    }

    private final VastCallback callback;

    public VastParser(Context context, VastCallback callback) {
        this.callback = callback;
    }

    public void parse(String xml) {
        Document document;
        try {
            // Any failure to build or parse is reported as 100, null input included.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            callback.onVastError(ERROR_XML_PARSE);
            return;
        }
        // Counts Ad elements anywhere in the document.
        if (document.getElementsByTagName("Ad").getLength() == 0) {
            callback.onVastError(ERROR_NO_AD);
            return;
        }
        // This parser calls only onVastReady or onVastError, once per parse.
        callback.onVastReady(new VastDocument(
                new VastDocument.VideoClicks(text(document, "ClickThrough"), text(document, "ClickTracking")),
                text(document, "Impression")));
    }

    /**
     * The trimmed text of the first element with this tag, or null.
     */
    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        // Only the first match counts, e.g. the first of several Impression elements; a missing
        // tag gives null.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
