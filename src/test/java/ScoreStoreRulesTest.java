/*
 * Checks the table rules of the score store directly on the instance the running game loaded. Each
 * test starts from an empty five-entry table, so the tests do not depend on their order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreStoreRulesTest {

    private static ScoreStore store;

    @BeforeClass
    public static void startGame() throws Exception {
        store = Phone.start().scoreStore;
    }

    @Before
    public void emptyTable() {
        store.names = new String[5];
        store.scores = new int[5];
    }

    @Test
    public void addScoreSortsTheEntriesHighestFirstBeforeAddingTheNewOne() {
        store.addScore("A", 10);
        store.addScore("B", 50);
        store.addScore("C", 30);
        // Each add sorts the existing entries before the new one takes the first free slot. C
        // therefore follows A here although C scored more; D's add then sorts the table to 50, 30,
        // 10.
        assertArrayEquals(new String[] {"B", "A", "C", null, null}, store.names);
        store.addScore("D", 5);
        assertArrayEquals(new int[] {50, 30, 10, 5, 0}, store.scores);
    }

    @Test
    public void aFullTableTakesOnlyAScoreAboveItsLowest() {
        for (int i = 5; i > 0; i--) {
            store.addScore("P" + i, i * 10);
        }
        // A full table takes a score only if it beats the lowest. 10 ties with P1's 10 and is
        // refused, while 11 replaces P1 in the last slot.
        assertFalse("a tie with the lowest", store.qualifies(10));
        assertTrue(store.qualifies(11));
        store.addScore("Tie", 10);
        assertArrayEquals(new String[] {"P5", "P4", "P3", "P2", "P1"}, store.names);
        store.addScore("New", 11);
        assertArrayEquals(new String[] {"P5", "P4", "P3", "P2", "New"}, store.names);
        assertEquals(11, store.scores[4]);
    }

    @Test
    public void anEntryIsNotAddedTwiceWhileThereIsRoom() {
        // The second A with 10 is dropped as an exact duplicate. A with 20 and B with 10 differ in
        // score or in name, so both are kept.
        assertTrue(store.qualifies(0));
        store.addScore("A", 10);
        store.addScore("A", 10);
        store.addScore("A", 20);
        store.addScore("B", 10);
        assertArrayEquals(new String[] {"A", "A", "B", null, null}, store.names);
        assertArrayEquals(new int[] {20, 10, 10, 0, 0}, store.scores);
    }
}
