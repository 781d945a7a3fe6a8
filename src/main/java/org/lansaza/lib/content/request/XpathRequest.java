/*
 * Evaluates an XPath query against XML read from a stream, a file or an in-memory string and
 * caches the result as text in a string entry. The builder holds the query, which defaults to "/",
 * and the request copies it at construction. load reads the raw text and passes it to
 * evaluateXPath. evaluateXPath removes unwanted characters, parses a DOM and returns the query's
 * string value.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XpathRequest extends ContentRequest<String, StringEntry, XpathRequest> {

    /**
     * Created on the first evaluateXPath call and reused by later loads of this request.
     */
    private XPath xPath;
    private final String xPathQuery;

    protected XpathRequest(@NonNull Context context, XpathBuilder builder){
        super(context, builder);
        xPath = null;
        xPathQuery = builder.xPathQuery;
    }

    @Override
    @NonNull
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @Override
    @NonNull
    protected Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @Override
    @NonNull
    protected StringEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        if (src.getType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.loadDefault(context)) {
                return createEntry(src,
                        evaluateXPath(IOUtils.toString(stream, Charset.defaultCharset())));
            }

        } else if (src.getType().equals(File.class)) {
            return createEntry(src,
                    evaluateXPath(FileUtils.readFileToString((File) src.loadDefault(context), Charset.defaultCharset())));

        } else if (src.getType().equals(String.class)) {
            return createEntry(src,
                    evaluateXPath((String) src.loadDefault(context)));

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected StringEntry createEntry(@NonNull ContentSource src, @Nullable String data) {
        return new StringEntry.StringEntryBuilder(src, data).build();
    }

    @NonNull
    @Override
    protected ValueSource<?> createSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    private String evaluateXPath(String data) throws Exception {
        if (xPath == null) {
            xPath = XPathFactory.newInstance().newXPath();
        }
        // A new factory and document builder are made on every call, so no parser state carries
        // over between loads.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Never load external entities or DTDs
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // Characters outside the listed ranges are removed before parsing, such as control
        // characters other than tab, line feed and carriage return, and U+FEFF. The result is then
        // trimmed, so no leading whitespace comes before the XML declaration.
        String modifyXML = data.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFEFE\\uFF00-\\uFFFD\\x{10000}-\\x{10FFFF}]","").trim();
        Document doc = builder.parse(new InputSource(new StringReader(modifyXML)));
        // The query is compiled on every call, so an invalid query throws here, only after the
        // document has parsed.
        XPathExpression expr = xPath.compile(xPathQuery);
        // STRING yields the XPath string value. For a node-set this is the text of its first node
        // only, while the default "/" gives all the text of the document joined together.
        return expr.evaluate(doc, XPathConstants.STRING).toString();
    }

    public static class XpathBuilder extends ContentRequest.RequestBuilder<XpathBuilder, String, XpathRequest> {

        private String xPathQuery;

        protected XpathBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
            xPathQuery = "/";
        }

        public XpathBuilder withXPathQuery(@NonNull String xPathQuery){
            this.xPathQuery = xPathQuery;
            return this;
        }

        @Override
        protected XpathRequest createRequest(@NonNull Context context) {
            return new XpathRequest(context, this);
        }
    }
}
