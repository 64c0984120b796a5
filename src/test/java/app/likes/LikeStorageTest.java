/*
 * Checks that a LikeRecord stored through LikeRepository can be found again by art id and user id,
 * and that an update changes the stored row. The round trip also shows that the record's id and
 * state come back through getLikeId and getLikeSmallVideo. A second test checks that
 * DatabaseManager hands out one shared database and closes it only when every open has been
 * matched by a close.
 */
package app.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseManager;
import app.likes.record.LikeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeStorageTest {

    @Test
    public void likeRecordRoundTripsThroughStorageDatabase() {
        LikeRepository repository = LikeRepository.getInstance();
        assertNull(repository.find("art-1", "user-1"));

        LikeRecord record = new LikeRecord();
        record.setId("id_1");
        record.setArtId("art-1");
        record.setUserId("user-1");
        record.setState("1");
        // insert returns a positive value when the row is stored.
        assertTrue(repository.insert(record) > 0);
        assertEquals("1", repository.find("art-1", "user-1").getState());

        record.setState("0");
        // update reports one changed row, which means the row was matched by the record's keys.
        assertEquals(1, repository.update(record));
        LikeRecord found = repository.find("art-1", "user-1");
        assertEquals("id_1", found.getLikeId());
        assertEquals("0", found.getLikeSmallVideo());
        // A lookup must match both the art id and the user id: the same art for another user finds
        // nothing.
        assertNull(repository.find("art-1", "user-2"));
    }

    @Test
    public void databaseManagerSharesOneDatabaseAndClosesAfterTheLastCaller() {
        DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase first = manager.openDatabase();
        SQLiteDatabase second = manager.openDatabase();
        assertSame(first, second);

        manager.closeDatabase();
        // Two opens and one close leave the shared database open. Only the second close actually
        // shuts it.
        assertTrue(first.isOpen());
        manager.closeDatabase();
        assertFalse(first.isOpen());
    }
}
