package com.alnedex.push;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import java.io.IOException;

/**
 * The push server's notification: {@code <notification xmlns="androidpn:iq:notification">} with
 * the children id, title, message and uri.
 */
public class NotificationIQ extends IQ {

	public static final String ELEMENT = "notification";
	public static final String NAMESPACE = "androidpn:iq:notification";

	private String id;
	private String title;
	private String message;
	private String uri;

	public NotificationIQ() {
		super(ELEMENT, NAMESPACE);
	}

	public NotificationIQ(String id, String title, String message, String uri) {
		this();
		this.id = id;
		this.title = title;
		this.message = message;
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUri() {
		return uri;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.rightAngleBracket();
		xml.optElement("id", id);
		xml.optElement("title", title);
		xml.optElement("message", message);
		xml.optElement("uri", uri);
		return xml;
	}

	/**
	 * Reads the children of a notification IQ.
	 */
	public static class Provider extends IQProvider<NotificationIQ> {

		@Override
		public NotificationIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment)
				throws XmlPullParserException, IOException {
			NotificationIQ iq = new NotificationIQ();
			while (!(parser.next() == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth)) {
				if (parser.getEventType() != XmlPullParser.Event.START_ELEMENT) {
					continue;
				}
				String name = parser.getName();
				if ("id".equals(name)) {
					iq.id = parser.nextText();
				} else if ("title".equals(name)) {
					iq.title = parser.nextText();
				} else if ("message".equals(name)) {
					iq.message = parser.nextText();
				} else if ("uri".equals(name)) {
					iq.uri = parser.nextText();
				}
			}
			return iq;
		}
	}
}
