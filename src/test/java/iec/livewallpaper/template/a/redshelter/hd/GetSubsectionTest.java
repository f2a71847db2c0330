/*
 * Pins down how MyGraphic.getSubsection wraps text into lines no wider than a given width. It uses
 * a Paint whose measureText is a fixed proportional metric, so each expected line can be worked
 * out by hand.
 */
package iec.livewallpaper.template.a.redshelter.hd;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetSubsectionTest {

	/** A proportional font: 'W' is three units wide, every other character one. */
	static final Paint PAINT = new Paint() {
		@Override
		public float measureText(String s) {
			// Each W adds two to the length. For example, "iWi" has length 3 and loses one
			// character when the W is removed, so it measures 3 + 2*1 = 5.
			return s.length() + 2 * (s.length() - s.replace("W", "").length());
		}
	};

	static List<String> wrap(String text, int width, String split) {
		return MyGraphic.getSubsection(text, width, split, PAINT);
	}

	@Test
	public void wrapsATextAtNewlinesAndSpaces() {
		assertEquals(Arrays.asList("Tap the ", "girl to ", "see", "stars"),
				wrap("Tap the girl to see\nstars", 8, " "));
	}

	@Test
	public void breaksAtNewlinesOnlyWhereTheLineFits() {
		assertEquals(Arrays.asList("ab", "", "cd"), wrap("ab\n\ncd", 4, ""));
		assertEquals(Arrays.asList("abcd", "e", "f"), wrap("abcde\nf", 4, ""));
		assertEquals(Arrays.asList(), wrap("", 4, ""));
	}

	@Test
	public void breaksAfterTheLastSplitCharacterThatFitsElseAtTheWidth() {
		assertEquals(Arrays.asList("a,b-", "cde"), wrap("a,b-cde", 5, ",-"));
		assertEquals(Arrays.asList("abcd", "ef"), wrap("abcdef", 4, " "));
	}

	@Test
	public void withoutSplitCharactersEachLineIsAsWideAsFits() {
		assertEquals(Arrays.asList("abcd", "efgh", "ij"), wrap("abcdefghij", 4, ""));
		// Eight i's measure 8 and fill the width exactly. WW measures 6 and a third W would make
		// 9, so the last W wraps onto a line of its own.
		assertEquals(Arrays.asList("iiiiiiii", "WW", "W"), wrap("iiiiiiiiWWW", 8, ""));
		// Six i's measure 6, which equals the width, and WW also measures exactly 6, so both fit
		// without a break inside them.
		assertEquals(Arrays.asList("iiiiii", "WW"), wrap("iiiiiiWW", 6, ""));
	}
}
