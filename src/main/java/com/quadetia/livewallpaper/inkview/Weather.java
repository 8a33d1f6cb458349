/*
 * Fetches current weather for the view engine's coordinates from a web XML feed. It keeps the
 * condition, Celsius temperature, humidity and wind as strings for other classes to read. A single
 * shared instance is made through newInstance. updateData opens the connection and walks the
 * document with a pull parser, handing each start tag to startElement, which tracks nesting with
 * flags and copies values found inside current_conditions. Any failure resets all four values to
 * the default text, and XmlHandler repeats the same tag matching for SAX with its own fields.
 */
package com.quadetia.livewallpaper.inkview;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Weather {
	
	private static final String WEATHER_URL  = "http://www.google.com/ig/api?hl=zh-cn&weather=,,,";
	/**
	 * Defaults are the literal text "null", not a null reference; WeatherEffect compares against
	 * this same literal to tell that nothing has been fetched.
	 */
	private static final String DEFAULT_WEATHER = "null";
	private static final String DEFAULT_TEMP = "null";
	private static final String DEFAULT_WIND = "null";
	private static final String DEFAULT_HUMIDITY = "null";
	private static XmlHandler xml = null;
	private static Weather instance = null;	
	private InkView _view = null;
	private Location location = null;
	private double latitude = 0;
	private double longitude = 0;
	private boolean isUpdateLocation = false;
	private String curWeather = DEFAULT_WEATHER;
	private String curTemp = DEFAULT_TEMP;
	private String curWind = DEFAULT_WIND;
	private String curHumidity = DEFAULT_HUMIDITY;
	
	private Weather(InkView view) {
		_view = view;
		xml = new XmlHandler();
	}
	
	/**
	 * Later calls return the existing instance and ignore their view argument until destroy clears
	 * the reference.
	 */
	public static Weather newInstance(InkView view) {
		if (instance == null) {
			instance = new Weather(view); 
		}
		return instance;
	}
	
	public static void destroy() {
		instance = null;
	}
	
	/**
	 * The stored coordinates are overwritten inside updateData by the engine's values whenever the
	 * engine reports a location update, and go unused when it does not.
	 */
	public void setLocation(double lat, double lon) {
		this.latitude = lat;
		this.longitude = lon;
		updateData();
	}
	
	public String getCurWeather() {
		return this.curWeather;
	}
	
	public String getCurTemp() {
		return this.curTemp;
	}
	
	public String getCurHumidity() {
		return this.curHumidity;
	}
	
	public String getCurWind() {
		return this.curWind;
	}
	
	public void updateData() {
		try {
			// Nothing is fetched and the current values stay as they are unless the engine reports
			// a location update; the connection and parse run on the calling thread.
			if (_view.getEngine().isUpdateLocation()) {
				
				latitude = _view.getEngine().getLatitude();
				longitude = _view.getEngine().getLongitude();
				
				// Coordinates are truncated toward zero to whole degrees and appended after the
				// URL's trailing commas, so latitude 39.9 and longitude 116.4 give a query ending
				// in weather=,,,39,116.
				URL url = new URL(WEATHER_URL + String.valueOf((int)latitude) + ","
						+ String.valueOf((int)longitude));
				URLConnection urlConn = url.openConnection();
				urlConn.connect();
				InputStream is = urlConn.getInputStream();
				try {
					XmlPullParser xmlPull = XmlPullParserFactory.newInstance().newPullParser();
					// The reply bytes are decoded as GB2312.
					xmlPull.setInput(is, "GB2312");
					int eventType = xmlPull.getEventType();
					boolean flag = false;
					// Start tags are read; the end of current_conditions leaves that node, so the
					// forecast blocks after it are not read. The loop ends at END_DOCUMENT.
					while (true) {
						switch (eventType) {
							case XmlPullParser.START_TAG:
								startElement(xmlPull.getName(), xmlPull);
								break;
							case XmlPullParser.END_TAG:
								if (xmlPull.getName().equalsIgnoreCase("current_conditions")) {
									isInCurrentConditionNode = false;
								}
								break;
							case XmlPullParser.END_DOCUMENT: 
								flag = true;
								break;
						}
						if (flag) {
							break;
						}
						eventType = xmlPull.next();
					}
				} finally {
					// Closing in finally releases the stream even when parsing fails; the
					// exception still reaches the outer catch.
					is.close();
				}
				
				
 			}
		} catch (Exception e) {
			// Any failure, from opening the URL to reading an attribute, resets all four values,
			// including ones already set earlier in the same parse.
			this.curWeather = DEFAULT_WEATHER;
			this.curTemp = DEFAULT_TEMP;
			this.curWind = DEFAULT_WIND;
			this.curHumidity  = DEFAULT_HUMIDITY;
		}
	}
	
	
	
	/**
	 * Only the current-conditions flag is cleared, at the end of its node; the other two stay set
	 * once a reply has been read.
	 */
	boolean isInReplyNode = false;
	boolean isInWeatherNode = false;
	boolean isInCurrentConditionNode = false;
	/**
	 * Each flag needs the enclosing one: weather counts only after xml_api_reply, and
	 * current_conditions only after weather. Values are then copied from the first attribute of
	 * condition, temp_c, humidity and wind_condition, whatever that attribute is named. An element
	 * with no attributes makes getAttributeValue throw, which updateData turns into a reset.
	 */
	public void startElement(String qName, XmlPullParser xml) {
		
		if (qName.equalsIgnoreCase("xml_api_reply") && !isInReplyNode) {
			isInReplyNode = true;
		}
		
		if (qName.equalsIgnoreCase("weather") && !isInWeatherNode
				&& isInReplyNode) {
			isInWeatherNode = true;
		}
		
		if (qName.equalsIgnoreCase("current_conditions") 
				&& !isInCurrentConditionNode
				&& isInWeatherNode 
				&& isInReplyNode) {
			isInCurrentConditionNode = true;
		}
		
		if (isInCurrentConditionNode 
				&& isInWeatherNode) {
			
			if (qName.equalsIgnoreCase("condition")) {
				curWeather = xml.getAttributeValue(0);
			}
			if (qName.equalsIgnoreCase("temp_c")) {
				curTemp = xml.getAttributeValue(0);
			}
			if (qName.equalsIgnoreCase("humidity")) {
				curHumidity = xml.getAttributeValue(0);
			}
			if (qName.equalsIgnoreCase("wind_condition")) {
				curWind = xml.getAttributeValue(0);
			}
						
		}
	}
	
	
	/**
	 * Matches the same nesting as the outer startElement but reads the attribute named data and
	 * also keeps the Fahrenheit temperature and icon. It stores everything in its own fields and
	 * flags rather than the outer ones.
	 */
	private class XmlHandler extends DefaultHandler {
		Stack<String> xmlStack = new Stack<String>();
		private boolean isInReplyNode = false;
		private boolean isInWeatherNode = false;
		private boolean isInCurrentConditionNode = false;
		private String curWeather = null;
		private String curTempF = null;
		private String curTempC = null;
		private String curHumidity = null;
		private String curWeatherIcon = null;
		private String curWind = null;
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String tag = xmlStack.pop();
			if (tag.equalsIgnoreCase("")) {
				
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			try {
				if (qName.equalsIgnoreCase("xml_api_reply") && !isInReplyNode) {
					isInReplyNode = true;
				}
				
				if (qName.equalsIgnoreCase("weather") && !isInWeatherNode
						&& isInReplyNode) {
					isInWeatherNode = true;
				}
				
				if (qName.equalsIgnoreCase("current_conditions") 
						&& !isInCurrentConditionNode
						&& isInWeatherNode 
						&& isInReplyNode) {
					isInCurrentConditionNode = true;
				}
				
				// The same condition as the pull parser.
				if (isInCurrentConditionNode 
						&& isInWeatherNode) {
				
					if (qName.equalsIgnoreCase("condition")) {
						// getValue returns null when the element has no data attribute, so these
						// fields can end up null.
						curWeather = attributes.getValue("data");
					}
					if (qName.equalsIgnoreCase("temp_f")) {
						curTempF = attributes.getValue("data");
					}
					if (qName.equalsIgnoreCase("temp_c")) {
						curTempC = attributes.getValue("data");
					}
					if (qName.equalsIgnoreCase("humidity")) {
						curHumidity = attributes.getValue("data");
					}
					if (qName.equalsIgnoreCase("icon")) {
						curWeatherIcon = attributes.getValue("data");
					}
					if (qName.equalsIgnoreCase("wind_condition")) {
						curWind = attributes.getValue("data");
					}
				}
				
					
				
			} catch (Exception e) {
				System.out.println("1");
			}
		}
		
		public String getCurWeather() {
			return curWeather;
		}
		public String getCurTempF() {
			return curTempF;
		}
		public String getCurTempC() {
			return curTempC;
		}
		public String getCurHumidity() {
			return curHumidity;
		}
		public String getCurWeatherIcon() {
			return curWeatherIcon;
		}
		public String getCurWind() {
			return curWind;
		}
	}
}
