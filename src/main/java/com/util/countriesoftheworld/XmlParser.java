/*
 * Turns an XML document whose root is fileInfo into a list of FilmItem objects, one per film child
 * element. parse sets up a pull parser, positions it on the root and always closes the stream.
 * readFileInfo walks the root's children: a retCode of "0" makes the result null, and each film is
 * handed to readFilm. readFilm fills fourteen string fields through small per-tag readers that
 * share readText. Each reader or skip must leave the parser on the END_TAG of the element it
 * consumed, because every loop advances with next() and stops at the first END_TAG it meets.
 */
package com.util.countriesoftheworld;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
	private Context mContext;
	/**
	 * A null namespace passed to require matches any namespace, and namespace processing is turned
	 * off in parse anyway.
	 */
	private static final String ns = null;
	public XmlParser(Context context){
		 this.mContext = context;
	}
	
	 public List<FilmItem> parse(InputStream in) throws XmlPullParserException, IOException {
	        try {
	            // The finally block closes the stream whether parsing returns normally or throws.
	            XmlPullParser parser = Xml.newPullParser();
	            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	            // A null encoding lets the parser detect the encoding from the input itself.
	            parser.setInput(in, null);
	            //đọc thẻ
	            parser.nextTag();
	            return readFileInfo(parser);
	        } finally {
	            in.close();
	        }
	    }
	 private List<FilmItem> readFileInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
	        List<FilmItem> films = new ArrayList<FilmItem>();

	        parser.require(XmlPullParser.START_TAG, ns, "fileInfo");
	        // Because each child is consumed up to its own end tag, the first END_TAG this loop
	        // reaches is the closing fileInfo tag.
	        while (parser.next()!= XmlPullParser.END_TAG) {
	        	if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	        	 
	            String name = parser.getName();
	            // kiểm tra lấy retCode
	            if (name.equals("retCode")) {
	            	// The match is exact, so a retCode of "0" returns null at once and discards
	            	// any films already read, while " 0" or "1" lets parsing go on.
	            	if(readRetCode(parser).equals("0")){
	            		return null;
	            	}
	            } else if (name.equals("film")) {
	            	films.add(readFilm(parser));
	            } else {
	                // Unknown children, including nested ones, are passed over so that their end
	                // tags do not end this loop early.
	                skip(parser);
	            }
	        }
	        return films;
	    }
	    private String readRetCode(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "retCode");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "retCode");
	        return text;
	    }
	    private FilmItem readFilm(XmlPullParser parser) throws XmlPullParserException, IOException {
	    	parser.require(XmlPullParser.START_TAG, ns, "film");
	    	// A field stays null when its tag is missing from the film element; if a tag appears
	    	// twice, the later value wins, and tag order does not matter.
	    	String id = null;
	    	String tenquocgia = null;
	    	String thongtin = null;
	    	String motangan = null;
	    	String motachitiet = null;
	    	String thudo = null;
	    	String vanabc = null;
	    	String lucdia = null;
	    	String quocca = null;
	    	String co_quochuy = null;
	    	String image_quocgia = null;
	    	String image_flags = null;
	    	String date_post = null;
	    	String viewer = null;
	    	// This loop ends on the film element's END_TAG, which is where the caller expects the
	    	// parser to be.
	    	while (parser.next() != XmlPullParser.END_TAG) {
	    		if (parser.getEventType() != XmlPullParser.START_TAG) {
	    			continue;
	    		}
	    		 String name = parser.getName();
	    		 if (name.equals("F_Id")) {
	    			 id = readId(parser);
	    	        } else if (name.equals("TenQuocgia")) {
	    	        	tenquocgia = readTenQuocgia(parser);
	    	        } else if (name.equals("Thongtin")) {
	    	        	thongtin = readThongtin(parser);
	    	        }else if (name.equals("Motangan")) {
	    	        	motangan = readMotangan(parser);
		    	    }else if (name.equals("Motachitiet")) {
		    	    	motachitiet = readMotachitiet(parser);
			    	} else if (name.equals("Thudo")) {
			    		thudo = readThudo(parser);
			    	}else if (name.equals("Vanabc")) {
			    		vanabc = readVanabc(parser);
				    }
		    	    else if (name.equals("Lucdia")) {
				    	lucdia = readLucdia(parser);
					 }else if (name.equals("QuocCa")) {
					 	quocca = readQuocCa(parser);
					 }
			    	 else if (name.equals("Co_QuocHuy")) {
			    		 co_quochuy = readCo_QuocHuy(parser);
			    	 }
			    	else if (name.equals("Image_Quocgia")) {
			    		image_quocgia = readImage_Quocgia(parser);
			    	}
			    	else if (name.equals("Image_Flags")) {
			    		image_flags = readImage_Flags(parser);
			    	}
			    	 else if (name.equals("Date_Post")) {
			    		 date_post = readDate_Post(parser);
			    	 }
			    	 else if (name.equals("Viewer")) {
			    		 viewer = readViewer(parser);
			    	 }else {
	    	            skip(parser);
	    	        }
	    	}
	    	// Arguments are passed by position, so this order must match the FilmItem
	    	// constructor's parameter order.
	    	return new FilmItem(id,tenquocgia,thongtin,motangan,motachitiet,thudo,vanabc,lucdia,quocca,co_quochuy,image_quocgia,image_flags,date_post,viewer);
	    
	    }
	    
	  //đọc id
	    private String readId(XmlPullParser parser) throws IOException, XmlPullParserException {
	        // Each per-tag reader checks that it starts on its own start tag and ends on the
	        // matching end tag, so an element that holds child tags instead of plain text throws.
	        parser.require(XmlPullParser.START_TAG, ns, "F_Id");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "F_Id");
	        return text;
	    }
	    
	    //đọc tên quốc gia
	    private String readTenQuocgia(XmlPullParser parser) throws IOException, XmlPullParserException {
	        // The same require, read, require pattern as readId, applied to the TenQuocgia tag.
	        parser.require(XmlPullParser.START_TAG, ns, "TenQuocgia");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "TenQuocgia");
	        return text;
	    }
	    //đọc Thongtin
	    private String readThongtin(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Thongtin");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Thongtin");
	        return text;
	    }
	    private String readMotangan(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Motangan");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Motangan");
	        return text;
	    }
	    private String readMotachitiet(XmlPullParser parser) throws IOException, XmlPullParserException {
	        // The same pattern again; only the tag name differs between these readers.
	        parser.require(XmlPullParser.START_TAG, ns, "Motachitiet");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Motachitiet");
	        return text;
	    }
	    private String readThudo(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Thudo");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Thudo");
	        return text;
	    }
	    private String readVanabc(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Vanabc");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Vanabc");
	        return text;
	    }
	    private String readLucdia(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Lucdia");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Lucdia");
	        return text;
	    }
	    private String readQuocCa(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "QuocCa");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "QuocCa");
	        return text;
	    }
	    private String readImage_Quocgia(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Image_Quocgia");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Image_Quocgia");
	        return text;
	    }
	    private String readCo_QuocHuy(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Co_QuocHuy");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Co_QuocHuy");
	        return text;
	    }
	    private String readImage_Flags(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Image_Flags");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Image_Flags");
	        return text;
	    }
	    private String readDate_Post(XmlPullParser parser) throws IOException, XmlPullParserException {
	        parser.require(XmlPullParser.START_TAG, ns, "Date_Post");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Date_Post");
	        return text;
	    }
	    private String readViewer(XmlPullParser parser) throws IOException, XmlPullParserException {
	        // Viewer is returned as raw text with no number parsing, so any content is accepted
	        // here.
	        parser.require(XmlPullParser.START_TAG, ns, "Viewer");
	        String text = readText(parser);
	        parser.require(XmlPullParser.END_TAG, ns, "Viewer");
	        return text;
	    }
	    // lấy nội dung text
	    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	        // An empty element such as <Viewer/> or <Viewer></Viewer> yields "", because next()
	        // then returns END_TAG straight away and the parser is already where the caller's
	        // require expects it.
	        String result = "";
	        if (parser.next() == XmlPullParser.TEXT) {
	            result = parser.getText();
	            // nextTag moves from the text to the closing tag, and it throws if something other
	            // than whitespace or a tag follows, for example a child element after the text.
	            parser.nextTag();
	        }
	        return result;
	    }
	    //đọc skip các thẻ kh cần thiết
	    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
	        // skip only works when called on a start tag, since depth starts at 1 for that open
	        // element.
	        if (parser.getEventType() != XmlPullParser.START_TAG) {
	            throw new IllegalStateException();
	        }
	        // Worked example for <a><b/></a>: START b raises depth to 2, END b lowers it to 1, and
	        // END a lowers it to 0, so the loop stops on a's END_TAG.
	        int depth = 1;
	        while (depth != 0) {
	            // Text and other events leave depth unchanged, and an END_DOCUMENT reached before
	            // depth hits 0 would make the parser's next() throw rather than loop forever.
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
