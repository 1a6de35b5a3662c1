/*
 * Checks XMLManualParser on samples shaped like the servers' replies. A tag matches only by its
 * exact name, values come back trimmed and raw, misses give empty results, records are split whose
 * children share the tag's prefix, and CDATA sections are unwrapped.
 */
package com.zaltato.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class XMLManualParserTest {

    @Test
    public void tagValueIsFirstExactMatchTrimmedOrEmpty() {
        // TownID, TownDESC and Town share a prefix, so each lookup shows that only the exact name
        // matches.
        String town = "<TownID> 12 </TownID><TownDESC>Pune</TownDESC><Town><a>1</a></Town><Town>2</Town>";

        assertEquals("12", XMLManualParser.getTagValue("TownID", town));
        // The first Town holds a child tag, which comes back as raw text for a further search.
        assertEquals("<a>1</a>", XMLManualParser.getTagValue("Town", town));
        assertEquals("", XMLManualParser.getTagValue("StateID", town));
        // An opening tag with no closing tag yields the empty string.
        assertEquals("", XMLManualParser.getTagValue("x", "<x>open only"));
        assertEquals("", XMLManualParser.getTagValue("x", null));
    }

    @Test
    public void listSplitsRecordsWhoseChildrenShareTheTagPrefix() {
        // Each salesmen record holds salesmen_desc, whose name starts with the record's tag. Only
        // an exact opening tag starts a record.
        String xml = "<tsecount>2</tsecount>"
                + "<salesmen><SALESMENID>1</SALESMENID><salesmen_desc>Ann</salesmen_desc></salesmen>"
                + "<salesmen><SALESMENID>2</SALESMENID><salesmen_desc>Bob</salesmen_desc></salesmen>";

        ArrayList<String> records = XMLManualParser.getMultipleTagList("salesmen", xml);

        assertEquals(2, records.size());
        // A record's raw text is searched again for its fields.
        assertEquals("Bob", XMLManualParser.getTagValue("salesmen_desc", records.get(1)));

        String report = "<Records><HeaderRecord><Node1>H</Node1></HeaderRecord>"
                + "<Record><Node1>a</Node1><Detail_Record><Node1>d</Node1></Detail_Record></Record>"
                + "<Record><Node1>b</Node1></Record><TotalRecord><Node1>T</Node1></TotalRecord></Records>";
        records = XMLManualParser.getMultipleTagList("Record", report);

        // HeaderRecord, Detail_Record and TotalRecord are not taken as Record. The nested
        // Detail_Record stays inside the first record's raw text.
        assertEquals(Arrays.asList("<Node1>a</Node1><Detail_Record><Node1>d</Node1></Detail_Record>", "<Node1>b</Node1>"), records);
        // TripRecord and Trip_Point only begin with Trip, so neither matches.
        assertTrue(XMLManualParser.getMultipleTagList("Trip", "<TripRecord><Trip_Point>5</Trip_Point></TripRecord>").isEmpty());
        assertTrue(XMLManualParser.getMultipleTagList("Trip", "").isEmpty());
    }

    @Test
    public void stripCDATAUnwrapsOnlyCDATASections() {
        // A less-than sign inside CDATA survives the unwrapping.
        assertEquals("a < b", XMLManualParser.stripCDATA("<![CDATA[a < b]]>"));
        // The text between sections is kept, and each section is replaced by its text.
        assertEquals("x 1 y 2", XMLManualParser.stripCDATA("x <![CDATA[1]]> y <![CDATA[2]]>"));
        assertEquals("plain", XMLManualParser.stripCDATA("plain"));
    }
}
