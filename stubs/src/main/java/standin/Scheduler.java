// Stand-in server file: the scheduler (sync tasks on the main thread's ticks, async ones on a pool).
package standin;

import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * tick, called by the main thread, scans one shared queue for due tasks. Sync tasks run there in
 * due-then-id order and async ones go to a daemon pool. A repeating async task that is still
 * running when it falls due again is pushed back one period instead of being started twice.
 */
final class Scheduler implements BukkitScheduler {
    private final List<Task> queue = new ArrayList<>();
    private final List<Task> running = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "StandIn async");
        thread.setDaemon(true);
        return thread;
    });
    private int nextId = 1;
    private long tick;

    final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
            this.due = tick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        void execute() {
            try {
                if (!cancelled) {
                    runnable.run();
                }
            } catch (Throwable t) {
                plugin.getLogger().log(Level.WARNING, "Task #" + id + " for " + plugin.getName() + " generated an exception", t);
            }
        }
    }

    private synchronized BukkitTask add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        Task task = new Task(plugin, runnable, sync, delay, period);
        queue.add(task);
        return task;
    }

    /** Called by the main thread once a tick: runs the due sync tasks, hands the due async ones to the pool. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            for (Task task : queue) {
                if (task.due <= tick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        }
        for (final Task task : due) {
            if (task.cancelled) {
                remove(task);
            } else if (task.sync) {
                synchronized (this) {
                    running.add(task);
                }
                task.execute();
                synchronized (this) {
                    running.remove(task);
                    reschedule(task);
                }
            } else {
                synchronized (this) {
                    if (running.contains(task)) {
                        task.due = tick + task.period;
                        continue;
                    }
                    running.add(task);
                    reschedule(task);
                }
                pool.execute(() -> {
                    task.execute();
                    synchronized (Scheduler.this) {
                        running.remove(task);
                    }
                });
            }
        }
    }

    private void reschedule(Task task) {
        if (task.period > 0 && !task.cancelled) {
            task.due = tick + task.period;
        } else {
            queue.remove(task);
        }
    }

    private synchronized void remove(Task task) {
        queue.remove(task);
    }

    /** True while a one-shot async task runs or a one-shot task is due within the given ticks. */
    synchronized boolean busy(long ticks) {
        for (Task task : running) {
            if (!task.sync && task.period <= 0) {
                return true;
            }
        }
        for (Task task : queue) {
            if (!task.cancelled && task.period <= 0 && task.due <= tick + ticks) {
                return true;
            }
        }
        return false;
    }

    /** Runs a job on the async pool (the chat word). */
    java.util.concurrent.Future<?> async(Runnable job) {
        return pool.submit(job);
    }

    void shutdown() {
        synchronized (this) {
            for (Task task : queue) {
                task.cancelled = true;
            }
            queue.clear();
        }
        pool.shutdown();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 1, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, task, false, 1, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // Any period below 1 becomes 1 here, so a negative period repeats the task every tick;
        // Bukkit runs a task with a negative period only once.
        return add(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public void cancelTask(int taskId) {
        cancel(t -> t.id == taskId);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        cancel(t -> t.plugin.equals(plugin));
    }

    private synchronized void cancel(java.util.function.Predicate<Task> which) {
        for (Task task : queue) {
            task.cancelled |= which.test(task);
        }
        for (Task task : running) {
            task.cancelled |= which.test(task);
        }
        queue.removeIf(t -> t.cancelled && !running.contains(t));
    }
}
