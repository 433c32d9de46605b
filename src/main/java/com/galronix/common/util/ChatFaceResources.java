/*
 * Holds the chat face panel as three pages, each a pair of parallel arrays: drawable ids for the
 * grid and the matching name strings for the text. Entry i of an icon array and entry i of its
 * name array are the same face. Because each name equals its drawable's name, the image can be
 * found again from the text alone.
 */
package com.galronix.common.util;

import com.galronix.gui.activity.R;

/**
 * Face images of the chat panel's three pages (28, 28 and 24 faces) and the tag inserted into the
 * text for each one. A tag is the drawable's name, which is how chat text shows the faces again.
 */
public final class ChatFaceResources {

    /**
     * Page 1, faces f000 to f027. Its length must match faceNameRes.
     */
    public static final int[] faceIconRes = {
            R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003,
            R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007,
            R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
            R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015,
            R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019,
            R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023,
            R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027
    };

    /**
     * Names for page 1, in the same order as faceIconRes; reordering one array without the other
     * mislabels faces.
     */
    public static final String[] faceNameRes = {
            "f000", "f001", "f002", "f003", "f004", "f005", "f006", "f007", "f008",
            "f009", "f010", "f011", "f012", "f013", "f014", "f015", "f016", "f017",
            "f018", "f019", "f020", "f021", "f022", "f023", "f024", "f025", "f026",
            "f027"
    };

    /**
     * Page 2, faces f028 to f055. Its length must match extraNameRes.
     */
    public static final int[] extraIconRes = {
            R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031,
            R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035,
            R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039,
            R.drawable.f040, R.drawable.f041, R.drawable.f042, R.drawable.f043,
            R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047,
            R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051,
            R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055
    };

    /**
     * Names for page 2, in the same order as extraIconRes.
     */
    public static final String[] extraNameRes = {
            "f028", "f029", "f030", "f031", "f032", "f033", "f034", "f035", "f036",
            "f037", "f038", "f039", "f040", "f041", "f042", "f043", "f044", "f045",
            "f046", "f047", "f048", "f049", "f050", "f051", "f052", "f053", "f054",
            "f055"
    };

    /**
     * Page 3, faces f056 to f079, four fewer than the other pages. Its length must match
     * moreNameRes.
     */
    public static final int[] moreIconRes = {
            R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059,
            R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063,
            R.drawable.f064, R.drawable.f065, R.drawable.f066, R.drawable.f067,
            R.drawable.f068, R.drawable.f069, R.drawable.f070, R.drawable.f071,
            R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075,
            R.drawable.f076, R.drawable.f077, R.drawable.f078, R.drawable.f079
    };

    /**
     * Names for page 3, in the same order as moreIconRes.
     */
    public static final String[] moreNameRes = {
            "f056", "f057", "f058", "f059", "f060", "f061", "f062", "f063", "f064",
            "f065", "f066", "f067", "f068", "f069", "f070", "f071", "f072", "f073",
            "f074", "f075", "f076", "f077", "f078", "f079"
    };

    private ChatFaceResources() {
    }
}
