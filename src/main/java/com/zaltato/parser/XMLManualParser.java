package com.zaltato.parser;

import java.util.ArrayList;

/**
 * Reads the servers' tagged text by plain string search, without an XML parser. A tag matches
 * only as "<name>" and "</name>" with exactly that name, so "Town" never matches "<TownID>" or
 * "<Town_x>". Tags with attributes, self-closing tags and a tag nested inside a tag of the same
 * name are not recognised. Values come back trimmed and raw, child tags included, so they can be
 * searched again.
 */
public final class XMLManualParser {

    private static final String CDATA_START = "<![CDATA[";
    private static final String CDATA_END = "]]>";

    private XMLManualParser() {
    }

    /**
     * Returns the trimmed content of the first complete "<tagName>...</tagName>", or "" when the
     * tag is missing or unclosed, or when either argument is null. Example: tag "id" in
     * "<ids>1</ids><id> 42 </id>" gives "42".
     */
    public static String getTagValue(String tagName, String content) {
        ArrayList<String> values = findValues(tagName, content, true);
        return (values.isEmpty() ? "" : values.get(0));
    }

    /**
     * Returns the trimmed content of every complete "<tagName>...</tagName>" in document order.
     * The list is empty, never null, when nothing matches or either argument is null.
     */
    public static ArrayList<String> getMultipleTagList(String tagName, String content) {
        return (findValues(tagName, content, false));
    }

    /**
     * Replaces each "<![CDATA[x]]>" section with its text x and leaves everything else as it is.
     * An unclosed section is left unchanged. Null gives "".
     */
    public static String stripCDATA(String content) {
        if (content == null) {
            return ("");
        }
        StringBuilder result = new StringBuilder();
        int from = 0;
        int stIndex;
        while ((stIndex = content.indexOf(CDATA_START, from)) != -1) {
            int enIndex = content.indexOf(CDATA_END, stIndex + CDATA_START.length());
            if (enIndex == -1) {
                break;
            }
            result.append(content, from, stIndex);
            result.append(content, stIndex + CDATA_START.length(), enIndex);
            from = enIndex + CDATA_END.length();
        }
        result.append(content.substring(from));
        return (result.toString());
    }

    private static ArrayList<String> findValues(String tagName, String content, boolean firstOnly) {
        ArrayList<String> values = new ArrayList<>();
        if ((tagName == null) || (content == null)) {
            return (values);
        }
        String stTag = "<" + tagName + ">";
        String enTag = "</" + tagName + ">";
        int from = 0;
        int stIndex;
        while ((stIndex = content.indexOf(stTag, from)) != -1) {
            int valueStart = stIndex + stTag.length();
            int enIndex = content.indexOf(enTag, valueStart);
            if (enIndex == -1) {
                break;
            }
            values.add(content.substring(valueStart, enIndex).trim());
            if (firstOnly) {
                break;
            }
            from = enIndex + enTag.length();
        }
        return (values);
    }
}
