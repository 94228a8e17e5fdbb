/*
 * Checks event numbers: each is the eight-digit day key followed by a ten-digit zero-padded
 * sequence. Batches continue from the sequence stored in t_fah_event_seq, and the string form puts
 * a hyphen between the key and the sequence.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class EventNoGeneratorTest {

    @Test
    void batchesFollowEachOtherAfterTheNumbersAlreadyTaken() {
        // fseq is seeded to 41, and the first batch starts at 41, so the stored value is the next
        // number to hand out.
        DB.execute(DBRoute.of("fi"), "insert into t_fah_event_seq (fid, fseq, fcreatetime, fmodifytime) values (?,?,?,?)", 20240105, 41, new Date(), new Date());

        List<Long> first = EventNoGenerator.genEventNo("20240105", 2);
        List<String> next = EventNoGenerator.genEventNoString("20240105", 1);

        assertEquals(List.of(202401050000000041L, 202401050000000042L), first);
        // After 41 and 42 have been handed out, a one-number batch gets 43, in hyphenated form.
        assertEquals(List.of("20240105-0000000043"), next);
    }

    @Test
    void singleNumbersComeFromTheCachedQueueInOrder() {
        // With no seeded row, a day's first number has sequence 1, and the next single call
        // returns the number one higher.
        long first = EventNoGenerator.genEventNo("20240106");
        assertEquals(first + 1, EventNoGenerator.genEventNo("20240106"));
        assertEquals(202401060000000001L, first);
    }

    @Test
    void aSingleNumberOfAnOlderDateComesAfterThreeNewerDates() {
        EventNoGenerator.genEventNo("20240301");
        EventNoGenerator.genEventNo("20240302");
        EventNoGenerator.genEventNo("20240303");
        // Requesting three other day keys first does not disturb a fresh day key, whose sequence
        // still starts at 1.
        assertEquals(202402010000000001L, EventNoGenerator.genEventNo("20240201"));
    }

    @Test
    void anEmptyBatchIsRefused() {
        // A batch size of 0 throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EventNoGenerator.genEventNo("20240107", 0));
    }
}
