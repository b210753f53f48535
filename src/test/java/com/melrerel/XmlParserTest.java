/*
 * Tests XmlParser on feeds built in memory: fields land in the right FilmItem members, retCode 0
 * gives null, and a document with another root element throws.
 */
package com.melrerel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.util.countriesoftheworld.FilmItem;
import com.util.countriesoftheworld.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
	/**
	 * Listed in the order of the FilmItem fields compared below. Each tag's text is its own name,
	 * so any swapped field shows up.
	 */
	static final String[] TAGS = { "F_Id", "TenQuocgia", "Thongtin", "Motangan", "Motachitiet", "Thudo", "Vanabc",
			"Lucdia", "QuocCa", "Co_QuocHuy", "Image_Quocgia", "Image_Flags", "Date_Post", "Viewer" };

	static List<FilmItem> parse(String xml) throws Exception {
		// The feed is encoded as UTF-8 bytes and parsed with the Robolectric application as the
		// context.
		return new XmlParser(RuntimeEnvironment.getApplication()).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void eachFilmBecomesAFilmItemWithItsFieldsInPlace() throws Exception {
		// The Extra element and its nested child come before the known tags, to check that unknown
		// elements are skipped whole.
		StringBuilder film = new StringBuilder("<film><Extra><a>skipped</a></Extra>");
		for (String tag : TAGS) {
			// Motangan carries escaped markup, which the parser must return decoded as "<b>x</b>".
			film.append('<').append(tag).append('>').append(tag.equals("Motangan") ? "&lt;b&gt;x&lt;/b&gt;" : tag)
					.append("</").append(tag).append('>');
		}
		// The second film has only an empty F_Id, so its countryId is "" while fields whose tags
		// are absent stay null.
		List<FilmItem> films = parse("<fileInfo><retCode>1</retCode>" + film + "</film><film><F_Id/></film></fileInfo>");

		assertEquals(2, films.size());
		FilmItem f = films.get(0);
		assertArrayEquals(new String[] { "F_Id", "TenQuocgia", "Thongtin", "<b>x</b>", "Motachitiet", "Thudo", "Vanabc",
				"Lucdia", "QuocCa", "Co_QuocHuy", "Image_Quocgia", "Image_Flags", "Date_Post", "Viewer" },
				new String[] { f.countryId, f.tenquocgia, f.thongtin, f.motangan, f.motachitiet, f.thudo, f.vanabc,
						f.lucdia, f.quocca, f.co_quochuy, f.image_quocgia, f.image_flags, f.date_post, f.viewer });
		assertEquals("", films.get(1).countryId);
		assertNull(films.get(1).tenquocgia);
	}

	@Test
	public void retCodeZeroGivesNull() throws Exception {
		assertNull(parse("<fileInfo><retCode>0</retCode></fileInfo>"));
	}

	@Test(expected = XmlPullParserException.class)
	public void anotherRootIsRejected() throws Exception {
		parse("<html><body/></html>");
	}
}
