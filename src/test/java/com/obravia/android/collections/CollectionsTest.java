/*
 * Checks AsyncQueue and StringListSectionIndexer. The queue tests use latches to hold tasks
 * running while others are queued. That shows at most four tasks run at once and front-queued
 * tasks run ahead of back-queued ones. Removing a tag interrupts a running task with that tag and
 * drops a queued one, with tags compared by equality. A second test floods the queue from one
 * thread and requires every task to run with no uncaught exception. The indexer test reads
 * sections and positions from a sorted list.
 */
package com.obravia.android.collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    private static boolean eventually(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with 10 ms sleeps, about three seconds, and returns the last
        // check, so false means the condition never held in that time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(10);
        return done.getAsBoolean();
    }

    @Test
    public void asyncQueueRunsTaggedTasksFourAtOnceFrontFirstAndCancelsByTag() throws Exception {
        AsyncQueue queue = AsyncQueue.get();
        CountDownLatch release = new CountDownLatch(1);
        // started waits for the first four tasks. ended waits for the six that finish: b1 to b4,
        // back and front, but not gone.
        CountDownLatch started = new CountDownLatch(4);
        CountDownLatch ended = new CountDownLatch(6);
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        Runnable[] tasks = new Runnable[7];
        String[] names = { "b1", "b2", "b3", "b4", "back", "front", "gone" };
        for (int i = 0; i < tasks.length; i++) {
            final String name = names[i];
            // Each task logs its name, counts how many run at once, and blocks on release. An
            // interrupt while blocked is logged as cancelled.
            tasks[i] = () -> {
                ran.add(name);
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    ran.add(name + " cancelled");
                }
                running.decrementAndGet();
                ended.countDown();
            };
        }
        // These four start and block, filling every running slot, as the check on most equalling 4
        // shows.
        for (int i = 0; i < 4; i++) queue.addTaskToBack(tasks[i], names[i]);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        queue.addTaskToBack(tasks[4], "back");
        // front is added after back but at the front, so it takes the next free slot.
        queue.addTaskToFront(tasks[5], "front");
        queue.addTaskToBack(tasks[6], "gone");
        queue.removeTag(new String("gone")); // equal to the task's tag, not the same object
        // Removing b1's tag interrupts the running b1, which logs cancelled and frees a slot, so
        // front starts before release opens.
        queue.removeTag("b1");
        boolean frontStarted = eventually(() -> ran.contains("front"));
        // The latch opens before frontStarted is asserted, so a failed check does not leave tasks
        // blocked.
        release.countDown();
        assertTrue(frontStarted);
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertEquals(4, most.get());
        // After the four starts the log reads b1 cancelled, front, back; gone never runs.
        assertEquals(Arrays.asList("b1 cancelled", "front", "back"), ran.subList(4, ran.size()));

        // a finished task can be queued again
        assertTrue(eventually(() -> {
            // Adding is retried until back runs again. Before this the log has seven entries with
            // back last at index 6, so any later index shows the same Runnable ran a second time.
            queue.addTaskToBack(tasks[4], "again");
            return ran.lastIndexOf("back") > 6;
        }));
    }

    @Test
    public void asyncQueueRunsEveryTaskAddedWhileOthersFinish() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on another thread is collected here while 50000 tasks with one
        // tag are added, and the list must end empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            CountDownLatch ran = new CountDownLatch(50000);
            for (int i = 0; i < 50000; i++) AsyncQueue.get().addTaskToBack(() -> ran.countDown(), "many");
            assertTrue(ran.await(20, TimeUnit.SECONDS));
        } finally {
            // The earlier handler is restored even if the wait fails, so other tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void sectionIndexerGivesTheSectionsOfASortedList() {
        StringListSectionIndexer<String> indexer = new StringListSectionIndexer<>(
                Arrays.asList("anna", "Bob", "bram", "Carl", "cy"), s -> s);
        assertArrayEquals(new Object[] { "A", "B", "C" }, indexer.getSections());
        // Section 2, C, starts at Carl, position 3.
        assertEquals(3, indexer.getPositionForSection(2));
        assertEquals(0, indexer.getSectionForPosition(0));
        // bram at position 2 is in section 1.
        assertEquals(1, indexer.getSectionForPosition(2));
        assertEquals(2, indexer.getSectionForPosition(4));
    }
}
