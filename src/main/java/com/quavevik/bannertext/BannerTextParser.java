package com.quavevik.bannertext;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the news file. It reads the first banner element, whose id attribute is the
 * message's version and whose text is the message:
 * <pre>
 * &lt;appnews&gt;&lt;banner id="3"&gt;New dial-in numbers&lt;/banner&gt;&lt;/appnews&gt;
 * </pre>
 * Both fields are filled while the parse runs, so they are read after it returns.
 */
public class BannerTextParser extends DefaultHandler {
	
	public String bannerText;
	public int bannerID;
	
	// collects the banner's characters while the parser is inside the first banner element
	private StringBuilder text;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (bannerText == null && text == null && "banner".equals(qName)) {
			bannerID = Integer.parseInt(attributes.getValue("id").trim());
			text = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text != null && "banner".equals(qName)) {
			bannerText = text.toString().trim();
			text = null;
		}
	}
}
