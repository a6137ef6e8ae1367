/*
 * Runs submitted tasks on a fixed set of minimum-priority worker threads that share one linked
 * list, guarded by its own monitor. execute adds to the list and wakes a worker; workers remove
 * tasks and run them in a loop with no exit; clear drops only pending tasks.
 */
package mobi.zennotix.imagecache;

import android.util.Log;

import java.util.LinkedList;

public class WorkQueue {
    private final PoolWorker[] threads;
    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    public WorkQueue(int nThreads) {
        threads = new PoolWorker[nThreads];

        for (int i = 0; i < nThreads; i++) {
            threads[i] = new PoolWorker();
            threads[i].start();
        }
    }

    public void execute(Runnable r) {
        synchronized (queue) {
            // Adding at the front makes the order last-in-first-out: after execute(a) then
            // execute(b), b is removed first.
            queue.addFirst(r);
            queue.notify();
        }
    }

    public void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    private class PoolWorker extends Thread {
        @Override
		public void run() {
            this.setPriority(Thread.MIN_PRIORITY);
            Runnable r;

            while (true) {
                synchronized (queue) {
                    // Rechecks after waking, since another worker may have taken the task first.
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is logged and the wait resumes, so it never ends the
                            // worker.
                            Log.e(WorkQueue.class.getSimpleName(), e.getMessage(), e);
                        }
                    }

                    r = queue.removeFirst();
                }

                // If we don't catch RuntimeException, 
                // the pool could leak threads
                try {
                    // Runs outside the lock so other workers and execute are not blocked
                    // meanwhile.
                    r.run();
                }
                catch (RuntimeException e) {
                    Log.e(WorkQueue.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
    }
}
