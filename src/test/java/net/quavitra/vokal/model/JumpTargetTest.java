/*
 * Checks the two ways a JumpTarget is built: parsing a single web link, and mapping a type plus
 * destination id.
 */
package net.quavitra.vokal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a promotion's web link, or its type and destination, become a jump target. */
@RunWith(RobolectricTestRunner.class)
public class JumpTargetTest {

    /**
     * Joins the four parts with '|'; string concatenation writes a missing part as "null".
     */
    private static String parts(JumpTarget t) {
        return t.getSectionType() + "|" + t.getChannel() + "|" + t.getMedia() + "|" + t.getCategory();
    }

    @Test
    public void webLinkGivesSectionChannelMediaAndCategoryAfterTheFirstHash() {
        // The link's slash-separated parts fill section, channel and media in that order.
        assertEquals("on_demand|10|101|null", parts(new JumpTarget("on_demand/10/101")));
        assertEquals("radio|1|null|null", parts(new JumpTarget("radio/1")));
        // Everything after the first '#' becomes the category, including a later '#'.
        assertEquals("on_demand|null|null|Talk#2", parts(new JumpTarget("on_demand#Talk#2")));
        // A null link leaves all four parts null.
        assertEquals("null|null|null|null", parts(new JumpTarget((String) null)));
    }

    @Test
    public void typeAndDestinationMapStationsToRadioAndShowsOrMediaToOnDemand() {
        // The type is matched regardless of case, and the destination id goes into the media part.
        assertEquals("radio|null|1|null", parts(new JumpTarget("Stations", "1")));
        assertEquals("on_demand|null|30|null", parts(new JumpTarget("show", "30")));
        assertEquals("on_demand|null|101|null", parts(new JumpTarget("MEDIA", "101")));
        // A type outside stations, shows and media gives no section.
        assertNull(new JumpTarget("movie", "501").getSectionType());
    }
}
