/*
 * Checks HomeLayout's geometry on a 1280 px tall screen: which card a point hits, with -1 outside
 * every card, and which friend figure is nearest a point.
 */
package com.jalsaria.capybaras;

import org.junit.Test;

import static org.junit.Assert.*;

public class HomeLayoutTest {
    @Test public void cardsAreHitInsideTheirEdgesOnly() {
        float h = 1280;
        // Card 0 covers at least x 28–240 and y 948–1092; x 247 falls in the gap before card 1 at
        // 254, and (360, 900) lies above the cards.
        assertEquals(0, HomeLayout.hit(28, 948, h));
        assertEquals(0, HomeLayout.hit(240, 1092, h));
        assertEquals(-1, HomeLayout.hit(247, 1000, h));
        assertEquals(1, HomeLayout.hit(254, 1000, h));
        assertEquals(-1, HomeLayout.hit(300, 1100, h));
        assertEquals(5, HomeLayout.hit(600, 1200, h));
        assertEquals(-1, HomeLayout.hit(360, 900, h));
    }

    @Test public void friendIsTheNearestFigure() {
        float h = 1280;
        for (int id = 0; id < 5; id++) {
            float feet = HomeLayout.actorFeet(id, h, true), height = HomeLayout.actorHeight(id, h);
            // A point at 55% of each figure's height above its feet picks that figure; a point at
            // the top centre picks figure 2.
            assertEquals(id, HomeLayout.friend(HomeLayout.actorX(id), feet - height * .55f, h, true));
        }
        assertEquals(2, HomeLayout.friend(360, 0, h, true));
        assertTrue(HomeLayout.actorFeet(0, h, true) < HomeLayout.actorFeet(1, h, true));
    }
}
