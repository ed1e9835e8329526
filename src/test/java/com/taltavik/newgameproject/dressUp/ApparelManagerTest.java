/*
 * Checks ApparelManager against a small catalogue of tops, shoes and a bag parsed from a JSON
 * string. The cases cover scoring a theme tag against the AI's outfit, building the AI outfit,
 * registering the default top, and keeping purchases across parses. Before each case the in-memory
 * TestStorage is installed and the catalogue reparsed, and a theme is built whose one tag, chic,
 * is worth 25 points.
 */
package com.taltavik.newgameproject.dressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonReader;

import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.newgameproject.TestStorage;
import com.taltavik.platform.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class ApparelManagerTest {
    /**
     * Relaxed libGDX JSON in which cost and points are strings. Items costing 0 start purchased,
     * while chicTop at 50 does not.
     */
    static final String CATALOGUE = "{"
            + "TOP: {"
            + " default: {displayName: Top, cost: \"0\", points: \"0\", tags: [], images: {\"CloathsTemp/topCloth.png\": \"default/topCloth.png\"}},"
            + " chicTop: {displayName: Chic, cost: \"50\", points: \"20\", tags: [chic], images: {\"CloathsTemp/topCloth.png\": \"chic/topCloth.png\"}},"
            + " sportyTop: {displayName: Sporty, cost: \"0\", points: \"30\", tags: [sporty], images: {\"CloathsTemp/topCloth.png\": \"sporty/topCloth.png\"}}"
            + "},"
            + "SHOE: {"
            + " chicShoe: {displayName: Heels, cost: \"0\", points: \"10\", tags: [chic, party], images: {\"shoe.png\": \"heels/shoe.png\"}},"
            + " plainShoe: {displayName: Plain, cost: \"0\", points: \"10\", tags: [], images: {\"shoe.png\": \"plain/shoe.png\"}}"
            + "},"
            + "BAG: {"
            + " chicBag: {displayName: Clutch, cost: \"0\", points: \"15\", tags: [chic], images: {\"bag.png\": \"clutch/bag.png\"}}"
            + "}}";

    DressUpTheme theme;

    @Before
    public void setUp() {
        // A fresh in-memory store before parse means no purchase made in an earlier case is read
        // back.
        TestStorage.install();
        ApparelManager.parse(new JsonReader().parse(CATALOGUE));
        theme = new DressUpTheme();
        theme.colorRequirement = "---";
        theme.tags = new TagData[]{new TagData()};
        theme.tags[0].name = "chic";
        theme.tags[0].points = 25;
    }

    static Apparel find(String name) {
        for (int i = 0; i < ApparelManager.allApparels.size(); i++) {
            if (ApparelManager.allApparels.get(i).name.equals(name)) {
                return ApparelManager.allApparels.get(i);
            }
        }
        // An unknown name fails the test at once, with the name as the message.
        throw new AssertionError(name);
    }

    static ArrayList<Apparel> wearing(String... names) {
        ArrayList<Apparel> list = new ArrayList<>();
        for (String name : names) {
            list.add(find(name));
        }
        return list;
    }

    @Test
    public void cardGoesToThePlayerWhenTagPointsReachTheAIsUpToTheTagsPoints() {
        // With the AI in chicTop (20 chic points), chicTop and chicShoe give the player 30, capped
        // at the tag's 25, which reaches 20. chicShoe and sportyTop give only 10, which falls
        // short.
        ApparelManager.aiApparels = wearing("chicTop");
        assertTrue(ApparelManager.isTagMatched(theme, theme.tags[0], wearing("chicTop", "chicShoe")));
        assertFalse(ApparelManager.isTagMatched(theme, theme.tags[0], wearing("chicShoe", "sportyTop")));
        ApparelManager.aiApparels = wearing("chicTop", "chicShoe", "chicBag");
        // Both sides pass the 25 points the tag asks for, so the player's 30 ties the AI's 45.
        assertTrue(ApparelManager.isTagMatched(theme, theme.tags[0], wearing("chicTop", "chicShoe")));
    }

    @Test
    public void aiOutfitTakesTheBestThemeMatchOfEachTypeAndNoDefault() {
        // One item per type, the best chic match: chicTop over sportyTop and the default, chicShoe
        // over plainShoe, and the only bag.
        ArrayList<Apparel> outfit = ApparelManager.createAIApparels(theme, null);
        assertEquals(3, outfit.size());
        assertTrue(outfit.contains(find("chicTop")));
        assertTrue(outfit.contains(find("chicShoe")));
        assertTrue(outfit.contains(find("chicBag")));
    }

    @Test
    public void defaultsRegisterAndPurchasesAreKept() {
        // The TOP entry named default is registered as ApparelManager.defaultTop.
        assertEquals(find("default"), ApparelManager.defaultTop);
        assertFalse(find("chicTop").purchased);
        assertTrue(find("sportyTop").purchased);
        // markPurchased stores the purchase in Storage, so a fresh parse of the same catalogue
        // reads it back as purchased.
        find("chicTop").markPurchased();
        ApparelManager.parse(new JsonReader().parse(CATALOGUE));
        assertTrue(find("chicTop").purchased);
    }
}
