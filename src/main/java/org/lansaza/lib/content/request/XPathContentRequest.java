package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
import org.lansaza.lib.content.cache.StringCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XPathContentRequest extends ContentRequest<String, StringCacheEntry, XPathContentRequest> {

    private XPath xPath;
    private final String xPathQuery;

    protected XPathContentRequest(@NonNull Context context, Builder builder){
        super(context, builder);
        xPath = null;
        xPathQuery = builder.xPathQuery;
    }

    @Override
    @NonNull
    protected Class<String> getOutputType() {
        return String.class;
    }

    @Override
    @NonNull
    protected Class<StringCacheEntry> getCacheType() {
        return StringCacheEntry.class;
    }

    @Override
    @NonNull
    protected StringCacheEntry parse(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.fetch(context)) {
                return createCacheEntry(src,
                        evaluateXPath(IOUtils.toString(stream, Charset.defaultCharset())));
            }

        } else if (src.getOutputType().equals(File.class)) {
            return createCacheEntry(src,
                    evaluateXPath(FileUtils.readFileToString((File) src.fetch(context), Charset.defaultCharset())));

        } else if (src.getOutputType().equals(String.class)) {
            return createCacheEntry(src,
                    evaluateXPath((String) src.fetch(context)));

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected StringCacheEntry createCacheEntry(@NonNull ContentSource src, @Nullable String data) {
        return new StringCacheEntry.Builder(src, data).build();
    }

    @NonNull
    @Override
    protected PlaceholderSource getPlaceholderSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    private String evaluateXPath(String data) throws Exception {
        if (xPath == null) {
            xPath = XPathFactory.newInstance().newXPath();
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Never load external entities or DTDs
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        String modifyXML = data.replaceAll("[^\\x20-\\x7e]","").trim();
        Document doc = builder.parse(IOUtils.toInputStream(modifyXML, Charset.defaultCharset()));
        XPathExpression expr = xPath.compile(xPathQuery);
        return expr.evaluate(doc, XPathConstants.STRING).toString();
    }

    public static class Builder extends ContentRequest.Builder<Builder, String, XPathContentRequest> {

        private String xPathQuery;

        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
            xPathQuery = "/";
        }

        public Builder withXPathQuery(@NonNull String xPathQuery){
            this.xPathQuery = xPathQuery;
            return this;
        }

        @Override
        protected XPathContentRequest create(@NonNull Context context) {
            return new XPathContentRequest(context, this);
        }
    }
}
