/*
 * Keeps one shared table of up to five names and scores, plus the sound setting and last score,
 * stored as record 1 of the record store "airattack". getInstance builds the object once, and
 * building it loads that record. addScore and qualifies work only on the in-memory arrays, and
 * storage changes only when save() rewrites record 1. On the first run an empty record 1 is added,
 * so that save() always has a record to overwrite.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore {

    private static ScoreStore instance;
    /**
     * Number of filled slots. save() writes it, load() uses it to know how many name pairs follow,
     * and addScore recomputes it from the arrays.
     */
    private int entryCount = 0;
    public String[] names = new String[5];
    public int[] scores = new int[5];
    public int lastScore = 0;
    public int soundOff = 0;
    public boolean firstRun = false;

    /**
     * Synchronized so that two first callers cannot both build and load an instance. Later calls
     * return the same object whatever MIDlet is passed.
     */
    public static synchronized ScoreStore getInstance(MIDlet air)
            throws IOException, RecordStoreException {
        if (instance == null) {
            instance = new ScoreStore(air);
        }
        return instance;
    }

    private ScoreStore(MIDlet air)
            throws IOException, RecordStoreException {
        load();
    }

    private synchronized void load()
            throws IOException, RecordStoreException {
        RecordStore rs = null;
        DataInputStream in = null;
        try {
            // Opening with create set to true makes the store when absent, and a store with no
            // records marks a first run.
            rs = RecordStore.openRecordStore("airattack", true);
            if (rs.getNumRecords() == 0) {
                firstRun = true;
                // An empty record 1 is added because save() opens the store without creating it
                // and calls setRecord(1, ...), which needs the record to exist.
                rs.addRecord(null, 0, 0);
            } else {
                byte[] rec = rs.getRecord(1);
                // A record that was added empty and never saved comes back as null, so all fields
                // keep their defaults.
                if (rec != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(rec);
                    in = new DataInputStream(bais);
                    // soundOff and lastScore are read under their own catch, so a record too short
                    // for them leaves them at 0. The entry count read after them has no such
                    // guard.
                    try {
                        soundOff = in.readInt();
                        lastScore = in.readInt();
                    } catch (Exception ex) {
                    }
                    entryCount = in.readInt();
                    // k counts entryCount down while i walks the slots. Each score was written as
                    // text, so every entry is two UTF strings, and the second is parsed back to an
                    // int.
                    for (int i = 0, k = entryCount; k-- > 0; i++) {
                        names[i] = in.readUTF();
                        scores[i] = Integer.parseInt(in.readUTF());
                    }
                }
            }
        } finally {
            // Close failures are swallowed so they cannot replace an exception thrown by the read.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception thr) {
                }
            }
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception thr) {
                }
            }
        }
    }

    /**
     * The format is the sound setting, last score, entry count, then a name and score-string pair
     * for each non-null slot. It must stay in step with load().
     */
    public final synchronized void save()
            throws IOException, RecordStoreException {
        RecordStore rs = null;
        // The whole record is built in memory first and then written with a single setRecord call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        try {
            out.writeInt(soundOff);
            out.writeInt(lastScore);
            // load() trusts this count to know how many pairs follow, so it has to match the
            // number of non-null names written below.
            out.writeInt(entryCount);
            for (int i = 0; i < names.length; i++) {
                if (names[i] != null) {
                    String n = names[i];
                    String w = Integer.toString(scores[i]);
                    out.writeUTF(n);
                    out.writeUTF(w);
                }
            }

            byte[] b = baos.toByteArray();
            // create is false here, which relies on load() having already made the store and
            // record 1.
            rs = RecordStore.openRecordStore("airattack", false);
            rs.setRecord(1, b, 0, b.length);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception thr) {
                }
            }
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception thr) {
                }
            }
        }
    }

    /**
     * Counts filled slots from the front, stopping at the first null or at 5, sorts them by score,
     * and then places the new entry.
     */
    public final synchronized void addScore(String name, int score) {
        int i = 0, j = 0;
        // count the filled entries
        while (names[j] != null) {
            // Breaking at 5 keeps names[5] from ever being read.
            if (++j == 5) {
                break;
            }
        }
        // sort the filled entries by score, highest first
        for (i = 0; i < j - 1; i++) {
            for (int k = i + 1; k < j; k++) {
                if (scores[k] > scores[i]) {
                    int tempScore = scores[i];
                    scores[i] = scores[k];
                    scores[k] = tempScore;
                    String tempName = names[i];
                    names[i] = names[k];
                    names[k] = tempName;
                }
            }
        }
        entryCount = j;
        boolean found = false;
        // When all five slots are full, the new entry replaces the last and lowest one only if it
        // is strictly higher. A tie keeps the old entry, and the replacement is not re-sorted
        // until the next call.
        if (entryCount == 5) {
            if (score > scores[5 - 1]) {
                names[5 - 1] = name;
                scores[5 - 1] = score;
            }
        } else if (entryCount < 5) {
            // When there is room, an entry with exactly the same name and score is not added
            // again. Otherwise the new entry goes into the first free slot, after the sorted ones.
            for (int k = 0; k < scores.length; k++) {
                if ((names[k] != null)
                        && (names[k].equals(name))
                        && (scores[k] == score)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                names[entryCount] = name;
                scores[entryCount] = score;
                entryCount++;
            }
        }
    }

    /**
     * Uses the same front count as addScore. With fewer than five entries any score qualifies.
     * With five, the score must beat scores[4]: if that slot holds 40, a score of 40 gives false
     * and 41 gives true.
     */
    public final boolean qualifies(int score) {
        int i = 0;
        while (names[i] != null) {
            if (++i == 5) {
                break;
            }
        }
        if (i == 5) {
            if (score <= scores[i - 1]) {
                return false;
            }
        }
        return true;
    }
}
